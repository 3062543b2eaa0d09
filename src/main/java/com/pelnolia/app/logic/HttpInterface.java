/*
 * Sends HTTP requests through HttpUtils and unpacks the JSON envelope the server returns into
 * ResultEntity, DatalistResultEntity or OneResultEntity. A request goes either as a GET built from
 * a parameter map or as a POST whose JSON body is made by JsonUtil. Every parser starts with
 * result -1 and keeps it when the response is null or the envelope cannot be read. Otherwise it
 * takes the numeric result field: 0 carries only resultInfo, while 1 carries data in rows plus
 * optional paging fields. Small helpers convert between maps, lists and org.json objects through
 * Jackson.
 */
package com.pelnolia.app.logic;

import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterface {
	/**
	 * Key names of the response envelope; the page total is read from the key total.
	 */
	public static final  String Field_result = "result";
	public static final  String Field_resultInfo = "resultInfo";
	public static final  String Field_pageIndex = "pageIndex";
	public static final  String Field_pageTotal = "total";
	public static final  String Field_rows = "rows";
	public static final  String Field_pageSum = "pageSum";
	/**
	 * Serializes the map with Jackson and re-parses the text as an org.json object. On either
	 * exception the trace is printed and null is returned, so callers must check for null.
	 */
	public static JSONObject objToJson(Map<String, Object> paramMap) {
		JSONObject json = null;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			String resultJsonData = objectMapper.writeValueAsString(paramMap);
			json = new JSONObject(resultJsonData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Does the same round trip for a list, giving a JSONArray, or null on failure.
	 */
	public static  <T> JSONArray listToJson(List<T> paramsList ) {
		JSONArray json = null;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			String resultJsonData = objectMapper.writeValueAsString(paramsList);
			json = new JSONArray(resultJsonData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 
	 * @description: 将json格式的字符串转为map
	 * @param json
	 */
	public static Map<String, String> getMapFromJson(String json)
            throws Exception {
        // Null or empty input gives an empty map, not null. Malformed text throws JSONException
        // out to the caller.
        Map<String, String> mp = new HashMap<String, String>();
        if (json!=null && !"".equals(json)) {
            JSONObject jsonObj = new JSONObject(json);
            mp = getMapFromJSONObject(jsonObj);
        }
        return mp;
    }
 
    /**
     * Flattens only the top level, reading each value with getString, so numbers and nested
     * objects arrive as their text form: a value 1 becomes "1". Null input returns null, unlike
     * getMapFromJson.
     */
    public static Map<String, String> getMapFromJSONObject(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
 
        Map<String, String> dataMap = new HashMap<String, String>();
        for (Iterator<?> iterator = jsonObj.keys(); iterator.hasNext();) {
            String key = (String) iterator.next();
            String value = "";
            try {
                value = jsonObj.getString(key);
            } catch (Exception e) {
                value = "";
            }
            dataMap.put(key, value);
        }
        return dataMap;
    }
    
	/**
	 * 
	 * <p>description: http数据返回封装成二实体</p> 
	 * @param paramMap
	 * @param httpurl
	 * @return
	 */
    public static ResultEntity commHttpInf(Map<String, Object> paramMap, String httpurl){
		String response=HttpUtils.httpGet(paramMap, httpurl);
		ResultEntity resultEntity = new ResultEntity();
		int result=-1;
		// A null response skips parsing, leaving result -1 and resultInfo null.
		String resultInfo = null;
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					// resultInfo is read before result, so a reply that lacks resultInfo lands in
					// the catch with result still -1. A result text that is not numeric makes
					// Integer.valueOf throw NumberFormatException, which is not caught here and
					// leaves the method.
					resultInfo=mJsonObject.getString(Field_resultInfo);
					String strResult = mJsonObject.getString(Field_result);
					if (strResult!=null){
						result=Integer.valueOf(strResult);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		resultEntity.setResult(result);
		resultEntity.setResultInfo(resultInfo);
		return resultEntity;
	}
    
	/**
	 * 
	 * @description: 将map请求参数转为json字符串
	 * @param paramMap
	 * @param httpurl
	 * @return
	 */
	public static  ResultEntity commHttpInfPost(Map<String, Object> paramMap, String httpurl) {
		// Parses the envelope like commHttpInf, but sends the map as a JSON body built by
		// JsonUtil.convertToJson.
		String response=HttpUtils.httpPostJson(JsonUtil.convertToJson(paramMap), httpurl);
		ResultEntity resultEntity = new ResultEntity();
		int result=-1;
		String resultInfo = null;
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					resultInfo=mJsonObject.getString(Field_resultInfo);
					String strResult = mJsonObject.getString(Field_result);
					if (strResult!=null){
						result=Integer.valueOf(strResult);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		resultEntity.setResult(result);
		resultEntity.setResultInfo(resultInfo);
		return resultEntity;
	}
	
	/**
	 * 
	 * <p>description: 通过json请求的http请求返回信息</p> 
	 * @param obj
	 * @param httpurl
	 * @return
	 */
	public static  ResultEntity commHttpInfList(Object obj, String httpurl) {
		// Posts any object serialized by JsonUtil.convertObjToJson. getInt accepts result as a
		// number or as numeric text. A missing or non-numeric result lands in the catch with
		// result left at -1.
		String response=HttpUtils.httpPostJson(JsonUtil.convertObjToJson(obj), httpurl);
		ResultEntity resultEntity = new ResultEntity();
		int result=-1;
		String resultInfo = null;
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					resultInfo=mJsonObject.getString(Field_resultInfo);
					result = mJsonObject.getInt(Field_result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		resultEntity.setResult(result);
		resultEntity.setResultInfo(resultInfo);
		return resultEntity;
	}
	
	/**
	 * 
	 * <p>description: 返回结果填满新构造的列表对象</p> 
	 * @param paramMap
	 * @param httpurl
	 * @param clz
	 * @return
	 */
	public static <T> DatalistResultEntity<T> postDataListHttpInf(Map<String, Object> paramMap, String httpurl,Class<T> clz){
		// Builds the POST body from the map with JsonUtil.convertToJson.
		String response=HttpUtils.httpPostJson(JsonUtil.convertToJson(paramMap), httpurl);
		DatalistResultEntity<T> datalistResultEntity = new DatalistResultEntity<T>();
		int result=-1;
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					String strResult = mJsonObject.getString(Field_result);
					if (strResult!=null){
						result=Integer.valueOf(strResult);
					}
					// With result 0 only the message is kept. Any code other than 0 or 1 leaves
					// the entity holding just its result.
					if (result == 0){
						datalistResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
					}else if (result == 1){
						// The paging fields and the message are optional. Each one that is present
						// is read as text and then parsed, so pageIndex 3 and "3" both give 3.
						if (mJsonObject.has(Field_pageIndex)){
							datalistResultEntity.setPageIndex(Integer.valueOf(mJsonObject.getString(Field_pageIndex)));
						}
						if (mJsonObject.has(Field_pageTotal)){
							datalistResultEntity.setPageTotal(Integer.valueOf(mJsonObject.getString(Field_pageTotal)));
						}
						if (mJsonObject.has(Field_resultInfo)){
							datalistResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
						}
						// If rows is missing, the caller gets an empty list rather than none.
						String data = "[]";
						if (mJsonObject.has(Field_rows)){
							data = mJsonObject.getString(Field_rows);
						}
		
						JSONArray arrayTemp=new JSONArray(data);
						ArrayList<T> dataList=new ArrayList<T>(arrayTemp.length()); 
						for  (int i = 0; i < arrayTemp.length(); i++) {
							try {
								clz.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							// Each array element is turned back into text and mapped onto clz by
							// JsonUtil. Rows holding two objects give a two-item list in server
							// order.
							Object obj = JsonUtil.convertToObject(clz,arrayTemp.get(i).toString());
							dataList.add((T)obj);
						}
						datalistResultEntity.setDataList(dataList);
					}
				}
			} catch (JSONException e) {
				// A JSONException part-way keeps the result already parsed, so result 1 can come
				// back with no dataList set.
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		datalistResultEntity.setResult(result);
		return datalistResultEntity;
	}
	
	/**
	 * 
	 * <p>description: 返回结果填满新构造的列表对象</p> 
	 * @param paramMap
	 * @param httpurl
	 * @param clz
	 * @return
	 */
	public static <T> DatalistResultEntity<T> getDataListHttpInf(Map<String, Object> paramMap, String httpurl,Class<T> clz){
		// Same parsing as postDataListHttpInf, except that the map is sent as GET parameters.
		String response=HttpUtils.httpGet(paramMap, httpurl);
		DatalistResultEntity<T> datalistResultEntity = new DatalistResultEntity<T>();
		int result=-1;
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					String strResult = mJsonObject.getString(Field_result);
					if (strResult!=null){
						result=Integer.valueOf(strResult);
					}
					if (result == 0){
						datalistResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
					}else if (result == 1){
						if (mJsonObject.has(Field_pageIndex)){
							datalistResultEntity.setPageIndex(Integer.valueOf(mJsonObject.getString(Field_pageIndex)));
						}
						if (mJsonObject.has(Field_pageTotal)){
							datalistResultEntity.setPageTotal(Integer.valueOf(mJsonObject.getString(Field_pageTotal)));
						}
						if (mJsonObject.has(Field_resultInfo)){
							datalistResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
						}
						String data = "[]";
						if (mJsonObject.has(Field_rows)){
							data = mJsonObject.getString(Field_rows);
						}
		
						JSONArray arrayTemp=new JSONArray(data);
						ArrayList<T> dataList=new ArrayList<T>(arrayTemp.length()); 
						for  (int i = 0; i < arrayTemp.length(); i++) {
							try {
								clz.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							Object obj = JsonUtil.convertToObject(clz,arrayTemp.get(i).toString());
							dataList.add((T)obj);
						}
						datalistResultEntity.setDataList(dataList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		datalistResultEntity.setResult(result);
		return datalistResultEntity;
	}
	
	/**
	 * 
	 * @description: 返回单一实体值
	 * @param paramMap
	 * @param httpurl
	 * @param clz
	 * @return
	 */
	public static <T> OneResultEntity getOneEntityHttpInf(Map<String, Object> paramMap, String httpurl,Class<T> clz){
		String response=HttpUtils.httpGet(paramMap, httpurl);
		OneResultEntity oneResultEntity = new OneResultEntity();
		int result=-1;
		Object o = null;
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					String strResult = mJsonObject.getString(Field_result);
					if (strResult!=null){
						result=Integer.valueOf(strResult);
					}
					if (result == 0){
						oneResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
					}else if (result == 1){
						// With result 1 both rows and resultInfo must be present. If either is
						// missing, the catch leaves result at 1 with a null entity.
						String data = mJsonObject.getString(Field_rows);
						oneResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
						// JsonUtil maps the rows text onto clz, and the mapped object becomes the
						// entity.
						o = JsonUtil.convertToObject(clz,data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		oneResultEntity.setResult(result);
		oneResultEntity.setEntity(o);
		return oneResultEntity;
	}
	
	/**
	 * 
	 * @description: 返回单一实体值
	 * @param paramMap
	 * @param httpurl
	 * @param clz
	 * @return
	 */
	public static <T> OneResultEntity getOneHttpInf(Map<String, Object> paramMap, String httpurl,Class<T> clz){
		String response=HttpUtils.httpGet(paramMap, httpurl);
		OneResultEntity oneResultEntity = new OneResultEntity();
		int result=-1;
		// The entity is the raw rows text, or "" when the result is not 1 or reading fails.
		String data="";
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					String strResult = mJsonObject.getString(Field_result);
					if (strResult!=null){
						result=Integer.valueOf(strResult);
					}
					if (result == 0){
						oneResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
					}else if (result == 1){
						data = mJsonObject.getString(Field_rows);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		oneResultEntity.setResult(result);
		oneResultEntity.setEntity(data);
		return oneResultEntity;
	}
	
	/**
	 * 
	 * @description: 返回单一实体值
	 * @param paramMap
	 * @param httpurl
	 * @param clz
	 * @return
	 */
	public static <T> OneResultEntity getOneEntityHttpPost(Map<String, Object> paramMap, String httpurl,Class<T> clz){
		// Same parsing as getOneEntityHttpInf, but the map is POSTed as JSON built by
		// JsonUtil.convertObjToJson.
		String response=HttpUtils.httpPostJson(JsonUtil.convertObjToJson(paramMap), httpurl);

		OneResultEntity oneResultEntity = new OneResultEntity();
		int result=-1;
		Object o = null;
		if (response!=null){
			try {
				JSONObject mJsonObject = new JSONObject(response);
				if (mJsonObject !=null ){
					String strResult = mJsonObject.getString(Field_result);
					if (strResult!=null){
						result=Integer.valueOf(strResult);
					}
					if (result == 0){
						oneResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
					}else if (result == 1){
						String data = mJsonObject.getString(Field_rows);
						oneResultEntity.setResultInfo(mJsonObject.getString(Field_resultInfo));
						o = JsonUtil.convertToObject(clz,data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			 result=-1;
		}
		oneResultEntity.setResult(result);
		oneResultEntity.setEntity(o);
		return oneResultEntity;
	}

}
