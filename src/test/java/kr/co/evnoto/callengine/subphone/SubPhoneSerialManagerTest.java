/*
 * Checks the main wall pad's serial-bus service for sub-devices, with SerialBus as the devices'
 * end of /dev/ttyS2 and WallPadHost running the app. Each test writes device frames with from(),
 * or triggers the app through broadcasts. It then waits for the app's frames by command with
 * bus.next and compares them against frames built with to() or against single bytes. The first
 * test covers time sync, weather, volumes, recipe mode and a bath phone emergency; the second
 * covers universal remote registration, heating control and occupied mode. Both tests rely on the
 * order of frames and broadcasts within their own run.
 */
package kr.co.evnoto.callengine.subphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.commons.DataClasses.HeatingV2;
import com.artncore.wallpadapi.HeatingV2API;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/** The main wall pad's bus service for the sub-devices: housekeeping and the universal remote controller. */
@RunWith(RobolectricTestRunner.class)
public class SubPhoneSerialManagerTest {
	private static final byte BATH_PHONE = SubPhoneCmds.ID_BATHPHONE[0];
	private static final byte KITCHEN_TV = SubPhoneCmds.ID_KITCHENTV[0];
	private static final byte REMOTE = SubPhoneCmds.ID_UNIVERSALDEVICE;
	private final WallPadHost host = new WallPadHost();
	private SerialBus bus;

	@After
	public void stop() throws Exception {
		// The host is stopped before the bus is closed.
		host.stop();
		if (bus != null) bus.close();
	}

	/**
	 * A frame from the wall pad to device did.
	 */
	private static byte[] to(byte did, byte cmd, int d0, int d1, int d2, int d3) {
		return SerialBus.frame(did, SubPhoneCmds.ID_WALLPAD, cmd, d0, d1, d2, d3);
	}

	/**
	 * A frame from device sid to the wall pad; its last two data bytes are always zero.
	 */
	private static byte[] from(byte sid, byte cmd, int d0, int d1) {
		return SerialBus.frame(SubPhoneCmds.ID_WALLPAD, sid, cmd, d0, d1, 0, 0);
	}

	/**
	 * Packs a two-digit number into two decimal nibbles: 12 gives 1 << 4 | 2 = 0x12. Numbers of
	 * 100 or more overflow the high nibble.
	 */
	private static byte bcd(int n) {
		return (byte) ((n / 10) << 4 | n % 10);
	}

