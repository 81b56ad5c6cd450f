/*
 * Sends phone-number registration steps by POST and returns the server's "error" field.
 * registerTocheck checks the phone, registerFinish sends the phone and password, and both share
 * parseRegisterResultData.
 */
package com.jaldania.lyygbuyer.im.service;

import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.utils.HttpClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService {
	
	public static String registerTocheck(String phone) throws Exception {
		String url = APIConstants.API_CHECK_PHONE_TO_REGISTER;
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", phone);
		
		String json = HttpClient.callAPIByPost(url, params);
		return parseRegisterResultData(json,phone);
	}
	
	public static String registerFinish(String phone,String pwd) throws Exception {
		String url = APIConstants.API_REQUEST_REGISTER_FINISH;
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", phone);
		params.put("password", pwd);
		
		String json = HttpClient.callAPIByPost(url, params);
		return parseRegisterResultData(json,phone);
	}

	
/**
 * Returns "error", "" when that key is absent, or a fixed fallback string when the body isn't
 * JSON; only JSONException is caught.
 */
public static String parseRegisterResultData(String json,String phone)
{
	String s = "error:未知错误！";
	try {
		JSONObject jsonObject = new JSONObject(json);
		String api = jsonObject.optString("error", "");
		
		s = api;
	}
	catch (JSONException je) { }
	
	return s;
}
}
