package stubs.server.voiceprint;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the voice-print service of the welbeno SDK (com.welbeno.smbsdk): POST
 * /interface/&lt;method&gt; with a JSON body, answer JSON with "code" (0 ok) and "message". Voice data comes
 * Base64 in "voice_data", either a WAV file (16 kHz 16-bit mono) or the Huffman-compressed speech text
 * "!!" + Base64 made with assets/Dear/CodeBook.dat. A voice print is the speaker's average spectrum
 * (log energies of 16 bands, 100 Hz - 4 kHz, level removed); verification scores the cosine
 * similarity with it, 0..100, and passes at PASS_SCORE.
 * Errors: 1001 unknown session or speaker, 1002 bad or empty voice, 1003 no voice print.
 * Start: java stubs.server.voiceprint.VoiceprintServer &lt;port&gt; &lt;CodeBook.dat&gt; (listens on 127.0.0.1).
 */
public class VoiceprintServer {
    public static final double PASS_SCORE = 70;
    private static final int RATE = 16000, FRAME = 512, BANDS = 16;

    private final HttpServer server;
    private final int[] codeLen = new int[512];
    private final Map<String, List<double[]>> training = new HashMap<>();
    private final Map<String, String> sessionSpeaker = new HashMap<>();
    private final Map<String, double[]> prints = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int nextSession = 1;

