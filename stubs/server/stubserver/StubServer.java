// Stands in for the TradersMarket backend server, which is not available: an in-memory JSON-over-HTTP
// server on the loopback host/port of base_url in tradersmarket.properties, serving every path the synchers call.
// Seed analysts, stocks with last prices, PDF reports and image approvals come from stubs/server/data/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request runs through the synchronized handle, which first calls refresh: lapsed trial
 * subscriptions expire, prices reload when stocks.csv changes (closing executed calls whose target
 * or stop was crossed), and pending images listed in approved_images.txt become approved. A GET
 * under profile_images/ or pdf_reports/ returns file bytes; anything else goes to the lambda
 * registered as "METHOD path", with the caller taken from a "Token " header or access_token
 * parameter. Apart from those files, only user_sessions paths, users.json and stock_details.json
 * run without a session. Accounts, subscriptions, calls and messages live only in memory, numbered
 * from one shared counter seq; SMS and e-mail text go to outbox and standard output.
 */
public class StubServer implements HttpHandler {

    static final String[] STATUS = {"", "Open", "Executed", "Target Hit", "Stop Loss Hit", "Cancelled", "Expired", "Closed"};
    static final long DAY = 86400000L;
    static final String PAY = "Please contact Traders Market team to subscribe to this analyst; payments are not supported.";
    static StubServer running;

    static class Img { int id; String name; byte[] data; }

    static class U {
        int id, amount, trialDays;
        String email, pw, name = "", nick = "", mobile = "", desc = "", loc = "", bio = "", provider = "", stoken = "",
                subType = "Free", gcm = "", mobCode, mailCode, delComment;
        boolean analyst, suspended, tti, anon, accept = true, hist, comm, pl, hide, trial, mobV, mailV, deleted;
        long created = System.currentTimeMillis();
        double capital = 100000;
        Img pend, appr;
    }

    static class Sub { int id, an, tr; String renewal, status = "Active"; boolean app, email, sms, sugg, trialSub; long from; Long to; }

    static class Inv { int id, an; String name, email, comments; long created; boolean subscribed; }

    static class Call implements Cloneable {
        int id, an, inst, status = 1, month, tf;
        boolean custom, intra;
        String msg = "", sugg = "", stock = "", note = "", optType = "", reason = "";
        BigDecimal price, target, stop, trail, pct, strike, entry, exit;
        long created, execTime, exitTime;
        Call copy() { try { return (Call) super.clone(); } catch (CloneNotSupportedException e) { throw new RuntimeException(e); } }
    }

    static class Del { int call, tr; boolean seen; }

    static class Msg { int id, from, to; String text; long at; boolean seen; }

    interface H { JSONObject run(Map<String, String> q, JSONObject b, U me) throws Exception; }

    final HttpServer http;
    final File data;
    public final List<String> outbox = new ArrayList<String>();
    final Map<String, H> routes = new HashMap<String, H>();
    final Map<Integer, U> users = new LinkedHashMap<Integer, U>();
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final List<Sub> subs = new ArrayList<Sub>();
    final List<Inv> invs = new ArrayList<Inv>();
    final List<Call> calls = new ArrayList<Call>();
    final List<Del> dels = new ArrayList<Del>();
    final List<Msg> msgs = new ArrayList<Msg>();
    final Set<String> blocks = new HashSet<String>();
    final List<String[]> stocks = new ArrayList<String[]>();
    final List<JSONObject> pdfs = new ArrayList<JSONObject>();
    final Map<Integer, Img> imgs = new HashMap<Integer, Img>();
    final SecureRandom rnd = new SecureRandom();
    int seq = 1;
    long stockStamp = -1, approvedStamp = -1;

    public static synchronized StubServer start() throws IOException {
        stop();
        running = new StubServer();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("Stub server listening on " + s.http.getAddress());
        Thread.currentThread().join();
    }

    StubServer() throws IOException {
        Properties p = new Properties();
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("tradersmarket.properties");
        if (in == null) in = new FileInputStream("src/main/resources/tradersmarket.properties");
        try { p.load(in); } finally { in.close(); }
        URL base = new URL(p.getProperty("base_url").trim());
        data = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        try { load(); } catch (Exception e) { throw new IOException(e); }
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext("/", this);
        http.start();
    }

