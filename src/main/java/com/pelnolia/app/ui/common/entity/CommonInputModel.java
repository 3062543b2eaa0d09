/*
 * Carries the settings for a text input screen as plain fields, with no checks on their values.
 */
package com.pelnolia.app.ui.common.entity;

import com.pelnolia.app.entity.BaseEntity;

/**
 * 输入页的参数: 标题、长度、类型(1电话 2数字 3邮件)、内容、提示
 */
public class CommonInputModel extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * A plain int, so it reads 0 until set.
	 */
	private int len;
	/**
	 * Holds one of the codes in the class comment; nothing here rejects other values.
	 */
	private int type;
	private String inputs;
	private String hints;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInputs() {
		return inputs;
	}

	public void setInputs(String inputs) {
		this.inputs = inputs;
	}

	public String getHints() {
		return hints;
	}

	public void setHints(String hints) {
		this.hints = hints;
	}
}
