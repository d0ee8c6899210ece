/*
 * Declares the enums used across the app for serial reply outcomes, password kinds, access key and
 * log kinds, upgrade states, and data-input steps and screens. Three static fields hold the
 * current input step, screen and target step, and all code in the process shares them. The private
 * log helpers print only while their static flag is on.
 */
package kr.co.evnoto.wallpadcall.declare;

import android.content.Context;
import android.util.Log;

public final class Enumeration {
	
	static final String TAG = "Enumeration";
	static boolean bDEBUG = true;
	static boolean bDEBUG_COM = true;
	
	private static void DEBUG(String strName) {
		if(bDEBUG) {
			Log.d(TAG, strName);
		}
	}
	
	private static void DEBUG_COM(String strName) {
		if(bDEBUG_COM) {
			Log.i(TAG, strName);
		}
	}
	
	static Context mContext;

	/**
	 * Ordinals follow the order of declaration, so OK is 0 and Exception is the last value.
	 */
	public enum SerialReply{
		OK,
		Parcel,
		ResultFail,
		RcvDone,
		Unreachable,
		Timeout,
		SendOK,
		SendFailure,
		UnexpectedReply,
		ReplyHasFault,
		InvalidParameter,
		ReplyHasNoContents,
		None,
		ReplyIsNotMatchWithRequest,
		Other,
		Exception
		
	}
	
	public enum PWTYPE{
		ACCESS_PUBLICPW,
		ACCESS_ADMINPW,
		ADMINSETPW
	}
	
	public enum ACCESSKEYTYPE{
		RESIDENCE,
		ADMIN_DONG,
		ADMIN_ENTIRE,
		VISITOR_RESIDENCE,
		VISITOR_ADMIN_DONG,
		VISITOR_ADMIN_ENTIRE,
		ERROR
	}
	
	public enum ACCESSLOGTYPE{
		STANDARD,
		STANDARD_VISITOR,
		UID
	}
	public enum UPGRADESTATUS{
		IDLE,
		REQUESTED,
		PROPOSE,
		PROPOSED,
		DOWNLOADING,
		DOWNLOADED,
		READY,
		ERROR
	}
	
	public enum DATAINPUTSTEP {
		INPUT_01,
		INPUT_02,
		INPUT_03,
		INPUT_04,
		INPUT_05,
		INPUT_06,
		INPUT_07,
		INPUT_08,
		INPUT_09,
		INPUT_10,
		INPUT_11,
		INPUT_12,
		INPUT_13,
		INPUT_14,
		INPUT_15,
		INPUT_16,
		INPUT_17,
		INPUT_18,
		INPUT_19,
		INPUT_20
	};
	
	/**
	 * Starts at INPUT_01. Callers read and write this field directly, and nothing here resets it.
	 */
	public static DATAINPUTSTEP DataInputStep		= DATAINPUTSTEP.INPUT_01;
	
	public enum DATAINPUTSCREEN {
		DETAIL_01,
		DETAIL_02,
		DETAIL_03,
		DETAIL_04,
		DETAIL_05
	};
	
	/**
	 * Starts at DETAIL_01, the first of the five screens.
	 */
	public static DATAINPUTSCREEN DataInputScreen		= DATAINPUTSCREEN.DETAIL_01;

	
	public enum TARGETINFOINPUTSTEP{
		DONG,
		HO,
		AMOUNT,
		DONE
	};

	
	/**
	 * Starts at DONG, the first of the four steps in the order DONG, HO, AMOUNT, DONE.
	 */
	public static TARGETINFOINPUTSTEP TargetInputStep	= TARGETINFOINPUTSTEP.DONG;

}
