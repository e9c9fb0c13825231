/*
 * Generic reply holding only the status and message keys.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class GetResponse {
	@SerializedName("status")	
	public String status;
	@SerializedName("message")	
	public String message;
}
