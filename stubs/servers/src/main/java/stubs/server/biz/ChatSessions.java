/*
 * Stand-in for the AI assistant's conversation server and its chat model (part of BizServer).
 * Conversations belong to an application id; each keeps its messages and files. The "model" is
 * plain: it answers a question with a reply built from the question (and from the photos sent
 * with it), streamed as server-sent events the way the app reads them:
 *   data: {"reasoning_content":"…"}   (only when form_data asks for deep_think)
 *   data: {"content":"…"}             (the reply, a few characters per event)
 *
 *   POST api/message/add          application_id                 data <new chat id>
 *   POST api/message/delete       application_id, chat_id        removes it (404 when unknown)
 *   POST api/message/update       application_id, chat_id, name  renames it; data <chat id>
 *   POST api/message/list         application_id                 data [{chat_id, name}] newest first
 *   POST api/message/particulars  application_id, chat_id        data [{id, content, reasoning_content, is_question}]
 *   POST api/message/uploadfile   application_id, chat_id, file  data [{name, url, file_id}]
 *   POST api/message/chat         application_id, chat_id, message[, image_list, form_data]   the stream
 */
package stubs.server.biz;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class ChatSessions {
    private static final int CHUNK = 4;

    private final AtomicInteger ids = new AtomicInteger(1);
    /** Conversations by chat id, in the order they were opened. */
    private final Map<String, JsonObject> chats = new LinkedHashMap<>();

    synchronized JsonObject answer(String path, Map<String, String> f, Map<String, byte[]> files, String token) {
        String app = f.get("application_id");
        if (app == null) {
            return BizServer.result(404, "unknown request " + path);
        }
        JsonObject chat = chats.get(f.get("chat_id"));
        if (chat != null && !chat.get("application_id").getAsString().equals(app)) {
            chat = null;
        }
        switch (path) {
        case "api/message/add": {
            String id = "chat" + ids.getAndIncrement();
            JsonObject created = new JsonObject();
            created.addProperty("application_id", app);
            created.addProperty("chat_id", id);
            created.addProperty("name", "新会话");
            created.add("messages", new JsonArray());
            created.add("files", new JsonArray());
            chats.put(id, created);
            return BizServer.result(200, id);
        }
        case "api/message/list": {
            JsonArray list = new JsonArray();
            List<JsonObject> all = new ArrayList<>(chats.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).get("application_id").getAsString().equals(app)) {
                    JsonObject item = new JsonObject();
                    item.add("chat_id", all.get(i).get("chat_id"));
                    item.add("name", all.get(i).get("name"));
                    list.add(item);
                }
            }
            return BizServer.result(200, list);
        }
        default:
            break;
        }
        if (chat == null) {
            return BizServer.result(404, "unknown chat " + f.get("chat_id"));
        }
        switch (path) {
        case "api/message/delete":
            chats.remove(chat.get("chat_id").getAsString());
            return BizServer.result(200, "deleted");
        case "api/message/update":
            chat.addProperty("name", f.getOrDefault("name", ""));
            return BizServer.result(200, chat.get("chat_id").getAsString());
        case "api/message/particulars":
            return BizServer.result(200, chat.getAsJsonArray("messages"));
        case "api/message/uploadfile": {
            if (files.isEmpty()) {
                return BizServer.result(400, "no file");
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("name", file.getKey());
                item.addProperty("file_id", "file" + ids.getAndIncrement());
                item.addProperty("url", "/files/" + chat.get("chat_id").getAsString() + "/" + file.getKey());
                item.addProperty("size", file.getValue().length);
                chat.getAsJsonArray("files").add(item);
                data.add(item);
            }
            return BizServer.result(200, data);
        }
        default:
            return BizServer.result(404, "unknown request " + path);
        }
    }

    /** Streams the reply to a question and keeps both in the conversation. */
    void stream(HttpExchange ex, Map<String, String> f) throws IOException {
        String question = f.getOrDefault("message", "");
        String reasoning = "";
        String reply;
        synchronized (this) {
            JsonObject chat = chats.get(f.get("chat_id"));
            if (chat == null || !chat.get("application_id").getAsString().equals(f.get("application_id"))) {
                BizServer.send(ex, 404, BizServer.result(404, "unknown chat " + f.get("chat_id")).toString());
                return;
            }
            JsonObject form = parseObject(f.get("form_data"));
            reply = reply(question, chat, parseArray(f.get("image_list")), form);
            if (form.has("deep_think") && "1".equals(form.get("deep_think").getAsString())) {
                reasoning = "问题是“" + question + "”，先找出要点，再作答。";
            }
            JsonArray messages = chat.getAsJsonArray("messages");
            if (messages.size() == 0 && !question.isEmpty()) {
                chat.addProperty("name", question.length() > 12 ? question.substring(0, 12) : question);
            }
            messages.add(message(question, "", true));
            messages.add(message(reply, reasoning, false));
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            if (!reasoning.isEmpty()) {
                event(os, "reasoning_content", reasoning);
            }
            for (int i = 0; i < reply.length(); i += CHUNK) {
                event(os, "content", reply.substring(i, Math.min(reply.length(), i + CHUNK)));
            }
        }
    }

    /** The plain model: restates the question; for photos, names each one checked for the scenario. */
    private static String reply(String question, JsonObject chat, JsonArray images, JsonObject form) {
        StringBuilder reply = new StringBuilder();
        if (images.size() > 0) {
            String scenario = form.has("scenario_type") ? form.get("scenario_type").getAsString() : "";
            for (JsonElement image : images) {
                String name = image.getAsJsonObject().get("name").getAsString();
                boolean known = false;
                for (JsonElement file : chat.getAsJsonArray("files")) {
                    known |= file.getAsJsonObject().get("name").getAsString().equals(name);
                }
                reply.append(known ? "已检查图片 " + name : "未找到图片 " + name);
                reply.append(scenario.isEmpty() ? "。" : "（场景 " + scenario + "）。");
            }
            if (!question.isEmpty()) {
                reply.append("检查项目：").append(question).append("。");
            }
            return reply.toString();
        }
        reply.append("您的问题是：“").append(question).append("”。");
        reply.append("这个问题共 ").append(question.codePointCount(0, question.length())).append(" 个字，");
        reply.append("这是本次会话的第 ").append(chat.getAsJsonArray("messages").size() / 2 + 1).append(" 个问题。");
        return reply.toString();
    }

    private JsonObject message(String content, String reasoning, boolean isQuestion) {
        JsonObject m = new JsonObject();
        m.addProperty("id", "msg" + ids.getAndIncrement());
        m.addProperty("content", content);
        m.addProperty("reasoning_content", reasoning);
        m.addProperty("is_question", isQuestion);
        return m;
    }

    private static void event(OutputStream os, String key, String text) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty(key, text);
        os.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    private static JsonObject parseObject(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static JsonArray parseArray(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }
}
