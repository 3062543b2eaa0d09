/*
 * Sends a request map as JSON to a SOAP web method and turns the JSON reply into result entities.
 * Each request method serializes its params with objToJson, calls
 * SoapWebServiceUtils.getStringResponseData under the parameter name "json", and parses the
 * reply's result and resultInfo fields. A missing reply leaves result at -1; the methods differ
 * only in what they build from resultInfo: a status text, one object of the given class, or a list
 * of them plus page numbers.
 */
package com.pelnolia.app.logic;

import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * soap 网络请求
 * */
public class SoapWebServiceInterface {

	//结果字段名
	public static final String Field_pageIndex = "pageIndex";
	public static final String Field_pageSum = "pageSum";
	public static final String Field_result = "result";
	public static final String Field_resultInfo = "resultInfo";
	
	/**
	 * 把传来的paramsMap转换为json
	 * */
	private static JSONObject objToJson(Map<String,Object> paramsMap){
		JSONObject json =null;

		try {
			// Jackson writes the map as JSON text and org.json parses it again; a serialization or
			// parse error is printed and null is returned.
			ObjectMapper objectMapper=new ObjectMapper();
			String resultJsonData = objectMapper.writeValueAsString(paramsMap);
			json=new JSONObject(resultJsonData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		 return json;
	}

	/**
	 * 把传来的对象转换为JSONArray
	 * */
	public static JSONArray listToJson(Object mObject){
		JSONArray json =null;

		try {

			// Works only for values Jackson writes as a JSON array, e.g. a List of entities; a Map
			// gives object text, the JSONArray constructor throws, and null is returned.
			ObjectMapper objectMapper=new ObjectMapper();
			String resultJsonData = objectMapper.writeValueAsString(mObject);
			json=new JSONArray(resultJsonData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	 
	/**
	 * 只返回结果状态的通用请求
	 * */
	public static ResultEntity commHttpInf(Map<String,Object> paramsMap,String methodName){			//通用无处理对象
		JSONObject  mJSONObject =objToJson(paramsMap);
		String result=null;
	    try {
	    	result = SoapWebServiceUtils.getStringResponseData("json", methodName,mJSONObject);			//json是参数名称
	    } catch (JSONException e1) {
	    	e1.printStackTrace();
	    }
	    ResultEntity resultEntity=new ResultEntity();
	    int resultEntry=-1;
	    String resultInfoEntry=null;
	    if(result!=null){
	    	try {
	    		JSONObject mJsonObject=new JSONObject(result);
	    		if(mJsonObject!=null){
	    			// resultInfo is read before result, so a reply lacking resultInfo throws here
	    			// and leaves result at -1 even if the server sent a code;
	    			// {"result":1,"resultInfo":"ok"} gives 1 and "ok".
	    			resultInfoEntry=mJsonObject.getString("resultInfo");
	    			resultEntry=mJsonObject.getInt("result");
	    		}
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    }else{
	    	resultEntry=-1;
	    }
	    resultEntity.setResult(resultEntry);
	    resultEntity.setResultInfo(resultInfoEntry);
	    return resultEntity;
	}

	/**
	 * 发送单实体的http 请求
	 * */
	public static <T> OneResultEntity getOneEntityHttpInf(Map<String,Object> paramsMap,String methodName,Class<T> clz){
		JSONObject  mJSONObject =objToJson(paramsMap);
		String result=null;
		try {
			result = SoapWebServiceUtils.getStringResponseData("json",methodName, mJSONObject);			//json是参数名称
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		OneResultEntity oneResultEntity=new OneResultEntity();
		int resultEntry=-1;				//用于保存 result
		Object resultInfoEntry=null;		//用于保存对象 只返回一个对象
		if(result!=null){
			try {
				JSONObject mJsonObject=new JSONObject(result);
				if(mJsonObject!=null){
					resultEntry=mJsonObject.getInt("result");
					// 0 keeps resultInfo as message text; 1 treats it as the JSON of one clz
					// object; any other code sets neither, and only the code is returned.
					if(resultEntry==0){
						oneResultEntity.setResultInfo(mJsonObject.getString("resultInfo"));
					}else if(resultEntry==1){
						String  data=mJsonObject.getString("resultInfo");				//结果json
						resultInfoEntry= JsonUtil.convertToObject(clz, data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			resultEntry=-1;
		}
		oneResultEntity.setResult(resultEntry);
		oneResultEntity.setEntity(resultInfoEntry);
		return oneResultEntity;
	}

	/**
	 * 发送list实体的http 请求
	 * */
	public static <T> DatalistResultEntity<T> getDataListHttpInf(Map<String,Object> paramsMap,String methodName,Class<T> clz){
		JSONObject  mJSONObject =objToJson(paramsMap);
		String result=null;
		try {
			result = SoapWebServiceUtils.getStringResponseData("json",methodName, mJSONObject);			//json是参数名称
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		 DatalistResultEntity<T> datalistResultEntity=new DatalistResultEntity<T>();				//数据结果
		 int resultEntry=-1;				//用于保存 result
								 
		if(result!=null){
			try {
				JSONObject mJsonObject=new JSONObject(result);
				if(mJsonObject!=null){
					resultEntry=mJsonObject.getInt("result");
					if(resultEntry==0){
						datalistResultEntity.setResultInfo(mJsonObject.getString("resultInfo"));
					}else if(resultEntry==1){
						// Page numbers are optional and parsed with Integer.valueOf, so a
						// non-numeric value throws NumberFormatException, which the JSONException
						// handler does not catch.
						if(mJsonObject.has("pageIndex")){
							datalistResultEntity.setPageIndex(Integer.valueOf(mJsonObject.getString("pageIndex")));
						}
						if(mJsonObject.has("pageSum")){
							datalistResultEntity.setPageSum(Integer.valueOf(mJsonObject.getString("pageSum")));
						}
						String  data=mJsonObject.getString("resultInfo");			//结果json
						// resultInfo must hold JSON array text, e.g. [{...},{...}] gives two clz
						// objects in that order; otherwise the JSONException is caught with
						// resultEntry already 1, so the entity has result 1 and no list.
						JSONArray arrayTemp=new JSONArray(data);
						ArrayList<T> dataList=new ArrayList<T>(arrayTemp.length());

						//将list中所有对象添加进datalist
						for (int i=0;i<arrayTemp.length();i++){
							Object obj;
							try {
								clz.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}

							// Each element is converted from its own JSON text via JsonUtil; the
							// cast to T is unchecked.
							obj = JsonUtil.convertToObject(clz,arrayTemp.get(i).toString());
							dataList.add((T) obj);
						}
						datalistResultEntity.setDataList(dataList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			resultEntry=-1;
		}
		datalistResultEntity.setResult(resultEntry);
		return datalistResultEntity;
	}
}
