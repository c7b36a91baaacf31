/*
 * Wraps the account commands. Each method packs its parameters into parallel key and value arrays,
 * builds a body through CommandManager.getRequestBody and sends it with the matching HttpService
 * call. checkToken and registerAliyunDevice send the stored token. The login, registration,
 * password-reset and verification-code calls send an empty one. A RuntimeException is printed, and
 * the shared executeResult default is returned in place of a server result.
 */
package com.torrotro.rest.command;

import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.LoginEntity;

/**
 * 命令管理类，与服务器端的命令一一对应
 * 
 * 
 */
public class CommandManagerLogin extends CommandManager {
	/**
	 * 验证token是否有效
	 * 
	 * @return
	 */
	public static ExecuteResult<?> checkToken() {
		// Starting from the shared default means a request that throws still returns a non-null
		// object. The raw type lets it be returned under any generic ExecuteResult.
		ExecuteResult result = executeResult;
		try {
			// Both arrays are null because there are no business arguments; the token travels in
			// the envelope, since encrypt is true.
			String body = CommandManager.getRequestBody(null, null, true);
			result = rest.getHttpService().checktoken(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 登录接口
	 * @param mobile
	 * @param password
	 * @return
	 */
	public static ExecuteResult<LoginEntity> login(String mobile, String password) {
		// The password key here is passwd, while register and resetpwd use pwd. Each key pairs
		// with the value at the same index.
		String keys[] = { "mobile", "passwd" };
		String values[] = { mobile, password };
		ExecuteResult result = executeResult;
		try {
			// false sends an empty token field, as the other calls below without a token do.
			String body = CommandManager.getRequestBody(keys, values, false);
			result = rest.getHttpService().login(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 免密码登录接口(验证码登录)
	 * @param mobile
	 * @param code
	 * @return
	 */
	public static ExecuteResult<LoginEntity> loginNoPwd(String mobile, String code) {
		String keys[] = { "mobile", "code" };
		String values[] = { mobile, code };
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, false);
			result = rest.getHttpService().nopwdlogin(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 注册
	 * @param mobile
	 * @param pwd
	 * @param invitationcode
	 * @return
	 */
	public static ExecuteResult<?> register(String mobile, String pwd, String invitationcode) {
		String keys[] = { "mobile", "pwd", "invitationcode" };
		String values[] = { mobile, pwd, invitationcode };
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, false);
			result = rest.getHttpService().register(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 上报 Aliyun 设备号
	 * @param dev_id
	 * @return
	 */
	public static ExecuteResult<?> registerAliyunDevice(String dev_id) {
		// dev_id is the only argument, so args holds a single dev_id pair.
		String keys[] = { "dev_id" };
		String values[] = { dev_id };
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			result = rest.getHttpService().registerAliyunDevice(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 重置密码
	 * @param mobile
	 * @param pwd
	 * @return
	 */
	public static ExecuteResult<?> resetpwd(String mobile, String pwd) {
		String keys[] = { "mobile", "pwd" };
		String values[] = { mobile, pwd };
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, false);
			result = rest.getHttpService().resetpwd(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 发送验证码给手机
	 * @param mobile
	 * @param type
	 * @return
	 */
	public static ExecuteResult<?> sendVeriCode(String mobile, String type) {
		// type is passed through unchanged. verifiCode later sends the same mobile and type
		// together with the received code.
		String keys[] = { "mobile", "type" };
		String values[] = { mobile, type };
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, false);
			result = rest.getHttpService().sendvericode(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 验证验证码
	 * @param mobile
	 * @param type
	 * @param code
	 * @return
	 */
	public static ExecuteResult<?> verifiCode(String mobile, String type,String code) {
		String keys[] = { "mobile", "type","code" };
		String values[] = { mobile, type,code };
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, false);
			result = rest.getHttpService().verificode(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

}