    void load() throws Exception {
        JSONArray seed = new JSONArray(new String(Files.readAllBytes(new File(data, "users.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            U u = newUser(o.getString("email"), o.getString("password"), o.optString("name"));
            profile(u, o);
            u.analyst = o.optBoolean("is_analyst", true);
            u.suspended = o.optBoolean("is_suspended");
            u.tti = o.optBoolean("is_TTI_enabled");
            u.hide = o.optBoolean("hide_profile");
            u.mobile = o.optString("mobile_number");
            u.subType = o.optString("subscription_type", "Free");
            u.amount = o.optInt("subscription_amount");
            u.trial = o.optBoolean("is_trail_period_enabled");
            u.trialDays = o.optInt("trial_period_days");
            u.capital = o.optDouble("initial_capital", 100000);
            u.mailV = true;
        }
        JSONArray pa = new JSONArray(new String(Files.readAllBytes(new File(data, "pdfs.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < pa.length(); i++) pdfs.add(pa.getJSONObject(i));
        routes();
    }

    // ---- transport ----

    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            refresh();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] file = path.startsWith("profile_images/") ? image(path) : path.startsWith("pdf_reports/") ? pdf(path) : null;
            if (file != null && "GET".equals(ex.getRequestMethod())) {
                out = file;
                type = mime(file);
            } else {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JSONObject b = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                H h = routes.get(ex.getRequestMethod() + " " + path);
                JSONObject res;
                if (h == null) {
                    code = 404;
                    res = r(false, "Not found");
                } else {
                    U me = who(ex.getRequestHeaders().getFirst("Authorization"), q.get("access_token"));
                    boolean open = path.startsWith("user_sessions") || path.equals("users.json") || path.equals("stock_details.json");
                    res = me == null && !open ? r(false, "Please log in") : h.run(q, b, me);
                }
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = r(false, "Server error: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try { v = URLDecoder.decode(v, "UTF-8"); } catch (Exception e) { /* keep it as it came */ }
            q.put(k, v);
        }
        return q;
    }

    static String mime(byte[] f) {
        String head = new String(f, 0, Math.min(12, f.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("%PDF")) return "application/pdf";
        if (head.startsWith("\u0089PNG")) return "image/png";
        if (head.startsWith("\u00ff\u00d8")) return "image/jpeg";
        if (head.startsWith("GIF8")) return "image/gif";
        if (head.startsWith("RIFF") && head.endsWith("WEBP")) return "image/webp";
        return "application/octet-stream";
    }

    byte[] image(String path) {
        String[] p = path.split("/");
        Img i = p.length == 4 ? imgs.get(toInt(p[1], -1)) : null;
        return i != null && i.name.equals(p[3]) ? i.data : null;
    }

    byte[] pdf(String path) throws IOException {
        for (JSONObject o : pdfs)
            if (path.equals(pdfPath(o))) return Files.readAllBytes(new File(new File(data, "pdf"), o.optString("file")).toPath());
        return null;
    }

    static String pdfPath(JSONObject o) { return "pdf_reports/" + o.optInt("id") + "/" + o.optString("file"); }

    U who(String auth, String qt) {
        String t = auth != null && auth.startsWith("Token ") ? auth.substring(6).trim() : qt;
        Integer id = t == null ? null : tokens.get(t);
        U u = id == null ? null : users.get(id);
        return u == null || u.deleted ? null : u;
    }

    // Lazy work before every request: trial expiry, re-read of prices and of operator image approvals.
    void refresh() throws IOException {
        long now = System.currentTimeMillis();
        for (Sub s : subs) if ("Active".equals(s.status) && s.to != null && s.to < now) s.status = "Expired";
        File f = new File(data, "stocks.csv");
        if (f.lastModified() != stockStamp) {
            stockStamp = f.lastModified();
            stocks.clear();
            for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
                if (!l.trim().isEmpty() && !l.startsWith("id,")) stocks.add(l.split(",", -1));
            for (Call c : calls) if (c.status == 2) hit(c, now);
        }
        File a = new File(data, "approved_images.txt");
        if (a.exists() && a.lastModified() != approvedStamp) {
            approvedStamp = a.lastModified();
            for (String l : Files.readAllLines(a.toPath(), StandardCharsets.UTF_8)) {
                int id = toInt(l.trim(), -1);
                for (U u : users.values())
                    if (u.pend != null && u.pend.id == id) {
                        if (u.appr != null) imgs.remove(u.appr.id);
                        u.appr = u.pend;
                        u.pend = null;
                    }
            }
        }
    }

    // An executed call whose market price crossed its target or stop is closed at that price.
    void hit(Call c, long now) {
        BigDecimal p = price(c);
        if (p == null) return;
        boolean buy = !"Short".equalsIgnoreCase(c.sugg);
        if (pos(c.target) && (buy ? p.compareTo(c.target) >= 0 : p.compareTo(c.target) <= 0)) c.status = 3;
        else if (pos(c.stop) && (buy ? p.compareTo(c.stop) <= 0 : p.compareTo(c.stop) >= 0)) {
            c.status = 4;
            c.reason = "Stop loss hit at " + num(p);
        } else return;
        c.exit = p;
        c.exitTime = now;
    }

    BigDecimal price(Call c) {
        String n = c.stock.toUpperCase(Locale.ENGLISH).trim();
        for (String[] s : stocks) {
            String sym = s[1].toUpperCase(Locale.ENGLISH);
            if (toInt(s[4], 0) == c.inst && (n.equals(sym) || n.contains("(" + sym + ")")) && !s[5].trim().isEmpty())
                return new BigDecimal(s[5].trim());
        }
        return null;
    }

    // ---- helpers ----

    static JSONObject r(boolean ok, String msg) {
        JSONObject o = new JSONObject();
        try { o.put("status", ok).put("error_message", msg); } catch (Exception e) { throw new RuntimeException(e); }
        return o;
    }

    static int toInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    static String fmt(String p, long t) { return new SimpleDateFormat(p, Locale.ENGLISH).format(new Date(t)); }
    static String d1(long t) { return fmt("yyyy-MM-dd", t); }
    static String d2(long t) { return fmt("dd-MMM-yyyy", t); }
    static String d3(long t) { return fmt("dd-MMM-yyyy HH:mm:ss", t); }
    static String d4(long t) { return fmt("yyyy-MM-dd'T'HH:mm:ssXXX", t).replace("Z", "+00:00"); }

    static boolean pos(BigDecimal d) { return d != null && d.signum() > 0; }
    static String num(BigDecimal d) { return d == null ? "" : d.stripTrailingZeros().toPlainString(); }
    static String num(double d) { return num(BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP)); }
    static String posNum(BigDecimal d) { return pos(d) ? num(d) : ""; }
    static BigDecimal dec(JSONObject b, String k) { return BigDecimal.valueOf(b.optDouble(k, 0)); }
    static boolean email(String e) { return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    String hash(String pw) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(pw.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String code() { return String.format("%06d", rnd.nextInt(1000000)); }

    void send(String to, String text) {
        String l = to + ": " + text;
        outbox.add(l);
        System.out.println("[outbox] " + l);
    }

    U byEmail(String e) {
        for (U u : users.values()) if (!u.deleted && u.email.equalsIgnoreCase(e.trim())) return u;
        return null;
    }

    U newUser(String email, String pw, String name) throws Exception {
        U u = new U();
        u.id = seq++;
        u.email = email.trim();
        u.pw = hash(pw);
        u.name = name;
        users.put(u.id, u);
        return u;
    }

    JSONObject session(U u, String msg) throws Exception {
        byte[] t = new byte[20];
        rnd.nextBytes(t);
        StringBuilder sb = new StringBuilder();
        for (byte x : t) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), u.id);
        return r(true, msg).put("access_token", sb.toString()).put("user", userJ(u));
    }

    static String photo(U u) { return u.appr == null ? "" : u.appr.id + "/small/" + u.appr.name; }

    JSONObject userJ(U u) throws Exception {
        Img shown = u.pend != null ? u.pend : u.appr;
        return new JSONObject().put("id", u.id).put("email", u.email).put("name", u.name).put("nick_name", u.nick)
                .put("mobile_number", u.mobile).put("description", u.desc).put("location", u.loc).put("biography", u.bio)
                .put("profile_photo", photo(u)).put("provider", u.provider).put("token", u.stoken)
                .put("subscription_type", u.subType).put("image_file_name", shown == null ? "" : shown.name)
                .put("image_file_name_pending", u.pend == null ? "" : u.pend.name)
                .put("image_file_name_approved", u.appr == null ? "" : u.appr.name)
                .put("trial_period_days", u.trialDays).put("subscription_amount", u.amount)
                .put("profile_photo_id", shown == null ? 0 : shown.id)
                .put("image_file_name_pending_id", u.pend == null ? 0 : u.pend.id)
                .put("image_file_name_approved_id", u.appr == null ? 0 : u.appr.id)
                .put("is_mobile_verified", u.mobV).put("is_email_verified", u.mailV).put("is_trader", true)
                .put("is_analyst", u.analyst).put("is_suspended", u.suspended).put("anonymous", u.anon)
                .put("is_TTI_enabled", u.tti).put("hide_profile", u.hide).put("is_subscribers_communicate", u.comm)
                .put("accept_messages", u.accept).put("is_trail_period_enabled", u.trial)
                .put("show_trade_history_to_all", u.hist).put("is_image_approved", u.appr != null)
                .put("is_image_pending", u.pend != null).put("is_profit_loss_report_enabled", u.pl);
    }

    JSONObject analystJ(U u) throws Exception {
        boolean paid = "Paid".equalsIgnoreCase(u.subType);
        return new JSONObject().put("id", u.id).put("name", u.name).put("email", u.email).put("mobile_number", u.mobile)
                .put("description", u.desc).put("biography", u.bio).put("location", u.loc).put("profile_photo", photo(u))
                .put("subscription_type", paid ? "Paid" : "Free").put("subscription_charges", paid ? "" + u.amount : "0")
                .put("is_trail_period_enabled", u.trial).put("trial_period_days", u.trialDays)
                .put("is_profit_loss_report_enabled", u.pl).put("since", d4(u.created));
    }

    void profile(U u, JSONObject o) {
        if (o.has("name")) u.name = o.optString("name");
        if (o.has("nick_name")) u.nick = o.optString("nick_name");
        if (o.has("description")) u.desc = o.optString("description");
        if (o.has("location")) u.loc = o.optString("location");
        if (o.has("biography")) u.bio = o.optString("biography");
        u.anon = o.optBoolean("anonymous", u.anon);
        u.accept = o.optBoolean("accept_messages", u.accept);
        u.hist = o.optBoolean("show_trade_history_to_all", u.hist);
        u.comm = o.optBoolean("is_subscribers_communicate", u.comm);
        u.pl = o.optBoolean("is_profit_loss_report_enabled", u.pl);
    }

    Sub active(int an, int tr) {
        for (Sub s : subs) if (s.an == an && s.tr == tr && "Active".equals(s.status)) return s;
        return null;
    }

    Sub sub(String id) {
        int i = toInt(id, -1);
        for (Sub s : subs) if (s.id == i) return s;
        return null;
    }

    Call call(String id) {
        int i = toInt(id, -1);
        for (Call c : calls) if (c.id == i) return c;
        return null;
    }

    Del del(int call, int tr) {
        for (Del d : dels) if (d.call == call && d.tr == tr) return d;
        return null;
    }

    U live(int id) {
        U u = users.get(id);
        return u == null || u.deleted ? null : u;
    }

    // ---- subscriptions ----

    String subscribe(U me, int aid, String renewal, boolean app, boolean mail, boolean sms, boolean sugg) {
        U a = live(aid);
        if (a == null || !a.analyst || a.suspended || a.hide) return "Analyst not found";
        if (a == me) return "You can't subscribe to yourself";
        if (active(aid, me.id) != null) return "Already subscribed";
        Sub s = new Sub();
        s.from = System.currentTimeMillis();
        if ("Paid".equalsIgnoreCase(a.subType)) {
            if (!a.trial || !"Free".equals(renewal)) return PAY;
            for (Sub o : subs) if (o.an == aid && o.tr == me.id && o.trialSub) return "The trial period with this analyst is already used. " + PAY;
            s.trialSub = true;
            s.to = s.from + a.trialDays * DAY;
        }
        s.id = seq++;
        s.an = aid;
        s.tr = me.id;
        s.renewal = renewal;
        s.app = app;
        s.email = mail;
        s.sms = sms;
        s.sugg = sugg;
        subs.add(s);
        return null;
    }

    JSONObject subJ(Sub s) throws Exception {
        long now = System.currentTimeMillis();
        boolean live = "Active".equals(s.status) && s.to != null;
        return new JSONObject().put("id", s.id).put("analyst_id", s.an).put("analyst_name", users.get(s.an).name)
                .put("status", s.status).put("from_date", d2(s.from))
                .put("days_left", live ? "" + (s.to - now + DAY - 1) / DAY : "-1")
                .put("is_email", s.email).put("is_sms", s.sms).put("is_app", s.app);
    }

    JSONObject subscriberJ(Sub s) throws Exception {
        return new JSONObject().put("id", s.id).put("analyst_id", s.an).put("subscriber_id", s.tr)
                .put("subscriber_name", users.get(s.tr).name).put("subscribed_date", d2(s.from))
                .put("to_date", s.to == null ? "" : d2(s.to)).put("is_active", "Active".equals(s.status))
                .put("is_suggested_by_analyst", s.sugg).put("status", s.status);
    }

    // ---- trade calls ----

    // Copies the fields present in the body (keys with suffix s) into c, then checks them.
    static String fill(Call c, JSONObject b, String s) {
        if (b.has("analyst_suggestion" + s)) c.sugg = b.optString("analyst_suggestion" + s).trim();
        if (b.has("sell_buy_price" + s)) c.price = dec(b, "sell_buy_price" + s);
        if (b.has("target_price" + s)) c.target = dec(b, "target_price" + s);
        if (b.has("stop_loss" + s)) c.stop = dec(b, "stop_loss" + s);
        if (b.has("trailing_stop_percentage" + s)) c.trail = dec(b, "trailing_stop_percentage" + s);
        if (b.has("percentage_of_portfolio_money_to_use" + s)) c.pct = dec(b, "percentage_of_portfolio_money_to_use" + s);
        if (b.has("intraday" + s)) c.intra = b.optBoolean("intraday" + s);
        if (b.has("time_frame" + s)) c.tf = b.optInt("time_frame" + s);
        if (b.has("notes" + s)) c.note = b.optString("notes" + s);
        if (b.has("contract_month" + s)) c.month = b.optInt("contract_month" + s);
        if (b.has("option_type" + s)) c.optType = b.optString("option_type" + s);
        if (b.has("strike_price" + s)) c.strike = dec(b, "strike_price" + s);
        if (c.custom) return null;
        boolean buy = "Buy".equalsIgnoreCase(c.sugg);
        if (!buy && !"Short".equalsIgnoreCase(c.sugg)) return "Suggestion can't be blank";
        if (!pos(c.target)) return "Target price can't be blank";
        if (pos(c.stop) && (buy ? c.stop.compareTo(c.target) > 0 : c.stop.compareTo(c.target) < 0))
            return buy ? "Stop loss must not be above the target price for Buy" : "Stop loss must not be below the target price for Short";
        if (c.inst == 4 && !pos(c.strike)) return "Strike price can't be blank";
        if (c.inst == 4 && !"CE".equals(c.optType) && !"PE".equals(c.optType)) return "Option type must be CE or PE";
        return null;
    }

    JSONObject make(U me, JSONObject b, String s, int inst) {
        if (!me.analyst) return r(false, "Only analysts can make trade calls");
        String stock = b.optString("stock_name" + s).trim(), msg = b.optString("trade_call_message" + s).trim();
        Call c = new Call();
        c.inst = inst;
        if (stock.isEmpty() && !msg.isEmpty()) {
            c.inst = 1;
            c.custom = true;
            c.msg = msg;
        } else if (stock.isEmpty() && ("Buy".equalsIgnoreCase(b.optString("analyst_suggestion" + s)) || "Short".equalsIgnoreCase(b.optString("analyst_suggestion" + s))))
            return r(false, "Stock name can't be blank");
        c.stock = stock;
        String err = fill(c, b, s);
        if (err != null) return r(false, err);
        c.id = seq++;
        c.an = me.id;
        c.created = System.currentTimeMillis();
        calls.add(c);
        for (Sub x : subs)
            if (x.an == me.id && "Active".equals(x.status) && live(x.tr) != null && del(c.id, x.tr) == null) {
                Del d = new Del();
                d.call = c.id;
                d.tr = x.tr;
                dels.add(d);
            }
        return r(true, "Trade call created");
    }

    static BigDecimal profit(Call c) {
        if (!pos(c.entry) || c.exit == null) return null;
        BigDecimal diff = "Short".equalsIgnoreCase(c.sugg) ? c.entry.subtract(c.exit) : c.exit.subtract(c.entry);
        return diff.multiply(BigDecimal.valueOf(100)).divide(c.entry, 2, RoundingMode.HALF_UP);
    }

    JSONObject callJ(Call c, Del d) throws Exception {
        String ot = c.inst == 4 ? c.optType : "";
        JSONObject o = new JSONObject().put("id", c.id).put("created_date", d3(c.created)).put("show_date", d2(c.created))
                .put("stock_name", c.stock).put("analyst_suggestion", c.sugg).put("market_price", posNum(c.price))
                .put("target_price", posNum(c.target)).put("stop_loss", posNum(c.stop)).put("trailing_stop_percentage", posNum(c.trail))
                .put("percentage_of_portfolio", posNum(c.pct)).put("time_frame", c.tf > 0 ? c.tf + " days" : "")
                .put("note", c.note).put("entry_price", num(c.entry)).put("exit_price", num(c.exit))
                .put("exit_time", c.exitTime == 0 ? "" : d3(c.exitTime)).put("last_known_price", num(price(c)))
                .put("profit_percentage", num(profit(c))).put("stoplosshit_reasons", c.reason).put("status", STATUS[c.status])
                .put("custom_message", c.msg).put("strike_price", c.inst == 4 ? num(c.strike) : "").put("status_num", c.status)
                .put("instrument_type", c.inst).put("contract_month", c.month).put("is_custom_message_flag", c.custom)
                .put("intra_day", c.intra);
        if (d == null) return o.put("option_type", ot).put("time_frame_num", c.tf);
        return o.put("options_type", ot).put("analyst_name", users.get(c.an).name).put("is_seen", d.seen)
                .put("sms_sent", false).put("email_sent", false).put("app_notofication_sent", false);
    }

    // The filter parameters count only in a filter session (is_session=yes).
    static boolean matches(Call c, Map<String, String> q) {
        if (!"yes".equals(q.get("is_session"))) return true;
        String st = q.containsKey("status") ? q.get("status") : "", ty = q.containsKey("type_of_call") ? q.get("type_of_call") : "",
                pr = q.containsKey("profitability") ? q.get("profitability") : "", an = q.containsKey("analyst_name") ? q.get("analyst_name") : "";
        BigDecimal p = profit(c);
        return !("Open".equals(st) && c.status > 2) && !("Close".equals(st) && c.status < 3)
                && (ty.isEmpty() || ty.equalsIgnoreCase(c.sugg))
                && !("Profit".equals(pr) && (p == null || p.signum() <= 0)) && !("Loss".equals(pr) && (p == null || p.signum() >= 0))
                && (an.isEmpty() || toInt(an, -1) == c.an);
    }

    // Calls of one instrument type (0 = all) of the current analyst, or delivered to the current trader, newest first.
    List<Call> calls(U me, boolean trader, int inst, Map<String, String> q) {
        List<Call> l = new ArrayList<Call>();
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call c = calls.get(i);
            if ((inst == 0 || c.inst == inst) && (trader ? del(c.id, me.id) != null && live(c.an) != null : c.an == me.id) && matches(c, q))
                l.add(c);
        }
        return l;
    }

    JSONArray page(U me, boolean trader, List<Call> l, Map<String, String> q, boolean paged) throws Exception {
        int off = Math.max(0, toInt(q.containsKey("offset") ? q.get("offset") : "0", 0)), total = l.size();
        int end = paged ? Math.min(off + 20, total) : total;
        if (!paged) off = 0;
        JSONArray a = new JSONArray();
        for (int i = off; i < end; i++) {
            JSONObject o = callJ(l.get(i), trader ? del(l.get(i).id, me.id) : null);
            if (paged) o.put("offset", off).put("end_index", end).put("array_size", total);
            a.put(o);
        }
        return a;
    }

    JSONObject grouped(String key, U me, boolean trader, int inst, Map<String, String> q) throws Exception {
        JSONArray rows = page(me, trader, calls(me, trader, inst, q), q, true);
        JSONObject g = new JSONObject();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.getJSONObject(i);
            String day = d1(call("" + o.getInt("id")).created);
            if (!g.has(day)) g.put(day, new JSONArray());
            g.getJSONArray(day).put(o);
        }
        return r(true, "").put(key, g);
    }

    JSONObject own(U me, String id, int from, int to, String what) {
        Call c = call(id);
        if (c == null || c.an != me.id || c.status != from) return r(false, "The trade call can't be " + what);
        long now = System.currentTimeMillis();
        c.status = to;
        if (to == 2) {
            c.entry = pos(c.price) ? c.price : price(c);
            c.execTime = now;
        }
        return r(true, "Trade call " + what);
    }

    JSONObject pl(U a, int inst) throws Exception {
        List<Call> t = new ArrayList<Call>();
        for (Call c : calls)
            if (c.an == a.id && c.inst == inst && (c.status == 3 || c.status == 4 || c.status == 7) && pos(c.entry) && c.exit != null) t.add(c);
        Collections.sort(t, (x, y) -> Long.compare(x.exitTime, y.exitTime));
        double cap0 = a.capital, cap = cap0, peak = cap0, dd = 0, ddp = 0, win = 0, winp = 0, loss = 0, lossp = 0;
        int w = 0, l = 0, cw = 0, cl = 0, mw = 0, ml = 0;
        long from = Long.MAX_VALUE, to = 0;
        for (Call c : t) {
            double e = c.entry.doubleValue(), x = c.exit.doubleValue(), ret = ("Short".equalsIgnoreCase(c.sugg) ? e - x : x - e) / e;
            double pnl = cap * (pos(c.pct) ? c.pct.doubleValue() : 100) / 100 * ret;
            cap += pnl;
            if (pnl > 0) { w++; cl = 0; mw = Math.max(mw, ++cw); if (pnl > win) { win = pnl; winp = ret * 100; } }
            if (pnl < 0) { l++; cw = 0; ml = Math.max(ml, ++cl); if (pnl < loss) { loss = pnl; lossp = ret * 100; } }
            peak = Math.max(peak, cap);
            if (peak - cap > dd) { dd = peak - cap; ddp = dd / peak * 100; }
            from = Math.min(from, c.execTime > 0 ? c.execTime : c.created);
            to = Math.max(to, c.exitTime);
        }
        double net = cap - cap0, netp = net / cap0 * 100, days = t.isEmpty() ? 1 : Math.max(1, (to - from) / (double) DAY);
        return new JSONObject().put("id", a.id * 10 + inst).put("user_id", a.id).put("report_id", a.id * 10 + inst)
                .put("instrument_type", inst).put("report_status", 1).put("total_num_trades", t.size())
                .put("total_num_profit_trades", w).put("total_num_loss_trades", l).put("max_num_consecutive_win", mw)
                .put("max_num_consecutive_loss", ml).put("report_name", inst == 2 ? "Equity market" : "Futures")
                .put("last_updated", d3(System.currentTimeMillis())).put("formated_report_from", t.isEmpty() ? "" : d2(from))
                .put("formated_report_to", t.isEmpty() ? "" : d2(to)).put("initial_capital", num(cap0)).put("ending_capital", num(cap))
                .put("net_profit", num(net)).put("net_profit_per", num(netp)).put("annual_return_per", num(netp * 365 / days))
                .put("largest_losing_trade", num(loss)).put("largest_losing_trade_per", num(lossp))
                .put("largest_winning_trade", num(win)).put("largest_winning_trade_per", num(winp))
                .put("max_drawdown", num(dd)).put("max_drawdown_per", num(ddp));
    }

    // ---- messages ----

    Object message(U me, int to, String text) {
        U u = live(to);
        if (u == null || u == me) return "Recipient not found";
        if (blocks.contains(to + ">" + me.id)) return "You can't message this user";
        if (blank(text)) return "Message can't be blank";
        Msg m = new Msg();
        m.id = seq++;
        m.from = me.id;
        m.to = to;
        m.text = text;
        m.at = System.currentTimeMillis();
        msgs.add(m);
        return m;
    }

    JSONObject sent(Object m) throws Exception {
        return m instanceof Msg ? r(true, "Message sent").put("id", ((Msg) m).id) : r(false, (String) m);
    }

    JSONObject chat(U me, String other) throws Exception {
        int o = toInt(other, -1);
        JSONArray a = new JSONArray();
        boolean blocked = blocks.contains(o + ">" + me.id);
        for (Msg m : msgs)
            if (m.from == me.id && m.to == o || m.from == o && m.to == me.id) {
                if (m.to == me.id) m.seen = true;
                a.put(new JSONObject().put("id", m.id).put("from_id", m.from).put("to_id", m.to).put("message", m.text)
                        .put("created_at", d4(m.at)).put("is_blocked_user", blocked));
            }
        return r(true, "").put("intra_chat", a);
    }

    JSONObject block(U me, String id, boolean on) {
        U u = live(toInt(id, -1));
        if (u == null || u == me) return r(false, "User not found");
        if (on) blocks.add(me.id + ">" + u.id); else blocks.remove(me.id + ">" + u.id);
        String m = u.name + (on ? " is blocked" : " is unblocked");
        try { return r(true, m).put("message", m); } catch (Exception e) { throw new RuntimeException(e); }
    }

    // ---- routes ----

    void on(String key, H h) { routes.put(key, h); }

    void routes() {
        on("POST user_sessions.json", (q, b, me) -> {
            JSONObject s = b.optJSONObject("user_session");
            U u = s == null ? null : byEmail(s.optString("email"));
            if (u == null || !u.pw.equals(hash(s.optString("password")))) return r(false, "Invalid email or password");
            if (u.suspended) return r(false, "Your account is suspended");
            return session(u, "Logged in");
        });
        on("POST users.json", (q, b, me) -> {
            JSONObject s = b.optJSONObject("user");
            if (s == null) s = new JSONObject();
            String e = s.optString("email").trim(), pw = s.optString("password"), mob = s.optString("mobile_number").trim();
            if (blank(e) || blank(pw) || blank(s.optString("name")) || blank(s.optString("password_confirmation")))
                return r(false, "Please fill in all the fields");
            if (!email(e)) return r(false, "Please enter a valid email");
            if (byEmail(e) != null) return r(false, "Email has already been taken");
            if (!pw.equals(s.optString("password_confirmation"))) return r(false, "Password confirmation doesn't match");
            if (pw.length() < 6) return r(false, "Password is too short (minimum is 6 characters)");
            if (!mob.isEmpty() && mob.length() < 3) return r(false, "Please enter a valid mobile number");
            U u = newUser(e, pw, s.optString("name").trim());
            u.mobile = mob;
            return session(u, "Signed up");
        });
        on("GET user_sessions/log_in_with_email.json", (q, b, me) -> {
            String e = q.get("email");
            if (blank(e) || "null".equals(e) || !email(e)) return r(false, "Your account has no email address");
            U u = byEmail(e);
            if (u == null) {
                byte[] pw = new byte[16];
                rnd.nextBytes(pw);
                u = newUser(e, Base64.getEncoder().encodeToString(pw), q.containsKey("name") ? q.get("name") : "");
                u.mailV = true;
            }
            if (u.suspended) return r(false, "Your account is suspended");
            u.provider = q.containsKey("provider") ? q.get("provider") : "";
            u.stoken = q.containsKey("token") ? q.get("token") : "";
            return session(u, "Logged in");
        });
        on("GET users/store_gcm_code.json", (q, b, me) -> {
            me.gcm = q.containsKey("gcm_code") ? q.get("gcm_code") : "";
            return new JSONObject().put("user_id", me.id);
        });
        on("GET users/analyst_profile.json", (q, b, me) -> r(true, "").put("user_profile", userJ(me)));
        on("POST users/update_analyst_profile.json", (q, b, me) -> {
            JSONObject s = b.optJSONObject("user");
            if (s == null) return r(false, "Nothing to update");
            String type = b.optString("subscription_type", me.subType);
            boolean trial = b.has("trial_period_decision") ? "enable".equals(b.optString("trial_period_decision")) : me.trial;
            int amount = s.optInt("subscription_amount", me.amount), days = s.optInt("trial_period_days", me.trialDays);
            if (me.analyst && "Paid".equalsIgnoreCase(type)) {
                if (amount <= 0) return r(false, "Please enter the subscription amount");
                if (trial && days <= 0) return r(false, "Please enter the trial period days");
            }
            byte[] img = null;
            // The app sends its cached approved path back too: only something else is a new image.
            if (b.has("image_file_name") && !blank(s.optString("profile_photo")) && !s.optString("profile_photo").equals(photo(me))) {
                try { img = Base64.getMimeDecoder().decode(s.optString("profile_photo")); } catch (IllegalArgumentException e) { return r(false, "Invalid image"); }
            }
            profile(me, s);
            if (me.analyst) {
                me.subType = "Paid".equalsIgnoreCase(type) ? "Paid" : "Free";
                me.amount = amount;
                me.trial = trial;
                me.trialDays = days;
            }
            if (img != null) {
                Img i = new Img();
                i.id = seq++;
                i.name = b.optString("image_file_name");
                i.data = img;
                if (me.pend != null) imgs.remove(me.pend.id);
                me.pend = i;
                imgs.put(i.id, i);
                System.out.println("[approval] image " + i.id + " of " + me.email + " pending; approve it by adding its id to " + new File(data, "approved_images.txt"));
            }
            return r(true, "Profile updated");
        });
        on("GET users/delete_profile_image.json", (q, b, me) -> {
            Img i = me.pend != null ? me.pend : me.appr;
            if (i == null) return r(false, "There is no image to delete");
            imgs.remove(i.id);
            if (i == me.pend) me.pend = null; else me.appr = null;
            return r(true, "Image deleted");
        });
        on("POST users/update_mobile_number.json", (q, b, me) -> {
            JSONObject s = b.optJSONObject("user_mobile_number");
            String m = s == null ? "" : s.optString("mobile_number").trim();
            if (m.length() < 3) return r(false, "Please enter a valid mobile number");
            me.mobile = m;
            me.mobV = false;
            me.mobCode = code();
            send("sms " + m, "Traders Market verification code " + me.mobCode);
            return r(true, "Verification code sent to " + m);
        });
        on("GET users/send_mobile_verification_code.json", (q, b, me) -> {
            if (me.mobile.isEmpty()) return r(false, "Please add a mobile number first");
            me.mobCode = code();
            send("sms " + me.mobile, "Traders Market verification code " + me.mobCode);
            return r(true, "Verification code sent to " + me.mobile);
        });
        on("POST users/verify_mobile_number.json", (q, b, me) -> {
            if (me.mobCode == null || !me.mobCode.equals(b.optString("verification_code").trim())) return r(false, "Wrong verification code");
            me.mobV = true;
            me.mobCode = null;
            return r(true, "Mobile number verified");
        });
        on("POST users/update_email_id.json", (q, b, me) -> {
            String e = b.optString("email").trim();
            if (!email(e)) return r(false, "Please enter a valid email");
            U o = byEmail(e);
            if (o != null && o != me) return r(false, "Email has already been taken");
            me.email = e;
            me.mailV = false;
            me.mailCode = code();
            send("mail " + e, "Traders Market e-mail verification code " + me.mailCode);
            return r(true, "Verification code sent to " + e);
        });
        on("GET users/send_email_verification_code.json", (q, b, me) -> {
            me.mailCode = code();
            send("mail " + me.email, "Traders Market e-mail verification code " + me.mailCode);
            return r(true, "Verification code sent to " + me.email);
        });
        on("GET users/verify_email.json", (q, b, me) -> {
            if (me.mailCode == null || !me.mailCode.equals(q.get("verification_code"))) return r(false, "Wrong verification code");
            me.mailV = true;
            me.mailCode = null;
            return r(true, "Email verified");
        });
        on("POST users/update_password.json", (q, b, me) -> {
            String pw = b.optString("password");
            if (!me.pw.equals(hash(b.optString("current_password")))) return r(false, "Current password is wrong");
            if (pw.length() < 6) return r(false, "Password is too short (minimum is 6 characters)");
            if (!pw.equals(b.optString("password_confirmation"))) return r(false, "Password confirmation doesn't match");
            me.pw = hash(pw);
            return r(true, "Password changed");
        });
        on("POST users/delete_trader_or_analyst_account.json", (q, b, me) -> {
            JSONObject s = b.optJSONObject("deleted_accounts_details");
            me.deleted = true;
            me.delComment = s == null ? "" : s.optString("comment");
            for (Sub x : subs)
                if ((x.an == me.id || x.tr == me.id) && "Active".equals(x.status)) {
                    x.status = "Cancelled";
                    x.to = System.currentTimeMillis();
                }
            tokens.values().removeAll(Collections.singleton(me.id));
            return r(true, "Your account is deleted").put("is_account_delete", true);
        });
        on("GET users/make_me_visible.json", (q, b, me) -> { me.hide = false; return r(true, "Your profile is visible").put("is_hidden", false); });
        on("GET users/make_me_invisible.json", (q, b, me) -> { me.hide = true; return r(true, "Your profile is hidden").put("is_hidden", true); });
        on("GET users/analysts.json", (q, b, me) -> {
            List<U> l = new ArrayList<U>();
            for (U u : users.values()) if (u.analyst && !u.deleted && !u.suspended && (!u.hide || u == me)) l.add(u);
            Collections.sort(l, (x, y) -> x.name.compareToIgnoreCase(y.name));
            JSONArray a = new JSONArray();
            for (U u : l) a.put(analystJ(u));
            return r(true, "").put("analysts", a);
        });
        on("GET users/get_selected_analyst.json", (q, b, me) -> {
            U u = live(toInt(q.get("analyst_id"), -1));
            return r(u != null && u.analyst, "").put("analysts", u != null && u.analyst ? analystJ(u) : JSONObject.NULL);
        });
        on("GET users/get_subscribed_analysts.json", (q, b, me) -> {
            JSONArray a = new JSONArray();
            Set<Integer> ids = new HashSet<Integer>();
            Set<String> names = new HashSet<String>();
            for (Sub s : subs) {
                U u = live(s.an);
                if (s.tr == me.id && u != null && ids.add(u.id))
                    a.put(new JSONObject().put("id", u.id).put("name", names.add(u.name) ? u.name : u.name + " (" + u.id + ")"));
            }
            return r(true, "").put("analysts", a);
        });
        on("GET users/profit_loss_reports.json", (q, b, me) -> {
            U u = live(toInt(q.get("analyst_id"), -1));
            JSONArray a = new JSONArray();
            JSONObject eq = u != null && u.analyst && u.pl ? pl(u, 2) : null, fu = eq == null ? null : pl(u, 3);
            // There is a report once the analyst has a finished trade in either segment.
            if (eq != null && eq.getInt("total_num_trades") + fu.getInt("total_num_trades") > 0) a.put(eq).put(fu);
            return r(true, "").put("profit_loss_report", a);
        });
        on("GET user_subscriptions/subscribe_analyst_free.json", (q, b, me) -> {
            String err = subscribe(me, toInt(q.get("analyst_id"), -1), q.get("renewal_type"), "true".equals(q.get("is_app")),
                    "true".equals(q.get("is_email")), "true".equals(q.get("is_sms")), false);
            return r(err == null, err == null ? "Subscription created" : err);
        });
        on("GET user_subscriptions/my_subscriptions.json", (q, b, me) -> {
            JSONArray a = new JSONArray();
            for (int i = subs.size() - 1; i >= 0; i--)
                if (subs.get(i).tr == me.id && live(subs.get(i).an) != null) a.put(subJ(subs.get(i)));
            return r(true, "").put("my_subscriptions", a);
        });
        on("GET user_subscriptions/cancel_subscription.json", (q, b, me) -> {
            Sub s = sub(q.get("user_subscription_id"));
            if (s == null || (s.tr != me.id && s.an != me.id) || !"Active".equals(s.status))
                return new JSONObject().put("status", "failure").put("error_message", "The subscription can't be cancelled");
            s.status = "Cancelled";
            s.to = System.currentTimeMillis();
            return new JSONObject().put("status", "success").put("error_message", "Subscription cancelled");
        });
        on("GET user_subscriptions/update_alert_types.json", (q, b, me) -> {
            Sub s = sub(q.get("user_subscription_id"));
            if (s == null || s.tr != me.id || !"Active".equals(s.status)) return r(false, "Subscription not found");
            s.email = "true".equals(q.get("is_email"));
            s.sms = "true".equals(q.get("is_sms"));
            return r(true, "Alerts updated");
        });
        on("GET user_subscriptions/see_other_subscribers.json", (q, b, me) -> {
            int an = toInt(q.get("analyst_id"), -1);
            if (active(an, me.id) == null) return r(false, "You are not subscribed to this analyst");
            JSONArray a = new JSONArray();
            for (Sub s : subs) {
                U u = live(s.tr);
                if (s.an == an && "Active".equals(s.status) && u != null && u != me && !u.hide)
                    a.put(analystJ(u).put("subscribed_since", d4(s.from)));
            }
            return r(true, "").put("other_subscribers", a);
        });
        on("GET user_subscriptions/my_subscribers.json", (q, b, me) -> {
            JSONArray a = new JSONArray(), i = new JSONArray();
            if (me.analyst) {
                for (Sub s : subs) if (s.an == me.id && live(s.tr) != null) a.put(subscriberJ(s));
                for (Inv v : invs)
                    if (v.an == me.id)
                        i.put(new JSONObject().put("name", v.name).put("email", v.email).put("status", v.subscribed ? "Subscribed" : "Invited"));
            }
            return r(true, "").put("user_subscriptions", a).put("invitations", i);
        });
        on("POST user_subscriptions/send_invitation_to_trader.json", (q, b, me) -> {
            JSONObject s = b.optJSONObject("analyst_invite_traders");
            if (!me.analyst) return r(false, "Only analysts can invite traders");
            if (s == null || !email(s.optString("email").trim())) return r(false, "Please enter a valid email");
            U u = byEmail(s.optString("email"));
            if (u != null && active(me.id, u.id) != null) return r(false, "This trader is already subscribed to you");
            Inv v = new Inv();
            v.id = seq++;
            v.an = me.id;
            v.name = s.optString("name");
            v.email = s.optString("email").trim();
            v.comments = s.optString("comments");
            v.created = System.currentTimeMillis();
            invs.add(v);
            send("mail " + v.email, me.name + " invites you to subscribe on Traders Market. " + v.comments);
            return r(true, "Invitation sent");
        });
        on("GET user_subscriptions/invitations.json", (q, b, me) -> {
            JSONArray a = new JSONArray();
            for (int i = invs.size() - 1; i >= 0; i--) {
                Inv v = invs.get(i);
                if (v.email.equalsIgnoreCase(me.email) && live(v.an) != null)
                    a.put(new JSONObject().put("id", v.id).put("analyst_id", v.an).put("analyst_name", users.get(v.an).name)
                            .put("created_date", d2(v.created)).put("comments", v.comments).put("is_subscribed", v.subscribed));
            }
            return r(true, "").put("my_invitatons", a);
        });
        on("GET user_subscriptions/create_subscription_from_invitation_app.json", (q, b, me) -> {
            int an = toInt(q.get("analyst_id"), -1), id = toInt(q.get("invitation_id"), -1);
            for (Inv v : invs)
                if (v.id == id && v.an == an && v.email.equalsIgnoreCase(me.email)) {
                    U a = users.get(an);
                    String err = subscribe(me, an, "Paid".equalsIgnoreCase(a.subType) ? "Free" : "RenewAlways", true, false, false, true);
                    if (err != null) return r(false, err);
                    v.subscribed = true;
                    return r(true, "Subscribed to " + a.name);
                }
            return r(false, "Invitation not found");
        });
        on("POST user_subscriptions/make_trader_call.json", (q, b, me) -> make(me, b, "", 2));
        on("POST user_subscriptions/make_trader_call_with_series.json", (q, b, me) -> make(me, b, "_f", 3));
        on("POST user_subscriptions/make_trader_call_options.json", (q, b, me) -> make(me, b, "_o", 4));
        on("POST user_subscriptions/make_trader_call_custom.json", (q, b, me) -> make(me, b, "", 2));
        on("POST user_subscriptions/edit_trader_call_as.json", (q, b, me) -> {
            Call c = call(b.has("id") ? b.optString("id") : "");
            if (c == null || c.an != me.id || c.status > 2) return r(false, "The trade call can't be edited");
            Call t = c.copy();
            String err = fill(t, b, "");
            if (err != null) return r(false, err);
            calls.set(calls.indexOf(c), t);
            return r(true, "Trade call updated");
        });
        on("GET user_subscriptions/mark_trade_call_as_expired.json", (q, b, me) -> own(me, q.get("trade_call_id"), 1, 5, "cancelled"));
        on("GET user_subscriptions/mark_trade_call_as_executed.json", (q, b, me) -> own(me, q.get("trade_call_id"), 1, 2, "executed"));
        on("GET user_subscriptions/close_trader_call.json", (q, b, me) -> {
            JSONObject o = own(me, q.get("id"), 2, 7, "closed");
            Call c = call(q.get("id"));
            if (o.getBoolean("status")) {
                c.note = q.containsKey("note") ? q.get("note") : "";
                c.exitTime = System.currentTimeMillis();
                c.exit = price(c);
            }
            return o;
        });
        on("GET user_subscriptions/my_dates.json", (q, b, me) -> grouped("trader_calls", me, false, 2, q));
        on("GET user_subscriptions/my_dates_series.json", (q, b, me) -> grouped("trader_calls", me, false, "options".equals(q.get("type")) ? 4 : 3, q));
        on("GET user_subscriptions/my_dates_custom.json", (q, b, me) -> grouped("trader_calls", me, false, 1, q));
        on("GET user_subscriptions/analyst_trade_calls_summary.json", (q, b, me) ->
                r(true, "").put("trader_calls", page(me, false, calls(me, false, 0, q), q, q.containsKey("offset"))));
        on("GET user_subscriptions/get_related_stock_details.json", (q, b, me) -> {
            String t = (q.containsKey("stock_name") ? q.get("stock_name") : "").toLowerCase(Locale.ENGLISH);
            JSONArray a = new JSONArray();
            for (String[] s : stocks)
                if (a.length() < 50 && (s[1].toLowerCase(Locale.ENGLISH).contains(t) || s[2].toLowerCase(Locale.ENGLISH).contains(t)))
                    a.put(s[2] + "(" + s[1] + ")");
            return r(true, "").put("company_details", a);
        });
        on("GET user_subscriptions/trader_trade_calls.json", (q, b, me) -> grouped("received_calls", me, true, 2, q));
        on("GET user_subscriptions/trader_trade_calls_with_series.json", (q, b, me) -> grouped("received_calls", me, true, "options".equals(q.get("type")) ? 4 : 3, q));
        on("GET user_subscriptions/trader_trade_calls_custom.json", (q, b, me) -> grouped("received_calls", me, true, 1, q));
        on("GET user_subscriptions/trader_trade_calls_summary.json", (q, b, me) ->
                r(true, "").put("received_calls", page(me, true, calls(me, true, 0, q), q, q.containsKey("offset"))));
        on("GET user_subscriptions/detailed_trader_call_trader.json", (q, b, me) -> {
            Del d = del(toInt(q.get("id"), -1), me.id);
            if (d == null) return r(false, "Sorry Trade call is not present.");
            d.seen = true;
            return r(true, "");
        });
        on("GET user_subscriptions/mark_all_calls_as_read.json", (q, b, me) -> {
            for (Del d : dels) if (d.tr == me.id) d.seen = true;
            return r(true, "All calls marked as read");
        });
        on("POST user_subscriptions/send_message.json", (q, b, me) -> sent(message(me, b.optInt("to_id", -1), b.optString("message"))));
        on("GET chat_rooms/send_message.json", (q, b, me) -> sent(message(me, toInt(q.get("to_id"), -1), q.get("message"))));
        on("POST user_subscriptions/send_message_to_all_active_subscribers.json", (q, b, me) -> {
            if (!me.analyst) return r(false, "Only analysts can message their subscribers");
            if (blank(b.optString("message"))) return r(false, "Message can't be blank");
            Set<Integer> done = new HashSet<Integer>();
            for (Sub s : subs)
                if (s.an == me.id && "Active".equals(s.status) && !done.contains(s.tr) && message(me, s.tr, b.optString("message")) instanceof Msg)
                    done.add(s.tr);
            return done.isEmpty() ? r(false, "You have no active subscribers") : r(true, "Message sent to " + done.size() + " subscribers");
        });
        on("GET user_subscriptions/messages.json", (q, b, me) -> chat(me, q.get("user_id")));
        on("GET chat_rooms/messages.json", (q, b, me) -> chat(me, q.get("user_id")));
        on("GET user_subscriptions/all_messages.json", (q, b, me) -> {
            List<Integer> order = new ArrayList<Integer>();
            Map<Integer, Integer> unseen = new HashMap<Integer, Integer>();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                Msg m = msgs.get(i);
                if (m.from != me.id && m.to != me.id) continue;
                int o = m.from == me.id ? m.to : m.from;
                if (live(o) == null) continue;
                if (!order.contains(o)) order.add(o);
                Integer n = unseen.get(o);
                unseen.put(o, (n == null ? 0 : n) + (m.to == me.id && !m.seen ? 1 : 0));
            }
            JSONArray a = new JSONArray();
            for (int o : order)
                a.put(new JSONObject().put("name", users.get(o).name).put("user_id", o).put("message_count", unseen.get(o))
                        .put("is_blocked", blocks.contains(me.id + ">" + o)));
            return r(true, "").put("messages", a);
        });
        on("GET user_subscriptions/block_sender_for_analyst.json", (q, b, me) -> block(me, q.get("user_id"), true));
        on("GET user_subscriptions/unblock_sender_for_analyst.json", (q, b, me) -> block(me, q.get("user_id"), false));
        on("GET user_subscriptions/get_message_count.json", (q, b, me) -> {
            int n = 0;
            for (Msg m : msgs) if (m.to == me.id && !m.seen && live(m.from) != null) n++;
            return r(true, "").put("message_count", n);
        });
        on("GET user_subscriptions/analyst_pdf_reports_show.json", (q, b, me) -> r(true, "").put("pdf_trader_calls", pdfList(me, false)));
        on("GET user_subscriptions/market_news_to_trader.json", (q, b, me) -> r(true, "").put("market_news_are", pdfList(me, true)));
        on("GET stock_details.json", (q, b, me) -> {
            JSONArray a = new JSONArray();
            for (String[] s : stocks)
                a.put(new JSONObject().put("id", toInt(s[0], 0)).put("symbol", s[1]).put("company_name", s[2]).put("series", s[3])
                        .put("instrument_type", toInt(s[4], 0)));
            return r(true, "").put("stock_details", a);
        });
    }

    // PDF reports of the current analyst, or (news) of the analysts the current user has an Active subscription to.
    JSONArray pdfList(U me, boolean news) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : pdfs) {
            U a = byEmail(o.optString("analyst"));
            if (a != null && (news ? active(a.id, me.id) != null : a == me)) l.add(o);
        }
        Collections.sort(l, (x, y) -> x.optString("date").equals(y.optString("date")) ? y.optInt("id") - x.optInt("id")
                : y.optString("date").compareTo(x.optString("date")));
        JSONArray a = new JSONArray();
        for (JSONObject o : l) {
            JSONObject j = new JSONObject().put("id", o.optInt("id")).put("title", o.optString("title"))
                    .put("description", o.optString("description")).put("path", pdfPath(o))
                    .put("date", d2(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(o.optString("date")).getTime()));
            a.put(news ? j.put("analyst", byEmail(o.optString("analyst")).name) : j);
        }
        return a;
    }
}
