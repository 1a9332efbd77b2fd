/*
 * Stand-in for the CMS (configuration management) HTTP server of the PTT system, together with
 * its EFS trial sign-up service and its upgrade file server. Pure Java (com.sun.net.httpserver),
 * listening on 127.0.0.1.
 *
 *   GET  /ptt_http_terminal.php?info={IMEI,ICCID,...}  configuration of the account bound to the handset
 *   POST /ptt_http_gqt_manual.php {username,password}  configuration of that account (wrong password: 403)
 *   GET  /ptt_http_queryaddress.php?imei=&token=       {"result":0,"url":<config URL>} for a known handset
 *   POST /efs/ApplyCaptcha.php {UserTel,UUID,Autograph} sends (records) a verification code
 *   POST /efs/CreateUser.php {UserTel,Captcha}          opens a trial account for the phone number
 *   GET  /pttUpgrade/android/<dir>/<file>               upgrade files; md5_pttLatest.ver gets the package's md5
 *
 * Configuration answers: {"result":0|1|2, ...} with 1 = unknown handset or account and 2 = account
 * disabled; on 0 the SIP server address/port and the account, plus every "config.*" entry of the
 * accounts file, and the account's own "<user>.config.*" entries in their place, and the "servers" (the business
 * services; the account's token is "<token>:<user>").
 * Usage: CmsServer <port> <sipPort> [accountsFile] [upgradeRoot]
 */
package stubs.server.cms;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.function.Function;

public class CmsServer {

    public static final String HOST = "127.0.0.1";
    /** Key of the EFS request signature (md5 of phone + UUID + key), as the client signs it. */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final long CAPTCHA_LIFETIME_MS = 5 * 60 * 1000;

    private final int requestedPort;
    private final int sipPort;
    private final Properties accounts = new Properties();
    private final File upgradeRoot;
    private final Map<String, String[]> captchas = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private Function<String, String> registrarPasswords = user -> null;

    public CmsServer(int port, int sipPort, File accountsFile, File upgradeRoot) throws IOException {
        this.requestedPort = port;
        this.sipPort = sipPort;
        this.upgradeRoot = upgradeRoot;
        try (Reader r = new InputStreamReader(new FileInputStream(accountsFile), StandardCharsets.UTF_8)) {
            accounts.load(r);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, requestedPort), 0);
        server.createContext("/ptt_http_terminal.php", safe(this::terminal));
        server.createContext("/ptt_http_gqt_manual.php", safe(this::manual));
        server.createContext("/ptt_http_queryaddress.php", safe(this::queryAddress));
        server.createContext("/efs/ApplyCaptcha.php", safe(this::applyCaptcha));
        server.createContext("/efs/CreateUser.php", safe(this::createUser));
        server.createContext("/pttUpgrade/", safe(this::upgradeFile));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The verification code last sent to a phone number (what the SMS would carry), or null. */
    public synchronized String getCaptcha(String tel) {
        String[] c = captchas.get(tel);
        return c == null ? null : c[0];
    }

    /** Sets or replaces one "config.*" value sent to every handset. */
    public synchronized void setConfig(String key, String value) {
        accounts.setProperty("config." + key, value);
    }

    /** Sets one entry of the "servers" object: the base URL of a business or meeting service. */
    public synchronized void setServer(String name, String url) {
        accounts.setProperty("servers." + name, url);
    }

    /**
     * The SIP registrar's passwords, where it runs beside this service on one account store: the config hands out
     * the password that a change on the registrar set (the account's own entry where the registrar has none).
     */
    public synchronized void setRegistrarPasswords(Function<String, String> passwords) {
        registrarPasswords = passwords;
    }

    private synchronized String password(String user) {
        String password = registrarPasswords.apply(user);
        return password != null ? password : accounts.getProperty(user + ".password");
    }

    // ---------------------------------------------------------------- CMS

    private void terminal(HttpExchange ex) throws IOException {
        JsonObject info = JsonParser.parseString(query(ex).getOrDefault("info", "{}")).getAsJsonObject();
        String imei = str(info, "IMEI");
        String user = imei.isEmpty() ? null : findUserByImei(imei);
        send(ex, 200, configAnswer(user).toString());
    }

    private void manual(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
        String user = str(req, "username");
        String password = password(user);
        if (password != null && !password.equals(str(req, "password"))) {
            send(ex, 403, "");
            return;
        }
        send(ex, 200, configAnswer(password == null ? null : user).toString());
    }

    private void queryAddress(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        if (findUserByImei(query(ex).getOrDefault("imei", "")) != null) {
            answer.addProperty("result", 0);
            answer.addProperty("url", "http://" + HOST + ":" + getPort() + "/ptt_http_terminal.php");
        } else {
            answer.addProperty("result", 1);
        }
        send(ex, 200, answer.toString());
    }

    private synchronized String findUserByImei(String imei) {
        for (String key : accounts.stringPropertyNames()) {
            if (key.endsWith(".imei") && accounts.getProperty(key).equals(imei)) {
                return key.substring(0, key.length() - ".imei".length());
            }
        }
        return null;
    }

