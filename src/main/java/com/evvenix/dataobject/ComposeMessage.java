/*
 * Request body for a new message: recipients list, subject, text and session fields.
 */
package com.evvenix.dataobject;

import java.util.ArrayList;

public class ComposeMessage {
  
	public String deviceId,deviceType,userId,token;
	public ArrayList<String> recipients;
	public String subject;
	public String message; 

	
}
