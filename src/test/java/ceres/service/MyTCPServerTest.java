/*
 * Starts MyTCPServer on its fixed port 4001 and talks to it over loopback sockets. A client that
 * resets mid-line must not stop it, and the line "HEY" must be answered with the three bytes
 * "ACK". That client's address must reach the handler as message 100. release() closes the server
 * socket by reflection at the end, so the port is free again.
 */
package ceres.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTCPServerTest {
	@Test
	public void answersHeyWithAckAndIgnoresOtherLines() throws Exception {
		final List<Object> reported = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only messages with what 100 are collected; msg.obj carries the reporting
				// client's address string.
				if (msg.what == 100) reported.add(msg.obj);
			}
		};
		MyTCPServer server = new MyTCPServer(RuntimeEnvironment.getApplication(), handler);
		server.start();

		// a client that resets its connection in the middle of a line does not stop the server
		Socket lost = connect();
		// Linger on with timeout 0 makes close() send a TCP reset instead of a normal close, while
		// "HE" is still an unfinished line.
		lost.setSoLinger(true, 0);
		lost.getOutputStream().write("HE".getBytes());
		lost.close();

		Socket socket = connect();
		socket.setSoTimeout(5000);
		OutputStream out = socket.getOutputStream();
		// HELLO gets no answer; only the HEY line is replied to and reported.
		out.write("HELLO\nHEY\n".getBytes());
		out.flush();
		InputStream in = socket.getInputStream();
		// read may return fewer bytes than asked for, so the loop keeps reading until all three
		// arrive; the 5 s socket timeout prevents a hang.
		byte[] reply = new byte[3];
		int n = 0;
		while (n < 3) n += in.read(reply, n, 3 - n);
		assertEquals("ACK", new String(reply));
		socket.close();

		// The report is posted from the server thread; the sleep gives it time to reach the paused
		// main looper before idling it.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// There is exactly one report: neither the reset client nor the HELLO line added any.
		assertEquals(1, reported.size());
		assertEquals("127.0.0.1", reported.get(0));
		release(server);
	}

	/** Closes the server's socket, so port 4001 is free for the other tests of this JVM. */
	private static void release(MyTCPServer server) throws Exception {
		Field thread = MyTCPServer.class.getDeclaredField("mServerThread");
		thread.setAccessible(true);
		Object serverThread = thread.get(server);
		// The socket field is looked up on the thread object's own runtime class.
		Field socket = serverThread.getClass().getDeclaredField("mServerSocket");
		socket.setAccessible(true);
		((ServerSocket) socket.get(serverThread)).close();
	}

	private static Socket connect() throws Exception {
		// Retries while the server thread binds the port: up to 52 attempts 100 ms apart, then the
		// last ConnectException is thrown.
		for (int i = 0; ; i++) {
			try {
				return new Socket("127.0.0.1", 4001);
			} catch (java.net.ConnectException e) {
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
	}
}
