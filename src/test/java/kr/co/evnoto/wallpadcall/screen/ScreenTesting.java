package kr.co.evnoto.wallpadcall.screen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.WallPadHost;
import kr.co.evnoto.wallpadcall.declare.DataClasses;

/** What a user does on the screens of the app the host runs. */
final class ScreenTesting {
	private ScreenTesting() {
	}

	/** A finger's press and release on the view with this id. */
	static void tap(WallPadHost host, int nId) {
		touch(host, nId, MotionEvent.ACTION_DOWN);
		touch(host, nId, MotionEvent.ACTION_UP);
	}

	/** A motion event of the given action on the view with this id. */
	static void touch(WallPadHost host, int nId, int nAction) {
		View v = host.mainActivity().findViewById(nId);
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, nAction, 1, 1, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
		host.pump(0);
	}

	/** The call history starts empty (as the history screen's delete-all leaves it). */
	static void clearHistory(WallPadHost host) {
		MainActivity.mCallHistoryManager.deleteDBFile();
		MainActivity.mCallHistoryManager.initCallHistory(host.mainActivity());
	}

	/** The menu's entry: group 0 front, lobby, guard, residence, phone; group 1 call history, pictures. */
	static void menu(WallPadHost host, int nGroup, int nChild) {
		Intent menu = new Intent("MENU_EVENT").setPackage(host.mainActivity().getPackageName());
		menu.putExtra("groupPosition", nGroup);
		menu.putExtra("childPosition", nChild);
		host.mainActivity().sendBroadcast(menu);
		host.pump(200);
	}

	/** Opens the history screen from the menu; its rows, "remote-ip result" each. */
	static String historyRows(WallPadHost host) {
		menu(host, 1, 0);
		assertEquals(19000, host.screen());
		DataClasses.CallHistoryInfoTable table = MainActivity.mCallHistoryManager.getCallHistory();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < table.getCnt(); i++) {
			DataClasses.CallHistoryInfoTable.CallHistoryInfo row = table.getCallHistoryInfo(i);
			b.append(i == 0 ? "" : ", ").append(row.getRemoteIP()).append(' ').append(row.getCallResult());
		}
		return b.toString();
	}
}
