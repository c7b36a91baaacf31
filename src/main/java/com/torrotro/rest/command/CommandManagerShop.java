/*
 * Wraps the shop commands: home banners, cart count, goods list and news. Banner, cart and news
 * requests send the session token, while the goods list sends an empty token. Each returns the
 * payload from the HttpService result, or null when the request or the payload access throws.
 */
package com.torrotro.rest.command;

import com.torrotro.util.RequestUtils;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AdDomain;
import com.torrotro.rest.entity.CartNum;
import com.torrotro.rest.entity.Goods;
import com.torrotro.rest.entity.NewsZC;
import com.torrotro.rest.entitylist.AdDomainEntityList;
import com.torrotro.rest.entitylist.GoodsEntityList;

import java.util.List;

/**
 * 命令管理类，与服务器端的命令一一对应
 * 
 * 
 */
public class CommandManagerShop extends CommandManager {

	/**
	 * 商城：首页#首页广告域列表 接口
	 * @return lists
	 */
	public static List<AdDomain> banner() {
		List<AdDomain> lists = null;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			ExecuteResult<AdDomainEntityList> result = rest.getHttpService().banners(body);
			// AdDomainEntityList exposes its items through getLists, unlike the message lists.
			lists = result.getRes().getLists();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return lists;
	}

	/**
	 * 商城：购物车#获取购物车数量 接口
	 * @return
	 */
	public static CartNum getCartNum() {
		CartNum cartNum = null;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			ExecuteResult<CartNum> result = rest.getHttpService().getCart(body);
			// The cart count is the whole payload, not a list inside it.
			cartNum = result.getRes();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return cartNum;
	}

	/**
	 * 商城：商品#商品列表 接口
	 * @return
	 */
	public static List<Goods> getGoodList(int page){
		String keys[] = {"page"};
		String values[] = {page+""};
		List<Goods> lists = null;
		try {
			// RequestUtils.validateArgs screens the page number first. A null answer skips the
			// request, and the method returns null without sending anything.
			if(RequestUtils.validateArgs(keys, new int[]{page})!=null){
				String body = CommandManager.getRequestBody(keys, values, false);
				ExecuteResult<GoodsEntityList> result = rest.getHttpService().goodsList(body);
				lists = result.getRes().getGoodslist();
			}
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return lists;
	}

	/**
	 * 商城：新闻#获取新闻资讯列表
	 * @return
	 */
	public static NewsZC getZC(){
		NewsZC newsZC = null;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			ExecuteResult<NewsZC> result = rest.getHttpService().getZC(body);
			newsZC = result.getRes();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return newsZC;
	}


}
