package kr.co.evnoto.wallpadcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.evnoto.callengine.pstn.PSTNSerialManager;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;

/**
 * Starts the call app on Robolectric as the launcher does and plays Android's part for it: the
 * services the app starts or binds are created through Robolectric and get their start command or
 * hand their binder to the connection, the activities it starts (popups, manuals, MainActivity
 * with new extras) are created or get the new intent, finished activities are destroyed, and the
 * running-task list the services read shows the app's top activity (the home screen without). The main
 * looper runs in step with real time, so the services' threads and the network stand-ins work.
 *
 * The start (README): {@code mvn -B -q test -Dtest=WallPadHost -Dwallpad.seconds=N
 * -Dwallpad.extras=CALLEVENTTYPE=RECEIVE_CALL,CALLTYPE=LOBBY}. Tests use the same class.
 */
@RunWith(RobolectricTestRunner.class)
public class WallPadHost {

	private Application app;
	private ActivityController<MainActivity> main;
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	private int nShownScreen = -1;
	/** The home screen, on top while none of the app's activities is. */
	private static final ComponentName HOME = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
	private ComponentName topActivity;

	/** The launcher's intent, with the given "KEY=VALUE" call extras (Declare.CALLTRIGGER names). */
	public static Intent launchIntent(String... extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName("kr.co.evnoto.wallpadcall", MainActivity.class.getName()));
		for (String extra : extras) {
			int i = extra.indexOf('=');
			if (i > 0) intent.putExtra(extra.substring(0, i).trim(), extra.substring(i + 1).trim());
		}
		return intent;
	}

	/** Creates MainActivity for the intent (the app's services are bound as it asks for them). */
	public MainActivity start(Intent intent) {
		app = RuntimeEnvironment.getApplication();
		offerServices();
		main = Robolectric.buildActivity(MainActivity.class, intent);
		activities.add(main);
		playTasks();
		main.setup();
		pump(0);
		return main.get();
	}

	/** Runs the app for ms of real time (0: only what is due now). */
	public void pump(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		long last = System.nanoTime();
		do {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			long now = System.nanoTime();
			looper.idleFor(Duration.ofNanos(now - last));
			last = now;
			playAndroid();
			looper.idle();
			reportScreen();
			if (ms > 0) sleep(10);
		} while (SystemClock.uptimeMillis() < end);
	}

	/** The current screen id (Global.nCurrentScreenID), 0 when none. */
	public int screen() {
		return Global.nCurrentScreenID;
	}

	public MainActivity mainActivity() {
		return main == null ? null : main.get();
	}

	/** The controller of a service the app started or bound, or null. */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> c = services.get(cls);
		return c == null ? null : (T) c.get();
	}

	/** Closes the app's activities and services. */
	public void stop() {
		for (ActivityController<? extends Activity> c : activities) {
			if (!c.get().isDestroyed()) c.pause().stop().destroy();
		}
		activities.clear();
		for (ServiceController<? extends Service> c : services.values()) {
			// The phone service's DTMF sender runs for the life of the process and reads a static
			// buffer; this host's process goes on, so the sender ends with its service.
			if (c.get() instanceof PSTNSerialManager) ((PSTNSerialManager) c.get()).runDTMFSender(false);
			c.destroy();
		}
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each service of the manifest is offered for binding; it is created when the app's
	 * connection first asks the binder for its interface, as Android creates it on the bind.
	 */
	private void offerServices() {
		try {
			ServiceInfo[] infos = app.getPackageManager()
					.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
			for (int i = 0; infos != null && i < infos.length; i++) {
				ComponentName cn = new ComponentName(app.getPackageName(), infos[i].name);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, new ServiceBinder(cn));
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private class ServiceBinder extends Binder {
		private final ComponentName cn;
		private IBinder binder;

		ServiceBinder(ComponentName cn) {
			this.cn = cn;
		}

		@Override
		public IInterface queryLocalInterface(String descriptor) {
			if (binder == null) {
				Intent intent = new Intent().setComponent(cn);
				binder = serviceFor(intent).get().onBind(intent);
			}
			return binder == null ? null : binder.queryLocalInterface(descriptor);
		}
	}

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> serviceFor(Intent intent) {
		try {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> c = services.get(cls);
			if (c == null) {
				System.out.println("[WallPadHost] service created: " + cls.getSimpleName());
				// created as Android creates it, without running the main looper (create() would),
				// so that what is queued waits until the connection that asked for it is made
				c = Robolectric.buildService((Class<? extends Service>) cls, intent);
				c.get().onCreate();
				services.put(cls, c);
			}
			return c;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Services started, activities started, activities finished. */
	private void playAndroid() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() == null) continue;
			serviceFor(intent).withIntent(intent).startCommand(0, 1);
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null) continue;
			String strClass = intent.getComponent().getClassName();
			System.out.println("[WallPadHost] activity started: " + strClass + " " + intent.getExtras());
			if (strClass.equals(MainActivity.class.getName()) && main != null && !main.get().isFinishing() && !main.get().isDestroyed()) {
				main.newIntent(intent);
			} else if (strClass.equals(MainActivity.class.getName())) {
				main = Robolectric.buildActivity(MainActivity.class, intent);
				activities.add(main);
				playTasks();
				main.setup();
			} else {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(strClass);
					activities.add(Robolectric.buildActivity(cls, intent).setup());
				} catch (ClassNotFoundException e) {
					System.out.println("[WallPadHost] no such activity: " + strClass);
				}
			}
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = activities.get(i);
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				System.out.println("[WallPadHost] activity finished: " + c.get().getClass().getSimpleName());
				c.pause().stop().destroy();
				activities.remove(i);
			}
		}
		playTasks();
	}

	/**
	 * The task list the services read (ActivityManager.getRunningTasks) follows the app: its
	 * newest live activity is on top, else the home screen.
	 */
	private void playTasks() {
		ComponentName top = HOME;
		for (ActivityController<? extends Activity> c : activities) {
			if (!c.get().isFinishing() && !c.get().isDestroyed()) top = new ComponentName(app, c.get().getClass());
		}
		if (top.equals(topActivity)) return;
		topActivity = top;
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	private void reportScreen() {
		if (Global.nCurrentScreenID != nShownScreen) {
			nShownScreen = Global.nCurrentScreenID;
			System.out.println("[WallPadHost] screen " + nShownScreen + " " + screenName(nShownScreen));
		}
	}

	public static String screenName(int nScreenId) {
		switch (nScreenId) {
		case 11000: return "TalkFront";
		case 12000: return "TalkLobby";
		case 13000: return "TalkGuard";
		case 14000: return "TalkResidence";
		case 15000: return "TalkPSTN";
		case 19000: return "InquiryCallHistory";
		case 20000: return "InquiryVisitorPictureHistory";
		case 21000: return "VisitorPictureViewer";
		case 30000: return "TalkFront_SubWallPad";
		case 31000: return "TalkLobby_SubWallPad";
		case 32000: return "TalkGuard_SubWallPad";
		case 33000: return "TalkResidence_SubWallPad";
		default: return "(none)";
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The start: -Dwallpad.seconds (default 10) of running, -Dwallpad.extras the launch's call
	 * extras ("KEY=VALUE,KEY=VALUE"). The app's log goes to standard output as it runs.
	 */
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		String strExtras = System.getProperty("wallpad.extras", "");
		long nSeconds = Long.parseLong(System.getProperty("wallpad.seconds", "10"));
		System.out.println("[WallPadHost] start MainActivity " + (strExtras.isEmpty() ? "(launcher)" : strExtras)
				+ " for " + nSeconds + " s, network " + Declare.SERVER_IP.net("10.0.1.1"));
		start(launchIntent(strExtras.isEmpty() ? new String[0] : strExtras.split(",")));
		pump(nSeconds * 1000);
		System.out.println("[WallPadHost] screen at the end: " + screen() + " " + screenName(screen())
				+ ", calls idle " + MainActivity.mCallController.mCallInfo.getIDLECnt() + "/6");
		stop();
	}
}
