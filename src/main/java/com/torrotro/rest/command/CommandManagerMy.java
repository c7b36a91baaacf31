/*
 * Wraps the profile commands: addresses, order counts, referrer, personal info, version check,
 * logout, password change and image upload. Every call sends the session token. Each method builds
 * parallel key and value arrays, gets a body from CommandManager.getRequestBody and returns the
 * HttpService result. When a RuntimeException is thrown, it returns the shared executeResult
 * instead.
 */
package com.torrotro.rest.command;

import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AddrEntity;
import com.torrotro.rest.entity.OrderNumsEntity;
import com.torrotro.rest.entity.ReferrerEntity;
import com.torrotro.rest.entity.UrlEntity;
import com.torrotro.rest.entity.UsersEntity;
import com.torrotro.rest.entity.VersionEntity;
import com.torrotro.rest.entitylist.MyEntityList;

/**
 * 命令管理类，与服务器端的命令一一对应
 * 
 * 
 */
public class CommandManagerMy extends CommandManager {

	/**
	 * 我的：删除地址
	 * @param address_id
	 * @return
	 */
	public static ExecuteResult<?> deleteAddr(String address_id) {
		String keys[] = { "address_id" };
		String values[] = { address_id };
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			result = rest.getHttpService().deladdr(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：获取地址信息
	 * @return
	 */
	public static ExecuteResult<MyEntityList.AddrListEntity> getAddrList() {
		// The raw type means whatever the service returns is handed back unchecked as
		// ExecuteResult<MyEntityList.AddrListEntity>. On failure it is the shared default, whose
		// payload type is never checked.
		ExecuteResult result = executeResult;
		try {
			// Both arrays are null, since this request carries only the envelope fields and the
			// token.
			String body = CommandManager.getRequestBody(null, null, true);
			result = rest.getHttpService().myaddress(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：获取订单数量（待付款、待发货、待收货、退换货）
	 * @return
	 */
	public static ExecuteResult<OrderNumsEntity> getOrderNums() {
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			result = rest.getHttpService().ordernums(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：获取推荐人信息
	 * @return
	 */
	public static ExecuteResult<ReferrerEntity> getReferrer() {
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			result = rest.getHttpService().myparent(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：获取个人信息
	 * @return
	 */
	public static ExecuteResult<UsersEntity> getUsersInfo() {
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			result = rest.getHttpService().myinfo(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：获取是否有系统最新版本
	 * @return
	 */
	public static ExecuteResult<VersionEntity> getVersion() {
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			// The version check also carries the token and goes through the same signed envelope
			// as the account calls.
			result = rest.getHttpService().version(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：登出
	 * @return
	 */
	public static ExecuteResult<?> loginOut() {
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			result = rest.getHttpService().logout(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：修改密码
	 * @return
	 */
	public static ExecuteResult<?> modifypwd(String oldpwd,String newpwd) {
		// The current and the new password are both sent, each paired with its key by index.
		String keys[] = {"oldpwd","newpwd"};
		String values[] = {oldpwd,newpwd};
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			result = rest.getHttpService().modifypwd(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：保存地址信息
	 * @return
	 */
	public static ExecuteResult<?> saveAddr(AddrEntity entity) {
		// The eight keys match the eight getter values below by index. Reordering one array
		// without the other sends fields under the wrong names.
		String keys[] = {"address_id","consignee","mobile","province_id","city_id","district_id","address","is_default"};
		// Every value is read from entity outside the try block. A null entity therefore throws
		// NullPointerException here, and it is not caught.
		String values[] = {entity.getAddress_id(),entity.getConsignee(),entity.getMobile(),entity.getProvince_id(),
				entity.getCity_id(),entity.getDistrict_id(),entity.getAddress(),entity.getIs_default()};
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			result = rest.getHttpService().saveaddr(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：保存个人信息
	 * @return
	 */
	public static ExecuteResult<?> saveUsersInfo(String[] keys,String[] values) {
		// The caller chooses which profile fields to save. keys and values must line up by index,
		// as they do in the fixed-field calls.
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			result = rest.getHttpService().savebaseinfo(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：设置默认地址
	 * @return
	 */
	public static ExecuteResult<?> setDefaultAddr(String addr_id) {
		// Uses the same address_id key as deleteAddr and saveAddr.
		String keys[] = {"address_id"};
		String values[] = {addr_id};
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			result = rest.getHttpService().setdefaultaddr(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 我的：上传图片
	 * @param uploadfile
	 * @param uploadtype
	 * @return
	 */
	public static ExecuteResult<UrlEntity> uploadFile(String uploadfile,String uploadtype) {
		// uploadfile travels as a string argument inside the encrypted body, so the file has to be
		// in string form when it is passed in.
		String keys[] = {"uploadfile","uploadtype"};
		String values[] = {uploadfile,uploadtype};
		ExecuteResult result = executeResult;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			result = rest.getHttpService().uploadFile(body);
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return result;
	}

}
