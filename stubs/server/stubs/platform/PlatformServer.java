/*
 * Stand-in for the event platform REST API that RESTManager and the DAOs call (/projects/{id}/...,
 * /Projects/{id}/..., /customers/{id}/..., /users/projects/{id}, /ShoppingCarts/..., and the QR image /chart that
 * the app fetches from its chart server setting, chart_base_url; also the online payment page /payments/..., a billing stand-in that answers
 * unpaid), on the JDK's
 * com.sun.net.httpserver at 127.0.0.1. It serves the sample event in stubs/data/platform (one JSON file
 * per project and customer; "{base}" in the data stands for this server's URL) and keeps in memory what
 * the app sends: users and profiles, messages with read flags, notes, relations (business cards),
 * evaluations, pictures, shopping carts, check-ins and points, Grip choices. Basic auth is checked
 * against the project's users, globalPassword against the project's settings (all but the settings, which tell
 * the app that a pass code is needed), and every answer carries
 * the ServerTime header that the DAOs read as their last-changed stamp.
 */
package stubs.platform;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class PlatformServer implements HttpHandler {

    /** The project settings' "Updated" names and the tables behind them. */
    private static final Map<String, String> UPDATED_TABLES = Map.of("Modules", "modules", "Agenda", "events",
            "Documents", "documents", "Interests", "profilesettingvalues", "Categories", "eventinfocategories",
            "Infocontent", "infocontents", "Users", "participants", "Location", "locations");

    private final HttpServer http;
    private final File dir;
    private final JSONObject defaults;
    private final Map<String, JSONObject> projects = new HashMap<>();
    private final Map<String, JSONObject> customers = new HashMap<>();
    private final Map<String, JSONObject> carts = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Long> changed = new HashMap<>();
    private final long started = System.currentTimeMillis();
    private int nextId = 5001;

    /** An answer other than 200, thrown by the handlers. */
    private static final class Status extends Exception {
        final int code;
        Status(int code) { super(String.valueOf(code)); this.code = code; }
    }

    /** One request: method, lower-cased path segments, query, body and the Basic-auth pair. */
    private static final class Req {
        String method, body, user, pass;
        String[] seg;
        Map<String, String> query = new HashMap<>();
        String q(String key) { return query.getOrDefault(key.toLowerCase(Locale.ROOT), ""); }
        JSONObject json() throws JSONException { return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body); }
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with the data in stubs/data/platform. */
    public static PlatformServer start(int port) throws IOException, JSONException {
        return new PlatformServer(port, new File("stubs/data/platform"));
    }

    private PlatformServer(int port, File dir) throws IOException, JSONException {
        this.dir = dir;
        defaults = read(new File(dir, "defaults.json"));
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Back to the data in the files, with nothing uploaded or changed since (a test's writes stay out of the next). */
    public synchronized void reset() throws IOException, JSONException {
        for (File f : dir.listFiles()) {
            String n = f.getName();
            if (n.startsWith("project-")) projects.put(n.substring(8, n.length() - 5), read(f));
            if (n.startsWith("customer-")) customers.put(n.substring(9, n.length() - 5), read(f));
        }
        carts.clear();
        uploads.clear();
        changed.clear();
    }

    /** The base URL the app's platform-API setting takes, e.g. http://127.0.0.1:41234 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static JSONObject read(File f) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> seg = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/"))
                if (!s.isEmpty()) seg.add(URLDecoder.decode(s, "UTF-8").toLowerCase(Locale.ROOT));
            r.seg = seg.toArray(new String[0]);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                r.query.put(URLDecoder.decode(k, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(v, "UTF-8"));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Basic ")) {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim().replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
                r.user = pair.substring(0, Math.max(0, pair.indexOf(':')));
                r.pass = pair.substring(pair.indexOf(':') + 1);
            }
            synchronized (this) {
                out = route(r);
            }
        } catch (Status s) {
            code = s.code;
            out = "";
        } catch (Exception e) {
            code = 400;
            out = String.valueOf(e.getMessage());
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : String.valueOf(out).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", out instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.getResponseHeaders().add("ServerTime", String.valueOf(System.currentTimeMillis()));
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(Req r) throws Exception {
        String[] s = r.seg;
        if (s.length == 0) throw new Status(404);
        String m = r.method;
        if (s[0].equals("images") && s.length == 2) return image(s[1]);
        if (s[0].equals("chart") && s.length == 1) return chart(r);
        if (s[0].equals("customers") && s.length == 3) {
            JSONObject c = customers.get(s[1]);
            if (c == null) throw new Status(404);
            if (s[2].equals("intropage")) return c.getJSONObject("IntroPage");
            if (s[2].equals("apps")) return new JSONObject().put("Apps", c.getJSONArray("Apps"));
            throw new Status(404);
        }
        if (s[0].equals("payments")) return payment(r);
        if (s[0].equals("shoppingcarts") && s.length == 2) {
            String[] parts = s[1].split("&shoppingcartstatusid=");
            if (parts.length < 2) throw new Status(404);
            return cartStatus(parts[0], Integer.parseInt(parts[1]), r.q("password"));
        }
        if (s[0].equals("users") && s.length == 3 && s[1].equals("projects")) {
            JSONObject p = project(s[2]);
            return profile(p, me(r, p));
        }
        if (s[0].equals("user") && s.length == 3) {
            JSONObject u = find(project(s[1]), "UserID", s[2]);
            return new JSONObject().put("UserName", u.optString("UserName")).put("Password", u.optString("Password"));
        }
        if (!s[0].equals("projects") || s.length < 2) throw new Status(404);
        if (s[1].endsWith("grip") && s.length == 3) return grip(r, project(s[1].substring(0, s[1].length() - 4)), s[2]);
        JSONObject p = project(s[1]);
        if (s.length == 2) return settings(r, p);
        String gp = p.getJSONObject("Settings").optString("GlobalPassword");
        if (!gp.isEmpty() && r.query.containsKey("globalpassword") && !gp.equals(r.q("globalPassword")))
            throw new Status(401);
        String t = s[2], sub = s.length > 3 ? s[3] : "";
        switch (t) {
            case "participants":
            case "users":
                if (sub.equals("qrcode")) return qrCode(me(r, p));
                if (m.equals("GET")) return people(p);
                if (r.user != null && !(t.equals("users") && m.equals("POST"))) return updateUser(p, me(r, p), r.json());
                return createUser(p, r.json());
            case "userids": return userIds(r, p);
            case "forgottenpassword":
                find(p, "Email", r.json().optString("Email"));
                return "true";
            case "myprofile": {
                JSONArray events = new JSONArray();
                for (Object id : items(me(r, p).optJSONArray("UserEvents"))) events.put(new JSONObject().put("EventID", String.valueOf(id)));
                return events;
            }
            case "messages": return messages(r, p, me(r, p), sub);
            case "notes": return notes(r, p, me(r, p), sub);
            case "userrelations": return relations(r, p, me(r, p), sub);
            case "pictures": return m.equals("POST") ? upload(p, me(r, p), r.json()) : pictures(r, p);
            case "shoppingcarts":
                if (sub.isEmpty()) return createCart(p, r.json());
                return cartStatus(sub, r.json().optInt("ShoppingCartStatusID"), r.json().optString("PassKey"));
            case "events":
                if (s.length == 5 && s[4].equals("evaluations")) return evaluate(r, p, sub);
                break;
            case "checkins":
            case "zones":
            case "geofences":
                if (m.equals("GET")) break;
                return checkIn(r, p, me(r, p), t, sub, s.length > 4 ? s[4] : "");
            case "gamification":
                if (!sub.isEmpty()) return points(r, p, me(r, p), sub);
                if (r.q("base64").equalsIgnoreCase("true")) return inlineImages(p.getJSONObject(t), "EarnPointsImage", "PointsAddedImage");
                break;
            case "automatch": return automatch(p, me(r, p));
            case "gripmatches": return gripMatches(p, me(r, p));
            case "gripconnections": return gripConnections(p, me(r, p));
            default:
        }
        if (!m.equals("GET") || p.opt(t) == null) throw new Status(404);
        return withDefaults(t, p.get(t));
    }

    // ---- project data --------------------------------------------------------------------------

    private JSONObject project(String id) throws Status {
        JSONObject p = projects.get(id);
        if (p == null) throw new Status(404);
        return p;
    }

    private void touch(JSONObject p, String table) throws JSONException {
        changed.put(p.getJSONObject("Settings").getString("ProjectID") + "/" + table, System.currentTimeMillis());
    }

    /** Settings without the secrets; "Updated" keeps the tables changed after lastChanged. */
    private JSONObject settings(Req r, JSONObject p) throws JSONException {
        JSONObject out = new JSONObject(p.getJSONObject("Settings").toString());
        out.remove("GlobalPassword");
        out.remove("PayOnSitePassKey");
        long since = number(r.q("lastChanged"));
        JSONArray updated = new JSONArray();
        for (Object name : items(p.getJSONObject("Settings").getJSONArray("Updated"))) {
            Long at = changed.get(out.getString("ProjectID") + "/" + UPDATED_TABLES.get(name));
            if ((at == null ? started : at) > since) updated.put(name);
        }
        return out.put("Updated", updated);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of a table with the table's default keys filled in (events are an array of day arrays). */
    private Object withDefaults(String table, Object value) throws JSONException {
        JSONObject def = defaults.optJSONObject(table);
        if (def == null || !(value instanceof JSONArray)) return value;
        JSONArray out = new JSONArray();
        for (Object o : items((JSONArray) value)) {
            if (o instanceof JSONArray) {
                out.put(withDefaults(table, o));
                continue;
            }
            JSONObject item = new JSONObject(def.toString());
            JSONObject src = (JSONObject) o;
            for (String k : src.keySet()) item.put(k, src.get(k));
            out.put(item);
        }
        return out;
    }

    /** The user whose key has the value (any case), or 404. */
    private JSONObject find(JSONObject p, String key, String value) throws Status, JSONException {
        return row(p.getJSONArray("participants"), key, value);
    }

    private static JSONObject row(JSONArray table, String key, String value) throws Status, JSONException {
        for (JSONObject o : objs(table))
            if (o.optString(key).equalsIgnoreCase(value) && !value.isEmpty()) return o;
        throw new Status(404);
    }

    // ---- users ---------------------------------------------------------------------------------

    /** The user the Basic-auth pair names (by user name or e-mail), or 403: the app reads a 401 as a refused pass code. */
    private JSONObject me(Req r, JSONObject p) throws Status, JSONException {
        if (r.user != null && !r.user.isEmpty())
            for (JSONObject u : objs(p.getJSONArray("participants"))) {
                if ((r.user.equalsIgnoreCase(u.optString("UserName")) || r.user.equalsIgnoreCase(u.optString("Email")))
                        && r.pass.equals(u.optString("Password"))) return u;
            }
        throw new Status(403);
    }

    private JSONArray people(JSONObject p) throws JSONException {
        JSONArray out = (JSONArray) withDefaults("participants", p.getJSONArray("participants"));
        for (JSONObject u : objs(out)) {
            u.remove("Password");
            u.remove("UserName");
            u.remove("Notes");
        }
        return out;
    }

    /** The signed-in user's own profile: relations, agenda choices and event notes included. */
    private JSONObject profile(JSONObject p, JSONObject u) throws JSONException {
        JSONObject out = (JSONObject) ((JSONArray) withDefaults("participants", new JSONArray().put(u))).get(0);
        out.remove("Password");
        JSONArray notes = new JSONArray();
        JSONObject eventNotes = obj(obj(u, "Notes"), "1");
        for (String id : eventNotes.keySet()) notes.put(new JSONObject().put("EventID", Integer.parseInt(id)).put("Text", eventNotes.get(id)));
        return out.put("UserRelations", arr(u, "UserRelations")).put("UserEvents", arr(u, "UserEvents"))
                .put("MyAgenda", arr(u, "UserEvents")).put("EventNotes", notes);
    }

    /** Creates a user from a profile; answers the new UserID, or "0" when the name or e-mail is taken. */
    private String createUser(JSONObject p, JSONObject body) throws JSONException {
        String name = body.optString("UserName", body.optString("Email"));
        for (JSONObject u : objs(p.getJSONArray("participants"))) {
            if (!name.isEmpty() && (name.equalsIgnoreCase(u.optString("UserName")) || name.equalsIgnoreCase(u.optString("Email")))) return "0";
        }
        String id = String.valueOf(nextId++);
        JSONObject u = new JSONObject(body.toString()).put("UserID", id).put("UserName", name).put("UUID", "uuid-" + id)
                .put("ConfirmationCode", "C" + id).put("GripId", id).put("Roles", (int) number(body.optString("Usertype", "1")));
        p.getJSONArray("participants").put(u);
        touch(p, "participants");
        return id;
    }

    /** Merges a profile update; a UserPicture sent as base64 is stored and answered as its URL. */
    private String updateUser(JSONObject p, JSONObject u, JSONObject body) throws JSONException {
        String answer = "";
        for (String k : body.keySet()) {
            if (k.equals("UserID")) continue;
            Object v = body.get(k);
            if (k.equals("UserPicture") && v instanceof String && !((String) v).isEmpty() && !((String) v).startsWith("http")) {
                uploads.put("u" + u.getString("UserID") + ".png", Base64.getMimeDecoder().decode((String) v));
                v = answer = "{base}/images/u" + u.getString("UserID") + ".png";
            }
            u.put(k, v);
        }
        touch(p, "participants");
        return answer.isEmpty() ? "" : JSONObject.quote(answer);
    }

    private String userIds(Req r, JSONObject p) throws JSONException {
        String[][] keys = {{"email", "Email"}, {"facebook", "FbUserID"}, {"facebook", "UserFacebook"}, {"linkedin", "LinkedInID"}, {"twitter", "UserTwitter"}};
        boolean or = r.q("orCondition").equalsIgnoreCase("true");
        for (JSONObject u : objs(p.getJSONArray("participants"))) {
            boolean any = false, all = true;
            for (String[] k : keys) {
                String v = r.q(k[0]);
                if (v.isEmpty() || v.equals("x")) continue;
                boolean hit = v.equalsIgnoreCase(u.optString(k[1]));
                any |= hit;
                all &= hit || k[1].equals("UserFacebook") || k[1].equals("FbUserID");
            }
            if (or ? any : any && all) return u.getString("UserID");
        }
        return "0";
    }

    /** A QR code of "MINTID:" + the user's id, as base64 PNG. */
    private String qrCode(JSONObject u) throws Exception {
        return Base64.getEncoder().encodeToString(qrPng("MINTID:" + u.getString("UserID"), 200));
    }

    /** chart?chs={w}x{h}&cht=qr&chl={data}: the QR code of chl as a PNG (ProfileManager.setUUID, Activity_SelfieTicket). */
    private static byte[] chart(Req r) throws Exception {
        if (!r.q("cht").equals("qr") || r.q("chl").isEmpty()) throw new Status(400);
        return qrPng(r.q("chl"), (int) Math.max(21, number(r.q("chs").split("x")[0])));
    }

    private static byte[] qrPng(String data, int size) throws Exception {
        BitMatrix bits = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++)
            for (int y = 0; y < size; y++) img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    // ---- messages, notes, relations ------------------------------------------------------------

    private static String now() {
        return "/Date(" + System.currentTimeMillis() + "+0000)/";
    }

    private Object messages(Req r, JSONObject p, JSONObject me, String sub) throws Status, JSONException {
        String id = me.getString("UserID");
        JSONArray all = p.getJSONArray("messages");
        if (r.method.equals("POST")) {
            JSONObject body = r.json();
            if (!id.equals(body.optString("FromUserID", id))) throw new Status(403);
            find(p, "UserID", body.getString("ToUserID"));
            String mid = String.valueOf(nextId++);
            all.put(new JSONObject().put("MessageId", mid).put("FromUserID", id).put("ToUserID", body.getString("ToUserID"))
                    .put("Content", body.optString("Content")).put("Subject", body.optString("Subject"))
                    .put("DateCreated", now()).put("Read", false));
            return mid;
        }
        int unread = 0;
        JSONArray out = new JSONArray();
        for (JSONObject msg : objs(all)) {
            boolean toMe = msg.getString("ToUserID").equals(id);
            if (!toMe && !msg.getString("FromUserID").equals(id)) continue;
            if (toMe && sub.equals("read")) msg.put("Read", true);
            if (toMe && !msg.getBoolean("Read")) unread++;
            JSONObject from = find(p, "UserID", msg.getString("FromUserID"));
            out.put(new JSONObject(msg.toString()).put("FirstName", from.optString("FirstName")).put("LastName", from.optString("LastName"))
                    .put("CompanyName", from.optString("CompanyName")).put("UserPicture", from.optString("UserPicture")));
        }
        return sub.equals("unread") ? String.valueOf(unread) : sub.equals("read") ? "" : out;
    }

    /** Notes per user and type ("1" agenda items, "2" people), keyed by the note's parent id. */
    private Object notes(Req r, JSONObject p, JSONObject me, String parent) throws JSONException {
        JSONObject byType = obj(me, "Notes");
        if (r.method.equals("POST")) {
            JSONObject body = r.json();
            obj(byType, body.getString("Type")).put(body.getString("UserID"), body.optString("Text"));
            return "";
        }
        JSONObject notes = obj(byType, r.q("type").isEmpty() ? "2" : r.q("type"));
        if (r.method.equals("DELETE")) {
            notes.remove(parent);
            return "";
        }
        JSONArray out = new JSONArray();
        for (String id : notes.keySet()) out.put(new JSONObject().put("UserID", id).put("Text", notes.get(id)));
        return out;
    }

    /** Business cards: add or remove one user, or (externalscan) add the users whose confirmation codes were scanned. */
    private Object relations(Req r, JSONObject p, JSONObject me, String other) throws Status, JSONException {
        Set<String> ids = new HashSet<>();
        for (Object o : items(me.optJSONArray("UserRelations"))) ids.add(String.valueOf(o));
        if (other.equals("externalscan")) {
            for (Object code : items(r.json().getJSONArray("Fields"))) ids.add(find(p, "ConfirmationCode", String.valueOf(code)).getString("UserID"));
        } else if (r.method.equals("DELETE")) {
            ids.remove(other);
        } else {
            ids.add(find(p, "UserID", other).getString("UserID"));
        }
        JSONArray out = new JSONArray();
        for (String id : ids) out.put(Integer.parseInt(id));
        me.put("UserRelations", out);
        return out;
    }

    // ---- pictures ------------------------------------------------------------------------------

    private byte[] image(String name) throws IOException, Status {
        if (uploads.containsKey(name)) return uploads.get(name);
        File f = new File(new File(dir, "images"), name);
        if (!f.isFile()) throw new Status(404);
        return Files.readAllBytes(f.toPath());
    }

    /** Published pictures only; with base64=true the picture itself, else its URL. */
    private JSONArray pictures(Req r, JSONObject p) throws IOException, Status, JSONException {
        boolean b64 = r.q("base64").equalsIgnoreCase("true");
        JSONArray out = new JSONArray();
        for (JSONObject pic : objs(p.optJSONArray("pictures"))) {
            if (!pic.getBoolean("Published")) continue;
            String file = pic.getString("File");
            out.put(new JSONObject(pic.toString()).put("Picture", b64 ? Base64.getEncoder().encodeToString(image(file)) : "{base}/images/" + file));
        }
        return out;
    }

    /** A copy of o whose image URLs ({base}/images/...) under the keys are the images themselves, base64. */
    private JSONObject inlineImages(JSONObject o, String... keys) throws IOException, Status, JSONException {
        JSONObject out = new JSONObject(o.toString());
        for (String k : keys) out.put(k, Base64.getEncoder().encodeToString(image(out.getString(k).replace("{base}/images/", ""))));
        return out;
    }

    private String upload(JSONObject p, JSONObject me, JSONObject body) throws JSONException {
        String id = String.valueOf(nextId++);
        uploads.put("p" + id + ".png", Base64.getMimeDecoder().decode(body.getString("LargePicture")));
        arr(p, "pictures").put(new JSONObject().put("PictureID", id).put("Comment", body.optString("Comment")).put("UserID", me.getString("UserID"))
                .put("DateCreated", now()).put("Published", !p.getJSONObject("Settings").optBoolean("ModeratePictures")).put("File", "p" + id + ".png"));
        touch(p, "pictures");
        return id;
    }

    // ---- shopping ------------------------------------------------------------------------------

    /** Creates or replaces a cart; prices and currency come from the catalogue, not from the app. */
    private JSONObject createCart(JSONObject p, JSONObject body) throws Status, JSONException {
        String id = body.has("ShoppingCartID") ? body.getString("ShoppingCartID") : String.valueOf(nextId++);
        JSONObject old = carts.get(id);
        if (old != null && old.getInt("ShoppingCartStatusID") > 2) throw new Status(409);
        JSONArray rows = new JSONArray();
        double total = 0;
        for (JSONObject row : objs(body.getJSONArray("ShoppingCartRows"))) {
            JSONObject product = row(p.getJSONObject("shoppinginfo").getJSONArray("Products"), "ProductID", row.getString("ProductID"));
            int units = row.getInt("Units");
            if (units > product.getInt("Stock")) throw new Status(409);
            total += units * product.getDouble("UnitPrice");
            rows.put(new JSONObject().put("ShoppingCartRowID", row.has("ShoppingCartRowID") ? row.getString("ShoppingCartRowID") : String.valueOf(nextId++))
                    .put("ProductID", product.getString("ProductID")).put("Units", units).put("UnitPrice", product.getString("UnitPrice"))
                    .put("Currency", product.getString("Currency")).put("DateCreated", now()).put("DateChanged", now()));
        }
        JSONObject cart = new JSONObject().put("ShoppingCartID", id).put("ProjectID", p.getJSONObject("Settings").getString("ProjectID"))
                .put("ShoppingCartStatusID", body.optInt("ShoppingCartStatusID", 1)).put("TransactionTypeID", body.optInt("TransactionTypeID", 1))
                .put("DateCreated", old == null ? now() : old.getString("DateCreated")).put("DateChanged", now()).put("DatePaid", "")
                .put("TotalAmount", String.format(Locale.ROOT, "%.2f", total)).put("ShoppingCartRows", rows);
        carts.put(id, cart);
        return cart;
    }

    /**
     * "ShoppingCarts/{id}&shoppingCartStatusID={n}?password=" (ShoppingCartDAO) or PUT projects/{p}/ShoppingCarts/{id}
     * {ShoppingCartStatusID, PassKey} (RESTManager): 2 locks the cart, 3 (paid on site) needs the pass key.
     */
    private String cartStatus(String id, int status, String password) throws Status, JSONException {
        JSONObject cart = carts.get(id);
        if (cart == null) throw new Status(404);
        JSONObject p = project(cart.getString("ProjectID"));
        if (status == 3) {
            if (!cart.getString("DatePaid").isEmpty()) throw new Status(409);
            if (!password.equalsIgnoreCase(p.getJSONObject("Settings").getString("PayOnSitePassKey"))) throw new Status(403);
            for (JSONObject row : objs(cart.getJSONArray("ShoppingCartRows"))) {
                JSONObject product = row(p.getJSONObject("shoppinginfo").getJSONArray("Products"), "ProductID", row.getString("ProductID"));
                product.put("Stock", String.valueOf(product.getInt("Stock") - row.getInt("Units")));
            }
            cart.put("DatePaid", now());
        }
        cart.put("ShoppingCartStatusID", status).put("DateChanged", now());
        return "";
    }

    /**
     * The online payment page (PayPalSend.aspx?Article=&Sum=&Orderid=) stands in for a billing service: it takes no
     * payment, so the cart stays unpaid.
     */
    private String payment(Req r) throws Status, JSONException {
        JSONObject cart = carts.get(r.q("Orderid"));
        if (cart == null) throw new Status(404);
        return new JSONObject().put("Orderid", cart.getString("ShoppingCartID")).put("Sum", cart.getString("TotalAmount"))
                .put("Paid", false).toString();
    }

    // ---- check-ins, evaluations, points --------------------------------------------------------

    private JSONObject seminar(JSONObject p, String eventId) throws Status, JSONException {
        return row(p.getJSONObject("gamification").getJSONArray("Seminars"), "SeminarID", eventId);
    }

    /** Adds a seminar's points of one kind once per user; answers the user's total. */
    private String award(JSONObject p, JSONObject me, String kind, String eventId) throws Status, JSONException {
        JSONObject sem;
        try {
            sem = seminar(p, eventId);
        } catch (Status notASeminar) {
            return String.valueOf(me.optInt("Points"));
        }
        JSONObject done = obj(me, "Awarded");
        if (sem.optBoolean("Has" + kind + "Points") && !done.has(kind + eventId)) {
            done.put(kind + eventId, true);
            me.put("Points", me.optInt("Points") + sem.optInt(kind + "Points"));
        }
        return String.valueOf(me.optInt("Points"));
    }

    /**
     * gamification/checkins {Mode, EventID, Code} checks the seminar's code (without an EventID, as in the "general"
     * mode, the seminar whose code it is; without a Code, as from a beacon, EventID is the position event, whose
     * seminars' check-in points it awards); gamification/points {Type, ID} awards
     * a seminar's document/poll points (Type AgendaDocument, AgendaPoll; a user's document or poll has none).
     */
    private String points(Req r, JSONObject p, JSONObject me, String sub) throws Status, JSONException {
        JSONObject body = r.json();
        if (sub.equals("checkins")) {
            String eventId = body.optString("EventID");
            if (body.optString("Code").isEmpty()) {
                for (Object e : items(row(p.getJSONArray("positionevents"), "PositionEventID", eventId).getJSONArray("EventIds"))) award(p, me, "CheckIn", String.valueOf(e));
                return String.valueOf(me.optInt("Points"));
            }
            for (JSONObject sem : objs(p.getJSONObject("gamification").getJSONArray("Seminars")))
                if (eventId.isEmpty() && sem.getString("CheckInCode").equalsIgnoreCase(body.optString("Code"))) eventId = sem.getString("SeminarID");
            if (eventId.isEmpty() || !seminar(p, eventId).getString("CheckInCode").equalsIgnoreCase(body.optString("Code"))) throw new Status(403);
            return award(p, me, "CheckIn", eventId);
        }
        String type = body.optString("Type");
        if (!type.startsWith("Agenda")) return String.valueOf(me.optInt("Points"));
        return award(p, me, type.substring(6), body.optString("ID"));
    }

    /** events/{id}/evaluations: keeps the answers (Basic auth optional) and awards evaluation points. */
    private String evaluate(Req r, JSONObject p, String eventId) throws Status, JSONException {
        JSONObject body = r.json().put("EventID", eventId).put("DateCreated", now());
        JSONObject me = r.user == null ? null : me(r, p);
        if (me != null) body.put("UserID", me.getString("UserID"));
        arr(p, "evaluations").put(body);
        return me == null ? "" : award(p, me, "Evaluation", eventId);
    }

    /**
     * checkins (selfie ticket), zones/{beaconId}/entry|exit, geofences/{positionEventId}/entry (the map's geometry id): keeps the visit;
     * entering a zone answers the position events of the beacon's groups ("" when there are none).
     */
    private String checkIn(Req r, JSONObject p, JSONObject me, String kind, String id, String action) throws Status, JSONException {
        if (!kind.equals("checkins")) row(p.getJSONArray(kind.equals("zones") ? "beacons" : "positionevents"), kind.equals("zones") ? "BeaconID" : "PositionEventID", id);
        arr(me, "CheckIns").put(new JSONObject().put("Kind", kind).put("Id", id).put("Action", action.isEmpty() ? "entry" : action).put("Date", now()));
        if (!kind.equals("zones") || !action.equals("entry")) return "";
        JSONArray events = new JSONArray();
        for (JSONObject g : objs(p.getJSONArray("beacongroups")))
            if (ids(g.getJSONArray("BeaconIds")).contains(id))
                for (Object e : items(g.getJSONArray("PositionEventIds"))) events.put(e);
        return events.length() == 0 ? "" : events.toString();
    }

    // ---- matching ------------------------------------------------------------------------------

    private static Set<String> ids(JSONArray a) throws JSONException {
        Set<String> out = new HashSet<>();
        for (Object o : items(a)) out.add(String.valueOf(o));
        return out;
    }

    /** Share of the user's interests that a person, session or offer also has, in percent ("0" when none). */
    private static String percent(Set<String> mine, JSONArray theirs) throws JSONException {
        Set<String> common = ids(theirs);
        common.retainAll(mine);
        return mine.isEmpty() || common.isEmpty() ? "0" : String.format(Locale.ROOT, "%.2f", 100.0 * common.size() / mine.size());
    }

    private JSONObject automatch(JSONObject p, JSONObject me) throws JSONException {
        Set<String> mine = ids(me.optJSONArray("UserProfileSettings"));
        JSONArray users = new JSONArray(), events = new JSONArray(), offers = new JSONArray();
        for (JSONObject u : objs(p.getJSONArray("participants"))) {
            String pc = percent(mine, u.optJSONArray("UserProfileSettings"));
            if (u != me && !pc.equals("0")) users.put(new JSONObject().put("Userid", u.getString("UserID")).put("Matchpercent", pc));
        }
        for (Object day : items(p.optJSONArray("events")))
            for (JSONObject e : objs((JSONArray) day)) {
                String pc = percent(mine, e.optJSONArray("Interests"));
                if (!pc.equals("0")) events.put(new JSONObject().put("Eventid", e.getString("EventID")).put("Matchpercent", pc));
            }
        for (JSONObject o : objs(p.optJSONArray("offers"))) {
            String pc = percent(mine, o.optJSONArray("Interests"));
            if (!pc.equals("0")) offers.put(new JSONObject(o.toString()).put("Matchpercent", pc));
        }
        return new JSONObject().put("UserMatches", users).put("EventMatches", events).put("OfferMatches", offers);
    }

    /** People the user has not decided on yet, best interest match first. */
    private JSONArray gripMatches(JSONObject p, JSONObject me) throws JSONException {
        JSONObject choices = obj(me, "GripChoices");
        Set<String> mine = ids(me.optJSONArray("UserProfileSettings"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : objs(p.getJSONArray("participants"))) {
            if (u != me && u.optBoolean("NetworkActivated", true) && !choices.has(u.optString("GripId")))
                out.add(new JSONObject().put("thing_id", u.optString("GripId")).put("Matchpercent", percent(mine, u.optJSONArray("UserProfileSettings"))));
        }
        out.sort((a, b) -> Double.compare(Double.parseDouble(b.optString("Matchpercent")), Double.parseDouble(a.optString("Matchpercent"))));
        return new JSONArray(out);
    }

    /** People the user and they both chose as interesting. */
    private JSONArray gripConnections(JSONObject p, JSONObject me) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject u : objs(p.getJSONArray("participants")))
            if (obj(me, "GripChoices").optBoolean(u.optString("GripId")) && obj(u, "GripChoices").optBoolean(me.optString("GripId")))
                out.put(new JSONObject().put("thing_id", u.optString("GripId")));
        return out;
    }

    /** projects/{id}grip/{gripId}?interested=: keeps the choice; "Match" tells whether it is mutual. */
    private JSONObject grip(Req r, JSONObject p, String gripId) throws Status, JSONException {
        JSONObject me = me(r, p), other = find(p, "GripId", gripId);
        boolean interested = r.q("interested").equalsIgnoreCase("true");
        obj(me, "GripChoices").put(gripId, interested);
        boolean mutual = interested && obj(other, "GripChoices").optBoolean(me.optString("GripId"));
        return new JSONObject().put("Match", mutual).put("UserID", other.getString("UserID"));
    }
    // ---- org.json helpers (Android's JSONArray is not Iterable) ----------------------------------

    private static List<Object> items(JSONArray a) throws JSONException {
        List<Object> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.get(i));
        return out;
    }

    private static List<JSONObject> objs(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items(a)) out.add((JSONObject) o);
        return out;
    }

    /** The array under key, created and stored when absent. */
    private static JSONArray arr(JSONObject o, String key) throws JSONException {
        if (o.optJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** The object under key, created and stored when absent. */
    private static JSONObject obj(JSONObject o, String key) throws JSONException {
        if (o.optJSONObject(key) == null) o.put(key, new JSONObject());
        return o.getJSONObject(key);
    }
}
