/*
 * Carries a page title, an address or content string, and a type code telling a web page screen
 * how to open it. The type defaults to CN_html_locate. isShare is static, so one flag is shared by
 * the whole process and is not part of any serialized copy.
 */
package com.pelnolia.app.ui.common.entity;

import java.io.Serializable;

public class CommonWebViewModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//打开链接类型,默认
	public static final int CN_html_locate=1;
	//打开链接类型,http
	public static final int CN_html_url=2;
	//打开链接类型,数据
	public static final int CN_html_data=3;
	
	public static  final String CN_commWebviewInfo="commWebviewInfo";
	
	private String title;
	private String httpUrl;
	/**
	 * The two-argument constructor also sets this value, so only the three-argument form picks
	 * another type.
	 */
	private int htmlType=CN_html_locate;
	/**
	 * A static field belongs to the class, so Java serialization skips it and setShare affects
	 * every instance at once.
	 */
	public static boolean isShare=false;
	
	
	public CommonWebViewModel(String title,String htmlUrl){
		this.title=title;
		this.httpUrl=htmlUrl;
		this.htmlType=CN_html_locate;
	}
	
	/**
	 * htmlType is stored as given and is not checked against the three CN_html values.
	 */
	public CommonWebViewModel(String title,String htmlUrl,int htmlType){
		this.title=title;
		this.httpUrl=htmlUrl;
		this.htmlType=htmlType;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHttpUrl() {
		return httpUrl;
	}
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
	public int getHtmlType() {
		return htmlType;
	}
	public void setHtmlType(int htmlType) {
		this.htmlType = htmlType;
	}

	public static boolean isShare() {
		return isShare;
	}

	public static void setShare(boolean isShare) {
		CommonWebViewModel.isShare = isShare;
	}
	
	
	
}
