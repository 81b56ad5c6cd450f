// Moments endpoints of the replacement server: the feed and a user's page (MO1), likes and comments (MO2, and
// the notification reply S3), removing them (MO3), deleting and posting a moment (MO4, MO5), the daily posting quota
// (MO6), share info (MO7, MO8) and the moment's detail page. A like or comment by another user pushes `moments` to the
// moment's owner over the socket.
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MomentsPart implements ReplacementServer.Part {
    final ReplacementServer server;
    /** Stored moments, newest first. */
    public final List<Moment> moments = new ArrayList<>();
    /** How many moments one user may post per day (MO6). */
    public int dailyLimit = 10;
    long nextOpt;

    public static class Moment {
        public long pid;
        public String userId, title, time;
        public JsonArray photos = new JsonArray();
        public JsonObject spread = new JsonObject();
        /** Likes and comments: {optid, userid, nick[, message, touser, tonick]}. */
        public final List<JsonObject> thumbs = new ArrayList<>(), comments = new ArrayList<>();
    }

    public MomentsPart(ReplacementServer server) {
        this.server = server;
        reset();
    }

    @Override
    public void reset() {
        moments.clear();
        dailyLimit = 10;
        nextOpt = 5000;
    }

    @Override
    public JsonObject onFrame(String phone, JsonObject frame) {
        return null;
    }

    @Override
    public Object route(String path, Map<String, String> p, RecordedRequest request) {
        switch (path) {
            case "/remote/moments/query":
                return query(p);
            case "/remote/moments/opt":
                return opt(p, "optid");
            case "/user/page/priOpt":
                return opt(p, "optId");
            case "/remote/moments/rmopt":
                return rmopt(p);
            case "/remote/moments/delete":
                return delete(p);
            case "/remote/moments/create":
                return create(p);
            case "/remote/page/share":
                return share(p);
            case "/remote/share":
                return linkShare(p);
            case "/remote/moments/page":
                return page(p);
        }
        // MO6 的 n=0 是发动态前的额度（n=1 是笔记的，见 NotesPart）
        if (path.startsWith("/remote/moments/") && path.endsWith("/0/limit")) return limit(path);
        return null;
    }

    Moment find(String pid) {
        for (Moment m : moments) if (String.valueOf(m.pid).equals(pid)) return m;
        return null;
    }

    String nick(String phone) {
        ReplacementServer.Account a = server.accounts.get(phone);
        return a == null ? phone : a.nick;
    }

    /** MO1: the feed of curLogin (userId "") or one user's moments, paged with current/size. */
    Object query(Map<String, String> p) {
        String userId = p.get("userId");
        int current = Integer.parseInt(p.get("current")), size = Integer.parseInt(p.get("size"));
        List<Object> data = new ArrayList<>();
        int i = 0;
        for (Moment m : moments) {
            if (userId != null && !userId.isEmpty() ? !userId.equals(m.userId) || hides(m.userId, p.get("curLogin")) : !inFeed(p.get("curLogin"), m.userId)) continue;
            if (i++ >= (current - 1) * size && data.size() < size) data.add(card(m));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("pageSize", size);
        r.put("start", (current - 1) * size);
        r.put("total", i);
        r.put("currentPageNum", current);
        r.put("data", data);
        return r;
    }

    /** The viewer's own moments, and a friend's unless the viewer doesn't see his (htm) or he doesn't let the viewer
     *  see them (hfm), as FriendsPart keeps the F6 settings. */
    boolean inFeed(String viewer, String author) {
        if (author.equals(viewer)) return true;
        FriendsPart friends = server.part(FriendsPart.class);
        synchronized (friends) {
            FriendsPart.Friend mine = friends.friend(viewer, author);
            return mine != null && mine.htm == 0 && !hides(author, viewer);
        }
    }

    /** The author doesn't let the viewer see his moments (his hfm for the viewer), in the feed and on his page. */
    boolean hides(String author, String viewer) {
        FriendsPart friends = server.part(FriendsPart.class);
        synchronized (friends) {
            FriendsPart.Friend his = friends.friend(author, viewer);
            return his != null && his.hfm != 0;
        }
    }

    Map<String, Object> card(Moment m) {
        ReplacementServer.Account a = server.accounts.get(m.userId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("pid", String.valueOf(m.pid));
        c.put("userid", m.userId);
        c.put("nick", nick(m.userId));
        c.put("portrait", a == null ? "" : a.canvas);
        c.put("exttime", m.time);
        c.put("title", m.title);
        c.put("dsp", m.title);
        c.put("thumb", m.photos.size() > 0 ? m.photos.get(0).getAsString() : "");
        c.put("url", server.url() + "/itver/remote/moments/page?pid=" + m.pid);
        c.put("photocollections", m.photos);
        c.put("optthumb", m.thumbs);
        c.put("optcomment", m.comments);
        JsonObject spread = new JsonObject();
        spread.addProperty("name", m.spread.has("name") ? m.spread.get("name").getAsString() : "");
        spread.addProperty("url", m.spread.has("url") ? m.spread.get("url").getAsString() : "");
        spread.addProperty("favorite", "");
        c.put("spreadparams", spread);
        c.put("auditstatus", 1);
        c.put("pagetype", 0);
        c.put("issue", 1);
        c.put("compid", "0");
        c.put("background", a == null ? "" : a.bg);
        c.put("version", 1);
        c.put("verify", a == null ? 0 : a.verify);
        c.put("approve", a == null ? 0 : a.approve);
        return c;
    }

    /** MO2 (reply key optid) and S3 (optId): type 0 likes, type 1 comments (≤200 characters, to a user when toUser is set). */
    Object opt(Map<String, String> p, String idKey) {
        Moment m = find(p.get("pid"));
        String userId = p.get("userId");
        if (m == null) return ReplacementServer.result("动态不存在");
        if (!server.accounts.containsKey(userId)) return ReplacementServer.result("unregistered");
        int type = Integer.parseInt(p.get("type"));
        JsonObject opt = new JsonObject();
        opt.addProperty("optid", String.valueOf(nextOpt++));
        opt.addProperty("userid", userId);
        opt.addProperty("nick", nick(userId));
        if (type == 0) {
            for (JsonObject t : m.thumbs)
                if (t.get("userid").getAsString().equals(userId)) return ReplacementServer.result("已赞过");
            m.thumbs.add(opt);
        } else {
            String message = p.get("message"), to = p.get("toUser");
            if (message == null || message.trim().isEmpty()) return ReplacementServer.result("评论内容不能为空");
            if (message.length() > 200) return ReplacementServer.result("评论内容不能超过200字");
            opt.addProperty("message", message);
            if (to != null && !to.isEmpty() && server.accounts.containsKey(to)) {
                opt.addProperty("touser", to);
                opt.addProperty("tonick", nick(to));
            }
            m.comments.add(opt);
        }
        // 通知动态的主人（自己的操作不通知）
        if (!userId.equals(m.userId)) {
            ReplacementServer.Account a = server.accounts.get(userId);
            JsonObject push = new JsonObject();
            push.addProperty("type", "moments");
            push.addProperty("optType", type == 0 ? 2 : 1); // PushOpt: 1 评论, 2 点赞
            push.addProperty("approve", a.approve);
            push.addProperty("pid", m.pid);
            push.addProperty("userId", userId);
            push.addProperty("optId", opt.get("optid").getAsString());
            push.addProperty("nick", a.nick);
            push.addProperty("portrait", a.canvas);
            push.addProperty("createTime", ReplacementServer.now());
            push.addProperty("title", m.title);
            if (type == 1) push.addProperty("message", opt.get("message").getAsString());
            server.push(m.userId, push);
        }
        Map<String, Object> r = ReplacementServer.result("success");
        r.put(idKey, opt.get("optid").getAsString());
        return r;
    }

    /** MO3: removes the user's own like or comment. */
    Object rmopt(Map<String, String> p) {
        for (Moment m : moments)
            for (List<JsonObject> opts : java.util.Arrays.asList(m.thumbs, m.comments))
                for (Iterator<JsonObject> it = opts.iterator(); it.hasNext(); ) {
                    JsonObject o = it.next();
                    if (!o.get("optid").getAsString().equals(p.get("optId"))) continue;
                    if (!o.get("userid").getAsString().equals(p.get("userId"))) return ReplacementServer.result("无权删除");
                    it.remove();
                    return ReplacementServer.result("success");
                }
        return ReplacementServer.result("操作不存在");
    }

    /** MO4: the owner deletes a moment. */
    Object delete(Map<String, String> p) {
        Moment m = find(p.get("pid"));
        if (m == null) return ReplacementServer.result("动态不存在");
        if (!m.userId.equals(p.get("userId"))) return ReplacementServer.result("无权删除");
        moments.remove(m);
        return ReplacementServer.result("success");
    }

    /** MO5: a new moment with text, uploaded photo urls and an optional shop or product link. */
    Object create(Map<String, String> p) {
        String userId = p.get("userId");
        if (!server.accounts.containsKey(userId)) return ReplacementServer.result("unregistered");
        if (postedToday(userId) >= dailyLimit) return ReplacementServer.result("今天的发表次数已用完");
        Moment m = new Moment();
        m.pid = server.pids.incrementAndGet();
        m.userId = userId;
        m.title = p.get("title") == null ? "" : p.get("title");
        if (p.get("photo") != null) m.photos = ReplacementServer.parse(p.get("photo")).getAsJsonArray();
        if (m.title.isEmpty() && m.photos.size() == 0) return ReplacementServer.result("内容不能为空");
        JsonElement spread = p.get("spread") == null ? null : ReplacementServer.parse(p.get("spread"));
        if (spread != null && spread.isJsonObject()) m.spread = spread.getAsJsonObject();
        m.time = ReplacementServer.now();
        moments.add(0, m);
        return ReplacementServer.result("success");
    }

    int postedToday(String userId) {
        int n = 0;
        String today = ReplacementServer.now().substring(0, 10);
        for (Moment m : moments) if (m.userId.equals(userId) && m.time.startsWith(today)) n++;
        return n;
    }

    /** MO6: /remote/moments/{phone}/0/limit: "1" with the posts left today, "0" when used up, "2" for an unknown user. */
    Object limit(String path) {
        String phone = path.substring("/remote/moments/".length()).split("/")[0];
        Map<String, Object> r = ReplacementServer.result("success");
        if (!server.accounts.containsKey(phone)) {
            r.put("status", "2");
            r.put("errMsg", "用户不存在");
        } else if (postedToday(phone) >= dailyLimit) {
            r.put("status", "0");
            r.put("errMsg", "今天已发表" + dailyLimit + "条动态，明天再来吧");
        } else {
            r.put("status", "1");
            r.put("errMsg", "今天还可以发表" + (dailyLimit - postedToday(phone)) + "条动态");
        }
        return r;
    }

    /** MO7: share info of a moment (descption sic). */
    Object share(Map<String, String> p) {
        Moment m = find(p.get("pid"));
        if (m == null) return null;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", nick(m.userId) + "的动态");
        r.put("descption", m.title);
        ReplacementServer.Account a = server.accounts.get(m.userId);
        r.put("thumb", m.photos.size() > 0 ? m.photos.get(0).getAsString() : a == null ? "" : a.canvas);
        r.put("url", server.url() + "/itver/remote/moments/page?pid=" + m.pid + "&promote=" + p.get("userId"));
        return r;
    }

    /** MO8: share info of a linked page: the moment whose link it is, else the page itself. */
    Object linkShare(Map<String, String> p) {
        String url = p.get("url");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", url);
        r.put("description", "");
        r.put("thumb", "");
        for (Moment m : moments)
            if (m.spread.has("url") && m.spread.get("url").getAsString().equals(url)) {
                r.put("title", m.spread.get("name").getAsString());
                r.put("description", m.title);
            }
        r.put("url", url);
        return r;
    }

    /** The moment's detail page (MomentData.url). */
    Object page(Map<String, String> p) {
        Moment m = find(p.get("pid"));
        if (m == null) return null;
        StringBuilder html = new StringBuilder("<html><body><h3>").append(nick(m.userId)).append("</h3><p>")
                .append(m.title.replace("<", "&lt;")).append("</p>");
        for (JsonElement photo : m.photos)
            html.append("<img src=\"").append(server.url()).append("/files/").append(photo.getAsString()).append("\"/>");
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody(html.append("</body></html>").toString());
    }
}
