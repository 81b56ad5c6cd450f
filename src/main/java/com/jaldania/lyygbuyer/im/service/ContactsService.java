/*
 * Wraps the app's HTTP endpoints for collected mall links, posts, notes, profiles, sharing, chat
 * and update checks as static calls with no fields of their own. Each public method builds a
 * HashMap of fields, often taking the user id from Config.getUserPhone(), and sends it through
 * HttpClient, or through HttpUtils or SocketHttpRequester for the update check and the avatar
 * upload. It then hands the body to one of the private parse helpers, most of which reduce the
 * reply to its "error" field. Many methods catch every exception and return null or a partly
 * filled result. The two share-link lookups and getPersonInfo let exceptions reach the caller.
 * getAllMallInfo is the only method that stores results, through ShopManager.insertIntoShopTable.
 */
package com.jaldania.lyygbuyer.im.service;

import android.content.Context;

import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.SocketHttpRequester;
import com.jaldania.lyygbuyer.im.bean.AvatarInfo;
import com.jaldania.lyygbuyer.im.bean.ClerkNote;
import com.jaldania.lyygbuyer.im.bean.CodeBean;
import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.PersonInfo;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.bean.UpdateApkInfo;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.manager.ShopManager;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.FormFile;
import com.jaldania.lyygbuyer.im.utils.HttpClient;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ContactsService {

	/**
	 * Asks the collect endpoint to save url_collect for userId and returns the server's "error"
	 * field, or a fallback message if that key is absent; any network or parse failure is printed
	 * and yields null.
	 */
	public static String getRQCollectResultInfo(String url_collect, String userId) {
		String url = APIConstants.API_REQUEST_COLLECT;
		
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("url", url_collect);
		param.put("userId", userId);
		
		String result = null;
		String json;
		try {
			json = HttpClient.callAPIByGet(url,param);
			result = parseResultFromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Same request as getRQCollectResultInfo, but returns a CodeBean so the caller also gets
	 * "mallurl"; the result is null only if the request itself throws, since parseResultFromJson_2
	 * never returns null.
	 */
	public static CodeBean getRQCollectResultInfo_2(String url_collect, String userId) {
		String url = APIConstants.API_REQUEST_COLLECT;
		
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("url", url_collect);
		param.put("userId", userId);
		
		CodeBean result = null;
		String json;
		try {
			json = HttpClient.callAPIByGet(url,param);
			result = parseResultFromJson_2(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Same collect request again, returning the raw response body unparsed, or null when the call
	 * throws.
	 */
	public static String getRCMallResultInfo(String url_collect, String userId) {
		String url = APIConstants.API_REQUEST_COLLECT;
		
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("url", url_collect);
		param.put("userId", userId);
		
		String result = null;
		String json;
		try {
			json = HttpClient.callAPIByGet(url,param);
			result = json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Deletes collected entry fid for the stored user. The parse sits outside the try because
	 * parseResultFromJson catches its own errors; a failed request leaves json null and the result
	 * is null.
	 */
	public static String getCollectDeleteResultInfo(String fid) {
		String url = APIConstants.API_RETURN_COLLECT_DELETE_INFO;
		String userId = Config.getUserPhone();
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("userId", userId);
		param.put("fid", fid);
		
		String json = null;
		try {
			json = HttpClient.callAPIByGet(url,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parseResultFromJson(json);
	}
	
	/**
	 * Deletes post pid for the given userId; returns the "error" field, or null on request or
	 * parse failure.
	 */
	public static String getStateDeleteResultInfo(String pid,String userId) {
		String url = APIConstants.API_RETURN_STATE_DELETE_INFO;
		
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("userId", userId);
		param.put("pid", pid);
		
		String json = null;
		try {
			json = HttpClient.callAPIByGet(url,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parseResultFromJson(json);
	}
	
	/**
	 * Sends the pin flag isTop for collected entry fid as the "top" field; result handling matches
	 * getCollectDeleteResultInfo.
	 */
	public static String getMallCollectTop(String isTop,String fid) {
		String url = APIConstants.API_MALL_COLLECT_TOP;
		String userId = Config.getUserPhone();
		
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("userId", userId);
		param.put("fid", fid);
		param.put("top", isTop);
		
		String json = null;
		try {
			json = HttpClient.callAPIByGet(url,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parseResultFromJson(json);
	}
	
	
	/**
	 * Collect request for a URL taken from search results, using the stored phone as userId rather
	 * than a passed one; returns the "error" field or null.
	 */
	public static String getCollectFromSearchList(String url) {
		String Url = APIConstants.API_REQUEST_COLLECT;
		String userId = Config.getUserPhone();
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("userId", userId);
		param.put("url", url);
		
		String json = null;
		try {
			json = HttpClient.callAPIByGet(Url,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parseResultFromJson(json);
	}
	
	/**
	 * Fetches the update descriptor through HttpUtils.getEntity rather than HttpClient and decodes
	 * the whole entity as UTF-8 before parsing. On any failure json stays null, which the parser
	 * turns into a null result.
	 */
	public static UpdateApkInfo getUpdateApkInfo() {
		String Url = APIConstants.UPLOAD_JSON;
		String userId = Config.getUserPhone();
		HashMap<String, String> param = new HashMap<String, String>();
		
		String json = null;
		try {
			HttpEntity httpEntity = HttpUtils.getEntity(0,Url,null);
			byte[] aa = EntityUtils.toByteArray(httpEntity);
			json = new String(aa,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parseUpdateApkResultFromJson(json);
	}
	
	/**
	 * Returns the user's collect list as the raw JSON body, leaving parsing to the caller; null on
	 * failure.
	 */
	public static String getCollectResultInfo(String userId) {
		String url = APIConstants.API_RETURN_COLLECT_LIST;
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("userId", userId);
		
		String json = null;
		try {
			json = HttpClient.callAPIByGet(url,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Looks up the share title, description, thumbnail and link for currentUrl. Request exceptions
	 * propagate; a body that isn't JSON yields null.
	 */
	public static ShareInfo getShareLinKInfo(String currentUrl) throws Exception {
		String ur = APIConstants.API_SHARE_LINK_INFO;
		HashMap<String, String> param = new HashMap<String, String>();
		String userId = Config.getUserPhone();
		
		param.put("userId", userId);
		param.put("url", currentUrl);
		
		String json = HttpClient.callAPIByGet(ur, param);
		
		return  parseShareResultFromJson1(json);
	}

	
	/**
	 * Share info for post pid; unlike getShareLinKInfo it parses with parseShareResultFromJson,
	 * which reads the description from key "descption".
	 */
	public static ShareInfo getPersonShareLinKInfo(String pid,String userId) throws Exception{
		String ur = APIConstants.API_PERSON_SHARE_LINK_INFO;
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("userId", userId);
		param.put("pid", pid);
		String json = HttpClient.callAPIByGet(ur, param);
		return parseShareResultFromJson(json);
	}
	
	/**
	 * Missing keys fall back to versionCode 1, versionName "1.0.0", and null url and hint. A null
	 * or non-JSON body throws inside the JSONObject constructor before the length check, so the
	 * catch returns null.
	 */
	private static UpdateApkInfo parseUpdateApkResultFromJson(String json) {
	
		UpdateApkInfo updateApkInfo=null; //返回结果
		
		try{
				JSONObject jsonObject=new JSONObject(json); //创建JSON节点对象
				
				if ( json.length()>0 && !json.equals(null) ){
					updateApkInfo = new UpdateApkInfo();
					updateApkInfo.setVersionCode(jsonObject.optInt("current", 1));
					updateApkInfo.setVersionName(jsonObject.optString("versionName", "1.0.0"));
					updateApkInfo.setUrl(jsonObject.optString("url", null));
					updateApkInfo.setHint(jsonObject.optString("hint", null));
				}
			}catch(Exception e){
			e.printStackTrace();
		
		}
		return updateApkInfo;
	}
	
	/**
	 * Absent keys become empty strings through optString; the description comes from key
	 * "description".
	 */
	private static ShareInfo parseShareResultFromJson1(String json){
		ShareInfo shareInfo= null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if (json.length()>0 && json!=null ) {
				shareInfo = new ShareInfo();
				shareInfo.setTitle(jsonObject.optString("title"));
				shareInfo.setDecription(jsonObject.optString("description"));
				shareInfo.setThumb(jsonObject.optString("thumb"));
				shareInfo.setUrl(jsonObject.optString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareInfo;
	}

	/**
	 * Identical to parseShareResultFromJson1 except that the description is read from key
	 * "descption".
	 */
	private static ShareInfo parseShareResultFromJson(String json) {
		ShareInfo shareInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if (json.length()>0 && json!=null ) {
				shareInfo = new ShareInfo();
				shareInfo.setTitle(jsonObject.optString("title"));
				shareInfo.setDecription(jsonObject.optString("descption"));
				shareInfo.setThumb(jsonObject.optString("thumb"));
				shareInfo.setUrl(jsonObject.optString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareInfo;
	}
	
	/**
	 * Builds AvatarInfo from the upload response: absent strings become empty, an absent size
	 * becomes 0, and unparseable input gives null.
	 */
	private static AvatarInfo parseUploadAvatarResult(String json) {
		AvatarInfo avatarInfo = null;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (json.length()>0 && json != null ) {
				avatarInfo = new AvatarInfo();
				avatarInfo.setName(jsonObject.optString("name"));
				avatarInfo.setUrl(jsonObject.optString("url"));
				avatarInfo.setOriginalName(jsonObject.optString("originalName"));
				avatarInfo.setState(jsonObject.optString("state"));
				avatarInfo.setSize(jsonObject.optInt("size"));
				avatarInfo.setType(jsonObject.optString("type"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return avatarInfo;
	}
	
	/**
	 * Always returns a CodeBean: error defaults to a fixed fallback message and mallurl to an
	 * empty string; if the body can't be parsed, both setters are skipped and the fields stay
	 * unset.
	 */
	private static CodeBean parseResultFromJson_2(String json){
		CodeBean code = new CodeBean();
		try{
			JSONObject jsonObject = new JSONObject(json);
			
			String api_code = jsonObject.optString("error", "操作失败，请重试！");
			String api_url = jsonObject.optString("mallurl", "");
			code.setError(api_code);
			code.setMallurl(api_url);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Shared by most methods: returns the "error" field, a fixed fallback message when the key is
	 * absent, or null when the body is null or not a JSON object.
	 */
	private static String parseResultFromJson(String json){
		String api_code = null;
		try{
			JSONObject jsonObject = new JSONObject(json);
			
			api_code = jsonObject.optString("error", "操作失败，请重试！");
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return api_code;
	}
	
	/**
	 * Returns "optId" only when "error" equals "success"; any other status, or a parse failure,
	 * gives null, and exceptions are dropped without printing.
	 */
	private static String parseResultFromDiggOrComment(String json) {
		String pid = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if ( "success".equals(jsonObject.optString("error"))) {
				pid = jsonObject.optString("optId");
			}
			
		} catch (Exception e) {
			e.getStackTrace();
		}
		return pid;
	}

	/**
	 * personInfo is created before the fields are read, so an exception part-way, such as a
	 * missing "filePath" (getString throws) or a bad substring, returns an object filled up to
	 * that point. Null input throws on json.length() and yields null.
	 */
	private static PersonInfo parsePersonInfo(String json) {
		PersonInfo personInfo = null;
		
		try {
			if (json.length()>0 && json != null) {
				personInfo = new PersonInfo();
				
				JSONObject jsonObject = new JSONObject(json);
				
				personInfo.setNick(jsonObject.optString("nick"));
				personInfo.setUserId(jsonObject.optString("userId"));
				personInfo.setCanvas(jsonObject.optString("canvas"));
				personInfo.setBg(jsonObject.optString("bg"));
				personInfo.setSex(jsonObject.optInt("gender"));
				personInfo.setBirth(jsonObject.optString("birthDate"));
				personInfo.setOcc(jsonObject.optInt("occ"));
				personInfo.setUserSign(jsonObject.optString("signature"));
				String upload = jsonObject.optString("uploadPath");
				// Keeps everything up to and including the last slash: "a/b/c.jpg" becomes "a/b/".
				// With no slash, lastIndexOf gives -1 and the result is empty.
				upload = upload.substring(0, upload.lastIndexOf("/")+1);
				personInfo.setUploadPath(upload);
				personInfo.setIs_share(jsonObject.optInt("is_share"));
				String download = jsonObject.getString("filePath");
				// Cuts two characters past the last 'p': in "ab/up/x" the last 'p' is at index 4,
				// so the result is "ab/up/". With no 'p' only the first character remains, and a
				// 'p' as the last character makes the end index exceed the length and throws.
				download = download.substring(0, download.lastIndexOf("p")+2);
				personInfo.setFilePath(download);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return personInfo;
	}
	
	/**
	 * Triggers sending a verification code and reports a fixed success message whenever
	 * callAPIByGet2 returns normally, whatever the response; it returns null if the call throws.
	 */
	public static String getCheckCodeResultInfo(String userId) throws Exception {
		String url = APIConstants.API_CHECK_CODE_RESULT_INFO;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		String json = null;
		try {
			HttpClient.callAPIByGet2(url, param);
			return "发送成功！";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Drops the first and last characters of the body before parsing, so "[{"nick":"a"}]" becomes
	 * "{"nick":"a"}". A body shorter than two characters makes substring throw, and that exception
	 * reaches the caller along with request errors.
	 */
	public static PersonInfo getPersonInfo(String phone) throws Exception {
		String url = APIConstants.API_PERSON_INFO;
		String userId = phone;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		String json = HttpClient.callAPIByGet(url, param);
		return parsePersonInfo(json.substring(1,json.length()-1));
	}
	
	/**
	 * Resets the password with a verification code through callAPIByPost2; returns the "error"
	 * field, or null on failure.
	 */
	public static String getResetPwdResultInfo(String userId,String password,String code) throws Exception {
		String url = APIConstants.API_PASSWORD_RESET;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("code", code);
		param.put("password", password);
		param.put("userId", userId);
		String json = null;
		try {
			json = HttpClient.callAPIByPost2(url, param);
			json = parseResultFromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * paramMap is sent as the query unchanged, so the caller supplies every field, including
	 * userId.
	 */
	public static String getUpdatePersonResultInfo(HashMap<String, String> paramMap) throws Exception {
		String url = APIConstants.API_UPDATE_PERSON_INFO;
		String json = null;
		
		try {
			json = HttpClient.callAPIByGet(url, paramMap);
			json = parseResultFromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Uploads the avatar as a multipart post with the userId and p=1 form fields; a failed upload
	 * leaves json null and returns null.
	 */
	public static AvatarInfo setUpLoadAvatar(FormFile fromFile) {
		String url = APIConstants.API_UPLOAD_PERSON_AVATAR;
		
		HashMap<String , String> paramMap = new HashMap<String , String>();
		
		paramMap.put("userId", Config.getUserPhone());
		paramMap.put("p", "1");
		
		String json = null;
		try {
			json = SocketHttpRequester.post(url, paramMap, fromFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseUploadAvatarResult(json);
	}

	/**
	 * Publishes a post: title goes as "desc", photo as "pic" and compId as "isTemp". Returns the
	 * "error" field. If the request throws, the empty initial string is returned, and an
	 * unparseable body gives null. Exceptions here are not printed.
	 */
	public static String savePersonNewState(String title,String photo,String compId){
		
		String json = "";
		
		String serverUrl =APIConstants.API_SAVE_PERSON_NEW_STATE;
		
		String userId = Config.getUserPhone();

		HashMap<String , String> parampMap = new HashMap<String , String>();
		
		parampMap.put("userId", userId);
		parampMap.put("isTemp", compId);
		parampMap.put("pic", photo);
		parampMap.put("desc", title);
		HashMap<String, String> parameters = new HashMap<String,String>();
		
		parameters.put("title", title);
		parameters.put("photo", photo);
		parameters.put("userId", userId);
		parameters.put("compId", compId);
		
		try {
			json = HttpClient.callAPIByPost(serverUrl, parampMap);
			json = parseResultFromJson(json);
		} catch (Exception e) {
			e.getStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Posts the caller's ready-made params string and returns the new operation id from
	 * parseResultFromDiggOrComment; a failed request leaves json empty, which fails to parse and
	 * gives null.
	 */
	public static String getDiggOrCommentResult( String StrDigg) {
		
		String url = APIConstants.API_DIDD_ORCOMMENT_STATE;
		
		HashMap<String ,String > parampMap = new HashMap<String, String>();
		
		parampMap.put("params", StrDigg);
		
		String json = "";
		
		try {
			json = HttpClient.callAPIByPost(url, parampMap);
		} catch (Exception e) {
			e.getStackTrace();
		}
		return parseResultFromDiggOrComment(json);
	}
	
	
	/**
	 * Cancels a like or comment by GET with the same params format, returning the "error" field or
	 * null.
	 */
	public static String getCancelDiggOrCommentResult (String StrDigg) {
			
		String url = APIConstants.API_CANCEL_DIDD_OR_COMMENT_STATE;
		
		HashMap<String ,String > parampMap = new HashMap<String, String>();
		
		parampMap.put("params", StrDigg);
		
		String json = "";
		
		try {
			json = HttpClient.callAPIByGet(url, parampMap);
		} catch (Exception e) {
			e.getStackTrace();
		}
		return parseResultFromJson(json);
	}
	
	/**
	 * Builds the params JSON by hand. Only the message passes through JSONObject.quote, which adds
	 * quotes and escapes characters such as quotes and newlines; the ids go in verbatim and
	 * msgType goes in as a bare number. So ("a","b","c",1,"hi") gives
	 * {"from":"a","to":"b","toType":"c","msgType":1,"message":"hi"}.
	 */
	public static String getSendChatMsgInfo(String fromId,String toId,String companyId,int msgType,String messages) {
		String url = APIConstants.API_SEND_CHAT_MSG;
		String json = "";
		HashMap<String, String> MapParams = new HashMap<String, String>();
		MapParams.put("params", "{\"from\":\""+fromId+"\",\"to\":\""+toId+"\",\"toType\":\""+companyId+"\",\"msgType\":"+msgType+",\"message\":"+JSONObject.quote(messages)+"}");
		try {
			json = HttpClient.callAPIByPost(url, MapParams);
			json = parseResultFromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Deletes note pid for the stored user by POST; returns the "error" field or null.
	 */
	public static String getDelNoteResult(String pid) {
		
		String url = APIConstants.API_DELETE_NOTE;
		
		String userId = Config.getUserPhone();
		
		String json = "";
		
		HashMap<String, String> MapParams = new HashMap<String, String>();
		
		MapParams.put("pid", pid);
		MapParams.put("userId", userId);
		
		try {
			json = HttpClient.callAPIByPost(url, MapParams);
			json = parseResultFromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
		
	}
	
	/**
	 * Fetches note pid for editing and lets JSONParser.paresEditNoteItem build the list with user
	 * and context; null on any failure.
	 */
	public static ArrayList<ClerkNote> getPushResult(int pid, User user, Context context) {
		
		String userId = Config.getUserPhone();
		
		ArrayList<ClerkNote> clerkNotes = null;
		
		String url = APIConstants.API_PUSH_NOE_NOTE_TO_EDIT;
		
		HashMap<String, String> MapParams = new HashMap<String, String>();
		
		MapParams.put("pid", pid+"");
		MapParams.put("userId", userId);
		
		try {
			
			String json = HttpClient.callAPIByGet(url, MapParams);
			
			clerkNotes = JSONParser.paresEditNoteItem(json, user, context);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  clerkNotes;
	}
	
	/**
	 * Fetches one page of the shop list, sending userId, current (page) and size, and inserts its
	 * entries into the local table before deciding whether to continue. Recursion ends on a page
	 * with fewer than 20 entries or on any exception, which is printed. The method returns true
	 * whether or not any page loaded.
	 */
	public static boolean getAllMallInfo(int size,int startq,int all,int page) {
		String url = APIConstants.API_SHOP_LIST;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", Config.getUserPhone());
		hashMap.put("current", page+"");
		hashMap.put("size", size+"");
		try {
			String json = HttpClient.callAPIByGet(url,hashMap);
			JSONObject obj = new JSONObject(json);
			int pageSize = obj.optInt("pageSize");
			int start = obj.optInt("start");
			int total = obj.optInt("total");
			int currentpage = obj.optInt("currentPageNum");
			ArrayList<CollectInfo> collect = JSONParser.parseCollect(obj.getJSONArray("data"),false);
			ShopManager.insertIntoShopTable(collect);
			// a full page means more entries may follow; fetch the next page
			if(collect.size()>=20){
				// Either branch requests page currentPageNum+1 with size 20; if pages return 20,
				// 20 and then 5 entries, the third call inserts its 5 and stops.
				if(total-(currentpage*20)<=20){
					getAllMallInfo(20,0,total,currentpage+1);
				}else{
					getAllMallInfo(20,0,total,currentpage+1);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Submits post pid to company compid. params is a JSON string with numeric pid and compId and
	 * a quoted userId: pid 5, compid 2 and user "u" give {"pid":5,"compId":2,"userId": "u"}.
	 * Returns the "error" field or null.
	 */
	public static String getTougaoResult(int pid,int compid) {
		String json = "";
		
		String userId = Config.getUserPhone();
		
		String url = APIConstants.API_NOTE_ISSUE;
		
		HashMap<String, String> MapParams = new HashMap<String, String>();
		
		MapParams.put("params", "{\"pid\":"+pid+",\"compId\":"+compid+",\"userId\": \""+userId+"\"}");
		
		
		try {
			json = HttpClient.callAPIByGet(url, MapParams);
			json = parseResultFromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
		
	}
	
	/**
	 * Reports a share of post pid; the response is ignored and errors are only printed.
	 */
	public static void getWXResult(int pid){
		String url = APIConstants.API_SHARE_SUCCESS;
		HashMap<String, String> MapParams = new HashMap<String, String>();
		MapParams.put("params", "{\"pid\":"+pid+"}");
		try {
			HttpClient.callAPIByGet(url, MapParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends status 0 for post pid; like getWXResult, it ignores the response.
	 */
	public static void getRectipt(int pid){
		String url = APIConstants.API_REFECTED_TOUGAO;
		HashMap<String, String> MapParams = new HashMap<String, String>();
		MapParams.put("params", "{\"pid\":"+pid+",\"status\":0}");
		try {
			HttpClient.callAPIByGet(url, MapParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
