package com.torrotro.rest.core;

/**
 * The server's answer: code (0 = OK), msg (shown as it is) and res (the data).
 */
public class ExecuteResult<T> {
	private int code;
	private String msg;
	private T res;

	public ExecuteResult() {
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getRes() {
		return res;
	}
}
