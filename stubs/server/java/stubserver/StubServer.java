// Stand-in backend for the app: the JSON API under /api/ and stored images under /images/, in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every reply is HTTP 200 with a JSON body: status "1" on success, "0" with a message when a rule
 * fails, "2" when the token is not a live session. Data lives in memory, seeded from seed.json.
 */
public class StubServer {
    static final Pattern PASSWORD = Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%!&]).{8,20})");
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([A-Za-z0-9_-]{6,})");
    static final Set<String> OPEN = Set.of("login", "register", "forgotPassword", "getCountries");
    static final String EXPIRED = "Your session has expired. Please sign in again.";
    static final String LEARNER_ONLY = "Please sign in as a learner to use this feature.";

    interface Handler { JsonObject handle(Req r) throws Exception; }

    /** A broken rule: answered as {status, message} plus the endpoint's empty responseData. */
    static class Fail extends RuntimeException {
        final String status;
        Fail(String status, String message) { super(message); this.status = status; }
    }

    static class Session { String uid, deviceId, deviceToken; }

    /** One request: JSON body or multipart text parts in p, file parts in files. */
    class Req {
        JsonObject p = new JsonObject();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String base;
        Session s;
        String str(String k) { return s(p, k).trim(); }
        String img(String path) { return path.isEmpty() || path.startsWith("http") ? path : base + path; }
        JsonObject me() {
            if (s.uid == null) throw new Fail("0", LEARNER_ONLY);
            return byId(users, s.uid);
        }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Handler> api = new HashMap<>();
    private final Map<String, JsonElement> empty = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private List<JsonObject> countries, users, tracks, tiers, tricks, progress, subscriptions, uploads, comments, messages;
    private int nextId = 10000;

    private StubServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        countries = list(seed, "countries"); users = list(seed, "users"); tracks = list(seed, "tracks");
        tiers = list(seed, "tiers"); tricks = list(seed, "tricks"); progress = list(seed, "progress");
        subscriptions = list(seed, "subscriptions"); uploads = list(seed, "uploads");
        comments = list(seed, "comments"); messages = list(seed, "messages");
        for (JsonObject u : users) seedImage(s(u, "profile_image"));
        for (JsonObject t : tracks) seedImage(s(t, "logo"));
        for (JsonObject t : tiers) seedImage(s(t, "badge_path"));
        for (JsonObject t : tricks) seedImage(s(t, "thumb"));
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::serveApi);
        http.createContext("/images/", this::serveImage);
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend listening on " + server.url() + " (API " + server.url() + "api/, images " + server.url() + "images/)");
    }

    // ---------------------------------------------------------------- HTTP

    private void serveApi(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req();
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/images/";
        JsonObject reply;
        int code = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Handler h = api.get(name);
            if (h == null) { code = 404; throw new Fail("0", "Unknown endpoint " + name); }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) parseMultipart(r, body, type);
            else if (body.length > 0) {
                try { r.p = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(); }
                catch (RuntimeException e) { throw new Fail("0", "The request body is not a JSON object"); }
            }
            if (!OPEN.contains(name)) {
                r.s = sessions.get(r.str("token"));
                if (r.s == null) throw new Fail("2", EXPIRED);
            }
            reply = h.handle(r);
        } catch (Fail f) {
            reply = obj("status", f.status, "message", f.getMessage(), "responseData", empty.get(name));
        } catch (Exception e) {
            code = 500;
            reply = obj("status", "0", "message", "Server error: " + e);
            e.printStackTrace();
        }
        send(ex, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveImage(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath().substring("/images/".length());
        byte[] data = images.get(path);
        if (data == null) { send(ex, 404, "text/plain", ("No image " + path).getBytes(StandardCharsets.UTF_8)); return; }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        send(ex, 200, ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream", data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    /** multipart/form-data: text parts go into r.p, parts with a filename into r.files. */
    private static void parseMultipart(Req r, byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) throw new Fail("0", "Multipart request without a boundary");
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        int at = all.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? part : part.substring(0, split);
            byte[] content = (split < 0 ? "" : part.substring(split + 4)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) { r.files.put(name.group(1), content); r.fileNames.put(name.group(1), file.group(1)); }
                else r.p.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        JsonArray none = new JsonArray();
        for (String n : List.of("getCountries", "subscribedTracks", "videoCommentListing", "inbox", "sentBox",
                "mailingList", "getStudentUploadedVideos", "getMyUploadedVideos")) empty.put(n, none);
        empty.put("trackList", obj("tracks", obj("newest", none, "all", none)));
        for (String n : List.of("trickList", "subscribeTrackTricks", "unSubscribeTrack")) empty.put(n, obj("Tiers", none));
        empty.put("myBadges", obj("badges", none, "badgesCount", 0));
        empty.put("login", new JsonObject());
        empty.put("editProfileImage", new JsonObject());

        // account
        api.put("getCountries", r -> ok("", arr(countries.stream().map(c -> obj("id", id(c), "name", s(c, "name"))))));
        api.put("login", r -> {
            Session ses = new Session();
            ses.deviceId = r.str("device_id");
            String token = UUID.randomUUID().toString().replace("-", "");
            if (r.str("logintype").equals("1") || r.str("isGuest").equals("1")) {
                sessions.put(token, ses);
                return obj("status", "1", "message", "Welcome, guest! Sign in as a learner to save your progress.",
                        "secToken", token, "responseData", new JsonObject());
            }
            if (r.str("useremail").isEmpty() || s(r.p, "password").isEmpty()) throw new Fail("0", "Please enter your email and password.");
            JsonObject u = find(users, x -> s(x, "email").equalsIgnoreCase(r.str("useremail")) && s(x, "password").equals(s(r.p, "password")));
            if (u == null) throw new Fail("0", "Invalid email or password.");
            if (!s(u, "role").equals("2")) throw new Fail("0", "Only learner accounts can sign in to the app.");
            ses.uid = id(u);
            sessions.put(token, ses);
            return obj("status", "1", "message", "Welcome back, " + s(u, "first_name") + "!", "secToken", token,
                    "responseData", obj("User", learner(r, u, true)));
        });
        api.put("register", r -> {
            String email = r.str("email"), pw = s(r.p, "password");
            if (r.str("firstName").isEmpty() || r.str("lastName").isEmpty()) throw new Fail("0", "First name and last name are required.");
            if (!EMAIL.matcher(email).matches()) throw new Fail("0", "Please enter a valid email address.");
            if (!PASSWORD.matcher(pw).matches()) throw new Fail("0", "Password must be 8 to 20 characters with a digit, a lower-case letter, an upper-case letter and one of @#$%!&.");
            if (!pw.equals(s(r.p, "password2"))) throw new Fail("0", "Password and retyped password do not match.");
            if (byId(countries, r.str("country")) == null) throw new Fail("0", "Please select a valid country.");
            if (!r.str("agreetoterms").equals("1")) throw new Fail("0", "Please agree to the terms of use.");
            if (!r.str("usertype").isEmpty() && !r.str("usertype").equals("2")) throw new Fail("0", "Only learner accounts can be registered.");
            if (find(users, u -> s(u, "email").equalsIgnoreCase(email)) != null) throw new Fail("0", "An account with this email already exists.");
            users.add(obj("id", newId(), "role", "2", "first_name", r.str("firstName"), "last_name", r.str("lastName"),
                    "email", email, "password", pw, "country_id", r.str("country"), "profile_image", ""));
            return obj("status", "1", "message", "Registration successful.",
                    "responseData", "Your account has been created. You can now sign in as " + email + ".");
        });
        api.put("forgotPassword", r -> {
            if (r.str("email").isEmpty()) throw new Fail("0", "Please enter your email.");
            JsonObject u = find(users, x -> s(x, "email").equalsIgnoreCase(r.str("email")));
            if (u == null) throw new Fail("0", "No account is registered with " + r.str("email") + ".");
            return obj("status", "1", "message", "Instructions to reset your password have been sent to " + s(u, "email") + ".", "responseData", "");
        });
        api.put("logout", r -> {
            sessions.remove(r.str("token"));
            return ok("You have been logged out.", null);
        });
        api.put("changePassword", r -> {
            JsonObject u = r.me();
            String pw = s(r.p, "newpassword");
            if (!s(u, "password").equals(s(r.p, "oldpassword"))) throw new Fail("0", "Your old password is incorrect.");
            if (!PASSWORD.matcher(pw).matches()) throw new Fail("0", "Password must be 8 to 20 characters with a digit, a lower-case letter, an upper-case letter and one of @#$%!&.");
            if (!pw.equals(s(r.p, "retypepassword"))) throw new Fail("0", "New password and retyped password do not match.");
            u.addProperty("password", pw);
            return ok("Your password has been changed.", null);
        });
        api.put("editUserProfile", r -> {
            JsonObject u = r.me();
            if (r.str("firstname").isEmpty() || r.str("lastname").isEmpty()) throw new Fail("0", "First name and last name are required.");
            if (!r.str("country_id").isEmpty() && byId(countries, r.str("country_id")) == null) throw new Fail("0", "Please select a valid country.");
            u.addProperty("first_name", r.str("firstname"));
            u.addProperty("last_name", r.str("lastname"));
            if (!r.str("country_id").isEmpty()) u.addProperty("country_id", r.str("country_id"));
            return ok("Your profile has been updated.", obj("learner_profile", learner(r, u, false)));
        });
        api.put("editProfileImage", r -> {
            JsonObject u = r.me();
            byte[] data;
            try { data = Base64.getDecoder().decode(r.str("images").replaceAll("\\s", "")); }
            catch (IllegalArgumentException e) { throw new Fail("0", "The image is not valid Base64."); }
            if (data.length == 0) throw new Fail("0", "Please choose an image.");
            String path = "profile/" + id(u) + "-" + newId() + (data[0] == (byte) 0x89 ? ".png" : ".jpg");
            images.put(path, data);
            u.addProperty("profile_image", path);
            return ok("Your profile image has been updated.", obj("profile_image", r.img(path)));
        });
        api.put("updateDeviceToken", r -> {
            if (r.str("deviceToken").isEmpty()) throw new Fail("0", "The device token is missing.");
            r.s.deviceToken = r.str("deviceToken");
            if (!r.str("deviceId").isEmpty()) r.s.deviceId = r.str("deviceId");
            return ok("Device token updated.", null);
        });

        // tracks
        api.put("trackList", r -> {
            List<JsonElement> all = tracks.stream().map(t -> trackJson(r, t)).collect(Collectors.toList());
            List<JsonElement> newest = tracks.stream().sorted(Comparator.comparing((JsonObject t) -> s(t, "created")).reversed())
                    .limit(2).map(t -> trackJson(r, t)).collect(Collectors.toList());
            return ok("", obj("tracks", obj("newest", arr(newest.stream()), "all", arr(all.stream()))));
        });
        api.put("trickList", r -> ok("", obj("Tiers", tiersJson(r, track(r)))));
        api.put("subscribeTrackTricks", r -> {
            JsonObject t = track(r);
            if (r.s.uid == null) return obj("status", "0", "message", "Guests cannot subscribe to tracks.", "responseData", obj("Tiers", tiersJson(r, t)));
            boolean had = subscribed(r.s.uid, id(t));
            if (!had) subscriptions.add(obj("user", r.s.uid, "track", id(t), "date", now()));
            return obj("status", had ? "0" : "1", "message", had ? "You are already subscribed to " + s(t, "title") + "."
                    : "You are subscribed to " + s(t, "title") + ".", "responseData", obj("Tiers", tiersJson(r, t)));
        });
        api.put("unSubscribeTrack", r -> {
            JsonObject t = track(r);
            if (r.s.uid == null) return obj("status", "0", "message", LEARNER_ONLY, "responseData", obj("Tiers", tiersJson(r, t)));
            boolean had = subscriptions.removeIf(x -> s(x, "user").equals(r.s.uid) && s(x, "track").equals(id(t)));
            return obj("status", had ? "1" : "0", "message", had ? "You have unsubscribed from " + s(t, "title") + "."
                    : "You are not subscribed to " + s(t, "title") + ".", "responseData", obj("Tiers", tiersJson(r, t)));
        });
        api.put("subscribedTracks", r -> {
            String uid = id(r.me());
            return ok("", arr(subscriptions.stream().filter(x -> s(x, "user").equals(uid)).map(x -> {
                JsonObject t = byId(tracks, s(x, "track"));
                return obj("id", id(t), "title", s(t, "title"), "created", s(x, "date"), "complete_stat", stat(uid, id(t)));
            })));
        });
        api.put("changeTrickLearningStatus", r -> {
            String uid = id(r.me()), st = r.str("trickStatus");
            JsonObject t = byId(tricks, r.str("trickId"));
            if (t == null) throw new Fail("0", "Trick not found.");
            if (st.equals("1")) {
                String missing = prereqs(t).filter(p -> !done(uid, id(p))).map(p -> s(p, "name")).collect(Collectors.joining(", "));
                if (!missing.isEmpty()) throw new Fail("0", "Complete the prerequisite tricks first: " + missing + ".");
                if (!done(uid, id(t))) progress.add(obj("user", uid, "trick", id(t), "date", now()));
            } else if (st.equals("0")) {
                progress.removeIf(x -> s(x, "user").equals(uid) && s(x, "trick").equals(id(t)));
            } else throw new Fail("0", "trickStatus must be 1 (completed) or 0 (learning).");
            return ok(s(t, "name") + (st.equals("1") ? " is marked as completed." : " is marked as learning."),
                    obj("tricks_id", id(t), "is_completed", st));
        });

        // videos
        api.put("uploadLearnerVideo", r -> {
            String uid = id(r.me());
            JsonObject t = byId(tricks, r.str("trickid"));
            if (t == null) throw new Fail("0", "Trick not found.");
            if (!s(t, "allow_upload").equals("1")) throw new Fail("0", "Uploads are not allowed for " + s(t, "name") + ".");
            if (!done(uid, id(t))) throw new Fail("0", "Complete " + s(t, "name") + " before uploading a video.");
            if (find(uploads, u -> s(u, "users_id").equals(uid) && s(u, "tricks_id").equals(id(t))) != null)
                throw new Fail("0", "You have already uploaded a video for " + s(t, "name") + ". Delete it first.");
            String vid = newId(), path, ytid = "";
            byte[] file = r.files.get("learnerVideo");
            if (file != null && file.length > 0) {
                path = "videos/" + vid + "/" + r.fileNames.get("learnerVideo").replaceAll("[^A-Za-z0-9._-]", "_");
                images.put(path, file);
            } else if (!r.str("url").isEmpty()) {
                path = r.str("url").matches("(?i)https?://.*") ? r.str("url") : "https://" + r.str("url");
                Matcher m = YOUTUBE_ID.matcher(path);
                if (m.find()) ytid = m.group(1);
            } else throw new Fail("0", "Send a video file (learnerVideo) or a url.");
            uploads.add(obj("id", vid, "users_id", uid, "tricks_id", id(t), "video_path", path, "youtubevidid", ytid,
                    "created", now(), "ratings", new JsonObject()));
            return ok("Your video for " + s(t, "name") + " has been uploaded.", obj("id", vid, "video_path", r.img(path)));
        });
        api.put("getMyUploadedVideos", r -> {
            String uid = id(r.me());
            return ok("", arr(uploads.stream().filter(u -> s(u, "users_id").equals(uid)).map(u -> {
                JsonObject v = videoJson(r, u);
                v.addProperty("trick_name", s(byId(tricks, s(u, "tricks_id")), "name"));
                return v;
            })));
        });
        api.put("getStudentUploadedVideos", r -> {
            String uid = id(r.me());
            JsonObject t = byId(tricks, r.str("trickId"));
            if (t == null) throw new Fail("0", "Trick not found.");
            return ok("", arr(uploads.stream().filter(u -> s(u, "tricks_id").equals(id(t)) && !s(u, "users_id").equals(uid))
                    .map(u -> videoJson(r, u))));
        });
        api.put("trashStudentUploadedVideo", r -> {
            String uid = id(r.me());
            JsonObject u = byId(uploads, r.str("videoId"));
            if (u == null) throw new Fail("0", "Video not found.");
            if (!s(u, "users_id").equals(uid)) throw new Fail("0", "You can only delete your own videos.");
            if (!r.str("trickId").isEmpty() && !r.str("trickId").equals(s(u, "tricks_id"))) throw new Fail("0", "This video does not belong to that trick.");
            uploads.remove(u);
            images.remove(s(u, "video_path"));
            comments.removeIf(c -> s(c, "video_id").equals(id(u)));
            return ok("Your video has been deleted.", null);
        });
        api.put("saveVideoRating", r -> {
            String uid = id(r.me());
            JsonObject u = byId(uploads, r.str("videoId"));
            if (u == null) throw new Fail("0", "Video not found.");
            if (s(u, "users_id").equals(uid)) throw new Fail("0", "Rating cannot be added to own video");
            if (!r.str("rating").matches("[1-5]")) throw new Fail("0", "The rating must be a whole number from 1 to 5.");
            u.getAsJsonObject("ratings").addProperty(uid, Integer.parseInt(r.str("rating")));
            return ok("Your rating has been saved. The average rating is now " + rating(u) + ".", null);
        });
        api.put("addVideoComments", r -> {
            String uid = id(r.me());
            String vid = r.str("videoId");
            JsonObject u = byId(uploads, vid);
            if (u == null && find(tricks, t -> s(t, "video_id").equals(vid)) == null) throw new Fail("0", "Video not found.");
            if (u != null && s(u, "users_id").equals(uid)) throw new Fail("0", "You cannot give feedback on your own video.");
            if (r.str("comment").isEmpty()) throw new Fail("0", "Please enter your feedback.");
            comments.add(obj("id", newId(), "video_id", vid, "users_id", uid, "created", now(), "comment", r.str("comment")));
            return ok("Thank you, your feedback has been sent.", null);
        });
        api.put("videoCommentListing", r -> {
            String uid = id(r.me());
            return ok("", arr(comments.stream().sorted(Comparator.comparing((JsonObject c) -> s(c, "created")).reversed()).map(c -> {
                JsonObject u = byId(uploads, s(c, "video_id"));
                if (u == null || !s(u, "users_id").equals(uid)) return null;
                JsonObject t = byId(tricks, s(u, "tricks_id")), by = byId(users, s(c, "users_id"));
                return obj("id", id(c), "video_title", s(t, "name"), "short_description", s(t, "short_description"),
                        "reviews", s(c, "comment"), "video_snap_shot", r.img(s(t, "thumb")), "videoId", id(u),
                        "reviewer", name(by), "created", s(c, "created"));
            }).filter(x -> x != null)));
        });

        // messaging and badges
        api.put("mailingList", r -> {
            String uid = id(r.me());
            return ok("", arr(users.stream().filter(u -> !id(u).equals(uid)).sorted(Comparator.comparing((JsonObject u) -> s(u, "role")).reversed())
                    .map(u -> obj("id", id(u), "email", s(u, "email"), "first_name", s(u, "first_name"), "last_name", s(u, "last_name")))));
        });
        api.put("compose", r -> {
            String uid = id(r.me());
            JsonElement rec = r.p.get("recipients");
            List<String> ids = new ArrayList<>();
            if (rec != null && rec.isJsonArray()) for (JsonElement e : rec.getAsJsonArray()) ids.add(e.getAsString().trim());
            else if (rec != null && rec.isJsonPrimitive()) for (String x : rec.getAsString().split(",")) if (!x.isBlank()) ids.add(x.trim());
            if (ids.isEmpty()) throw new Fail("0", "Please select at least one recipient.");
            for (String x : ids) if (byId(users, x) == null || x.equals(uid)) throw new Fail("0", "Unknown recipient " + x + ".");
            if (r.str("message").isEmpty()) throw new Fail("0", "Please enter a message.");
            for (String x : ids.stream().distinct().collect(Collectors.toList()))
                messages.add(obj("id", newId(), "from", uid, "to", x, "subject", r.str("subject"), "message", r.str("message"),
                        "created", now(), "is_read", "0"));
            return ok("Your message has been sent to " + ids.stream().distinct().count() + " recipient(s).", null);
        });
        api.put("inbox", r -> box(r, "to", "from", "trash_to"));
        api.put("sentBox", r -> box(r, "from", "to", "trash_from"));
        api.put("markAsRead", r -> {
            String uid = id(r.me());
            JsonObject m = find(messages, x -> id(x).equals(r.str("msgId")) && s(x, "to").equals(uid) && s(x, "trash_to").isEmpty());
            if (m == null) throw new Fail("0", "Message not found.");
            m.addProperty("is_read", "1");
            return ok("The message is marked as read.", null);
        });
        api.put("trashMessage", r -> {
            String uid = id(r.me());
            boolean sent = r.str("type").equalsIgnoreCase("sent");
            String side = sent ? "from" : "to", flag = sent ? "trash_from" : "trash_to";
            JsonObject m = find(messages, x -> id(x).equals(r.str("msgId")) && s(x, side).equals(uid) && s(x, flag).isEmpty());
            if (m == null) throw new Fail("0", "Message not found.");
            m.addProperty(flag, "1");
            return ok("The message has been deleted.", null);
        });
        api.put("myBadges", r -> {
            String uid = id(r.me());
            JsonArray badges = new JsonArray();
            for (JsonObject tier : tiers) {
                List<JsonObject> ts = tricksOf(id(tier));
                if (ts.isEmpty() || !ts.stream().allMatch(t -> done(uid, id(t)))) continue;
                JsonObject track = byId(tracks, s(tier, "track")), teacher = byId(users, s(track, "users_id"));
                String earned = progress.stream().filter(x -> s(x, "user").equals(uid) && ts.stream().anyMatch(t -> id(t).equals(s(x, "trick"))))
                        .map(x -> s(x, "date")).max(String::compareTo).orElse("");
                badges.add(obj("id", id(tier), "badges_id", id(tier), "tracks_id", id(track), "badgeTitle", s(tier, "badge_title"),
                        "badge_path", s(tier, "badge_path"), "earnDate", earned,
                        "badgedetails", arr(Stream.of(obj("first_name", s(teacher, "first_name"), "last_name", s(teacher, "last_name")))),
                        "tricks", arr(ts.stream().map(t -> obj("trick_name", s(t, "name"))))));
            }
            return ok("", obj("badges", badges, "badgesCount", badges.size()));
        });
    }

    // ---------------------------------------------------------------- reply shapes

    private JsonObject learner(Req r, JsonObject u, boolean full) {
        JsonObject o = obj("users_id", id(u), "roles_id", s(u, "role"), "id", id(u), "first_name", s(u, "first_name"),
                "last_name", s(u, "last_name"), "email", s(u, "email"), "country_id", s(u, "country_id"),
                "profile_image", r.img(s(u, "profile_image")));
        if (full) {
            o.addProperty("countryName", s(byId(countries, s(u, "country_id")), "name"));
            o.addProperty("activation_used", "1");
            o.addProperty("userstatus", "1");
        }
        return o;
    }

    private JsonObject trackJson(Req r, JsonObject t) {
        return obj("id", id(t), "title", s(t, "title"), "logo", r.img(s(t, "logo")), "complete_stat", stat(r.s.uid, id(t)),
                "totalTiers", String.valueOf(tiersOf(id(t)).size()), "tricksCount", String.valueOf(tricksOfTrack(id(t)).size()),
                "users_id", s(t, "users_id"), "type", s(t, "type"), "short_description", s(t, "short_description"),
                "description", s(t, "description"), "created", s(t, "created"),
                "subscribeFlag", r.s.uid != null && subscribed(r.s.uid, id(t)) ? "1" : "0");
    }

    private JsonArray tiersJson(Req r, JsonObject track) {
        String uid = r.s.uid;
        return arr(tiersOf(id(track)).stream().map(tier -> {
            List<JsonObject> ts = tricksOf(id(tier));
            long n = ts.stream().filter(t -> done(uid, id(t))).count();
            return obj("Name", s(tier, "name"), "trickCount", String.valueOf(ts.size()), "learningStatus", n + "/" + ts.size(),
                    "is_tier_complete", uid == null ? null : n == ts.size() ? "1" : "0",
                    "trickList", arr(ts.stream().map(t -> trickJson(r, t, track))));
        }));
    }

    private JsonObject trickJson(Req r, JsonObject t, JsonObject track) {
        String uid = r.s.uid;
        JsonArray pre = arr(prereqs(t).map(p -> {
            JsonObject ptier = byId(tiers, s(p, "tier")), ptrack = byId(tracks, s(ptier, "track"));
            return obj("id", s(p, "video_id"), "title", s(ptrack, "title"), "tricks_id", id(p), "short_description", s(p, "short_description"),
                    "instrictor_id", s(ptrack, "users_id"), "description", s(p, "description"), "trick_name", s(p, "name"),
                    "parent_trick", id(t), "level_title", s(ptier, "name"), "video_snap_shot", r.img(s(p, "thumb")),
                    "videoId", s(p, "video_id"), "video_title", s(p, "name"), "youtubevidid", s(p, "youtubevidid"),
                    "is_completed", done(uid, id(p)) ? "1" : "0");
        }));
        JsonObject own = uid == null ? null : find(uploads, u -> s(u, "users_id").equals(uid) && s(u, "tricks_id").equals(id(t)));
        return obj("id", s(t, "video_id"), "tricks_id", id(t), "video_title", s(t, "name"), "short_description", s(t, "short_description"),
                "description", s(t, "description"), "youtubevidid", s(t, "youtubevidid"), "video_snap_shot", r.img(s(t, "thumb")),
                "title", s(track, "title"), "is_completed", done(uid, id(t)) ? "1" : "0",
                "is_prerequisites_complete", prereqs(t).allMatch(p -> done(uid, id(p))) ? 1 : 0,
                "allow_upload", s(t, "allow_upload"), "isStudentsUploadVideo", own == null ? 0 : Integer.parseInt(id(own)),
                "prerequisite", pre,
                "studentsUpload", arr(uploads.stream().filter(u -> s(u, "tricks_id").equals(id(t)) && !s(u, "users_id").equals(uid))
                        .map(u -> obj("id", id(u), "users_id", s(u, "users_id")))));
    }

    private JsonObject videoJson(Req r, JsonObject u) {
        JsonObject t = byId(tricks, s(u, "tricks_id"));
        return obj("id", id(u), "users_id", s(u, "users_id"), "tricks_id", id(t), "video_title", s(t, "name"),
                "description", s(t, "name") + " by " + name(byId(users, s(u, "users_id"))),
                "video_path", r.img(s(u, "video_path")), "youtubevidid", s(u, "youtubevidid"),
                "rating", rating(u), "created", s(u, "created"));
    }

    /** Inbox (me = "to") or sent box (me = "from"); the names are the other party's. */
    private JsonObject box(Req r, String me, String other, String trash) {
        String uid = id(r.me());
        return ok("", arr(messages.stream().filter(m -> s(m, me).equals(uid) && s(m, trash).isEmpty())
                .sorted(Comparator.comparing((JsonObject m) -> s(m, "created")).thenComparing(m -> Integer.parseInt(id(m))).reversed())
                .map(m -> {
                    JsonObject o = byId(users, s(m, other));
                    return obj("id", id(m), "is_read", me.equals("to") ? s(m, "is_read") : "1", "first_name", s(o, "first_name"),
                            "last_name", s(o, "last_name"), "profile_image", r.img(s(o, "profile_image")), "subject", s(m, "subject"),
                            "message", s(m, "message"), "created", s(m, "created"));
                })));
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject track(Req r) {
        JsonObject t = byId(tracks, r.str("trackId"));
        if (t == null) throw new Fail("0", "Track not found.");
        return t;
    }

    private List<JsonObject> tiersOf(String track) { return filter(tiers, t -> s(t, "track").equals(track)); }

    private List<JsonObject> tricksOf(String tier) { return filter(tricks, t -> s(t, "tier").equals(tier)); }

    private List<JsonObject> tricksOfTrack(String track) {
        return tiersOf(track).stream().flatMap(t -> tricksOf(id(t)).stream()).collect(Collectors.toList());
    }

    private Stream<JsonObject> prereqs(JsonObject t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("prerequisites")) l.add(byId(tricks, e.getAsString()));
        return l.stream();
    }

    private boolean done(String uid, String trick) {
        return uid != null && find(progress, x -> s(x, "user").equals(uid) && s(x, "trick").equals(trick)) != null;
    }

    private boolean subscribed(String uid, String track) {
        return find(subscriptions, x -> s(x, "user").equals(uid) && s(x, "track").equals(track)) != null;
    }

    private String stat(String uid, String track) {
        List<JsonObject> ts = tricksOfTrack(track);
        return ts.stream().filter(t -> done(uid, id(t))).count() + "/" + ts.size();
    }

    private static double rating(JsonObject upload) {
        JsonObject rs = upload.getAsJsonObject("ratings");
        if (rs.size() == 0) return 0;
        double sum = 0;
        for (String k : rs.keySet()) sum += rs.get(k).getAsDouble();
        return Math.round(sum / rs.size() * 10) / 10.0;
    }

    private String newId() { return String.valueOf(nextId++); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static String name(JsonObject u) { return u == null ? "" : (s(u, "first_name") + " " + s(u, "last_name")).trim(); }

    static String id(JsonObject o) { return s(o, "id"); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject byId(List<JsonObject> l, String id) { return find(l, o -> id(o).equals(id)); }

    static JsonObject find(List<JsonObject> l, Predicate<JsonObject> p) { return l.stream().filter(p).findFirst().orElse(null); }

    static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) { return l.stream().filter(p).collect(Collectors.toList()); }

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject ok(String message, JsonElement data) { return obj("status", "1", "message", message, "responseData", data); }

    /** JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    // ---------------------------------------------------------------- seed images

    private void seedImage(String path) throws IOException {
        if (!path.isEmpty() && !path.startsWith("http")) images.put(path, png(path.hashCode() & 0xFFFFFF));
    }

    /** A 48x48 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int w = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < w; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w); d.writeInt(w); d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }
}
