/*
 * Turns JSON text into values: one field chosen by task id, a User through Gson, or a list of any
 * Gson Type.
 */
package com.evvenix.managers;

import com.google.gson.Gson;
import com.evvenix.dataobject.User;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
	public DataParser()
	{
		
	}
	
	public String parseJsonString(String jsonString, int TaskId)
	{
		String response="";
		
		try {
			JSONObject json=new JSONObject(jsonString);
			// Task 1 returns messageId as text, so {"messageId":7} gives "7"; task 2 returns the
			// result string; any other id, malformed JSON or a missing key leaves "".
			switch(TaskId)
			{
			case 1:response=Integer.toString(json.getInt("messageId"));
					break;
			case 2:response=json.getString("result");
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		
		return response;
	}
	
	public Object parseDataForObject(String jsondata,String objectType)
	{
		Object obj = null;
		
		Gson gson = new Gson();
		// Only "user", in any letter case, is mapped to User; every other type gives null, and a
		// null objectType throws.
		if(objectType.equalsIgnoreCase("user"))
		{
			obj=gson.fromJson(jsondata, User.class);
		}
		
		return obj;
	}
	
	public List parseJsonArray(String 	jsondata,Type type)
	{
		List list;
		Gson gson = new Gson();

		list=gson.fromJson(jsondata, type);
		return list;
	}
	
}
