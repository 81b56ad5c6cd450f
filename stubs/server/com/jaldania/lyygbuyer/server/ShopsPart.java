// Replacement for the shop side of the app's server (乐语易购 itver): followed shops K1–K5, search K6, categories K7–K9,
// products K10, headlines N7, a headline's share info (MO7) and the heartbeat's headline count, and the HTML pages the web screens load (shop pages,
// the hot-category page, headline articles) with the links and `control` bridge calls the screens intercept.
// All state is in memory: a small catalogue of shops, categories, products and headlines (seeded in reset(), which
// tests may extend), and each user's follows.
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ShopsPart implements ReplacementServer.Part {
    public static final int PAGE = 20;

    public static class Shop {
        public String mallid, compid, title, dsp, snick, creator, mobile, cateId;
        public int views, wxnum, approvetype;
        public final List<Product> products = new ArrayList<>();
    }

    public static class Product {
        public int id;
        public String title, dsp, price;
    }

    public static class Category {
        public String id, group, title;
    }

    public static class Follow {
        public String fid, mallid;
        public long time, topTime;
        public int istop;
    }

    public static class Headline {
        public String pid, title, name, exttime;
        public int readnum, viewType;
    }

    final ReplacementServer server;
    /** The catalogue: shops by mall id, categories in display order, headlines newest last. */
    public final Map<String, Shop> shops = new LinkedHashMap<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Headline> headlines = new ArrayList<>();
    /** Each user's followed shops. */
    public final Map<String, List<Follow>> follows = new LinkedHashMap<>();
    /** How many headlines each user has been told of (heartbeat) or has read (N7 page 1). */
    final Map<String, Integer> headlinesSeen = new LinkedHashMap<>();
    int nextFid, nextProduct, nextPay;

    public ShopsPart(ReplacementServer server) {
        this.server = server;
        reset();
    }

    @Override
    public synchronized void reset() {
        shops.clear();
        categories.clear();
        headlines.clear();
        follows.clear();
        headlinesSeen.clear();
        nextFid = 100;
        nextProduct = 5000;
        nextPay = 1;
        category("1", "美食", "水果");
        category("2", "美食", "零食");
        category("3", "服饰", "女装");
        shop("1001", "11", "鲜果园", "1", "产地直发的新鲜水果", "13900001001");
        shop("1002", "12", "果然好", "1", "进口水果", "13900001002");
        shop("1003", "13", "零嘴铺", "2", "各地小吃", "13900001003");
        shop("1004", "14", "衣橱", "3", "当季女装", "13900001004");
        product("1001", "红富士苹果", "12.5");
        product("1001", "赣南脐橙", "29.9");
        product("1003", "麻辣牛肉干", "18.0");
        headline("春季水果上市", "鲜果园", 0);
        headline("新店开张优惠", "衣橱", 1);
    }

    public synchronized Category category(String id, String group, String title) {
        Category c = new Category();
        c.id = id;
        c.group = group;
        c.title = title;
        categories.add(c);
        return c;
    }

    public synchronized Shop shop(String mallid, String compid, String title, String cateId, String dsp, String creator) {
        Shop s = new Shop();
        s.mallid = mallid;
        s.compid = compid;
        s.title = title;
        s.cateId = cateId;
        s.dsp = dsp;
        s.snick = title + "店主";
        s.creator = creator;
        s.mobile = creator;
        shops.put(mallid, s);
        return s;
    }

    public synchronized Product product(String mallid, String title, String price) {
        Product p = new Product();
        p.id = nextProduct++;
        p.title = title;
        p.price = price;
        p.dsp = title + "，现货";
        shops.get(mallid).products.add(p);
        return p;
    }

    public synchronized Headline headline(String title, String name, int viewType) {
        Headline h = new Headline();
        h.pid = String.valueOf(server.pids.incrementAndGet()); // 与动态、笔记、文章同一编号，分享按 pid 找得到它
        h.title = title;
        h.name = name;
        h.viewType = viewType;
        h.exttime = ReplacementServer.now();
        headlines.add(h);
        return h;
    }

    public synchronized List<Follow> followsOf(String phone) {
        List<Follow> list = follows.get(phone);
        if (list == null) follows.put(phone, list = new ArrayList<>());
        return list;
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p, RecordedRequest request) {
        String phone = p.get("userId");
        switch (path) {
            case "/user/favorite/query":
                return favorites(phone, num(p.get("current"), 1), num(p.get("size"), PAGE));
            case "/remote/mall/recommend":
                return page(new ArrayList<>(shops.values()), phone, num(p.get("current"), 1), num(p.get("size"), PAGE));
            case "/user/favorite/top":
                return top(phone, p.get("fid"), num(p.get("top"), 0));
            case "/user/favorite/remove": {
                Follow f = follow(phone, p.get("fid"));
                if (f == null) return ReplacementServer.result("fail");
                followsOf(phone).remove(f);
                return ReplacementServer.result("success");
            }
            case "/remote/qrcode/link":
                return link(phone, p.get("url"));
            case "/remote/mall/query":
                return page(find(null, p.get("fuzzy")), phone, num(p.get("current"), 1), PAGE);
            case "/remote/category/query":
                return menu(phone);
            case "/remote/cateMall/query":
                return menuMalls(find(p.get("cateId"), p.get("fuzzy")), phone, num(p.get("current"), 1));
            case "/remote/category/search":
                return menuMalls(find(null, p.get("fuzzy")), phone, num(p.get("current"), 1));
            case "/note/headlines":
                return headlines(phone, num(p.get("current"), 1));
            case "/remote/mall/category":
                return categoryPage(phone);
            case "/wemall/page/index":
                return shopPage(p.get("s"), p.get("promote"));
            case "/note/headline/page":
                return headlinePage(p.get("pid"));
            case "/remote/page/share":
                return share(p.get("pid"));
        }
        if (path.startsWith("/remote/product/")) return products(path.substring("/remote/product/".length()), p);
        return null;
    }

    @Override
    public synchronized JsonObject onFrame(String phone, JsonObject frame) {
        if (!"heartbeat".equals(frame.get("type").getAsString())) return null;
        JsonObject reply = new JsonObject();
        reply.addProperty("headline", headlines.size() - seen(phone));
        headlinesSeen.put(phone, headlines.size());
        return reply;
    }

    int seen(String phone) {
        Integer n = headlinesSeen.get(phone);
        return n == null ? 0 : n;
    }

    static int num(String s, int def) {
        return s == null || s.isEmpty() ? def : Integer.parseInt(s);
    }

    /** The shop's logo below cdn_img_url. */
    String logo(Shop s) {
        return server.image("img/shop" + s.mallid + ".png");
    }

    String mallUrl(String mallid, String phone) {
        return server.url() + "/itver/wemall/page/index?s=" + mallid + "&promote=" + (phone == null ? "" : phone);
    }

    Follow follow(String phone, String fid) {
        for (Follow f : followsOf(phone)) if (f.fid.equals(fid)) return f;
        return null;
    }

    Follow followOf(String phone, String mallid) {
        for (Follow f : followsOf(phone)) if (f.mallid.equals(mallid)) return f;
        return null;
    }

    int fans(String mallid) {
        int n = 0;
        for (String phone : follows.keySet()) if (followOf(phone, mallid) != null) n++;
        return n;
    }

    Map<String, Object> mall(Shop s, String phone, Follow f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fid", f == null ? "" : f.fid);
        m.put("mallid", s.mallid);
        m.put("compid", s.compid);
        m.put("title", s.title);
        m.put("dsp", s.dsp);
        m.put("snick", s.snick);
        m.put("img", logo(s));
        m.put("mallurl", mallUrl(s.mallid, phone));
        m.put("mallthumb", server.url() + "/files/" + logo(s));
        m.put("thumb", logo(s));
        m.put("url", mallUrl(s.mallid, phone));
        m.put("mobile", s.mobile);
        m.put("creator", s.creator);
        m.put("time", f == null ? -1L : f.time);
        m.put("exttime", f == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(f.time)));
        m.put("istop", f == null ? 0 : f.istop);
        m.put("views", s.views);
        m.put("wxnum", s.wxnum);
        m.put("fanum", fans(s.mallid));
        m.put("approvetype", s.approvetype);
        m.put("favorite", followOf(phone, s.mallid) == null ? 0 : 1);
        m.put("maxcommission", 0);
        m.put("credits", 0);
        m.put("assid", 0);
        m.put("uuid", "");
        m.put("shopid", s.mallid);
        return m;
    }

    static Map<String, Object> envelope(int total, int current, int size, List<?> data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", "success");
        r.put("pageSize", size);
        r.put("start", (current - 1) * size);
        r.put("total", total);
        r.put("currentPageNum", current);
        r.put("data", data);
        return r;
    }

    static <T> List<T> slice(List<T> all, int current, int size) {
        int from = Math.min(all.size(), (current - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** K1: pinned first (latest pin on top), then by follow time, newest first. */
    Object favorites(String phone, int current, int size) {
        List<Follow> list = new ArrayList<>(followsOf(phone));
        Collections.sort(list, new Comparator<Follow>() {
            public int compare(Follow a, Follow b) {
                if (a.istop != b.istop) return b.istop - a.istop;
                if (a.topTime != b.topTime) return Long.compare(b.topTime, a.topTime);
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> data = new ArrayList<>();
        for (Follow f : slice(list, current, size)) data.add(mall(shops.get(f.mallid), phone, f));
        return envelope(list.size(), current, size, data);
    }

    Object page(List<Shop> all, String phone, int current, int size) {
        List<Object> data = new ArrayList<>();
        for (Shop s : slice(all, current, size)) data.add(mall(s, phone, followOf(phone, s.mallid)));
        return envelope(all.size(), current, size, data);
    }

    Object top(String phone, String fid, int top) {
        Follow f = follow(phone, fid);
        if (f == null) return ReplacementServer.result("fail");
        f.istop = top;
        f.topTime = top == 1 ? System.nanoTime() : 0;
        return ReplacementServer.result("success");
    }

    /** K5: follows the shop named by the link's `s`. */
    Object link(String phone, String url) {
        HttpUrl link = url == null ? null : HttpUrl.parse(url);
        String mallid = link == null ? null : link.queryParameter("s");
        if (mallid == null || mallid.isEmpty()) return ReplacementServer.result("NOPARAMS");
        Shop s = shops.get(mallid);
        if (s == null || !server.accounts.containsKey(phone)) return ReplacementServer.result("NOTFOUND");
        Map<String, Object> r;
        if (followOf(phone, mallid) != null) {
            r = ReplacementServer.result("EXIST");
        } else {
            Follow f = new Follow();
            f.fid = String.valueOf(nextFid++);
            f.mallid = mallid;
            f.time = System.currentTimeMillis() + nextFid; // 同一毫秒内关注的也有先后
            followsOf(phone).add(f);
            r = ReplacementServer.result("success");
        }
        r.put("mallurl", mallUrl(mallid, phone));
        return r;
    }

    /** Shops of a category (null: any) whose title, description or mall id holds the keyword. */
    List<Shop> find(String cateId, String fuzzy) {
        List<Shop> list = new ArrayList<>();
        for (Shop s : shops.values()) {
            if (cateId != null && !cateId.equals(s.cateId)) continue;
            if (fuzzy != null && !fuzzy.isEmpty() && !s.title.contains(fuzzy) && !s.dsp.contains(fuzzy)
                    && !s.mallid.equals(fuzzy)) continue;
            list.add(s);
        }
        return list;
    }

    /** K7: the category groups; a category with one shop carries that shop's page. */
    Object menu(String phone) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Category c : categories) {
            List<Shop> in = find(c.id, null);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("title", c.title);
            m.put("num", in.size());
            Shop only = in.size() == 1 ? in.get(0) : null;
            m.put("favorite", only != null && followOf(phone, only.mallid) != null ? 1 : 0);
            m.put("mall_url", only == null ? "" : mallUrl(only.mallid, phone));
            m.put("mall_id", only == null ? "" : only.mallid);
            if (!groups.containsKey(c.group)) groups.put(c.group, new ArrayList<>());
            groups.get(c.group).add(m);
        }
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", g.getKey());
            m.put("category", g.getValue());
            result.add(m);
        }
        Map<String, Object> r = ReplacementServer.result("success");
        r.put("result", result);
        return r;
    }

    Object menuMalls(List<Shop> all, String phone, int current) {
        List<Object> data = new ArrayList<>();
        for (Shop s : slice(all, current, PAGE)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mall_id", s.mallid);
            m.put("title", s.title);
            m.put("mall_desc", s.dsp);
            m.put("mall_url", mallUrl(s.mallid, phone));
            m.put("comp_id", s.compid);
            m.put("views", s.views);
            m.put("wx_num", s.wxnum);
            m.put("favorite_num", fans(s.mallid));
            m.put("thumb", server.url() + "/files/" + logo(s));
            m.put("approve_type", s.approvetype);
            data.add(m);
        }
        return envelope(all.size(), current, PAGE, data);
    }

    /** K10, both encodings: the company in the path; fuzzy is a product id or part of a title. */
    Object products(String compId, Map<String, String> p) {
        Shop shop = null;
        for (Shop s : shops.values()) if (s.compid.equals(compId)) shop = s;
        if (shop == null) return envelope(0, 1, PAGE, new ArrayList<>());
        String fuzzy = p.get("fuzzy");
        List<Object> all = new ArrayList<>();
        for (Product pr : shop.products) {
            if (fuzzy != null && !fuzzy.isEmpty() && !pr.title.contains(fuzzy) && !String.valueOf(pr.id).equals(fuzzy))
                continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", pr.id);
            m.put("thumb", server.url() + "/files/" + server.image("img/product" + pr.id + ".png"));
            m.put("title", pr.title);
            m.put("price", pr.price);
            m.put("dsp", pr.dsp);
            m.put("url", mallUrl(shop.mallid, p.get("userId")) + "&product=" + pr.id);
            all.add(m);
        }
        int current = num(p.get("current"), 1), size = num(p.get("size"), PAGE);
        return envelope(all.size(), current, size, slice(all, current, size));
    }

    /** N7: newest first; reading page 1 clears the heartbeat's count. */
    Object headlines(String phone, int current) {
        List<Headline> all = new ArrayList<>(headlines);
        Collections.reverse(all);
        if (current == 1) headlinesSeen.put(phone, headlines.size());
        List<Object> data = new ArrayList<>();
        for (Headline h : slice(all, current, PAGE)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pid", h.pid);
            m.put("title", h.title);
            m.put("name", h.name);
            m.put("exttime", h.exttime);
            m.put("readnum", h.readnum);
            m.put("url", pageUrl(h));
            m.put("auditstatus", 1);
            m.put("issue", 1);
            m.put("view_type", h.viewType);
            List<String> photos = photos(h);
            m.put("view_list", photos);
            m.put("thumb", photos.isEmpty() ? "" : photos.get(0));
            data.add(m);
        }
        return envelope(all.size(), current, PAGE, data);
    }

    String pageUrl(Headline h) {
        return server.url() + "/itver/note/headline/page?pid=" + h.pid;
    }

    /** A headline's pictures by its view type: none, one, or three. */
    List<String> photos(Headline h) {
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < (h.viewType == 2 ? 3 : h.viewType == 0 ? 0 : 1); i++)
            photos.add(server.url() + "/files/" + server.image("img/headline" + h.pid + "_" + i + ".png"));
        return photos;
    }

    /** MO7 for a headline: what its share shows (other pids are the moments', notes' and articles'). */
    Object share(String pid) {
        Headline h = headlineOf(pid);
        if (h == null) return null;
        List<String> photos = photos(h);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", h.title);
        r.put("descption", h.name + " " + h.exttime);
        r.put("thumb", photos.isEmpty() ? server.url() + "/files/" + server.image("img/lyyg_logo.png") : photos.get(0));
        r.put("url", pageUrl(h));
        return r;
    }

    Headline headlineOf(String pid) {
        for (Headline h : headlines) if (h.pid.equals(pid)) return h;
        return null;
    }

    // ---------------------------------------------------------------- HTML pages

    static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                        + "</body></html>");
    }

    /** A link whose query is a JSON object, as the pages write them (under the shop pages' wemall path, which
     *  StateDetailPageWebActivity requires): braces kept, the rest percent-encoded. */
    String jsonLink(String path, Map<String, Object> json) {
        try {
            String enc = URLEncoder.encode(server.gson.toJson(json), "UTF-8").replace("+", "%20");
            return server.url() + "/itver/wemall" + path + "?" + enc.replace("%7B", "{").replace("%7D", "}");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    Object categoryPage(String phone) {
        StringBuilder b = new StringBuilder("<h1>热门分类</h1>");
        for (Category c : categories) {
            b.append("<h2>").append(c.title).append("</h2>");
            for (Shop s : find(c.id, null))
                b.append("<a href=\"").append(mallUrl(s.mallid, phone)).append("\">").append(s.title).append("</a>");
        }
        return html("热门分类", b.toString());
    }

    /** The shop page: call the owner, chat with the owner, pay with WeChat, ask a friend to pay; asks for unread count. */
    Object shopPage(String mallid, String promote) {
        Shop s = shops.get(mallid);
        if (s == null) return new MockResponse().setResponseCode(404).setBody("<html><body>店铺不存在</body></html>");
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("userid", s.creator);
        chat.put("nick", s.snick);
        chat.put("compid", s.compid);
        chat.put("portrait", logo(s));
        String order = "wx" + s.mallid + "_" + (nextPay++);
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", "wx_lyyg");
        pay.put("noncestr", Long.toHexString(server.random.nextLong()));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", "1000" + s.compid);
        pay.put("prepayid", order);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", ReplacementServer.md5(order + pay.get("noncestr")).toUpperCase());
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("url", mallUrl(s.mallid, promote) + "&order=" + order);
        other.put("description", "帮我付一下这个订单");
        other.put("title", s.title + "的订单");
        other.put("thumb", logo(s));
        other.put("type", 0);
        String body = "<h1>【" + s.mallid + "号店】" + s.title + "</h1><p>" + s.dsp + "</p>"
                + "<a id=\"tel\" href=\"tel:" + s.mobile + "\">联系店主</a>"
                + "<a id=\"chat\" href=\"" + jsonLink("/wzb/chat", chat) + "\">咨询店主</a>"
                + "<a id=\"pay\" href=\"" + jsonLink("/wezb/pay", pay) + "\">微信支付</a>"
                + "<a id=\"daifu\" href=\"" + jsonLink("/remote/pay", other) + "\">找人代付</a>"
                + "<script>function wezbGetUser(){}function wezbToChatNum(n){}"
                + "control.onSumResult(\"" + s.creator + "\");</script>";
        return html(s.title, body);
    }

    Object headlinePage(String pid) {
        Headline h = headlineOf(pid);
        if (h == null) return new MockResponse().setResponseCode(404).setBody("<html><body>文章不存在</body></html>");
        h.readnum++;
        return html(h.title, "<h1>" + h.title + "</h1><p>" + h.name + " " + h.exttime + "</p>");
    }
}
