/*
 * Posts and removes two ongoing notifications through the system NotificationManager: one for an
 * incoming call and one for account registration. Each uses a fixed id, so posting again replaces
 * the shown one, and the cancel methods remove it. On API 26 and later both go through one
 * high-importance channel created in the constructor.
 */
package ceres.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ceres.cminterface.CMCallInfo;

/**
 * The status-bar notifications of the CERES engine: one for the incoming call, one for the
 * registered account.
 */
public class SipNotifications {
	/**
	 * Fixed ids: a second notify with the same id updates the shown notification instead of adding
	 * another.
	 */
	private static final int REGISTER_NOTIF_ID = 1;
	private static final int CALL_NOTIF_ID = 2;
	private static final String CHANNEL_ID = "ceres";

	private final Context mContext;
	private final NotificationManager notificationManager;

	public SipNotifications(Context context) {
		mContext = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating the same channel id again does not fail, so
		// each instance can create it.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "CERES", NotificationManager.IMPORTANCE_HIGH));
		}
	}

	private Notification.Builder builder() {
		return Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(mContext, CHANNEL_ID)
				: new Notification.Builder(mContext);
	}

	/**
	 * Shows the caller's number; touching it opens the call app, as UAStateReceiver does.
	 */
	public void showNotificationForCall(CMCallInfo callInfo) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName("kr.co.evnoto.wallpadcall", "kr.co.evnoto.wallpadcall.MainActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_IMMUTABLE exists from API 23, and from API 31 a PendingIntent without a mutability
		// flag throws; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

		Notification notification = builder()
				.setSmallIcon(android.R.drawable.stat_sys_phone_call)
				.setContentTitle("Incoming call")
				.setContentText(callInfo.remoteNumber)
				.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, flags))
				.setOngoing(true)
				.build();
		// Posting under CALL_NOTIF_ID replaces any earlier call notification, so only one caller
		// is shown at a time.
		notificationManager.notify(CALL_NOTIF_ID, notification);
	}

	/**
	 * Removes only the call notification; the registration notification stays.
	 */
	public void cancelCalls() {
		notificationManager.cancel(CALL_NOTIF_ID);
	}

	/**
	 * Shows how many accounts are registered and the number this unit is reachable at.
	 */
	public void notifyRegisteredAccounts(int count, String phoneNumber) {
		// count and phoneNumber are shown as given; a null number leaves the text line empty.
		Notification notification = builder()
				.setSmallIcon(android.R.drawable.presence_online)
				.setContentTitle("Registered accounts: " + count)
				.setContentText(phoneNumber)
				.setOngoing(true)
				.build();
		notificationManager.notify(REGISTER_NOTIF_ID, notification);
	}

	public void cancelRegisters() {
		notificationManager.cancel(REGISTER_NOTIF_ID);
	}
}