    private synchronized JsonObject configAnswer(String user) {
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("result", 1);
            return answer;
        }
        if ("disabled".equals(accounts.getProperty(user + ".status"))) {
            answer.addProperty("result", 2);
            return answer;
        }
        answer.addProperty("result", 0);
        answer.addProperty("server", HOST);
        answer.addProperty("port", String.valueOf(sipPort));
        answer.addProperty("username", user);
        answer.addProperty("password", password(user) != null ? password(user) : "");
        answer.addProperty("displayname", accounts.getProperty(user + ".displayname", user));
        answer.addProperty("etype", accounts.getProperty(user + ".etype", "0"));
        answer.addProperty("http_port", String.valueOf(getPort()));
        answer.addProperty("ftp_ip", HOST);
        answer.addProperty("efs_server", "http://" + HOST + ":" + getPort());
        answer.addProperty("efs_port", String.valueOf(getPort()));
        JsonObject servers = new JsonObject();
        for (String key : accounts.stringPropertyNames()) {
            if (key.startsWith("config.")) {
                answer.addProperty(key.substring("config.".length()), accounts.getProperty(key));
            } else if (key.equals("servers.token")) {
                // each account's own access token to the business services: "<token>:<user>"
                servers.addProperty("token", accounts.getProperty(key) + ":" + user);
            } else if (key.startsWith("servers.")) {
                servers.addProperty(key.substring("servers.".length()), accounts.getProperty(key));
            }
        }
        if (servers.size() > 0) {
            answer.add("servers", servers);
        }
        for (String key : accounts.stringPropertyNames()) {
            if (key.startsWith(user + ".config.")) { // the account's own entries, over the shared ones
                answer.addProperty(key.substring(user.length() + ".config.".length()), accounts.getProperty(key));
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------- EFS trial sign-up

    private void applyCaptcha(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
        String tel = str(req, "UserTel");
        String code;
        if (!md5(tel + str(req, "UUID") + SIGN_KEY).equalsIgnoreCase(str(req, "Autograph"))) {
            code = "401";
        } else if (!tel.matches("1\\d{10}")) {
            code = "402";
        } else {
            synchronized (this) {
                String[] last = captchas.get(tel);
                if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < 60 * 1000) {
                    code = "481";
                } else {
                    captchas.put(tel, new String[]{String.format("%06d", random.nextInt(1000000)),
                            String.valueOf(System.currentTimeMillis())});
                    code = "200";
                }
            }
        }
        send(ex, 200, "{\"ResultCode\":\"" + code + "\"}");
    }

    private void createUser(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
        String tel = str(req, "UserTel");
        String code;
        synchronized (this) {
            String[] c = captchas.get(tel);
            if (!tel.matches("1\\d{10}")) {
                code = "401";
            } else if (c == null || !c[0].equals(str(req, "Captcha"))) {
                code = "431";
            } else if (System.currentTimeMillis() - Long.parseLong(c[1]) > CAPTCHA_LIFETIME_MS) {
                code = "432";
            } else {
                captchas.remove(tel);
                accounts.setProperty(tel + ".password", c[0]);
                accounts.setProperty(tel + ".displayname", tel);
                accounts.setProperty(tel + ".status", "enabled");
                accounts.setProperty(tel + ".etype", "1");
                code = "200";
            }
        }
        send(ex, 200, "{\"ResultCode\":\"" + code + "\"}");
    }

    // ---------------------------------------------------------------- upgrade files

    private void upgradeFile(HttpExchange ex) throws IOException {
        String rel = ex.getRequestURI().getPath().substring("/pttUpgrade/".length());
        File file = new File(upgradeRoot, rel).getCanonicalFile();
        if (!file.getPath().startsWith(upgradeRoot.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(ex, 404, "");
            return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        if (file.getName().equals("md5_pttLatest.ver")) {
            Properties ver = new Properties();
            ver.load(new java.io.ByteArrayInputStream(content));
            File apk = new File(file.getParentFile(), ver.getProperty("name", ""));
            String text = new String(content, StandardCharsets.UTF_8).trim() + "\n";
            if (apk.isFile()) {
                text += "md5=" + md5(Files.readAllBytes(apk.toPath())) + "\n";
            }
            content = text.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, content.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(content);
        }
    }

    // ---------------------------------------------------------------- helpers

    private interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    /** A request the handler cannot read is answered 400. */
    private static HttpHandler safe(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (RuntimeException e) {
                send(ex, 400, "");
            } finally {
                ex.close();
            }
        };
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
    }

    private static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        int sipPort = args.length > 1 ? Integer.parseInt(args[1]) : 5060;
        File accounts = new File(args.length > 2 ? args[2] : "stubs/servers/data/cms_accounts.properties");
        File upgrade = new File(args.length > 3 ? args[3] : "stubs/servers/data/pttUpgrade");
        CmsServer s = new CmsServer(port, sipPort, accounts, upgrade);
        s.start();
        System.out.println("CMS stand-in on http://" + HOST + ":" + s.getPort() + " (SIP server " + HOST + ":" + sipPort + ")");
    }
}
