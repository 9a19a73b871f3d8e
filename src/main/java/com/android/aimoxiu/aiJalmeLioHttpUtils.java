/*
 * Static HTTP helpers each build a new DefaultHttpClient, send one request and return the raw
 * HttpResponse, which the caller must read and release. Request errors are not caught:
 * ClientProtocolException and IOException reach the caller. The socket read timeout differs by
 * call: 20 s for both POSTs, 3 s for the plain GET and 30 s for the GET with parameters. The
 * weather task pairs httpGetData(url) with convertStreamToString to get the body as text.
 */
package com.android.aimoxiu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class aiJalmeLioHttpUtils {

	/**
	 * Map entries become a UTF-8 form body in the map's iteration order; "http.socket.timeout" is
	 * in milliseconds.
	 */
	public static HttpResponse httpSendData(String url, Map<String, String> data)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.socket.timeout", 20000);
		HttpPost httpPost = new HttpPost(url);
		ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		Iterator<Map.Entry<String, String>> i = data.entrySet().iterator(); 
		   while(i.hasNext()){ 
		    Map.Entry<String, String> map = i.next(); 
		    postData.add(new BasicNameValuePair(map.getKey(),map.getValue()));
		   } 
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, HTTP.UTF_8);
		httpPost.setEntity(entity);
		HttpResponse response = httpClient.execute(httpPost);
		return response;
	}
	
	/**
	 * The string is sent as the whole UTF-8 body, without form encoding.
	 */
	public static HttpResponse httpSendDataBody(String url, String data)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.socket.timeout", 20000);
		HttpPost httpPost = new HttpPost(url);
		StringEntity myEntity = new StringEntity(data, HTTP.UTF_8);
		httpPost.setEntity(myEntity);
		HttpResponse response = httpClient.execute(httpPost);
		return response;
	}
	
	public static HttpResponse httpGetData(String url)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.socket.timeout", 3000);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = httpClient.execute(httpGet);
		return response;
	}

	/**
	 * The query is built as url?k1=v1&k2=v2, with keys and values appended verbatim. For example,
	 * {a=1, b=2} gives url?a=1&b=2. With an empty map nothing is appended, not even url, so the
	 * request is built from an empty string.
	 */
	public static HttpResponse httpGetData(String url,Map<String, String> data)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		StringBuffer urlStr = new StringBuffer();
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		Iterator<Map.Entry<String, String>> i = data.entrySet().iterator(); 
		boolean isFirst = true;
		int size = 0;
		   while(i.hasNext()){ 
		    Map.Entry<String, String> map = i.next(); 
		    
		    if(isFirst){
		    	urlStr.append(url+"?");
		    	isFirst = false;
		    }
		    
		    urlStr.append(map.getKey() +"=" +map.getValue());
		    size++;
		    // A '&' follows every pair except the last, counted against data.size().
		    if(size != data.size()){
		    	urlStr.append("&");
		    }
		   } 
		HttpGet httpGet = new HttpGet(urlStr.toString());
		HttpResponse response = httpClient.execute(httpGet);
		return response;
	}

	/**
	 * This returns true if the active network of any type is connected, and otherwise uses the
	 * mobile network's state.
	 */
	public static boolean checkNetWork(Context c) {
		ConnectivityManager cwjManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cwjManager.getActiveNetworkInfo();
		NetworkInfo mobileInfo = cwjManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
			return true;
		} else {
			if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()){
		        return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Each line gets "\n" appended, so the text always ends with one and "\r\n" endings become
	 * "\n". Bytes are decoded with the platform's default charset. On an IOException the text read
	 * so far is returned and the stream stays open.
	 */
	public static String convertStreamToString(InputStream is) {  
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
	    StringBuilder sb = new StringBuilder();  
	    String line = null;  
	    try {  
	        while ((line = reader.readLine()) != null) {  
	            sb.append(line + "\n");  
	            
	        }  
	        is.close();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }
		return sb.toString();  
	} 
}
