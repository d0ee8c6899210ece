/*
 * Stand-in for the wall pad platform's iMAP client library (com.artncore.wallpadimap): XML requests to lobby
 * stations, guard stations, neighbours and the complex server, written from its callers in wallpadcall/imap.
 *
 * Framing: each SendXMLDoc opens a new TCP connection to the address and port set by SetServerIPConfig,
 * writes the document as UTF-8 and reads the reply up to and including "</imap>" (or to the end of the
 * stream) within the wait time set by SetSocketWaitCount (ms), then closes the connection. The reply is
 * parsed and kept; ProcComplite() (or ProcError() on any failure) then runs on the main looper.
 * The second argument of SendXMLDoc (true for requests, false for the notice) does not change this: the
 * notice's subclass checks a reply as well.
 */
package com.artncore.wallpadimap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WallPadiMAPClient {
    private static final String TAG = "WallPadiMAPClient";
    private static final String END_TAG = "</imap>";

    private Context mContext;
    private int nWaitTime = 2000;
    private String strServerIP;
    private int nServerPort;
    private volatile Document mReply;
    private NodeList mItems;

    protected void setContext(Context context) {
        mContext = context;
    }

    /** Time allowed for connecting and for the reply, in ms. */
    protected void SetSocketWaitCount(int nWait) {
        nWaitTime = nWait;
    }

    protected void SetServerIPConfig(String strIP, int nPort) {
        strServerIP = strIP;
        nServerPort = nPort;
    }

    /** Returns at once; the exchange runs on its own thread. */
    protected void SendXMLDoc(final String strXML, boolean bRequest) {
        final String strIP = strServerIP;
        final int nPort = nServerPort;
        final int nWait = nWaitTime;
        new Thread("iMAP " + strIP + ":" + nPort) {
            public void run() {
                boolean bOK = false;
                try {
                    if (strXML == null || strIP == null)
                        throw new IllegalArgumentException("no document or no address");
                    mReply = null;
                    mReply = exchange(strIP, nPort, nWait, strXML);
                    bOK = true;
                } catch (Exception e) {
                    Log.e(TAG, "[SendXMLDoc] " + strIP + ":" + nPort + " " + e);
                }
                post(bOK);
            }
        }.start();
    }

    private static Document exchange(String strIP, int nPort, int nWait, String strXML) throws Exception {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(strIP, nPort), nWait);
            OutputStream out = socket.getOutputStream();
            out.write(strXML.getBytes(StandardCharsets.UTF_8));
            out.flush();

            long lDeadline = System.currentTimeMillis() + nWait;
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!new String(received.toByteArray(), StandardCharsets.UTF_8).contains(END_TAG)) {
                int nLeft = (int) (lDeadline - System.currentTimeMillis());
                if (nLeft <= 0)
                    throw new java.net.SocketTimeoutException("no reply within " + nWait + " ms");
                socket.setSoTimeout(nLeft);
                int n = in.read(buffer);
                if (n < 0)
                    break;
                received.write(buffer, 0, n);
            }
            String strReply = new String(received.toByteArray(), StandardCharsets.UTF_8);
            int nEnd = strReply.indexOf(END_TAG);
            if (nEnd >= 0)
                strReply = strReply.substring(0, nEnd + END_TAG.length());
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(strReply.trim().getBytes(StandardCharsets.UTF_8)));
        } finally {
            socket.close();
        }
    }

    private void post(final boolean bOK) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    if (bOK)
                        ProcComplite();
                    else
                        ProcError();
                } catch (Exception e) {
                    Log.e(TAG, "[callback] " + e);
                }
            }
        });
    }

    /** Selects the reply's elements with this tag name, wherever they are. */
    public void SetItem(String strTag) {
        Document reply = mReply;
        mItems = reply == null ? null : reply.getElementsByTagName(strTag);
    }

    /** The attribute of the index-th selected element, or null when there is none. */
    public String GetAttributeVal(int nIndex, String strName) {
        if (mItems == null || nIndex < 0 || nIndex >= mItems.getLength())
            return null;
        Element item = (Element) mItems.item(nIndex);
        return item.hasAttribute(strName) ? item.getAttribute(strName) : null;
    }

    /** A reply was read and parsed. */
    protected void ProcComplite() {
    }

    /** Connecting, sending, reading or parsing failed. */
    protected void ProcError() {
    }
}
