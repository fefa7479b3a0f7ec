// Stand-in for the app's game server (the *.ashx form-POST API); see the class comment.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's game server (the form-POST *.ashx API, field "action"). Listens on
 * 127.0.0.1; the path and action decide the answer, whatever the host, and double slashes in the
 * path are accepted. State per user lives in memory; the sayings come from xhy-data.tsv beside
 * this file (class path, else stubs/gameserver/ under the working directory). Text fields are
 * URL-encoded UTF-8 as the app decodes them. GET /img/NAME.png serves a small solid PNG.
 */
public class GameServer {

    private static final int FULL_TILI = 5;
    private static final int PER_RECOVER_SEC = 300;
    private static final int VIDEO_RECOVER_TILI = 2;
    private static final int CARD_PAGE = 2;
    private static final int FREE_CARDS = 2;
    private static final int AD_UNLOCK_CNT = 2;
    private static final int MAX_AD_UNLOCKS = 1;
    private static final int DK_WORDS = 5;
    private static final int STORY_PAGE = 10;
    private static final int TL_NUM = 5;
    // scene, scenename, locktype (1 ad, 2 vip)
    private static final String[][] LOCKED_POINTS = {
            {"fltz_102", "历史文化", "1"}, {"fltz_105", "西游三国", "1"}, {"fltz_111", "小学必备", "2"}, {"jstz", "竞速挑战", "1"}};

    private static class Xhy {
        String id, classid, mimian, midi, tips, grx, islock, story;
        List<Integer> fills = new ArrayList<>();
    }

    private static class User {
        String userid, token, wxCode, nickname;
        boolean wxLogin, vip;
        String expireDate = "";
        Map<String, long[]> tili = new HashMap<>(); // mtype -> {tili, last recover time}
        Map<String, Integer> levels = new HashMap<>(); // mtype_classid -> levels passed
        int jsBest;
        Map<String, Integer> cardUnlock = new HashMap<>();
        Map<String, Integer> cardAdTimes = new HashMap<>();
        long dkDay = -1;
        int dkStart = -DK_WORDS;
    }

    private final HttpServer mServer;
    private final List<String[]> mClasses = new ArrayList<>();
    private final List<Xhy> mXhys = new ArrayList<>();
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, String> mWxUsers = new HashMap<>(); // wx code -> userid
    private final Random mRandom = new Random();
    private int mNextUserid = 10001;
    private String mNewVersion = "1.0.0";

