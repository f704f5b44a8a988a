/*
 * A stand-in for the app's community server, for running the app here. It is not that server: it
 * answers only the requests the app's code sends, from what it has been sent before.
 *
 * Start (JDK 17 only): java stubs/server/StandInServer.java [port]
 * It listens on 127.0.0.1, port 8765 by default (the one Config.xml names), and keeps its data in
 * stubs/server/data: records.txt (every record, one URL-encoded line each), files/ (uploaded
 * files), log.txt (the logs the app uploads) and update/ (packages put there by hand).
 *
 * - /client?aid=addData, modifyData, deleteData (form or multipart FILE0..n) and aid=pack (PackData,
 *   the queued "url|post" requests): records per data type with server ids. The answer is a
 *   Response whose commands give a record the app has just added its server id (DeleteData of its
 *   LocalID, then AddData under the server id); an addData of a Photo or a Blog also redirects
 *   to the page that lists it (myphoto_custommode, writeBlog).
 * - /client?aid=sync: a Response with the records changed since the last sync (all of them with
 *   Manual=true), as AddData and DeleteData commands.
 * - /client?aid=androidAndSumbian with sid: the signed-in user's info as a query string.
 * - /client?aid=X (GET, or POST with UserInfo=): the page file pages/X, its {Name} marks filled from
 *   the store and the request. clientLogin signs in any user name and password with a new session
 *   id; writeBlog, nearPlace with method=checkIn and to_search_personinfo with Follow= store what
 *   they are sent.
 * - /log: the app's log form, appended to log.txt. /file/x: uploaded files (the app caches
 *   them as "file^x" and counts and clears those). /: what is stored.
 *   /update: the files in update/. Any other path: a file of pages/ (head.png, the default head icon).
 * Asked with AcceptEncoding=gzip, a text answer is "GZipLeku" and gzip data, as the app expects.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

public class StandInServer {
    static final Charset UTF8 = StandardCharsets.UTF_8;
    static Path pages;
    static Path data;
    /** Fields of every record, with _type, _id, _seq (its last change), _owner, _local and _deleted. */
    static final List<Map<String, String>> records = new ArrayList<>();
    static int seq;
    static int lastSync;
    static final Map<String, Integer> fansSeen = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path home = Path.of(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        pages = home.resolve("pages");
        data = home.resolve("data");
        Files.createDirectories(data.resolve("files"));
        Path stored = data.resolve("records.txt");
        if (Files.exists(stored)) {
            for (String line : Files.readAllLines(stored, UTF8)) {
                Map<String, String> r = parse(line);
                records.add(r);
                seq = Math.max(seq, Integer.parseInt(r.get("_seq")));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/, data in " + data);
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> files = new HashMap<>();
            if (type.startsWith("multipart/")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files, root);
            } else {
                p.putAll(parse(new String(body, UTF8)));
            }
            System.out.println(ex.getRequestMethod() + " " + path + " " + p.getOrDefault("aid", ""));
            if (path.equals("/client")) {
                client(ex, p, files, root);
            } else if (path.equals("/log")) {
                String head = Stream.of("reason", "userid", "username", "device", "platform", "version", "desc")
                        .map(k -> k + "=" + p.getOrDefault(k, "")).collect(Collectors.joining(" "));
                Files.writeString(data.resolve("log.txt"), "=== " + new Date() + " " + head + "\n" + p.getOrDefault("log", "") + "\n",
                        UTF8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(ex, 200, "text/plain", "OK".getBytes(UTF8));
            } else if (path.equals("/") || path.equals("/update")) {
                StringBuilder html = new StringBuilder("<html><body>");
                if (path.equals("/")) {
                    photos(null).forEach(u -> html.append("<img src=\"").append(xml(u)).append("\" width=\"160\">"));
                    live(null).forEach(r -> html.append("<p>").append(xml(describe(r))).append("</p>"));
                } else {
                    String[] names = Objects.requireNonNullElse(data.resolve("update").toFile().list(), new String[0]);
                    html.append(names.length == 0 ? "No update is available." : "");
                    Arrays.stream(names).sorted().forEach(n -> html.append("<p><a href=\"update/").append(xml(n)).append("\">").append(xml(n)).append("</a></p>"));
                }
                send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(UTF8));
            } else {
                Path file = path.startsWith("/file/") ? data.resolve("files").resolve(path.substring(6))
                        : path.startsWith("/update/") ? data.resolve(path.substring(1)) : pages.resolve(path.substring(1));
                if (Files.isRegularFile(file)) {
                    String mime = URLConnection.guessContentTypeFromName(file.toString());
                    send(ex, 200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void client(HttpExchange ex, Map<String, String> p, Map<String, String> files, String root) throws IOException {
        String aid = p.getOrDefault("aid", "");
        String reply;
        if (aid.equals("sync")) {
            reply = response(sync("true".equals(p.get("Manual"))));
        } else if (aid.equals("pack")) {
            // Each queued request is "url|post", written one after another with nothing between them.
            StringBuilder commands = new StringBuilder();
            for (String entry : p.getOrDefault("PackData", "").split("(?=http://)")) {
                int bar = entry.indexOf('|');
                if (bar > 0) {
                    String url = entry.substring(0, bar);
                    Map<String, String> request = parse(url.substring(url.indexOf('?') + 1));
                    request.putAll(parse(entry.substring(bar + 1)));
                    commands.append(data(request, files));
                }
            }
            reply = response(commands.toString());
        } else if (Set.of("addData", "modifyData", "deleteData").contains(aid)) {
            // A photo or a blog is followed by the page that lists it, once it is stored.
            String then = aid.equals("addData") ? Map.of("Photo", "myphoto_custommode", "Blog", "writeBlog").getOrDefault(p.get("DataType"), "") : "";
            reply = response(data(p, files) + (then.isEmpty() ? "" : "<Redirect Url=\"Server?aid=" + then + "\"/>"));
        } else if (aid.equals("androidAndSumbian")) {
            reply = userInfo(p.get("sid"), root);
        } else {
            reply = page(aid, p, root);
        }
        if (reply == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = reply.getBytes(UTF8);
        if ("gzip".equals(p.get("AcceptEncoding")) && bytes.length > 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("GZipLeku".getBytes(UTF8));
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(bytes);
            }
            bytes = out.toByteArray();
        }
        send(ex, 200, "text/xml; charset=UTF-8", bytes);
    }

    /**
     * Stores one add, modify or delete; the answer's commands for a record the app has just sent
     * under its own id.
     */
    static String data(Map<String, String> p, Map<String, String> files) throws IOException {
        String aid = p.getOrDefault("aid", "");
        String type = p.getOrDefault("DataType", "");
        String id = aid.equals("addData") ? p.getOrDefault("LocalID", "") : p.getOrDefault("Id", "");
        Map<String, String> r = records.stream().filter(x -> x.get("_type").equals(type) && !id.isEmpty()
                && (id.equals(x.get("_id")) || id.equals(x.get("_local")))).findFirst().orElse(null);
        if (aid.equals("deleteData")) {
            if (r != null) {
                r.keySet().removeIf(k -> !k.startsWith("_"));
                r.put("_deleted", "true");
                change(r);
            }
            return r == null ? "" : delete(type, r.get("_id"));
        }
        boolean created = r == null;
        if (created) {
            r = create(type, currentUser(p));
            if (!id.isEmpty()) {
                r.put("_local", id);
            }
        }
        for (Map.Entry<String, String> field : p.entrySet()) {
            if (!Set.of("aid", "DataType", "Id", "LocalID").contains(field.getKey())) {
                r.put(field.getKey(), field.getValue());
            }
        }
        // Uploaded files are named by the app's paths in ResourceUrls: point those at the copies here.
        if (r.containsKey("ResourceUrls")) {
            r.put("ResourceUrls", Arrays.stream(r.get("ResourceUrls").split("\\|"))
                    .map(u -> files.getOrDefault(u, u)).collect(Collectors.joining("|")));
        }
        change(r);
        return created && r.containsKey("_local") ? delete(type, r.get("_local")) + add(r) : "";
    }

    static String sync(boolean manual) {
        StringBuilder commands = new StringBuilder();
        for (Map<String, String> r : records) {
            if (!r.get("_type").startsWith("_") && (manual || Integer.parseInt(r.get("_seq")) > lastSync)) {
                commands.append(r.containsKey("_deleted") ? delete(r.get("_type"), r.get("_id")) : add(r));
            }
        }
        lastSync = seq;
        return commands.toString();
    }

    static String userInfo(String sid, String root) {
        Map<String, String> session = live("_session").stream().filter(s -> s.get("SessionId").equals(sid)).findFirst().orElse(null);
        if (session == null) {
            return "";
        }
        String user = session.get("UserName");
        Map<String, String> info = stats(user, root);
        int fans = Integer.parseInt(info.get("Fans"));
        info.put("NewFanNum", String.valueOf(fans - fansSeen.getOrDefault(user, 0)));
        fansSeen.put(user, fans);
        return query(info);
    }

    static String page(String aid, Map<String, String> p, String root) throws IOException {
        String user = currentUser(p);
        String name = aid;
        if (aid.equals("clientLogin") && !p.getOrDefault("UserName", "").isEmpty()) {
            user = p.get("UserName");
            store("_session", user, "SessionId", UUID.randomUUID().toString().replace("-", ""));
            name = "signedIn";
        } else if (aid.equals("writeBlog") && !(p.getOrDefault("Title", "") + p.getOrDefault("Content", "")).isEmpty()) {
            store("Blog", user, "Title", p.getOrDefault("Title", ""), "Content", p.getOrDefault("Content", ""));
        } else if (aid.equals("nearPlace") && "checkIn".equals(p.get("method"))) {
            // LI is "cellId,lac,longitude,latitude", sent for the pages named in #System.LocationInfoPages.
            String[] li = p.getOrDefault("LI", "").split(",");
            String place = li.length == 4 ? "Near " + li[3] + "," + li[2] : "Somewhere";
            store("CheckIn", user, "Place", p.getOrDefault("Place", place), "LI", p.getOrDefault("LI", ""));
        } else if (aid.equals("to_search_personinfo") && p.containsKey("Follow") && !p.get("Follow").equals(user)
                && live("Follow").stream().noneMatch(f -> f.get("UserName").equals(currentUser(p)) && f.get("Follows").equals(p.get("Follow")))) {
            store("Follow", user, "Follows", p.get("Follow"));
        }
        Path file = pages.resolve(name);
        if (name.isEmpty() || !Files.isRegularFile(file)) {
            return null;
        }
        Map<String, String> marks = marks(user, root);
        Matcher mark = Pattern.compile("\\{(\\w+)\\}").matcher(Files.readString(file, UTF8));
        StringBuilder out = new StringBuilder();
        while (mark.find()) {
            String value = marks.getOrDefault(mark.group(1), xml(p.getOrDefault(mark.group(1), "")));
            mark.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return mark.appendTail(out).toString();
    }

    /**
     * The values a page file may name: the user's counts and session, and lists of page rows.
     */
    static Map<String, String> marks(String user, String root) {
        Map<String, String> marks = new HashMap<>();
        stats(user, root).forEach((k, v) -> marks.put(k, xml(v)));
        List<Map<String, String>> sessions = live("_session");
        marks.put("sid", sessions.stream().filter(s -> s.get("UserName").equals(user)).map(s -> s.get("SessionId")).findFirst().orElse(""));
        List<String> users = records.stream().filter(r -> r.get("_type").equals("_session")).map(r -> r.get("UserName"))
                .distinct().collect(Collectors.toList());
        marks.put("userId", String.valueOf(users.indexOf(user) + 1));
        marks.put("photos", rows(photos(null).stream().map(StandInServer::image)));
        marks.put("myphotos", rows(photos(user).stream().map(StandInServer::image)));
        marks.put("records", rows(live(null).stream().map(r -> label(describe(r)))));
        marks.put("blogs", rows(live("Blog").stream().flatMap(r -> Stream.concat(Stream.of(label(r.get("_owner") + ": " + r.get("Title") + " - " + r.get("Content"))),
                Arrays.stream(r.getOrDefault("ResourceUrls", "").split("\\|")).filter(u -> u.startsWith("http")).map(StandInServer::image)))));
        List<Map<String, String>> checkIns = live("CheckIn");
        marks.put("places", rows(checkIns.stream().collect(Collectors.groupingBy(r -> r.get("Place"), LinkedHashMap::new, Collectors.counting()))
                .entrySet().stream().map(e -> link(e.getKey() + " (" + e.getValue() + ")",
                        "Server?aid=nearPlace&method=checkIn&Place=" + URLEncoder.encode(e.getKey(), UTF8)))));
        List<Map<String, String>> mine = checkIns.stream().filter(r -> user.equals(r.get("_owner"))).collect(Collectors.toList());
        marks.put("checkins", rows(mine.stream().map(r -> label(r.get("Place")))));
        // A map of the user's check-ins that came with a location (X is the latitude, Y the longitude).
        List<String[]> located = mine.stream().map(r -> new String[] {r.get("Place"), r.get("LI")}).filter(c -> c[1].split(",").length == 4)
                .map(c -> new String[] {c[0], c[1].split(",")[3], c[1].split(",")[2]}).collect(Collectors.toList());
        marks.put("map", located.isEmpty() ? "" : "<Map CenterX=\"" + located.get(0)[1] + "\" CenterY=\"" + located.get(0)[2] + "\" Zoom=\"14\">"
                + located.stream().map(c -> "<Overlay Text=\"" + xml(c[0]) + "\" X=\"" + xml(c[1]) + "\" Y=\"" + xml(c[2]) + "\"/>")
                .collect(Collectors.joining()) + "</Map>");
        Set<String> places = mine.stream().map(r -> r.get("Place")).collect(Collectors.toSet());
        marks.put("nearby", rows(checkIns.stream().filter(r -> places.contains(r.get("Place")) && !user.equals(r.get("_owner")))
                .map(r -> r.get("_owner")).distinct().map(StandInServer::label)));
        marks.put("people", rows(users.stream().filter(u -> !u.equals(user))
                .map(u -> link("Follow " + u, "Server?aid=to_search_personinfo&Follow=" + URLEncoder.encode(u, UTF8)))));
        marks.put("fans", rows(live("Follow").stream().filter(r -> user.equals(r.get("Follows"))).map(r -> label(r.get("UserName")))));
        marks.put("friends", rows(live("Follow").stream().filter(r -> user.equals(r.get("UserName"))).map(r -> label(r.get("Follows")))));
        return marks;
    }

    /**
     * The user's info: head icon (the newest own photo, else head.png), messages (others' blogs),
     * own photos (Digus), check-ins (Foots) and followers (Fans).
     */
    static Map<String, String> stats(String user, String root) {
        List<String> mine = photos(user);
        Map<String, String> s = new LinkedHashMap<>();
        s.put("UserName", user);
        s.put("HeadIcon", mine.isEmpty() ? root + "head.png" : mine.get(0));
        s.put("MessageNum", count("Blog", r -> !user.equals(r.get("_owner"))));
        s.put("Digus", String.valueOf(mine.size()));
        s.put("Foots", count("CheckIn", r -> user.equals(r.get("_owner"))));
        s.put("Fans", count("Follow", r -> user.equals(r.get("Follows"))));
        return s;
    }

    /** The signed-in user: by the request's session or posted UserInfo, else none (""). */
    static String currentUser(Map<String, String> p) {
        List<Map<String, String>> sessions = live("_session");
        String byInfo = p.containsKey("UserInfo") ? parse(p.get("UserInfo")).get("UserName") : null;
        return sessions.stream().filter(s -> s.get("SessionId").equals(p.get("sid"))).map(s -> s.get("UserName")).findFirst()
                .orElse(byInfo != null ? byInfo : "");
    }

    static void readMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, String> files, String root) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i + delimiter.length <= body.length; i++) {
            if (Arrays.equals(body, i, i + delimiter.length, delimiter, 0, delimiter.length)) {
                at.add(i);
            }
        }
        for (int i = 0; i + 1 < at.size(); i++) {
            int start = at.get(i) + delimiter.length + 2;
            int end = at.get(i + 1) - 2;
            String part = new String(body, start, end - start, StandardCharsets.ISO_8859_1);
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            byte[] content = Arrays.copyOfRange(body, start + headEnd + 4, end);
            if (fileName.find()) {
                String[] dir = data.resolve("files").toFile().list();
                String saved = (dir.length + 1) + "_" + fileName.group(1).replaceAll(".*/", "").replaceAll("[^\\w.-]", "_");
                Files.write(data.resolve("files").resolve(saved), content);
                files.put(fileName.group(1), root + "file/" + saved);
            } else if (name.find()) {
                // Field values are sent URL-encoded, as in a form post.
                p.put(name.group(1), decode(new String(content, UTF8)));
            }
        }
    }

    static Map<String, String> create(String type, String owner) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("_type", type);
        r.put("_id", String.valueOf(seq + 1));
        r.put("_owner", owner);
        records.add(r);
        return r;
    }

    /** Stores a record made here; its fields are UserName and the given name, value pairs. */
    static void store(String type, String user, String... fields) throws IOException {
        Map<String, String> r = create(type, user);
        r.put("UserName", user);
        for (int i = 0; i < fields.length; i += 2) {
            r.put(fields[i], fields[i + 1]);
        }
        change(r);
    }

    static void change(Map<String, String> r) throws IOException {
        r.put("_seq", String.valueOf(++seq));
        Files.write(data.resolve("records.txt"), records.stream().map(StandInServer::query).collect(Collectors.toList()), UTF8);
    }

    /** Live records of the type (all but sessions for null), newest first. */
    static List<Map<String, String>> live(String type) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : records) {
            if (!r.containsKey("_deleted") && (type == null ? !r.get("_type").startsWith("_") : r.get("_type").equals(type))) {
                list.add(0, r);
            }
        }
        return list;
    }

    static String count(String type, Predicate<Map<String, String>> test) {
        return String.valueOf(live(type).stream().filter(test).count());
    }

    /** URLs of the uploaded files of the owner's records (everyone's for null), newest first. */
    static List<String> photos(String owner) {
        return live(null).stream().filter(r -> owner == null || owner.equals(r.get("_owner")))
                .flatMap(r -> Arrays.stream(r.getOrDefault("ResourceUrls", "").split("\\|")))
                .filter(u -> u.startsWith("http")).collect(Collectors.toList());
    }

    static Map<String, String> fields(Map<String, String> r) {
        Map<String, String> fields = new LinkedHashMap<>(r);
        fields.keySet().removeIf(k -> k.startsWith("_"));
        return fields;
    }

    static String describe(Map<String, String> r) {
        return r.get("_type") + " " + r.get("_id") + ": " + fields(r).entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(", "));
    }

    static String add(Map<String, String> r) {
        StringBuilder c = new StringBuilder("<AddData Type=\"" + xml(r.get("_type")) + "\" Id=\"" + xml(r.get("_id")) + "\">");
        fields(r).forEach((k, v) -> c.append("<Field Name=\"").append(xml(k)).append("\" Value=\"").append(xml(v)).append("\"/>"));
        return c.append("</AddData>").toString();
    }

    static String delete(String type, String id) {
        return "<DeleteData Type=\"" + xml(type) + "\" Id=\"" + xml(id) + "\"/>";
    }

    static String response(String commands) {
        return "<Response>" + commands + "</Response>";
    }

    static String rows(Stream<String> rows) {
        String joined = rows.collect(Collectors.joining("\n\t\t\t"));
        return joined.isEmpty() ? label("Nothing yet.") : joined;
    }

    static String label(String text) {
        return "<Label Left=\"0\" Width=\"1p\" Height=\"24\" BreakAfter=\"true\" Text=\"" + xml(text) + "\"/>";
    }

    static String link(String text, String url) {
        return "<Link Left=\"0\" Width=\"1p\" Height=\"28\" BreakAfter=\"true\" Text=\"" + xml(text) + "\" Url=\"" + xml(url) + "\"/>";
    }

    static String image(String url) {
        return "<Image Left=\"0\" Width=\"1p\" Height=\"120\" BreakAfter=\"true\" Stretch=\"true\" Url=\"" + xml(url) + "\"/>";
    }

    static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** A query string's pairs, decoded. */
    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    static String query(Map<String, String> map) {
        return map.entrySet().stream().map(e -> URLEncoder.encode(e.getKey(), UTF8) + "=" + URLEncoder.encode(String.valueOf(e.getValue()), UTF8))
                .collect(Collectors.joining("&"));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
