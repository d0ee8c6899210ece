package kr.co.evnoto.callengine.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

import ceres.api.Configuration;
import ceres.db.DBAdapter;
import ceres.security.Base64Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CeresSIPServiceTest {
	@Test
	public void startRegistersAndHandshakeWithPeerEndsInCall() throws Exception {
		// This test is the peer wall-pad on 127.0.0.1:4001; holding the port also keeps the
		// service's own handshake server from binding it.
		try (ServerSocket peer = new ServerSocket(4001, 50, InetAddress.getLoopbackAddress())) {
			// the stored configuration, its values encrypted
			new DBAdapter(RuntimeEnvironment.getApplication()).open().close();
			SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("ceres.db", 0, null);
			ContentValues stored = new ContentValues();
			stored.put(Configuration.PHONE_NUMBER, Base64Utils.encryptToString("1011001"));
			db.update("configuration", stored, null, null);
			db.close();

			// started as Android starts a declared service
			Intent start = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), CeresSIPService.class));
			CeresSIPService service = Robolectric.buildService(CeresSIPService.class, start).create().startCommand(0, 1).get();

			// settings read from the database and decrypted, engine initialised and registered
			// under this unit's address
			boolean decrypted = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CeresSIPService")) {
				decrypted |= item.msg.matches("\\s*phone_number\\s*: 1011001");
			}
			assertTrue(decrypted);
			NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
			List<Notification> shown = shadowOf(nm).getAllNotifications();
			assertEquals(1, shown.size());
			assertEquals(CeresSIPService.getIPAddress(), shown.get(0).extras.getString(Notification.EXTRA_TEXT));

			// the peer said HEY: the service announces itself, then starts talking, then calls
			service.mHandler.obtainMessage(100, "127.0.0.1").sendToTarget();
			answer(peer, "I_AM_HERE");
			answer(peer, "I_AM_TALKING");
			Intent calling = null;
			for (int i = 0; i < 100 && calling == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if ("CERES_CALL".equals(sent.getAction())) calling = sent;
				}
				Thread.sleep(20);
			}
			assertEquals("RECEIVE_CALL_ACK", calling.getStringExtra("CALLEVENTTYPE"));
			assertEquals("127.0.0.1", calling.getStringExtra("REMOTEINFO"));
			assertEquals("127.0.0.1", service.conf.getRedialNumber());
		}
	}

	/** Takes the service's next connection while running its handler, checks the line, says ACK. */
	private static void answer(ServerSocket peer, String expected) throws Exception {
		peer.setSoTimeout(50);
		Socket s = null;
		for (int i = 0; i < 100 && s == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				s = peer.accept();
			} catch (SocketTimeoutException e) {
				// not connected yet
			}
		}
		try (Socket c = s) {
			c.setSoTimeout(5000);
			InputStream in = c.getInputStream();
			byte[] got = new byte[expected.length()];
			for (int n = 0; n < got.length; ) n += in.read(got, n, got.length - n);
			assertEquals(expected, new String(got));
			OutputStream out = c.getOutputStream();
			out.write("ACK\n".getBytes());
			out.flush();
			// the service closes its end once it has read the ACK
			c.getInputStream().read();
		}
	}
}
