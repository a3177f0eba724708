// StockServer: the stand-in for Sina's quote (hq.sinajs.cn), ranking (vip.stock.finance.sina.com.cn),
// K-line (money.finance.sina.com.cn) and chart-image (image.sinajs.cn) hosts and for the app's own
// user/rank server (the fixed IP in URLs.java). Clients reach it as their HTTP proxy; it answers
// proxy-form requests itself, dispatching on the path, and never forwards anything anywhere. Every
// answer is computed from market.txt (bars: a random walk seeded by each code) and its in-memory users.
// Run from the project root: java stubs/server/stockserver/StockServer.java PORT
// System properties: stockserver.market (data file, default stubs/server/market.txt),
// stockserver.today (yyyy-MM-dd, default the current date in Shanghai; weekends go back to Friday).

package stockserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class StockServer {
    static final int DAYS = 400, MINUTES = 240;
    static final byte[] NOT_FOUND = "not found".getBytes(StandardCharsets.UTF_8);
    static final String JSON = "application/json; charset=UTF-8", TEXT = "text/plain; charset=UTF-8";

    record Bar(String day, double open, double high, double low, double close, long volume) {}

    record User(String name, String sex, String pwd, String idCard) {}

    static final class Stock {
        final String code, name;
        final boolean suspended, index;
        final int dec;
        final List<Bar> days = new ArrayList<>(), mins = new ArrayList<>();
        double yclose;

        Stock(String code, String name, boolean suspended) { // indexes: sh000xxx, sz399xxx; 3 decimals
            this.code = code; this.name = name; this.suspended = suspended;
            index = code.startsWith("sh000") || code.startsWith("sz399");
            dec = index ? 3 : 2;
        }

        Bar today() { return suspended ? null : days.get(days.size() - 1); } // a suspended stock's bars end yesterday
        double close(int back) { return days.get(days.size() - 1 - back).close(); }
        double changePct() { return (today().close() - yclose) / yclose * 100; }
    }

    private final LocalDate today;
    private final Map<String, Stock> market = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> regCodes = new HashMap<>(), resetCodes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Random codeRandom = new Random();
    private HttpServer server;
    private ExecutorService pool;

    private StockServer() {
        String t = System.getProperty("stockserver.today");
        LocalDate d = t != null ? LocalDate.parse(t) : LocalDate.now(ZoneId.of("Asia/Shanghai"));
        while (d.getDayOfWeek().getValue() > 5) d = d.minusDays(1);
        today = d;
        // Only weekends are skipped, whereas the exchanges also close on public holidays, so these
        // dates include days with no real trading.
        List<LocalDate> dates = new ArrayList<>(); // the last DAYS weekdays, ending today
        for (LocalDate x = today; dates.size() < DAYS; x = x.minusDays(1)) if (x.getDayOfWeek().getValue() <= 5) dates.add(0, x);
        String file = System.getProperty("stockserver.market", "stubs/server/market.txt");
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] p = line.split(",");
                if (p.length < 4) throw new IllegalArgumentException(file + ": bad line: " + line);
                Stock s = new Stock(p[0].trim().toLowerCase(Locale.ROOT), p[1].trim(), "1".equals(p[3].trim()));
                generate(s, Double.parseDouble(p[2].trim()), dates);
                market.put(s.code, s);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read market file " + file, e);
        }
    }

    /** Daily bars before today scaled so yesterday's close is the base price; today from 240 minute bars. */
    private void generate(Stock s, double base, List<LocalDate> dates) {
        Random r = new Random(s.code.hashCode());
        double drift = (r.nextDouble() - 0.4) * 0.004, vol = s.index ? 0.012 : 0.022;
        double baseVol = s.index ? (1 + r.nextInt(30)) * 1e8 : (2 + r.nextInt(60)) * 1e6;
        int n = dates.size() - 1;
        double[][] raw = new double[n][];
        double p = 1;
        for (int i = 0; i < n; i++) {
            double o = p * (1 + r.nextGaussian() * vol * 0.2);
            double c = p * Math.exp(clamp(drift + r.nextGaussian() * vol, -0.095, 0.095));
            double h = Math.max(o, c) * (1 + Math.abs(r.nextGaussian()) * vol * 0.4);
            double l = Math.min(o, c) * (1 - Math.min(0.5, Math.abs(r.nextGaussian()) * vol * 0.4));
            raw[i] = new double[] {o, h, l, c, baseVol * (0.5 + r.nextDouble())};
            p = c;
        }
        double k = base / p;
        for (int i = 0; i < n; i++)
            s.days.add(bar(s, dates.get(i) + " 15:00:00", raw[i][0] * k, raw[i][1] * k, raw[i][2] * k, raw[i][3] * k, raw[i][4]));
        s.yclose = s.days.get(n - 1).close();
        if (s.suspended) return;
        double dayVol = baseVol * (0.5 + r.nextDouble()), last = s.yclose * (1 + r.nextGaussian() * vol * 0.2);
        for (int m = 0; m < MINUTES; m++) {
            int t = m < 120 ? 9 * 60 + 31 + m : 13 * 60 + 1 + m - 120;
            double o = last, c = clamp(o * Math.exp(drift / MINUTES + r.nextGaussian() * vol / Math.sqrt(MINUTES)), s.yclose * 0.9, s.yclose * 1.1);
            double h = Math.max(o, c) * (1 + Math.abs(r.nextGaussian()) * vol * 0.05);
            double l = Math.min(o, c) * (1 - Math.abs(r.nextGaussian()) * vol * 0.05);
            String day = String.format(Locale.ROOT, "%s %02d:%02d:00", today, t / 60, t % 60);
            s.mins.add(bar(s, day, o, h, l, c, dayVol / MINUTES * (0.3 + 1.4 * r.nextDouble())));
            last = s.mins.get(m).close();
        }
        s.days.add(aggregate(s.mins));
    }

    static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    static double round(double v, int dec) { double f = Math.pow(10, dec); return Math.round(v * f) / f; }

    static Bar bar(Stock s, String day, double o, double h, double l, double c, double vol) {
        o = round(o, s.dec);
        c = round(c, s.dec);
        long v = s.index ? Math.round(vol) : Math.max(100, Math.round(vol / 100) * 100);
        return new Bar(day, o, Math.max(round(h, s.dec), Math.max(o, c)), Math.min(round(l, s.dec), Math.min(o, c)), c, v);
    }

    /** One bar from consecutive bars, dated like the last of them. */
    static Bar aggregate(List<Bar> bs) {
        double h = bs.stream().mapToDouble(Bar::high).max().orElse(0), l = bs.stream().mapToDouble(Bar::low).min().orElse(0);
        return new Bar(bs.get(bs.size() - 1).day(), bs.get(0).open(), h, l, bs.get(bs.size() - 1).close(),
                bs.stream().mapToLong(Bar::volume).sum());
    }

    static List<Bar> group(List<Bar> bs, Function<Bar, String> key) {
        Map<String, List<Bar>> g = bs.stream().collect(Collectors.groupingBy(key, LinkedHashMap::new, Collectors.toList()));
        return g.values().stream().map(StockServer::aggregate).collect(Collectors.toList());
    }

    static List<Bar> bars(Stock s, int scale) {
        List<Bar> m = s.mins;
        switch (scale) {
            // Minute bars exist only for today (none for a suspended stock), so these scales cover
            // one day at most, while the real K-line service returns minute bars reaching back
            // over earlier days.
            case 1: case 5: case 15: case 30: case 60: // 120 minutes per half day: no chunk spans the lunch break
                return group(m, b -> String.valueOf(m.indexOf(b) / scale));
            case 240: return s.days;
            case 1200: return group(s.days, b -> { // ISO week
                LocalDate d = LocalDate.parse(b.day().substring(0, 10));
                return d.get(IsoFields.WEEK_BASED_YEAR) + "W" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            });
            case 7200: return group(s.days, b -> b.day().substring(0, 7));
            default: return List.of();
        }
    }

    static String fmt(Stock s, double v) { return String.format(Locale.ROOT, "%." + s.dec + "f", v); }
    static String q(String v) { return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

    String quote(String code) {
        Stock s = market.get(code.toLowerCase(Locale.ROOT));
        if (s == null) return "var hq_str_" + code + "=\"\";\n";
        Bar t = s.today();
        boolean live = t != null, book = live && !s.index;
        // The order book is made up: the bid equals the last price, the ask is one hundredth above
        // it, and the lower levels step by a further hundredth each, not taken from real orders.
        double bid = book ? t.close() : 0, ask = book ? t.close() + 0.01 : 0;
        // Turnover is estimated from the minute bars as volume times the mean of open and close,
        // not the exchange's reported amount; a suspended stock has no minute bars and reports
        // 0.00.
        double amount = s.mins.stream().mapToDouble(b -> b.volume() * (b.open() + b.close()) / 2).sum();
        List<String> f = new ArrayList<>(List.of(s.name, fmt(s, live ? t.open() : 0), fmt(s, s.yclose), fmt(s, live ? t.close() : 0),
                fmt(s, live ? t.high() : 0), fmt(s, live ? t.low() : 0), fmt(s, bid), fmt(s, ask),
                String.valueOf(live ? t.volume() : 0), String.format(Locale.ROOT, "%.2f", amount)));
        // Book volumes are random multiples of 100 seeded from the code, so they are identical on
        // every request, unlike a live book.
        Random r = new Random(s.code.hashCode() * 31L + 7);
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < 5; i++) {
                f.add(book ? String.valueOf((1 + r.nextInt(500)) * 100) : "0");
                f.add(fmt(s, book ? (side == 0 ? bid - 0.01 * i : ask + 0.01 * i) : 0));
            }
        // The time is always 15:00:00, whereas the live feed reports the time of its latest
        // update.
        f.addAll(List.of(today.toString(), "15:00:00"));
        return "var hq_str_" + code + "=\"" + String.join(",", f) + "\";\n";
    }

    /** Tradable A-shares: no index, not suspended, in file order. */
    List<Stock> shares() {
        return market.values().stream().filter(s -> !s.index && !s.suspended).collect(Collectors.toList());
    }

    String nodeData(Map<String, String> p) {
        // Only the hs_a node is answered; the real ranking service also serves other market nodes,
        // which here give an empty list.
        if (!p.getOrDefault("node", "hs_a").equals("hs_a")) return "[]";
        int num = intParam(p, "num", 40), page = Math.max(1, intParam(p, "page", 1));
        // Any sort parameter is ignored: rows are always ordered by change percent, descending
        // unless asc=1, and each row carries five fields where the real service sends many more,
        // such as open, high, low and volume.
        Comparator<Stock> c = Comparator.comparingDouble(Stock::changePct);
        List<Stock> l = new ArrayList<>(shares());
        l.sort("1".equals(p.get("asc")) ? c : c.reversed());
        return l.stream().skip((long) (page - 1) * num).limit(Math.max(0, num))
                .map(s -> "{\"symbol\":" + q(s.code) + ",\"code\":" + q(s.code.substring(2)) + ",\"name\":" + q(s.name)
                        + ",\"trade\":" + q(fmt(s, s.today().close())) + ",\"changepercent\":"
                        + q(String.format(Locale.ROOT, "%.3f", s.changePct())) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    String kline(Map<String, String> p) {
        Stock s = market.get(p.getOrDefault("symbol", "").toLowerCase(Locale.ROOT));
        if (s == null) return "[]";
        List<Bar> bs = bars(s, intParam(p, "scale", 240));
        int n = Math.min(bs.size(), Math.max(0, intParam(p, "datalen", bs.size())));
        return bs.subList(bs.size() - n, bs.size()).stream()
                .map(b -> "{\"day\":" + q(b.day()) + ",\"open\":" + q(fmt(s, b.open())) + ",\"high\":" + q(fmt(s, b.high()))
                        + ",\"low\":" + q(fmt(s, b.low())) + ",\"close\":" + q(fmt(s, b.close())) + ",\"volume\":" + q(String.valueOf(b.volume())) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    String rank(String type) {
        List<Stock> l = new ArrayList<>(shares());
        switch (type == null ? "" : type) {
            case "FIVE": case "TWENTY": case "SIXTY": {
                int n = type.equals("FIVE") ? 5 : type.equals("TWENTY") ? 20 : 60;
                l.sort(Comparator.comparingDouble((Stock s) -> s.close(0) / s.close(n)).reversed());
                break;
            }
            case "FIFTYTWO":
                l.removeIf(s -> { for (int i = 1; i < 250; i++) if (s.close(i) > s.close(0)) return true; return false; });
                break;
            case "LINE": l.sort(Comparator.comparingLong((Stock s) -> s.today().volume()).reversed()); break;
            default: l.clear();
        }
        return l.stream().limit(20).map(s -> q(s.code.substring(2))).collect(Collectors.joining(",", "{\"data\":{\"list\":[", "]}}"));
    }

    static String status(int code, String msg) { return "{\"status\":" + code + ",\"msg\":" + q(msg) + "}"; }

    private void sendCode(Map<String, String> codes, String num, String what) {
        String code = String.format("%06d", codeRandom.nextInt(1_000_000));
        codes.put(num, code);
        lastCodes.put(num, code);
        System.out.println("[sms] " + num + " " + what + code);
    }

    synchronized String user(String op, Map<String, String> f) {
        String num = f.getOrDefault("num", "").trim(), pwd = f.getOrDefault("pwd", ""), code = f.get("code");
        if (!Set.of("send", "add", "login", "lose", "change").contains(op)) return null;
        if (num.isEmpty()) return status(400, "missing num");
        User u = users.get(num);
        switch (op) {
            case "send": sendCode(regCodes, num, "code "); return status(200, "code sent");
            case "add":
                if (u != null) return status(409, "number already registered");
                if (code == null || !code.equals(regCodes.get(num))) return status(401, "wrong code");
                if (pwd.isEmpty()) return status(400, "missing pwd");
                users.put(num, new User(f.get("uName"), f.get("sex"), pwd, f.get("idCard")));
                regCodes.remove(num);
                return status(200, "registered");
            case "login": return u != null && u.pwd().equals(pwd) ? status(200, "logged in") : status(401, "wrong number or password");
            case "lose":
                if (u == null) return status(404, "unknown number");
                sendCode(resetCodes, num, "reset code ");
                return status(200, "reset code sent");
            case "change":
                if (u == null) return status(404, "unknown number");
                if (code == null || !code.equals(resetCodes.get(num))) return status(401, "wrong code");
                if (pwd.isEmpty()) return status(400, "missing pwd");
                users.put(num, new User(u.name(), u.sex(), pwd, u.idCard()));
                resetCodes.remove(num);
                return status(200, "password changed");
            default: return null;
        }
    }

    /**
     * Draws a plain line through up to 120 daily closes, red when the last close is at least the
     * first and green otherwise, where the real image shows candles.
     */
    byte[] gif(Stock s) throws IOException {
        int w = 200, h = 120, n = Math.min(120, s.days.size());
        List<Bar> d = s.days.subList(s.days.size() - n, s.days.size());
        double lo = d.stream().mapToDouble(Bar::close).min().orElse(0), hi = d.stream().mapToDouble(Bar::close).max().orElse(1);
        int[] xs = new int[n], ys = new int[n];
        for (int i = 0; i < n; i++) {
            xs[i] = 5 + (n > 1 ? i * (w - 10) / (n - 1) : 0);
            ys[i] = h - 6 - (int) Math.round((d.get(i).close() - lo) / Math.max(hi - lo, 1e-9) * (h - 12));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE); g.fillRect(0, 0, w, h);
        g.setColor(Color.GRAY); g.drawRect(0, 0, w - 1, h - 1);
        g.setColor(d.get(n - 1).close() >= d.get(0).close() ? Color.RED : new Color(0, 153, 0));
        g.drawPolyline(xs, ys, n);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "gif", out)) throw new IOException("no GIF writer");
        return out.toByteArray();
    }

    static int intParam(Map<String, String> p, String k, int def) {
        try { return Integer.parseInt(p.get(k).trim()); } catch (RuntimeException e) { return def; }
    }

    static Map<String, String> form(String raw, Map<String, String> into) {
        if (raw != null && !raw.isEmpty())
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        return into;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            Map<String, String> p = form(uri.getRawQuery(), new HashMap<>());
            if (path.startsWith("/list=")) {
                StringBuilder sb = new StringBuilder();
                for (String c : URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8).split(","))
                    if (!c.isBlank()) sb.append(quote(c.trim()));
                reply(ex, 200, TEXT, sb.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/Market_Center.getHQNodeData")) {
                reply(ex, 200, JSON, nodeData(p).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/CN_MarketData.getKLineData")) {
                reply(ex, 200, JSON, kline(p).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/newchart/daily/n/") && path.endsWith(".gif")) {
                Stock s = market.get(path.substring(18, path.length() - 4).toLowerCase(Locale.ROOT));
                reply(ex, s == null ? 404 : 200, s == null ? TEXT : "image/gif", s == null ? NOT_FOUND : gif(s));
            } else if (path.equals("/rank/get.html")) {
                reply(ex, 200, JSON, rank(p.get("type")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/user/") && path.endsWith(".html")) {
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String r = user(path.substring(6, path.length() - 5), p);
                reply(ex, r == null ? 404 : 200, r == null ? TEXT : JSON, r == null ? NOT_FOUND : r.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, TEXT, NOT_FOUND);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), market read from the data file. */
    public static StockServer start(int port) {
        StockServer s = new StockServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stockserver"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The last registration or reset code "sent" to num, or null. */
    public synchronized String lastCode(String num) { return lastCodes.get(num); }

    public static void main(String[] args) {
        StockServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StockServer listening on 127.0.0.1:" + s.port());
    }
}
