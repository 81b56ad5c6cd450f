// Replacement for the sharing side of the app's server (乐语易购 itver): the short-link service SH1 (a long link gets a
// short one on this server, the same long link the same short one; opening the short one redirects to the long one)
// and the app's own share card P5 (its download link). The points calls SH2/SH3 of share-to-earn are EarningsPart's.
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MediaPart implements ReplacementServer.Part {
    final ReplacementServer server;
    /** Short code → long link, in the order they were made. */
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    public MediaPart(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, Map<String, String> p, RecordedRequest request) {
        switch (path) {
            case "/remote/util/short_url":
                return shortUrl(p.get("url"));
            case "/remote/app":
                return app();
        }
        if (path.startsWith("/s/")) {
            String target = shortLinks.get(path.substring("/s/".length()));
            return target == null ? null : new MockResponse().setResponseCode(302).setHeader("Location", target);
        }
        return null;
    }

    /** SH1: the app sends the link URL-encoded once more than the query's own encoding. */
    synchronized Object shortUrl(String url) {
        if (url == null || url.isEmpty()) return ReplacementServer.result("url为空");
        String link = ReplacementServer.decode(url);
        if (!link.startsWith("http://") && !link.startsWith("https://")) return ReplacementServer.result("网址格式不正确");
        String code = null;
        for (Map.Entry<String, String> e : shortLinks.entrySet()) if (e.getValue().equals(link)) code = e.getKey();
        if (code == null) {
            code = Integer.toString(1000 + shortLinks.size(), 36);
            shortLinks.put(code, link);
        }
        Map<String, Object> r = ReplacementServer.result("success");
        r.put("url", server.url() + "/s/" + code);
        return r;
    }

    /** P5: the card "分享给朋友" shares, pointing at the app's download. */
    Object app() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("title", "乐语易购");
        r.put("description", "乐语易购：聊天、关注店铺、分享赚积分，快来下载吧");
        r.put("url", server.url() + "/download/lyyg.apk");
        r.put("thumb", server.url() + "/files/" + server.image("img/lyyg_logo.png"));
        return r;
    }

    @Override
    public JsonObject onFrame(String phone, JsonObject frame) {
        return null;
    }

    @Override
    public void reset() {
        shortLinks.clear();
    }
}
