/*
 * Builds the signed request body that every command subclass sends to the REST service.
 * getRequestBody flattens the business arguments into a string. It then has setPreferences write
 * the device, time and argument fields into the shared ParamManager and sign them. Finally it
 * reads those fields back into a JSON envelope that it passes through Encryptor.encrypt.
 * setmContext must be called before any request or isLogin, since both read the static context.
 */
package com.torrotro.rest.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.util.RequestUtils;
import com.torrotro.crypto.Encryptor;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.core.RestFactory;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令管理类，与服务器端的命令一一对应
 * 
 * 
 */
public class CommandManager {

	/**
	 * Shared default that subclass commands return when their request throws a RuntimeException,
	 * so every failed call yields this same object.
	 */
	static ExecuteResult executeResult = new ExecuteResult();

	private static Context mContext;
	static RestFactory rest;
	public static ParamManager paramManager;
	static {
		// Runs once at class load and takes the ParamManager from RestFactory.getInstance(), so
		// all command subclasses read and write one instance.
		if (rest == null) {
			rest = RestFactory.getInstance();
			paramManager = rest.getParamManager();
		}
	}
	/**
	 * 获取token密文接口
	 * 
	 * @return
	 */
	public static String getEncryptToken() {
		String token = paramManager.getToken();
		if (token != null && !token.isEmpty()) {
			return Encryptor.encrypt(token);
		}
		return "";
	}

	/**
	 * 获取http请求body
	 * 
	 * @param keys
	 *            args键
	 * @param values
	 *            args参数
	 * @param encrypt
	 *            是否携带token
	 * @return 请求body
	 */
	public synchronized static String getRequestBody(String[] keys,
			String[] values, boolean encrypt) {
		// The method is synchronized because it writes and then reads the one static ParamManager.
		// Interleaved calls could pair one request's args with another request's sig.
		StringBuffer sb = new StringBuffer();
		JSONObject jsonArgs = RequestUtils.buildArgs(keys, values);
		String body = "";
		try {
			Iterator it = jsonArgs.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = jsonArgs.getString(key);
				// Arguments become key|value; pairs: keys {page} and values {2} give page|2;,
				// which is stored as args for signing.
				sb.append(key + "|" + value + ";");
			}
		} catch (JSONException e) {
			return body;
		}

		// This must come before the envelope is built. It sets ts, args and the device fields and
		// computes sig from them, and the envelope then reads those same values back.
		setPreferences(sb.toString(), encrypt);

		JSONObject jsonBody = new JSONObject();
		try {
			if (encrypt) {
				// The flag only decides whether the real token or an empty one is sent.
				// setPreferences also hands it to RequestUtils.sign.
				jsonBody.put("token", paramManager.getToken());
				
			} else {
				jsonBody.put("token", "");
			}
			jsonBody.put("format", paramManager.getFormat());
			jsonBody.put("ts", paramManager.getTs());
			jsonBody.put("ip", paramManager.getLocalIP());
			jsonBody.put("devtype", paramManager.getDevtype());
			jsonBody.put("devcode", paramManager.getDevcode());
			jsonBody.put("deviceid", paramManager.getDeviceid());
			jsonBody.put("v", paramManager.getVersion());
			jsonBody.put("args", jsonArgs);
			jsonBody.put("sig", paramManager.getSig());
			body = Encryptor.encrypt(jsonBody.toString());
		} catch (JSONException e) {
			System.out.println("error:" + e.getMessage());
			body = "";
		}
		return body;
	}

	public static Context getmContext() {
		return mContext;
	}
	public static Boolean isLogin() {
		SharedPreferences preferences = PrefsHelper.getPrefs(mContext);
		// Reads the token saved in preferences, not the one held in ParamManager.
		String token = preferences.getString("token", "");
		if (AppUtil.isEmpty(token)) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * 拼接请求所需的各个参数，签名
	 * 
	 * @param args
	 *            以key|value;拼接的业务数据
	 * @param encrypt
	 *            是否携带token
	 */
	public static void setPreferences(String args, boolean encrypt) {
		String localIP = RequestUtils.getLocalIp(mContext);
		paramManager.setLocalIP(localIP);
		paramManager.setDevcode(Build.MODEL);
		String imei = RequestUtils.getDeviceId(mContext);
		paramManager.setDeviceid(imei);
		paramManager.setArgs(args);
		long ts = System.currentTimeMillis();// 1970年1月1日到现在的毫秒数
		paramManager.setTs(ts);
		String sig = RequestUtils.sign(paramManager, encrypt);
		paramManager.setSig(sig);
	}
	public static void setmContext(Context mContext) {
		CommandManager.mContext = mContext;
	}

}
