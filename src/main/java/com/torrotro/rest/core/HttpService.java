/*
 * Lists the server's POST commands for Retrofit; RestFactory builds the one implementation from
 * this interface. Each path matches the method name, and Gson maps the JSON reply into
 * ExecuteResult with the res type named in the signature. A reply without a code key keeps
 * ExecuteResult's default -1, and a missing res stays null. Commands typed Object carry nothing
 * the app reads beyond code and msg.
 */
package com.torrotro.rest.core;

import com.torrotro.rest.entity.CartNum;
import com.torrotro.rest.entity.LoginEntity;
import com.torrotro.rest.entity.NewsZC;
import com.torrotro.rest.entity.OrderNumsEntity;
import com.torrotro.rest.entity.ReferrerEntity;
import com.torrotro.rest.entity.UrlEntity;
import com.torrotro.rest.entity.UsersEntity;
import com.torrotro.rest.entity.VersionEntity;
import com.torrotro.rest.entitylist.AdDomainEntityList;
import com.torrotro.rest.entitylist.GoodsEntityList;
import com.torrotro.rest.entitylist.MessageEntityList;
import com.torrotro.rest.entitylist.MoneyMessageEntityList;
import com.torrotro.rest.entitylist.MyEntityList;
import com.torrotro.rest.entitylist.OrderMessageEntityList;
import com.torrotro.rest.entitylist.SystemEntityList;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The server's commands. Each takes the encrypted request body (CommandManager.getRequestBody)
 * and blocks; a failed call throws retrofit.RetrofitError.
 */
public interface HttpService {
	/**
	 * Only code and msg matter here; res is left untyped.
	 */
	@POST("/checktoken")
	ExecuteResult<Object> checktoken(@Body String body);

	@POST("/login")
	ExecuteResult<LoginEntity> login(@Body String body);

	@POST("/nopwdlogin")
	ExecuteResult<LoginEntity> nopwdlogin(@Body String body);

	@POST("/register")
	ExecuteResult<Object> register(@Body String body);

	@POST("/registerAliyunDevice")
	ExecuteResult<Object> registerAliyunDevice(@Body String body);

	@POST("/resetpwd")
	ExecuteResult<Object> resetpwd(@Body String body);

	@POST("/sendvericode")
	ExecuteResult<Object> sendvericode(@Body String body);

	@POST("/verificode")
	ExecuteResult<Object> verificode(@Body String body);

	@POST("/deleteMessage")
	ExecuteResult<Object> deleteMessage(@Body String body);

	/**
	 * Returns the message types with their unread counts; each type's messages come from one of
	 * the three list commands below.
	 */
	@POST("/getMessageList")
	ExecuteResult<MessageEntityList> getMessageList(@Body String body);

	@POST("/getMoneyMessageList")
	ExecuteResult<MoneyMessageEntityList> getMoneyMessageList(@Body String body);

	@POST("/getOrderMessageList")
	ExecuteResult<OrderMessageEntityList> getOrderMessageList(@Body String body);

	@POST("/getSYSMessageList")
	ExecuteResult<SystemEntityList> getSYSMessageList(@Body String body);

	@POST("/deladdr")
	ExecuteResult<Object> deladdr(@Body String body);

	/**
	 * The reply maps to the nested AddrListEntity, whose addresses sit under key addresslist.
	 */
	@POST("/myaddress")
	ExecuteResult<MyEntityList.AddrListEntity> myaddress(@Body String body);

	@POST("/ordernums")
	ExecuteResult<OrderNumsEntity> ordernums(@Body String body);

	@POST("/myparent")
	ExecuteResult<ReferrerEntity> myparent(@Body String body);

	@POST("/myinfo")
	ExecuteResult<UsersEntity> myinfo(@Body String body);

	/**
	 * The reply holds the newest version's code, name and download url.
	 */
	@POST("/version")
	ExecuteResult<VersionEntity> version(@Body String body);

	@POST("/logout")
	ExecuteResult<Object> logout(@Body String body);

	@POST("/modifypwd")
	ExecuteResult<Object> modifypwd(@Body String body);

	@POST("/saveaddr")
	ExecuteResult<Object> saveaddr(@Body String body);

	@POST("/savebaseinfo")
	ExecuteResult<Object> savebaseinfo(@Body String body);

	@POST("/setdefaultaddr")
	ExecuteResult<Object> setdefaultaddr(@Body String body);

	/**
	 * The file travels inside the same String body as every other command; the reply gives its
	 * address.
	 */
	@POST("/uploadFile")
	ExecuteResult<UrlEntity> uploadFile(@Body String body);

	/**
	 * Banners come back under key lists of AdDomainEntityList.
	 */
	@POST("/banners")
	ExecuteResult<AdDomainEntityList> banners(@Body String body);

	@POST("/getCart")
	ExecuteResult<CartNum> getCart(@Body String body);

	/**
	 * Goods rows come back under key goodslist.
	 */
	@POST("/goodsList")
	ExecuteResult<GoodsEntityList> goodsList(@Body String body);

	@POST("/getZC")
	ExecuteResult<NewsZC> getZC(@Body String body);
}
