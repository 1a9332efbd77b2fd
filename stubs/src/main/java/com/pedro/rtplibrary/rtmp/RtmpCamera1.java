// Stand-in for pedro's RTMP camera streamer com.pedro.rtplibrary.rtmp.RtmpCamera1 (served only by
// JitPack, not reached here). It speaks RTMP to the address it is given: handshake, connect,
// createStream, publish, then the stream's metadata (the prepared size, frame rate and bitrate),
// and reports the outcome to the checker. The camera and its encoders are not part of this build,
// so no audio or video frames follow; stopStream deletes the stream and closes the connection.
package com.pedro.rtplibrary.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.ossrs.rtmp.ConnectCheckerRtmp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RtmpCamera1 {
    private final ConnectCheckerRtmp mChecker;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mReTries;
    private volatile boolean mStreaming;
    private String mUrl;
    private int mWidth = 640, mHeight = 480, mFps = 30, mBitrate = 1200 * 1024;
    private volatile Socket mSocket;
    private volatile int mStreamId;

    public RtmpCamera1(Context context, ConnectCheckerRtmp checker, int audioSource) {
        mChecker = checker;
    }

    public void setReTries(int reTries) {
        mReTries = reTries;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    public boolean isRecording() {
        return false;
    }

    public boolean prepareVideo(int width, int height, int fps, int bitrate, boolean hardwareRotation, int rotation) {
        mWidth = width;
        mHeight = height;
        mFps = fps;
        mBitrate = bitrate;
        return true;
    }

    public boolean prepareAudio() {
        return true;
    }

    public void startStream(final String url) {
        mUrl = url;
        mStreaming = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                publish(url);
            }
        }, "RtmpCamera1").start();
    }

    private void publish(String url) {
        Socket socket = null;
        try {
            URI uri = new URI(url);
            String path = uri.getPath();
            int slash = path.indexOf('/', 1);
            if (!"rtmp".equals(uri.getScheme()) || slash < 0) {
                throw new IOException("Endpoint malformed, should be: rtmp://ip:port/appname/streamname");
            }
            String app = path.substring(1, slash);
            String stream = path.substring(slash + 1);
            socket = new Socket(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort());
            mSocket = socket;
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            out.write(3);
            out.write(new byte[1536]);
            out.flush();
            in.readFully(new byte[1 + 1536]);
            byte[] s2 = new byte[1536];
            in.readFully(s2);
            out.write(new byte[1536]);

            Map<String, Object> connect = new LinkedHashMap<>();
            connect.put("app", app);
            connect.put("type", "nonprivate");
            connect.put("flashVer", "FMLE/3.0 (compatible; FMSc/1.0)");
            connect.put("tcUrl", url.substring(0, url.lastIndexOf('/')));
            send(out, 3, 20, 0, amf("connect", 1.0, connect));
            expect(in, "_result");
            send(out, 3, 20, 0, amf("releaseStream", 2.0, null, stream));
            send(out, 3, 20, 0, amf("FCPublish", 3.0, null, stream));
            send(out, 3, 20, 0, amf("createStream", 4.0, null));
            mStreamId = (int) expect(in, "_result");
            send(out, 4, 20, mStreamId, amf("publish", 5.0, null, stream, "live"));
            expect(in, "onStatus");
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("width", mWidth);
            meta.put("height", mHeight);
            meta.put("framerate", mFps);
            meta.put("videodatarate", mBitrate / 1024);
            meta.put("videocodecid", 7);
            meta.put("audiocodecid", 10);
            send(out, 4, 18, mStreamId, amf("@setDataFrame", "onMetaData", meta));
            mChecker.onConnectionSuccessRtmp();
            while (in.read() >= 0) {
                // the server's acknowledgements; the stream stays up until either side closes it
            }
            if (mStreaming && mSocket == socket) {
                mChecker.onDisconnectRtmp();
            }
        } catch (Exception e) {
            if (mStreaming && mSocket == socket) {
                mChecker.onConnectionFailedRtmp(e.getMessage() == null ? e.toString() : e.getMessage());
            }
        } finally {
            close(socket);
        }
    }

    /** Reads messages until the command named; returns its last number (a stream id), fails on an error answer. */
    private static double expect(DataInputStream in, String command) throws IOException {
        int chunkSize = 128;
        Map<Integer, int[]> headers = new java.util.HashMap<>(); // csid -> length, type
        Map<Integer, ByteArrayOutputStream> bodies = new java.util.HashMap<>();
        while (true) {
            int b = in.readUnsignedByte();
            int fmt = b >> 6, csid = b & 0x3f;
            int[] h = headers.get(csid);
            if (h == null) {
                h = new int[2];
                headers.put(csid, h);
            }
            int ts = fmt <= 2 ? (in.readUnsignedByte() << 16) | in.readUnsignedShort() : 0;
            if (fmt <= 1) {
                h[0] = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
                h[1] = in.readUnsignedByte();
            }
            if (fmt == 0) {
                in.readInt();
            }
            if (ts == 0xffffff) {
                in.readInt();
            }
            ByteArrayOutputStream body = bodies.get(csid);
            if (body == null) {
                body = new ByteArrayOutputStream();
                bodies.put(csid, body);
            }
            byte[] part = new byte[Math.min(chunkSize, h[0] - body.size())];
            in.readFully(part);
            body.write(part);
            if (body.size() < h[0]) {
                continue;
            }
            bodies.remove(csid);
            byte[] msg = body.toByteArray();
            if (h[1] == 1) {
                chunkSize = ((msg[0] & 0x7f) << 24) | ((msg[1] & 0xff) << 16) | ((msg[2] & 0xff) << 8) | (msg[3] & 0xff);
            } else if (h[1] == 20) {
                String text = new String(msg, StandardCharsets.ISO_8859_1);
                if (text.contains("_error") || text.contains("NetStream.Publish.BadName")
                        || text.contains("NetConnection.Connect.Rejected")) {
                    throw new IOException("Error received: " + text.replaceAll("[^\\x20-\\x7e]", " ").trim());
                }
                if (msg[0] == 2 && text.startsWith(command, 3)) {
                    double last = 0;
                    if (msg.length >= 9 && msg[msg.length - 9] == 0) {
                        last = java.nio.ByteBuffer.wrap(msg, msg.length - 8, 8).getDouble();
                    }
                    return last;
                }
            }
        }
    }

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
        synchronized (out) {
            out.write(b.toByteArray());
            out.flush();
        }
    }

    private static byte[] amf(Object... values) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object v : values) {
            amf(b, v);
        }
        return b.toByteArray();
    }

    private static void amf(ByteArrayOutputStream b, Object v) {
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
            amfString(b, (String) v);
        } else if (v instanceof Map) {
            b.write(3);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                amfString(b, (String) e.getKey());
                amf(b, e.getValue());
            }
            b.write(new byte[] {0, 0, 9}, 0, 3);
        }
    }

    private static void amfString(ByteArrayOutputStream b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        b.write(bytes.length >> 8);
        b.write(bytes.length);
        b.write(bytes, 0, bytes.length);
    }

    /** Schedules a new start after delay while retries remain; false when they are used up. */
    public boolean reTry(long delay, String reason) {
        if (!mStreaming || mReTries <= 0) {
            return false;
        }
        mReTries--;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStreaming) {
                    startStream(mUrl);
                }
            }
        }, delay);
        return true;
    }

    public void stopStream() {
        mStreaming = false;
        mHandler.removeCallbacksAndMessages(null);
        final Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        send(socket.getOutputStream(), 3, 20, 0, amf("deleteStream", 6.0, null, (double) mStreamId));
                    } catch (IOException ignored) {
                        // already closed
                    }
                    close(socket);
                }
            }, "RtmpCamera1-stop").start();
        }
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
