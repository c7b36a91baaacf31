/*
 * Wraps the /goodsList reply; goods rows sit under key goodslist.
 */
package com.torrotro.rest.entitylist;

import com.torrotro.rest.entity.Goods;

import java.util.List;

public class GoodsEntityList {
	private List<Goods> goodslist;

	public List<Goods> getGoodslist() {
		return goodslist;
	}
}
