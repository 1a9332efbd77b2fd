/*
 * Stand-in for the platform's SOAP address-book and GIS services (nusoap style), pure Java
 * (com.sun.net.httpserver), listening on 127.0.0.1 on the given port (HTTP) and on the same port
 * number for UDP position reports; startHttps adds the same services over HTTPS on a second port.
 *
 *   POST /nusoap/group.php  methods (one parameter "json"):
 *     GetAddressBook      {authuser, authpasswd=md5(password), alversion} -> company, departments, members
 *     GetMemberStatus     {authuser, authpasswd, departmentID (0 = whole company)} -> onlinelist
 *     GetOwnGroupsInfo    {authuser, authpasswd} -> "grouplist": the custom groups the user is in
 *     GetGroupInfo        {authuser, authpasswd, gnum} -> one group (grpnum, grpname, creatornum,
 *                         creatorname, memberlist of memnum/memname/state)
 *     GetGroupMemStatus   {authuser, authpasswd, gnum} -> online members of the group
 *   POST /nusoap/IGis.php   QueryPttGis / QueryPttGisTwo (parameters AuthUser, AuthPwd, PttGroupNum,
 *     PageSize, PageNum) -> {"TotalGIS":n,"Content":[{"User","Latitude","Longitude","Time"}]}, the last
 *     position reported by each member of the group.
 *   UDP  "GPS <type> <terminal>\n<E_id>,<longitude>,<latitude>,<speed>,<height>,<unix time>..." stores the
 *     positions and answers "GPSACK\n<E_id>..." with the ids it stored.
 *
 * Each method also exists with the suffix "aes" (the client's "SOAP encode" setting): parameter names
 * are "i_" + SHA-256 hex of the plain name, values are AES (ECB, PKCS5, Base64) with the client's key,
 * a "token" header AES-hex of companyId + user + lower-case SHA-256 hex of the password must match,
 * and the reply is AES too. Replies carry "resultNo": "0000" done, "0001" wrong user or password,
 * "0002" bad token, "0003" unknown group or department.
 * A member counts as online while it has called the service or reported a position in the last five
 * minutes. Accounts, departments and fixed groups come from the data file (see abook.properties); custom
 * groups from it too ("custom.*") and from putCustomGroup/removeCustomGroup, through which the PTT
 * server side keeps them as its custom-group requests change them.
 * Usage: AbookServer <port> [dataFile]
 */
