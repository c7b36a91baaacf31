/*
 * Gson wrapper for the /banners reply; banners sit under key lists.
 */
package com.torrotro.rest.entitylist;

import com.torrotro.rest.entity.AdDomain;

import java.util.List;

public class AdDomainEntityList {
	private List<AdDomain> lists;

	public List<AdDomain> getLists() {
		return lists;
	}
}
