/*
 * Stand-in for the RTMP ingest server that the live push (ui.CameraPushServer) streams the camera
 * to. Pure Java, listening on 127.0.0.1 on the port it is given. It does the RTMP handshake, reads
 * the chunk stream (any chunk size the client sets), answers connect, createStream and publish
 * (NetStream.Publish.Start) and records per published stream its app, name, metadata and the audio
 * and video bytes that arrive, and whether the client ended it. Usage: RtmpServer <port>
 */
package stubs.server.rtmp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RtmpServer {

    /** One published stream as the server saw it. */
    public static final class Publication {
        public volatile String app;
        public volatile String stream;
        public final Map<String, Object> metadata = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        public volatile long audioBytes;
        public volatile long videoBytes;
        /** The client deleted the stream or closed the connection. */
        public volatile boolean ended;
    }

    private final ServerSocket socket;
    private final List<Publication> publications = Collections.synchronizedList(new ArrayList<Publication>());

    public RtmpServer(int port) throws IOException {
        socket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
    }

    public void start() {
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client), "rtmp-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "rtmp-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public List<Publication> getPublications() {
        synchronized (publications) {
            return new ArrayList<>(publications);
        }
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        RtmpServer server = new RtmpServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("RTMP stand-in on 127.0.0.1:" + server.getPort());
    }

    private static final class ChunkStream {
        int length, type, streamId;
        ByteArrayOutputStream body;
    }

    private void serve(Socket client) {
        Publication pub = new Publication();
        String app = null;
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // Handshake: C0 (version 3) + C1 (1536 bytes); S0 + S1 + S2 (the echo of C1); then C2.
            if (in.readUnsignedByte() != 3) {
                return;
            }
            byte[] c1 = new byte[1536];
            in.readFully(c1);
            out.write(3);
            out.write(new byte[1536]);
            out.write(c1);
            out.flush();
            in.readFully(new byte[1536]);

            int chunkSize = 128;
            Map<Integer, ChunkStream> streams = new HashMap<>();
            while (true) {
                int b = in.readUnsignedByte();
                int fmt = b >> 6;
                int csid = b & 0x3f;
                if (csid == 0) {
                    csid = 64 + in.readUnsignedByte();
                } else if (csid == 1) {
                    csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
                }
                ChunkStream cs = streams.get(csid);
                if (cs == null) {
                    cs = new ChunkStream();
                    streams.put(csid, cs);
                }
                int ts = 0;
                if (fmt <= 2) {
                    ts = read24(in);
                }
                if (fmt <= 1) {
                    cs.length = read24(in);
                    cs.type = in.readUnsignedByte();
                }
                if (fmt == 0) {
                    cs.streamId = Integer.reverseBytes(in.readInt());
                }
                if (ts == 0xffffff) {
                    in.readInt();
                }
                if (cs.body == null) {
                    cs.body = new ByteArrayOutputStream();
                }
                byte[] part = new byte[Math.min(chunkSize, cs.length - cs.body.size())];
                in.readFully(part);
                cs.body.write(part);
                if (cs.body.size() < cs.length) {
                    continue;
                }
                byte[] msg = cs.body.toByteArray();
                cs.body = null;
                switch (cs.type) {
                    case 1: // set chunk size
                        chunkSize = ((msg[0] & 0x7f) << 24) | ((msg[1] & 0xff) << 16) | ((msg[2] & 0xff) << 8) | (msg[3] & 0xff);
                        break;
                    case 8:
                        pub.audioBytes += msg.length;
                        break;
                    case 9:
                        pub.videoBytes += msg.length;
                        break;
                    case 18: { // data: @setDataFrame onMetaData {...}
                        List<Object> values = Amf0.readAll(msg);
                        for (Object v : values) {
                            if (v instanceof Map) {
                                @SuppressWarnings("unchecked")
                                Map<String, Object> m = (Map<String, Object>) v;
                                pub.metadata.putAll(m);
                            }
                        }
                        break;
                    }
                    case 20: { // AMF0 command
                        List<Object> values = Amf0.readAll(msg);
                        String name = (String) values.get(0);
                        double txid = values.size() > 1 && values.get(1) instanceof Double ? (Double) values.get(1) : 0;
                        if ("connect".equals(name)) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> cmd = (Map<String, Object>) values.get(2);
                            app = (String) cmd.get("app");
                            send(out, 2, 5, 0, new byte[] {0, 0x26, 0x25, (byte) 0xa0}); // window ack size
                            Map<String, Object> info = new LinkedHashMap<>();
                            info.put("level", "status");
                            info.put("code", "NetConnection.Connect.Success");
                            send(out, 3, 20, 0, Amf0.write("_result", txid, new LinkedHashMap<String, Object>(), info));
                        } else if ("createStream".equals(name)) {
                            send(out, 3, 20, 0, Amf0.write("_result", txid, null, 1.0));
                        } else if ("publish".equals(name)) {
                            pub.app = app;
                            pub.stream = (String) values.get(3);
                            publications.add(pub);
                            Map<String, Object> info = new LinkedHashMap<>();
                            info.put("level", "status");
                            info.put("code", "NetStream.Publish.Start");
                            info.put("description", pub.stream + " is now published.");
                            send(out, 5, 20, 1, Amf0.write("onStatus", 0.0, null, info));
                        } else if ("deleteStream".equals(name) || "FCUnpublish".equals(name)) {
                            pub.ended = true;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException | RuntimeException e) {
            System.err.println("RTMP stand-in: " + e);
        }
        pub.ended = true;
    }

    private static int read24(DataInputStream in) throws IOException {
        return (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
    }

    /** Writes one message as a type-0 chunk and type-3 continuations of the default 128 bytes. */
    private static void send(OutputStream out, int csid, int type, int streamId, byte[] body) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(csid);
        b.write(new byte[] {0, 0, 0, (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length, (byte) type,
                (byte) streamId, (byte) (streamId >> 8), (byte) (streamId >> 16), (byte) (streamId >> 24)});
        for (int off = 0; off < body.length; off += 128) {
            if (off > 0) {
                b.write(0xc0 | csid);
            }
            b.write(body, off, Math.min(128, body.length - off));
        }
        out.write(b.toByteArray());
        out.flush();
    }

    /** AMF0: numbers, booleans, strings, objects, null and ECMA arrays. */
    static final class Amf0 {
        static List<Object> readAll(byte[] data) {
            int[] pos = {0};
            List<Object> values = new ArrayList<>();
            while (pos[0] < data.length) {
                values.add(read(data, pos));
            }
            return values;
        }

        private static Object read(byte[] d, int[] p) {
            int type = d[p[0]++];
            switch (type) {
                case 0: {
                    long bits = 0;
                    for (int i = 0; i < 8; i++) {
                        bits = (bits << 8) | (d[p[0]++] & 0xff);
                    }
                    return Double.longBitsToDouble(bits);
                }
                case 1:
                    return d[p[0]++] != 0;
                case 2:
                    return string(d, p);
                case 3:
                case 8: {
                    if (type == 8) {
                        p[0] += 4;
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    while (true) {
                        String key = string(d, p);
                        if (key.isEmpty() && d[p[0]] == 9) {
                            p[0]++;
                            return m;
                        }
                        m.put(key, read(d, p));
                    }
                }
                case 5:
                case 6:
                    return null;
                default:
                    throw new IllegalArgumentException("AMF0 type " + type);
            }
        }

        private static String string(byte[] d, int[] p) {
            int len = ((d[p[0]] & 0xff) << 8) | (d[p[0] + 1] & 0xff);
            String s = new String(d, p[0] + 2, len, StandardCharsets.UTF_8);
            p[0] += 2 + len;
            return s;
        }

        static byte[] write(Object... values) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (Object v : values) {
                write(b, v);
            }
            return b.toByteArray();
        }

        private static void write(ByteArrayOutputStream b, Object v) {
            if (v == null) {
                b.write(5);
            } else if (v instanceof Number) {
                b.write(0);
                long bits = Double.doubleToLongBits(((Number) v).doubleValue());
                for (int i = 56; i >= 0; i -= 8) {
                    b.write((int) (bits >> i));
                }
            } else if (v instanceof String) {
                b.write(2);
                writeString(b, (String) v);
            } else if (v instanceof Map) {
                b.write(3);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    writeString(b, (String) e.getKey());
                    write(b, e.getValue());
                }
                b.write(0);
                b.write(0);
                b.write(9);
            }
        }

        private static void writeString(ByteArrayOutputStream b, String s) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            b.write(bytes.length >> 8);
            b.write(bytes.length);
            b.write(bytes, 0, bytes.length);
        }
    }
}
