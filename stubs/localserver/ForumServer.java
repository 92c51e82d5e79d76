/*
 * Stand-in for the forum SDK's servers (com.huawei.game.dev.gdp.android.sdk), at the paths the SDK
 * appends to the base URL of its asset grs_sdk_global_route_config_gamedevplayersdk.json:
 * developer auth (AGCAUTH), player login, page config and scenes (GXES), user and token info
 * (GOPENUSER/GOPENTOKEN), pages and lists (LAYOUTSERVICE), forum operations (JFAS), upload slots
 * with the PUT and the uploaded images (/forum-files/). Registered apps, page config, scenes and
 * page layouts come from its data file forum-data.json (beside this class, or the file named by
 * the system property forumserver.data); topics, posts, comments, votes and files are kept in
 * memory as they are sent. The forum requests carry no identity: the player of the last login
 * is the one who acts.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ForumServer {
    static final String FILES = "/forum-files/";

    private static final int PAGE_SIZE = 15;

    private static final Map<HttpServer, ForumServer> SERVERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final JsonObject data;
    private final AtomicLong ids = new AtomicLong(1000);
    /** Developer tokens issued, to the client id. */
    private final Map<String, String> cpTokens = new ConcurrentHashMap<>();
    /** Players by their platform access token. */
    public final Map<String, JsonObject> players = new ConcurrentHashMap<>();
    private volatile String currentToken;
    /** This server's base URL, as the SDK reached it. */
    private volatile String base;
    public final Map<Long, JsonObject> topics = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<Long, JsonObject> posts = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<Long, JsonObject> comments = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<Long, JsonObject> votes = new ConcurrentHashMap<>();
    /** Upload slots (file id to its file info) and the uploaded bytes. */
    private final Map<Long, JsonObject> slots = new ConcurrentHashMap<>();
    public final Map<Long, byte[]> files = new ConcurrentHashMap<>();
    /** Every request received: the path and its fields. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** While set, the plate page answers that the forum is closed. */
    public volatile boolean closed;
    /** How many list requests still to answer with a server error (a test's outage). */
    public final java.util.concurrent.atomic.AtomicInteger failLists = new java.util.concurrent.atomic.AtomicInteger();

    private ForumServer(JsonObject data) {
        this.data = data;
    }

    static void register(HttpServer server) {
        ForumServer forum = new ForumServer(loadData());
        server.createContext("/agc/apigw/oauth2/v1/token", ex -> forum.serve(ex, forum::token));
        server.createContext("/gamex-edge-service/v1/gameXClientApi", ex -> forum.serve(ex, forum::gxes));
        server.createContext("/rest.php", ex -> forum.serve(ex, forum::gopen));
        server.createContext("/apigateway/client-appgallery", ex -> forum.serve(ex, forum::jfas));
        server.createContext("/gameserver/api/gbClientApi", ex -> forum.serve(ex, forum::layout));
        server.createContext(FILES, forum::file);
        SERVERS.put(server, forum);
    }

    /** The forum server running in this HttpServer. */
    public static ForumServer of(HttpServer server) {
        return SERVERS.get(server);
    }

    private static JsonObject loadData() {
        String path = System.getProperty("forumserver.data");
        try (Reader in = path != null ? Files.newBufferedReader(Paths.get(path))
            : new java.io.InputStreamReader(ForumServer.class.getResourceAsStream("forum-data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private interface Handler {
        Object handle(HttpExchange ex, Map<String, String> req);
    }

    private void serve(HttpExchange ex, Handler handler) throws IOException {
        Map<String, String> req = parse(ex);
        req.put("path", ex.getRequestURI().getPath());
        base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        requests.add(req);
        Object answer;
        synchronized (this) {
            answer = handler.handle(ex, req);
        }
        boolean failed = answer instanceof JsonObject && ((JsonObject) answer).has("rtnCode")
            && "500".equals(((JsonObject) answer).get("rtnCode").getAsString());
        send(ex, answer == null ? 404 : failed ? 500 : 200, new Gson().toJson(answer == null ? error("404", "unknown method") : answer));
    }

    private static Map<String, String> parse(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        Map<String, String> req = new LinkedHashMap<>();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                req.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String method = ex.getRequestHeaders().getFirst("method");
        if (method != null && !req.containsKey("method")) {
            req.put("method", method);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", code);
        o.addProperty("errMsg", msg);
        return o;
    }

    private static JsonObject ok() {
        return error("0", "");
    }

    private Object token(HttpExchange ex, Map<String, String> req) {
        for (JsonElement app : data.getAsJsonArray("apps")) {
            JsonObject a = app.getAsJsonObject();
            if ("client_credentials".equals(req.get("grant_type")) && a.get("clientId").getAsString().equals(req.get("client_id"))
                && a.get("clientSecret").getAsString().equals(req.get("client_secret"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                cpTokens.put(token, req.get("client_id"));
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("expires_in", 3600);
                return o;
            }
        }
        // Unknown credentials, or a grant_type other than client_credentials, fall through to an
        // empty object sent with status 200 in this stub. An OAuth 2.0 token endpoint rejects such
        // a request with status 400 or 401 and an error field.
        return new JsonObject();
    }

    private Object gxes(HttpExchange ex, Map<String, String> req) {
        String method = req.getOrDefault("method", "");
        JsonObject o = new JsonObject();
        // A player's own sign-in names the app instead of carrying the developer's token.
        boolean playerSignIn = "client.gdps.hwaccesstoken.login".equals(method) && req.get("appId") != null
            && data.getAsJsonArray("apps").toString().contains("\"appId\":\"" + req.get("appId") + "\"");
        if (!playerSignIn && (req.get("clientId") == null || !req.get("clientId").equals(cpTokens.get(req.get("cpAccessToken"))))) {
            o.addProperty("rtnCode", 1001);
            return o;
        }
        o.addProperty("rtnCode", 0);
        if ("client.gdps.hwaccesstoken.login".equals(method)) {
            String token = req.get("hwAccessToken");
            if (token != null && !token.isEmpty()) {
                // This stub takes any non-empty hwAccessToken as it is and never checks it. On its
                // first use the token becomes a new player whose nickname is the token itself. A
                // live sign-in service verifies the player's token instead.
                JsonObject player = players.computeIfAbsent(token, t -> {
                    JsonObject p = new JsonObject();
                    p.addProperty("userId", "u" + ids.incrementAndGet());
                    p.addProperty("nickName", t);
                    p.addProperty("headUrl", "");
                    return p;
                });
                player.addProperty("sessionId", UUID.randomUUID().toString());
                currentToken = token;
                o.addProperty("sessionId", player.get("sessionId").getAsString());
                o.addProperty("sessionToken", UUID.randomUUID().toString());
            }
            return o;
        }
        if ("client.pms.page.config.get".equals(method)) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pageConfig").entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return o;
        }
        if ("client.forum.scene.get".equals(method)) {
            for (JsonElement s : data.getAsJsonArray("scenes")) {
                if (s.getAsJsonObject().get("sceneId").getAsString().equals(req.get("sceneId"))) {
                    o.add("scene", s);
                    return o;
                }
            }
            o.addProperty("rtnCode", 404);
            return o;
        }
        return null;
    }

    private Object gopen(HttpExchange ex, Map<String, String> req) {
        JsonObject player = players.get(req.getOrDefault("access_token", ""));
        if (player == null) {
            // In this stub, an access token that no login created gets an empty object with status
            // 200. A token service answers an unknown token with an error.
            return new JsonObject();
        }
        JsonObject o = new JsonObject();
        if ("GOpen.User.getInfo".equals(req.get("nsp_svc"))) {
            o.add("nickName", player.get("nickName"));
            o.add("headUrl", player.get("headUrl"));
            return o;
        }
        if ("huawei.oauth2.user.getTokenInfo".equals(req.get("nsp_svc"))) {
            o.addProperty("expire_in", 3600);
            return o;
        }
        return null;
    }

    private JsonObject me() {
        return currentToken == null ? null : players.get(currentToken);
    }

    private JsonObject authored(JsonObject o) {
        JsonObject p = me();
        o.addProperty("userId", p.get("userId").getAsString());
        o.addProperty("nickName", p.get("nickName").getAsString());
        o.addProperty("headUrl", p.get("headUrl").getAsString());
        o.addProperty("lastPostTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private static long num(Map<String, String> req, String key) {
        String v = req.get(key);
        return v == null || v.isEmpty() || "null".equals(v) ? 0 : Long.parseLong(v);
    }

    private Object jfas(HttpExchange ex, Map<String, String> req) {
        String method = req.getOrDefault("method", "");
        if (me() == null) {
            return error("401", "not signed in");
        }
        JsonObject o = ok();
        switch (method) {
            case "client.forum.topic.publish": {
                long tid = num(req, "tid");
                JsonObject topic = tid != 0 ? topics.get(tid) : null;
                if (tid != 0 && topic == null) {
                    return error("404", "no such topic");
                }
                if (topic == null) {
                    tid = ids.incrementAndGet();
                    topic = authored(new JsonObject());
                    topic.addProperty("tid", tid);
                    topic.addProperty("views", 0);
                    topics.put(tid, topic);
                    JsonObject first = authored(new JsonObject());
                    first.addProperty("pid", ids.incrementAndGet());
                    first.addProperty("tid", tid);
                    first.addProperty("floor", 1);
                    posts.put(first.get("pid").getAsLong(), first);
                    topic.add("pid", first.get("pid"));
                }
                for (String key : new String[] {"title", "content", "attachment", "votes", "imageIds"}) {
                    topic.addProperty(key, req.getOrDefault(key, ""));
                }
                topic.addProperty("mediaType", req.getOrDefault("type", ""));
                o.addProperty("postId", tid);
                return o;
            }
            case "client.forum.post.reply": {
                JsonObject topic = topics.get(num(req, "tid"));
                if (topic == null) {
                    return error("404", "no such topic");
                }
                JsonObject post = authored(new JsonObject());
                long pid = ids.incrementAndGet();
                post.addProperty("pid", pid);
                post.add("tid", topic.get("tid"));
                post.addProperty("content", req.getOrDefault("content", ""));
                post.addProperty("fileId", req.getOrDefault("fileId", ""));
                post.addProperty("floor", posts.values().stream().filter(p -> p.get("tid").equals(topic.get("tid"))).count() + 1);
                posts.put(pid, post);
                o.addProperty("replyId", pid);
                return o;
            }
            case "client.forum.comment.reply": {
                JsonObject post = posts.get(num(req, "pid"));
                if (post == null) {
                    return error("404", "no such post");
                }
                JsonObject c = authored(new JsonObject());
                long cid = ids.incrementAndGet();
                c.addProperty("cid", cid);
                c.add("pid", post.get("pid"));
                c.addProperty("content", req.getOrDefault("content", ""));
                c.addProperty("toUserId", req.getOrDefault("replyUserId", ""));
                comments.put(cid, c);
                o.addProperty("commentId", cid);
                return o;
            }
            case "client.forum.like": {
                JsonObject target = "0".equals(req.get("type")) ? topics.get(num(req, "tid")) : posts.get(num(req, "pid"));
                if (target == null) {
                    return error("404", "no such item");
                }
                JsonArray likers = target.has("likers") ? target.getAsJsonArray("likers") : new JsonArray();
                likers.remove(me().get("userId"));
                if ("0".equals(req.get("operation"))) {
                    likers.add(me().get("userId"));
                }
                target.add("likers", likers);
                return o;
            }
            case "client.forum.topic.delete":
                return remove(topics, num(req, "tid"), o);
            case "client.forum.post.delete":
                return remove(posts, num(req, "pid"), o);
            case "client.forum.comment.delete":
                return remove(comments, num(req, "cid"), o);
            case "client.forum.topic.profile": {
                JsonObject topic = topics.get(num(req, "tid"));
                if (topic == null) {
                    return error("404", "no such topic");
                }
                JsonObject profile = new JsonObject();
                profile.add("tid", topic.get("tid"));
                profile.add("userId", topic.get("userId"));
                o.add("topicProfile", profile);
                return o;
            }
            case "client.forum.vote.create": {
                JsonObject info = JsonParser.parseString(req.getOrDefault("voteInfo", "{}")).getAsJsonObject();
                long voteId = ids.incrementAndGet();
                for (JsonElement option : info.has("options") ? info.getAsJsonArray("options") : new JsonArray()) {
                    option.getAsJsonObject().addProperty("optionId", ids.incrementAndGet());
                }
                JsonObject vote = new JsonObject();
                vote.addProperty("voteId", voteId);
                vote.add("voteInfo", info);
                vote.add("voters", new JsonObject());
                votes.put(voteId, vote);
                o.addProperty("voteId", voteId);
                return o;
            }
            case "client.forum.vote.delete":
                return remove(votes, num(req, "voteId"), o);
            case "client.forum.vote.join": {
                JsonObject vote = votes.get(num(req, "voteId"));
                if (vote == null) {
                    return error("400008", "no such vote");
                }
                JsonArray chosen = new JsonArray();
                for (String id : req.getOrDefault("optionIds", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        chosen.add(Long.parseLong(id.trim()));
                    }
                }
                vote.getAsJsonObject("voters").add(me().get("userId").getAsString(), chosen);
                o.add("voteResult", voteResult(vote));
                return o;
            }
            case "client.forum.upload.apply": {
                long fileId = ids.incrementAndGet();
                JsonObject slot = new JsonObject();
                slot.addProperty("extension", req.getOrDefault("extension", ""));
                slot.addProperty("fileLength", req.getOrDefault("fileLength", "0"));
                slots.put(fileId, slot);
                JsonObject result = new JsonObject();
                result.addProperty("fileId", fileId);
                result.addProperty("uploadUrl", base + FILES + fileId);
                JsonArray headers = new JsonArray();
                JsonObject type = new JsonObject();
                type.addProperty("name", "Content-Type");
                type.addProperty("value", "application/octet-stream");
                headers.add(type);
                result.add("uploadHeader", headers);
                JsonArray list = new JsonArray();
                list.add(result);
                o.add("uploadResultList", list);
                return o;
            }
            default:
                return null;
        }
    }

    private static JsonObject remove(Map<Long, JsonObject> store, long id, JsonObject o) {
        return store.remove(id) == null ? error("404", "not found") : o;
    }

    private JsonObject voteResult(JsonObject vote) {
        JsonObject mine = me();
        JsonObject voters = vote.getAsJsonObject("voters");
        JsonArray myChoice = mine == null ? null : voters.getAsJsonArray(mine.get("userId").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("totalVoters", voters.size());
        long valid = vote.getAsJsonObject("voteInfo").has("validTime") ? vote.getAsJsonObject("voteInfo").get("validTime").getAsLong() : 0;
        result.addProperty("closeState", valid > 0 && valid < System.currentTimeMillis() ? 1 : 0);
        result.addProperty("joinState", myChoice == null ? 0 : 1);
        JsonArray options = new JsonArray();
        for (JsonElement option : vote.getAsJsonObject("voteInfo").getAsJsonArray("options")) {
            JsonElement id = option.getAsJsonObject().get("optionId");
            long count = voters.entrySet().stream().filter(e -> e.getValue().getAsJsonArray().contains(id)).count();
            JsonObject r = new JsonObject();
            r.add("optionId", id);
            r.addProperty("voteCount", count);
            r.addProperty("votedState", myChoice != null && myChoice.contains(id) ? 1 : 0);
            options.add(r);
        }
        result.add("optionResults", options);
        return result;
    }

    /** A stored item as a card row: likes and isSelf for the current player, the votes it names. */
    private JsonObject row(JsonObject item, String page, String cmd) {
        JsonObject r = item.deepCopy();
        JsonArray likers = r.has("likers") ? r.getAsJsonArray("likers") : new JsonArray();
        r.remove("likers");
        JsonObject mine = me();
        r.addProperty("likes", likers.size());
        r.addProperty("isLiked", mine != null && likers.contains(mine.get("userId")) ? 1 : 0);
        r.addProperty("isSelf", mine != null && mine.get("userId").equals(r.get("userId")) ? 1 : 0);
        r.addProperty("page", page);
        r.addProperty("pageType", page.replace("Page", ""));
        r.addProperty("cmd", cmd);
        // a moment sends its pictures as imageIds, a post as attachment, a reply as fileId
        String imageIds = "";
        for (String key : new String[] {"imageIds", "attachment", "fileId"}) {
            imageIds += r.has(key) ? r.get(key).getAsString() + "," : "";
        }
        if (!imageIds.isEmpty()) {
            JsonArray images = new JsonArray();
            for (String id : imageIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    JsonObject image = new JsonObject();
                    image.addProperty("fileId", id.trim());
                    image.addProperty("url", base + FILES + id.trim());
                    image.addProperty("thumbnailUrl", base + FILES + id.trim());
                    images.add(image);
                }
            }
            r.add("imageList", images);
        }
        if (r.has("votes")) {
            JsonArray list = new JsonArray();
            for (String id : r.get("votes").getAsString().split(",")) {
                JsonObject vote = id.trim().isEmpty() ? null : votes.get(Long.parseLong(id.trim()));
                if (vote != null) {
                    JsonObject detail = vote.deepCopy();
                    detail.remove("voters");
                    detail.add("voteResult", voteResult(vote));
                    list.add(detail);
                }
            }
            r.add("voteList", list);
        }
        return r;
    }

    /** Newest first; category 0 is every topic, another keeps the topics of that mediaType; orderBy 1 puts the last commented first. */
    private List<JsonObject> topicRows(int topicCat, int orderBy) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : new ArrayList<>(topics.values())) {
            if (topicCat != 0 && !String.valueOf(topicCat).equals(t.has("mediaType") ? t.get("mediaType").getAsString() : "")) {
                continue;
            }
            JsonObject r = row(t, "platePage", "openTopic");
            r.addProperty("replyCount", posts.values().stream().filter(p -> p.get("tid").equals(t.get("tid"))).count() - 1);
            r.addProperty("lastReplyTime", posts.values().stream().filter(p -> p.get("tid").equals(t.get("tid")))
                .mapToLong(p -> p.get("lastPostTime").getAsLong()).max().orElse(0));
            rows.add(0, r);
        }
        if (orderBy == 1) {
            rows.sort((a, b) -> Long.compare(b.get("lastReplyTime").getAsLong(), a.get("lastReplyTime").getAsLong()));
        }
        return rows;
    }

    /** A topic's replies: its posts but the host's first one, which heads the topic page; sort 1 puts the newest first. */
    private List<JsonObject> postRows(long tid, int sort) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : new ArrayList<>(posts.values())) {
            if (p.get("tid").getAsLong() == tid && !p.get("pid").equals(topics.get(tid).get("pid"))) {
                rows.add(commented(row(p, "topicPage", "openReply"), 3));
            }
        }
        if (sort == 1) {
            Collections.reverse(rows);
        }
        return rows;
    }

    private JsonObject commented(JsonObject post, int max) {
        JsonArray list = new JsonArray();
        for (JsonObject c : new ArrayList<>(comments.values())) {
            if (c.get("pid").equals(post.get("pid"))) {
                list.add(commentRow(c));
            }
        }
        post.addProperty("comments", list.size());
        JsonArray shown = new JsonArray();
        for (int i = 0; i < Math.min(max, list.size()); i++) {
            shown.add(list.get(i));
        }
        post.add("commentList", shown);
        return post;
    }

    private JsonObject commentRow(JsonObject c) {
        JsonObject r = row(c, "replyPage", "");
        r.add("fromUserId", c.get("userId"));
        r.add("fromNickName", c.get("nickName"));
        for (JsonObject p : players.values()) {
            if (p.get("userId").getAsString().equals(c.get("toUserId").getAsString())) {
                r.add("toNickName", p.get("nickName"));
            }
        }
        return r;
    }

    private Object layout(HttpExchange ex, Map<String, String> req) {
        int bundle = req.get("path").indexOf("/bundle/");
        if (bundle >= 0) {
            JsonObject pageLayouts = data.getAsJsonObject("pages").getAsJsonObject(req.get("path").substring(bundle + 8));
            return pageLayouts == null ? null : pageLayouts.get("bundle");
        }
        String method = req.getOrDefault("method", "");
        boolean page = "client.forum.page.get".equals(method);
        if (!page && !"client.forum.page.list".equals(method)) {
            return null;
        }
        JsonObject param = JsonParser.parseString(req.getOrDefault("businessParam", "{}")).getAsJsonObject();
        String kind = param.has("keyword") ? "search" : param.has("pid") ? "reply" : param.has("tid") ? "topic" : "plate";
        JsonObject layouts = data.getAsJsonObject("pages").getAsJsonObject(kind);
        JsonObject head = new JsonObject();
        head.addProperty("returnCode", "0");
        head.addProperty("page", kind + "Page");
        List<JsonObject> rows;
        String listName;
        if ("topic".equals(kind)) {
            JsonObject topic = topics.get(param.get("tid").getAsLong());
            if (topic == null) {
                head.addProperty("returnCode", "1");
                rows = new ArrayList<>();
            } else {
                topic.addProperty("views", topic.get("views").getAsLong() + (page ? 1 : 0));
                head = row(topic, "topicPage", "");
                head.addProperty("returnCode", "0");
                rows = postRows(topic.get("tid").getAsLong(), param.has("sort") ? param.get("sort").getAsInt() : 0);
                head.addProperty("replies", rows.size());
            }
            listName = "postPageInfo";
        } else if ("reply".equals(kind)) {
            JsonObject post = posts.get(param.get("pid").getAsLong());
            rows = new ArrayList<>();
            if (post == null) {
                head.addProperty("returnCode", "1");
            } else {
                head = commented(row(post, "replyPage", ""), 0);
                head.addProperty("returnCode", "0");
                for (JsonObject c : new ArrayList<>(comments.values())) {
                    if (c.get("pid").equals(post.get("pid"))) {
                        rows.add(commentRow(c));
                    }
                }
                if (param.has("sort") && param.get("sort").getAsInt() == 1) {
                    Collections.reverse(rows);
                }
            }
            listName = "commentPageInfo";
        } else if ("search".equals(kind)) {
            String keyword = param.get("keyword").getAsString();
            rows = new ArrayList<>();
            for (JsonObject r : topicRows(0, 0)) {
                if ((r.has("title") && r.get("title").getAsString().contains(keyword))
                    || (r.has("content") && r.get("content").getAsString().contains(keyword))) {
                    r.addProperty("keyword", keyword);
                    rows.add(r);
                }
            }
            listName = "searchPageInfo";
        } else {
            if (!page && failLists.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                return error("500", "server error");
            }
            head.addProperty("returnCode", closed ? "2" : "0");
            head.add("plateTabs", data.get("plateTabs"));
            rows = topicRows(param.has("topicCat") ? param.get("topicCat").getAsInt() : 0,
                param.has("orderBy") ? param.get("orderBy").getAsInt() : 0);
            listName = "topicPageInfo";
        }
        int from;
        if ("search".equals(kind)) {
            from = Math.max(0, (param.has("page") ? param.get("page").getAsInt() : 1) - 1) * PAGE_SIZE;
        } else {
            String offset = param.has("offset") ? param.get("offset").getAsString() : "null";
            from = page || "null".equals(offset) || offset.isEmpty() ? 0 : Integer.parseInt(offset);
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            list.add(rows.get(i));
        }
        JsonObject entry = new JsonObject();
        if ("search".equals(kind)) {
            entry.add(listName, list);
        } else {
            JsonObject info = new JsonObject();
            info.add("list", list);
            info.addProperty("hasNext", from + PAGE_SIZE < rows.size() ? 1 : 0);
            info.addProperty("offset", String.valueOf(from + list.size()));
            entry.add(listName, info);
        }
        JsonObject layoutData = layouts.getAsJsonObject("list").deepCopy();
        JsonArray entries = new JsonArray();
        entries.add(entry);
        layoutData.add("data", entries);
        JsonArray layoutList = new JsonArray();
        layoutList.add(layoutData);
        JsonObject o = new JsonObject();
        if (!page) {
            o.add("layoutData", layoutList);
            return o;
        }
        JsonObject pageInfo = layouts.getAsJsonObject("page").deepCopy();
        JsonObject pageData = new JsonObject();
        JsonObject cardScope = new JsonObject();
        JsonArray heads = new JsonArray();
        heads.add(head);
        // Row 1 is the sort card's: its page kind, and the first list page under its own cardScope.
        JsonObject sort = new JsonObject();
        sort.addProperty("page", kind);
        sort.add("comments", head.get("comments"));
        sort.add("pid", head.get("pid"));
        JsonObject sortScope = new JsonObject();
        sortScope.add("data", entries);
        sort.add("cardScope", sortScope);
        heads.add(sort);
        cardScope.add("data", heads);
        pageData.add("cardScope", cardScope);
        JsonObject cardListScope = new JsonObject();
        cardListScope.addProperty("dataId", kind);
        cardListScope.add("layoutData", layoutList);
        pageData.add("cardListScope", cardListScope);
        pageInfo.add("data", pageData);
        JsonArray pages = new JsonArray();
        pages.add(pageInfo);
        o.add("pages", pages);
        return o;
    }

    /** PUT stores an upload into its slot; GET serves it. */
    private void file(HttpExchange ex) throws IOException {
        long fileId;
        try {
            fileId = Long.parseLong(ex.getRequestURI().getPath().substring(FILES.length()));
        } catch (NumberFormatException e) {
            fileId = -1;
        }
        if ("PUT".equals(ex.getRequestMethod()) && slots.containsKey(fileId)) {
            files.put(fileId, readAll(ex.getRequestBody()));
            send(ex, 200, "{}");
        } else if ("GET".equals(ex.getRequestMethod()) && files.containsKey(fileId)) {
            byte[] bytes = files.get(fileId);
            ex.getResponseHeaders().set("Content-Type", "image/" + slots.get(fileId).get("extension").getAsString());
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } else {
            send(ex, 404, "{}");
        }
    }
}