package stubs.server.abook;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class AbookServer {

    public static final String HOST = "127.0.0.1";
    /** The AES key the client uses (CryptAES.keyStr). */
    public static final String AES_KEY = "YOUR_CRYPT_KEY16";
    private static final long ONLINE_MS = 5 * 60 * 1000;

    private final int requestedPort;
    private final Properties data = new Properties();
    private final Map<String, Long> lastSeen = new HashMap<>();
    /** Last position per terminal: longitude, latitude, unix time. */
    private final Map<String, double[]> positions = new HashMap<>();
    private HttpServer server;
    private HttpsServer https;
    private X509Certificate certificate;
    private DatagramSocket udp;

    public AbookServer(int port, File dataFile) throws IOException {
        this.requestedPort = port;
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(r);
        }
    }

    public void start() throws IOException {
        // with port 0, a number free for both: a free TCP port's number may be taken for UDP, and the other way round
        for (int tries = 1; ; tries++) {
            udp = new DatagramSocket(new InetSocketAddress(HOST, requestedPort));
            try {
                server = HttpServer.create(new InetSocketAddress(HOST, udp.getLocalPort()), 0);
                break;
            } catch (BindException e) {
                udp.close();
                if (requestedPort != 0 || tries == 10) {
                    throw e;
                }
            }
        }
        server.createContext("/nusoap/group.php", ex -> handle(ex, true));
        server.createContext("/nusoap/IGis.php", ex -> handle(ex, false));
        server.start();
        Thread t = new Thread(this::receivePositions, "abook-gps");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Also answers over HTTPS on the given port (0: any free one), with a self-signed certificate for 127.0.0.1
     * made now by the JDK's keytool; a client trusts it only once {@link #getCertificate()} is in its trust store.
     */
    public void startHttps(int port) throws Exception {
        File file = File.createTempFile("abook", ".p12");
        file.delete();
        char[] pass = "abook-pass".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "abook", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + HOST,
                "-ext", "SAN=ip:" + HOST, "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + keytool.exitValue());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, pass);
        }
        file.delete();
        certificate = (X509Certificate) store.getCertificate("abook");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(HOST, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/nusoap/group.php", ex -> handle(ex, true));
        https.createContext("/nusoap/IGis.php", ex -> handle(ex, false));
        https.start();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** The self-signed certificate of the HTTPS port. */
    public X509Certificate getCertificate() {
        return certificate;
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (udp != null) {
            udp.close();
            udp = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Marks a member online or offline now (as if it had just been seen, or had gone away). */
    public synchronized void setOnline(String number, boolean online) {
        if (online) {
            lastSeen.put(number, System.currentTimeMillis());
        } else {
            lastSeen.remove(number);
        }
    }

    /** Adds or replaces a custom group (members: comma list of numbers). */
    public synchronized void putCustomGroup(String gnum, String name, String creator, String members) {
        data.setProperty("custom." + gnum + ".name", name);
        data.setProperty("custom." + gnum + ".creator", creator);
        data.setProperty("custom." + gnum + ".members", members);
    }

    /** A custom group as {name, creator, members (comma list)}, or null when there is none. */
    public synchronized String[] getCustomGroup(String gnum) {
        String name = data.getProperty("custom." + gnum + ".name");
        return name == null ? null : new String[] { name, data.getProperty("custom." + gnum + ".creator", ""),
                data.getProperty("custom." + gnum + ".members", "") };
    }

    public synchronized void removeCustomGroup(String gnum) {
        data.remove("custom." + gnum + ".name");
        data.remove("custom." + gnum + ".creator");
        data.remove("custom." + gnum + ".members");
    }

    /** The last reported position of a terminal {longitude, latitude, unix time}, or null. */
    public synchronized double[] getPosition(String number) {
        return positions.get(number);
    }

    // ---------------------------------------------------------------- SOAP

    private void handle(HttpExchange ex, boolean group) throws IOException {
        try {
            Element call = soapCall(readAll(ex.getRequestBody()));
            String method = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
            boolean aes = method.endsWith("aes");
            String plainMethod = aes ? method.substring(0, method.length() - 3) : method;
            Map<String, String> params = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
                    params.put(name, n.getTextContent());
                }
            }
            String token = ex.getRequestHeaders().getFirst("token");
            JsonObject answer = group ? groupMethod(plainMethod, params, aes, token) : gisMethod(plainMethod, params, aes);
            String text = answer == null ? null : answer.toString();
            if (text == null) {
                sendSoap(ex, 500, fault("unknown method " + method));
            } else {
                sendSoap(ex, 200, response(method, aes ? aesEncrypt(text) : text));
            }
        } catch (Exception e) {
            sendSoap(ex, 500, fault(String.valueOf(e.getMessage())));
        }
    }

    private static Element soapCall(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Node bodyNode = null;
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                bodyNode = n;
            }
        }
        for (Node n = bodyNode == null ? null : bodyNode.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IOException("no SOAP call in request");
    }

    /** The json parameter as plain names and values. */
    private static Map<String, String> jsonParams(Map<String, String> params, boolean aes) {
        Map<String, String> plain = new HashMap<>();
        JsonObject json = JsonParser.parseString(params.getOrDefault("json", "{}")).getAsJsonObject();
        for (String key : json.keySet()) {
            plain.put(key, json.get(key).getAsString());
        }
        return aes ? decode(plain) : plain;
    }

    /** Maps "i_" + SHA-256 names back to the known plain names and decrypts the values. */
    private static Map<String, String> decode(Map<String, String> encoded) {
        String[] names = {"authuser", "authpasswd", "departmentID", "gnum", "alversion",
                "AuthUser", "AuthPwd", "PttGroupNum", "PageSize", "PageNum"};
        Map<String, String> plain = new HashMap<>();
        for (String name : names) {
            String v = encoded.get("i_" + sha256Hex(name));
            if (v != null) {
                plain.put(name, aesDecrypt(v));
            }
        }
        return plain;
    }

    private synchronized JsonObject groupMethod(String method, Map<String, String> rawParams, boolean aes, String token) {
        Map<String, String> p = jsonParams(rawParams, aes);
        String user = p.getOrDefault("authuser", "");
        String password = data.getProperty("member." + user + ".password");
        JsonObject answer = new JsonObject();
        if (password == null || !md5(password).equalsIgnoreCase(p.getOrDefault("authpasswd", ""))) {
            answer.addProperty("resultNo", "0001");
            return knownGroupMethod(method) ? answer : null;
        }
        if (aes && !validToken(token, user, password)) {
            answer.addProperty("resultNo", "0002");
            return knownGroupMethod(method) ? answer : null;
        }
        lastSeen.put(user, System.currentTimeMillis());
        answer.addProperty("resultNo", "0000");
        switch (method) {
            case "GetAddressBook":
                addressBook(answer, p.getOrDefault("alversion", ""));
                return answer;
            case "GetMemberStatus": {
                String dept = p.getOrDefault("departmentID", "0");
                JsonArray online = new JsonArray();
                for (String number : members()) {
                    if (isOnline(number) && ("0".equals(dept) || dept.isEmpty() || inDepartment(number, dept))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("memnum", number);
                        online.add(o);
                    }
                }
                answer.add("onlinelist", online);
                return answer;
            }
            case "GetOwnGroupsInfo": {
                JsonArray groups = new JsonArray();
                for (String gnum : keys("custom.", ".name")) {
                    if (groupMembers(gnum).contains(user)) {
                        groups.add(groupInfo(gnum));
                    }
                }
                answer.add("grouplist", groups);
                return answer;
            }
            case "GetGroupInfo":
            case "GetGroupMemStatus": {
                String gnum = p.getOrDefault("gnum", "");
                if (groupKey(gnum) == null) {
                    answer.addProperty("resultNo", "0003");
                    return answer;
                }
                if (method.equals("GetGroupInfo")) {
                    JsonObject g = groupInfo(gnum);
                    for (String key : g.keySet()) {
                        answer.add(key, g.get(key));
                    }
                } else {
                    answer.addProperty("gnum", gnum);
                    JsonArray online = new JsonArray();
                    for (String number : groupMembers(gnum)) {
                        if (isOnline(number)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("memnum", number);
                            online.add(o);
                        }
                    }
                    answer.add("onlinelist", online);
                }
                return answer;
            }
            default:
                return null;
        }
    }

    private static boolean knownGroupMethod(String method) {
        return method.equals("GetAddressBook") || method.equals("GetMemberStatus") || method.equals("GetOwnGroupsInfo")
                || method.equals("GetGroupInfo") || method.equals("GetGroupMemStatus");
    }

    /** The token may be made before the client knows the company (its first download): then without the id. */
    private boolean validToken(String token, String user, String password) {
        if (token == null) {
            return false;
        }
        String tail = user + sha256Hex(password).toLowerCase();
        return token.equalsIgnoreCase(aesEncryptHex(data.getProperty("company.id", "") + tail))
                || token.equalsIgnoreCase(aesEncryptHex(tail));
    }

    private void addressBook(JsonObject answer, String clientVersion) {
        String version = data.getProperty("company.alversion", "1");
        answer.addProperty("alversion", version);
        if (version.equals(clientVersion)) {
            answer.addProperty("update", "0");
            return;
        }
        answer.addProperty("update", "1");
        answer.addProperty("showflag", data.getProperty("company.showflag", "0"));
        JsonObject company = new JsonObject();
        company.addProperty("id", data.getProperty("company.id", "1"));
        company.addProperty("name", data.getProperty("company.name", ""));
        answer.add("company", company);
        JsonArray departments = new JsonArray();
        for (String id : keys("dept.", ".name")) {
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("name", data.getProperty("dept." + id + ".name"));
            d.addProperty("pid", data.getProperty("dept." + id + ".pid", data.getProperty("company.id", "1")));
            departments.add(d);
        }
        answer.add("departments", departments);
        JsonArray members = new JsonArray();
        String[] fields = {"mtype", "dtype", "sex", "position", "phone", "video", "audio", "pttmap", "gps",
                "pictureupload", "smsswitch", "imid", "mgrade", "usbtype", "uregularphone"};
        for (String number : members()) {
            JsonObject m = new JsonObject();
            m.addProperty("number", number);
            m.addProperty("mname", data.getProperty("member." + number + ".name", number));
            m.addProperty("pid", data.getProperty("member." + number + ".dept", data.getProperty("company.id", "1")));
            for (String field : fields) {
                String v = data.getProperty("member." + number + "." + field);
                if (v != null) {
                    m.addProperty(field, v);
                }
            }
            m.addProperty("state", isOnline(number) ? "1" : "0");
            members.add(m);
        }
        answer.add("members", members);
    }

    /** "group." for a fixed group, "custom." for a custom one, null for an unknown number. */
    private String groupKey(String gnum) {
        if (data.getProperty("group." + gnum + ".name") != null) {
            return "group.";
        }
        return data.getProperty("custom." + gnum + ".name") != null ? "custom." : null;
    }

    private JsonObject groupInfo(String gnum) {
        String key = groupKey(gnum);
        String creator = data.getProperty(key + gnum + ".creator", "");
        JsonObject g = new JsonObject();
        g.addProperty("grpnum", gnum);
        g.addProperty("grpname", data.getProperty(key + gnum + ".name"));
        g.addProperty("creatornum", creator);
        g.addProperty("creatorname", creator.isEmpty() ? "" : data.getProperty("member." + creator + ".name", creator));
        JsonArray list = new JsonArray();
        for (String number : groupMembers(gnum)) {
            JsonObject o = new JsonObject();
            o.addProperty("memnum", number);
            o.addProperty("memname", data.getProperty("member." + number + ".name", number));
            o.addProperty("state", isOnline(number) ? "1" : "0");
            list.add(o);
        }
        g.add("memberlist", list);
        return g;
    }

    // ---------------------------------------------------------------- GIS

    private synchronized JsonObject gisMethod(String method, Map<String, String> raw, boolean aes) {
        if (!method.equals("QueryPttGis") && !method.equals("QueryPttGisTwo")) {
            return null;
        }
        Map<String, String> p = aes ? decode(raw) : raw;
        JsonObject answer = new JsonObject();
        String user = p.getOrDefault("AuthUser", "");
        String accepted = data.getProperty("gis." + user + ".passwords");
        boolean authorized = false;
        if (accepted != null) {
            for (String pw : accepted.split(",")) {
                authorized |= pw.trim().equals(p.getOrDefault("AuthPwd", ""));
            }
        }
        JsonArray content = new JsonArray();
        if (!authorized) {
            answer.addProperty("resultNo", "0001");
            answer.addProperty("TotalGIS", "0");
            answer.add("Content", content);
            return answer;
        }
        List<String> located = new ArrayList<>();
        for (String number : groupMembers(p.getOrDefault("PttGroupNum", ""))) {
            if (positions.containsKey(number)) {
                located.add(number);
            }
        }
        int size = parseInt(p.get("PageSize"), 200);
        int page = Math.max(1, parseInt(p.get("PageNum"), 1));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = (page - 1) * size; i < Math.min(located.size(), page * size); i++) {
            double[] pos = positions.get(located.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("User", located.get(i));
            o.addProperty("Longitude", String.format(Locale.ROOT, "%.6f", pos[0]));
            o.addProperty("Latitude", String.format(Locale.ROOT, "%.6f", pos[1]));
            o.addProperty("Time", utc.format(new Date((long) pos[2] * 1000)));
            content.add(o);
        }
        answer.addProperty("resultNo", "0000");
        answer.addProperty("TotalGIS", String.valueOf(located.size()));
        answer.add("Content", content);
        return answer;
    }

    private void receivePositions() {
        byte[] buf = new byte[65536];
        DatagramSocket socket = udp;
        while (socket != null && !socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String reply = onReport(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, p.getAddress(), p.getPort()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Stores a report datagram's positions; returns the acknowledgement, or null for an unknown terminal. */
    synchronized String onReport(String text) {
        String[] lines = text.split("\n");
        String[] head = lines[0].trim().split(" ");
        if (head.length < 3 || !"GPS".equals(head[0]) || data.getProperty("member." + head[2] + ".password") == null) {
            return null;
        }
        String terminal = head[2];
        StringBuilder ack = new StringBuilder("GPSACK");
        double[] newest = positions.get(terminal);
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].trim().split(",");
            if (f.length < 6) {
                continue;
            }
            try {
                double[] pos = {Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[5])};
                if (newest == null || pos[2] >= newest[2]) {
                    newest = pos;
                }
                ack.append('\n').append(f[0]);
            } catch (NumberFormatException e) {
                // a malformed line is not acknowledged, so the terminal sends it again
            }
        }
        if (newest != null) {
            positions.put(terminal, newest);
        }
        lastSeen.put(terminal, System.currentTimeMillis());
        return ack.toString();
    }

    // ---------------------------------------------------------------- data file

    private List<String> keys(String prefix, String suffix) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.endsWith(suffix)) {
                String id = key.substring(prefix.length(), key.length() - suffix.length());
                sorted.put(id, id);
            }
        }
        return new ArrayList<>(sorted.keySet());
    }

    private List<String> members() {
        return keys("member.", ".password");
    }

    private List<String> groupMembers(String gnum) {
        List<String> list = new ArrayList<>();
        String key = groupKey(gnum);
        for (String m : (key == null ? "" : data.getProperty(key + gnum + ".members", "")).split(",")) {
            if (!m.trim().isEmpty()) {
                list.add(m.trim());
            }
        }
        return list;
    }

    /** True when the member's department is dept or lies under it. */
    private boolean inDepartment(String number, String dept) {
        String d = data.getProperty("member." + number + ".dept");
        for (int depth = 0; d != null && depth < 32; depth++) {
            if (d.equals(dept)) {
                return true;
            }
            d = data.getProperty("dept." + d + ".pid");
        }
        return false;
    }

    private boolean isOnline(String number) {
        Long seen = lastSeen.get(number);
        return seen != null && System.currentTimeMillis() - seen < ONLINE_MS;
    }

    // ---------------------------------------------------------------- helpers

    private static String response(String method, String value) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<SOAP-ENV:Body><ns1:" + method + "Response xmlns:ns1=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<return xsi:type=\"xsd:string\">" + xml(value) + "</return>"
                + "</ns1:" + method + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String fault(String reason) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + xml(reason)
                + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendSoap(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static byte[] aes(int mode, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return c.doFinal(in);
    }

    static String aesEncrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesDecrypt(String text) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String aesEncryptHex(String text) {
        try {
            return hex(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String s) {
        return digest("SHA-256", s).toUpperCase();
    }

    private static String md5(String s) {
        return digest("MD5", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/servers/data/abook.properties");
        AbookServer s = new AbookServer(port, dataFile);
        s.start();
        System.out.println("Address book / GIS stand-in on http://" + HOST + ":" + s.getPort()
                + "/nusoap/ (UDP position reports on the same port)");
    }
}
