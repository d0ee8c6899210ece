// Stands in for the sound player of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which
// can't be had, nor can its sound files: every sound id (key clicks, announcements, ring melodies)
// plays one placeholder tone made here, and the lengths it reports are those of that tone.
package kr.co.evnoto.wallpadsupport;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

public class WpadSound {

	private static final String TAG = "WpadSound";

	private static final int SAMPLE_RATE = 8000;
	private static final int TONE_HZ = 880;
	private static final int TONE_MS = 400;

	private static WpadSound mInstance;

	/** 16-bit mono PCM of the placeholder tone. */
	private final byte[] mPcm;
	private AudioTrack mShotTrack;
	private AudioTrack mRepeatTrack;
	/** Uptime at which the repeat ends by itself; 0 = only StopRepeat ends it. */
	private long mRepeatEnd;
	private long mMentEnd;

	/** The one player of the process: screens (WpadScreen.Sound()) and MainActivity.mSound share it. */
	public static synchronized WpadSound getInstance() {
		if (mInstance == null) mInstance = new WpadSound();
		return mInstance;
	}

	private WpadSound() {
		int nSamples = SAMPLE_RATE * TONE_MS / 1000;
		mPcm = new byte[nSamples * 2];
		for (int i = 0; i < nSamples; i++) {
			short s = (short) (Math.sin(2 * Math.PI * TONE_HZ * i / SAMPLE_RATE) * 8000);
			mPcm[2 * i] = (byte) s;
			mPcm[2 * i + 1] = (byte) (s >> 8);
		}
	}

	/** Length of the placeholder in ms, measured from its samples. */
	public int getLength() {
		return mPcm.length / 2 * 1000 / SAMPLE_RATE;
	}

	/** Plays a short sound (key click, error beep) once. */
	public synchronized void Play(int nSoundId) {
		Log.v(TAG, "[Play] " + nSoundId);
		try {
			if (mShotTrack == null) {
				mShotTrack = newTrack();
			} else {
				mShotTrack.stop();
				mShotTrack.reloadStaticData();
			}
			mShotTrack.play();
		} catch (Exception e) {
			Log.e(TAG, "[Play] " + e);
		}
	}

	/** Plays an announcement once and returns its length in ms. */
	public synchronized int PlayMent(int nMentId) {
		Play(nMentId);
		mMentEnd = SystemClock.uptimeMillis() + getLength();
		return getLength();
	}

	/** Time left of the announcement last started, in ms (0 when none plays). */
	public synchronized int getPlayMentRemainingTime() {
		return (int) Math.max(0, mMentEnd - SystemClock.uptimeMillis());
	}

	/** Plays a melody nCount times, or until StopRepeat when nCount is 0; a running one is replaced. */
	public synchronized boolean PlayRepeat(int nSoundId, int nCount) {
		Log.v(TAG, "[PlayRepeat] " + nSoundId + " x " + nCount);
		StopRepeat();
		try {
			mRepeatTrack = newTrack();
			mRepeatTrack.setLoopPoints(0, mPcm.length / 2, nCount > 0 ? nCount - 1 : -1);
			mRepeatTrack.play();
			mRepeatEnd = nCount > 0 ? SystemClock.uptimeMillis() + (long) nCount * getLength() : 0;
			return true;
		} catch (Exception e) {
			Log.e(TAG, "[PlayRepeat] " + e);
			StopRepeat();
			return false;
		}
	}

	/** Stops the melody; false when none was playing. */
	public synchronized boolean StopRepeat() {
		if (mRepeatTrack == null) return false;
		boolean bPlaying = isPlayRepeating();
		try {
			mRepeatTrack.stop();
		} catch (Exception e) {
			Log.e(TAG, "[StopRepeat] " + e);
		}
		mRepeatTrack.release();
		mRepeatTrack = null;
		return bPlaying;
	}

	public synchronized boolean isPlayRepeating() {
		return mRepeatTrack != null && (mRepeatEnd == 0 || SystemClock.uptimeMillis() < mRepeatEnd);
	}

	private AudioTrack newTrack() {
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, mPcm.length, AudioTrack.MODE_STATIC);
		track.write(mPcm, 0, mPcm.length);
		return track;
	}
}