    public GameServer(int port) {
        try {
            loadData();
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The version getNewVersion reports. */
    public synchronized void setNewVersion(String version) {
        mNewVersion = version;
    }

    /** For tests only: makes a user VIP (one year) or not. */
    public synchronized void setVip(String userid, boolean vip) {
        User u = mUsers.get(userid);
        if (u != null) {
            u.vip = vip;
            u.expireDate = vip ? LocalDate.now().plusYears(1).toString() : "";
        }
    }

    public static void main(String[] args) {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("GameServer at " + server.getBaseUrl());
    }

    private void loadData() throws IOException {
        InputStream in = GameServer.class.getResourceAsStream("xhy-data.tsv");
        if (in == null) {
            in = new FileInputStream("stubs/gameserver/xhy-data.tsv");
        }
        String text = new String(readAll(in), StandardCharsets.UTF_8);
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            if ("class".equals(f[0])) {
                mClasses.add(new String[]{f[1], f[2]});
                continue;
            }
            Xhy x = new Xhy();
            x.id = f[0];
            x.classid = f[1];
            x.mimian = f[2];
            x.midi = f[3];
            x.tips = f[4];
            x.grx = f[5];
            x.islock = f[6];
            x.story = f[7];
            if (f.length > 8) {
                for (String pos : f[8].split(",")) x.fills.add(Integer.parseInt(pos.trim()));
            }
            mXhys.add(x);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        // "//a/b" would parse as host "a", so the path is taken from the raw request target
        String path = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("\\?.*", "").replaceAll("/+", "/");
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            body = png(path);
            type = "image/png";
        } else {
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            body = json(answer(path, p)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        String action = p.get("action");
        User u = mUsers.get(p.get("userid"));
        if (u != null && !u.token.equals(p.get("token"))) {
            u = null;
        }
        // 不需要用户的接口
        if ("/webservice/account/LoginOut.ashx".equals(path)) {
            if (u != null) u.wxLogin = false;
            return status(0, "");
        }
        switch (path + "|" + action) {
            case "/webservice/account/account.ashx|guestLogin":
                return guestLogin();
            case "/webservice/config/appConfig.ashx|getStartAppConfig":
                return startAppConfig();
            case "/webservice/config/appConfig.ashx|getNewVersion": {
                Map<String, Object> m = status(0, "发现新版本" + mNewVersion);
                m.put("version", mNewVersion);
                return m;
            }
            case "/webservice/account/account.ashx|wxLogin":
                // 调用者的账号已注销时也可登录(见 wxLogin)
                return wxLogin(u, p.get("code"));
        }
        if (u == null) {
            return status(10000, "请先登录");
        }
        switch (path + "|" + action) {
            case "/webservice/account/account.ashx|WriteOff":
                mUsers.remove(u.userid);
                if (u.wxCode != null) mWxUsers.remove(u.wxCode);
                return status(0, "");
            case "/webservice/account/UserInfo.ashx|getUserInfo": {
                Map<String, Object> m = status(0, "");
                m.put("headurl", u.wxLogin ? enc(getBaseUrl() + "/img/head_" + u.userid + ".png") : "");
                m.put("nickname", u.wxLogin ? enc(u.nickname) : "");
                return m;
            }
            case "/miniapp/com/vip/vip.ashx|getUserVipInfo": {
                Map<String, Object> m = status(0, "");
                m.put("isvip", u.vip ? "1" : "0");
                m.put("expire_date", u.expireDate);
                return m;
            }
            case "/miniapp/com/vip/vip.ashx|buyVip":
                u.vip = true;
                u.expireDate = LocalDate.now().plusYears(1).toString();
                return status(0, "");
            case "/webservice/config/adConfig.ashx|getAdConfig": {
                Map<String, Object> m = status(0, "");
                m.put("tl_num", "" + TL_NUM);
                return m;
            }
            case "/webservice/config/adConfig.ashx|submitAdAction":
                return status(0, "");
            case "/miniapp/com/tili.ashx|getTili":
                return tili(u, p.get("mtype"), 0);
            case "/miniapp/com/tili.ashx|deductTili": {
                long[] t = refreshTili(u, p.get("mtype"));
                if (t[0] <= 0) return tili(u, p.get("mtype"), 100);
                t[0]--;
                return tili(u, p.get("mtype"), 0);
            }
            case "/miniapp/com/tili.ashx|addTili":
                refreshTili(u, p.get("mtype"))[0] += toInt(p.get("tl"));
                return tili(u, p.get("mtype"), 0);
            case "/miniapp/xhy/xhy.ashx|queryNextXhy":
                return nextXhy(u, p);
            case "/miniapp/xhy/xhy.ashx|queryNextXhySelect":
                return nextXhySelect();
            case "/miniapp/xhy/xhy.ashx|updateUserLevel": {
                int level = toInt(p.get("level"));
                if ("js".equals(p.get("mtype"))) {
                    u.jsBest = Math.max(u.jsBest, level);
                } else {
                    u.levels.merge(p.get("mtype") + "_" + p.get("classid"), level, Math::max);
                }
                return status(0, "");
            }
            case "/miniapp/xhy/xhy.ashx|resetUserLevel":
                u.levels.remove(p.get("mtype") + "_" + p.get("classid"));
                return status(0, "");
            case "/miniapp/xhy/xhy.ashx|queryUserLevelLj":
                return userLevelLj(u);
            case "/miniapp/xhy/xhy.ashx|queryClassList_v2":
            case "/miniapp/xhy/xhy.ashx|queryXhyCardClass":
                return classList();
            case "/miniapp/xhy/xhy.ashx|queryXhyCardPage":
                return cardPage(u, p.get("classid"), toInt(p.get("cardxh")));
            case "/miniapp/xhy/xhy.ashx|addUnlockCardCnt":
                u.cardUnlock.merge(p.get("classid"), toInt(p.get("unlock_cnt")), Integer::sum);
                u.cardAdTimes.merge(p.get("classid"), 1, Integer::sum);
                return status(0, "");
            case "/miniapp/xhy/xhy.ashx|queryStoryTj":
                return xhyList(Collections.singletonList(mXhys.get((int) (LocalDate.now().toEpochDay() % mXhys.size()))));
            case "/miniapp/xhy/xhy.ashx|queryStoryList": {
                int page = Math.max(1, toInt(p.get("page")));
                int from = Math.min(mXhys.size(), (page - 1) * STORY_PAGE);
                return xhyList(mXhys.subList(from, Math.min(mXhys.size(), from + STORY_PAGE)));
            }
            case "/miniapp/xhy/xhy.ashx|searchXhy":
                return search(p.get("keyword"));
            case "/miniapp/xhy/xhy.ashx|queryDkWordList":
                return dkWordList(u);
        }
        return status(-1, "未知接口");
    }

    private User newUser() {
        User u = new User();
        u.userid = "" + mNextUserid++;
        u.token = UUID.randomUUID().toString().replace("-", "");
        mUsers.put(u.userid, u);
        return u;
    }

    private Map<String, Object> guestLogin() {
        User u = newUser();
        Map<String, Object> m = status(0, "");
        m.put("userid", u.userid);
        m.put("token", u.token);
        return m;
    }

    /**
     * The code names the WeChat user: its first login binds it to the calling account (a new
     * one when the caller's account was deleted), later
     * logins answer the account it is bound to.
     */
    private Map<String, Object> wxLogin(User caller, String code) {
        if (code == null || code.isEmpty()) return status(-1, "登录失败");
        User u = mUsers.get(mWxUsers.get(code));
        if (u == null) {
            u = caller != null ? caller : newUser();
            if (u.wxCode != null) mWxUsers.remove(u.wxCode);
            u.wxCode = code;
            u.nickname = "微信用户" + code.substring(Math.max(0, code.length() - 4));
            mWxUsers.put(code, u.userid);
        }
        u.wxLogin = true;
        Map<String, Object> m = status(0, "");
        m.put("userid", u.userid);
        m.put("token", u.token);
        m.put("headurl", enc(getBaseUrl() + "/img/head_" + u.userid + ".png"));
        m.put("nickname", enc(u.nickname));
        return m;
    }

    private Map<String, Object> startAppConfig() {
        Map<String, Object> m = status(0, "");
        m.put("share_text", "歇后语猜谜，一起来挑战！");
        m.put("show_pay_confirm", "0");
        List<Object> points = new ArrayList<>();
        for (String[] lp : LOCKED_POINTS) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("scene", lp[0]);
            point.put("scenename", lp[1]);
            point.put("locktype", lp[2]);
            points.add(point);
        }
        m.put("locked_points", points);
        m.put("tj_points", new ArrayList<>());
        return m;
    }

    private long[] refreshTili(User u, String mtype) {
        long now = System.currentTimeMillis();
        long[] t = u.tili.computeIfAbsent(mtype, k -> new long[]{FULL_TILI, now});
        if (t[0] < FULL_TILI) {
            long n = (now - t[1]) / (PER_RECOVER_SEC * 1000L);
            t[0] = Math.min(FULL_TILI, t[0] + n);
            t[1] += n * PER_RECOVER_SEC * 1000L;
        }
        if (t[0] >= FULL_TILI) t[1] = now;
        return t;
    }

    private Map<String, Object> tili(User u, String mtype, int status) {
        long[] t = refreshTili(u, mtype);
        Map<String, Object> m = status(status, status == 100 ? "体力不足" : "");
        m.put("tili", t[0]);
        m.put("fullTili", FULL_TILI);
        m.put("perRecoverSec", PER_RECOVER_SEC);
        m.put("videoRecoverTili", VIDEO_RECOVER_TILI);
        m.put("recoverSec", t[0] >= FULL_TILI ? 0 : PER_RECOVER_SEC - (System.currentTimeMillis() - t[1]) / 1000);
        return m;
    }

    private Map<String, Object> nextXhy(User u, Map<String, String> p) {
        String mtype = p.get("mtype");
        Xhy x = null;
        String lv = "";
        if ("dk".equals(mtype)) {
            for (Xhy item : mXhys) {
                if (item.id.equals(p.get("xhyid"))) x = item;
            }
        } else if ("js".equals(mtype)) {
            x = mXhys.get(mRandom.nextInt(mXhys.size()));
        } else {
            List<Xhy> list = byClass(p.get("classid"));
            int done = u.levels.getOrDefault(mtype + "_" + p.get("classid"), 0);
            if (done < list.size()) {
                x = list.get(done);
                lv = "" + (done + 1);
            }
        }
        if (x == null) return status(100, "没有更多关卡了");
        Map<String, Object> m = status(0, "");
        m.put("lv", lv);
        m.putAll(item(x, false));
        m.put("grx", enc(x.grx));
        m.put("fills", x.fills);
        return m;
    }

    private Map<String, Object> nextXhySelect() {
        Xhy x = mXhys.get(mRandom.nextInt(mXhys.size()));
        List<String> others = new ArrayList<>();
        for (Xhy o : mXhys) {
            if (!o.midi.equals(x.midi) && !others.contains(o.midi)) others.add(o.midi);
        }
        Collections.shuffle(others, mRandom);
        List<Object> grx = new ArrayList<>();
        for (String midi : others.subList(0, 3)) grx.add(enc(midi));
        Map<String, Object> m = status(0, "");
        m.put("lv", "");
        m.putAll(item(x, false));
        m.put("grx", grx);
        return m;
    }

    private Map<String, Object> userLevelLj(User u) {
        int cy = 0, jd = 0;
        for (Map.Entry<String, Integer> e : u.levels.entrySet()) {
            if (e.getKey().startsWith("cy_")) cy += e.getValue();
            else jd += e.getValue();
        }
        Map<String, Object> m = status(0, "");
        m.put("cylevel", "" + cy);
        m.put("jdlevel", "" + jd);
        m.put("jslevel", u.jsBest >= 10 ? "状元" : u.jsBest >= 7 ? "榜眼" : u.jsBest >= 4 ? "探花" : u.jsBest >= 1 ? "秀才" : "");
        return m;
    }

    private Map<String, Object> classList() {
        List<Object> items = new ArrayList<>();
        for (String[] c : mClasses) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classid", c[0]);
            item.put("classname", enc(c[1]));
            item.put("icon", enc(getBaseUrl() + "/img/class_" + c[0] + ".png"));
            items.add(item);
        }
        Map<String, Object> m = status(0, "");
        m.put("items", items);
        return m;
    }

    /**
     * Cards are numbered 1..n in a class, CARD_PAGE per page; the page holding cardxh answers.
     * A user sees FREE_CARDS plus the cards unlocked by ads, a VIP all of them; after the last
     * open page nextpage_locktype asks for an ad ("1"), once MAX_AD_UNLOCKS are used for VIP ("2").
     */
    private Map<String, Object> cardPage(User u, String classid, int cardxh) {
        List<Xhy> list = byClass(classid);
        int total = list.size();
        int open = u.vip ? total : Math.min(total, FREE_CARDS + u.cardUnlock.getOrDefault(classid, 0));
        int c = Math.max(1, Math.min(cardxh, open));
        int start = (c - 1) / CARD_PAGE * CARD_PAGE + 1;
        int end = Math.min(start + CARD_PAGE - 1, open);
        List<Object> items = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cardxh", "" + i);
            item.putAll(item(list.get(i - 1), false));
            items.add(item);
        }
        String locktype = "0";
        if (end >= open && open < total) {
            locktype = u.cardAdTimes.getOrDefault(classid, 0) < MAX_AD_UNLOCKS ? "1" : "2";
        }
        Map<String, Object> m = status(0, "");
        m.put("items", items);
        m.put("total_cnt", "" + total);
        m.put("ad_unlock_cnt", "" + AD_UNLOCK_CNT);
        m.put("nextpage_locktype", locktype);
        return m;
    }

