/*
 * Builds an iMAP XML notice that reports whether a visitor upload succeeded, sends it to the
 * server held in svrIP and svrPort, and turns the server's reply into a RetProci success or error
 * callback. The constructor reads the unit's address once and fixes it into XMLHeader, which every
 * message then starts with. Callers set the server with setServerInfo and the callback target with
 * setResultCtrl before calling send_visitor_access_info. ProcComplite then checks the reply and
 * picks the callback.
 */
package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.WallPadDataMgr.wallpaddbmgr;
import com.artncore.wallpadimap.RetProci;
import com.artncore.wallpadimap.WallPadiMAPClient;

import kr.co.evnoto.wallpadcall.declare.Declare;

public class Notice_visitor_upload_complete extends WallPadiMAPClient {

    String TAG = "Noti_Visit_up_complete";
    String XMLHeader;
    String DeviceIP="NONE";
    String DeviceDong="NONE";
    String DeviceHo="NONE";
    WallpadStatusData DBMGR =null;
    String svrIP = Declare.SERVER_IP.net("10.0.1.1");
    int svrPort = 10000;
    int RequestWork= 0;
	
	RetProci Proc;
	Context mContext;
	public Notice_visitor_upload_complete(Context context)
	{
		super.setContext(context);
		try{
		    super.setContext(context);
		    mContext = context;
            // The address is read once and the database is closed right away, so later address
            // changes never reach XMLHeader. If anything here throws, the Device fields keep
            // "NONE" and XMLHeader stays null, so each message would begin with the text null.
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
			Log.e(TAG,"[Exception] Notice_visitor_upload_complete(Context context)");
			e.printStackTrace();
		}
		
	}

    // Escapes characters that would break the XML markup
    private static String escapeXml(String value)
    {
    	// A null value comes back as null, and string concatenation in makeXMLMsg then writes the
    	// four letters null into that attribute. Worked example: "A&B<1>" becomes
    	// "A&amp;B&lt;1&gt;".
    	if(value == null)
    		return null;
    	// "&" has to be replaced first. Otherwise the "&" added by the other entities would be
    	// escaped again, so "<" would end up as "&amp;lt;" instead of "&lt;".
    	return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
    }
	 
    /**
     * Each argument is escaped into one attribute of upload_info, and strType lands in the
     * attribute named distinct.
     */
    private String makeXMLMsg(String strStatus, String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)
    {
    	try{
    		return XMLHeader + 
    		         "   <service type=\"notice\" name=\"visitor_upload_complete\">\r\n" +
   		                 "      <upload_info status=\""+escapeXml(strStatus)+"\" dong=\""+escapeXml(strDong)+"\" ho=\""+escapeXml(strHo)+"\" distinct=\""+escapeXml(strType)+"\" time=\""+escapeXml(strTime)+"\" filename=\""+escapeXml(strFileName)+"\" message=\""+escapeXml(strMessage)+"\"/>\r\n"+
   		                 "   </service>\r\n</imap>";
    		
    	}catch(Exception e)
    	{
    		Log.e(TAG,"[Exception] makeXMLMsg(String strStatus, String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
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
    
    /**
     * The reply counts as a success when, ignoring case, result is ok, name is
     * visitor_upload_complete and type is reply. Name and type are read only once result is ok,
     * and any other reply or a missing result fires ProcError. If name or type comes back null,
     * equalsIgnoreCase throws, the catch logs it, and no callback fires.
     */
    protected void ProcComplite() // 데이터 수신시
	{  
    	try{
		    if(Proc != null)
		    {  
		    	SetItem("service"); 
		    	String strResult= GetAttributeVal(0,"result");
		    	if(strResult != null)
		    	{
		    		if(strResult.equalsIgnoreCase("ok")&&  GetAttributeVal(0,"name").equalsIgnoreCase("visitor_upload_complete")&& GetAttributeVal(0,"type").equalsIgnoreCase("reply"))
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
     * Maps true to "success" and false to "fail" in the status attribute. SetServerIPConfig runs
     * on every send, so a setServerInfo call takes effect on the next send. A true return means
     * only that configuring and sending threw nothing; the reply's outcome reaches Proc through
     * ProcComplite.
     */
    public boolean send_visitor_access_info(boolean status, String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)
    {
    	try{
    		SetServerIPConfig(svrIP,svrPort); 
    		String strSend = "";
    		if(status)
    			strSend = "success";
    		else
    			strSend = "fail";
    		SendXMLDoc(makeXMLMsg(strSend,strDong, strHo,  strType, strTime,  strFileName,  strMessage),false);
    		return true;
    	}catch(Exception e)
    	{
    		Log.e(TAG,"[Exception] send_visitor_access_info(String strStatus, String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			e.printStackTrace();
    	}
    	return false; 
    }
    
}
