// Replacement server part for chat (W1 `chat` sends and `message` receipts, ../shared/api.md §7): relays a chat to its
// recipient as a `chat` push (queued by the core while the recipient is offline) and keeps each push until its receipt.
// Friendships and blocks are FriendsPart's (F5 accept, F6 block); the recipient's friend verification is the core
// Account's `verify` field.
package com.jaldania.lyygbuyer.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class ChatPart implements ReplacementServer.Part {
    final ReplacementServer server;
    /** Chat pushes sent or queued and not yet acknowledged by a `message`/`callback` receipt, by chatId. */
    public final Map<String, JsonObject> unacknowledged = new LinkedHashMap<>();
    long nextChatId = 1;

    public ChatPart(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, Map<String, String> p, RecordedRequest request) {
        return null;
    }

    @Override
    public synchronized JsonObject onFrame(String phone, JsonObject frame) {
        String type = frame.get("type").getAsString();
        if (type.equals("message")) return receipt(frame);
        if (!type.equals("chat")) return null;
        JsonObject params = frame.getAsJsonObject("params");
        String to = params.get("to").getAsString();
        ReplacementServer.Account from = server.accounts.get(phone), peer = server.accounts.get(to);
        JsonObject reply = new JsonObject();
        FriendsPart.Friend link = server.part(FriendsPart.class).friend(to, phone); // 对方通讯录里的我
        if (peer == null || link != null && link.block == 1) {
            reply.addProperty("error", "is_block");
            reply.addProperty("errMsg", "消息已发出，但被对方拒收了。");
            return reply;
        }
        boolean friend = link != null;
        if (peer.verify == 1 && !friend) {
            reply.addProperty("error", "not_verify");
            reply.addProperty("errMsg", "对方开启了好友验证，你还不是他(她)的好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
            return reply;
        }
        JsonObject push = new JsonObject();
        String chatId = String.valueOf(nextChatId++);
        push.addProperty("type", "chat");
        push.addProperty("chatId", chatId);
        push.addProperty("userId", phone);
        push.addProperty("nick", from.nick);
        push.addProperty("compId", "0");
        push.addProperty("portrait", from.canvas);
        push.addProperty("approve", from.approve);
        push.addProperty("contactType", friend ? 1 : 2);
        push.add("message", params.get("category").getAsInt() == 9 ? card(phone, params.get("message").getAsString()) : params.get("message"));
        push.addProperty("createTime", ReplacementServer.now());
        push.addProperty("category", params.get("category").getAsInt());
        unacknowledged.put(chatId, push);
        server.push(to, push);
        reply.addProperty("error", "success");
        return reply;
    }

    /** Category 9: the sent `{"mallId"[,"productId"]}` goes on as the shop or product card the recipient shows (api.md §7). */
    JsonElement card(String phone, String message) {
        JsonObject sent = ReplacementServer.parse(message).getAsJsonObject();
        ShopsPart shops = server.part(ShopsPart.class);
        ShopsPart.Shop shop = shops.shops.get(sent.get("mallId").getAsString());
        Map<String, Object> card = shops.mall(shop, phone, null);
        card.put("type", "shop");
        if (sent.has("productId")) {
            Map<String, String> q = new LinkedHashMap<>();
            q.put("userId", phone);
            q.put("fuzzy", sent.get("productId").getAsString());
            card = (Map<String, Object>) ((List<?>) ((Map<?, ?>) shops.products(shop.compid, q)).get("data")).get(0);
            card.put("type", "product");
        }
        return new com.google.gson.JsonPrimitive(new com.google.gson.Gson().toJson(card));
    }

    /** `message`/`callback`: the pushes named in chatArgs have arrived; drop them from delivery. */
    JsonObject receipt(JsonObject frame) {
        for (JsonElement id : frame.getAsJsonArray("chatArgs")) {
            JsonObject push = unacknowledged.remove(id.getAsString());
            for (List<JsonObject> queue : server.offline.values()) queue.remove(push);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("error", "success");
        return reply;
    }

    @Override
    public synchronized void reset() {
        unacknowledged.clear();
        nextChatId = 1;
    }
}