	/**
	 * Robolectric keeps every broadcast sent since the test began, so the result can also hold
	 * broadcasts from earlier steps of the same test.
	 */
	private static List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction())) found.add(i);
		return found;
	}

	private void notifyKind(int kind) {
		// A KIND notification on NOTIFY_ACNAME; the 300 ms pump lets the service react before the
		// bus is read.
		host.mainActivity().sendBroadcast(new Intent(Declare.BR.NOTIFY_ACNAME).putExtra("KIND", kind));
		host.pump(300);
	}

	@Test
	public void timeWeatherVolumesRecipesAndABathPhoneEmergencyGoOverTheBus() throws Exception {
		// Builds the line "setting.<key>=<key>(<enable key>)", which switches on the smart kitchen
		// so the kitchen TV's recipe mode is served later in this test.
		SerialBus.settings("setting." + Global.ConfigValueKeys.SMART_KITCHEN + "=" + Global.ConfigValueKeys.SMART_KITCHEN
				+ "(" + Global.ConfigValueKeys.ENABLE + ")");
		bus = new SerialBus(host);
		host.start(WallPadHost.launchIntent());
		host.pump(1000);

		// time: the bath phone asks, the wall pad's clock answers
		bus.write(from(BATH_PHONE, SubPhoneCmds.CMD_REQUEST_TIME_SYNC_V2, 0, 0));
		byte[] time = bus.next(SubPhoneCmds.CMD_ACK_TIME_SYNC_V2, 1500);
		Calendar now = Calendar.getInstance();
		assertNotNull(time);
		// The time reply is 15 bytes long. Its year is two plain binary bytes, hundreds then
		// remainder, not BCD as in the weather frame; time[5] * 100 + time[6] rebuilds it.
		assertEquals(15, time.length);
		assertEquals(BATH_PHONE, time[1]);
		assertEquals(now.get(Calendar.YEAR), time[5] * 100 + time[6]);
		assertEquals(now.get(Calendar.MONTH) + 1, time[7]);
		assertEquals(now.get(Calendar.DATE), time[8]);

		// weather: the weather app's table and current weather go out to all, today's and the next two days'
		WallpadStatusData status = new WallpadStatusData(RuntimeEnvironment.getApplication());
		WallpadStatusData.WeatherTable table = status.GetWeatherTableController();
		table.InitWeatherTable();
		Calendar day = Calendar.getInstance();
		// One table row each for today and the next two days, dated by month and day as
		// "%02d%02d"; each row should produce one weather frame.
		for (int i = 0; i < 3; i++, day.add(Calendar.DATE, 1))
			table.AddWeatherData(String.format("%02d%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE)), "", "3", "-2", "7", "20", "60");
		status.SetWeatherVer("2024.01.01.00:location:loc_code:12:text:-5:-2:7");
		notifyKind(1015);
		byte[] weather = bus.next(SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE, 1000);
		// Only the first 16 bytes are compared. Date bytes are BCD: a month of 11 is sent as
		// bcd(11) = 0x11.
		assertArrayEquals(new byte[] { 0x02, SubPhoneCmds.ID_ALL, SubPhoneCmds.ID_WALLPAD, SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE, 18,
				bcd(now.get(Calendar.YEAR) / 100), bcd(now.get(Calendar.YEAR) % 100), bcd(now.get(Calendar.MONTH) + 1),
				bcd(now.get(Calendar.DATE)), 0x03, 12, (byte) 0x85, 7, (byte) 0x82, 0x20, 0x60 }, Arrays.copyOf(weather, 16));
		// These are the frames for the next two days.
		assertNotNull(bus.next(SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE, 1000));
		assertNotNull(bus.next(SubPhoneCmds.CMD_NOTIFY_WEATHER_UPDATE, 1000));

		// volumes: the installed bath phone and kitchen TV get their call volumes (settings: 5 everywhere)
		notifyKind(1100);
		byte[] volume = bus.next(SubPhoneCmds.CMD_NOTIFY_SEND_SUBDEVICE_VOLUMESET, 1000);
		assertEquals(16, volume.length);
		assertEquals(BATH_PHONE, volume[1]);
		// Bytes 4 to 13 all carry the volume 5 taken from the settings.
		for (int i = 4; i < 14; i++) assertEquals(5, volume[i]);
		assertEquals(KITCHEN_TV, bus.next(SubPhoneCmds.CMD_NOTIFY_SEND_SUBDEVICE_VOLUMESET, 1000)[1]);
		// Each volume frame is matched by a SEND_SUBDEVICE_VOLUMESET broadcast, bath phone first.
		List<Intent> sent = broadcasts("SEND_SUBDEVICE_VOLUMESET");
		assertEquals(2, sent.size());
		assertEquals("BATH_PHONE_01", sent.get(0).getStringExtra(Declare.CALLTRIGGER.CALLOWNER));
		assertEquals(1, sent.get(0).getIntExtra("KIND", -1));

		// recipes: the smart kitchen's TV starts recipe mode and gets the range, heating and fan state
		bus.write(from(KITCHEN_TV, SubPhoneCmds.CMD_NOTIFY_START_RECIPE_MODE, 0, 0));
		assertArrayEquals(to(KITCHEN_TV, SubPhoneCmds.CMD_ACK_START_RECIPE_MODE, 0, 0, 0, 0), bus.next(SubPhoneCmds.CMD_ACK_START_RECIPE_MODE, 1000));
		byte[] recipe = bus.next(SubPhoneCmds.CMD_NOTIFY_RECIPE_INFO, 1000);
		assertEquals(28, recipe.length);
		assertEquals(KITCHEN_TV, recipe[1]);
		// the heating's room temperature in tenths of a degree (the stand-in's rooms are at 21.5)
		assertEquals(0, recipe[5]);
		// Temperature in tenths, high byte then low: 0 * 256 + 215 = 215, or 21.5 degrees; the
		// cast is needed because Java bytes stop at 127.
		assertEquals((byte) 215, recipe[6]);
		bus.write(from(KITCHEN_TV, SubPhoneCmds.CMD_NOTIFY_FINISH_RECIPE_MODE, 0, 0));
		assertArrayEquals(to(KITCHEN_TV, SubPhoneCmds.CMD_ACK_FINISH_RECIPE_MODE, 0, 0, 0, 0), bus.next(SubPhoneCmds.CMD_ACK_FINISH_RECIPE_MODE, 2000));

		// a bath phone's emergency raises the wall pad's alert and is acknowledged; the alarm's release goes to all
		bus.write(from(BATH_PHONE, SubPhoneCmds.CMD_REQUEST_EMERGENCY_OCCURED, SubPhoneCmds.DATA01_EMERGENCY, 0));
		assertArrayEquals(to(BATH_PHONE, SubPhoneCmds.CMD_ACK_EMERGENCY_OCCURED, SubPhoneCmds.DATA01_EMERGENCY, 0, 0, 0),
				bus.next(SubPhoneCmds.CMD_ACK_EMERGENCY_OCCURED, 1000));
		// The first WALLPAD_ALERT sent in this test; FROM names the device that raised it.
		Intent alert = broadcasts(Declare.BR.WALLPAD_ALERT).get(0);
		assertEquals(4, alert.getIntExtra("KIND", -1));
		assertEquals(BATH_PHONE, alert.getByteExtra("FROM", (byte) 0));
		notifyKind(Declare.BR.NOTIFY_ALARM_FREED);
		assertArrayEquals(to(SubPhoneCmds.ID_ALL, SubPhoneCmds.CMD_NOTIFY_EMERGENCY_RELEASE, SubPhoneCmds.DATA01_EMERGENCY, 0, 0, 0),
				bus.next(SubPhoneCmds.CMD_NOTIFY_EMERGENCY_RELEASE, 1000));
	}

	@Test
	public void universalRemoteRegistersAndControlsTheHomeDevices() throws Exception {
		bus = new SerialBus(host);
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(1000);

		// registration: an app asks, the device list goes to the remote, its answer is broadcast
		main.sendBroadcast(new Intent(Declare.BR.WIRELESSREMOTECTRL).putExtra("CMD", Declare.BR.CMD_REG_REQUEST));
		byte[] reg = bus.next(SubPhoneCmds.CMD_REQUEST_REG_REMOCON, 1000);
		// The registration request carries the device list in a 50-byte frame addressed to the
		// remote.
		assertEquals(50, reg.length);
		assertEquals(REMOTE, reg[1]);
		bus.write(from(REMOTE, SubPhoneCmds.CMD_ACK_REG_REMOCON, SubPhoneCmds.DATA01_REMOCON_REG_SUCCESS, 0));
		boolean bReplied = false;
		// The reply is looked for among every WIRELESSREMOTECTRL broadcast, which includes the
		// request that started registration.
		for (Intent i : broadcasts(Declare.BR.WIRELESSREMOTECTRL))
			bReplied |= Declare.BR.CMD_REG_REPLY_SUCCESS.equals(i.getStringExtra("CMD"));
		assertTrue(bReplied);
		// the reply, heard on the same action, asks for no second registration
		assertNull(bus.next(SubPhoneCmds.CMD_REQUEST_REG_REMOCON, 500));

		// heating of room 1: off at 18.5 degrees
		bus.write(from(REMOTE, SubPhoneCmds.CMD_REQUEST_CTRL_HEATING, 1, 0x40 | 18));
		HeatingV2API heating = main.mWallPadAPI.Get_HeatingV2Controller();
		// Room 1 on the bus is Room[0] here; the test expects 0x40 | 18 to set 18.5 degrees with
		// heating off.
		assertEquals(HeatingV2.MODE.HeatingOFF, heating.data.Device.Room[0].Mode);
		assertEquals(18.5, heating.data.Device.Room[0].SetTemp, 0);
		assertArrayEquals(to(REMOTE, SubPhoneCmds.CMD_ACK_CTRL_HEATING, 1, 1, 0x40 | 18, 0x40 | 21), bus.next(SubPhoneCmds.CMD_ACK_CTRL_HEATING, 1000));

		// occupied mode: set in the status data, told to the wall pad's apps
		bus.write(from(REMOTE, SubPhoneCmds.CMD_REQUEST_SET_OCCUPIEDMODE, 0, 0));
		// Occupied mode must show as alarm status 4 and be announced as KIND 1028 on NOTIFY_ACNAME
		// before the remote gets its ack with data byte 1.
		assertEquals(4, new WallpadStatusData(main).GetAlarmStatus());
		boolean bTold = false;
		for (Intent i : broadcasts(Declare.BR.NOTIFY_ACNAME))
			bTold |= i.getIntExtra("KIND", -1) == 1028;
		assertTrue(bTold);
		assertArrayEquals(to(REMOTE, SubPhoneCmds.CMD_ACK_SET_OCCUPIEDMODE, 1, 0, 0, 0), bus.next(SubPhoneCmds.CMD_ACK_SET_OCCUPIEDMODE, 1000));
	}
}
