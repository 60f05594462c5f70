/*
 * Stand-in for the vendor's word-card server: the HTTP API under /wordcard/api/ that the app calls on
 * api.wordcard.example, api.vendor.example and api.server.example (http and https). The real server can't be had;
 * this is a small working replacement, in memory, one per JVM, started in-process by WordCardServer.start().
 *
 * Settings, no URL changed in the app: the JVM's hosts file (-Djdk.net.hosts.file, written by the pom) maps the three
 * hosts to one loopback address; the server listens there (whatever api.wordcard.example resolves to, 127.0.0.1 when
 * it doesn't) on port 80 (HttpServer) and 443 (HttpsServer, key = the PKCS12 store named by javax.net.ssl.trustStore
 * with password javax.net.ssl.trustStorePassword, the same store the app's JVM trusts).
 *
 * Seed: stubs/server/seed.json (read from the working directory, the project root): "words" (the dictionary; every
 * text field but "word" is Base64 of UTF-8, the encoding DecryptUtil reads), "classify" (getclassifylist's two
 * levels of categories), "books" (official books: id, typeId = category id, name, introduction, words), "grades"
 * (getgradelist) and "firmware" (productId, version, image as text).
 *
 * Every request but the files below carries header "token", of the form "<phone>:<random>" (LoginActivity, the sign-in
 * stand-in, makes a new one at each sign-in). One user per phone number, made on first use with an empty profile and
 * userName = that number; no token, or a token that logged out: code "500102". Answers are
 * {"code":"200","msg":...,"data":...}; "msg" is always there. Word text fields (pronunciationUK, pronunciationAE,
 * explain, sentence, similarWords, antonymWords) are sent Base64-encoded in every answer, as they are stored.
 * Files (GET, no token): /wordcard/file/cover/<bookId>.png (a plain cover), /wordcard/file/head/<n> (avatars),
 * /wordcard/file/record/<n>.wav (recordings), /wordcard/file/pron/<uk|us>/<word>.wav (a word's pronunciation: the
 * dictionary's audio can't be had, so a plain tone of 0.3 s stands in, lower for uk than for us).
 *
 * FILE FORMATS only the card and this server read. All are UTF-8 text, lines end in "\n", fields are separated by
 * "\t"; they travel as the hex of those bytes (lower case).
 * - book info (card file 03, TT=01; getmybookinfo data.bookInfo, getchangedmybookinfo ...bookInfo):
 *   line 1 "<bookId>\t<bookName>\t<wordCount>", then one line per word "<word>\t<phonetic>\t<meaning>"
 *   (phonetic = the UK phonetic, meaning = explain, both decoded; empty when the dictionary has no entry).
 * - chapter info (03, TT=02; ...chapterInfo): one line per chapter of 10 words "<chapterNo>\t<firstIndex>\t<count>"
 *   (chapterNo from 1, firstIndex 0-based into the book info's words).
 * - learned record (07; getmybookinfo data.learnedRecord, getchangedmybookinfo ...learnedRecord): one line per word
 *   the card has studied, "<word>\t<state>" (state "1" known, "0" not known, "2" key word), in book order.
 *   The official progress (getofficialbookinfo data.hexStringList) is the same text's hex cut into 480-byte
 *   (960 hex character) pieces.
 * - study-record file (05; sent to updatewordstate as hexStringList) and its copy (06; hexStringListCopy): the same
 *   "<word>\t<state>" lines; 05 = words studied since the last sync, 06 = the key words (state 2). updatewordstate
 *   joins the pieces of each list, decodes them and applies 05 then 06 to that book's words for that card.
 * - firmware (getversioninfo data.fileStr = the image's hex cut into 480-byte pieces; data.version "major.minor"):
 *   image = line 1 "WCFW\t<version>" then any payload bytes (the card takes its new version from line 1).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.server.Data.Book;
import stubs.server.Data.Card;
import stubs.server.Data.Plan;
import stubs.server.Data.Rec;
import stubs.server.Data.User;

public final class WordCardServer {

    private static final String API = "/wordcard/api/";
    private static final String FILE = "/wordcard/file/";
    private static final int PIECE = 480;

    private static boolean sStarted;
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static final Map<String, User> USERS = new HashMap<>();
    private static final Set<String> LOGGED_OUT = new HashSet<>();
    private static final Map<String, JsonObject> WORDS = new HashMap<>();
    private static final Map<Integer, Integer> PARENT = new HashMap<>();
    private static final Map<Integer, Book> BOOKS = new LinkedHashMap<>();
    private static final Map<String, Card> CARDS = new LinkedHashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static JsonObject sSeed;
    private static int sNextBook = 1001, sNextCard = 1, sNextFile = 1;

    private WordCardServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (sStarted) {
            return;
        }
        try {
            loadSeed();
            register();
            InetAddress address;
            try {
                address = InetAddress.getByName("api.wordcard.example");
            } catch (UnknownHostException e) {
                address = InetAddress.getLoopbackAddress();
            }
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            SSLContext ssl = sslContext();
            // sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the providers
            // (the JDK's EC group table fails to initialise through Conscrypt)
            ssl.createSSLEngine();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", WordCardServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "WordCardServer");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // the dispatcher threads inherit daemon from the thread that starts them: they don't keep the JVM alive
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            sStarted = true;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void loadSeed() throws IOException {
        sSeed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement w : sSeed.getAsJsonArray("words")) {
            WORDS.put(w.getAsJsonObject().get("word").getAsString(), w.getAsJsonObject());
        }
        for (JsonElement second : sSeed.getAsJsonArray("classify")) {
            int secondId = second.getAsJsonObject().get("secondTypeId").getAsInt();
            for (JsonElement third : second.getAsJsonObject().getAsJsonArray("thirdTypeList")) {
                PARENT.put(third.getAsJsonObject().get("id").getAsInt(), secondId);
            }
        }
        for (JsonElement e : sSeed.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            Book book = new Book(b.get("id").getAsInt(), b.get("typeId").getAsInt(), b.get("name").getAsString(),
                    b.get("introduction").getAsString(), null);
            for (JsonElement w : b.getAsJsonArray("words")) {
                book.words.add(w.getAsString());
            }
            BOOKS.put(book.id, book);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private interface Endpoint {
        JsonElement call(Req r) throws Exception;
    }

    /** One API request: its user, token, JSON body (empty object for form or multipart bodies) and raw body. */
    private static final class Req {
        User user;
        String token, base, contentType;
        JsonObject json;
        byte[] body;

        String s(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** A non-200 answer. */
    private static final class Reply extends RuntimeException {
        final String code;

        Reply(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(FILE)) {
                byte[] file;
                synchronized (WordCardServer.class) {
                    file = file(path);
                }
                send(ex, file == null ? 404 : 200, type(file), file == null ? new byte[0] : file);
                return;
            }
            JsonObject answer;
            synchronized (WordCardServer.class) {
                answer = answer(ex, path, body);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    envelope("500", "服务器错误: " + e, null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(HttpExchange ex, String path, byte[] body) throws Exception {
        Endpoint endpoint = ENDPOINTS.get(path);
        if (endpoint == null) {
            return envelope("404", "接口不存在: " + path, null);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty() || LOGGED_OUT.contains(token)) {
            return envelope("500102", "登录已失效，请重新登录", null);
        }
        Req r = new Req();
        r.user = USERS.computeIfAbsent(token.split(":")[0], User::new);
        r.token = token;
        r.body = body;
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "api.wordcard.example" : host);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        r.json = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        try {
            return envelope("200", "成功", endpoint.call(r));
        } catch (Reply reply) {
            return envelope(reply.code, reply.getMessage(), null);
        }
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] file(String path) throws IOException {
        Matcher cover = Pattern.compile(FILE + "cover/(\\d+)\\.png").matcher(path);
        if (cover.matches() && BOOKS.containsKey(Integer.parseInt(cover.group(1)))) {
            BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(Integer.parseInt(cover.group(1)) * 0.13f, 0.45f, 0.9f));
            g.fillRect(0, 0, 90, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        Matcher pron = Pattern.compile(FILE + "pron/(uk|us)/([^/]+)\\.wav").matcher(path);
        if (pron.matches() && WORDS.containsKey(pron.group(2))) {
            int rate = 8000;
            int samples = rate * 3 / 10;
            double hz = pron.group(1).equals("uk") ? 440 : 660;
            ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
            for (int i = 0; i < samples; i++) {
                wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
            }
            return wav.array();
        }
        return FILES.get(path);
    }

    private static String type(byte[] b) {
        if (b != null && b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        } else if (b != null && b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        } else if (b != null && b.length > 3 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F') {
            return "audio/wav";
        }
        return "application/octet-stream";
    }

    /** Keeps bytes to be served by GET at the returned URL. */
    private static String keep(Req r, String dir, String ext, byte[] bytes) {
        String path = FILE + dir + "/" + (sNextFile++) + ext;
        FILES.put(path, bytes);
        return r.base + path;
    }

    // ---------------------------------------------------------------- lookups and formats

    private static Card card(Req r, String cardId) {
        for (Card c : r.user.cards) {
            if (c.id.equals(cardId)) {
                return c;
            }
        }
        throw new Reply("400", "设备不存在");
    }

    private static Card cardOrNull(Req r, String cardId) {
        return cardId.isEmpty() ? null : card(r, cardId);
    }

    private static Book book(Req r, String bookId) {
        Book b = BOOKS.get(Integer.valueOf(bookId.trim()));
        if (b == null || (b.owner != null && b.owner != r.user)) {
            throw new Reply("400", "词书不存在");
        }
        return b;
    }

    private static Book myBook(Req r, String bookId) {
        Book b = book(r, bookId);
        if (b.owner == null) {
            throw new Reply("400", "不是我的词书");
        }
        return b;
    }

    private static Map<String, String> known(Card c, Book b) {
        return c.known.computeIfAbsent(b.id, id -> new HashMap<>());
    }

    private static int learned(Card c, Book b) {
        int n = 0;
        for (String w : b.words) {
            String state = known(c, b).get(w);
            if ("1".equals(state) || "2".equals(state)) {
                n++;
            }
        }
        return n;
    }

    private static boolean studied(Card c, Book b) {
        for (String w : b.words) {
            if (known(c, b).containsKey(w)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inPlan(Card c, Book b) {
        for (Plan p : c.plans.values()) {
            if (p.bookId == b.id) {
                return true;
            }
        }
        return false;
    }

    /** "2" in a plan, "1" every word learned, "3" studied before, "0" not yet; over one card or all the user's. */
    private static String isLearned(Req r, Card card, Book b) {
        List<Card> cards = card != null ? List.of(card) : r.user.cards;
        String result = "0";
        for (Card c : cards) {
            if (inPlan(c, b)) {
                return "2";
            } else if (!b.words.isEmpty() && learned(c, b) == b.words.size()) {
                result = "1";
            } else if (studied(c, b) && result.equals("0")) {
                result = "3";
            }
        }
        return result;
    }

    private static JsonObject bookJson(Req r, Card c, Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("picUrl", r.base + FILE + "cover/" + b.id + ".png");
        o.addProperty("introduction", b.introduction);
        o.addProperty("wordNum", b.words.size());
        o.addProperty("learnedWordNum", c == null ? 0 : learned(c, b));
        o.addProperty("isLearned", isLearned(r, c, b));
        return o;
    }

    /** The dictionary entry of a word (text fields Base64, as stored), or just the word. */
    private static JsonObject wordJson(String word) {
        JsonObject entry = WORDS.get(word.toLowerCase(Locale.ROOT));
        JsonObject o = entry == null ? new JsonObject() : entry.deepCopy();
        o.addProperty("word", word);
        return o;
    }

    private static String plain(String word, String field) {
        JsonObject entry = WORDS.get(word.toLowerCase(Locale.ROOT));
        if (entry == null || !entry.has(field)) {
            return "";
        }
        String text = new String(Base64.getDecoder().decode(entry.get(field).getAsString()), StandardCharsets.UTF_8);
        return text.replace('\t', ' ').replace('\n', ' ');
    }

    private static String bookInfo(Book b) {
        StringBuilder s = new StringBuilder(b.id + "\t" + b.name.replace('\t', ' ') + "\t" + b.words.size() + "\n");
        for (String w : b.words) {
            s.append(w).append('\t').append(plain(w, "pronunciationUK")).append('\t').append(plain(w, "explain")).append('\n');
        }
        return s.toString();
    }

    private static String chapterInfo(Book b) {
        StringBuilder s = new StringBuilder();
        for (int first = 0; first < b.words.size(); first += 10) {
            s.append(first / 10 + 1).append('\t').append(first).append('\t')
                    .append(Math.min(10, b.words.size() - first)).append('\n');
        }
        return s.toString();
    }

    private static String learnedRecord(Card c, Book b) {
        StringBuilder s = new StringBuilder();
        for (String w : b.words) {
            String state = known(c, b).get(w);
            if (state != null) {
                s.append(w).append('\t').append(state).append('\n');
            }
        }
        return s.toString();
    }

    private static String hex(String text) {
        return MyByteUtils.byteArrayToHexString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray pieces(String hex) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < hex.length(); i += 2 * PIECE) {
            a.add(hex.substring(i, Math.min(hex.length(), i + 2 * PIECE)));
        }
        return a;
    }

    private static String joined(Req r, String key) {
        StringBuilder s = new StringBuilder();
        if (r.json.has(key) && r.json.get(key).isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray(key)) {
                s.append(e.getAsString());
            }
        }
        return new String(MyByteUtils.hexToByteArray(s.toString()), StandardCharsets.UTF_8);
    }

    /** The words of a {wordList:[{word}]} body, trimmed, without empty ones. */
    private static List<String> wordList(Req r) {
        List<String> words = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray("wordList")) {
            String w = e.isJsonObject() ? e.getAsJsonObject().get("word").getAsString() : e.getAsString();
            if (!w.trim().isEmpty()) {
                words.add(w.trim());
            }
        }
        return words;
    }

    private static int number(String s) {
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static void changed(Book b) {
        for (Card c : CARDS.values()) {
            c.synced.remove(b.id);
        }
    }

    private static JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("headImage", u.headImage);
        o.addProperty("nickName", u.nickName);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("area", u.area);
        o.addProperty("grade", u.grade);
        o.addProperty("userName", u.userName);
        return o;
    }

    // ---------------------------------------------------------------- endpoints

    private static void on(String path, Endpoint e) {
        ENDPOINTS.put(API + path, e);
    }

    private static void register() {
        // user
        on("user/getUserInfo", r -> user(r.user));
        on("user/changenickname", r -> { r.user.nickName = r.s("nickName"); return null; });
        on("user/changesex", r -> { r.user.sex = r.s("sex"); return null; });
        on("user/changebirthday", r -> { r.user.birthday = r.s("birthday"); return null; });
        on("user/changearea", r -> { r.user.area = r.s("area"); return null; });
        on("user/changegrade", r -> { r.user.grade = r.s("grade"); return null; });
        on("user/getgradelist", r -> sSeed.get("grades"));
        on("user/changeheadimage", r -> {
            byte[] image = part(r, "headImageFile");
            if (image == null) {
                throw new Reply("400", "没有头像文件");
            }
            r.user.headImage = keep(r, "head", "", image);
            JsonObject o = new JsonObject();
            o.addProperty("url", r.user.headImage);
            return o;
        });
        on("user/logout", r -> {
            LOGGED_OUT.add(r.token);
            return null;
        });
        on("user/bindwordcard", r -> {
            String devId = r.s("wordCardDevId");
            Card card = null;
            for (Card c : CARDS.values()) {
                if (c.devId.equalsIgnoreCase(devId)) {
                    card = c;
                }
            }
            if (card != null && card.owner != r.user) {
                card.owner.cards.remove(card);
                CARDS.remove(card.id);
                card = null;
            }
            if (card == null) {
                String name = r.s("bluetoothNo").isEmpty() ? "HW-WordCard" : r.s("bluetoothNo");
                card = new Card(String.valueOf(sNextCard++), devId, name, r.user);
                CARDS.put(card.id, card);
                r.user.cards.add(card);
            }
            JsonObject o = new JsonObject();
            o.addProperty("cardId", card.id);
            return o;
        });
        on("user/unbindwordcard", r -> {
            Card c = card(r, r.s("wordCardId"));
            r.user.cards.remove(c);
            CARDS.remove(c.id);
            return null;
        });

        // card
        on("card/getcardlist", r -> {
            JsonArray a = new JsonArray();
            for (Card c : r.user.cards) {
                JsonObject o = new JsonObject();
                o.addProperty("cardId", c.id);
                o.addProperty("cardName", c.name);
                o.addProperty("devId", c.devId);
                o.addProperty("state", c.state);
                a.add(o);
            }
            return a;
        });
        on("card/changecardname", r -> { card(r, r.s("cardId")).name = r.s("cardName"); return null; });
        on("card/changecardstate", r -> { card(r, r.s("cardId")).state = r.s("state"); return null; });
        on("card/getversioninfo", r -> {
            for (JsonElement e : sSeed.getAsJsonArray("firmware")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("productId").getAsString().equals(r.s("productId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("version", f.get("version").getAsString());
                    o.add("fileStr", pieces(hex(f.get("image").getAsString())));
                    return o;
                }
            }
            throw new Reply("400", "没有该产品的版本");
        });

        // book: catalogue and my books
        on("book/getclassifylist", r -> {
            JsonObject o = new JsonObject();
            o.add("secondTypeList", sSeed.get("classify"));
            return o;
        });
        on("book/getbooklist", r -> {
            Card c = cardOrNull(r, r.s("cardId"));
            JsonArray a = new JsonArray();
            if (r.s("type").equals("2")) {
                for (Book b : r.user.books) {
                    a.add(bookJson(r, c, b));
                }
            } else {
                String typeId = r.s("bookTypeId");
                for (Book b : BOOKS.values()) {
                    if (b.owner == null && (typeId.isEmpty() || String.valueOf(b.typeId).equals(typeId)
                            || String.valueOf(PARENT.get(b.typeId)).equals(typeId))) {
                        a.add(bookJson(r, c, b));
                    }
                }
            }
            return a;
        });
        on("book/getbookcontent", r -> {
            Card c = cardOrNull(r, r.s("cardId"));
            Book b = book(r, r.s("bookId"));
            JsonObject o = bookJson(r, c, b);
            JsonArray words = new JsonArray();
            for (String w : b.words) {
                JsonObject word = wordJson(w);
                word.addProperty("isKnow", c == null ? "0" : known(c, b).getOrDefault(w, "0"));
                words.add(word);
            }
            o.add("wordList", words);
            return o;
        });
        on("book/createmybook", r -> {
            Book b = new Book(sNextBook++, 0, r.s("name"), r.s("introduction"), r.user);
            BOOKS.put(b.id, b);
            r.user.books.add(b);
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            return o;
        });
        on("book/changemybookname", r -> {
            Book b = myBook(r, r.s("myBookId"));
            b.name = r.s("name");
            b.introduction = r.s("introduction");
            changed(b);
            return null;
        });
        on("book/deletemybook", r -> {
            Book b = myBook(r, r.s("myBookId"));
            Card c = cardOrNull(r, r.s("cardId"));
            if (c != null && inPlan(c, b)) {
                throw new Reply("437", "该词书正在学习计划中，不能删除");
            }
            for (Card other : r.user.cards) {
                other.plans.values().removeIf(p -> p.bookId == b.id);
                other.known.remove(b.id);
                other.synced.remove(b.id);
            }
            r.user.books.remove(b);
            BOOKS.remove(b.id);
            return null;
        });
        on("book/addwords", r -> {
            Book b = myBook(r, r.s("myBookId"));
            Set<String> added = new LinkedHashSet<>(wordList(r));
            added.removeAll(b.words);
            if (added.isEmpty()) {
                throw new Reply("438", "已有单词不重复添加");
            }
            b.words.addAll(added);
            changed(b);
            return null;
        });
        on("book/deletewords", r -> {
            Book b = myBook(r, r.s("myBookId"));
            b.words.removeAll(wordList(r));
            changed(b);
            return null;
        });
        on("book/generaltextrecg", r -> {
            Path image = Files.createTempFile("wordcard-ocr", ".jpg");
            try {
                Files.write(image, Base64.getMimeDecoder().decode(r.s("image")));
                Process p = new ProcessBuilder("tesseract", image.toString(), "stdout", "-l", "eng")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) {
                    throw new Reply("500", "文字识别失败");
                }
                Set<String> words = new LinkedHashSet<>();
                Matcher m = Pattern.compile("[A-Za-z]{2,}").matcher(text);
                while (m.find()) {
                    words.add(m.group().toLowerCase(Locale.ROOT));
                }
                JsonArray a = new JsonArray();
                for (String w : words) {
                    a.add(w);
                }
                return a;
            } finally {
                Files.delete(image);
            }
        });

        // book: progress of a book on other cards
        on("book/getbookstatelist", r -> {
            Book b = book(r, r.s("bookId"));
            JsonArray a = new JsonArray();
            for (Card c : r.user.cards) {
                if (studied(c, b)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("cardName", c.name);
                    o.addProperty("cardId", c.id);
                    o.addProperty("bookId", b.id);
                    o.addProperty("learnedWordNum", learned(c, b));
                    o.addProperty("wordNum", b.words.size());
                    a.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("bookStateList", a);
            return o;
        });
        on("book/bookfromcard1tocard2", r -> {
            Book b = book(r, r.s("bookId"));
            Card from = card(r, r.s("card1Id"));
            Card to = card(r, r.s("card2Id"));
            to.known.put(b.id, new HashMap<>(known(from, b)));
            to.synced.remove(b.id);
            return null;
        });

        // book: plans and the files the card gets
        on("book/changestudyplan", r -> {
            Card c = card(r, r.s("cardId"));
            Book b = book(r, r.s("bookId"));
            Plan p = new Plan();
            p.bookId = b.id;
            p.mode = r.s("mode");
            p.wordNum = r.s("wordNum");
            c.plans.put(r.s("type") + ":" + r.s("planNo"), p);
            if (r.s("flag").equals("1")) {
                c.known.remove(b.id);
            }
            c.synced.remove(b.id);
            return null;
        });
        on("book/getbooklistbystudyplan", r -> {
            Card c = card(r, r.s("cardId"));
            JsonObject o = new JsonObject();
            for (String planNo : new String[]{"1", "2"}) {
                Plan p = c.plans.get(r.s("type") + ":" + planNo);
                JsonObject slot = new JsonObject();
                Book b = p == null ? null : BOOKS.get(p.bookId);
                if (b != null) {
                    slot.addProperty("bookId", String.valueOf(b.id));
                    slot.addProperty("name", b.name);
                    slot.addProperty("wordNum", b.words.size());
                    slot.addProperty("learnedWordNum", learned(c, b));
                    slot.addProperty("picUrl", r.base + FILE + "cover/" + b.id + ".png");
                    slot.addProperty("planMode", number(p.mode));
                    slot.addProperty("planWordNum", number(p.wordNum));
                    slot.addProperty("isModify", b.owner != null && !c.synced.contains(b.id) ? 1 : 0);
                }
                o.add("studyPlanBook" + planNo, slot);
            }
            return o;
        });
        on("book/getmybookinfo", r -> {
            Card c = card(r, r.s("cardId"));
            Book b = myBook(r, r.s("bookId"));
            JsonObject o = new JsonObject();
            o.addProperty("bookInfo", hex(bookInfo(b)));
            o.addProperty("chapterInfo", hex(chapterInfo(b)));
            o.addProperty("learnedRecord", hex(learnedRecord(c, b)));
            return o;
        });
        on("book/getofficialbookinfo", r -> {
            Card c = card(r, r.s("cardId"));
            Book b = book(r, r.s("bookId"));
            JsonObject o = new JsonObject();
            o.add("hexStringList", pieces(hex(learnedRecord(c, b))));
            return o;
        });
        on("book/mybooksyntocard", r -> {
            card(r, r.s("cardId")).synced.add(myBook(r, r.s("myBookId")).id);
            return null;
        });
        on("book/getchangedmybookinfo", r -> {
            Card c = card(r, r.s("cardId"));
            JsonObject o = new JsonObject();
            for (String planNo : new String[]{"1", "2"}) {
                Plan p = c.plans.get("2:" + planNo);
                Book b = p == null ? null : BOOKS.get(p.bookId);
                boolean send = b != null && !c.synced.contains(b.id);
                JsonObject slot = new JsonObject();
                slot.addProperty("bookId", send ? String.valueOf(b.id) : "");
                slot.addProperty("bookInfo", send ? hex(bookInfo(b)) : "");
                slot.addProperty("chapterInfo", send ? hex(chapterInfo(b)) : "");
                slot.addProperty("learnedRecord", send ? hex(learnedRecord(c, b)) : "");
                o.add("studyPalnMyBookInfo" + planNo, slot);
            }
            return o;
        });
        on("book/updatewordstate", r -> {
            Card c = card(r, r.s("cardId"));
            Book b = book(r, r.s("bookId"));
            Map<String, String> known = known(c, b);
            for (String list : new String[]{"hexStringList", "hexStringListCopy"}) {
                for (String line : joined(r, list).split("\n")) {
                    String[] f = line.split("\t");
                    if (f.length >= 2 && b.words.contains(f[0])) {
                        known.put(f[0], f[1].trim());
                    }
                }
            }
            return null;
        });

        // book: recordings and scores
        on("book/uploadrecordandscore", r -> {
            Card c = card(r, r.s("cardId"));
            Rec rec = new Rec();
            rec.type = r.s("type");
            rec.bookId = book(r, r.s("bookId")).id;
            rec.word = r.s("word");
            rec.score = r.s("score");
            rec.url = keep(r, "record", ".wav", MyByteUtils.hexToByteArray(r.s("recordFile")));
            c.records.removeIf(old -> old.type.equals(rec.type) && old.bookId == rec.bookId && old.word.equals(rec.word));
            c.records.add(rec);
            return null;
        });
        on("book/getrecordwordlist", r -> {
            Card c = card(r, r.s("cardId"));
            int bookId = book(r, r.s("bookId")).id;
            JsonArray a = new JsonArray();
            for (Rec rec : c.records) {
                if (rec.type.equals(r.s("type")) && rec.bookId == bookId) {
                    JsonObject word = wordJson(rec.word);
                    word.addProperty("score", rec.score);
                    word.addProperty("recordUrl", rec.url);
                    String files = rec.url.substring(0, rec.url.indexOf(FILE) + FILE.length());
                    word.addProperty("pronunciationUKurl", files + "pron/uk/" + rec.word + ".wav");
                    word.addProperty("pronunciationAEurl", files + "pron/us/" + rec.word + ".wav");
                    a.add(word);
                }
            }
            JsonObject o = new JsonObject();
            o.add("recordWordList", a);
            return o;
        });
        on("book/deleterecordandscore", r -> {
            Card c = card(r, r.s("cardId"));
            int bookId = book(r, r.s("bookId")).id;
            List<String> words = wordList(r);
            for (Rec rec : c.records) {
                if (rec.type.equals(r.s("type")) && rec.bookId == bookId && words.contains(rec.word)) {
                    FILES.remove(rec.url.substring(rec.url.indexOf(FILE)));
                }
            }
            c.records.removeIf(rec -> rec.type.equals(r.s("type")) && rec.bookId == bookId && words.contains(rec.word));
            return null;
        });
    }

    /** The bytes of a multipart/form-data part. */
    private static byte[] part(Req r, String name) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!m.find()) {
            return null;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
