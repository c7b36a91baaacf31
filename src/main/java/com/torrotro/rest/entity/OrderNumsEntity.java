/*
 * Reply of /ordernums; the counts arrive and stay as strings, so parse them before any arithmetic.
 */
package com.torrotro.rest.entity;

/**
 * The user's order counts by state.
 */
public class OrderNumsEntity {
	private String waitPayCount;
	private String unShipCount;
	private String shipedCount;

	public String getWaitPayCount() {
		return waitPayCount;
	}

	public String getUnShipCount() {
		return unShipCount;
	}

	public String getShipedCount() {
		return shipedCount;
	}
}
