package com.torrotro.rest.core;

/**
 * The server's answer: code (0 = OK), msg (shown as it is) and res (the data). One that no server
 * answer filled (the request failed) is a failure with a message to show.
 */
public class ExecuteResult<T> {
	private int code = -1;
	private String msg = "数据错误,请检查网络或稍后再试";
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
