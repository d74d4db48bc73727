/*
 * Stand-in for the club's HTTP server (the ClubAPI / PickingAPI / GeneralAPI hosts the app calls),
 * which is not to be had here. A small working replacement: one JDK HttpServer on 127.0.0.1 that
 * routes on the last path segment alone (the same path on any host is one endpoint), keeps members,
 * sessions, balances, ledgers, tickets, treasure-hunt state etc. in memory, and answers every call
 * with HTTP 200 and a Result {ReturnValue, ReturnValueMessage} envelope plus the fields the app reads.
 * Reference data comes from seed.json beside this file (read from the classpath).
 * Besides the API it serves generated images under /static/, a fake bank gateway under /gateway/
 * (fetching a gateway URL settles that pending payment) and an update/invite page under /download.
 * SMS the club would send (new member password, one-time login code) go to an outbox (smsOutbox()).
 */
package clubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

import clubserver.Model.BankCard;
import clubserver.Model.CoinTx;
import clubserver.Model.Entry;
import clubserver.Model.Member;
import clubserver.Model.Msg;
import clubserver.Model.Pending;
import clubserver.Model.Session;
import clubserver.Model.Ticket;
import clubserver.Model.TravelRequest;
import clubserver.Model.Win;
import okio.Buffer;

public class ClubServer {
    static final String GREEN = "67,160,71", RED = "229,57,53", ORANGE = "251,140,0", BLUE = "30,136,229", GREY = "117,117,117";
    static final ZoneId ZONE = ZoneId.of("Asia/Tehran");

    /** An SMS the club would have sent to a member's phone. */
    public static final class Sms {
        public final String mobile, text;

        Sms(String mobile, String text) {
            this.mobile = mobile;
            this.text = text;
        }

        @Override
        public String toString() {
            return mobile + ": " + text;
        }
    }

    /** One endpoint: computes the answer for a request. */
    interface Api {
        Map<String, Object> call(Req r);
    }

    /** A refusal with a ReturnValue code and a message for the user. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A parsed request: JSON body, JSON Authorization header and (for token calls) the member. */
    static final class Req {
        final Map<String, Object> body, auth;
        Member member;

        Req(Map<String, Object> body, Map<String, Object> auth) {
            this.body = body;
            this.auth = auth;
        }

        boolean has(String key) {
            return body.get(key) != null;
        }

        String s(String key) {
            return str(body.get(key));
        }

        long l(String key, long def) {
            return lng(body.get(key), def);
        }

        boolean b(String key) {
            Object v = body.get(key);
            return v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(str(v).trim());
        }
    }

    final Map<String, Object> seed;
    /** Game outcomes (treasure wins, daily chance); tokens, passwords and codes use {@link #secure}. */
    final Random random = new Random(11011);
    private final SecureRandom secure = new SecureRandom();
    final List<Member> members = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Entry> ledger = new ArrayList<>();
    final List<CoinTx> coinTxs = new ArrayList<>();
    final List<BankCard> bankCards = new ArrayList<>();
    final Map<String, Pending> pending = new LinkedHashMap<>();
    final List<Ticket> tickets = new ArrayList<>();
    final List<Win> wins = new ArrayList<>();
    final List<TravelRequest> travelRequests = new ArrayList<>();
    final List<Sms> outbox = new ArrayList<>();
    long nextId = 5000, nextCustomerId = 100001;
    long sessionMillis = 24 * 3600 * 1000L;
    String latestVersion, minimumVersion;

    private final Map<String, Api> routes = new HashMap<>();
    private final Set<String> open = Set.of("CheckApplicationVersion", "GetTrainingSlider", "GetInitialize",
            "GetRules", "SetNewMember", "GetPassword", "Login");
    private final JsonAdapter<Object> writer = new Moshi.Builder().build().adapter(Object.class);
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;
    private String publicBase;

