package com.torrotro.util;

import android.content.Context;
import android.provider.Settings;

import com.torrotro.rest.command.ParamManager;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pieces of a request: its args, the device fields and the signature the server checks.
 */
public class RequestUtils {
	/** Shared with the server; part of every signature. */
	private static final String SECRET = "torrotro-edm-sign";

	/** The args as a JSON object, in key order; null keys give an empty object. */
	public static JSONObject buildArgs(String[] keys, String[] values) {
		JSONObject args = new JSONObject();
		if (keys == null) {
			return args;
		}
		try {
			for (int i = 0; i < keys.length; i++) {
				args.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			System.out.println("error:" + e.getMessage());
		}
		return args;
	}

	/** The first IPv4 address of an interface that is up and not loopback, else the loopback address. */
	public static String getLocalIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			System.out.println("error:" + e.getMessage());
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	/** The ANDROID_ID, or "" when there is none. */
	public static String getDeviceId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** MD5 hex of args, ts, deviceid, the token (only when it is sent) and the shared secret. */
	public static String sign(ParamManager params, boolean encrypt) {
		String token = encrypt && params.getToken() != null ? params.getToken() : "";
		String text = params.getArgs() + params.getTs() + params.getDeviceid() + token + SECRET;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			return "";
		}
	}

	/** The keys when every page number is 1 or more, else null. */
	public static String[] validateArgs(String[] keys, int[] values) {
		for (int value : values) {
			if (value < 1) {
				return null;
			}
		}
		return keys;
	}
}
