package com.jaldania.weizhuanbao.im.bean;

import com.jaldania.weizhuanbao.im.manager.ShopManager;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * 解析推荐和收藏列表
	 * @param ary
	 * @param isRecommend 是否是推荐列表
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<CollectInfo> parseCollect(JSONArray ary, boolean isRecommend) throws Exception {
		ArrayList<CollectInfo> collect = new ArrayList<CollectInfo>();
		JSONObject res;
		CollectInfo c;
		// An element that is not an object makes getJSONObject throw, which aborts the whole list.
		// Missing fields never throw, because only opt* getters are used.
		for (int i = 0; i < ary.length(); i++) {
			res = ary.getJSONObject(i);
			c = new CollectInfo();
			// Keys guarded by isNull are left unset when missing or null. The other numeric keys
			// fall back to -1, and string keys to "空" or "".
			if (!res.isNull("favorite")) {
				c.setFavorite(res.optInt("favorite")); // 0取消，1收藏
			}
			{
				c.setFanum(res.optInt("fanum", -1)); // 粉丝数目
				if (!res.isNull("istop")) {
					c.setIstop(res.optInt("istop", 0)); // 是否置顶
				}
				c.setViews(res.optInt("views", -1)); // 浏览量
				c.setWxnum(res.optInt("wxnum", -1)); // 分享朋友圈数目
				if (!res.isNull("fid")) {
					c.setFid(res.optLong("fid", -1)); // 菲儿号
				}
				c.setTime(res.optLong("time", -1)); // 到期时间

				c.setMallid(res.optLong("mallid", -1)); // 店铺ID
				c.setCompid(res.optLong("compid", -1)); // 企业ID
				if (!res.isNull("creator")) {
					c.setCreator(res.optString("creator", "空")); // 创建者
				}
				c.setDsp(res.optString("dsp", "空")); // 店铺分享按钮名称
				c.setExttime(res.optString("exttime", ""));
				c.setApprovetype(res.optInt("approvetype")); // 认证类型（"0"未认证,
																// "1"微信实名认证,"2"公众号认证）

				if (!res.isNull("img")) {
					c.setImg(res.optString("img", "空")); // 头像路径
				}
				if (!res.isNull("mobile")) {
					c.setMobile(res.optString("mobile", ""));
				}
				if (!res.isNull("snick")) {
					c.setSnick(res.optString("snick", "空")); // 昵称
				}
				if (!res.isNull("maxcommission")) {
					c.setMaxcommission(res.optInt("maxcommission", 0)); // 最高佣金
				}
				if (!res.isNull("credits")) {
					c.setCredits(res.optInt("credits", 0)); // 赠送的积分
				}
				if (isRecommend) {
					c.setIsRecommend(true); // 是否推荐
				} else {
					c.setIsRecommend(false);
				}
				c.setTitle(res.optString("title", "空"));
				c.setMallurl(res.optString("mallurl", ""));
				c.setMallthumb(res.optString("mallthumb", ""));
				collect.add(c);
			}
		}
		return collect;
	}

	/**
	 * 解析搜索列表
	 * @param ary
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<CollectInfo> parseSearch(JSONArray ary) throws Exception {
		ArrayList<CollectInfo> collect = new ArrayList<CollectInfo>();
		JSONObject res;
		CollectInfo c;
		// Same element rules as parseCollect. This list also reads assid and never sets the
		// recommend flag.
		for (int i = 0; i < ary.length(); i++) {
			res = ary.getJSONObject(i);
			c = new CollectInfo();
			if (!res.isNull("favorite")) {
				c.setFavorite(res.optInt("favorite")); // 0取消，1收藏
			}
			c.setFanum(res.optInt("fanum", -1)); // 粉丝数目
			if (!res.isNull("istop")) {
				c.setIstop(res.optInt("istop", 0)); // 是否置顶
			}
			c.setViews(res.optInt("views", -1)); // 浏览量
			c.setWxnum(res.optInt("wxnum", -1)); // 分享朋友圈数目
			c.setAssid(res.optInt("assid", -1));

			c.setWxnum(res.optInt("wxnum", -1)); // 分享朋友圈数目
			if (!res.isNull("fid")) {
				c.setFid(res.optLong("fid", -1)); // 菲儿号
			}
			c.setTime(res.optLong("time", -1)); // 到期时间
			c.setMallid(res.optLong("mallid", -1)); // 店铺ID
			c.setCompid(res.optLong("compid", -1)); // 企业ID
			c.setApprovetype(res.optInt("approvetype")); // 认证类型（"0"未认证,
															// "1"微信实名认证,"2"公众号认证）
			if (!res.isNull("creator")) {
				c.setCreator(res.optString("creator", "空")); // 创建者
			}
			c.setDsp(res.optString("dsp", "空")); // 店铺分享按钮名称
			c.setExttime(res.optString("exttime", ""));
			if(!res.isNull("img")){
				c.setImg(res.optString("img", "空")); // 头像路径
			}
			if (!res.isNull("mobile")) {
				c.setMobile(res.optString("mobile", ""));
			}
			if (!res.isNull("snick")) {
				c.setSnick(res.optString("snick", "空")); // 昵称
			}
			if (!res.isNull("maxcommission")) {
				c.setMaxcommission(res.optInt("maxcommission", 0)); // 最高佣金
			}
			if (!res.isNull("credits")) {
				c.setCredits(res.optInt("credits", 0)); // 赠送的积分
			}
			c.setTitle(res.optString("title", "空"));
			c.setMallurl(res.optString("mallurl", ""));
			c.setMallthumb(res.optString("mallthumb", ""));
			collect.add(c);
		}
		return collect;
	}

	/**
	 * 解析圈子列表
	 * @param ary
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<StateInfo> parseState(JSONArray ary) throws Exception {
		ArrayList<StateInfo> collect = new ArrayList<StateInfo>();
		JSONObject res;
		StateInfo s;
		// Every key here is read with a get* method. One item missing any key, or lacking the
		// optThumb or optComment array, throws and aborts the whole list.
		for (int i = 0; i < ary.length(); i++) {
			res = ary.getJSONObject(i);
            s = new StateInfo();
            // The pid links each thumb and comment parsed below to this post.
            int pid = res.getInt("pid");
            s.setPid(res.getInt("pid"));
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

            // 新加字段集合
            s.setAuditstatus(res.getInt("auditstatus"));
            s.setIssue(res.getInt("issue"));
            s.setPagetype(res.getInt("pagetype"));

            //集合点赞
            JSONArray aryThumb = res.getJSONArray("optThumb");
            ArrayList<OptComment> opThumbs = parseOpThumb(aryThumb, Config.getUserPhone(), pid);
            s.setmOptThumb(opThumbs);

            //集合评论
            JSONArray aryComment = res.getJSONArray("optComment");
            ArrayList<OptComment> opComments = parseOpComment(aryComment, Config.getUserPhone(), pid);
            s.setmOptComment(opComments);
			collect.add(s);
		}
		return collect;
	}
	
	/**
	 * 解析微信支付相关信息
	 * @param jsonString
	 * @return
	 */
	public static WxPayInfo parseWxPayInfo(String jsonString){
		// Stays null only when jsonString is not valid JSON. Otherwise missing string keys become
		// "" and a missing type becomes 0.
		WxPayInfo wxPayInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			wxPayInfo = new WxPayInfo();
			wxPayInfo.setUrl(jsonObject.optString("url"));
			wxPayInfo.setDecription(jsonObject.optString("description"));
			wxPayInfo.setTitle(jsonObject.optString("title"));
			wxPayInfo.setThumb(jsonObject.optString("thumb"));
			wxPayInfo.setType(jsonObject.optInt("type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wxPayInfo;
	}
	
	/**
	 * 解析微信支付参数
	 * @param jsonString
	 * @return
	 */
	public static WxPayBean getWxPay(String jsonString) {
		// Returns null only when jsonString is not valid JSON. Otherwise missing keys become "".
		WxPayBean payBean = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			payBean = new WxPayBean();
			payBean.setAppid(jsonObject.optString("appid"));
			payBean.setNoncestr(jsonObject.optString("noncestr"));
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

	/**
	 * 解析点赞数据
	 * @param ary
     * @return
     */
	public static ArrayList<OptComment> parseOpThumb(JSONArray ary, String userPhone, int Pid) throws Exception {
		ArrayList<OptComment> optThumbs = new ArrayList<>();
		OptComment optThumb;
		JSONObject jsonObject;
		for (int i = 0; i < ary.length(); i++) {
			optThumb = new OptComment();
			jsonObject = ary.getJSONObject(i);
			optThumb.setPid(Pid);
			// Type 0 marks a thumb. parseOpComment stores comments in the same OptComment type
			// with type 1.
			optThumb.setType(0);
			optThumb.setCommentStoreId(userPhone);
			optThumb.setOpid(jsonObject.getString("optid"));
			optThumb.setOuserid(jsonObject.getString("userid"));
			optThumb.setOnick(jsonObject.getString("nick"));

			optThumbs.add(optThumb);
		}

		return optThumbs;
	}

	/**
	 * 解析评论数据
	 * @param ary
     * @return
     */
	public static ArrayList<OptComment> parseOpComment(JSONArray ary, String userPhone, int Pid) throws Exception {
		ArrayList<OptComment> comments = new ArrayList<>();
		OptComment optComment;
		JSONObject jsonObject;
		for (int i = 0; i < ary.length(); i++) {
			optComment = new OptComment();
			jsonObject = ary.getJSONObject(i);
			optComment.setPid(Pid);
			optComment.setType(1);
			optComment.setCommentStoreId(userPhone);
			optComment.setOpid(jsonObject.getString("optid"));
			optComment.setOuserid(jsonObject.getString("userid"));
			// Only nick and tonick have fallbacks; the other keys are required and throw when
			// missing. tonick stays unset when it is absent or null.
			optComment.setOnick(jsonObject.optString("nick", "微商01"));
			optComment.setOtouser(jsonObject.getString("touser"));
			optComment.setOmessage(jsonObject.getString("message"));
			if (!jsonObject.isNull("tonick")){
				optComment.setOtonick(jsonObject.optString("tonick", "微商01"));
			}
			comments.add(optComment);
		}

		return comments;
	}

	/**
	 * 解析推荐列表
	 * @param ary
     * @return
     */
	public static ArrayList<Recommend> parseReCommendJsonString(JSONArray ary) {
		ArrayList<Recommend> recommends = new ArrayList<>();
		// Each item is parsed in its own try, so one missing a required key is skipped and the
		// rest are kept. Only maxcommission and favorite may be absent or null.
		for(int i=0;i<ary.length();i++){
			Recommend recommend = new Recommend();
			try {
				JSONObject res = ary.getJSONObject(i);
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
				if (!res.isNull("maxcommission")) {
					recommend.setMaxcommission(res.getInt("maxcommission")); // 最高佣金
				}
				if(!res.isNull("favorite")){
					recommend.setFavorite(res.getInt("favorite"));
				}

				recommends.add(recommend);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recommends;
	}

	/**
	 * 解析消息中心点赞／评论／转发消息
	 * @param array
	 * @return
	 */
	public static ArrayList<PushOpt> parsePushOpt(JSONArray array){
		ArrayList<PushOpt> pushOptArrayList = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			PushOpt pushOpt = new PushOpt();
			// Any exception drops this item without a log, and the loop carries on with the next
			// one.
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				pushOpt.setOptType(jsonObject.getInt("type"));
				pushOpt.setOptPid(jsonObject.getLong("pid"));
				pushOpt.setOptFromId(jsonObject.getString("userId"));
				pushOpt.setOptMessage(jsonObject.getString("message"));
				pushOpt.setOptId(jsonObject.getString("optId"));
				pushOpt.setOptNick(jsonObject.getString("nick"));
				pushOpt.setOptPortrait(jsonObject.getString("portrait"));
				pushOpt.setOptFormatTime(jsonObject.getString("formatTime"));
				pushOpt.setOptTitle(jsonObject.getString("title"));
				// Parsed opts start unread with all flags false and are tied to the current user's
				// phone.
				pushOpt.setOptReadState(false);
				pushOpt.setOptUEPMFlag(false);
				pushOpt.setOptWithDrawFlag(false);
				pushOpt.setUserPhone(Config.getUserPhone());
				pushOptArrayList.add(pushOpt);
			}catch(Exception e){

			}

		}
		return pushOptArrayList;
	}
	
	/**
	 * 解析服务端推送过来的聊天消息
	 * @param array
	 * @return
	 */
	public static ArrayList<PushChat> parsePushChatFormJson(JSONArray array){
		ArrayList<PushChat> pushChats = new ArrayList<>();
		Random random = new Random();
		for(int i=0;i<array.length();i++) {
			try {
				JSONObject jsonObject1 = array.getJSONObject(i);
				String chat_nick = jsonObject1.getString("nick");
				String company_id = "";
				// The company id is the text after the last '@': "shop@12" gives "12", and a nick
				// without '@' gives "".
				if (chat_nick.contains("@")) {
					int startSub = chat_nick.lastIndexOf("@");
					company_id = chat_nick.substring(startSub + 1);
				}
				String chat_from_id = jsonObject1.getString("userid");
				String chat_portrait = jsonObject1.getString("portrait");
				JSONArray jsonArray = jsonObject1.getJSONArray("msg");
				// Each entry in "msg" becomes its own PushChat, sharing the sender's nick, id and
				// portrait.
				for (int j=0;j<jsonArray.length();j++){
					PushChat pushChat = new PushChat();
					JSONObject jsonObject2 = jsonArray.getJSONObject(j);
					pushChat.setChatNick(chat_nick);
					pushChat.setSendSuccess(true);
					pushChat.setChatToid(Config.getUserPhone());
					pushChat.setChatCompanyId(company_id);
					pushChat.setChatFromMsgId(chat_from_id);
					pushChat.setChatPortrait(chat_portrait);
					pushChat.setChatReadState(false);
					pushChat.setIsComMsg(true);
					pushChat.setIsRemind(true);
					pushChat.setUserPhone(Config.getUserPhone());
					pushChat.setChatMessage(jsonObject2.getString("message"));
					String formatStr = jsonObject2.getString("formatTime");
					pushChat.setChatFormatTime(formatStr);
					pushChat.setChatMsgAlert(true);
					// The key is the time text plus "WZB" plus a random number from 0 to 999, so
					// two messages with the same time differ only by that suffix.
					pushChat.setChatMsgKey(formatStr+"WZB"+random.nextInt(1000));
					int type = jsonObject2.getInt("type");
					// Types 1 to 3 reuse the message text as the remote file path. Other type
					// values are still added, without a message type or status set here.
					switch (type) {
						case 0:
							pushChat.setChatMsgType(type);
							pushChat.setStatus(1);
							break;
						case 1:
							pushChat.setChatFileRemotePath(pushChat.getChatMessage());
							pushChat.setChatMsgType(type);
							pushChat.setStatus(2);
							break;
						case 2:
							pushChat.setChatFileRemotePath(pushChat.getChatMessage());
							pushChat.setChatMsgType(type);
							pushChat.setChatFileRecordTime(2);
							pushChat.setStatus(2);
							break;
						case 3:
							pushChat.setChatFileRemotePath(pushChat.getChatMessage());
							pushChat.setChatMsgType(type);
							pushChat.setChatFileRecordTime(5);
							pushChat.setStatus(2);
							break;
						case 7:
							pushChat.setChatMsgType(type);
							pushChat.setStatus(1);
							break;
					}
					pushChats.add(pushChat);
				}
			} catch (Exception e) {
				// An exception skips the rest of this sender's messages. Messages already added
				// for this sender are kept, and the next sender is still parsed.
				e.printStackTrace();
			}
		}
		return pushChats;
	}
	
	/**
	 * 解析环信登陆后返回的消息
	 * @param object
	 * @return
	 */
	public static LoginInfo parseLoginJson(JSONObject object){
		LoginInfo loginInfo = new LoginInfo();
		try {
			// If "login" is missing, the exception is caught below and the LoginInfo is still
			// returned, never null, with only the fields set before the failure.
			JSONObject jsonLogin = object.getJSONObject("login");
			loginInfo.setClient_ext(jsonLogin.optString("client_ext", ""));
			String ext =loginInfo.getClient_ext();
			int last = ext.lastIndexOf("}");
			// client_ext has the form "<type>_WZB_<token>", so "1_WZB_abc" gives type "1" and udid
			// "abc". Without the separator the whole string is the type and the udid is "".
			String[] wzb_s = ext.split("_WZB_");
			String type = wzb_s[0];
			String token = wzb_s.length > 1 ? wzb_s[1] : "";
			// Only "1" maps to the Android label; any other type, including an empty one, maps to
			// the iPhone label.
			loginInfo.setPhoneType(type.equals("1")?"安卓机":"苹果机");
			loginInfo.setUdid(token);
			loginInfo.setLogin_time(jsonLogin.optString("login_time", ""));
			loginInfo.setLogoff_msg(jsonLogin.optString("logoff_msg", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginInfo;
	}
	
	/**
	 * 解析商城分享收益
	 * @param array
	 * @return
	 */
	public static ArrayList<ShareMoney> parseShareMoney(JSONArray array){
		ArrayList<ShareMoney> shareMoneys = new ArrayList<>();
		for(int i=0;i<array.length();i++){
			try{
				// A failing item is logged and skipped. Every key is required.
				ShareMoney shareMoney = new ShareMoney();
				JSONObject jsonObject = array.getJSONObject(i);
				shareMoney.setIssue(jsonObject.getInt("issue"));
				shareMoney.setExttime(jsonObject.getString("exttime"));
				shareMoney.setUrl(jsonObject.getString("url"));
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
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return shareMoneys;
	}
	
	/**
	 * 解析店员信息
	 * @param array
	 * @return
	 */
	public static ArrayList<ClerkInfo> parseClerInfo(JSONArray array){
		ArrayList<ClerkInfo> clerkInfos = new ArrayList<>();
		for(int i =0;i<array.length();i++){
			try{
				ClerkInfo clerkInfo = new ClerkInfo();
				// Each item is parsed in its own try, so one with a missing or mistyped key is
				// logged and skipped while the rest are kept. rejectmsg is optional.
				JSONObject jsonObject = array.getJSONObject(i);
				clerkInfo.setTitle(jsonObject.getString("title"));
				clerkInfo.setPid(jsonObject.getInt("pid"));
				String thumb = jsonObject.getString("thumb");
				// Drops any query string, so "a.jpg?v=2" becomes "a.jpg".
				int end = thumb.indexOf("?");
				if(end!=-1){
					thumb = thumb.substring(0, end);
				}
				clerkInfo.setThumb(thumb);
				clerkInfo.setState(2);
				clerkInfo.setExttime(jsonObject.getString("exttime"));
				clerkInfo.setReadnum(jsonObject.getInt("readnum"));
				clerkInfo.setWxsharenum(jsonObject.getInt("wxsharenum"));
				clerkInfo.setUrl(jsonObject.getString("url"));
				clerkInfo.setAuditstatus(jsonObject.getInt("auditstatus"));
				clerkInfo.setDraft(jsonObject.getInt("draft"));
				if(!jsonObject.isNull("rejectmsg")){
					clerkInfo.setRejectmsg(jsonObject.getString("rejectmsg"));
				}
				clerkInfo.setIssue(jsonObject.getInt("issue"));
				clerkInfo.setUserid(jsonObject.getString("userid"));
				clerkInfos.add(clerkInfo);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return clerkInfos;
	}
	
	/**
	 * 解析店员编辑通知列表
	 * @param cont
	 * @return
	 */
	public static synchronized ArrayList<ClerkNote> paresEditNoteItem(String cont){
		ArrayList<ClerkNote> clerkNotes = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(cont);
            String title = jsonObject.getString("title"); // 店员编辑标题
            String userid = jsonObject.getString("userid");
            String imgPath = jsonObject.getString("imgPath");
            String exttime = jsonObject.getString("exttime"); // 店员编辑创建时间
            int pid = jsonObject.getInt("pid"); // 店员编辑PID
            // "cont" holds a JSON array encoded as a string, so it is read with getString and
            // parsed a second time.
            String cont_array = jsonObject.getString("cont");
            JSONArray array = new JSONArray(cont_array);
            for(int i=0;i<array.length();i++){
                ClerkNote clerkNote = new ClerkNote();
                clerkNote.setImgPath(imgPath);
                clerkNote.setIsNewCreat(false);
                clerkNote.setExttime(exttime);
                JSONObject jsonObject1 = array.getJSONObject(i);
                int type = jsonObject1.getInt("type");
				// Title, pid and userid of the whole edit are copied into every item.
				clerkNote.setTitle(title);
				clerkNote.setPid(pid);
				clerkNote.setUserid(userid);

				// Type values other than 0 to 4 match no case, so no note is added for them.
				switch (type) {
					case 0:
						clerkNote.setNotesType(type);
						String dis = jsonObject1.getString("data");
						clerkNote.setDis(dis);
						clerkNote.setLoadStat(1);
						clerkNotes.add(clerkNote);
						break;
					case 1:
						clerkNote.setNotesType(type);
						clerkNote.setLoadStat(2);
						String pic = jsonObject1.getString("data");
						clerkNote.setPicPath(pic);
						clerkNotes.add(clerkNote);
						break;
					case 2:
						clerkNote.setNotesType(type);
						clerkNote.setLoadStat(2);
						int maid = jsonObject1.getInt("data");
						clerkNote.setMallId(maid);
                        // If the shop is found locally, its data overrides the fields set above
                        // and marks the note as new. Otherwise only the mall id from the item is
                        // kept.
                        ArrayList<CollectInfo> collectInfos = ShopManager.QueryShopByParam(Config.getUserPhone(),maid+"");
                        if (collectInfos != null && collectInfos.size() != 0) {
                            CollectInfo collectInfo = collectInfos.get(0);
                            clerkNote.setNote_mall_dis(collectInfo.getSnick());
                            clerkNote.setNote_mall_read_num(collectInfo.getViews());
                            clerkNote.setNote_mall_name(collectInfo.getTitle());
                            clerkNote.setCompid((int) collectInfo.getCompid());
                            clerkNote.setFocus(collectInfo.getFanum());
                            clerkNote.setNote_mall_number((int) collectInfo.getFid());
                            clerkNote.setNote_mall_shar_num(collectInfo.getWxnum());
                            clerkNote.setMallId((int)collectInfo.getMallid());
                            clerkNote.setIsNewCreat(true);
                            clerkNote.setPicPath(collectInfo.getMallthumb());
                        }
						clerkNotes.add(clerkNote);
						break;
					case 3:
						clerkNote.setNotesType(type);
						JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
						int mailid = jsonObject2.getInt("mallId");
                        int productid = jsonObject2.getInt("productId");
						int compId = jsonObject2.getInt("compId");
						clerkNote.setCompid(compId);
						clerkNote.setLoadStat(2);
						clerkNote.setMallId(mailid);
                        // This request runs on the calling thread. Any failure here, including a
                        // price Float.valueOf cannot parse, is swallowed, and the note is still
                        // added with its compId, mallId and productId but without product text,
                        // price or picture.
                        try {
                            HashMap<String, String> MapParams = new HashMap<>();
                            MapParams.put("compId", compId + "");
                            MapParams.put("fuzzy", productid + "");
                            String url = "http://203.0.113.10:8085/itver/remote/product/" + compId;
                            String s = HttpClient.callAPIByPost(url, MapParams);
                            JSONObject obj = new JSONObject(s);
                            ArrayList<ProductBean> collect = JSONParser.pareProductInfo(obj.getJSONArray("data"), compId);
                            if (collect != null && collect.size() != 0) {
                                ProductBean productBean = collect.get(0);
                                clerkNote.setDis(productBean.getDsp());
                                clerkNote.setTitle(productBean.getTitle());
                                clerkNote.setPrice(productBean.getPrice());
                                clerkNote.setPicPath(productBean.getThumb());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
						clerkNote.setProductid(productid);
						clerkNotes.add(clerkNote);
						break;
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
				}
            }
            // The title-only text note is built after the loop and inserted at index 0, so it
            // always heads the list. If a JSONException is thrown earlier, the notes parsed so far
            // are returned without this header.
            ClerkNote clerkNote = new ClerkNote();
            clerkNote.setNotesType(0);
            String dis = title;
            clerkNote.setDis(dis);
            clerkNote.setLoadStat(1);
            clerkNotes.add(0,clerkNote);
        } catch (JSONException e) {
			e.printStackTrace();
        }
		return clerkNotes;
	}
	
	/**
	 * 解析该企业下的商品列表
	 * @param array
	 * @param compid
	 * @return
	 */
	public static ArrayList<ProductBean> pareProductInfo(JSONArray array,int compid){
		ArrayList<ProductBean> productBeans = new ArrayList<>();
		for(int i=0;i<array.length();i++){
			try {
				ProductBean productBean = new ProductBean();
				JSONObject jsonObject = array.getJSONObject(i);
				productBean.setProductId(jsonObject.getInt("id"));
				productBean.setThumb(jsonObject.getString("thumb"));
				productBean.setTitle(jsonObject.getString("title"));
				productBean.setCompId(compid);
				productBean.setUserId(Config.getUserPhone());
				// The price arrives as a string. A value Float.valueOf cannot parse throws
				// NumberFormatException, which the JSONException catch below does not handle, so
				// it leaves this method.
				productBean.setPrice(Float.valueOf(jsonObject.getString("price")));
				productBean.setDsp(jsonObject.getString("dsp"));
				productBeans.add(productBean);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return productBeans;
	}

	/**
	 * Parses order items. Each item needs every key, and an item missing one is logged and
	 * skipped.
	 */
	public static ArrayList<OrderBean> parseOrder(JSONArray array){
		ArrayList<OrderBean> orderBeans = new ArrayList<>();
		for (int i=0;i<array.length();i++){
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
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return orderBeans;
	}
}
