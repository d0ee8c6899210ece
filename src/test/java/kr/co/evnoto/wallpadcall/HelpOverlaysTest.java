package kr.co.evnoto.wallpadcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.evnoto.wallpadcall.declare.ID;

/** The help overlays in ManualActivity, from the top bar's and the popups' manual buttons. */
@RunWith(RobolectricTestRunner.class)
public class HelpOverlaysTest {
	private final WallPadHost host = new WallPadHost();

	@After
	public void stop() {
		host.stop();
		System.clearProperty("wallpad.settings");
	}

	/** The help overlay shown, or null. */
	private static ManualActivity manual() {
		ManualActivity m = MainActivity.mManualActivity;
		return m == null || m.isFinishing() || m.isDestroyed() ? null : m;
	}

	private static int manualId() {
		ManualActivity m = manual();
		return m == null ? -1 : m.getIntent().getIntExtra("ScreenId", -1);
	}

	@Test
	public void manualButtonsShowTheScreensHelpWhichClosesOnATouchOrAfterTenSeconds() throws Exception {
		MainActivity main = host.start(WallPadHost.launchIntent());
		host.pump(500);
		View topManual = main.findViewById(ID.TOP.BUTTON.MANUAL);
		assertEquals(View.VISIBLE, topManual.getVisibility());
		NoticePopupsTest.tap(topManual);
		host.pump(200);
		// the guard screen's own help; a finger lifted anywhere on it closes it
		assertEquals(ID.MANUAL.MANUAL_TALKGUARD, manualId());
		NoticePopupsTest.tap(manual().AllLayout.getChildAt(0));
		host.pump(200);
		assertNull(manual());

		// the picture viewer (21000) has help 18000, whose markers say which way each goes
		main.ChangeScreen(ID.SCREEN.SCREEN_VISITORPICTUREVIEWER);
		host.pump(200);
		NoticePopupsTest.tap(topManual);
		host.pump(200);
		assertEquals(ID.MANUAL.MANUAL_VISITORPICTUREVIEWER, manualId());
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < manual().AllLayout.getChildCount(); i++) {
			View v = manual().AllLayout.getChildAt(i);
			if (v instanceof TextView) labels.add(((TextView) v).getText().toString());
		}
		assertTrue(labels.toString(), labels.contains(main.getString(R.string.manual_visitviewer_prev)));
		assertTrue(labels.toString(), labels.contains(main.getString(R.string.manual_visitviewer_next)));
		NoticePopupsTest.tap(manual().AllLayout.getChildAt(0));
		host.pump(200);

		// the visitor picture screen (20000) has help 17000, which closes after 10 s
		main.changeMenuNScreen(ID.MENU.MENU_INQUIRYVISITORPIC);
		host.pump(200);
		NoticePopupsTest.tap(topManual);
		host.pump(200);
		assertEquals(ID.MANUAL.MANUAL_INQUIRYVISITORPICTUREHISTORY, manualId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
		host.pump(0);
		assertEquals(ID.MANUAL.MANUAL_INQUIRYVISITORPICTUREHISTORY, manualId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		host.pump(0);
		assertNull(manual());

		// a popup's manual button: the camera settings' help over the popup
		NoticePopupsTest.tap(main.findViewById(ID.TOP.BUTTON.SETTING));
		host.pump(200);
		PopupActivity popup = NoticePopupsTest.popup();
		NoticePopupsTest.tap(popup.findViewById(26211));
		host.pump(200);
		assertEquals(ID.MANUAL.MANUAL_POPUPSMARTIOTSETTING, manualId());
		NoticePopupsTest.tap(manual().AllLayout.getChildAt(0));
		host.pump(200);
		assertNull(manual());
		assertEquals(popup, NoticePopupsTest.popup());
		NoticePopupsTest.touchOutside(popup);
		host.pump(200);

		// with the manual setting off, the screens and popups show no manual button
		NoticePopupsTest.useSettings("setting.매뉴얼=매뉴얼(사용안함)");
		main.changeMenuNScreen(ID.MENU.MENU_TALKGUARD);
		host.pump(200);
		assertEquals(View.GONE, topManual.getVisibility());
		main.changeMenuNScreen(ID.MENU.MENU_INQUIRYVISITORPIC);
		host.pump(200);
		NoticePopupsTest.tap(main.findViewById(ID.TOP.BUTTON.SETTING));
		host.pump(200);
		assertTrue(NoticePopupsTest.popup().findViewById(26211).getVisibility() != View.VISIBLE);
	}
}
