package ceres.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

import ceres.cminterface.DupCallInfo;

public class CallLogHelper {
	
	/**
	 * Inserts one row into the system call log; the returned row URI is dropped, so the caller
	 * cannot tell whether the insert happened.
	 */
	public static void addCallLog(Context ctxt, ContentValues cv) {
		ctxt.getContentResolver().insert(CallLog.Calls.CONTENT_URI, cv);
	}
	
	// Just build and fill content values for the call
	public static ContentValues logValuesForCall(Context ctxt, DupCallInfo ci, long startTime) {
		ContentValues cv = new ContentValues();

		cv.put(CallLog.Calls.NUMBER, ci.getRemoteUri());
		
		// Initial "new" flag, will be overwritten at the end
		cv.put(CallLog.Calls.NEW, (startTime > 0)?1:0);
		// Without a start time the call is stamped with the current time instead.
		cv.put(CallLog.Calls.DATE, (startTime > 0)?startTime:System.currentTimeMillis());
		
		int type = CallLog.Calls.INCOMING_TYPE;
		int isNew = 0;
		// An incoming call that did start stays INCOMING and not new.
		if (ci.isIncoming()) {
			// Incoming call that never started is a missed call
			if(startTime <= 0) {
				type = CallLog.Calls.MISSED_TYPE;
				isNew = 1;
			}
		}else {
			type =  CallLog.Calls.OUTGOING_TYPE;
		}
		
		cv.put(CallLog.Calls.TYPE, type);
		cv.put(CallLog.Calls.NEW, isNew);
		// Whole seconds, truncated: a call started 12,500 ms ago logs 12. A call that never
		// started logs 0.
		cv.put(CallLog.Calls.DURATION, (startTime > 0)?(System.currentTimeMillis()-startTime)/1000: 0L);
		
		return cv;
	}
	
	// Just build and fill content values for the call
		public static ContentValues logValuesForCall2(Context ctxt, String remoteUri, int calltype, long startTime) {
			ContentValues cv = new ContentValues();

			cv.put(CallLog.Calls.NUMBER,remoteUri);
			
			// Initial "new" flag, will be overwritten at the end
			cv.put(CallLog.Calls.NEW, 1);
			// The date is always now, and no duration is set here.
			cv.put(CallLog.Calls.DATE, System.currentTimeMillis());
			
			// calltype 1 is missed, 2 is incoming, anything else is outgoing
			int type = CallLog.Calls.INCOMING_TYPE;
			int isNew = 0;
			if (calltype == 1) {

					type = CallLog.Calls.MISSED_TYPE;
					isNew = 1;
			} else if(calltype != 2) {
				type =  CallLog.Calls.OUTGOING_TYPE;
			}
			
			cv.put(CallLog.Calls.TYPE, type);
			cv.put(CallLog.Calls.NEW, isNew);
			
			return cv;
		}
	
}
