/*
 * Sends a start_talking request whose calltype element holds lobby to a caller-given IP address,
 * and reports the reply through the RetProci callbacks. The constructor builds XMLHeader once from
 * the unit's address in the status database. setResultCtrl must be called before the reply for a
 * callback to fire. Only the port from setServerInfo is used, since each send names its target IP.
 */
package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.WallPadDataMgr.wallpaddbmgr;
import com.artncore.wallpadimap.RetProci;
import com.artncore.wallpadimap.WallPadiMAPClient;

import kr.co.evnoto.wallpadcall.declare.Declare;

public class Request_start_talking extends WallPadiMAPClient {
    String TAG = "Request_lobby_open";
    String XMLHeader;
    String DeviceIP="NONE";
    String DeviceDong="NONE";
    String DeviceHo="NONE";
    WallpadStatusData DBMGR =null;
    String svrIP = Declare.SERVER_IP.net("10.0.1.10");
    int svrPort = 10000;
    int RequestWork= 0;
	
	RetProci Proc;
	Context mContext;
	public Request_start_talking(Context context)
	{
		super.setContext(context);
		try{
		    super.setContext(context);
		    mContext = context;
            // The database is closed right after the address read. If any step throws, the Device
            // fields keep "NONE" and XMLHeader stays null.
            DBMGR = new WallpadStatusData(mContext);
            wallpaddbmgr.AddressSet DeviceInfo =  DBMGR.getAddressMGR();
            DBMGR.closeDB();
            DeviceIP = DeviceInfo.IPAddress;
            DeviceDong = DeviceInfo.Dong;
            DeviceHo = DeviceInfo.Ho;
            SetSocketWaitCount(2000);
             
           	XMLHeader =  "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                       "<imap ver = \"1.0\" address = \""+DeviceIP+"\" sender = \""+DeviceDong+"\ub3d9 "+DeviceHo+"\ud638\">\r\n";
		} catch(Exception e)
		{
			Log.e(TAG,"[Exception] Request_start_talking(Context context)");
			e.printStackTrace();
		}
		
	}
	 
    private String makeXMLMsg(String strMessage)
    {
    	try{
    		// The calltype text includes the double quotes, so the server receives lobby with a
    		// quote on each side.
    		return XMLHeader + 
                    "   <service type=\"request\" name=\"start_talking\" >\r\n"+
                    "   <calltype>\"lobby\"</calltype>\r\n"+
                    "   </service>\r\n</imap>";
    		
    	}catch(Exception e)
    	{
    		Log.e(TAG,"[Exception] makeXMLMsg(String strMessage)");
			e.printStackTrace();
    	}
    	return null;
    }
	
	public void setServerInfo(String strIPAddress, int nPort)
	{
		try
		{
			svrIP = strIPAddress;
			svrPort = nPort;
		}catch (Exception e) {
			Log.e(TAG,"[Exception] setServerInfo(String strIPAddress, int nPort)");
			e.printStackTrace();
		}
	} 
	
	public void setResultCtrl(RetProci retProci)
    {
		try{
			Proc= retProci;
		}
		catch (Exception e) {
			Log.e(TAG,"[Exception] setResultCtrl(RetProci retProci)");
			e.printStackTrace();
		}		
    }
    
    protected void ProcComplite() // 데이터 수신시
	{  
    	try{
		    if(Proc != null)
		    {  
		    	SetItem("service"); 
		    	String strResult= GetAttributeVal(0,"result");
		    	if(strResult != null)
		    	{
		    		// ProcSuccess fires only when, ignoring case, result is ok, name is lobby_open
		    		// and type is reply. A missing result or any other values fire ProcError. A
		    		// null name or type throws inside equalsIgnoreCase and lands in the catch,
		    		// with no callback.
		    		if(strResult.equalsIgnoreCase("ok")&&  GetAttributeVal(0,"name").equalsIgnoreCase("lobby_open")&& GetAttributeVal(0,"type").equalsIgnoreCase("reply"))
		    		{
		    			Proc.ProcSuccess();
		    	    }else
		    	    {
		    	    	Proc.ProcError();
		    	    }  
		    	}else
		    	{
		    		Proc.ProcError();
		    	}
		    }else
		    {
		    	Log.w(TAG,"ProcComplite() called without a RetProci set");
		    }
    	}catch (Exception e) {
			Log.e(TAG,"[Exception] ProcComplite()");
			e.printStackTrace();
		}
	}
    
    protected void ProcError() // 처리 오류시 
	{
		Proc.ProcError();
	}
    
    /**
     * Sends to strTargetIP on the stored svrPort. True means only that configuring and sending
     * threw no exception.
     */
    public boolean send_start_talking(String strTargetIP, String strMessage)
    {
    	try{
    		SetServerIPConfig(strTargetIP,svrPort);
    		SendXMLDoc(makeXMLMsg(strMessage),true);
    		return true;
    	}catch(Exception e)
    	{
    		Log.e(TAG,"[Exception] Request_start_talking(String strTargetIP, String strMessage)");
			e.printStackTrace();
    	}
    	return false; 
    }
    
}
