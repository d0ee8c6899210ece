package ceres.service;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * The ringer of incoming CERES calls: the device's ringtone and vibration.
 */
public class MediaManager {
	private final Ringtone ringtone;
	private final Vibrator vibrator;

	public MediaManager(Context context) {
		ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Silences the ringer: stops the ringtone if it plays and any vibration.
	 */
	public void stopRing() {
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}
