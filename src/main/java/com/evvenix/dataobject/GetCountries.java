/*
 * Reads the countries reply: a status and an array of CountryList entries.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCountries {
	@SerializedName("status")
	public String status;
	@SerializedName("responseData")
	public ArrayList<CountryList> responseData;
}
