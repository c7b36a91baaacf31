package com.torrotro.rest.entity;

/**
 * A goods row of the shop's list.
 */
public class Goods {
	private String goods_id;
	private String name;
	private String price;
	private String pic;

	public String getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getPic() {
		return pic;
	}
}
