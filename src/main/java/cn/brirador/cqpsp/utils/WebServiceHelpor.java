/*
 * Wraps SOAP 1.1 calls to a .NET web service whose address is read from SharedPreferences when the
 * helper is built. getwebservice turns name/value pairs into a request, attaches a MyHeader
 * element with UserID and PassWord attributes, and returns the raw response or ShowFlagHelper's
 * error flag. getUpdateAppStation uses it to call NewApk, decrypts the reply with DesLockHelper
 * and maps the single JSON object it holds onto a Version.
 */
package cn.brirador.cqpsp.utils;

import android.content.SharedPreferences;

import cn.brirador.cqpsp.update.Version;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceHelpor implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String webServiceUrl;
	
	public WebServiceHelpor(SharedPreferences shared) {
		// The URL is read only here, so a later change to the preference does not reach an
		// existing helper; the literal applies when the key is absent.
		webServiceUrl=shared.getString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, "http://203.0.113.10:1001/hywWebService.asmx");
	}
	
	/**
	 * 调用不同的webservice接口
	 * @param MethodName 接口名
	 * @param args 请求参数，按 名称、值 成对排列
	 * @return 接口返回的数据，出错时返回默认错误标志
	 */
	public Object getwebservice(String MethodName, String[] args) {
		
		SoapObject request = new SoapObject("http://tempuri.org/", MethodName); // 创建webservice对象
		if(args!=null && args.length>0)
			for (int i = 0; i < args.length; i++) {
				// The index advances twice per pass, so args must alternate name and value:
				// {"orgid","7","DeWebCmd","k"} adds orgid=7, then DeWebCmd=k.
				request.addProperty(args[i], args[++i]);
			}
		/**
		 * 在WebService中如果需要对Header进行验证或判断，就需要在WebService代理类中加入相应的代码，
		 * 这些代码不能在 WSDL 自动生成的部分，必须要手工编写。
		 * 在Android中，这些代码对应部分在SoapSerializationEnvelope中
		 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 创建SoapSerializationEnvelope对象，并指定WebService的版本///
		// 指定header部分///
		Element[] header = new Element[1];
		header[0] = new Element().createElement("http://tempuri.org/",
				"MyHeader");
		header[0].setAttribute("http://tempuri.org/", "UserID", "");
		header[0].setAttribute("http://tempuri.org/", "PassWord", "PASSWORD_PLACEHOLDER");
		envelope.headerOut = header;
		// 真正的body部分///
		envelope.bodyOut = request;

		// Makes ksoap2 write the body in the form .NET services expect.
		envelope.dotNet = true; // 设置是否调用的是.Net开发的WebService///
		try {
			MyAndroidHttpTransport ht=new MyAndroidHttpTransport(webServiceUrl, 80000);
			
			ht.getServiceConnection();

			ht.debug = true;
			try {
				envelope.setOutputSoapObject(request);

				// 调用webservice
				String soapAction = "http://tempuri.org/" + MethodName;
				// The SOAPAction is the service namespace plus the method name, the same pair used
				// to build the body element.
				ht.call(soapAction, envelope);
				// 获取返回的数据///
				return envelope.getResponse();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Each caught I/O or XML parse failure falls through to this flag, so callers compare the
		// result with it instead of catching exceptions.
		return ShowFlagHelper.FLAG_DEFAULT_ERROR_REQUEST_RETURN;
	}
	
	public Version getUpdateAppStation(String orgid) {
		String[] array={"orgid",orgid,"DeWebCmd",ShowFlagHelper.FLAG_LOGIN_KEY_DES};
		String dataStr = getwebservice("NewApk", array).toString();//当前版本更新返回值
		if(!StringUtils.empty(dataStr) && !dataStr.equals(ShowFlagHelper.FLAG_DEFAULT_ERROR_REQUEST_RETURN)){
			try 
			{
				// The reply is an encrypted string; once decrypted it must be a JSON array.
				JSONArray ary = new JSONArray(DesLockHelper.decryptString(dataStr));
				// Only a one-element array yields a Version; any other length, the error flag, an
				// empty reply or an exception in decryption or parsing ends in null.
				if(ary.length() == 1)
				{
					JSONObject obj = ary.getJSONObject(0);
					Version v = new Version();
					v.setIsNeedEnforceUpdate(obj.getString("isHowPM"));
					v.setVersionCode(obj.getString("version"));
					// Keeps the text before the first space, so "A B" becomes "A".
					v.setPublishDate(obj.getString("TimePK").split(" ")[0]);
					v.setVersonDetails(obj.getString("Rarmik"));
					v.setUrl(obj.getString("VerUrl"));
					return v;
				}
			}catch(Exception e){
			}
		}
		return null;
	}
}
