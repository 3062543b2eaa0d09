/*
 * Job option, a pk and a display name.
 */
package com.pelnolia.app.entity;

/**
 * 职业
 */
public class JobEntity extends BaseEntity {
	private String pk;
	private String name;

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
}
