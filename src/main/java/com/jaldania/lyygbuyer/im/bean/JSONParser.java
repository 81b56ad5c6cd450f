/*
 * Turns JSON from server responses and push messages into the app's bean objects. Each method
 * builds fresh objects from its input and returns them. Several stamp the current user's phone
 * from Config.getUserPhone() onto the result as an owner key. parseState hands its nested arrays
 * to parseOpThumb and parseOpComment. paresEditNoteItem relies on parserTableDate, parserAudioDate
 * and pareProductInfo, and it also starts network lookups. Failure handling differs by method:
 * some throw, some skip a bad element and keep going, and some return null, an empty list or a
 * partial list.
 */
package com.jaldania.lyygbuyer.im.bean;

import android.content.Context;

import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.HttpClient;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * Every element must be a JSON object, or getJSONObject throws and the exception leaves the
	 * method with nothing returned. Numeric keys that are missing become -1 so that callers can
	 * tell them apart from a real 0.
	 */
	public static ArrayList<CollectInfo> parseCollect(JSONArray ary, boolean isRecommend) throws Exception {
		ToastUtil.showSystem(ary.toString());
		ArrayList<CollectInfo> collect = new ArrayList<CollectInfo>();
		for (int i = 0; i < ary.length(); i++) {

			// 提取json对象  
			JSONObject res = (JSONObject) ary.getJSONObject(i);

			// 提取信息  
			CollectInfo c = new CollectInfo();
			// isNull is also true for an explicit JSON null, so the setter is skipped and the bean
			// keeps whatever its field already holds. The other guarded fields below use the same
			// pattern.
			if (!res.isNull("favorite")) {
				c.setFavorite(res.optInt("favorite"));
			}
			{
				c.setFanum(res.optInt("fanum", -1));
				if (!res.isNull("istop"))
					c.setIstop(res.optInt("istop", 0));
				c.setViews(res.optInt("views", -1));
				c.setWxnum(res.optInt("wxnum", -1));

				if (!res.isNull("fid"))
					c.setFid(res.optLong("fid", -1));
				c.setTime(res.optLong("time", -1));
				c.setMallid(res.optLong("mallid", -1));
				c.setCompid(res.optLong("compid", -1));
				if (!res.isNull("creator")) {
					c.setCreator(res.optString("creator", "空"));
				}
				c.setDsp(res.optString("dsp", "空"));
				c.setExttime(res.optString("exttime", ""));
				// optInt has no fallback here, so a missing or non-numeric approvetype becomes 0
				// rather than -1.
				c.setApprovetype(res.optInt("approvetype"));
				if (!res.isNull("img")) {
					c.setImg(res.optString("img", "空"));
				}
				if (!res.isNull("mobile"))
					c.setMobile(res.optString("mobile", ""));
				if (!res.isNull("snick")) {
					c.setSnick(res.optString("snick", "空"));
				}
				if (!res.isNull("maxcommission"))
					c.setMaxcommission(res.optInt("maxcommission", 0));
				if (!res.isNull("credits"))
					c.setCredits(res.optInt("credits", 0));
				// The flag is copied straight from the isRecommend argument. The same parser
				// therefore serves both recommended and ordinary lists.
				if (isRecommend)
					c.setIsRecommend(true);
				else
					c.setIsRecommend(false);

				c.setTitle(res.optString("title", "空"));
				c.setMallurl((res.optString("mallurl", "")));
				c.setMallthumb((res.optString("mallthumb", "")));

				// The object is added only after all fields are set. Any exception above aborts
				// the whole call, not just this element.
				collect.add(c);
			}
		}
		return collect;
	}

	//解析搜索结果
	public static ArrayList<CollectInfo> parseSearch(JSONArray ary) throws Exception {
		// Reads the same fields as parseCollect and also assid, but never sets the recommend flag.
		// An exception on any element aborts the whole list.
		ArrayList<CollectInfo> collect = new ArrayList<CollectInfo>();
		for (int i = 0; i < ary.length(); i++) {

			// 提取json对象  
			JSONObject res = (JSONObject) ary.getJSONObject(i);

			// 提取信息  
			CollectInfo c = new CollectInfo();
			if (!res.isNull("favorite")) {
				c.setFavorite(res.optInt("favorite"));
			}

			c.setFanum(res.optInt("fanum", -1));
			if (!res.isNull("istop"))
				c.setIstop(res.optInt("istop", 0));
			c.setViews(res.optInt("views", -1));
			c.setWxnum(res.optInt("wxnum", -1));
			// assid uses -1 for a missing value, the same convention as fanum and views.
			c.setAssid(res.optInt("assid", -1));
			c.setWxnum(res.optInt("wxnum", -1));
			if (!res.isNull("fid"))
				c.setFid(res.optLong("fid", -1));
			c.setTime(res.optLong("time", -1));
			c.setMallid(res.optLong("mallid", -1));
			c.setCompid(res.optLong("compid", -1));
			c.setApprovetype(res.optInt("approvetype"));
			if (!res.isNull("creator")) {
				c.setCreator(res.optString("creator", "空"));
			}
			c.setDsp(res.optString("dsp", "空"));
			c.setExttime(res.optString("exttime", ""));
			if (!res.isNull("img")) {
				c.setImg(res.optString("img", "空"));
			}
			if (!res.isNull("mobile"))
				c.setMobile(res.optString("mobile", ""));
			if (!res.isNull("snick")) {
				c.setSnick(res.optString("snick", "空"));
			}
			if (!res.isNull("maxcommission"))
				c.setMaxcommission(res.optInt("maxcommission", 0));
			if (!res.isNull("credits"))
				c.setCredits(res.optInt("credits", 0));
			c.setTitle(res.optString("title", "空"));
			c.setMallurl((res.optString("mallurl", "")));
			c.setMallthumb((res.optString("mallthumb", "")));
			collect.add(c);
		}
		return collect;
	}

	//解析关注状态附带的信息
	public static ArrayList<StateInfo> parseState(JSONArray ary) throws Exception {
		// Uses the strict getters, so a missing or mistyped key throws JSONException. The
		// exception propagates, and no partial list is returned.
		ArrayList<StateInfo> collect = new ArrayList<StateInfo>();
		for (int i = 0; i < ary.length(); i++) {
			// 提取json对象  
			JSONObject res = (JSONObject) ary.getJSONObject(i);
			StateInfo s = new StateInfo();
			int pid = res.getInt("pid");
			s.setPid(res.getInt("pid"));
			// The current user's phone is recorded as the store owner of each state entry.
			s.setStateStoreId(Config.getUserPhone());
			s.setTitle(res.getString("title"));
			s.setDsp(res.getString("dsp"));
			s.setThumb(res.getString("thumb"));
			s.setIstemp(res.getInt("istemp"));
			s.setTime(res.getString("time"));
			s.setExttime(res.getString("exttime"));
			s.setFormatTime(res.getString("formatTime"));
			s.setUserid(res.getString("userid"));
			s.setNick(res.getString("nick"));
			s.setPortrait(res.getString("portrait"));
			s.setPageURL(res.getString("pageURL"));
			s.setPortraitURL(res.getString("portraitURL"));
			s.setAuditstatus(res.getInt("auditstatus"));
			s.setIssue(res.getInt("issue"));
			s.setPagetype(res.getInt("pagetype"));
			// Both optThumb and optComment arrays are required. Each nested entry receives this
			// post's pid and the user's phone so that it can be linked back to the parent
			// StateInfo.
			JSONArray aryThumb = res.getJSONArray("optThumb");
			ArrayList<OptComment> optThumbs = parseOpThumb(aryThumb, Config.getUserPhone(), pid);
			s.setmOptThumb(optThumbs);
			JSONArray aryComment = res.getJSONArray("optComment");
			ArrayList<OptComment> comments = parseOpComment(aryComment, Config.getUserPhone(), pid);
			s.setmOptComment(comments);
			collect.add(s);
		}
		return collect;
	}

	//解析微信支付信息
	public static WxPayInfo parseWxPayInfo(String json) {
		WxPayInfo wxPayInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			wxPayInfo = new WxPayInfo();
			wxPayInfo.setUrl(jsonObject.optString("url"));
			// The JSON key is "description", while the setter name is spelled setDecription.
			wxPayInfo.setDecription(jsonObject.optString("description"));
			wxPayInfo.setTitle(jsonObject.optString("title"));
			wxPayInfo.setThumb(jsonObject.optString("thumb"));
			wxPayInfo.setType(jsonObject.optInt("type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wxPayInfo;
	}

	//获取订单信息
	public static WxPayBean getWxPay(String json) {
		// Returns null when the JSON cannot be parsed. Otherwise every field is read as a string,
		// with "" for a missing key, so that it can be passed on unchanged.
		WxPayBean payBean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			payBean = new WxPayBean();
			payBean.setAppid(jsonObject.optString("appid"));
			payBean.setNoncestr(jsonObject.optString("noncestr"));
			// The JSON key "package" maps to setPackages.
			payBean.setPackages(jsonObject.optString("package"));
			payBean.setPartnerid(jsonObject.optString("partnerid"));
			payBean.setPrepayid(jsonObject.optString("prepayid"));
			payBean.setSign(jsonObject.optString("sign"));
			payBean.setTimestamp(jsonObject.optString("timestamp"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payBean;
	}

	//	解析 点赞
	public static ArrayList<OptComment> parseOpThumb
	(JSONArray ary, String userPhone, int Pid) throws Exception {
		// Thumbs and comments share the OptComment type. Type 0 marks a thumb here, and
		// parseOpComment uses 1. Missing optid, userid or nick throws to the caller.
		ArrayList<OptComment> optThumbs = new ArrayList<>();
		for (int i = 0; i < ary.length(); i++) {
			OptComment optThumb = new OptComment();
			JSONObject jsonObject = ary.getJSONObject(i);
			optThumb.setPid(Pid);
			optThumb.setType(0);
			optThumb.setCommentStoreId(userPhone);
			// The JSON key is "optid", but the setter is setOpid.
			optThumb.setOpid(jsonObject.getString("optid"));
			optThumb.setOuserid(jsonObject.getString("userid"));
			optThumb.setOnick(jsonObject.getString("nick"));
			optThumbs.add(optThumb);
		}
		return optThumbs;
	}

	//解析评论
	public static ArrayList<OptComment> parseOpComment
	(JSONArray ary, String userPhone, int Pid) throws Exception {
		// Type 1 marks these entries as comments. touser and message are required, while nick and
		// tonick are optional.
		ArrayList<OptComment> comments = new ArrayList<>();
		for (int i = 0; i < ary.length(); i++) {
			OptComment optComment = new OptComment();
			JSONObject jsonObject = ary.getJSONObject(i);
			optComment.setPid(Pid);
			optComment.setType(1);
			optComment.setCommentStoreId(userPhone);
			optComment.setOpid(jsonObject.getString("optid"));
			optComment.setOuserid(jsonObject.getString("userid"));
			// When nick is absent, a fixed default label is used instead of throwing.
			optComment.setOnick(jsonObject.optString("nick", "微商01"));
			optComment.setOtouser(jsonObject.getString("touser"));
			optComment.setOmessage(jsonObject.getString("message"));
			// tonick is set only when present and non-null, so comments without a reply target
			// leave it unset.
			if (!jsonObject.isNull("tonick"))
				optComment.setOtonick(jsonObject.optString("tonick", "微商01"));
			comments.add(optComment);
		}
		return comments;
	}


	//解析推荐的信息
	public static ArrayList<Recommend> parseReCommendJsonString
	(JSONArray ary) {
		// The try sits inside the loop. An element with a missing required key is logged and
		// dropped, and the rest are still parsed and returned.
		ArrayList<Recommend> recommends = new ArrayList<>();
		for (int i = 0; i < ary.length(); i++) {
			Recommend recommend = new Recommend();
			try {
				// 提取json对象  
				JSONObject res = (JSONObject) ary.getJSONObject(i);
				recommend.setMallid(res.getLong("mallid"));
				recommend.setTitle(res.getString("title"));
				recommend.setDsp(res.getString("dsp"));
				recommend.setMallthumb(res.getString("mallthumb"));
				recommend.setMallurl(res.getString("mallurl"));
				recommend.setCompid(res.getLong("compid"));
				recommend.setTime(res.getString("time"));
				recommend.setExttime(res.getString("exttime"));
				recommend.setViews(res.getInt("views"));
				recommend.setWxnum(res.getInt("wxnum"));
				recommend.setCredits(res.getInt("credits"));
				recommend.setFanum(res.getInt("fanum"));
				// maxcommission and favorite are optional, so a null or missing value leaves the
				// Recommend default in place.
				if (!res.isNull("maxcommission"))
					recommend.setMaxcommission(res.getInt("maxcommission"));
				if (!res.isNull("favorite"))
					recommend.setFavorite(res.getInt("favorite"));
				recommends.add(recommend);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recommends;
	}

	//	解析JSON数据 为 pushOpt对象集合
	public static ArrayList<PushOpt> parsePushOpt(JSONObject jsonObject) {
		// Parses a single push object but returns it inside a list. Any failure yields an empty
		// list instead of an exception.
		ArrayList<PushOpt> pushOptArrayList = new ArrayList<>();
		try {
			PushOpt pushOpt = new PushOpt();
			pushOpt.setOptType(jsonObject.getInt("optType"));
			pushOpt.setApprove(jsonObject.getInt("approve"));
			pushOpt.setOptPid(jsonObject.getLong("pid"));
			pushOpt.setOptFromId(jsonObject.getString("userId"));
			pushOpt.setOptId(jsonObject.getString("optId"));
			pushOpt.setOptNick(jsonObject.getString("nick"));
			pushOpt.setOptPortrait(jsonObject.getString("portrait"));
			// When createTime is missing or null, the string from TimeUtils.FormatTimeString_2()
			// is used as the formatted time.
			if (jsonObject.isNull("createTime"))
				pushOpt.setOptFormatTime(TimeUtils.FormatTimeString_2());
			else
				pushOpt.setOptFormatTime(jsonObject.getString("createTime"));

			//判断title是否为空
			if (!jsonObject.isNull("title")) {
				pushOpt.setOptTitle(jsonObject.getString("title"));
			} else {
				pushOpt.setOptTitle("");
			}

			// message is left unset when absent, unlike title.
			if (!jsonObject.isNull("message")) {
				pushOpt.setOptMessage(jsonObject.getString("message"));
			}
			// Every parsed push starts as unread, with the UEPM and withdraw flags cleared.
			pushOpt.setOptReadState(false);
			pushOpt.setOptUEPMFlag(false);
			pushOpt.setOptWithDrawFlag(false);
			pushOpt.setUserPhone(Config.getUserPhone());
			pushOptArrayList.add(pushOpt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushOptArrayList;
	}


	//推荐好友信息
	public static List<FriendPostBean> parseFriendPost(JSONObject jsonObject) {
		// Every field is optional. The list normally holds exactly one bean, and it is empty only
		// if a getter throws, for example getInt on a non-numeric compId.
		List<FriendPostBean> friendPostBeen = new ArrayList<>();
		try{
			FriendPostBean postBean = new FriendPostBean();
			if(!jsonObject.isNull("nick")){
				postBean.setNick(jsonObject.getString("nick"));
			}
			if(!jsonObject.isNull("userId")){
				postBean.setUserid(jsonObject.getString("userId"));
			}
			if(!jsonObject.isNull("remark")){
				postBean.setRemark(jsonObject.getString("remark"));
			}
			if(!jsonObject.isNull("compId")){
				postBean.setCompid(jsonObject.getInt("compId"));
			}
			if(!jsonObject.isNull("portrait")){
				postBean.setPortrait(jsonObject.getString("portrait"));
			}
			if(!jsonObject.isNull("approve")){
				postBean.setApprove(jsonObject.getInt("approve"));
			}
			// Stamps the logged-in user's phone so that the record can be filtered per account.
			postBean.setLogin_userid(Config.getUserPhone());
			friendPostBeen.add(postBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendPostBeen;
	}


	//	JSONObject 反序列化  获取 chat 消息
	public static ArrayList<PushChat> parsePushChatFormJson(JSONObject jsonObject1) {
		// All of nick, compId, userId, portrait, approve, contactType, message, createTime and
		// category are required. A missing one is caught below and gives an empty list.
		ArrayList<PushChat> pushChats = new ArrayList<>();
		Random random = new Random();
		try {
			String chat_nick = jsonObject1.getString("nick");
			String company_id = jsonObject1.getString("compId");
			String chat_from_id = jsonObject1.getString("userId");
			String chat_portrait = jsonObject1.getString("portrait");
			int approve = jsonObject1.getInt("approve");
			int contacttype = jsonObject1.getInt("contactType");
			PushChat pushChat = new PushChat();
			String message = jsonObject1.getString("message");
			pushChat.setChatNick(chat_nick);
			pushChat.setSendSuccess(true);
			// Incoming chat: the receiver is the current user, and isComMsg marks the message as
			// coming from the other side.
			pushChat.setChatToid(Config.getUserPhone());
			pushChat.setChatCompanyId(company_id);
			pushChat.setChatFromMsgId(chat_from_id);
			// A portrait without the substring "http" is treated as relative and prefixed with
			// API_AVATAR. For example, "a.png" becomes API_AVATAR + "a.png", while a full URL is
			// kept as is.
			if (!chat_portrait.contains("http")) {
				chat_portrait = APIConstants.API_AVATAR + chat_portrait;
			}
			pushChat.setChatPortrait(chat_portrait);
			pushChat.setApprove(approve);
			pushChat.setChatReadState(false);
			pushChat.setIsComMsg(true);
			pushChat.setIsRemind(true);
			pushChat.setContacttype(contacttype);
			pushChat.setUserPhone(Config.getUserPhone());

			pushChat.setChatMessage(message);
			String formatStr = jsonObject1.getString("createTime");
			pushChat.setChatFormatTime(formatStr);
			pushChat.setChatMsgAlert(true);
			// The local key joins createTime, "WZB" and a random number from 0 to 999. For
			// example, createTime "t1" with a random value of 42 gives "t1WZB42". Two messages
			// with the same createTime get distinct keys only if their random values differ.
			pushChat.setChatMsgKey(formatStr + "WZB" + random.nextInt(1000));


			int type = jsonObject1.getInt("category");

			// A category not listed below leaves the message type and status unset, but the chat
			// is still added to the list.
			switch (type) {

				// For categories 1 to 3, the message text is the remote file path, and status 2 is
				// used. Text, category 7 and mall messages use status 1.
				case 1:
					pushChat.setChatFileRemotePath(pushChat.getChatMessage());
					pushChat.setChatMsgType(type);
					pushChat.setStatus(2);
					break;

				case 2:
					pushChat.setChatFileRemotePath(pushChat.getChatMessage());
					pushChat.setChatMsgType(type);
					//这里假的时间
					pushChat.setChatFileRecordTime(2);
					pushChat.setStatus(2);
					break;

				case 3:
					pushChat.setChatFileRemotePath(pushChat.getChatMessage());
					pushChat.setChatMsgType(type);
					//这里假的时间
					pushChat.setChatFileRecordTime(5);
					pushChat.setStatus(2);
					break;

				case 7:
					pushChat.setChatMsgType(type);
					pushChat.setStatus(1);
					break;

				//文字
				case 0:
					pushChat.setChatMsgType(type);
					pushChat.setStatus(1);
					break;

				//商城和商品
				case 9:
					pushChat.setChatMsgType(type);
					pushChat.setStatus(1);
					if (new JSONObject(message).getString("type").equals("shop")) {
						pushChat.setMallType(String.valueOf(0));
					} else {
						pushChat.setMallType(String.valueOf(1));
					}
					pushChat.setMallData(message);
					break;
			}
			pushChats.add(pushChat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushChats;
	}


	/**
	 * Never throws. Every field falls back to "" through optString.
	 */
	public static LoginInfo parseLoginJson(JSONObject jsonLogin) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setClient_ext(jsonLogin.optString("client_ext", ""));
		// The client_ext value "1_WZB_abc" splits into ["1", "abc"], giving phone type "1" and
		// udid "abc". An empty client_ext splits into [""], which leaves the type as "" and the
		// udid as "".
		String[] wzb_s = loginInfo.getClient_ext().split("_WZB_");
		String type = wzb_s[0];
		// client_ext may be missing or lack the separator
		String token = wzb_s.length > 1 ? wzb_s[1] : "";
		// Only the exact type "1" selects the first label. Any other value, including "", selects
		// the second.
		loginInfo.setPhoneType(type.equals("1") ? "安卓机" : "苹果机");
		loginInfo.setUdid(token);
		loginInfo.setLogin_time(jsonLogin.optString("login_time", ""));
		loginInfo.setLogoff_msg(jsonLogin.optString("logoff_msg", ""));
		return loginInfo;
	}


	/**
	 * Each element is parsed in its own try, so an element missing a required key is skipped and
	 * the others are still returned.
	 */
	public static ArrayList<ShareMoney> parseShareMoney(JSONArray array) {
		ArrayList<ShareMoney> shareMoneys = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			try {
				ShareMoney shareMoney = new ShareMoney();
				JSONObject jsonObject = array.getJSONObject(i);
				shareMoney.setIssue(jsonObject.getInt("issue"));
				shareMoney.setExttime(jsonObject.getString("exttime"));
				shareMoney.setUrl(jsonObject.getString("url"));
				// Local status is fixed at 2 for every entry that comes from the server.
				shareMoney.setLocalstatus(2);
				shareMoney.setTitle(jsonObject.getString("title"));
				shareMoney.setThumb(jsonObject.getString("thumb"));
				shareMoney.setUserid(jsonObject.getString("userid"));
				shareMoney.setPid(jsonObject.getInt("pid"));
				shareMoney.setReadnum(jsonObject.getInt("readnum"));
				shareMoney.setWxsharenum(jsonObject.getInt("wxsharenum"));
				shareMoney.setPagetype(jsonObject.getInt("pagetype"));
				shareMoney.setAuditstatus(jsonObject.getInt("auditstatus"));
				shareMoneys.add(shareMoney);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shareMoneys;
	}

	//将最新的状态信息转化成数据对象
	public static ArrayList<ClerkInfo> parseClerInfo(JSONArray array) {
		// Bad elements are skipped one at a time. Only JSONException is caught, so other runtime
		// exceptions propagate.
		ArrayList<ClerkInfo> clerkInfos = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			try {
				ClerkInfo clerkInfo = new ClerkInfo();
				JSONObject jsonObject = array.getJSONObject(i);
				clerkInfo.setTitle(jsonObject.getString("title"));
				clerkInfo.setPid(jsonObject.getInt("pid"));
				String thumb = jsonObject.getString("thumb");
				// Strips any query string from the thumb URL. For example, "x.jpg?w=100" becomes
				// "x.jpg", and a URL without "?" is kept unchanged.
				int end = thumb.indexOf("?");
				if (end != -1) {
					thumb = thumb.substring(0, end);
				}
				clerkInfo.setThumb(thumb);
				// Every entry parsed here gets state 2.
				clerkInfo.setState(2);
				clerkInfo.setExttime(jsonObject.getString("exttime"));
				clerkInfo.setReadnum(jsonObject.getInt("readnum"));
				clerkInfo.setWxsharenum(jsonObject.getInt("wxsharenum"));
				clerkInfo.setUrl(jsonObject.getString("url"));
				clerkInfo.setAuditstatus(jsonObject.getInt("auditstatus"));
				clerkInfo.setDraft(jsonObject.getInt("draft"));
				// rejectmsg is optional and only set when present and non-null.
				if (!jsonObject.isNull("rejectmsg"))
					clerkInfo.setRejectmsg(jsonObject.getString("rejectmsg"));
				clerkInfo.setIssue(jsonObject.getInt("issue"));
				clerkInfo.setUserid(jsonObject.getString("userid"));
				clerkInfos.add(clerkInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return clerkInfos;
	}

	/**
	 * Being static synchronized, the method holds the class lock, so concurrent calls run one at a
	 * time, including the blocking HTTP call in case 3. title, userid, imgPath, exttime, pid and
	 * cont are required top-level keys.
	 */
	public synchronized static ArrayList<ClerkNote> paresEditNoteItem(String json,
			final com.jaldania.lyygbuyer.im.internet.User user, final Context context) {
		final ArrayList<ClerkNote> clerkNotes = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			ToastUtil.showSystem(jsonObject.toString());
			final String title = jsonObject.getString("title");
			final String userid = jsonObject.getString("userid");
			final String imgPath = jsonObject.getString("imgPath");
			final String exttime = jsonObject.getString("exttime");
			final int pid = jsonObject.getInt("pid");

			String cont = jsonObject.getString("cont");
			// cont is a string that holds a JSON array, so it is parsed a second time here.
			JSONArray array = new JSONArray(cont);
			for (int i = 0; i < array.length(); i++) {
				final ClerkNote clerkNote = new ClerkNote();
				clerkNote.setImgPath(imgPath);
				clerkNote.setIsNewCreat(false);
				clerkNote.setExttime(exttime);
				JSONObject jsonObject1 = array.getJSONObject(i);
				// The item type selects which fields are read. A type outside 0 to 7 creates a
				// note that is never added, so that item is dropped.
				int type = jsonObject1.getInt("type");

				clerkNote.setTitle(title);
				clerkNote.setPid(pid);
				clerkNote.setUserid(userid);

				switch (type) {
					// Text item: data is the text, and load state 1 marks it as needing no
					// download.
					case 0:
						clerkNote.setNotesType(type);
						String dis = jsonObject1.getString("data");
						clerkNote.setDis(dis);
						clerkNote.setLoadStat(1);
						clerkNotes.add(clerkNote);
						break;

					// Picture item: data is the image path, with load state 2.
					case 1:
						clerkNote.setNotesType(type);
						clerkNote.setLoadStat(2);
						String pic = jsonObject1.getString("data");
						clerkNote.setPicPath(pic);
						clerkNotes.add(clerkNote);
						break;

					//商品信息
					case 2:
						clerkNote.setNotesType(type);
						clerkNote.setLoadStat(2);
						//这里需要去网络获取数据
						int id = jsonObject1.getInt("data");
						clerkNote.setMallId(id);
						// The note is added before the asynchronous lookup finishes. The callback
						// later changes this same object, so the caller may see the mall fields
						// filled in after this method has returned. On error the note stays as
						// parsed.
						clerkNotes.add(clerkNote);
						user.getSearchMall(id + "", 1, new VolleyInterface(context) {
							@Override
							public void onMySuccess(String content) {
								MallBean mallBean = GsonUtil.getInstance().resolveJSONObject(content, MallBean.class);
								ArrayList<MallDataBean> data = mallBean.getData();
								// Only the first mall in the response is used, and an empty data
								// list leaves the note unchanged.
								if (data.size() != 0) {
									MallDataBean collectInfo = data.get(0);
									clerkNote.setNote_mall_dis(collectInfo.getSnick());
									clerkNote.setNote_mall_read_num(collectInfo.getViews());
									clerkNote.setNote_mall_name(collectInfo.getTitle());
									clerkNote.setFocus(collectInfo.getFanum());
									try{
										// compid and mallid come back as strings. If either fails
										// to parse, only those two fields are skipped, and the
										// rest of the fields below are still applied.
										clerkNote.setCompid(Integer.parseInt(collectInfo.getCompid()));
										clerkNote.setMallId(Integer.parseInt(collectInfo.getMallid()));
									}catch (NumberFormatException e){
										e.printStackTrace();
									}
									// note_mall_dis was set from snick above and is overwritten
									// here with dsp, so dsp is the value that stays.
									clerkNote.setNote_mall_dis(collectInfo.getDsp());
									clerkNote.setNote_mall_shar_num(collectInfo.getWxnum());
									clerkNote.setIsNewCreat(true);
									clerkNote.setPicPath(collectInfo.getMallthumb());
								}
							}
							@Override
							public void onMyError(String content) {
							}
						});
						break;

					// Product item: data must be an object with mallId, productId and compId.
					// Missing keys throw JSONException out of the whole loop.
					case 3:
						clerkNote.setNotesType(type);
						JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
						int mailid = jsonObject2.getInt("mallId");
						int productid = jsonObject2.getInt("productId");
						int compId = jsonObject2.getInt("compId");
						clerkNote.setCompid(compId);
						clerkNote.setLoadStat(2);
						clerkNote.setMallId(mailid);
						try {
							HashMap<String, String> MapParams = new HashMap<String, String>();
							MapParams.put("compId", compId + "");
							MapParams.put("fuzzy", productid + "");
							String url = APIConstants.MALL_PRODUCT + compId;
							// A blocking POST on the calling thread that searches the company's
							// products by id through the "fuzzy" parameter. Any failure here,
							// including a non-numeric price, is caught just below, so the note is
							// still added without product details.
							String s = HttpClient.callAPIByPost(url, MapParams);
							JSONObject obj = new JSONObject(s);
							ArrayList<ProductBean> collect = pareProductInfo(obj.getJSONArray("data"), compId);
							// The first matching product supplies the description, title, price
							// and thumbnail.
							if (collect != null && collect.size() != 0) {
								ProductBean productBean = collect.get(0);
								clerkNote.setDis(productBean.getDsp());
								clerkNote.setTitle(productBean.getTitle());
								clerkNote.setPrice(productBean.getPrice());
								clerkNote.setPicPath(productBean.getThumb());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						clerkNote.setProductid(productid);
						clerkNotes.add(clerkNote);
						break;

					// Mall link item: data holds the mallId and an image url.
					case 4:
						clerkNote.setNotesType(type);
						JSONObject jsonObject3 = jsonObject1.getJSONObject("data");
						int mailid2 = jsonObject3.getInt("mallId");
						String picpth = jsonObject3.getString("url");
						clerkNote.setLoadStat(2);
						clerkNote.setMallId(mailid2);
						clerkNote.setPicPath(picpth);
						clerkNotes.add(clerkNote);
						break;

					// Handled like type 0, except that it keeps type 5.
					case 5:
						clerkNote.setNotesType(type);
						String dis2 = jsonObject1.getString("data");
						clerkNote.setDis(dis2);
						clerkNote.setLoadStat(1);
						clerkNotes.add(clerkNote);
						break;

					// Table item: data is an array of field definitions, converted by
					// parserTableDate.
					case 6:
						clerkNote.setNotesType(type);
						clerkNote.setTable_bean(parserTableDate(jsonObject1.getJSONArray("data")));
						clerkNote.setLoadStat(1);
						clerkNotes.add(clerkNote);
						break;

					// Audio item: parserAudioDate fills the text, url and duration on the note.
					case 7:
						clerkNote.setNotesType(type);
						parserAudioDate(jsonObject1.getJSONObject("data"), clerkNote);
						clerkNote.setLoadStat(1);
						clerkNotes.add(clerkNote);
						break;
				}
			}

			// A type-0 note carrying the title is inserted at index 0, so a fully parsed result
			// always starts with the title row. If a JSONException stops the loop earlier, the
			// partial list is returned without it.
			final ClerkNote clerkNote = new ClerkNote();
			clerkNote.setNotesType(0);
			final String dis = title;
			clerkNote.setDis(dis);
			clerkNote.setLoadStat(1);
			clerkNotes.add(0, clerkNote);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return clerkNotes;
	}

	/**
	 * Each of text, url and time is optional, and a missing or null key leaves the matching field
	 * unset. A type mismatch is logged and stops the remaining reads.
	 */
	private static void parserAudioDate(JSONObject dis4, ClerkNote clerkNote) {
		try {
			if (!dis4.isNull("text")) {
				clerkNote.setUploadMp3Content(dis4.getString("text"));
			}
			if (!dis4.isNull("url")) {
				clerkNote.setUploadUrl(dis4.getString("url"));
			}
			if (!dis4.isNull("time")) {
				clerkNote.setUploadMp3Time(dis4.getInt("time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析表格数据
	 *
	 * @param dis3
	 */
	private static List<NoteTableBean> parserTableDate(JSONArray dis3) {
		// Every key is optional. A failure in one element drops only that element, and option is
		// kept as the raw JSONArray.
		List<NoteTableBean> tableBeen = new ArrayList<>();
		for (int i = 0; i < dis3.length(); i++) {
			try {
				NoteTableBean tableBean = new NoteTableBean();
				JSONObject object = dis3.getJSONObject(i);
				if (!object.isNull("label"))
					tableBean.setLabel(object.getString("label"));
				if (!object.isNull("name"))
					tableBean.setName(object.getString("name"));
				if (!object.isNull("visible"))
					tableBean.setVisible(object.getInt("visible"));
				if (!object.isNull("required"))
					tableBean.setRequired(object.getInt("required"));
				if (!object.isNull("type"))
					tableBean.setType(object.getString("type"));
				if (!object.isNull("option"))
					tableBean.setOption(object.getJSONArray("option"));
				if (!object.isNull("background"))
					tableBean.setBackground(object.getString("background"));
				tableBeen.add(tableBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tableBeen;
	}

	/**
	 * compid comes from the caller, not from the JSON, and every product is stamped with the
	 * current user's phone.
	 */
	public static ArrayList<ProductBean> pareProductInfo(JSONArray array, int compid) {
		ArrayList<ProductBean> productBeans = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			try {
				ProductBean productBean = new ProductBean();
				JSONObject jsonObject = array.getJSONObject(i);
				productBean.setProductId(jsonObject.getInt("id"));
				productBean.setThumb(jsonObject.getString("thumb"));
				productBean.setTitle(jsonObject.getString("title"));
				productBean.setCompId(compid);
				productBean.setUserId(Config.getUserPhone());
				// The price arrives as a string and is converted with Float.valueOf. A non-numeric
				// value throws NumberFormatException, which this catch does not handle, so it
				// propagates to the caller.
				productBean.setPrice(Float.valueOf(jsonObject.getString("price")));
				productBean.setDsp(jsonObject.getString("dsp"));
				productBeans.add(productBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return productBeans;
	}

	/**
	 * All ten keys are required. An element missing any of them is logged and skipped, while the
	 * others are still returned.
	 */
	public static ArrayList<OrderBean> parseOrder(JSONArray array) {
		ArrayList<OrderBean> orderBeans = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			try {
				OrderBean orderBean = new OrderBean();
				JSONObject jsonObject = array.getJSONObject(i);
				orderBean.setThumb(jsonObject.getString("thumb"));
				orderBean.setCompid(jsonObject.getInt("compid"));
				orderBean.setOrderid(jsonObject.getString("orderid"));
				orderBean.setPstatus(jsonObject.getInt("pstatus"));
				orderBean.setTotal(jsonObject.getString("total"));
				orderBean.setTime(jsonObject.getString("time"));
				orderBean.setShoptitle(jsonObject.getString("shoptitle"));
				orderBean.setUrl(jsonObject.getString("url"));
				orderBean.setShopid(jsonObject.getInt("shopid"));
				orderBean.setTitle(jsonObject.getString("title"));
				orderBeans.add(orderBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orderBeans;
	}
}