    public VoiceprintServer(int port, byte[] codeBook) throws IOException {
        if (codeBook.length != 6 + 512 || codeBook[0] != 'H' || codeBook[1] != 'C' || codeBook[2] != 'B' || codeBook[3] != '1') {
            throw new IOException("bad code book");
        }
        for (int i = 0; i < 512; i++) codeLen[i] = codeBook[6 + i] & 0xff;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/interface/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new VoiceprintServer(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])));
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try (InputStream in = ex.getRequestBody()) {
            String method = ex.getRequestURI().getPath().substring("/interface/".length());
            JsonObject req = gson.fromJson(new String(readAll(in), StandardCharsets.UTF_8), JsonObject.class);
            synchronized (this) {
                reply = answer(method, req == null ? new JsonObject() : req);
            }
        } catch (RuntimeException e) {
            reply = fail(1002, "bad request: " + e.getMessage());
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String method, JsonObject req) {
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        ok.addProperty("message", "ok");
        switch (method) {
            case "auxiliary/getSpeakerId":
                ok.addProperty("speaker_id", "spk-" + str(req, "id_number"));
                return ok;
            case "voiceprint/existent":
                ok.addProperty("existed", prints.containsKey(str(req, "speaker_id")));
                return ok;
            case "voiceprint/remove":
                if (prints.remove(str(req, "speaker_id")) == null) return fail(1003, "no voice print");
                return ok;
            case "text/training/get":
            case "text/verification/get": {
                String speaker = str(req, "speaker_id");
                if (speaker.isEmpty()) return fail(1001, "no speaker");
                if (method.startsWith("text/verification") && !prints.containsKey(speaker)) return fail(1003, "no voice print");
                String session = "s" + nextSession++;
                sessionSpeaker.put(session, speaker);
                training.put(session, new ArrayList<>());
                ok.addProperty("session_id", session);
                ok.addProperty("text", String.format("%08d", random.nextInt(100000000)));
                return ok;
            }
            case "voice/training/upload": {
                String session = str(req, "session_id");
                if (!training.containsKey(session)) return fail(1001, "unknown session");
                double[] f = features(str(req, "voice_data"));
                if (f == null) return fail(1002, "bad voice");
                training.get(session).add(f);
                return ok;
            }
            case "voiceprint/training/create": {
                List<double[]> voices = training.get(str(req, "session_id"));
                if (voices == null) return fail(1001, "unknown session");
                if (voices.isEmpty()) return fail(1002, "no training voice");
                double[] print = new double[BANDS];
                for (double[] f : voices) for (int b = 0; b < BANDS; b++) print[b] += f[b] / voices.size();
                prints.put(sessionSpeaker.get(str(req, "session_id")), print);
                return ok;
            }
            case "verification/score": {
                String speaker = sessionSpeaker.get(str(req, "session_id"));
                if (speaker == null) return fail(1001, "unknown session");
                double[] print = prints.get(speaker);
                if (print == null) return fail(1003, "no voice print");
                double[] f = features(str(req, "voice_data"));
                if (f == null) return fail(1002, "bad voice");
                double score = Math.max(0, cosine(print, f)) * 100;
                ok.addProperty("score", score);
                ok.addProperty("passed", score >= PASS_SCORE);
                return ok;
            }
            default:
                return fail(404, "unknown method " + method);
        }
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The voice's average band spectrum, or null when it holds no audio. */
    private double[] features(String voiceData) {
        short[] pcm = decodeVoice(Base64.getDecoder().decode(voiceData));
        if (pcm == null || pcm.length < FRAME) return null;
        double[] sum = new double[BANDS];
        int frames = 0;
        for (int start = 0; start + FRAME <= pcm.length; start += FRAME / 2, frames++) {
            for (int b = 0; b < BANDS; b++) {
                double freq = 100 * Math.pow(40, b / (double) (BANDS - 1));
                double w = 2 * Math.PI * freq / RATE, re = 0, im = 0;
                for (int i = 0; i < FRAME; i++) {
                    double x = pcm[start + i] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME));
                    re += x * Math.cos(w * i);
                    im -= x * Math.sin(w * i);
                }
                sum[b] += Math.log(1 + re * re + im * im);
            }
        }
        double mean = 0;
        for (int b = 0; b < BANDS; b++) mean += (sum[b] /= frames) / BANDS;
        for (int b = 0; b < BANDS; b++) sum[b] -= mean;
        return sum;
    }

    private static double cosine(double[] a, double[] b) {
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += a[i] * b[i];
            aa += a[i] * a[i];
            bb += b[i] * b[i];
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }

    /** PCM of a WAV file or of the "!!" + Base64 Huffman text; null when it is neither. */
    public short[] decodeVoice(byte[] data) {
        if (data.length > 2 && data[0] == '!' && data[1] == '!') {
            return huffmanDecode(Base64.getDecoder().decode(new String(data, 2, data.length - 2, StandardCharsets.ISO_8859_1)));
        }
        if (data.length < 44 || data[0] != 'R' || data[1] != 'I' || data[2] != 'F' || data[3] != 'F') return null;
        short[] pcm = new short[(data.length - 44) / 2];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) ((data[44 + 2 * i] & 0xff) | data[45 + 2 * i] << 8);
        return pcm;
    }

    /** Inverse of the huffman library's compress (canonical codes from the code book lengths). */
    short[] huffmanDecode(byte[] c) {
        if (c.length < 4) return null;
        int n = (c[0] & 0xff) | (c[1] & 0xff) << 8 | (c[2] & 0xff) << 16 | (c[3] & 0xff) << 24;
        Map<Long, Integer> codes = new HashMap<>();
        long code = 0;
        for (int len = 1; len <= 32; len++, code <<= 1) {
            for (int s = 0; s < 512; s++) if (codeLen[s] == len) codes.put(((long) len << 32) | code++, s);
        }
        short[] pcm = new short[n];
        int bit = 32, prev = 0;
        for (int i = 0; i < n; i++) {
            long v = 0;
            Integer sym = null;
            for (int len = 1; sym == null; len++) {
                if (len > 32 || bit >= c.length * 8) return null;
                v = v << 1 | ((c[bit >> 3] >> (7 - (bit & 7))) & 1);
                bit++;
                sym = codes.get(((long) len << 32) | v);
            }
            int d;
            if (sym == 511) {
                d = 0;
                for (int k = 0; k < 17; k++, bit++) d = d << 1 | ((c[bit >> 3] >> (7 - (bit & 7))) & 1);
                d -= 65535;
            } else {
                d = sym - 255;
            }
            prev += d;
            pcm[i] = (short) prev;
        }
        return pcm;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }
}
