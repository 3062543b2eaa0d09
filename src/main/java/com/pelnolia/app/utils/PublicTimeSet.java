/*
 * Fills static province, city, district and zip code tables by walking an XML file from assets
 * once with a pull parser. Start tags open a new list for the level below, and end tags store the
 * finished list under its parent's name, so a city's districts are saved only when its city tag
 * closes. Callers read the static fields after initProvinceDatas returns, and each call replaces
 * the maps.
 */
package com.pelnolia.app.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据: 解析assets中的xml
 * <province name=""><city name="" zipcode=""><district name=""/></city></province>
 */
public class PublicTimeSet {
	/** 所有省 */
	public static String[] mProvinceDatas;
	/** key - 省 value - 市 */
	public static Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
	/** key - 市 value - 区 */
	public static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** key - 市 value - 邮编 */
	public static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	public static String mCurrentProvinceName;
	public static String mCurrentCityName;
	public static String mCurrentDistrictName = "";
	public static String mCurrentZipCode = "";

	public static void initProvinceDatas(Context context, String fileName) {
		List<String> provinces = new ArrayList<String>();
		List<String> cities = null;
		List<String> districts = null;
		String province = null;
		String city = null;
		// Fresh maps on each call keep data from an earlier file out; anyone still holding the old
		// maps keeps the old contents.
		mCitiesDatasMap = new HashMap<String, String[]>();
		mDistrictDatasMap = new HashMap<String, String[]>();
		mZipcodeDatasMap = new HashMap<String, String>();
		try {
			InputStream input = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// getName is null for text and document events, which then match no branch.
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					// Read for every start tag; district entries use only this attribute.
					String name = parser.getAttributeValue(null, "name");
					if ("province".equals(tag)) {
						province = name;
						provinces.add(name);
						// A new list for each province, filled by the city tags that follow it.
						cities = new ArrayList<String>();
					} else if ("city".equals(tag)) {
						city = name;
						cities.add(name);
						districts = new ArrayList<String>();
						// Keyed by city name alone, so two cities sharing a name keep the last zip
						// code.
						mZipcodeDatasMap.put(name, parser.getAttributeValue(null, "zipcode"));
					} else if ("district".equals(tag)) {
						districts.add(name);
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("city".equals(tag)) {
						// 籍贯只有省市, 区为一个空项
						if (districts.isEmpty()) {
							districts.add("");
						}
						// Stored under the city name, so the same name under another province
						// replaces this entry.
						mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
					} else if ("province".equals(tag)) {
						mCitiesDatasMap.put(province, cities.toArray(new String[cities.size()]));
					}
				}
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a parse error. The province list then keeps whatever was read up to the
		// failure, and the maps hold only the cities and provinces whose end tags were reached.
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
	}
}
