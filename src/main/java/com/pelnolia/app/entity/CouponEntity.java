/*
 * Coupon fields from the response, plus a local checked flag.
 */
package com.pelnolia.app.entity;

/**
 * 优惠券
 */
public class CouponEntity extends BaseEntity {
	private String pk;
	/**
	 * Boxed, so an amount that was never set stays null; unboxing it throws.
	 */
	private Integer money;
	private String useCondition;
	private String endTime;
	private Integer points;
	/**
	 * Plain boolean, false until set, unlike the boxed numbers.
	 */
	private boolean checked;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}

	public String getUseCondition() {
		return useCondition;
	}

	public void setUseCondition(String useCondition) {
		this.useCondition = useCondition;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
