/*
 * Stand-in for the wall pad's serial ports (android_serialport_api.SerialPort, a native tty opened with a baud
 * rate): the modem on /dev/ttyS7 and the sub-device bus on /dev/ttyS2. The system property
 * "wallpad.serial.<device path>" maps a device to something on this machine that a run or a test plays the
 * other end on: "tcp:<host>:<port>" (a loopback socket) or the path of a pseudo-terminal or other file, e.g.
 * -Dwallpad.serial./dev/ttyS7=tcp:127.0.0.1:7007. An unmapped device opens its own path. The baud rate and
 * flags are not used.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SerialPort {
    private final InputStream mInputStream;
    private final OutputStream mOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        String target = System.getProperty("wallpad.serial." + device.getPath(), device.getPath());
        if (target.startsWith("tcp:")) {
            int colon = target.lastIndexOf(':');
            Socket socket = new Socket(target.substring(4, colon), Integer.parseInt(target.substring(colon + 1)));
            socket.setTcpNoDelay(true);
            mInputStream = socket.getInputStream();
            mOutputStream = socket.getOutputStream();
        } else {
            mInputStream = new FileInputStream(target);
            mOutputStream = new FileOutputStream(target);
        }
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    /** Closes the device (for a socket, the connection). */
    public void close() {
        try {
            mInputStream.close();
            mOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** There is no native descriptor on the JVM. */
    public int get_FD() {
        return -1;
    }
}
