/*
 * Checks Global's address builders with and without the wallpad.net system property: with it set
 * to 127, only each address's first octet changes, and the rest still comes from the device type,
 * dong and ho.
 */
package kr.co.evnoto.wallpadcall.declare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallpad.net setting moves every computed peer address onto this machine; the dong/ho rules stay. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingTest {
	/**
	 * Read when JUnit builds the instance, before a test sets it, so restore() can put back the
	 * value the run began with.
	 */
	private final String setting = System.getProperty("wallpad.net");

	@After
	public void restore() {
		// System.setProperty rejects a null value, so an absent setting is cleared instead.
		if (setting == null) System.clearProperty("wallpad.net");
		else System.setProperty("wallpad.net", setting);
	}

	@Test
	public void withTheSettingPeersAreOnLoopback() {
		System.setProperty("wallpad.net", "127");
		assertEquals("127.1.0.1", Global.makeIPAddress(Declare.DeviceType.LOBBY, "101", "1001"));
		assertEquals("127.1.128.1", Global.makeIPAddress(Declare.DeviceType.GUARD, "101", "1001"));
		assertEquals("127.3.5.2", Global.makeIPAddress(Declare.DeviceType.RESIDENCE, "1203", "502"));
		// RENTRESIDENCE adds 200 to the last octet: 2 becomes 202.
		assertEquals("127.3.5.202", Global.makeIPAddress(Declare.DeviceType.RENTRESIDENCE, "1203", "502"));
		assertEquals("127.1.128.2", Global.makeGuardIP("0102"));
		assertNull(Global.makeIPAddress(Declare.DeviceType.RESIDENCE, "1203", "30000"));
	}

	@Test
	public void withoutItTheCodesOwnAddressesStand() {
		System.clearProperty("wallpad.net");
		assertEquals("10.3.5.2", Global.makeIPAddress(Declare.DeviceType.RESIDENCE, "1203", "502"));
		assertEquals("10.1.128.2", Global.makeGuardIP("0102"));
	}
}