    public ClubServer() {
        try (InputStream in = ClubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("clubserver/seed.json not on the classpath");
            seed = map(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        latestVersion = str(map(seed.get("Version")).get("Latest"));
        minimumVersion = str(map(seed.get("Version")).get("Minimum"));
        for (Map<String, Object> s : list(seed.get("Members"))) {
            Member m = newMember(str(s.get("NationalCode")), str(s.get("Mobile")), str(s.get("Password")));
            m.firstName = str(s.get("FirstName"));
            m.lastName = str(s.get("LastName"));
            m.birthDate = str(s.get("BirthDate"));
            m.male = Boolean.TRUE.equals(s.get("Male"));
            m.profileComplete = !m.firstName.isEmpty();
            book(m, true, lng(s.get("Wallet"), 0), money(), "موجودی اولیه");
            if (lng(s.get("Points"), 0) > 0) book(m, true, lng(s.get("Points"), 0), POINT, "امتیاز اولیه");
            if (lng(s.get("Keys"), 0) > 0) coins(m, true, lng(s.get("Keys"), 0), "کلید هدیه عضویت");
        }
        new AccountApi(this).register(routes);
        new PaymentApi(this).register(routes);
        new PickingApi(this).register(routes);
        new ContentApi(this).register(routes);
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public synchronized ClubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL of this server; image, gateway and update URLs in answers start with it. */
    public synchronized String baseUrl() {
        return publicBase != null ? publicBase : "http://127.0.0.1:" + (http == null ? 8085 : port());
    }

    /** Sets the base URL put into answers (e.g. http://10.0.2.2:8085 for an emulator). */
    public synchronized void setBaseUrl(String url) {
        publicBase = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        ClubServer server = new ClubServer().start(port);
        if (args.length > 1) server.setBaseUrl(args[1]);
        System.out.println("Club stand-in server at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ test/run hooks

    /** SMS "sent" so far (oldest first). */
    public synchronized List<Sms> smsOutbox() {
        return new ArrayList<>(outbox);
    }

    /** Adds a staff reply to a ticket (as the support desk would); returns its ChildTicketID. */
    public synchronized long addStaffReply(long ticketId, String text) {
        Ticket t = tickets.stream().filter(x -> x.id == ticketId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no ticket " + ticketId));
        Msg msg = new Msg();
        msg.id = ++nextId;
        msg.staff = true;
        msg.userName = "پشتیبانی";
        msg.content = text;
        msg.dateTime = today() + " " + time();
        t.messages.add(msg);
        t.status = 2;
        t.lastDateTime = msg.dateTime;
        return msg.id;
    }

    /** Gateway URLs of payments still waiting for the bank. */
    public synchronized List<String> pendingGatewayUrls() {
        List<String> urls = new ArrayList<>();
        for (Pending p : pending.values()) if (p.status.equals("PENDING")) urls.add(gatewayUrl(p.token));
        return urls;
    }

    /** Pays (or with cancel=true cancels) the pending payment behind a gateway URL or token; GET of the URL does the same (?cancel cancels). */
    public synchronized String payGateway(String urlOrToken, boolean cancel) {
        Pending p = pending.get(urlOrToken.substring(urlOrToken.lastIndexOf('/') + 1));
        if (p == null) return "پرداخت یافت نشد.";
        if (!p.status.equals("PENDING")) return "این پرداخت قبلاً " + (p.status.equals("PAID") ? "انجام" : "لغو") + " شده است.";
        if (cancel) {
            p.status = "CANCELLED";
            return "پرداخت لغو شد.";
        }
        Member m = byId(p.customerId);
        p.status = "PAID";
        book(m, true, p.amount, money(), "شارژ از " + terminalName(p.terminalId));
        String done = "پرداخت " + p.amount + " " + money() + " انجام شد. کد پیگیری: " + p.token;
        if (p.then == null) return done;
        try {
            return done + " — " + p.then.apply(m);
        } catch (Fail f) {
            return done + "؛ مبلغ به کیف پول واریز شد. " + f.getMessage();
        }
    }

    /**
     * Signs up a member with a complete profile; with a referrer code other than 0 the member names
     * that code through SetIntroducing. Returns the new member's customer code.
     */
    public synchronized long addMember(String firstName, String lastName, long referrerCode) {
        Member m = newMember(String.format("%010d", nextCustomerId), String.format("09%09d", nextCustomerId), token(8));
        m.firstName = firstName;
        m.lastName = lastName;
        m.profileComplete = true;
        if (referrerCode != 0)
            call("SetIntroducing", "{\"IntroducingCode\": " + referrerCode + "}", "{\"Token\": \"" + newSession(m) + "\"}");
        return m.customerId;
    }

    /** Makes every issued token expired (the app then gets 4000). */
    public synchronized void expireSessions() {
        sessions.values().forEach(s -> s.expiresAt = 0);
    }

    /** Version policy of CheckApplicationVersion: below minimum = forced, below latest = optional update. */
    public synchronized void setVersionPolicy(String latest, String minimum) {
        latestVersion = latest;
        minimumVersion = minimum;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                byte[] png;
                synchronized (this) {
                    png = image(path.substring(8));
                }
                if (png == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
                return;
            }
            if (path.startsWith("/gateway/") || path.startsWith("/download")) {
                String text = path.startsWith("/download")
                        ? "آخرین نسخه برنامه: " + latestVersion
                        : payGateway(path, "cancel".equals(ex.getRequestURI().getQuery()));
                String html = "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + clubName()
                        + "</title></head><body><h3>" + clubName() + "</h3><p>" + text + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> out;
            synchronized (this) {
                out = call(name, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
            if (out == null) send(ex, 404, "text/plain", ("no method " + name).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", writer.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Runs endpoint {@code name}; null when there is no such endpoint. */
    Map<String, Object> call(String name, String body, String authorization) {
        Api api = routes.get(name);
        if (api == null) return null;
        Map<String, Object> b, a;
        try {
            b = map(parse(body));
        } catch (IOException | RuntimeException e) {
            return res(1, "درخواست نامعتبر است.");
        }
        try {
            a = authorization == null ? new HashMap<>() : map(parse(authorization));
        } catch (IOException | RuntimeException e) {
            a = new HashMap<>();
        }
        Req r = new Req(b, a);
        try {
            if (!open.contains(name)) r.member = session(r);
            return api.call(r);
        } catch (Fail f) {
            Map<String, Object> out = res(f.code, f.getMessage());
            if (name.equals("GetBarcodeList")) out.put("Barcode", obj("GiftNo", 0L));
            return out;
        }
    }

    private Member session(Req r) {
        Session s = sessions.get(str(r.auth.get("Token")));
        if (s == null) throw new Fail(3000, "نشست شما معتبر نیست؛ لطفاً دوباره وارد شوید.");
        if (s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(s.token);
            throw new Fail(4000, "زمان نشست شما به پایان رسیده است؛ لطفاً دوباره وارد شوید.");
        }
        return byId(s.customerId);
    }

    String newSession(Member m) {
        Session s = new Session();
        s.token = token(32);
        s.customerId = m.customerId;
        s.expiresAt = System.currentTimeMillis() + sessionMillis;
        sessions.put(s.token, s);
        return s.token;
    }

    // ------------------------------------------------------------------ envelope and JSON

    static Map<String, Object> res(int code, String message, Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Result", obj("ReturnValue", code, "ReturnValueMessage", message));
        out.putAll(obj(kv));
        return out;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        return res(0, message, kv);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Lenient JSON read (raw line breaks in strings allowed); numbers become Long, Double or (too long) String. */
    static Object parse(String text) throws IOException {
        JsonReader r = JsonReader.of(new Buffer().writeUtf8(text));
        r.setLenient(true);
        return read(r);
    }

    private static Object read(JsonReader r) throws IOException {
        switch (r.peek()) {
            case BEGIN_OBJECT:
                Map<String, Object> m = new LinkedHashMap<>();
                r.beginObject();
                while (r.hasNext()) m.put(r.nextName(), read(r));
                r.endObject();
                return m;
            case BEGIN_ARRAY:
                List<Object> l = new ArrayList<>();
                r.beginArray();
                while (r.hasNext()) l.add(read(r));
                r.endArray();
                return l;
            case NUMBER:
                String n = r.nextString();
                try {
                    return Long.parseLong(n);
                } catch (NumberFormatException e) {
                    return n.matches(".*[.eE].*") ? (Object) Double.parseDouble(n) : n;
                }
            case BOOLEAN:
                return r.nextBoolean();
            case NULL:
                return r.nextNull();
            default:
                return r.nextString();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new IllegalArgumentException("not a JSON object");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o % 1 == 0 ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static long lng(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return (long) Double.parseDouble(digits(str(o)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : lng(o, 0);
    }

    /** Persian/Arabic digits to ASCII. */
    static String digits(String s) {
        StringBuilder b = new StringBuilder(s);
        for (int i = 0; i < b.length(); i++) {
            char c = b.charAt(i);
            if (c >= '۰' && c <= '۹') b.setCharAt(i, (char) ('0' + c - '۰'));
            if (c >= '٠' && c <= '٩') b.setCharAt(i, (char) ('0' + c - '٠'));
        }
        return b.toString();
    }

    /** The element of a seed list whose {@code key} equals {@code id}, or null. */
    static Map<String, Object> find(List<Map<String, Object>> items, String key, long id) {
        for (Map<String, Object> m : items) if (lng(m.get(key), Long.MIN_VALUE) == id) return m;
        return null;
    }

    /** Copy of a seed record with only the given keys. */
    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, m.get(k) == null ? "" : m.get(k));
        return out;
    }

    /** A list answer whose first item is the "not chosen" placeholder the app's spinners expect (id -1). */
    static List<Object> withPlaceholder(List<?> items, Object... placeholder) {
        List<Object> out = new ArrayList<>();
        out.add(obj(placeholder));
        out.addAll(items);
        return out;
    }

    // ------------------------------------------------------------------ seed and state helpers

    Map<String, Object> seedMap(String key) {
        return map(seed.get(key));
    }

    List<Map<String, Object>> seedList(String key) {
        return list(seed.get(key));
    }

    Map<String, Object> club() {
        return seedMap("Club");
    }

    String clubName() {
        return str(club().get("CompanyName"));
    }

    String money() {
        return str(club().get("UnitType"));
    }

    static final String POINT = "امتیاز";

    Member byId(long customerId) {
        for (Member m : members) if (m.customerId == customerId) return m;
        return null;
    }

    Member byUserName(String userName) {
        String u = digits(userName).trim();
        for (Member m : members) if (m.nationalCode.equals(u) || m.mobile.equals(u)) return m;
        return null;
    }

    Member newMember(String nationalCode, String mobile, String password) {
        Member m = new Member();
        m.customerId = nextCustomerId++;
        m.nationalCode = nationalCode;
        m.mobile = mobile;
        m.password = password;
        m.regDate = today();
        m.cardNo = String.format("6362%012d", m.customerId);
        members.add(m);
        return m;
    }

    void sms(String mobile, String text) {
        outbox.add(new Sms(mobile, text));
    }

    /** Changes a balance (club money unit = wallet, POINT = points) and writes the statement row. */
    Entry book(Member m, boolean credit, long amount, String unit, String typeName) {
        long delta = credit ? amount : -amount;
        Entry e = new Entry();
        e.customerId = m.customerId;
        e.date = today();
        e.time = time();
        e.unit = unit;
        e.credit = credit;
        e.amount = amount;
        e.typeName = typeName;
        e.remainAfter = unit.equals(POINT) ? (m.points += delta) : (m.wallet += delta);
        ledger.add(e);
        return e;
    }

    /** Changes a member's treasure keys and writes the key transaction. */
    void coins(Member m, boolean credit, long amount, String title) {
        m.keys += credit ? amount : -amount;
        CoinTx t = new CoinTx();
        t.customerId = m.customerId;
        t.date = today();
        t.time = time();
        t.title = title;
        t.credit = credit;
        t.amount = amount;
        coinTxs.add(t);
    }

    /** Debits the wallet for a purchase, or refuses when the balance is too low. */
    Entry pay(Member m, long amount, String typeName) {
        if (amount <= 0) throw new Fail(1, "مبلغ نامعتبر است.");
        if (m.wallet < amount) throw new Fail(1, "موجودی کیف پول کافی نیست.");
        return book(m, false, amount, money(), typeName);
    }

    List<Map<String, Object>> terminals() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : seedList("Terminals")) out.add(pick(t, "TerminalID", "TerminalName", "MinCharge", "MaxCharge"));
        return out;
    }

    String terminalName(long id) {
        Map<String, Object> t = find(seedList("Terminals"), "TerminalID", id);
        return t == null ? "" : str(t.get("TerminalName"));
    }

    /** Creates a pending bank payment (the terminal's limits apply) and returns its gateway answer fields. */
    Object[] gateway(Member m, long amount, long terminalId, String title, Function<Member, String> then) {
        Map<String, Object> t = find(seedList("Terminals"), "TerminalID", terminalId);
        if (t == null) throw new Fail(1, "درگاه پرداخت انتخاب نشده است.");
        if (amount < lng(t.get("MinCharge"), 0) || amount > lng(t.get("MaxCharge"), Long.MAX_VALUE))
            throw new Fail(1, "مبلغ باید بین " + t.get("MinCharge") + " و " + t.get("MaxCharge") + " " + money() + " باشد.");
        Pending p = new Pending();
        p.token = token(20);
        p.customerId = m.customerId;
        p.amount = amount;
        p.terminalId = terminalId;
        p.title = title;
        p.then = then;
        pending.put(p.token, p);
        return new Object[]{"PaymentTransactionToken", obj("URLRouter", gatewayUrl(p.token), "Token", p.token)};
    }

    /** Pays from the wallet (PaymentType 1: the purchase runs now) or through the bank gateway (2: it runs once paid there). */
    Map<String, Object> buy(Req r, long amount, String title, Function<Member, String> purchase) {
        long type = r.l("PaymentType", 1);
        if (type == 2) return ok("به درگاه پرداخت منتقل می‌شوید.", gateway(r.member, amount, r.l("TerminalID", -1), title, purchase));
        if (type != 1) throw new Fail(1, "روش پرداخت نامعتبر است.");
        if (r.member.wallet < amount) throw new Fail(1, "موجودی کیف پول کافی نیست.");
        return ok(purchase.apply(r.member));
    }

    String gatewayUrl(String token) {
        return baseUrl() + "/gateway/" + token;
    }

    String code() {
        return String.format("%05d", secure.nextInt(100000));
    }

    String token(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(secure.nextInt(chars.length())));
        return b.toString();
    }

    // ------------------------------------------------------------------ dates (Persian calendar)

    static String today() {
        return jalali(LocalDate.now(ZONE));
    }

    static String time() {
        LocalDateTime t = LocalDateTime.now(ZONE);
        return String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond());
    }

    /** Gregorian date as Jalali "yyyy/mm/dd". */
    static String jalali(LocalDate d) {
        int gy = d.getYear(), gm = d.getMonthValue(), gd = d.getDayOfMonth();
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }

    /** A Persian date from the app ("yyyy/mm/dd", any digits) in comparable form, or null if malformed. */
    static String date(String s) {
        String d = digits(s).trim();
        return d.matches("\\d{4}/\\d{2}/\\d{2}") ? d : null;
    }

    // ------------------------------------------------------------------ images

    String imageUrl(String kind, Object id) {
        return baseUrl() + "/static/" + kind + "/" + str(id) + ".png";
    }

    /** PNG for /static/kind/id.png: slides, home slider, shop logos, treasure places, member QR codes. */
    private byte[] image(String name) {
        String[] p = name.replace(".png", "").split("/");
        if (p.length != 2) return null;
        long id = lng(p[1], Long.MIN_VALUE);
        Map<String, Object> item = null;
        switch (p[0]) {
            case "slide":
                List<Map<String, Object>> slides = seedList("TrainingSlider");
                item = id >= 0 && id < slides.size() ? slides.get((int) id) : null;
                break;
            case "home":
                item = find(seedList("HomeSlider"), "ID", id);
                break;
            case "shop":
                item = find(seedList("Shops"), "ShopID", id);
                break;
            case "treasure":
                item = find(seedList("Treasures"), "BarcodeID", id);
                break;
            case "qr":
                return byId(id) == null ? null : qr(String.valueOf(id));
            default:
                return null;
        }
        return item == null ? null : png(str(item.get("Color")), p[0].equals("shop") ? 200 : 720, p[0].equals("shop") ? 200 : 400);
    }

    /** Solid-colour PNG; colour "r,g,b". */
    byte[] png(String rgb, int w, int h) {
        return images.computeIfAbsent(rgb + "/" + w + "x" + h, k -> {
            String[] c = rgb.split(",");
            int color = c.length == 3 ? (Integer.parseInt(c[0].trim()) << 16) | (Integer.parseInt(c[1].trim()) << 8) | Integer.parseInt(c[2].trim()) : 0x9E9E9E;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, color);
            return encode(img);
        });
    }

    /** QR code PNG of the text (a member's customer code). */
    byte[] qr(String text) {
        return images.computeIfAbsent("qr/" + text, k -> {
            try {
                BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < bits.getHeight(); y++)
                    for (int x = 0; x < bits.getWidth(); x++) img.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
                return encode(img);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
