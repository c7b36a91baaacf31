/*
 * Only an outer holder; its nested AddrListEntity is what /myaddress maps to, with addresses under
 * addresslist.
 */
package com.torrotro.rest.entitylist;

import com.torrotro.rest.entity.AddrEntity;

import java.util.List;

public class MyEntityList {

	/** The user's addresses. */
	public static class AddrListEntity {
		private List<AddrEntity> addresslist;

		public List<AddrEntity> getAddresslist() {
			return addresslist;
		}
	}
}
