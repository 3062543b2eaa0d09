/*
 * Performs the SOAP call itself with ksoap2 and returns the first property of the response body as
 * a string, which callers parse as JSON. Both overloads put the JSON text into a single property
 * named by ObjectKeyName, on an envelope for methodName sent to ConstantsUtil.WebServiceUrl. They
 * differ in the JSON kind they send and in how the call is set up. Transport and XML errors are
 * printed and give a null result.
 */
package com.pelnolia.app.logic;

import com.pelnolia.app.utils.ConstantsUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebServer 访问类
 * */
public class SoapWebServiceUtils {


	/**
	 * 获取JSONObject 字符串，去除SoapObject，无需手动解析Soap
	 * */
	public static String getStringResponseData(String ObjectKeyName,String methodName,JSONObject mJSONObject) throws JSONException{

		SoapObject resultObject=null;
		String result=null;
		// 第一步：创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(ConstantsUtil.WebServiceUrl);
		// 开启调试
		httpTransportSE.debug = true;
		// 第二步：创建SoapObject对象
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject("http://webservice.example/", methodName);
		
		if(ObjectKeyName!=""){
		soapObject.addProperty(ObjectKeyName,mJSONObject.toString());			//添加JSONObject
		}
		soapEnvelope.bodyOut = soapObject;
		// 设置是否调用的是.Net开发的WebSevice
		soapEnvelope.dotNet = true;
		// 使用SoapSerializationEnvelope对象，将SoapObject对象序列化
		soapEnvelope.setOutputSoapObject(soapObject);

		// 第三步：调用WebService,HTTP HEAD
		String strConsSoapAction="http://webservice.example/".concat(methodName);
		// With dotNet set, the SOAPAction header is the namespace followed directly by methodName.
		try {
			// Errors are only printed; after a failed call bodyIn is not a SoapObject, so null is
			// returned.
			httpTransportSE.call(strConsSoapAction, soapEnvelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// 第四步：从bodyIn获得WebService服务器端的响应结果
        if(soapEnvelope.bodyIn instanceof SoapObject){			// a SOAP Fault is no result
        	resultObject = (SoapObject) soapEnvelope.bodyIn;
        }
        if(resultObject!=null){
        	// Only the first property, the web method's return value, is taken; any further
        	// properties are ignored.
        	result=resultObject.getProperty(0).toString();
		}


		  return result;
	  }
	
	
	 /**
	 * 获取JSONArray 字符串，去除SoapObject，无需手动解析Soap
	 * */
	 public static String getStringResponseData(String ObjectKeyName,String methodName,JSONArray mJSONArray) throws JSONException{

		  SoapObject resultObject=null;
		  String result=null;
		
		  try{
		//第一步：创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(ConstantsUtil.WebServiceUrl);
		// 开启调试
		httpTransportSE.debug = true;
		// 第二步：创建SoapObject对象  SoapEnvelope.VER11
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject("http://webservice.example/", methodName);
		if(ObjectKeyName!=""){
			soapObject.addProperty(ObjectKeyName, mJSONArray.toString());			//添加JSONArray
		}
		soapEnvelope.bodyOut = soapObject;
		// 使用SoapSerializationEnvelope对象，将SoapObject对象序列化
		soapEnvelope.setOutputSoapObject(soapObject);
		
		// 第三步：调用WebService方法
		httpTransportSE.call(null, soapEnvelope);
		// 第四步：使用getResponse()方法判断WebService服务器端是否有响应结果

        if(soapEnvelope.getResponse() != null){
        	resultObject = (SoapObject) soapEnvelope.bodyIn;
		}
        if(resultObject!=null){
        	result=resultObject.getProperty(0).toString();
		}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		
		return result;
	  }
	
	
}
