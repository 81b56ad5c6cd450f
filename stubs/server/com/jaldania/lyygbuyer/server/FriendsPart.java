// Replacement server part for friends: friend lists, search, recommendations, requests and acceptance, per-friend
// settings and delete (F1–F8), and a user's profile page (P4). State lives in memory; a request pushes `verify` to its target.
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class FriendsPart implements ReplacementServer.Part {
    /** Recommendations per page (F3). */
    static final int PAGE = 10;
    static final String DEFAULT_PORTRAIT = "img/default_portrait.png";

    /** One side of a friendship: what the owner set for this friend. */
    public static class Friend {
        public String alias = "";
        public int block, hfm, htm;
    }

    final ReplacementServer server;
    /** Friends by owner phone, then friend phone (a friendship has an entry on each side). */
    public final Map<String, Map<String, Friend>> friends = new LinkedHashMap<>();
    /** Open requests by target phone, then requester phone → remark. */
    public final Map<String, Map<String, String>> requests = new LinkedHashMap<>();

    public FriendsPart(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public synchronized void reset() {
        friends.clear();
        requests.clear();
    }

    @Override
    public JsonObject onFrame(String phone, JsonObject frame) {
        return null;
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p, RecordedRequest request) {
        switch (path) {
            case "/remote/user/profile":
                return profile(p.get("userId"), p.get("curLogin"), p.get("compId"));
            case "/remote/contacts/search":
                return search(p.get("from"), p.get("fuzzy"));
            case "/remote/contacts/recommend":
                return recommend(p.get("from"), Integer.parseInt(p.get("current")));
            case "/remote/contacts/request":
                return request(p.get("from"), p.get("to"), p.get("remark"));
            case "/remote/contacts/accept":
                return accept(p.get("from"), p.get("to"));
            case "/remote/contacts/update":
                return update(p);
            case "/remote/contacts/delete":
                return delete(p.get("from"), p.get("to"));
            case "/remote/contacts/settings":
                return settings(p.get("from"), p.get("to"));
        }
        if (path.startsWith("/remote/") && path.endsWith("/contacts"))
            return list(path.substring("/remote/".length(), path.length() - "/contacts".length()));
        return null;
    }

    public Friend friend(String owner, String other) {
        Map<String, Friend> mine = friends.get(owner);
        return mine == null ? null : mine.get(other);
    }

    /** Makes both users friends of each other. */
    public synchronized void befriend(String a, String b) {
        if (friend(a, b) == null) listOf(a).put(b, new Friend());
        if (friend(b, a) == null) listOf(b).put(a, new Friend());
    }

    Map<String, Friend> listOf(String owner) {
        Map<String, Friend> mine = friends.get(owner);
        if (mine == null) friends.put(owner, mine = new LinkedHashMap<>());
        return mine;
    }

    /** The user's avatar path below cdn_img_url; a user who never set one has the default avatar (the app loads it as is). */
    String portrait(ReplacementServer.Account a) {
        return a.canvas.isEmpty() ? server.image(DEFAULT_PORTRAIT) : a.canvas;
    }

    Map<String, Object> item(ReplacementServer.Account a, String nick) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", a.phone);
        m.put("nick", nick);
        m.put("portrait", portrait(a));
        m.put("approve", a.approve);
        return m;
    }

    Map<String, Object> data(List<Map<String, Object>> items) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", "success");
        r.put("data", items);
        return r;
    }

    /** F1: the owner's friends, each under the alias the owner gave. */
    Object list(String owner) {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Friend> mine = friends.get(owner);
        if (mine != null)
            for (Map.Entry<String, Friend> e : mine.entrySet()) {
                ReplacementServer.Account a = server.accounts.get(e.getKey());
                if (a != null) items.add(item(a, e.getValue().alias.isEmpty() ? a.nick : e.getValue().alias));
            }
        return data(items);
    }

    /** F2: other users whose phone or nick contains the keyword. */
    Object search(String from, String fuzzy) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (fuzzy != null && !fuzzy.trim().isEmpty())
            for (ReplacementServer.Account a : server.accounts.values())
                if (!a.phone.equals(from) && (a.phone.contains(fuzzy.trim()) || a.nick.contains(fuzzy.trim())))
                    items.add(item(a, a.nick));
        return data(items);
    }

    /** F3: users who are neither the caller nor the caller's friends, a page at a time; past the end the data is empty. */
    Object recommend(String from, int current) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (ReplacementServer.Account a : server.accounts.values())
            if (!a.phone.equals(from) && friend(from, a.phone) == null) all.add(item(a, a.nick));
        int start = Math.max(0, (current - 1) * PAGE);
        return data(start >= all.size() ? new ArrayList<Map<String, Object>>()
                : new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE))));
    }

    Map<String, Object> result(String error, String errMsg) {
        Map<String, Object> r = ReplacementServer.result(error);
        r.put("errMsg", errMsg);
        return r;
    }

    /** F4: records the request and pushes `verify` to its target. */
    Object request(String from, String to, String remark) {
        ReplacementServer.Account me = server.accounts.get(from), other = server.accounts.get(to);
        if (me == null || other == null) return result("unregistered", "该用户不存在");
        if (from.equals(to)) return result("fail", "不能添加自己为好友");
        if (friend(from, to) != null) return result("is_friend", other.nick + "已经是你的好友");
        Map<String, String> open = requests.get(to);
        if (open == null) requests.put(to, open = new LinkedHashMap<>());
        open.put(from, remark == null ? "" : remark);
        JsonObject push = new JsonObject();
        push.addProperty("type", "verify");
        push.addProperty("userId", me.phone);
        push.addProperty("nick", me.nick);
        push.addProperty("remark", remark == null ? "" : remark);
        push.addProperty("compId", 0);
        push.addProperty("portrait", portrait(me));
        push.addProperty("approve", me.approve);
        server.push(to, push);
        return result("success", "已向" + other.nick + "发送好友请求，等待对方验证");
    }

    /** F5: `from` accepts the request `to` sent; both become friends. */
    Object accept(String from, String to) {
        Map<String, String> open = requests.get(from);
        ReplacementServer.Account other = server.accounts.get(to);
        if (open == null || open.remove(to) == null || other == null)
            return result("no_request", "对方没有向你发送好友请求");
        befriend(from, to);
        return result("success", "你已添加了" + other.nick + "，现在可以开始聊天了");
    }

    /** F6: alias, block, hfm and htm of one friend; only the keys sent change. */
    Object update(Map<String, String> p) {
        Friend f = friend(p.get("from"), p.get("to"));
        if (f == null) return result("not_friend", "对方不是你的好友");
        if (p.containsKey("alias")) f.alias = p.get("alias");
        if (p.containsKey("block")) f.block = Integer.parseInt(p.get("block"));
        if (p.containsKey("hfm")) f.hfm = Integer.parseInt(p.get("hfm"));
        if (p.containsKey("htm")) f.htm = Integer.parseInt(p.get("htm"));
        return ReplacementServer.result("success");
    }

    /** F7: removes the friend from the caller's list. */
    Object delete(String from, String to) {
        Map<String, Friend> mine = friends.get(from);
        if (mine == null || mine.remove(to) == null) return result("not_friend", "对方不是你的好友");
        return ReplacementServer.result("success");
    }

    /** F8: the caller's settings for one friend. */
    Object settings(String from, String to) {
        Friend f = friend(from, to);
        Map<String, Object> r = ReplacementServer.result(f == null ? "not_friend" : "success");
        r.put("block", f == null ? 0 : f.block);
        r.put("hidefrommoments", f == null ? 0 : f.hfm);
        r.put("hidetomoments", f == null ? 0 : f.htm);
        return r;
    }

    /** The newest photos (up to three, as the album row shows) of the user's moments, which MomentsPart keeps. */
    List<Map<String, Object>> album(String userId) {
        List<Map<String, Object>> album = new ArrayList<>();
        for (MomentsPart.Moment m : server.part(MomentsPart.class).moments)
            for (JsonElement photo : m.photos)
                if (m.userId.equals(userId) && album.size() < 3) {
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("thumb", server.url() + "/files/" + photo.getAsString());
                    a.put("pagetype", 0);
                    album.add(a);
                }
        return album;
    }

    /** P4: a user's page as the logged-in user sees it (alias, whether they are friends, whether adding needs a remark). */
    Object profile(String userId, String curLogin, String compId) {
        ReplacementServer.Account a = server.accounts.get(userId);
        if (a == null) return ReplacementServer.result("unregistered");
        Friend f = friend(curLogin, userId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", "success");
        r.put("userid", a.phone);
        r.put("nick", f != null && !f.alias.isEmpty() ? f.alias : a.nick);
        r.put("portrait", compId != null ? server.url() + "/files/" + portrait(a) : portrait(a));
        r.put("remark", a.signature);
        r.put("compName", a.companyname);
        r.put("approve", a.approve);
        r.put("verify", f != null ? 1 : 0);
        r.put("userVerify", a.verify);
        r.put("album", album(userId));
        if (compId != null) {
            Map<String, Object> mall = new LinkedHashMap<>();
            mall.put("title", a.companyname);
            r.put("mall", mall);
        }
        return r;
    }
}
