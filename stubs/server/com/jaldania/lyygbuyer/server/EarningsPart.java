// Part of the replacement server (see ReplacementServer): orders E1, share-to-earn articles E2/E3 with their share counts
// SH2/SH3 and share info MO7, withdrawals E4, the points ranking E5/E6, daily check-in E7-E10 and settlement forms
// E11/E12, with the detail pages the app opens for them. All state is in memory; tests (or a seed) add orders, articles,
// withdrawals and forms.
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class EarningsPart implements ReplacementServer.Part {
    /** Points for a check-in, and the extra points every CONTINUE_DAYS days in a row. */
    public static final int CLOCK_INTEGRAL = 5, CONTINUE_DAYS = 7, CONTINUE_INTEGRAL = 10;
    static final int PAGE_SIZE = 10;
    static final String[] LEVELS = {"青铜店员", "白银店员", "黄金店员", "钻石店员"};
    static final int[] LEVEL_FROM = {0, 50, 200, 1000};

    public static class Order {
        transient String userId;
        transient boolean reviewed;
        public String title, total, shoptitle, shopid, time, thumb, url;
        public int pstatus;
    }

    public static class Article {
        public int pid, readnum, wxsharenum, auditstatus = 1, issue;
        public String title, thumb, url, exttime;
    }

    public static class Withdrawal {
        transient String userId;
        public String amount, time, url;
    }

    public static class CheckIn {
        transient String userId, day;
        public String ranking, time;
        public int integral, extintegral;
    }

    public static class Form {
        transient String userId;
        public String logid, name, mobile, remark, time, url;
    }

    final ReplacementServer server;
    public final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
    public final List<Article> platform = Collections.synchronizedList(new ArrayList<Article>());
    public final List<Article> business = Collections.synchronizedList(new ArrayList<Article>());
    public final List<Withdrawal> withdrawals = Collections.synchronizedList(new ArrayList<Withdrawal>());
    public final List<CheckIn> checkIns = Collections.synchronizedList(new ArrayList<CheckIn>());
    public final List<Form> forms = Collections.synchronizedList(new ArrayList<Form>());
    /** Points by user. */
    public final Map<String, Integer> points = new ConcurrentHashMap<>();
    int nextId = 1;

    public EarningsPart(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public synchronized void reset() {
        orders.clear();
        platform.clear();
        business.clear();
        withdrawals.clear();
        checkIns.clear();
        forms.clear();
        points.clear();
        nextId = 1;
    }

    // ---------------------------------------------------------------- state a test or seed fills

    public synchronized Order addOrder(String userId, String title, String total, String shop, boolean paid, boolean reviewed) {
        Order o = new Order();
        int id = nextId++;
        o.userId = userId;
        o.title = title;
        o.total = total;
        o.shoptitle = shop;
        o.shopid = "" + (1000 + Math.abs(shop.hashCode()) % 9000);
        o.time = ReplacementServer.now();
        o.pstatus = paid ? 1 : 0;
        o.reviewed = reviewed;
        o.thumb = server.url() + "/files/" + server.image("img/order" + id + ".jpg");
        o.url = server.url() + "/itver/order/detail?id=" + id;
        orders.add(0, o);
        return o;
    }

    /** An article to share: a platform one (E2) or a business one (E3). */
    public synchronized Article addArticle(boolean isPlatform, String title) {
        Article a = new Article();
        a.pid = server.pids.incrementAndGet(); // 与动态、笔记同一编号，分享和页面按 pid 找得到它
        a.title = title;
        a.thumb = server.url() + "/files/" + server.image("img/note" + a.pid + ".jpg");
        a.url = server.url() + "/itver/note/page?pid=" + a.pid;
        a.exttime = ReplacementServer.now();
        a.issue = isPlatform ? 0 : 1;
        (isPlatform ? platform : business).add(0, a);
        return a;
    }

    public synchronized Withdrawal addWithdrawal(String userId, String amount) {
        Withdrawal w = new Withdrawal();
        w.userId = userId;
        w.amount = amount;
        w.time = ReplacementServer.now();
        w.url = server.url() + "/itver/withdraw/detail?id=" + nextId++;
        withdrawals.add(0, w);
        return w;
    }

    public synchronized Form addForm(String userId, String name, String mobile, String remark) {
        Form f = new Form();
        f.userId = userId;
        f.logid = "" + nextId++;
        f.name = name;
        f.mobile = mobile;
        f.remark = remark;
        f.time = ReplacementServer.now();
        f.url = "{yg}/itver/remote/form/detail?logId=" + f.logid;
        forms.add(0, f);
        return f;
    }

    public int pointsOf(String userId) {
        Integer n = points.get(userId);
        return n == null ? 0 : n;
    }

    void addPoints(String userId, int n) {
        points.put(userId, pointsOf(userId) + n);
    }

    // ---------------------------------------------------------------- routes

    @Override
    public synchronized Object route(String path, Map<String, String> p, RecordedRequest request) {
        switch (path) {
            case "/order/query":
                return orders(p);
            case "/note/today/query":
                return data(page(platform, p, PAGE_SIZE));
            case "/note/issue/query":
                return data(page(business, p, PAGE_SIZE));
            case "/weChat/shareNum":
                return shareNum(p);
            case "/remote/ig/share/tp":
                return shareIntegral(p);
            case "/withdraw/request/promote/query":
                return data(page(mine(withdrawals, p.get("userId")), p, PAGE_SIZE));
            case "/deal/getSelf":
                return server.accounts.containsKey(p.get("userId")) ? standing(p.get("userId"))
                        : ReplacementServer.result("unregistered");
            case "/clock/today/log":
                return todayLog(p);
            case "/remote/form/query":
                return data(page(mine(forms, p.get("userId")), p, PAGE_SIZE));
            case "/remote/form/delete":
                return deleteForm(p.get("logId"));
            case "/remote/page/share":
                return share(article(number(p.get("pid"), 0)));
            case "/order/detail":
            case "/withdraw/detail":
            case "/note/page":
            case "/remote/form/detail":
            case "/remote/query/anti-fake":
                return page(path, p);
        }
        if (path.startsWith("/deal/top") && path.endsWith("/query")) return top(p);
        if (path.startsWith("/clock/")) {
            String[] s = path.split("/"); // "", clock, cur, phone, info|log  or  "", clock, phone, in
            if (s.length == 4 && s[3].equals("in")) return clockIn(s[2]);
            if (s.length == 5 && s[2].equals("cur") && s[4].equals("info")) return clockInfo(s[3]);
            if (s.length == 5 && s[2].equals("cur") && s[4].equals("log")) return data(clockLog(s[3]));
        }
        return null;
    }

    @Override
    public JsonObject onFrame(String phone, JsonObject frame) {
        return null;
    }

    static Map<String, Object> data(List<?> list) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", list.size());
        r.put("data", list);
        return r;
    }

    static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The page `current` (from 1) of `size` items (the request's size if it names one). */
    static <T> List<T> page(List<T> list, Map<String, String> p, int size) {
        size = number(p.get("size"), size);
        int from = (number(p.get("current"), 1) - 1) * size;
        synchronized (list) {
            if (from < 0 || from >= list.size()) return new ArrayList<>();
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        }
    }

    <T> List<T> mine(List<T> list, String userId) {
        List<T> r = new ArrayList<>();
        synchronized (list) {
            for (T t : list) {
                String owner = t instanceof Withdrawal ? ((Withdrawal) t).userId : ((Form) t).userId;
                if (owner.equals(userId)) r.add(t);
            }
        }
        return r;
    }

    // E1: 0 未支付 1 已支付 2 全部 3 未评价 4 已评价
    Object orders(Map<String, String> p) {
        int status = number(p.get("status"), 2);
        List<Order> r = new ArrayList<>();
        for (Order o : orders)
            if (o.userId.equals(p.get("userId")) && (status == 2 || status == 0 && o.pstatus == 0
                    || status == 1 && o.pstatus == 1 || status == 3 && !o.reviewed || status == 4 && o.reviewed))
                r.add(o);
        return data(page(r, p, PAGE_SIZE));
    }

    Article article(int pid) {
        for (List<Article> list : new List[]{platform, business})
            for (Article a : list) if (a.pid == pid) return a;
        return null;
    }

    // MO7 for an article: what its share shows (other pids are the moments', notes' and headlines')
    Object share(Article a) {
        if (a == null) return null;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", a.title);
        r.put("descption", a.title);
        r.put("thumb", a.thumb);
        r.put("url", a.url);
        return r;
    }

    // SH3: a share to WeChat went out
    Object shareNum(Map<String, String> p) {
        Article a = article(number(p.get("pid"), 0));
        if (a == null) return ReplacementServer.result("文章不存在");
        a.wxsharenum++;
        return ReplacementServer.result("success");
    }

    // SH2: a point for sharing
    Object shareIntegral(Map<String, String> p) {
        String userId = p.get("userId");
        if (!server.accounts.containsKey(userId)) return ReplacementServer.result("unregistered");
        addPoints(userId, 1);
        return ReplacementServer.result("success");
    }

    // ---------------------------------------------------------------- E5/E6 ranking

    Map<String, Object> standing(String userId) {
        ReplacementServer.Account a = server.accounts.get(userId);
        int n = pointsOf(userId), lv = 0;
        while (lv + 1 < LEVELS.length && n >= LEVEL_FROM[lv + 1]) lv++;
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("name", LEVELS[lv]);
        level.put("curIntegral", n);
        if (lv + 1 < LEVELS.length) {
            level.put("nextLv", LEVEL_FROM[lv + 1]);
            level.put("nextLvName", LEVELS[lv + 1]);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userid", userId);
        r.put("nick", a.nick);
        if (!a.canvas.isEmpty()) r.put("portrait", server.url() + "/files/" + a.canvas);
        r.put("approve", a.approve);
        r.put("lv", level);
        r.put("upTipMsg", lv + 1 < LEVELS.length ? "距离" + LEVELS[lv + 1] + "还差" + (LEVEL_FROM[lv + 1] - n) + "积分" : "已是最高等级");
        return r;
    }

    Object top(Map<String, String> p) {
        List<String> users = new ArrayList<>(server.accounts.keySet());
        Collections.sort(users, new Comparator<String>() {
            public int compare(String a, String b) {
                int d = pointsOf(b) - pointsOf(a);
                return d != 0 ? d : a.compareTo(b);
            }
        });
        List<Object> r = new ArrayList<>();
        for (String u : users.subList(0, Math.min(users.size(), number(p.get("size"), 100)))) r.add(standing(u));
        return data(r);
    }

    // ---------------------------------------------------------------- E7-E10 check-in

    static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    CheckIn checkIn(String userId, String day) {
        for (CheckIn c : checkIns) if (c.userId.equals(userId) && c.day.equals(day)) return c;
        return null;
    }

    List<CheckIn> today() {
        List<CheckIn> r = new ArrayList<>();
        for (CheckIn c : checkIns) if (c.day.equals(day(0))) r.add(c);
        return r;
    }

    // E9: "1" checked in, "2" already today, "0" unknown user
    public Object clockIn(String userId) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (!server.accounts.containsKey(userId)) {
            r.put("error", "unregistered");
            r.put("status", "0");
            return r;
        }
        r.put("error", "success");
        if (checkIn(userId, day(0)) != null) {
            r.put("status", "2");
            return r;
        }
        int days = 1;
        while (checkIn(userId, day(days)) != null) days++;
        CheckIn c = new CheckIn();
        c.userId = userId;
        c.day = day(0);
        c.time = ReplacementServer.now();
        c.ranking = "" + (today().size() + 1);
        c.integral = CLOCK_INTEGRAL;
        c.extintegral = days % CONTINUE_DAYS == 0 ? CONTINUE_INTEGRAL : 0;
        checkIns.add(c);
        addPoints(userId, c.integral + c.extintegral);
        r.put("status", "1");
        return r;
    }

    Object clockInfo(String userId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("credit", pointsOf(userId));
        r.put("integral", CLOCK_INTEGRAL);
        r.put("continuedays", CONTINUE_DAYS);
        r.put("continueintegral", CONTINUE_INTEGRAL);
        List<CheckIn> info = new ArrayList<>();
        CheckIn c = checkIn(userId, day(0));
        if (c != null) info.add(c);
        r.put("info", info);
        return r;
    }

    Object todayLog(Map<String, String> p) {
        List<CheckIn> today = today();
        List<Object> r = new ArrayList<>();
        for (CheckIn c : today.subList(0, Math.min(today.size(), number(p.get("size"), 100)))) {
            ReplacementServer.Account a = server.accounts.get(c.userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userid", c.userId);
            m.put("nick", a == null ? c.userId : a.nick);
            if (a != null && !a.canvas.isEmpty()) m.put("portrait", server.url() + "/files/" + a.canvas);
            m.put("ranking", c.ranking);
            m.put("integral", c.integral);
            m.put("extintegral", c.extintegral);
            m.put("approve", a == null ? 0 : a.approve);
            r.add(m);
        }
        Map<String, Object> reply = data(r);
        reply.put("total", today.size());
        return reply;
    }

    List<CheckIn> clockLog(String userId) {
        List<CheckIn> r = new ArrayList<>();
        for (CheckIn c : checkIns) if (c.userId.equals(userId)) r.add(0, c);
        return r;
    }

    // ---------------------------------------------------------------- E12 and pages

    Object deleteForm(String logId) {
        for (Form f : forms)
            if (f.logid.equals(logId)) {
                forms.remove(f);
                return ReplacementServer.result("success");
            }
        return ReplacementServer.result("表单不存在");
    }

    /** The HTML pages the app shows in its web views for an order, a withdrawal, an article or a form. */
    Object page(String path, Map<String, String> p) {
        StringBuilder body = new StringBuilder();
        if (path.equals("/order/detail")) {
            for (Order o : orders)
                if (o.url.endsWith("?id=" + p.get("id"))) {
                    body.append(o.title).append(" ￥").append(o.total).append(o.pstatus == 0 ? " 未支付" : " 已支付");
                    // 订单页把店铺电话交给 OrderWebActivity 的 getTel()
                    for (ShopsPart.Shop s : server.part(ShopsPart.class).shops.values())
                        if (s.title.equals(o.shoptitle))
                            body.append("<script>function getTel(){control.requestTelFromServer(\"").append(s.mobile).append("\")}</script>");
                }
        } else if (path.equals("/withdraw/detail")) {
            for (Withdrawal w : withdrawals)
                if (w.url.endsWith("?id=" + p.get("id"))) body.append("提现 ￥").append(w.amount).append(' ').append(w.time);
        } else if (path.equals("/note/page")) {
            Article a = article(number(p.get("pid"), 0));
            if (a != null) {
                a.readnum++;
                body.append(a.title);
            }
        } else {
            for (Form f : forms)
                if (f.logid.equals(p.get("logId")) || f.userId.equals(p.get("userId")))
                    body.append("<p>").append(f.name).append(' ').append(f.mobile).append(' ').append(f.remark).append("</p>");
        }
        if (body.length() == 0 && !path.equals("/remote/query/anti-fake")) return null;
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<html><body>" + body + "</body></html>");
    }
}