    private Map<String, Object> search(String keyword) {
        List<Xhy> found = new ArrayList<>();
        if (keyword != null && !keyword.trim().isEmpty()) {
            for (Xhy x : mXhys) {
                if (x.mimian.contains(keyword.trim()) || x.midi.contains(keyword.trim())) found.add(x);
            }
        }
        return xhyList(found);
    }

    /** Each new day a user gets the next DK_WORDS sayings. */
    private Map<String, Object> dkWordList(User u) {
        long today = LocalDate.now().toEpochDay();
        if (u.dkDay != today) {
            u.dkDay = today;
            u.dkStart = (u.dkStart + DK_WORDS) % mXhys.size();
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < DK_WORDS; i++) {
            items.add(item(mXhys.get((u.dkStart + i) % mXhys.size()), false));
        }
        Map<String, Object> m = status(0, "");
        m.put("items", items);
        return m;
    }

    private Map<String, Object> xhyList(List<Xhy> list) {
        List<Object> items = new ArrayList<>();
        for (Xhy x : list) items.add(item(x, true));
        Map<String, Object> m = status(0, "");
        m.put("items", items);
        return m;
    }

    private Map<String, Object> item(Xhy x, boolean withStory) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("xhyid", x.id);
        m.put("mimian", enc(x.mimian));
        m.put("midi", enc(x.midi));
        m.put("tips", enc(x.tips));
        if (withStory) {
            m.put("story", enc(x.story));
            m.put("islock", x.islock);
        }
        return m;
    }

    private List<Xhy> byClass(String classid) {
        List<Xhy> list = new ArrayList<>();
        for (Xhy x : mXhys) {
            if (x.classid.equals(classid)) list.add(x);
        }
        return list;
    }

    private static Map<String, Object> status(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List) {
            for (Object item : (List<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
