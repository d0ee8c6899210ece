/*
 * Sends media packets from a queue on its own thread. Producers put AVPacket objects into the
 * public blockingQueue, and run() blocks on take() until one arrives. It passes each packet's
 * fields, with the library handle, to SendMedia. A status of -2 closes the remote call through
 * MainActivity's controller and ends the thread.
 */
package kr.co.evnoto.callengine.remotecall;

import android.util.Log;

import com.zenbetra.visitorcall.VisitorCallLib;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.evnoto.wallpadcall.MainActivity;

public class DataSender extends Thread {
    private static String TAG = "DataSender";

    public BlockingQueue<AVPacket> blockingQueue;
    public DataSender()
    {
        // No capacity is given, so put never blocks and the queue keeps growing while sending lags
        // behind.
        blockingQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public void run() {
         AVPacket avPacket;
        try {
           VisitorCallLib visitorCallLib =  VisitorCallLib.getInstance();

            while (true)
            {
                try {

                    avPacket = blockingQueue.take();
                    // The instance is fetched once before the loop; if it was null, packets are
                    // still taken and then dropped.
                    if(visitorCallLib != null)
                    {
                        int status =  visitorCallLib.SendMedia(visitorCallLib.ndkHandle, avPacket.avType, avPacket.data, avPacket.length,avPacket.frameType);
                        // Any other status, negative ones included, is ignored and the loop moves
                        // on to the next packet.
                        if(status == -2)
                        {
                            Log.w(TAG, "[DataSender.run()] RemoteCall SendMedia FAIL!!!");
                            MainActivity.mRemoteCallController.sendCloseRemoteCall();
                            break;
                        }
                    }

                }catch (InterruptedException e)
                {
                    // An interrupt (the app's release) ends this thread.
                    Log.e(TAG, "[InterruptedException] DataSender.run()");
                    e.printStackTrace();
                    break;
                }
            }

        } catch (Exception e)
        {
            Log.e(TAG, "[Exception] DataSender.run()");
            e.printStackTrace();
        }
    }
}
