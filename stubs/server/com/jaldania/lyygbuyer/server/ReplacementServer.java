// Replacement for the app's server (乐语易购 itver), which can't be had: a small in-memory server for the tests and the
// start. HTTP and the chat WebSocket share one port (okhttp's MockWebServer with a Dispatcher). Each handler works from
// the request and the server's state, with the reply shapes the app reads (../shared/api.md).
package com.jaldania.lyygbuyer.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ReplacementServer extends Dispatcher {
    /** The port that R.array.base_url names. */
    public static final int PORT = 8085;
    /** The key the app signs its login token with (User.getLoginData). */
    static final String TOKEN_KEY = "YOUR_TOKEN_KEY";

    final Gson gson = new Gson();
    final Random random = new Random();
    MockWebServer web = new MockWebServer();
    String base;

    /** Registered users by phone. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** SMS codes issued by the session cookie they were sent under: cookie → {phone, code}. */
    final Map<String, String[]> smsSessions = new ConcurrentHashMap<>();
    /** Open chat sockets and the pushes waiting for a user who is offline. */
    final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    final Map<String, List<JsonObject>> offline = new ConcurrentHashMap<>();
    /** Every frame the app sent over the socket, in order (what a tester reads back). */
    public final List<JsonObject> socketFrames = new ArrayList<>();
    /** The update published at the update URL (X1): a versionCode above 278 offers an update. */
    public int publishedVersion = 278;

    /** One numbering for the pids of moments, notes, articles and headlines, which /note/page and /remote/page/share take alike. */
    final java.util.concurrent.atomic.AtomicInteger pids = new java.util.concurrent.atomic.AtomicInteger();

    /** Files uploaded through P3 and U1, by the path they are served under below /files/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /**
     * One job group's endpoints (ContactsPart, FriendsPart, ...): each lives in a file of its own beside this one, takes
     * this server in its constructor, and is asked in turn for a path or socket frame that the core doesn't serve.
     */
    public interface Part {
        /** The reply (a JSON string, an object for Gson, or a MockResponse), or null when the path isn't this part's. */
        Object route(String path, Map<String, String> p, RecordedRequest request);

        /** The reply to a socket frame, or null when the frame type isn't this part's. */
        JsonObject onFrame(String phone, JsonObject frame);

        void reset();
    }

    public final List<Part> parts = new ArrayList<>();

    ReplacementServer() {
        parts.add(new ContactsPart(this));
        parts.add(new FriendsPart(this));
        parts.add(new ChatPart(this));
        parts.add(new MomentsPart(this));
        parts.add(new ShopsPart(this));
        parts.add(new NotesPart(this));
        parts.add(new EarningsPart(this));
        parts.add(new MediaPart(this));
    }

    /** The part of the given class, for tests that set up its state. */
    public <T extends Part> T part(Class<T> type) {
        for (Part part : parts) if (type.isInstance(part)) return type.cast(part);
        throw new IllegalStateException(type + " is not served");
    }

    public static class Account {
        public String phone, pwdMd5, nick, canvas = "", bg = "", birthDate = "", signature = "", companyname = "";
        public String ext = "", loginKey = "";
        public int gender = 1, occ, verify, approve, isShare, firsthometab = 1;
    }

    private static ReplacementServer running;

    /** The server on PORT (or a free port when another process holds it), started once per test sandbox; reset() clears it. */
    public static synchronized ReplacementServer get() {
        if (running == null) {
            ReplacementServer server = new ReplacementServer();
            try {
                server.web.setDispatcher(server);
                try {
                    server.web.start(java.net.InetAddress.getByName("127.0.0.1"), PORT);
                } catch (java.net.BindException busy) {
                    // 端口已被另一个进程占用：换一个空闲端口，测试通过应用自己的设置指向它
                    server.web = new MockWebServer();
                    server.web.setDispatcher(server);
                    server.web.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.base = "http://127.0.0.1:" + server.web.getPort();
            running = server;
        }
        return running;
    }

    public String url() {
        return base;
    }

    public synchronized void reset() {
        accounts.clear();
        smsSessions.clear();
        for (WebSocket s : sockets.values()) s.close(1000, null);
        sockets.clear();
        offline.clear();
        socketFrames.clear();
        files.clear();
        publishedVersion = 278;
        pids.set(0);
        for (Part part : parts) part.reset();
    }

    /** A picture the server names itself (a shop logo, a cover, the app's logo): from now on served below /files/ as a
     *  small image of one colour, PNG or JPEG by its name; returns that path. */
    public String image(String path) {
        if (!files.containsKey(path)) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 16 * 16; i++) img.setRGB(i % 16, i / 16, path.hashCode() & 0xFFFFFF);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, path.endsWith(".jpg") ? "jpg" : "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(path, out.toByteArray());
        }
        return path;
    }

    /** The SMS gateway's outbox: the last code sent to this phone. */
    public String smsCodeFor(String phone) {
        for (String[] s : smsSessions.values()) if (s[0].equals(phone)) return s[1];
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/itver")) path = path.substring("/itver".length());
        try {
            if (path.equals("/socket")) return socket(url);
            Map<String, String> p = params(request);
            Object reply = route(path, p, request);
            if (reply == null) return new MockResponse().setResponseCode(404).setBody("{\"error\":\"not found\"}");
            if (reply instanceof MockResponse) return (MockResponse) reply;
            return json(reply instanceof String ? (String) reply : gson.toJson(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody("{\"error\":\"" + e + "\"}");
        }
    }

    /** Routes a request; null for an unknown path. The job groups' parts serve their own paths. */
    protected Object route(String path, Map<String, String> p, RecordedRequest request) {
        switch (path) {
            case "/remote/checkLogin":
                return checkLogin(p);
            case "/remote/checkPhone":
                return result(accounts.containsKey(p.get("userId")) ? "该手机号已注册" : "success");
            case "/remote/register":
                return register(p);
            case "/remote/sms":
                return sms(p);
            case "/remote/forget":
                return forget(p, request.getHeader("Cookie"));
            case "/remote/setting/query":
                return profileArray(p.get("userId"));
            case "/remote/setting/save":
                return saveSetting(p);
            case "/download/lyygjson.json":
                return update();
            case "/download/lyyg.apk":
                return new MockResponse().setBody("APK " + publishedVersion);
            case "/user/upload":
                return upload(request);
        }
        if (path.startsWith("/files/up/")) return chatUpload(path.substring("/files/up/".length()), request);
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            if (file == null) return null;
            // 像真的文件服务器一样按内容给出 Content-Type（聊天大图的下载只收 image/png、image/jpeg）
            String type = file.length > 0 && file[0] == (byte) 0xFF ? "image/jpeg"
                    : file.length > 0 && file[0] == (byte) 0x89 ? "image/png" : "application/octet-stream";
            return new MockResponse().setHeader("Content-Type", type).setBody(new okio.Buffer().write(file));
        }
        for (Part part : parts) {
            Object reply = part.route(path, p, request);
            if (reply != null) return reply;
        }
        return null;
    }

    // ---------------------------------------------------------------- A: login, register, password

    Object checkLogin(Map<String, String> p) {
        Account a = accounts.get(p.get("userId"));
        if (a == null) return result("unregistered");
        String md5 = p.get("password");
        String token = sha1("password=" + md5 + "&userId=" + a.phone + "&key=" + TOKEN_KEY);
        if (md5 == null || !md5.equalsIgnoreCase(a.pwdMd5) || !token.equalsIgnoreCase(p.get("token")))
            return result("token error");
        a.ext = p.get("ext");
        a.loginKey = Long.toHexString(random.nextLong());
        // 别处登录：通知该账号已打开的连接
        JsonObject login = new JsonObject();
        login.addProperty("type", "login");
        login.addProperty("client_ext", a.ext);
        login.addProperty("login_time", now());
        WebSocket open = sockets.get(a.phone);
        if (open != null) open.send(login.toString());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", "success");
        r.put("login_key", a.loginKey);
        r.put("cdn_img_url", base + "/files/");
        r.put("withdraw_url", base + "/itver");
        r.put("mall_url", base + "/itver/remote/mall/page");
        r.put("order_detail_url", "{yg}/itver/order/detail?id={id}");
        r.put("login_domain", new ArrayList<String>());
        return r;
    }

    Object register(Map<String, String> p) {
        String phone = p.get("userId"), pwd = p.get("password");
        if (phone == null || phone.length() != 11) return result("手机号格式不正确");
        if (accounts.containsKey(phone)) return result("该手机号已注册");
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return result("密码长度应为6-16位");
        Account a = new Account();
        a.phone = phone;
        a.pwdMd5 = md5(pwd);
        a.nick = "店员" + phone.substring(7);
        accounts.put(phone, a);
        return result("success");
    }

    MockResponse sms(Map<String, String> p) {
        String phone = p.get("userId");
        if (!accounts.containsKey(phone)) return json(gson.toJson(result("该手机号未注册")));
        String session = Long.toHexString(random.nextLong());
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsSessions.put(session, new String[]{phone, code});
        return json(gson.toJson(result("success"))).addHeader("Set-Cookie", "JSESSIONID=" + session + "; Path=/itver");
    }

    Object forget(Map<String, String> p, String cookie) {
        String[] s = null;
        if (cookie != null)
            for (String part : cookie.split(";")) {
                String kv = part.trim();
                if (kv.startsWith("JSESSIONID=")) s = smsSessions.get(kv.substring("JSESSIONID=".length()));
            }
        if (s == null || !s[0].equals(p.get("userId")) || !s[1].equals(p.get("code"))) return result("验证码");
        String pwd = p.get("password");
        if (pwd == null || pwd.length() < 6) return result("密码");
        accounts.get(s[0]).pwdMd5 = md5(pwd);
        smsSessions.values().remove(s);
        return result("success");
    }

    // ---------------------------------------------------------------- P: profile, settings

    Object profileArray(String phone) {
        Account a = accounts.get(phone);
        if (a == null) return "[{\"error\":\"unregistered\",\"uploadPath\":\"\",\"filePath\":\"\"}]";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", a.phone);
        m.put("nick", a.nick);
        m.put("canvas", a.canvas);
        m.put("bg", a.bg);
        m.put("gender", a.gender);
        m.put("occ", a.occ);
        m.put("birthDate", a.birthDate);
        m.put("signature", a.signature);
        m.put("uploadPath", base + "/files/up/chat");
        m.put("filePath", base + "/files/dp/");
        m.put("verify", a.verify);
        m.put("is_share", a.isShare);
        m.put("companyname", a.companyname);
        m.put("approve", a.approve);
        m.put("firsthometab", a.firsthometab);
        m.put("error", "success");
        List<Object> list = new ArrayList<>();
        list.add(m);
        return list;
    }

    Object saveSetting(Map<String, String> p) {
        Account a = accounts.get(p.get("userId"));
        if (a == null) return result("unregistered");
        JsonObject param = parse(p.get("param")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : param.entrySet()) {
            String v = e.getValue().getAsString();
            switch (e.getKey()) {
                case "nick": a.nick = v; break;
                case "signature": a.signature = v; break;
                case "compName": a.companyname = v; break;
                case "gender": a.gender = Integer.parseInt(v); break;
                case "birthDate": a.birthDate = v; break;
                case "occ": a.occ = Integer.parseInt(v); break;
                case "canvas": a.canvas = v; break;
                case "bg": a.bg = v; break;
                case "firstHomeTab": a.firsthometab = Integer.parseInt(v); break;
                case "verify": a.verify = Integer.parseInt(v); break;
                default: return result("参数错误");
            }
        }
        return result("success");
    }

    /** P3: an image (or audio) for avatars, covers, moments, contacts and notes; served under cdn_img_url. */
    Object upload(RecordedRequest request) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Multipart.Part part : Multipart.parse(request)) {
            if (part.fileName == null) continue;
            String name = System.nanoTime() + "_" + part.fileName;
            files.put("img/" + name, part.body);
            r.put("state", "success");
            r.put("url", "img/" + name);
            r.put("name", name);
            r.put("originalName", part.fileName);
            r.put("size", part.body.length);
            r.put("type", part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : "");
        }
        return r.isEmpty() ? result("没有文件") : r;
    }

    /** U1: a chat image or voice file into the user's bucket ("9" + the last 4 digits); U2 fetches /files/dp/bucket/id. */
    Object chatUpload(String bucket, RecordedRequest request) {
        for (Multipart.Part part : Multipart.parse(request)) {
            if (part.fileName == null) continue;
            String id = Long.toHexString(random.nextLong()) + (part.fileName.contains(".")
                    ? part.fileName.substring(part.fileName.lastIndexOf('.')) : "");
            files.put("dp/" + bucket + "/" + id, part.body);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", id);
            return r;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errMsg", "没有文件");
        return r;
    }

    // ---------------------------------------------------------------- X: update

    Object update() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("current", publishedVersion);
        r.put("versionName", "lyyg_" + publishedVersion);
        r.put("url", base + "/download/lyyg.apk");
        r.put("hint", "新版本" + publishedVersion);
        return r;
    }

    // ---------------------------------------------------------------- W1: chat socket

    MockResponse socket(HttpUrl url) {
        final String phone = url.queryParameter("userId");
        Account a = accounts.get(phone);
        String token = url.queryParameter("token");
        if (a == null || token == null
                || !token.equalsIgnoreCase(sha1("password=" + a.pwdMd5 + "&userId=" + phone + "&key=" + TOKEN_KEY)))
            return new MockResponse().setResponseCode(401);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(phone, webSocket);
                List<JsonObject> queued = offline.remove(phone);
                if (queued != null) for (JsonObject push : queued) webSocket.send(push.toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject frame = parse(text).getAsJsonObject();
                synchronized (socketFrames) {
                    socketFrames.add(frame);
                }
                JsonObject reply = onFrame(phone, frame);
                if (reply != null && frame.has("id")) {
                    reply.add("id", frame.get("id"));
                    webSocket.send(reply.toString());
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(phone, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(phone, webSocket);
            }
        });
    }

    /** Answers a frame from the app; the parts answer their own frame types. */
    protected JsonObject onFrame(String phone, JsonObject frame) {
        for (Part part : parts) {
            JsonObject reply = part.onFrame(phone, frame);
            if (reply != null) return reply;
        }
        JsonObject reply = new JsonObject();
        switch (frame.get("type").getAsString()) {
            case "heartbeat":
                reply.addProperty("headline", 0);
                break;
            case "push":
            case "message":
                reply.addProperty("error", "success");
                break;
            default:
                reply.addProperty("error", "fail");
        }
        return reply;
    }

    /** Sends a push to a user now, or when the user next connects. */
    public void push(String phone, JsonObject push) {
        WebSocket s = sockets.get(phone);
        if (s != null) s.send(push.toString());
        else {
            List<JsonObject> q = offline.get(phone);
            if (q == null) offline.put(phone, q = new ArrayList<>());
            q.add(push);
        }
    }

    public boolean isOnline(String phone) {
        return sockets.containsKey(phone);
    }

    public int openSockets() {
        return sockets.size();
    }

    // ---------------------------------------------------------------- helpers

    /** Query parameters, form fields, and the keys of a JSON `params` field, in one map. */
    public Map<String, String> params(RecordedRequest request) {
        Map<String, String> p = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String n : url.queryParameterNames()) p.put(n, url.queryParameter(n));
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            String body = request.getBody().readUtf8();
            for (String kv : body.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        String params = p.get("params");
        if (params != null && params.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : parse(params).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
            }
        }
        return p;
    }

    public static JsonElement parse(String json) {
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        return new JsonParser().parse(reader);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body);
    }

    public static Map<String, Object> result(String error) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", error);
        return r;
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static String md5(String s) {
        return hex("MD5", s);
    }

    public static String sha1(String s) {
        return hex("SHA-1", s);
    }

    static String hex(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8")))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
