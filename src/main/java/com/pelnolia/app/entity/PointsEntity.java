/*
 * Points record; the amount and time are kept as strings.
 */
package com.pelnolia.app.entity;

/**
 * 积分
 */
public class PointsEntity extends BaseEntity {
	private String pk;
	private String pointsNum;
	private String msg;
	private String time;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(String pointsNum) {
		this.pointsNum = pointsNum;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
