/*
 * 服务器替身: a replacement of every server the app calls, for the tests and the start.
 * It is not part of the app. A JDK HttpServer on 127.0.0.1 answers by Host header and path; the app
 * reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort) that start() sets, so no
 * host in the app changes. Hosts: res.example (HttpHelper.URL_AT, URL_BEATY = res.example/G3/: the
 * .action calls, detail pages, seeded and uploaded images), api.example and box.app.example (the PHP
 * hosts: one junk character before the JSON), show.example, api.appbox.example:8090 (version check and
 * its apk); any other GET gets a small HTML page naming what it is.
 * State lives in memory, seeded from stubs/server/seed.txt (see its header) and changed by the calls.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ReplacementServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final String SEED = "stubs/server/seed.txt";

    private static ReplacementServer instance;

    private final HttpServer http;
    /** table name -> rows (column -> value), as in the seed file */
    private final Map<String, List<Map<String, String>>> db = new HashMap<String, List<Map<String, String>>>();
    /** uploaded files by path relative to URL_BEATY, e.g. upload/head/1_1001.png */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** image paths named by the seed (served as generated PNGs) */
    private final Set<String> images = new HashSet<String>();
    /** issued token -> id of the user it was issued to; a token is taken away by its first use */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** userauth of the users that logged in (the PHP hosts' login_auth) */
    private final Set<String> loggedIn = new HashSet<String>();
    private int seq;

    private ReplacementServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        load();
    }

    /** Starts the server once per JVM and points the JVM's http proxy at it. */
    public static synchronized ReplacementServer start() {
        if (instance == null) {
            try {
                final ReplacementServer s = new ReplacementServer();
                // The dispatcher thread takes the daemon flag of the thread that starts it, so the
                // server never keeps the JVM alive.
                Thread starter = new Thread(() -> s.http.start());
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = s;
            } catch (Exception e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Back to the seed state: tables reloaded, uploads, tokens and logins forgotten. */
    public synchronized void reset() {
        load();
    }

    // ------------------------------------------------------------------ accessors for the tests

    /** Copies of the rows of a table: user, contact, circle, collect, message, notice, reply, info, scene, version. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table)) out.add(new LinkedHashMap<String, String>(r));
        return out;
    }

    /** Adds a row to a table, as a seed line would. */
    public synchronized void add(String table, Map<String, String> row) {
        table(table).add(new LinkedHashMap<String, String>(row));
    }

    /** A copy of the user with this username, or null. */
    public synchronized Map<String, String> user(String username) {
        Map<String, String> u = find("user", "username", username);
        return u == null ? null : new LinkedHashMap<String, String>(u);
    }

    /** The bytes of an uploaded file (path as the app gets it, e.g. upload/head/3_1001.png), or null. */
    public synchronized byte[] file(String path) {
        return files.get(imageKey(path));
    }

    /** Sets the versionCode that checkVersion.json offers. */
    public synchronized void setVersionCode(int versionCode) {
        table("version").get(0).put("versionCode", String.valueOf(versionCode));
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        db.clear();
        files.clear();
        images.clear();
        tokens.clear();
        loggedIn.clear();
        seq = 1000;
        String text;
        try {
            InputStream in;
            File f = new File(SEED);
            if (f.isFile()) in = new FileInputStream(f);
            else {
                in = ReplacementServer.class.getResourceAsStream("seed.txt");
                if (in == null) in = ReplacementServer.class.getResourceAsStream("/seed.txt");
            }
            if (in == null) throw new IOException(SEED + " not found");
            text = new String(readAll(in), UTF8);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String[] cols = null;
        List<Map<String, String>> rows = null;
        for (String line : text.split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] v = line.split("\\|", -1);
            if (line.startsWith("@")) {
                cols = v;
                rows = table(v[0].substring(1));
                continue;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 1; i < cols.length; i++) row.put(cols[i], i - 1 < v.length ? v[i - 1] : "");
            rows.add(row);
        }
        for (Map<String, String> u : table("user")) addImage(u.get("headsculpture"));
        for (Map<String, String> c : table("circle")) for (String p : c.get("imageurl").split(",")) addImage(p);
        for (Map<String, String> m : table("message")) addImage(m.get("imageurl"));
        for (Map<String, String> c : table("collect")) addImage(c.get("imageurl"));
        for (Map<String, String> s : table("scene")) addImage(s.get("imgSrc"));
    }

    private void addImage(String path) {
        if (path != null && !path.isEmpty()) images.add(imageKey(path));
    }

    /** "http://res.example/G3/upload/a.png", "/G3/upload/a.png", "/upload/a.png" -> "upload/a.png" */
    private static String imageKey(String path) {
        String k = path.startsWith("http://res.example") ? path.substring("http://res.example".length()) : path;
        if (k.startsWith("/")) k = k.substring(1);
        if (k.startsWith("G3/")) k = k.substring(3);
        return k;
    }

    private List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = db.get(name);
        if (t == null) db.put(name, t = new ArrayList<Map<String, String>>());
        return t;
    }

    private Map<String, String> find(String table, String col, String value) {
        for (Map<String, String> r : table(table)) if (r.get(col).equals(value)) return r;
        return null;
    }

    private List<Map<String, String>> where(String table, String col, String value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table)) if (r.get(col).equals(value)) out.add(r);
        return out;
    }

    // ------------------------------------------------------------------ transport

    private static final class Req {
        String host, path;
        final Map<String, String> p = new LinkedHashMap<String, String>();
        /** file parts: part name -> {file name, bytes} */
        final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = parse(ex);
            synchronized (this) {
                r = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    /** Query (GBK, as BaseProtocol encodes; UTF-8 for show.example), form body (UTF-8) and multipart parts. */
    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = uri.getHost();
        q.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        q.path = uri.getRawPath();
        decodeForm(uri.getRawQuery(), q.host.startsWith("show.") ? UTF8 : GBK, q.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return q;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, LATIN1), UTF8, q.p);
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, LATIN1); // one char per byte, so parts cut back to bytes exactly
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name == null) continue;
                byte[] bytes = content.getBytes(LATIN1);
                if (fileName != null || name.matches("File\\d*")) q.files.put(name, new Object[]{fileName, bytes});
                else q.p.put(name, new String(bytes, UTF8));
            }
        }
        return q;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(LATIN1), UTF8) : null;
    }

    private static void decodeForm(String s, Charset cs, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ routing

    private Reply route(Req q) throws IOException {
        switch (q.host) {
            case "res.example":
                if (q.path.startsWith("/G3/") && q.path.endsWith(".action")) return action(q, q.path.substring(4));
                return image(q.path);
            case "api.example":
                if (q.path.equals("/index.php/info_list")) return php(infoList(q));
                if (q.path.equals("/index.php/send_sem")) return php(sendSem(q));
                break;
            case "box.app.example":
                if (q.path.equals("/index.php/get_notice_list")) return php(orderList(q, "notice"));
                if (q.path.equals("/index.php/get_reply_list")) return php(orderList(q, "reply"));
                break;
            case "show.example":
            case "show.app.example":
                if (q.path.equals("/index.php") && q.get("c").equals("scene")) return json(scenes(q));
                break;
            case "api.appbox.example":
                Map<String, String> v = table("version").get(0);
                if (q.path.equals("/app/apk/checkVersion.json"))
                    return json(obj("versionCode", Integer.parseInt(v.get("versionCode")), "url", v.get("url")));
                if (v.get("url").endsWith(q.path)) return new Reply(200, "application/vnd.android.package-archive", apk());
                break;
            default:
        }
        return html(200, q.host + q.path, "这是测试服务器替身为 http://" + q.host + q.path + " 提供的页面。");
    }

    private Reply action(Req q, String action) {
        switch (action) {
            case "actionToken/getToken.action": return json(getToken(q));
            case "userInfoController/userInfoLogin.action": return json(login(q));
            case "userInfoController/findUserInfoIndex.action": return json(contacts(q));
            case "userInfoController/findByUserid.action": return json(findUser(q));
            case "userInfoController/findUserinfoByParentid.action": return json(members(q));
            case "userInfoController/searchUserInfo.action": return json(searchUsers(q));
            case "userInfoController/saveUserinfoType.action": return json(setType(q, "Y"));
            case "userInfoController/deleteUserinfoType.action": return json(setType(q, "N"));
            case "userInfoController/userInfoUpdate.action": return json(userUpdate(q));
            case "userInfoController/deleteUserInfoById.action": return json(deleteUser(q));
            case "userInfoController/userinfoHead.action": return json(userHead(q));
            case "actionUsercollect/saveCollect.action": return json(saveCollect(q));
            case "actionUsercollect/findByUserid.action":
                return json(ok("查询成功", page(where("collect", "userid", q.get("userid")), q, "pageNum", "pageSize")));
            case "actionMessage/findMessageShow.action":
                return json(obj("status", "SUCCESS", "message", "查询成功", "data", table("message")));
            case "actionMessage/detailedIndex.action": {
                Map<String, String> m = find("message", "id", q.get("id"));
                return m == null ? html(404, "消息不存在", "没有编号为 " + q.get("id") + " 的消息。")
                        : html(200, m.get("title"), m.get("summary"));
            }
            case "newController/searchNewIndex.action":
                return json(obj("status", "SUCCESS", "message", "查询成功", "data", obj("rest_code", "SUCCESS",
                        "message", "查询成功", "rest_data_recommend_list", where("circle", "place", "recommend"),
                        "rest_data_top_list", where("circle", "place", "top"))));
            case "newController/searchNewAuto.action":
                // this one answers rest_code at the top level, its failure too
                if (!q.get("pageNum").matches("[1-9]\\d*")) return json(obj("rest_code", "ERROR", "message", "分页参数错误"));
                return json(obj("rest_code", "SUCCESS", "message", "查询成功",
                        "rest_data", page(table("circle"), q, "pageNum", "pageSize")));
            case "newController/findByuserid.action":
                return json(ok("查询成功", page(where("circle", "userid", q.get("userid")), q, "pageNum", "pageSize")));
            case "newController/searchNew.action": return json(searchCircles(q));
            case "newController/saveNewInfo.action": return json(saveCircle(q));
            case "newController/detailedIndex.action": {
                Map<String, String> c = find("circle", "id", q.get("id"));
                return c == null ? html(404, "商圈信息不存在", "没有编号为 " + q.get("id") + " 的商圈信息。")
                        : html(200, c.get("title"), c.get("content"));
            }
            default:
                return new Reply(404, "application/json;charset=UTF-8", json(fail("没有这个接口: " + action)).body);
        }
    }

    // ------------------------------------------------------------------ res.example: users and contacts

    private Map<String, Object> getToken(Req q) {
        if (find("user", "id", q.get("userid")) == null) return fail("用户不存在");
        // Not bound to actionUrl: the app asks for the delete token with the save action's path.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, q.get("userid"));
        return obj("status", "SUCCESS", "message", "获取成功", "token", token);
    }

    /** Takes the token away; it is good when issued to the request's userid or to that user's parent. */
    private boolean tokenOk(Req q) {
        String owner = tokens.remove(q.get("token"));
        Map<String, String> u = find("user", "id", q.get("userid"));
        return owner != null && u != null && (owner.equals(u.get("id")) || owner.equals(u.get("parentid")));
    }

    private Map<String, Object> login(Req q) {
        String name = q.get("name");
        if (name.isEmpty() || q.get("pwd").isEmpty()) return fail("用户名和密码不能为空");
        for (Map<String, String> u : table("user")) {
            if (!name.equals(u.get("username")) && !name.equals(u.get("userphone"))) continue;
            if (!q.get("pwd").equals(u.get("password"))) return fail("密码错误");
            loggedIn.add(u.get("userauth"));
            return ok("登录成功", u);
        }
        return fail("用户不存在");
    }

    private Map<String, Object> findUser(Req q) {
        Map<String, String> u = find("user", "id", q.get("userid"));
        return u == null ? fail("用户不存在") : obj("status", "SUCCESS", "message", "查询成功", "data", u);
    }

    /** A user as another user sees it: the contact flags ispt/isqgs/isgys added. */
    private Map<String, String> asContact(String viewerId, Map<String, String> u) {
        Map<String, String> c = new LinkedHashMap<String, String>(u);
        Map<String, String> rel = relation(viewerId, u.get("id"));
        for (String f : new String[]{"ispt", "isqgs", "isgys"}) c.put(f, rel == null ? "N" : rel.get(f));
        return c;
    }

    private Map<String, String> relation(String userid, String uid) {
        for (Map<String, String> r : where("contact", "userid", userid)) if (r.get("uid").equals(uid)) return r;
        return null;
    }

    private Map<String, Object> contacts(Req q) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : where("contact", "userid", q.get("userid"))) {
            Map<String, String> u = find("user", "id", r.get("uid"));
            if (u != null) list.add(asContact(q.get("userid"), u));
        }
        return ok("查询成功", page(list, q, "pageNum", "pageSize"));
    }

    private Map<String, Object> members(Req q) {
        String parent = q.p.containsKey("parentid") ? q.get("parentid") : q.get("userid");
        if (find("user", "id", parent) == null) return fail("用户不存在");
        return ok("查询成功", page(where("user", "parentid", parent), q, "pageNum", "pageSize"));
    }

    private Map<String, Object> searchUsers(Req q) {
        String key = q.get("name");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> u : table("user")) {
            if (u.get("id").equals(q.get("userid"))) continue;
            if (u.get("username").contains(key) || u.get("companyname").contains(key) || u.get("userphone").contains(key))
                list.add(asContact(q.get("userid"), u));
        }
        return ok("查询成功", page(list, q, "pageNum", "pageSize"));
    }

    /** saveUserinfoType (flag "Y") / deleteUserinfoType ("N"): type PT = client, QGS = buyer, GYS = supplier. */
    private Map<String, Object> setType(Req q, String flag) {
        if (!tokenOk(q)) return fail("token无效，请重试");
        String col = "PT".equals(q.get("type")) ? "ispt" : "QGS".equals(q.get("type")) ? "isqgs"
                : "GYS".equals(q.get("type")) ? "isgys" : null;
        if (col == null) return fail("类型错误");
        if (find("user", "id", q.get("uid")) == null || q.get("uid").equals(q.get("userid"))) return fail("联系人不存在");
        Map<String, String> rel = relation(q.get("userid"), q.get("uid"));
        if (flag.equals("Y")) {
            if (rel == null) {
                rel = new LinkedHashMap<String, String>();
                rel.put("userid", q.get("userid"));
                rel.put("uid", q.get("uid"));
                rel.put("ispt", "N");
                rel.put("isqgs", "N");
                rel.put("isgys", "N");
                table("contact").add(rel);
            }
            rel.put(col, "Y");
            return ok("添加成功", null);
        }
        if (rel == null || !rel.get(col).equals("Y")) return fail("该联系人不在列表中");
        rel.put(col, "N");
        // no flag left: the contact relation goes
        if (rel.get("ispt").equals("N") && rel.get("isqgs").equals("N") && rel.get("isgys").equals("N"))
            table("contact").remove(rel);
        return ok("删除成功", null);
    }

    private static final String[] EDITABLE = {"username", "companyname", "userjob", "usertel", "userphone", "userqq",
            "useremail", "province", "city", "area", "address", "password"};

    /** With id: edit that user (the requester or one of its sub-accounts). Without: add a sub-account of parentid. */
    private Map<String, Object> userUpdate(Req q) {
        if (!tokenOk(q)) return fail("token无效，请重试");
        Map<String, String> u;
        String msg;
        if (!q.get("id").isEmpty()) {
            u = find("user", "id", q.get("id"));
            if (u == null) return fail("用户不存在");
            if (!u.get("id").equals(q.get("userid")) && !u.get("parentid").equals(q.get("userid"))) return fail("没有权限修改该用户");
            String name = q.get("username");
            if (!name.isEmpty() && !name.equals(u.get("username")) && find("user", "username", name) != null)
                return fail("用户名已存在");
            for (String k : EDITABLE) if (q.p.containsKey(k) && !(k.equals("password") && q.get(k).isEmpty())) u.put(k, q.get(k));
            msg = "修改成功";
        } else {
            Map<String, String> parent = find("user", "id", q.get("parentid"));
            if (parent == null || !parent.get("id").equals(q.get("userid"))) return fail("主账户不存在");
            if (q.get("username").isEmpty() || q.get("password").isEmpty()) return fail("用户名和密码不能为空");
            if (find("user", "username", q.get("username")) != null) return fail("用户名已存在");
            String id = String.valueOf(++seq);
            u = new LinkedHashMap<String, String>();
            for (String k : table("user").get(0).keySet()) u.put(k, "");
            for (String k : EDITABLE) u.put(k, q.get(k));
            u.put("id", id);
            u.put("parentid", parent.get("id"));
            u.put("usercode", parent.get("usercode") + "_" + id);
            u.put("userauth", UUID.randomUUID().toString().replace("-", ""));
            u.put("createtime", now());
            u.put("isadmin", "N");
            u.put("usergroup", parent.get("usergroup"));
            table("user").add(u);
            msg = "添加成功";
        }
        Object[] f = q.files.get("File");
        if (f != null) u.put("headsculpture", store("upload/head/" + u.get("id"), f));
        return ok(msg, u);
    }

    private Map<String, Object> deleteUser(Req q) {
        Map<String, String> u = find("user", "id", q.get("userid"));
        if (u == null) return fail("用户不存在");
        if (u.get("parentid").equals("-1")) return fail("主账户不能删除");
        table("user").remove(u);
        List<Map<String, String>> rels = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table("contact"))
            if (r.get("userid").equals(u.get("id")) || r.get("uid").equals(u.get("id"))) rels.add(r);
        table("contact").removeAll(rels);
        return ok("删除成功", null);
    }

    private Map<String, Object> userHead(Req q) {
        if (!tokenOk(q)) return fail("token无效，请重试");
        Object[] f = q.files.get("File");
        if (f == null) return fail("请选择头像");
        Map<String, String> u = find("user", "id", q.get("userid"));
        u.put("headsculpture", store("upload/head/" + u.get("id"), f));
        return ok("上传成功", u.get("headsculpture"));
    }

    // ------------------------------------------------------------------ res.example: collections and circles

    private Map<String, Object> saveCollect(Req q) {
        if (!tokenOk(q)) return fail("token无效，请重试");
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("id", String.valueOf(++seq));
        for (String k : new String[]{"userid", "title", "imageurl", "collectid", "hrefurl", "type"}) c.put(k, q.get(k));
        c.put("creatdate", now());
        table("collect").add(0, c);
        return ok("收藏成功", null);
    }

    private Map<String, Object> searchCircles(Req q) {
        // page 1 sends title, later pages name (the map keeps both)
        String key = q.p.containsKey("title") ? q.get("title") : q.get("name");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : table("circle"))
            if (c.get("title").contains(key) || c.get("content").contains(key)) list.add(c);
        return ok(list.isEmpty() ? "没有找到相关信息" : "查询成功", page(list, q, "pageNum", "pageSize"));
    }

    private Map<String, Object> saveCircle(Req q) {
        if (!tokenOk(q)) return fail("token无效，请重试");
        if (q.get("title").isEmpty() || q.get("content").isEmpty()) return fail("标题和内容不能为空");
        String id = String.valueOf(++seq);
        StringBuilder urls = new StringBuilder();
        int i = 0;
        for (Object[] f : q.files.values()) {
            if (urls.length() > 0) urls.append(',');
            urls.append(store("upload/circle/" + id + "_" + i++, f));
        }
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("id", id);
        for (String k : new String[]{"userid", "title", "content"}) c.put(k, q.get(k));
        c.put("imageurl", urls.toString());
        for (String k : new String[]{"typefatherid", "typefathername", "typesonid", "typesonname"}) c.put(k, q.get(k));
        c.put("createtime", now());
        c.put("place", "");
        table("circle").add(0, c);
        return ok("发布成功", null);
    }

    /** Keeps an uploaded file under base + its extension; returns the path relative to URL_BEATY. */
    private String store(String base, Object[] file) {
        String name = (String) file[0];
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String path = base + "_" + (++seq) + ext.toLowerCase();
        files.put(path, (byte[]) file[1]);
        return path;
    }

    private Reply image(String path) {
        String key = imageKey(path);
        byte[] b = files.get(key);
        if (b == null && images.contains(key)) b = png(key.hashCode() & 0xffffff);
        if (b == null) return new Reply(404, "text/plain", ("no image " + path).getBytes(UTF8));
        return new Reply(200, key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "image/png", b);
    }

    // ------------------------------------------------------------------ PHP hosts, scenes

    private Map<String, String> loggedInUser(Req q) {
        String auth = q.get("login_auth");
        return loggedIn.contains(auth) ? find("user", "userauth", auth) : null;
    }

    private Map<String, Object> infoList(Req q) {
        Map<String, String> u = loggedInUser(q);
        if (u == null) return obj("login_status", 0, "login_message", "登录已失效", "list", null);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> i : where("info", "userid", u.get("id"))) {
            if ((q.get("type").isEmpty() || q.get("type").equals(i.get("type")))
                    && (q.get("status").isEmpty() || q.get("status").equals(i.get("status")))) list.add(i);
        }
        return obj("login_status", 1, "login_message", "验证成功", "list", page(list, q, "page", "size"));
    }

    private Map<String, Object> sendSem(Req q) {
        Map<String, String> u = loggedInUser(q);
        if (u == null) return obj("login_status", 0, "login_message", "登录已失效", "message", "请重新登录");
        String id = String.valueOf(++seq);
        Map<String, String> i = new LinkedHashMap<String, String>();
        i.put("id", id);
        i.put("userid", u.get("id"));
        i.put("type", q.get("type"));
        i.put("status", "0");
        for (String k : new String[]{"title", "description", "keywords", "content"}) i.put(k, q.get(k));
        i.put("url", "http://api.example/info/" + id + ".html");
        table("info").add(0, i);
        return obj("login_status", 1, "login_message", "验证成功", "message", "提交成功，等待审核");
    }

    private Map<String, Object> orderList(Req q, String table) {
        Map<String, String> u = loggedInUser(q);
        if (u == null) return obj("login_status", 0, "login_message", "登录已失效", "list", null);
        return obj("login_status", 1, "login_message", "验证成功",
                "list", page(where(table, "userid", u.get("id")), q, "page", "pageSize"));
    }

    private Map<String, Object> scenes(Req q) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> s : where("scene", "usercode", q.get("g3_username"))) {
            Map<String, String> r = new LinkedHashMap<String, String>(s);
            r.remove("usercode");
            rows.add(r);
        }
        return obj("row", page(rows, q, "pageNo", "pageSize"));
    }

    // ------------------------------------------------------------------ envelopes and output

    /** One page of a list (pages count from 1); without a page number the whole list. */
    private static List<Map<String, String>> page(List<Map<String, String>> list, Req q, String pageKey, String sizeKey) {
        if (q.get(pageKey).isEmpty()) return list;
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(q.get(pageKey)));
            size = q.get(sizeKey).isEmpty() ? 10 : Math.max(1, Integer.parseInt(q.get(sizeKey)));
        } catch (NumberFormatException e) {
            return list;
        }
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<Map<String, String>>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** status SUCCESS with data.rest_code SUCCESS (and data.rest_data when given). */
    private static Map<String, Object> ok(String message, Object restData) {
        Map<String, Object> data = obj("rest_code", "SUCCESS", "message", message);
        if (restData != null) data.put("rest_data", restData);
        return obj("status", "SUCCESS", "message", message, "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return obj("status", "ERROR", "message", message, "data", obj("rest_code", "ERROR", "message", message));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json;charset=UTF-8", toJson(o).getBytes(UTF8));
    }

    /** The PHP hosts: the callers drop the first character of the body. */
    private static Reply php(Object o) {
        return new Reply(200, "text/html;charset=UTF-8", ("\n" + toJson(o)).getBytes(UTF8));
    }

    private static Reply html(int code, String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return new Reply(code, "text/html;charset=UTF-8", html.getBytes(UTF8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object v : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, v);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int rgb) {
        try {
            int w = 32, h = 32;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0; // filter: none
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw);
            d.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(LATIN1);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** The file behind the version's url: a small archive standing in for the apk. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(b);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write("g3box.apk from the replacement server (not an installable app)".getBytes(UTF8));
        zip.closeEntry();
        zip.close();
        return b.toByteArray();
    }
}
