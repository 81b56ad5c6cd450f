// Replacement server, address book (C1–C13 of ../shared/api.md): contacts, follow-up records and reminders per user,
// kept in memory and worked out from the requests. C1 merges the phone's address book and ends with the socket push
// {"type":"contacts","syncRate":100}.
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.RecordedRequest;

public class ContactsPart implements ReplacementServer.Part {
    static final int PAGE = 10;

    public static class Contact {
        public String aid, owner, name = "", portrait = "", phone = "", compname = "", qq = "", wechat = "", email = "";
        public String birthday = "", record = "";
        public int gender = 1, starlevel = 1, compocc;
        public JsonArray phones = new JsonArray();
        long stamp;
    }

    public static class Record {
        public String rid, owner, aid, title, cont, time;
        public int type;
    }

    public static class Remind {
        public String sid, aid, cont, time;
        /** 1 while the reminder is on (a new one is), 0 once switched off. */
        public int reminded = 1;
    }

    final ReplacementServer server;
    /** Contacts by aid, records and reminders in the order they were added. */
    public final Map<String, Contact> contacts = new LinkedHashMap<>();
    public final List<Record> records = new ArrayList<>();
    public final List<Remind> reminds = new ArrayList<>();
    long clock;
    int nextId;

    public ContactsPart(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public synchronized void reset() {
        contacts.clear();
        records.clear();
        reminds.clear();
        clock = 0;
        nextId = 0;
    }

    @Override
    public JsonObject onFrame(String phone, JsonObject frame) {
        return null;
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p, RecordedRequest request) {
        if (!path.startsWith("/remote/al/")) return null;
        String[] s = path.substring("/remote/al/".length()).split("/");
        if (s.length == 2 && server.accounts.containsKey(s[0])) {
            String owner = s[0];
            switch (s[1]) {
                case "sync": return sync(owner, p.get("params"));
                case "query": return query(owner, p.get("timestamp"));
                case "detail": return detail(owner, p.get("aid"));
                case "add": return add(owner, p);
                case "update": return update(owner, p);
            }
            return null;
        }
        switch (path.substring("/remote/al/".length())) {
            case "delete": {
                Contact c = mine(request, p.get("aid"));
                if (c == null) return ReplacementServer.result("fail");
                contacts.remove(c.aid);
                // 删除联系人同时删除好友关系（两边）
                FriendsPart friends = server.part(FriendsPart.class);
                synchronized (friends) {
                    friends.delete(c.owner, c.phone);
                    friends.delete(c.phone, c.owner);
                }
                return ReplacementServer.result("success");
            }
            case "record/query": return recordQuery(request, p);
            case "record/add": return recordAdd(request, p);
            case "record/delete": {
                String me = caller(request);
                for (Record r : records)
                    if (r.rid.equals(p.get("rid")) && r.owner.equals(me)) {
                        records.remove(r);
                        return ReplacementServer.result("success");
                    }
                return ReplacementServer.result("fail");
            }
            case "remind/query": return remindQuery(request, p);
            case "remind/add": {
                Contact c = mine(request, p.get("aid"));
                String time = p.get("time"), cont = p.get("cont");
                if (c == null || time == null || !time.matches("\\d{12}") || cont == null || cont.isEmpty())
                    return ReplacementServer.result("fail");
                Remind r = new Remind();
                r.sid = "s" + (++nextId);
                r.aid = c.aid;
                r.time = time;
                r.cont = cont;
                reminds.add(r);
                return ReplacementServer.result("success");
            }
            case "remind/update": {
                Remind r = remind(request, p.get("sid"));
                if (r == null || (p.containsKey("time") && !p.get("time").matches("\\d{12}")))
                    return ReplacementServer.result("fail");
                if (p.containsKey("time")) r.time = p.get("time");
                if (p.containsKey("cont")) r.cont = p.get("cont");
                if (p.containsKey("reminded")) r.reminded = Integer.parseInt(p.get("reminded"));
                return ReplacementServer.result("success");
            }
            case "remind/delete": {
                Remind r = remind(request, p.get("sid"));
                if (r == null) return ReplacementServer.result("fail");
                reminds.remove(r);
                return ReplacementServer.result("success");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- contacts

    /** C1: merges the phone's address book [{name, phone, phones}] into the user's contacts, then pushes the end. */
    Object sync(String owner, String params) {
        JsonObject push = new JsonObject();
        push.addProperty("type", "contacts");
        JsonArray list;
        try {
            list = ReplacementServer.parse(params).getAsJsonArray();
        } catch (RuntimeException e) {
            push.addProperty("error", "fail");
            server.push(owner, push);
            return ReplacementServer.result("fail");
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String phone = o.get("phone").getAsString();
            Contact c = byPhone(owner, phone);
            if (c == null) {
                c = new Contact();
                c.aid = UUID.randomUUID().toString().replace("-", "");
                c.owner = owner;
                c.name = o.get("name").getAsString();
                c.phone = phone;
                contacts.put(c.aid, c);
            }
            if (o.has("phones")) for (JsonElement tel : o.getAsJsonArray("phones")) addPhone(c, tel.getAsJsonObject());
            c.stamp = ++clock;
        }
        push.addProperty("syncRate", 100);
        server.push(owner, push);
        return ReplacementServer.result("success");
    }

    /** C2: the whole list (state 0) for an empty or unknown timestamp, else what changed since (state 1). */
    Object query(String owner, String timestamp) {
        long since = -1;
        try {
            since = Long.parseLong(timestamp);
        } catch (RuntimeException e) {
            // 全部拉取
        }
        List<Object> result = new ArrayList<>();
        for (Contact c : contacts.values())
            if (c.owner.equals(owner) && c.stamp > since) result.add(row(c, false));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", result);
        r.put("timetamp", String.valueOf(clock));
        r.put("state", since < 0 ? 0 : 1);
        return r;
    }

    Object detail(String owner, String aid) {
        Contact c = contacts.get(aid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", c == null || !c.owner.equals(owner) ? null : row(c, true));
        return r;
    }

    /** C4: {aid, portrait, name, gender, phone, phones, starlevel, qq, wechat, email, compname, compocc, birthday}. */
    Object add(String owner, Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) return ReplacementServer.result("format");
        if (contacts.containsKey(p.get("aid")) || byPhone(owner, phone) != null) return ReplacementServer.result("exists");
        Contact c = new Contact();
        c.aid = p.get("aid");
        c.owner = owner;
        String error = set(c, p);
        if (error != null) return ReplacementServer.result(error);
        contacts.put(c.aid, c);
        return ReplacementServer.result("success");
    }

    /** C5: one field of a contact ({phone, aid, key: value}). */
    Object update(String owner, Map<String, String> p) {
        Contact c = contacts.get(p.get("aid"));
        if (c == null || !c.owner.equals(owner)) return ReplacementServer.result("fail");
        String phone = p.get("phone");
        if (phone != null && !phone.equals(c.phone)) {
            if (!phone.matches("1[3-9]\\d{9}")) return ReplacementServer.result("format");
            if (byPhone(owner, phone) != null) return ReplacementServer.result("exists");
        }
        String error = set(c, p);
        return ReplacementServer.result(error == null ? "success" : error);
    }

    String set(Contact c, Map<String, String> p) {
        try {
            if (p.containsKey("name")) c.name = p.get("name");
            if (p.containsKey("portrait")) c.portrait = p.get("portrait");
            if (p.containsKey("phone")) c.phone = p.get("phone");
            if (p.containsKey("compname")) c.compname = p.get("compname");
            if (p.containsKey("qq")) c.qq = p.get("qq");
            if (p.containsKey("wechat")) c.wechat = p.get("wechat");
            if (p.containsKey("email")) c.email = p.get("email");
            if (p.containsKey("birthday")) c.birthday = p.get("birthday");
            if (p.containsKey("gender")) c.gender = Integer.parseInt(p.get("gender"));
            if (p.containsKey("starlevel")) c.starlevel = Integer.parseInt(p.get("starlevel"));
            if (p.containsKey("compocc")) c.compocc = Integer.parseInt(p.get("compocc"));
            if (p.containsKey("phones")) {
                c.phones = new JsonArray();
                for (JsonElement tel : ReplacementServer.parse(p.get("phones")).getAsJsonArray())
                    addPhone(c, tel.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            return "参数错误";
        }
        if (c.name == null || c.name.isEmpty()) return "参数错误";
        c.stamp = ++clock;
        return null;
    }

    void addPhone(Contact c, JsonObject tel) {
        String number = tel.get("tel").getAsString();
        if (number.isEmpty() || number.equals(c.phone)) return;
        for (JsonElement e : c.phones) if (e.getAsJsonObject().get("tel").getAsString().equals(number)) return;
        JsonObject phone = new JsonObject();
        phone.addProperty("pid", tel.has("pid") ? tel.get("pid").getAsString() : String.valueOf(c.phones.size() + 1));
        phone.addProperty("label", tel.has("label") ? tel.get("label").getAsString() : "");
        phone.addProperty("tel", number);
        c.phones.add(phone);
    }

    Map<String, Object> row(Contact c, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aid", c.aid);
        m.put("name", c.name);
        m.put("phone", c.phone);
        m.put("portrait", c.portrait);
        m.put("usertype", usertype(c.phone));
        m.put("starlevel", c.starlevel);
        m.put("compname", c.compname.isEmpty() ? "nil" : c.compname);
        JsonArray phones = new JsonArray();
        for (JsonElement e : c.phones) {
            JsonObject tel = e.getAsJsonObject().deepCopy();
            tel.addProperty("usertype", usertype(tel.get("tel").getAsString()));
            phones.add(tel);
        }
        m.put("phones", phones);
        if (detail) {
            m.put("gender", c.gender);
            m.put("qq", c.qq);
            m.put("wechat", c.wechat);
            m.put("email", c.email);
            m.put("compocc", c.compocc);
            m.put("birthday", c.birthday);
        } else {
            ReplacementServer.Account a = server.accounts.get(c.phone);
            m.put("yg_nick", a == null ? "" : a.nick);
            m.put("record", c.record);
        }
        return m;
    }

    /** 0: not a user yet (invite), 1: a user (add as friend). */
    int usertype(String phone) {
        return server.accounts.containsKey(phone) ? 1 : 0;
    }

    Contact byPhone(String owner, String phone) {
        for (Contact c : contacts.values()) if (c.owner.equals(owner) && c.phone.equals(phone)) return c;
        return null;
    }

    /** The user whose login key the request carries. */
    String caller(RecordedRequest request) {
        String key = request.getHeader("x-lyyg-key");
        for (ReplacementServer.Account a : server.accounts.values())
            if (key != null && key.equals(a.loginKey)) return a.phone;
        return "";
    }

    Contact mine(RecordedRequest request, String aid) {
        Contact c = aid == null ? null : contacts.get(aid);
        return c != null && c.owner.equals(caller(request)) ? c : null;
    }

    // ---------------------------------------------------------------- follow-up records

    /** C7: one contact's records (aid) or, with userId and fuzzy, all of the user's records; newest first. */
    Object recordQuery(RecordedRequest request, Map<String, String> p) {
        String me = caller(request), aid = p.get("aid"), fuzzy = p.get("fuzzy");
        List<Object> data = new ArrayList<>();
        if (aid == null && !me.equals(p.get("userId"))) return page(data, p);
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (!r.owner.equals(me) || (aid != null && !aid.equals(r.aid))) continue;
            Contact c = contacts.get(r.aid);
            String name = c == null ? "" : c.name;
            if (fuzzy != null && !fuzzy.isEmpty() && !(r.title.contains(fuzzy) || (r.type != 0 && r.cont.contains(fuzzy))
                    || name.contains(fuzzy))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rid", r.rid);
            m.put("title", r.title);
            m.put("conttype", r.type);
            if (r.type == 0) m.put("conts", ReplacementServer.parse(r.cont));
            m.put("cont", r.cont);
            m.put("time", r.time);
            m.put("al_id", r.aid);
            m.put("al_name", name);
            m.put("al_portrait", c == null ? "" : c.portrait);
            data.add(m);
        }
        return page(data, p);
    }

    /** C8: {aid | userId + aid:"", title, type (0 images, 1 audio, 2 video, 3 text), cont}. */
    Object recordAdd(RecordedRequest request, Map<String, String> p) {
        String me = caller(request), aid = p.get("aid");
        Record r = new Record();
        if (aid != null && !aid.isEmpty()) {
            if (mine(request, aid) == null) return ReplacementServer.result("fail");
        } else if (!me.equals(p.get("userId"))) {
            return ReplacementServer.result("fail");
        }
        try {
            r.type = Integer.parseInt(p.get("type"));
            if (r.type == 0) ReplacementServer.parse(p.get("cont")).getAsJsonArray();
        } catch (RuntimeException e) {
            return ReplacementServer.result("参数错误");
        }
        r.rid = "r" + (++nextId);
        r.owner = me;
        r.aid = aid == null ? "" : aid;
        r.title = p.get("title") == null ? "" : p.get("title");
        r.cont = p.get("cont") == null ? "" : p.get("cont");
        r.time = ReplacementServer.now();
        records.add(r);
        Contact c = contacts.get(r.aid);
        if (c != null) {
            c.record = r.title.isEmpty() && r.type == 3 ? r.cont : r.title;
            c.stamp = ++clock;
        }
        return ReplacementServer.result("success");
    }

    // ---------------------------------------------------------------- reminders

    Object remindQuery(RecordedRequest request, Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        if (mine(request, p.get("aid")) != null) {
            String now = new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date());
            List<Remind> list = new ArrayList<>();
            for (Remind r : reminds) if (r.aid.equals(p.get("aid"))) list.add(r);
            java.util.Collections.sort(list, new java.util.Comparator<Remind>() {
                public int compare(Remind a, Remind b) {
                    return a.time.compareTo(b.time);
                }
            });
            for (Remind r : list) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sid", r.sid);
                m.put("cont", r.cont);
                m.put("time", r.time);
                m.put("status", r.time.compareTo(now) <= 0 ? 1 : 0);
                m.put("reminded", r.reminded);
                data.add(m);
            }
        }
        return page(data, p);
    }

    Remind remind(RecordedRequest request, String sid) {
        for (Remind r : reminds) if (r.sid.equals(sid) && mine(request, r.aid) != null) return r;
        return null;
    }

    /** The paged envelope, page `current` (from 1) of PAGE rows. */
    Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int current = p.get("current") == null ? 1 : Integer.parseInt(p.get("current"));
        int from = Math.min(all.size(), (current - 1) * PAGE);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("pageSize", PAGE);
        r.put("start", from);
        r.put("total", all.size());
        r.put("currentPageNum", current);
        r.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE))));
        return r;
    }
}
