package kr.co.evnoto.callengine.subphone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;

/**
 * The sub-device bus (/dev/ttyS2) as the devices on its other end see it: a loopback listener the
 * app's serial port is mapped to (set before the app starts). The test writes the devices' frames
 * and reads back the frames the app sends, split by their checksum and ETX.
 */
public class SerialBus {
	private static final String PORT_PROPERTY = "wallpad.serial./dev/ttyS2";
	private static final String SETTINGS_PROPERTY = "wallpad.settings";
	private static final byte STX = 0x02, ETX = 0x03;

	private final ServerSocket server;
	private final WallPadHost host;
	private volatile Socket socket;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private int nTaken = 0;

	public SerialBus(WallPadHost host) throws Exception {
		this.host = host;
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty(PORT_PROPERTY, "tcp:127.0.0.1:" + server.getLocalPort());
		Thread reader = new Thread() {
			public void run() {
				try {
					socket = server.accept();
					InputStream in = socket.getInputStream();
					byte[] b = new byte[256];
					for (int n; (n = in.read(b)) > 0;) {
						synchronized (received) {
							received.write(b, 0, n);
						}
					}
				} catch (Exception e) {
					// the bus is closed
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** A fixed frame: STX, DID, SID, CMD, four data bytes, checksum, ETX. */
	public static byte[] frame(byte did, byte sid, byte cmd, int d0, int d1, int d2, int d3) {
		DataClasses.SubPhonePacket p = new DataClasses.SubPhonePacket();
		p.setAllData(did, sid, cmd, (byte) d0, (byte) d1, (byte) d2, (byte) d3);
		return new byte[] { STX, did, sid, cmd, (byte) d0, (byte) d1, (byte) d2, (byte) d3, p.getChecksum(), ETX };
	}

	/** A device writes raw bytes; the app runs on (a frame takes a read window of its own). */
	public void write(byte[] bytes) throws Exception {
		writeNow(bytes);
		host.pump(300);
	}

	/** A device writes raw bytes while the app's main thread waits. */
	public void writeNow(byte[] bytes) throws Exception {
		for (int i = 0; socket == null && i < 100; i++) host.pump(20);
		OutputStream out = socket.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	/** The next frame the app sends with this command (earlier frames of other commands are passed over), or null. */
	public byte[] next(byte cmd, long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			byte[] f;
			while ((f = take()) != null) {
				if (f[3] == cmd) return f;
			}
			host.pump(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** All frames the app has sent since the last call. */
	public List<byte[]> drain() {
		List<byte[]> frames = new ArrayList<>();
		for (byte[] f; (f = take()) != null;) frames.add(f);
		return frames;
	}

	/** A frame: STX ... checksum ETX, where the checksum is the XOR from the command on (frames without a length byte add their length to it). */
	private byte[] take() {
		byte[] b;
		synchronized (received) {
			b = received.toByteArray();
		}
		for (int start = nTaken; start < b.length; start++) {
			if (b[start] != STX) continue;
			byte x = 0;
			for (int n = 6; start + n <= b.length && n <= 64; n++) {
				x ^= b[start + n - 3];
				if (b[start + n - 1] == ETX && (b[start + n - 2] == x || b[start + n - 2] == (byte) (x ^ n))) {
					nTaken = start + n;
					return Arrays.copyOfRange(b, start, start + n);
				}
			}
		}
		return null;
	}

	/** The app reads the default settings with these "key=value" lines put over them (set before it starts). */
	public static void settings(String... lines) throws Exception {
		File file = File.createTempFile("wallpad-settings", ".properties");
		file.deleteOnExit();
		StringBuilder text = new StringBuilder(new String(Files.readAllBytes(Paths.get("stubs/wallpad-settings.properties")), StandardCharsets.UTF_8));
		for (String line : lines) text.append('\n').append(line);
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty(SETTINGS_PROPERTY, file.getPath());
	}

	/**
	 * Closes the bus; the mapping and settings are dropped, so later apps open no port. The sub
	 * wall pad's reader polls without a pause and outlives its service: it is stopped.
	 */
	public void close() throws Exception {
		System.clearProperty(PORT_PROPERTY);
		System.clearProperty(SETTINGS_PROPERTY);
		server.close();
		if (socket != null) socket.close();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("kr.co.evnoto.callengine.subwallpad.SubWallPadSerialManager$SerialDataReceiver")) t.interrupt();
	}
}
