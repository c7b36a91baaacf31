/*
 * Holds the mutable fields of one request's envelope, shared through RestFactory by all command
 * classes. CommandManager.setPreferences writes args, ts, the device fields and sig before each
 * request, and getRequestBody reads them back. token, uid and expired keep their values between
 * requests.
 */
package com.torrotro.rest.command;

public class ParamManager {
	private String token = "";
	private String uid = "";
	private String expired = "";
	/**
	 * Has no initial value, so it stays null until the first setPreferences call or clean().
	 */
	private String sig;
	private String args;
	private long ts;
	/**
	 * This default is sent until setPreferences replaces it with the value from
	 * RequestUtils.getLocalIp.
	 */
	private String localIP = "192.168.1.1";
	private String version = "1.0.0";
	private String format = "json";
	private String devcode = "";
	private String devtype = "android";
	private String deviceid = "";

	/**
	 * Resets the session and per-request fields to empty strings and ts to 0. It keeps the device
	 * fields, version, format, localIP and devtype.
	 */
	public void clean() {
		this.token = "";
		this.uid = "";
		this.expired = "";
		this.sig = "";
		this.args = "";
		this.ts = 0;
	}
	public String getArgs() {
		return args;
	}

	public String getDevcode() {
		return devcode;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getDevtype() {
		return devtype;
	}

	public String getExpired() {
		return expired;
	}

	public String getFormat() {
		return format;
	}

	public String getLocalIP() {
		return localIP;
	}

	public String getSig() {
		return sig;
	}

	public String getToken() {
		return token;
	}

	public long getTs() {
		return ts;
	}

	public String getUid() {
		return uid;
	}

	public String getVersion() {
		return version;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	public void setDevcode(String devcode) {
		this.devcode = devcode;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setDevtype(String devtype) {
		this.devtype = devtype;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setLocalIP(String localIP) {
		this.localIP = localIP;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
