/*
 * Sends a visitor_access_info request that describes one visitor record to the server in svrIP and
 * svrPort, and maps the reply onto the RetProci callbacks. The constructor fixes the unit's
 * address into XMLHeader, which every message shares. The six send arguments are escaped and
 * placed as attributes of a visitor_info element. setServerInfo and setResultCtrl should come
 * before send_visitor_access_info, which reads the server fields on each call.
 */
package kr.co.evnoto.wallpadcall.imap;

import android.content.Context;
import android.util.Log;

import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.WallPadDataMgr.wallpaddbmgr;
import com.artncore.wallpadimap.RetProci;
import com.artncore.wallpadimap.WallPadiMAPClient;

import kr.co.evnoto.wallpadcall.declare.Declare;

public class Request_visitor_access_info extends WallPadiMAPClient {

    String TAG = "Req_visitor_acs_info";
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
	public Request_visitor_access_info(Context context)
	{
		super.setContext(context);
		try{
		    super.setContext(context);
		    mContext = context;
            // The address is read once and the database closed at once, so the header keeps the
            // address from construction time. If this throws, the Device fields stay "NONE" and
            // XMLHeader stays null.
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
			Log.e(TAG,"[Exception] Request_visitor_access_info(Context context)");
			e.printStackTrace();
		}
		
	}

    // Escapes characters that would break the XML markup
    private static String escapeXml(String value)
    {
    	// A null value is returned as null, and concatenation in makeXMLMsg then writes the
    	// letters null into that attribute. Worked example: a file name a"b&c is sent as
    	// a&quot;b&amp;c.
    	if(value == null)
    		return null;
    	// "&" has to be replaced first. Otherwise "<" would become "&amp;lt;" instead of "&lt;".
    	return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
    }
	 
    /**
     * strType goes into the attribute named distinct. The others keep their own names: dong, ho,
     * time, filename and message, in that order.
     */
    private String makeXMLMsg(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)
    {
    	try{
    		return XMLHeader + 
    		         "   <service type=\"request\" name=\"visitor_access_info\">\r\n" +
   		                 "      <visitor_info dong=\""+escapeXml(strDong)+"\" ho=\""+escapeXml(strHo)+"\" distinct=\""+escapeXml(strType)+"\" time=\""+escapeXml(strTime)+"\" filename=\""+escapeXml(strFileName)+"\" message=\""+escapeXml(strMessage)+"\"/>\r\n"+
   		                 "   </service>\r\n</imap>";
    		
    	}catch(Exception e)
    	{
    		Log.e(TAG,"[Exception] makeXMLMsg(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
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
		    		// Success needs, ignoring case, result ok, name visitor_access_info and type
		    		// reply. Name and type are read only after result matches ok. A missing result
		    		// or other values fire ProcError. A null name or type makes equalsIgnoreCase
		    		// throw, so only the catch's log runs.
		    		if(strResult.equalsIgnoreCase("ok")&&  GetAttributeVal(0,"name").equalsIgnoreCase("visitor_access_info")&& GetAttributeVal(0,"type").equalsIgnoreCase("reply"))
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
     * SetServerIPConfig runs on each call with the current svrIP and svrPort, so setServerInfo
     * must come first to change the target. True reports only that no exception was thrown; the
     * reply's verdict reaches Proc through ProcComplite.
     */
    public boolean send_visitor_access_info(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)
    {
    	try{
    		SetServerIPConfig(svrIP,svrPort);
    		SendXMLDoc(makeXMLMsg(strDong, strHo,  strType, strTime,  strFileName,  strMessage),true);
    		return true;
    	}catch(Exception e)
    	{
    		Log.e(TAG,"[Exception] send_visitor_access_info(String strDong, String strHo, String strType, String strTime, String strFileName, String strMessage)");
			e.printStackTrace();
    	}
    	return false; 
    }
    
}
