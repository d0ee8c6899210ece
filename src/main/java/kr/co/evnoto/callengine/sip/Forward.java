/*
 * Parses a colon-separated forwarding setting into public fields: a true flag, an integer target,
 * and dong and ho strings, where the literal null becomes an empty string. setValue clears every
 * field first, so input that fails part way leaves the remaining fields at these defaults. number
 * and contact are only cleared, never filled.
 */
package kr.co.evnoto.callengine.sip;

import android.util.Log;

import java.util.StringTokenizer;

public class Forward {
	String TAG = "Forward";
	boolean bLOG = true;
	boolean bLOG_DEBUG = false;
	boolean bLOG_INFO = true;
	
	public boolean bForward=false;
	public int iForwardTarget=0;
	public String dong="";
	public String ho="";
	public String number="";
	public String contact="";
	
	private void LOG(String msg)
	{
		if( bLOG )
			Log.v(TAG, msg);
	}

	private void LOG_DEBUG(String msg)
	{
		if( bLOG_DEBUG )
			Log.d(TAG, msg);
	}
	
	private void LOG_INFO(String msg)
	{
		if( bLOG_INFO )
			Log.i(TAG, msg);
	}
	

	public void setValue( String value )
	{
		LOG("[setValue] value [" + value + "]");
		
		bForward=false;
		iForwardTarget=0;
		dong="";
		ho="";
		number="";
		contact="";
		String token = null;

		// format: forward:target:dong:ho
		StringTokenizer stk = new StringTokenizer(value, ":", true);
		
		try {
			int cnt = 0;
			while( stk.hasMoreTokens() ) {
				token = stk.nextToken();
				token = token.trim();
				
				if( token != null && token.length() > 0 && token.compareTo(":") != 0  ) {
					if(cnt==0)
					{
						if(token.compareTo("true") == 0)
							bForward=true;
						else
							bForward=false;
					}
					else if(cnt==1)
					{
						// A non-numeric target throws NumberFormatException, which the catch below
						// logs, leaving dong and ho empty.
						iForwardTarget = Integer.parseInt(token);
						LOG_INFO("[setValue] FORWARD target : " + iForwardTarget) ;
					}
					else if(cnt==2)
					{
						if(token.compareTo("null") == 0)
							dong="";
						else
							dong=token;
					}
					else if(cnt==3)
					{
						if(token.compareTo("null") == 0)
						{
							ho="";
							// Parsing stops after ho, so any fields past the fourth are ignored.
							break;
						}
						else
						{
							ho=token;
							break;
						}
					}
					
					cnt++;
				}
			} //while
		} catch (Exception e) {
			Log.e(TAG, "[Exception] setValue(value) : " + e);
			e.printStackTrace();
		}
	}
}//class
