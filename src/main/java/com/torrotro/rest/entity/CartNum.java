package com.torrotro.rest.entity;

/**
 * The number of goods in the user's cart.
 */
public class CartNum {
	private int cartNum;

	public int getCartNum() {
		return cartNum;
	}
}
