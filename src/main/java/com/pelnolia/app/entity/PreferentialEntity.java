/*
 * Discount on goods: the kind in msg plus three extra string fields, y, z and b, all held as raw
 * strings.
 */
package com.pelnolia.app.entity;

/**
 * 优惠: msg 为 买立减/满立减/买就送/满就送
 */
public class PreferentialEntity extends BaseEntity {
	private String msg;
	private String y;
	private String z;
	private String b;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		this.z = z;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}
}
