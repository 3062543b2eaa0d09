/*
 * Unit of work: an int ID and an optional parameter map.
 */
package com.pelnolia.app.logic;

import java.util.Map;

/**
 * 任务: 任务ID和请求参数
 */
public class Task {
	private int taskID;
	private Map<String, Object> taskParam;

	/**
	 * The parameter map stays null with this constructor.
	 */
	public Task(int taskID) {
		this.taskID = taskID;
	}

	public Task(int taskID, Map<String, Object> taskParam) {
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public Map<String, Object> getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map<String, Object> taskParam) {
		this.taskParam = taskParam;
	}
}
