/*
 * Runs one JDK HttpServer on a free loopback port, shared by all tests and found through two
 * system properties. handle dispatches each request by path and method to in-memory maps that
 * tests read and that clear() empties. Scheduler ids ("t1", "t2", ...) and avatar names come from
 * one shared counter. Users are keyed by Name, with Gender, Position, BranchId and ID parsed as
 * ints. Uploaded file parts are served back under /files/. Any other POST under /api/ is logged in
 * posted and answered with Data true. Account deletion asks GizWifiSDK to drop the account of the
 * token, and runtime errors become 400 answers.
 */
package com.garteria.app;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the app calls, on 127.0.0.1: the Gizwits cloud API that DataManager
 * calls (account deletion, the common scheduler) and the app server of MessageCenter.getBaseUrl()
 * (users, avatars and what PostUserData posts). start() points the app's two address settings
 * at it.
 */
public class StandInServer {
    private static final Gson gson = new Gson();
    private static HttpServer server;
    private static int nextId;

    /** The scheduler's records by id, each a TimerResult's JSON with its "id". */
    public static final Map<String, JsonObject> timers = new LinkedHashMap<>();
    /** Users of the app server by Name, each the form fields it was saved with. */
    public static final Map<String, Map<String, Object>> users = new HashMap<>();
    public static final Map<String, byte[]> files = new HashMap<>();
    /** What PostUserData posted: the action and its form. */
    public static final List<String> posted = new ArrayList<>();

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("gizwits.api.url", url);
        System.setProperty("garteria.server.url", url);
        return url;
    }

    public static synchronized void clear() {
        timers.clear();
        users.clear();
        files.clear();
        posted.clear();
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            if (path.equals("/app/users") && method.equals("DELETE")) {
                boolean deleted = GizWifiSDK.sharedInstance().deleteUser(ex.getRequestHeaders().getFirst("X-Gizwits-User-token"));
                answer(ex, deleted ? 200 : 400, deleted ? "{}" : "{\"error_message\":\"token invalid\"}");
            } else if (path.equals("/app/common_scheduler") && method.equals("POST")) {
                JsonObject timer = gson.fromJson(text, JsonObject.class);
                String id = "t" + (++nextId);
                timer.addProperty("id", id);
                timers.put(id, timer);
                answer(ex, 201, "{\"id\":\"" + id + "\"}");
            } else if (path.equals("/app/common_scheduler") && method.equals("GET")) {
                String did = form(query).get("did");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject timer : timers.values()) {
                    if (timer.get("did").getAsString().equals(did)) {
                        list.add(timer);
                    }
                }
                answer(ex, 200, gson.toJson(list));
            } else if (path.startsWith("/app/common_scheduler/")) {
                String id = path.substring("/app/common_scheduler/".length());
                if (!timers.containsKey(id)) {
                    answer(ex, 404, "{\"error_message\":\"scheduler not found\"}");
                } else if (method.equals("PUT")) {
                    JsonObject timer = gson.fromJson(text, JsonObject.class);
                    timer.addProperty("id", id);
                    timers.put(id, timer);
                    answer(ex, 200, "{}");
                } else {
                    timers.remove(id);
                    answer(ex, 200, "{}");
                }
            } else if (path.equals("/api/GetGizUser")) {
                answer(ex, 200, gson.toJson(result(users.get(form(text).get("Name")))));
            } else if (path.equals("/api/SaveGizUser")) {
                Map<String, Object> user = new HashMap<>(form(text));
                for (String number : new String[]{"Gender", "Position", "BranchId", "ID"}) {
                    user.put(number, Integer.parseInt((String) user.get(number)));
                }
                users.put((String) user.get("Name"), user);
                answer(ex, 200, gson.toJson(result(user)));
            } else if (path.equals("/api/uploadimage")) {
                String name = "avatar" + (++nextId) + ".png";
                files.put(name, filePart(body, ex.getRequestHeaders().getFirst("Content-Type")));
                answer(ex, 200, gson.toJson(result(name)));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                ex.sendResponseHeaders(200, files.get(path.substring(7)).length);
                ex.getResponseBody().write(files.get(path.substring(7)));
                ex.close();
            } else if (path.startsWith("/api/") && method.equals("POST")) {
                posted.add(path.substring(5) + " " + form(text));
                answer(ex, 200, gson.toJson(result(true)));
            } else {
                answer(ex, 404, "{\"error_message\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            answer(ex, 400, "{\"error_message\":\"" + e + "\"}");
        }
    }

    private static Map<String, Object> result(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("Data", data);
        return result;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /** The bytes of the multipart part that carries a file name. */
    private static byte[] filePart(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (part.contains("filename=") && start >= 0) {
                return part.substring(start + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        throw new IllegalArgumentException("no file part");
    }

    private static void answer(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
