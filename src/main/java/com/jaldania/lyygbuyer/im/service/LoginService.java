/*
 * Signs the user in and out against the account server. login POSTs userId, password, a hashed
 * token and a device/version ext string, broadcasts and stores ext before the request, then
 * reduces the JSON reply to its "error" field via parseLoginResultData. logoutAccount reports
 * success from err_code, and handleLoginFail clears stored user info through Config.
 */
package com.jaldania.lyygbuyer.im.service;

import android.content.Context;
import android.content.Intent;

import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.DeviceParameter;
import com.jaldania.lyygbuyer.im.utils.HttpClient;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
	/**
	 * The token is StringUtils.HashEncoding of the password and userId query string plus a fixed
	 * key part. For ext, udid "d1" and version name "lyyg_abc" give "1_WZB_d1_WZB_abc_WZB_1".
	 */
	public static String login(Context context, String phone, String pwd) throws Exception {
		String url = Config.getAccount_url() + APIConstants.API_LOGIN;
		String udid = DeviceParameter.getDeviceId();
		
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", phone);
		params.put("password", pwd);
		String shaStr = StringUtils.HashEncoding("password="+ pwd +"&userId="+ phone +"&key=YOUR_API_KEY");
		params.put("token", shaStr);
		String name = CommonUtils.getCurrentVersionName();
		name = name.replace("lyyg_", "");
		String ext = "1_WZB_"+udid+"_WZB_"+name+"_WZB_1";
		params.put("ext", ext);

        // The broadcast and the saved "login_index" happen before the request, so they occur even
        // when the login then fails or throws.
        Intent loginIntent = new Intent("com.jaldania.weizhuanbao.LOGIN_INDEX");
        loginIntent.putExtra("login_index", ext);
        context.sendBroadcast(loginIntent);
        SharePreUtil.saveStringData_2(context, "login_index", ext);
		
		System.out.println(ext);
		String json = HttpClient.callAPIByPost(url, params);
		return parseLoginResultData(json,phone);
	}
	
	/**
	 * Returns the "error" field whatever its value, "" when the key is absent, or a fixed fallback
	 * string when the body isn't JSON.
	 */
	public static String parseLoginResultData(String json,String phone)
	{
		String s = "error:未知错误！";
		try {
			JSONObject jsonObject = new JSONObject(json);
			String api = jsonObject.optString("error", "");
			
			if(api.equals("success"))
			{
				s = api;
			}
			else
			{
				s = api;
			}
		}
		catch (JSONException je) { }
		
		return s;
	}
	
	/**
	 * True only when err_code is 0; a missing err_code or a non-JSON body throws to the caller.
	 */
	public static boolean logoutAccount() throws Exception{
		String url = APIConstants.API_LOGIN_OUT;
		HashMap<String, String> params = new HashMap<String, String>();
		String json = HttpClient.callAPIByPost(url, params);
		JSONObject jsonObject = new JSONObject(json);
		int err_code = jsonObject.getInt("err_code");
		return err_code == 0;
	}
	
	
	public static void handleLoginFail(){
		Config.removeUserInfo();
	}
	
}
