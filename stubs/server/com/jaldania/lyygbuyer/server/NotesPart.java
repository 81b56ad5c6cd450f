// Replacement server part for clerk notes (../shared/api.md N1–N6, MO6, MO7 for notes; shapes in §6.9): each user's notes
// with their ordered items, drafts and published notes, submission to a company for review (issue 2), the reviewer's
// verdict (set by tests on the Note: issue 1 accepted / 3 rejected with rejectmsg), the acknowledgement of a rejection,
// the share info and preview page of a note, and the daily publishing quota (MO6).
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class NotesPart implements ReplacementServer.Part {
    final ReplacementServer server;
    /** Every note by pid, in the order made. */
    public final Map<Integer, Note> notes = new LinkedHashMap<>();
    /** Notes a user may publish a day (MO6). */
    public int dailyLimit = 5;

    public static class Note {
        public int pid, draft, issue, compId, readnum, wxsharenum, auditstatus;
        public String userId, title, exttime, rejectmsg;
        /** The items as NoteItem objects ({type, data}), product and ad data parsed into objects. */
        public JsonArray cont = new JsonArray();
        String day;
    }

    public NotesPart(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p, RecordedRequest request) {
        switch (path) {
            case "/note/query":
                return query(p);
            case "/note/save":
                return save(p);
            case "/note/noteString":
                return detail(p);
            case "/note/delete":
                return delete(p);
            case "/note/issue":
                return issue(p);
            case "/note/cas":
                return acknowledge(p);
            case "/note/page":
                return page(p);
            case "/remote/page/share":
                return share(p);
        }
        if (path.startsWith("/remote/moments/") && path.endsWith("/1/limit")) { // MO6 n=1: 笔记的额度（n=0 见 MomentsPart）
            String[] s = path.split("/");
            return limit(s[3]);
        }
        return null;
    }

    /** N1: the user's notes, newest first, paged by current/size. */
    Object query(Map<String, String> p) {
        List<Note> mine = new ArrayList<>();
        for (Note n : notes.values()) if (n.userId.equals(p.get("userId"))) mine.add(0, n);
        int size = Integer.parseInt(p.get("size")), current = Integer.parseInt(p.get("current"));
        List<Object> data = new ArrayList<>();
        for (int i = (current - 1) * size; i < mine.size() && i < current * size; i++) data.add(info(mine.get(i)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", mine.size());
        r.put("pageSize", size);
        r.put("start", (current - 1) * size);
        r.put("currentPageNum", current);
        r.put("data", data);
        return r;
    }

    Map<String, Object> info(Note n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pid", n.pid);
        m.put("title", n.title);
        m.put("thumb", thumb(n));
        m.put("exttime", n.exttime);
        m.put("readnum", n.readnum);
        m.put("wxsharenum", n.wxsharenum);
        m.put("url", pageUrl(n));
        m.put("auditstatus", n.auditstatus);
        m.put("draft", n.draft);
        if (n.rejectmsg != null) m.put("rejectmsg", n.rejectmsg);
        m.put("issue", n.issue);
        m.put("userid", n.userId);
        return m;
    }

    /** The first image of the note, or the default note cover. */
    String thumb(Note n) {
        for (JsonElement e : n.cont) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("type").getAsInt() == 1) return server.url() + "/files/" + item.get("data").getAsString();
        }
        return server.url() + "/files/" + server.image("img/note_default.png");
    }

    String pageUrl(Note n) {
        return server.url() + "/itver/note/page?pid=" + n.pid;
    }

    /** N2: a new note (pid 0) or a new version of one of the user's notes; draft 1 keeps it a draft. */
    Object save(Map<String, String> p) {
        String userId = p.get("userId"), title = p.get("title");
        if (!server.accounts.containsKey(userId)) return ReplacementServer.result("unregistered");
        if (title == null || title.trim().isEmpty()) return ReplacementServer.result("标题不能为空");
        JsonArray cont = new JsonArray();
        for (JsonElement e : ReplacementServer.parse(p.get("cont")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            int type = item.get("type").getAsInt();
            JsonElement data = item.get("data");
            // 商品、广告的数据以 JSON 字符串发来
            if ((type == 3 || type == 4) && data.isJsonPrimitive()) item.add("data", ReplacementServer.parse(data.getAsString()));
            cont.add(item);
        }
        if (cont.size() == 0) return ReplacementServer.result("内容不能为空");
        int draft = Integer.parseInt(p.get("draft"));
        int pid = Integer.parseInt(p.get("pid"));
        Note n;
        if (pid == 0) {
            n = new Note();
            n.pid = server.pids.incrementAndGet();
            n.userId = userId;
        } else {
            n = notes.get(pid);
            if (n == null || !n.userId.equals(userId)) return ReplacementServer.result("笔记不存在");
            if (n.draft == 0) return ReplacementServer.result("该笔记已发布，不可再次编辑");
        }
        String today = ReplacementServer.now().substring(0, 10);
        if (draft == 0 && publishedOn(userId, today) >= dailyLimit) return ReplacementServer.result("今日发布已达上限");
        n.title = title;
        n.cont = cont;
        n.draft = draft;
        n.exttime = ReplacementServer.now();
        n.day = today;
        notes.put(n.pid, n);
        return ReplacementServer.result("success");
    }

    int publishedOn(String userId, String day) {
        int count = 0;
        for (Note n : notes.values()) if (n.userId.equals(userId) && n.draft == 0 && day.equals(n.day)) count++;
        return count;
    }

    /** N3: a note to edit, image items relative to imgPath. */
    Object detail(Map<String, String> p) {
        Note n = notes.get(Integer.valueOf(p.get("pid")));
        if (n == null || !n.userId.equals(p.get("userId"))) return ReplacementServer.result("笔记不存在");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", n.title);
        r.put("userid", n.userId);
        r.put("imgPath", server.url() + "/files/");
        r.put("exttime", n.exttime);
        r.put("pid", n.pid);
        r.put("cont", n.cont);
        return r;
    }

    /** N4 */
    Object delete(Map<String, String> p) {
        Note n = notes.get(Integer.valueOf(p.get("pid")));
        if (n == null || !n.userId.equals(p.get("userId"))) return ReplacementServer.result("笔记不存在");
        notes.remove(n.pid);
        return ReplacementServer.result("success");
    }

    /** N5: submits a published note to a company; it waits for review (issue 2). */
    Object issue(Map<String, String> p) {
        Note n = notes.get(Integer.valueOf(p.get("pid")));
        if (n == null || !n.userId.equals(p.get("userId"))) return ReplacementServer.result("笔记不存在");
        if (n.draft != 0) return ReplacementServer.result("笔记需发布后才可投稿");
        if (n.issue != 0) return ReplacementServer.result("该笔记已投稿");
        n.compId = Integer.parseInt(p.get("compId"));
        n.issue = 2;
        return ReplacementServer.result("success");
    }

    /** N6: the author has read the rejection; the note may be submitted again. */
    Object acknowledge(Map<String, String> p) {
        Note n = notes.get(Integer.valueOf(p.get("pid")));
        if (n == null) return ReplacementServer.result("笔记不存在");
        n.issue = Integer.parseInt(p.get("status"));
        n.rejectmsg = null;
        return ReplacementServer.result("success");
    }

    /** MO7 for a note: what a share of it shows. Other pids are left to the moments part. */
    Object share(Map<String, String> p) {
        Note n = notes.get(Integer.valueOf(p.get("pid")));
        if (n == null || !n.userId.equals(p.get("userId"))) return null;
        String text = "";
        for (JsonElement e : n.cont) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("type").getAsInt() == 0) {
                text = item.get("data").getAsString();
                break;
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", n.title);
        r.put("descption", text);
        r.put("thumb", thumb(n));
        r.put("url", pageUrl(n));
        return r;
    }

    /** The note's page (preview and shares): its title, texts, images and links. */
    Object page(Map<String, String> p) {
        Note n = notes.get(Integer.valueOf(p.get("pid")));
        if (n == null) return null;
        StringBuilder html = new StringBuilder("<html><body><h1>").append(n.title).append("</h1>");
        for (JsonElement e : n.cont) {
            JsonObject item = e.getAsJsonObject();
            int type = item.get("type").getAsInt();
            if (type == 0) html.append("<p>").append(item.get("data").getAsString()).append("</p>");
            else if (type == 1) html.append("<img src=\"").append(server.url()).append("/files/")
                    .append(item.get("data").getAsString()).append("\"/>");
            else if (type == 5) html.append("<a href=\"").append(item.get("data").getAsString()).append("\">")
                    .append(item.get("data").getAsString()).append("</a>");
        }
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody(html.append("</body></html>").toString());
    }

    /** MO6: status 1 with the notes left today as a hint, or 0 when the day's quota is used. */
    Object limit(String phone) {
        if (!server.accounts.containsKey(phone)) return status("2", "用户不存在");
        int left = dailyLimit - publishedOn(phone, ReplacementServer.now().substring(0, 10));
        return left > 0 ? status("1", "今日还可发布" + left + "条") : status("0", "今日发布已达上限" + dailyLimit + "条，");
    }

    static Map<String, Object> status(String status, String errMsg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("errMsg", errMsg);
        return r;
    }

    @Override
    public JsonObject onFrame(String phone, JsonObject frame) {
        return null;
    }

    @Override
    public synchronized void reset() {
        notes.clear();
        dailyLimit = 5;
    }
}
