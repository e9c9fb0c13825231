/*
 * One country entry, its id and name, from the countries reply.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class CountryList {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
}
