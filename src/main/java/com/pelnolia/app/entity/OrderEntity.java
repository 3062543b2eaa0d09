/*
 * One type for an order and an order line. It holds the goods reference, amounts, discount, chosen
 * attributes, a checked flag for selection, and tracking and seller contact fields. Two fields
 * start with defaults, so fresh instances avoid null in the common paths.
 */
package com.pelnolia.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单或订单项
 */
public class OrderEntity extends BaseEntity {
	private String pk;
	private String goodsId;
	private String name;
	private String imgUrl;
	/**
	 * Boxed, so price and sumPrice are null until set.
	 */
	private Integer price;
	/**
	 * Count is kept as a string while the prices are Integers, so computing a total needs a parse.
	 */
	private String goodsNum;
	private Integer sumPrice;
	/**
	 * Starts at 0, not null, so reading and unboxing it before anything is set does not throw;
	 * setting it to null brings that risk back.
	 */
	private Integer preferenPrice = 0;
	private Integer status;
	private PreferentialEntity preferential;
	/**
	 * Starts as an empty list, so callers can add chosen attributes at once; the setter can still
	 * replace it with null.
	 */
	private List<GoodsClassEntity> goodsDetails = new ArrayList<GoodsClassEntity>();
	/**
	 * Selection flag, false by default.
	 */
	private boolean checked;
	/**
	 * Tracking and seller fields are plain strings; they stay null when the response leaves them
	 * out.
	 */
	private String trackingCompany;
	private String trackingNum;
	private String sellerPhone;
	private String sellerLandline;
	private String sellerAddress;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public Integer getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(Integer sumPrice) {
		this.sumPrice = sumPrice;
	}

	public Integer getPreferenPrice() {
		return preferenPrice;
	}

	public void setPreferenPrice(Integer preferenPrice) {
		this.preferenPrice = preferenPrice;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public PreferentialEntity getPreferential() {
		return preferential;
	}

	public void setPreferential(PreferentialEntity preferential) {
		this.preferential = preferential;
	}

	public List<GoodsClassEntity> getGoodsDetails() {
		return goodsDetails;
	}

	public void setGoodsDetails(List<GoodsClassEntity> goodsDetails) {
		this.goodsDetails = goodsDetails;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTrackingCompany() {
		return trackingCompany;
	}

	public void setTrackingCompany(String trackingCompany) {
		this.trackingCompany = trackingCompany;
	}

	public String getTrackingNum() {
		return trackingNum;
	}

	public void setTrackingNum(String trackingNum) {
		this.trackingNum = trackingNum;
	}

	public String getSellerPhone() {
		return sellerPhone;
	}

	public void setSellerPhone(String sellerPhone) {
		this.sellerPhone = sellerPhone;
	}

	public String getSellerLandline() {
		return sellerLandline;
	}

	public void setSellerLandline(String sellerLandline) {
		this.sellerLandline = sellerLandline;
	}

	public String getSellerAddress() {
		return sellerAddress;
	}

	public void setSellerAddress(String sellerAddress) {
		this.sellerAddress = sellerAddress;
	}
}
