/*
 * Result carrying one payload of any type; callers cast it.
 */
package com.pelnolia.app.entity;

/**
 * 返回单一实体的结果
 */
public class OneResultEntity extends ResultEntity {
	private Object entity;

	public Object getEntity() {
		return entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}
}
