/*
 * User profile in which every field, including birthday and area, is a string, so any check on
 * format or range is left to the caller.
 */
package com.pelnolia.app.entity;

/**
 * 用户信息
 */
public class UserInfoEntity extends BaseEntity {
	private String pk;
	private String name;
	private String sex;
	private String origin;
	private String birthday;
	private String areaId;
	private String address;
	private String phone;
	/**
	 * profession and professionValue are stored separately; each is null unless set.
	 */
	private String profession;
	private String professionValue;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getProfessionValue() {
		return professionValue;
	}

	public void setProfessionValue(String professionValue) {
		this.professionValue = professionValue;
	}
}
