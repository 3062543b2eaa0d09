/*
 * Serializable root for all entities; the fixed serialVersionUID keeps the serialized form stable.
 */
package com.pelnolia.app.entity;

import java.io.Serializable;

/**
 * 实体基类, 可放入Intent和Bundle
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
