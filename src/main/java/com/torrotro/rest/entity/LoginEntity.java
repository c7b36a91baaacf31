package com.torrotro.rest.entity;

/**
 * The answer to a login: the session token, its expiry and the user.
 */
public class LoginEntity {
	private UserInfo userinfo;
	private String token;
	private String expired;

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public String getToken() {
		return token;
	}

	public String getExpired() {
		return expired;
	}

	public static class UserInfo {
		private String uid;

		public String getUid() {
			return uid;
		}
	}
}
