/*
 * Parses the market server's JSON replies and bundled asset files into maps, lists and info
 * objects for the activities. getContent performs a blocking HTTP GET and returns the body text,
 * or an empty string on failure. Every network parser builds on it. The channel, category,
 * update-address and home-list readers all share one cached main JSON obtained from
 * Jalmelio_Param. They read that cache first and fetch over the network only when it is empty, so
 * whichever runs first fills the cache for the rest. The home-list readers also store their JSON
 * through a separate cooperative-homes setter on Jalmelio_Param.
 */
package com.jalmelio.market.data;

import android.content.Context;
import android.os.Handler;

import com.jalmelio.market.activity.ActivityMarket_main;
import com.jalmelio.market.http.ShopUndateInfo;
import com.jalmelio.market.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All parsing methods are static and can be called without an instance; only the constructor
 * touches instance state.
 */
public class JsonUtils {

	private Handler handler; // 分配到的handler    
	
	public JsonUtils(Handler handler) {
		this.handler = handler;
	}
	 /**
     * 获取网络内容
     * @param url
     * @return
     */
	public static String getContent(String url){
		// Opens a new client per call with 5000 ms connect and read timeouts and reads the body as
		// UTF-8, appending "\n" after each line. A two-line body "a\r\nb" therefore comes back as
		// "a\nb\n". The status code is only logged, so an error page is returned like any other
		// body. Every exception is swallowed and the text read so far is returned, which is ""
		// when the connection fails outright.
		StringBuilder sb = new StringBuilder();
		try{
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();  
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);  
			HttpConnectionParams.setSoTimeout(httpParams, 5000); 
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			int respondCode = response.getStatusLine().getStatusCode();
			Debug.i("path", ">>>>>>>333>>>>>>"+respondCode);
			if(entity!=null){
			    BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(),"UTF-8"),8192);  
			    String line = null;
			    while((line = reader.readLine())!=null){
			    	sb.append(line+"\n");
			    }
			  reader.close();
			}
		}catch(SocketTimeoutException e1){
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}
	/**
	 *  获取频道   流程：先获取本地，若本地没有再获取网络
	 */
	public static HashMap<String, HashMap<String, String>> getChannelsByJosn(Context context,String path) throws Exception {
		// A reply of {"code":200,"data":{"channels":{"topic":{"name":"N","url":"U"}}}} yields
		// {topic={name=N, url=U}}. The result is null when no JSON could be obtained or when code
		// is not 200. Missing keys or malformed text throw JSONException to the caller.
		HashMap<String,HashMap<String, String>> mapChannels = new HashMap<String,HashMap<String, String>>();
		Boolean isComeNet = false;
		String json = "";
		json = Jalmelio_Param.getCurrentMainJson(context);// 获取本地保存的json
		if(json.length()<=0){
			json = getContent(path);
			isComeNet = true;
		}
		Debug.i("jalmelio", "11>>>>>>>>>>path>>>>>>>>>>"+path);
		Debug.i("jalmelio", "22>>>>>>>>>>json>>>>>>>>>>"+json);
		// An empty string here means the cache was empty and the fetch failed too. Nothing is
		// cached in that case, so the next call tries the network again.
		if(json.length()>0){
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.getInt("code")==200){
				JSONObject objdata = jsonObject.getJSONObject("data");       //获取data对应的对象
				JSONObject objchannels = objdata.getJSONObject("channels");   //获取data下channels对应的对象
				objchannels.length();
				Iterator it = objchannels.keys();
				// 遍历JSONObject
				while (it.hasNext()) {
					String channelKey = it.next().toString();
					JSONObject objectitem = objchannels.getJSONObject(channelKey);				
					HashMap<String, String> channelInfo = new HashMap<String, String>();
					channelInfo.put("name", objectitem.getString("name"));
					channelInfo.put("url", objectitem.getString("url"));
					mapChannels.put(channelKey, channelInfo);
					if(channelKey.equals("topic")){
						Debug.i("jalmelio", "url========bb2........."+channelKey+"====="+"name"+objectitem.getString("url"));
					}
					Debug.i("jalmelio", "eee========bb2........."+channelKey+"====="+"name"+objectitem.getString("name"));
				}
				// Writing only network-sourced text that has already parsed with code 200 keeps a
				// failed or error reply out of the shared cache.
				if(isComeNet){
					Jalmelio_Param.setCurrentMainJson(context, json);//保存到本地
				}
			}else {
				mapChannels=null;
			}
		}else {
			mapChannels=null;
		}
		return mapChannels;
	}
	/**
	 *  获取分类   流程：先获取本地，若本地没有再获取网络
	 */
	public static List<Map<String, String>> getCategoryByJson(Context context,String path) throws Exception {
		// Reads data.categorys, a JSON array, from the same cached main JSON used for channels and
		// keeps only each entry's name and url in array order. It uses the same cache-then-network
		// order and the same null results. A parse error throws before anything is cached.
		List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
		Boolean isComeNet = false;
		String json = "";
		json = Jalmelio_Param.getCurrentMainJson(context);// 获取本地保存的json
		if(json.length()<=0){
			json = getContent(path);
			isComeNet = true;
		}
		if(json.length()>0){
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.getInt("code")==200){
				JSONObject objdata = jsonObject.getJSONObject("data");       //获取data对应的对象
				JSONArray cateArray = objdata.getJSONArray("categorys"); 	//获取data下categorys对应的数组
			
				for (int i = 0; i < cateArray.length(); i++) {
					JSONObject obj_cate = cateArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", obj_cate.getString("name"));
					map.put("url", obj_cate.getString("url"));
					categoryList.add(map);
				}
				for (Map<String, String> cate : categoryList) {
						String id = cate.get("id");
						String name = cate.get("name");
						String url = cate.get("url");
					Debug.i("jalmelio", "\ufffd\ufffd\ufffd\ufffd>>>id:"+id+" | name:"+name+"|url"+url);
				}
				if(isComeNet){
					Jalmelio_Param.setCurrentMainJson(context, json);//保存到本地
				}
			}else {
				categoryList=null;
			}
		}else {
			categoryList=null;
		}
		return categoryList;
	}
	
	
	/**
	 *  获取更新地址   流程：先获取本地，若本地没有再获取网络
	 */
	public static String getUpdateUrlByJson(Context context,String path) throws Exception {
		// Returns the string under data.update from the shared main JSON. It gives null when no
		// JSON is available or when code is not 200. On first use it fetches from the network and
		// caches the text only after the field has been read.
		String updateUrl = "";
		Boolean isComeNet = false;
		String json = "";
		json = Jalmelio_Param.getCurrentMainJson(context);// 获取本地保存的json
		if(json.length()<=0){
			json = getContent(path);
			isComeNet = true;
		}
		if(json.length()>0){
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.getInt("code")==200){
				JSONObject objdata = jsonObject.getJSONObject("data");       //获取data对应的对象
			  updateUrl = objdata.getString("update");
					Debug.i("jalmelio", "\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>>>>>"+updateUrl);
				if(isComeNet){
					Jalmelio_Param.setCurrentMainJson(context, json);//保存到本地
				}
			}else {
				updateUrl=null;
			}
		}else {
			updateUrl=null;
		}
		return updateUrl;
	}
	
	/**
	 *  获取推送内容
	 */
	public static SpecialMessageInfo getSpecialPushObject(Context context,String path) throws Exception {
		// Always fetches from the network and never caches the reply. A notice_push object with no
		// keys, a reply without code 200, or an empty body gives null. An "aid" of 0 or below also
		// gives null even though the other fields were already set.
		SpecialMessageInfo specialmessageinfo = new SpecialMessageInfo();
		String json = "";
		json = getContent(path);
		if(json.length()>0){
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.getInt("code")==200){
				JSONObject jsonobject_listdata = jsonObject.getJSONObject("data");    
				JSONObject jsonobject_pushNotification = jsonobject_listdata.getJSONObject("notice_push"); 
				if(jsonobject_pushNotification.length()>0){
					//获取id  title  titledesc  jsonurl
					specialmessageinfo.setMessageResid(jsonobject_pushNotification.getInt("aid"));
					specialmessageinfo.setMessageTitle(jsonobject_pushNotification.getString("title"));
					specialmessageinfo.setMessDetaildepicts(jsonobject_pushNotification.getString("detaildepicts"));
					specialmessageinfo.setMessJsonurl(jsonobject_pushNotification.getString("jsonurl"));
					Debug.i("momo", "1111>>>>>title>>>>>>body>>>>>"+jsonobject_pushNotification.getString("title"));
					if(specialmessageinfo.getMessageResid()>0){
						Debug.i("momo", "2222>>>>>title>>>>>>body>>>>>"+jsonobject_pushNotification.getString("title"));
					}else {
						specialmessageinfo=null;
					}
				}else {
					specialmessageinfo=null;
				}
			}else {
				specialmessageinfo=null;
			}
		}else {
			specialmessageinfo=null;
		}
		return specialmessageinfo;
	}

	
	/**
	 *  从网络获取分类
	 */
	public static List<Map<String, String>> getJSONObject_category(String path) throws Exception {
		// Reads a reply shaped differently from the main JSON: categorys.cates at the top level
		// instead of under data, and each entry also carries an id. The code value and count are
		// read but not checked. An empty body from getContent makes the JSONObject constructor
		// throw, so a network failure reaches the caller as an exception.
		List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
		String json = getContent(path);// 获取网络json
		Debug.i("data", ">>>>>>>>>>json>>>>>>>>>>"+json);
		JSONObject jsonObject = new JSONObject(json);
		int eorycode = jsonObject.getInt("code");
		JSONObject jsonobject_listcate = jsonObject.getJSONObject("categorys"); 
		int count = jsonobject_listcate.getInt("count");
		JSONArray cateArray = jsonobject_listcate.getJSONArray("cates"); 	//获取categorys下cates对应的数组
		
		for (int i = 0; i < cateArray.length(); i++) {
			JSONObject obj_cate = cateArray.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", obj_cate.getString("id"));
			map.put("name", obj_cate.getString("name"));
			map.put("url", obj_cate.getString("url"));
			categoryList.add(map);
		}
		for (Map<String, String> cate : categoryList) {
				String id = cate.get("id");
				String name = cate.get("name");
				String url = cate.get("url");
			Debug.i("time", "\ufffd\ufffd\ufffd\ufffd>>>id:"+id+" | name:"+name+"|url"+url);
		}
		return categoryList;
	}
	
	
	/**
	 *  获取当前也的全部专题内容                                    问题：{获取json为空？旧json}
	*/
	public static SpecialThemePageInfo getCurrentPageSpecial(final String jsonurl){
		//当前页面全部专题数据
		SpecialThemePageInfo currentPageInfo = new SpecialThemePageInfo();
		// Every failure gives null: an empty body, a missing key, and even a null jsonurl, whose
		// NullPointerException lands in the generic catch. Callers can therefore treat null as "no
		// page".
		List<SpecialThemeInfo> list = new ArrayList<SpecialThemeInfo>();
		try {
			String body = getContent(jsonurl.trim());
			Debug.i("momiu", ">>>>>jsonnext>>>>>url>>>>>>"+jsonurl.trim());
			Debug.i("momiu", ">>>>>jsonnext>>>>>>body>>>>>"+body);
			if(body == null || body.equals("") || body.length() <= 0){
				currentPageInfo = null;
			}else {
				//获取jsonobject对象
				JSONObject jsonObject = new JSONObject(body);
				int eorycode = jsonObject.getInt("code");    //获取返回的状态
				JSONObject dataObject = jsonObject.getJSONObject("data");    //获取data 对应的对象
				JSONArray jsonArray = dataObject.getJSONArray("list");    //list对应的数组
				/*
				 * 通过循环解析json数据
				 */
				for (int i = 0; i < jsonArray.length(); i++) {
					SpecialThemeInfo specialitem= new SpecialThemeInfo();
					JSONObject obj1 = jsonArray.getJSONObject(i);
				
					//获取专题的id，  title，  详细说明
					specialitem.setSpecialId(String.valueOf(obj1.getInt("tid")));
					specialitem.setSpecialTitle(obj1.getString("title"));
					specialitem.setSpecialTitleInfo(obj1.getString("desc"));
					
					//后去专题下的主题列表
					JSONArray jsonArraythemelist = obj1.getJSONArray("specialitemlist");
					List<JalmeLioItemInfo> moxiuthemelist = new ArrayList<JalmeLioItemInfo>();
					for(int j=0;j < jsonArraythemelist.length();j++){
						JalmeLioItemInfo themeitem = new JalmeLioItemInfo();
						
						JSONObject obj = jsonArraythemelist.getJSONObject(j);
						//获取img专题的id 标题，下载地址，预览图 
						themeitem.setCateid(String.valueOf(obj.getInt("resid")));
						themeitem.setName(obj.getString("title"));
						themeitem.setTag(obj.getString("tag"));
						themeitem.setDescription(obj.getString("desc"));
						themeitem.setPackageName(obj.getString("package"));
						themeitem.setSize(String.valueOf(obj.getInt("size")));
						themeitem.setRate(obj.getInt("rate"));
						themeitem.setDown(obj.getInt("downnum"));
						themeitem.setThumbUrl(obj.getString("thumb"));
						// The preview URLs are stored with "/497" appended; the raw value from the
						// reply is never kept.
						themeitem.setSpicMainUrl(obj.getString("preview1") + "/" + 497); // 预览图1
						themeitem.setBpicSecondUrl(obj.getString("preview2") + "/" + 497);  //预览图2
						themeitem.setLoadItemUrl(obj.getString("url"));
						themeitem.setWriter(obj.getString("username"));									
						moxiuthemelist.add(themeitem);

					}
					//获取专题内容
					specialitem.setSpecialIdThemeList(moxiuthemelist);
					//将专题dui'xiang 传递到list中
					list.add(specialitem);
			
				}

					// The list is set before meta is parsed. If meta is missing afterwards, the
					// exception still turns the whole result into null.
					currentPageInfo.setPageSpecialThemeItemList(list);   //将当前页面的专题主题 赋值到list中
				
					for (SpecialThemeInfo specialitem : list) {
						Debug.i("json", "\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>."+specialitem.getSpecialTitle());
					}
						
					//获取返回列表后的目录 meta
					JSONObject jsonObjectPageUrl = dataObject.getJSONObject("meta");    //获取meta 上级url  下区url 页数 当前页数                
					String prePageUrl = jsonObjectPageUrl.getString("pre");      //获取上一页的（page id   url）
					String nextPageUrl = jsonObjectPageUrl.getString("next");      //获取下一页的（page id   url）
					// Here the count comes from meta.pages. The theme-page parser instead uses
					// meta.total, so getCount means different things on the two page types.
					int typeTotalTheme = jsonObjectPageUrl.getInt("pages");       //总页数
					int typeCurrentPage = jsonObjectPageUrl.getInt("page");       //当前页数

					Debug.i("json", "\ufffd\ufffd\ufffd\ufffd>>>>>>>>>next>>>>>>>>>"+nextPageUrl+">>>typeTotalTheme>>>"+typeTotalTheme+">>>>>typeCurrentPage>>>>"+typeCurrentPage);
					currentPageInfo.setNextSpecialPageUrl(nextPageUrl);
					currentPageInfo.setPresSpecialPageUrl(prePageUrl);
					currentPageInfo.setCount(typeTotalTheme);
					currentPageInfo.setCurr_pageid(typeCurrentPage);
			}
			
		} catch (JSONException ex) {			ex.printStackTrace();			currentPageInfo = null;
		} catch (Exception e) { e.printStackTrace();	currentPageInfo = null;}
		return currentPageInfo;
		
	}

	/**
	 *  获取当前也的全部主题内容                                             问题：{获取json为空？旧json}
	*/
	public static ThemePageInfo getCurrentPageThemes(String url){
		// The URL is built by appending two static fields of ActivityMarket_main. For example, url
		// "u?a=1" with mobiledata "&x" and tag "t" becomes "u?a=1&x&home=t".
		String mobiledata = ActivityMarket_main.mobiledata + "&home=" + ActivityMarket_main.OnlineThemeByHomeTag;
		String murl = url + mobiledata;
		//当前页面全部主题数据
		ThemePageInfo currentPageInfo = new ThemePageInfo();
		List<JalmeLioItemInfo> list = new ArrayList<JalmeLioItemInfo>();
		try {
			String body = getContent(murl.trim());
			Debug.i("haha", "=================>>>>>url>>>>>>"+murl.trim());


			Debug.i("haha", "=================>>body>>>>>"+body);

			// Unlike getCurrentPageSpecial, failure never returns null. An empty body or any
			// exception leaves the freshly created ThemePageInfo with nothing set, because all
			// setters run only after the list and meta have parsed.
			if(body.length() > 0){
				//获取jsonobject对象
				JSONObject jsonObject = new JSONObject(body);
				int eorycode = jsonObject.getInt("code");    //获取返回的状态
				JSONObject dataObject = jsonObject.getJSONObject("data");    //获取data 对应的对象
				JSONArray jsonArray = dataObject.getJSONArray("list");    //list对应的数组
				/*
				 * 通过循环解析json数据
				 */
				for (int i = 0; i < jsonArray.length(); i++) {
					JalmeLioItemInfo themeitem= new JalmeLioItemInfo();
					JSONObject obj = jsonArray.getJSONObject(i);

					//获取主题的id  标题，下载地址，预览图    
					themeitem.setCateid(String.valueOf(obj.getInt("resid")));
					themeitem.setName(obj.getString("title"));
					themeitem.setTag(obj.getString("tag"));
					themeitem.setDescription(obj.getString("desc"));
					themeitem.setPackageName(obj.getString("package"));
					themeitem.setSize(String.valueOf(obj.getInt("size")));
					themeitem.setRate(obj.getInt("rate"));
					themeitem.setDown(obj.getInt("downnum"));
					themeitem.setThumbUrl(obj.getString("thumb"));
					themeitem.setSpicMainUrl(obj.getString("preview1") + "/" + 497);
					themeitem.setBpicSecondUrl(obj.getString("preview2")+ "/" + 497);
					themeitem.setLoadItemUrl(obj.getString("url"));
					themeitem.setWriter(obj.getString("username"));
					Debug.i("main", "===============>>>>>>>>>>>"+obj.getString("url"));
					list.add(themeitem);

					Debug.i("next", "thumb"+obj.getString("thumb")+"&&"+"title"+obj.getString("title")+"&&"+"preview1"+obj.getString("preview2"));

				}

				//获取返回列表后的目录 meta
				JSONObject jsonObjectPageUrl = dataObject.getJSONObject("meta");    //获取meta 上级url  下区url 页数 当前页数                
				String prePageUrl = jsonObjectPageUrl.getString("pre");      //获取上一页的（page id   url）
				String nextPageUrl = jsonObjectPageUrl.getString("next");      //获取下一页的（page id   url）
				int typeTotalTheme = jsonObjectPageUrl.getInt("total");       //总共的数量
				int typeCurrentPage = jsonObjectPageUrl.getInt("page");       //当前页数


				Debug.i("Jsontheme", ">>>>>>>>>next>>>>>>>>>"+nextPageUrl+">>>typeTotalTheme>>>"+typeTotalTheme+">>>>>typeCurrentPage>>>>"+typeCurrentPage);
				currentPageInfo.setCurrentPageTheme(list);   //将当前页面的主题信息 赋值到list中
				currentPageInfo.setPrePageUrl(prePageUrl);
				currentPageInfo.setNextPageUrl(nextPageUrl);
				currentPageInfo.setCount(typeTotalTheme);
				currentPageInfo.setCurr_pageid(typeCurrentPage);
			}

		} catch (JSONException ex) {			ex.printStackTrace();}catch (Exception e) {e.printStackTrace();}
		return currentPageInfo;
	}

	/**
	 *  提交个人积分信息                  问题：{无，仅因个人信息未填写而有的警报messagebox}
	*/
	public static int submitUserInformation(String newdata){
		// The argument is passed through Jalmelio_Param.setReplace and the result is used as the
		// request URL. It returns 1 only when the reply's "result" equals the string "true". An
		// empty body or a missing key throws JSONException, which is caught and yields 0.
		int addscoretag = 0;
		try {			
				String body = getContent(Jalmelio_Param.setReplace(newdata));  
				Debug.i("xiangni", "==============1234&&&&&"+body);
				JSONObject jsonObject = new JSONObject(body);
				  if(jsonObject.getString("result").equals("true")){
					  addscoretag = 1;}  
		}catch (JSONException e) {e.printStackTrace();}return addscoretag;
	}
	/**
	 *  主题下载详情页面--->创建评论
	 */
	public static int checkFeedResult(String newData){
		// Parses the text it is given rather than fetching anything, and returns the integer under
		// "data". A null argument, malformed JSON or a missing or non-integer "data" all give 0.
		String body = newData;
		int feedtag=0;
		try {
			Debug.i("json", ">>>>>>>>>>>checkFeedResult>>>>>>>>>>>>"+body);
			if(body != null){
				JSONObject jsonObject = new JSONObject(body);
				feedtag = jsonObject.getInt("data");
			}
		
		} catch (JSONException e) {e.printStackTrace();}return feedtag;

	}

	/**
	 *  检查市场更新
	 */
	public static ShopUndateInfo checkMarketUpdateResult(String newData){
		// Fetches the URL produced by Jalmelio_Param.setReplace and fills the update info only
		// when code is 200; otherwise it returns null. A network failure produces an empty body,
		// which then fails to parse and also ends as null.
		ShopUndateInfo updateinfo = new ShopUndateInfo();
		try { String body = getContent(Jalmelio_Param.setReplace(newData));
			Debug.i("momo", ">>>>>>>>>>>>>>>>111222333"+newData.trim());
			Debug.i("momo", ">>>>>>>>body>>>>>>>>"+body);
			if(body == null){updateinfo=null;}else{Debug.i("momo", "111>>>>>>>>body>>>>>>>>"+body);
			JSONObject jsonObject = new JSONObject(body);
			int eorycode = jsonObject.getInt("code");    //获取返回的状态
			if(eorycode == 200){
				JSONObject obj = jsonObject.getJSONObject("data");    //获取data 对应的对象
				//获取数据
				updateinfo.setVersionCode(String.valueOf(obj.getInt("versioncode")));
				// "Forceupgrade" and "forceupgrade" are different keys because JSON keys are
				// case-sensitive. The first is read as a string and the second as an integer.
				updateinfo.setTForceupgrade(obj.getString("Forceupgrade"));
				// Turns literal backslash-n pairs in the text into real line breaks, so "a\\nb"
				// from the server displays on two lines.
				updateinfo.setNotification(obj.getString("notification").replace("\\n", "\n"));
				updateinfo.setForceupgrade(String.valueOf(obj.getInt("forceupgrade")));
				updateinfo.setApkUrl(obj.getString("apkurl"));
				updateinfo.setAppsize(String.valueOf(obj.getInt("Appsize")));
				Debug.i("momo", "==>>>>>>>>>"+updateinfo.versionCode+"&&"+updateinfo.apkUrl+"&&"+updateinfo.Appsize+"&&"+updateinfo.TForceupgrade);
			}else {
				updateinfo=null;
			}
		}
		} catch (JSONException e) {e.printStackTrace();updateinfo=null;}
		return updateinfo;
	}
	
	
	/**
	 * Reads data.homes from the shared main JSON, using cache first and network second. When at
	 * least one home is parsed, the same text is saved through setCurrentCooperHomesJson using
	 * Settings.mContext rather than the context argument. It returns null for no JSON, a code
	 * other than 200, or an empty homes array.
	 */
	public static List<HomeDownInfo> getHomeList(Context context,String path) throws Exception {
		List<HomeDownInfo> list = new ArrayList<HomeDownInfo>();
		String json = "";
		Boolean isCome = false;
		json = Jalmelio_Param.getCurrentMainJson(context);// 获取本地保存的json
		if(json.length()<=0){
			json = getContent(path);
			isCome = true;
		}
		if(json.length()>0){
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.getInt("code")==200){
				JSONObject objdata = jsonObject.getJSONObject("data");    //获取data 对应的对象
				JSONArray homearray = objdata.getJSONArray("homes");    //homes对应的数组
				/*
				 * 通过循环解析json数据
				 */
				for (int i = 0; i < homearray.length(); i++) {
					HomeDownInfo shophome= new HomeDownInfo();
					JSONObject obj = homearray.getJSONObject(i);
					
					//获取共建店的名字，下载地址，包名（检测是否安装）
					shophome.setName(obj.getString("name"));
					shophome.setDownloadurl(obj.getString("url"));
					shophome.setPackagename(obj.getString("package"));								
					list.add(shophome);

				}
				if(list.size()>0){
					Debug.i("Homeinfo", ">>>>>>>555>>>json>>>>>>>>>>"+json);
					Jalmelio_Param.setCurrentCooperHomesJson(Settings.mContext, json);
				}else {
					list=null;
				}
				
			}else {
				list=null;
			}
		}else {
			list=null;
		}
		return list;
		
		
	}
	
	
	/**
	 * The second parameter holds the JSON text itself, not a file path. It has the same structure
	 * and null rules as getHomeList but reads no cache and saves nothing.
	 */
	public static List<HomeDownInfo> getHomeListByAssets(Context context,String path) throws Exception {
		List<HomeDownInfo> list = new ArrayList<HomeDownInfo>();
			//获取jsonobject对象

			if(path.length()>0){
				JSONObject jsonObject = new JSONObject(path);
				if(jsonObject.getInt("code") == 200){
					JSONObject objdata = jsonObject.getJSONObject("data");    //获取data 对应的对象
					JSONArray homearray = objdata.getJSONArray("homes");    //homes对应的数组
					/*
					 * 通过循环解析json数据
					 */
					for (int i = 0; i < homearray.length(); i++) {
						HomeDownInfo shophome= new HomeDownInfo();
						JSONObject obj = homearray.getJSONObject(i);
						
						//获取共建店的名字，下载地址，包名（检测是否安装）
						shophome.setName(obj.getString("name"));
						shophome.setDownloadurl(obj.getString("url"));
						shophome.setPackagename(obj.getString("package"));								
						list.add(shophome);

					}
					if(list.size() <= 0){
						list=null;
					}
				}else {
					list=null;
				}
			}else {
				list=null;
			}
		
		return list;
		
		
	}
	
	/**
	 * Reads the bundled asset homedown.json and stores its text as the cooperative-homes JSON
	 * before parsing it. Empty or invalid text is therefore saved too. It returns null when
	 * parsing throws or when the file has no homes.
	 */
	public static List<HomeDownInfo> createHomeDownJson(Context context) {	
		StringBuilder sb = new StringBuilder();		
		try{		        
	        InputStream stream = context.getAssets().open("homedown.json");
	        Debug.i("Homeinfo", ">>>>>>>>>......");
	        if(stream!=null){   
	            BufferedReader reader = new BufferedReader(new InputStreamReader(stream,"UTF-8"),8192);  
	            String line = null;
	            while((line = reader.readLine())!=null){
	            	sb.append(line+"\n");
	            }
	          reader.close();
	        }
		} catch(IOException e){		e.printStackTrace();}
		String homesJson = sb.toString();
		Debug.i("Homeinfo", ">>>>>>>>>...14..."+homesJson);
		List<HomeDownInfo> homelist = null;
	 Jalmelio_Param.setCurrentCooperHomesJson(context, homesJson);
		try {
			homelist = JsonUtils.getHomeListByAssets(context, homesJson);
		} catch (Exception e) {	e.printStackTrace();}		
    	return homelist;
	}

	/**
	 * Reads any asset as UTF-8 text with a newline after each line. A missing file is logged and
	 * returns whatever was read, which is "" when open fails.
	 */
	public static String createAssetsTestJson(Context context,String fileName) {
		StringBuilder sb = new StringBuilder();		
		try{		        
	        InputStream stream = context.getAssets().open(fileName);
	        if(stream!=null){   
	            BufferedReader reader = new BufferedReader(new InputStreamReader(stream,"UTF-8"),8192);  
	            String line = null;
	            while((line = reader.readLine())!=null){
	            	sb.append(line+"\n");
	            }
	            reader.close();
	        }
		} catch(IOException e){		
			e.printStackTrace();
			}
    	return sb.toString();
	}
	
	/**
	 * Returns package names at the same indexes as the list, so they line up with
	 * getHomeListNames. A null list throws NullPointerException, and an empty list gives an empty
	 * array.
	 */
	public static String[] getHomeListPackageNames(Context context, List<HomeDownInfo> infolist){
		int size = infolist.size();
		String[] packagenames = new String[size];
		for(int i =0;i < infolist.size();i++){      
			packagenames[i] = infolist.get(i).getPackagename();
		}
		return packagenames;
	
	}
	
	/**
	 * Same order as getHomeListPackageNames, so index i in both arrays refers to the same home.
	 */
	public static String[] getHomeListNames(Context context, List<HomeDownInfo> infolist){
		int size = infolist.size();
		String[] homenames = new String[size];
		for(int i =0;i < infolist.size();i++){      
			homenames[i] = infolist.get(i).getName();
		}
		return homenames;
	
	}
	
	/**
	 * Copies only the top-level keys. Nested values stay as JSONObject or JSONArray, and JSON null
	 * stays as JSONObject.NULL. Malformed text gives null.
	 */
	public static Map<String, Object> getMap(String jsonString)
    {
        JSONObject jsonObject;
        
        try
        {
            jsonObject = new JSONObject(jsonString);
            
            @SuppressWarnings("unchecked")
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            
            while (keyIter.hasNext())
            {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            
            return valueMap;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
	
	/**
	 * Same one-level copy as getMap, for an object that has already been parsed.
	 */
	public static Map<String, Object> getMapByJson(JSONObject jsonObject)
	{
	    try
	    {
	        @SuppressWarnings("unchecked")
            Iterator<String> keyIter = jsonObject.keys();
	        String key;
	        Object value;
	        Map<String, Object> valueMap = new HashMap<String, Object>();
	        while (keyIter.hasNext())
	        {
	            key = keyIter.next();
	            value = jsonObject.get(key);
	            valueMap.put(key, value);
	        }
	        
	        return valueMap;
	    }
	    catch (JSONException e)
	    {
	        e.printStackTrace();
	    }
	    
	    return null;
    }


	/**
	 * Any "result" value other than "failed" counts as logged in and returns 1. Malformed JSON or
	 * a missing "result" key is caught and gives 0.
	 */
	public static int checkLogin(String newData) {
		int logintag = 0;
		try {
				JSONObject jsonObject = new JSONObject(newData);
				if(jsonObject.getString("result").equals("failed")){
					logintag=0;
				}else { logintag=1;}
		}catch (JSONException e) {e.printStackTrace();}return logintag;
	}



	public static int checkDownloadThemeUpdateResult(String newdata,
			ArrayList<String> themeUpdateList) {
		return 0;
	}



	public static int userActionFeedbackResult(String newData,
			int feedbackcode) {
		return 0;
	}

	public static int checkResult(String newData, int resultTag){
	
		return 0;
	}
	
	
	public static int prepareKeyWord(String newData,String[][] keywordList){
		
		return 0;
	}

	public static int checkSetCollectResult(String newData, int resultTag) {
		
		return 0;
	}


}
