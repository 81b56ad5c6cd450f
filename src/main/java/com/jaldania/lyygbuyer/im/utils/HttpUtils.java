/*
 * Sends one GET or POST through Apache's DefaultHttpClient and returns the raw response, or just
 * its entity. getEntity delegates to getResponse. For POST, the params are form-encoded as UTF-8
 * in the body. For GET, params are ignored and the uri is used as given.
 */
package com.jaldania.lyygbuyer.im.utils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	
	public static HttpEntity getEntity(int method,String uri,List<NameValuePair> params) throws Exception{
		HttpResponse response = getResponse(method, uri, params);
		return response.getEntity();
	}
	
	public static HttpResponse getResponse(int method,String uri,List<NameValuePair> params) throws Exception{
		//1.选择一种合适的协议，声明一个client对象
		org.apache.http.client.HttpClient client = new DefaultHttpClient();
		//声明一个响应对象
		HttpResponse response = null;
		// A method value other than the two constants matches no case, so response stays null.
		// getResponse then returns null, and getEntity throws a NullPointerException.
		switch(method){
			case METHOD_GET:
				//声明一个GET请求
				HttpGet get = new HttpGet(uri);
				response = client.execute(get);
				break;
			case METHOD_POST:
				HttpPost post = new HttpPost(uri);
				post.setHeader("Content-Type",
				     "application/x-www-form-urlencoded");
				
				//发送请求参数
				HttpEntity reqEntity=new UrlEncodedFormEntity(params,"utf-8");
				post.setEntity(reqEntity);
				//执行一个已经声明好的请求
				response=client.execute(post);
				break;
		}
		//获取返回状态码
		try {
		// The status code is read and then discarded. If response is null, the exception is
		// printed and null is returned.
		int statusCode=response.getStatusLine().getStatusCode();
		} catch (Exception e) {
		e.printStackTrace(); 
		} 
		return response;
	}
}
