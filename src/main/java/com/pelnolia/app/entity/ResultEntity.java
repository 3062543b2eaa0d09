/*
 * Common result envelope for responses, holding a code and an info message.
 */
package com.pelnolia.app.entity;

/**
 * 接口返回结果: result 1成功, 0失败, -1无返回
 */
public class ResultEntity extends BaseEntity {
	/**
	 * Boxed: null when missing, so compare with equals or check for null before unboxing.
	 */
	private Integer result;
	private String resultInfo;

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
}
