package com.ralrebex.sipua.run;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.welbeno.smbsdk.business.SYBFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.Map;

import stubs.server.abook.AbookServer;
import stubs.server.biz.BizServer;
import stubs.server.meeting.MeetingServer;
import stubs.server.oa.OaServer;
import stubs.server.upload.FtpStandIn;
import stubs.server.upload.PlatformServer;
import stubs.server.cms.CmsServer;
import stubs.server.im.ImServer;
import stubs.server.ptt.PttServer;
import stubs.server.voiceprint.VoiceprintServer;

/**
 * Starts the stand-in servers of stubs/servers on 127.0.0.1 for the console and the tests, and
 * points the app's own settings at them.
 */
public final class StandIns {
	public static final String HOST = "127.0.0.1";
	public static final int SIP_PORT = 5060;
	public static final int CMS_PORT = 8000;
	public static final int IM_TCP_PORT = 8082;
	public static final int IM_HTTP_PORT = 8081;
	public static final int VOICEPRINT_PORT = 8090;
	/** Address book and GIS (SOAP over HTTP, positions over UDP), sent to the handsets as http_port. */
	public static final int ABOOK_PORT = 8010;
	/** The same services over HTTPS (self-signed), sent as https_port: the radar's QueryPttGis goes there. */
	public static final int ABOOK_HTTPS_PORT = 8011;
	public static final int MEETING_PORT = 8020;
	/** Business apps; the safety API is fixed in the code at port 7002 of the config host. */
	public static final int BIZ_PORT = 7002;
	public static final int PLATFORM_PORT = 8030;
	public static final int FTP_PORT = 2121;
	public static final int OA_PORT = 8040;
	/** The handset identity bound to account 1001 in stubs/servers/data/cms_accounts.properties. */
	public static final String IMEI = "860000000001001";
	private static int sSpokenSeen;
	private static TextToSpeech sSpokenBy;
	private static final Map<Class<?>, Service> RUNNING = new HashMap<>();
	private static final String PTT = "standins.ptt";
	private static final String GIS_CERT = "standins.abook";

	private StandIns() {
	}

	/** Starts every stand-in server (outside the Robolectric sandbox). */
	public static void startAll() throws Exception {
		File work = Files.createTempDirectory("standins").toFile();
		PttServer ptt = new PttServer(SIP_PORT, "stubs/servers/data/ptt_accounts.properties");
		AbookServer abook = new AbookServer(ABOOK_PORT, new File("stubs/servers/data/abook.properties"));
		ptt.setCustomGroups(abook);
		ptt.start();
		System.getProperties().put(PTT, ptt); // for "net off|on", from inside the app's sandbox
		abook.start();
		System.getProperties().put(GIS_CERT, abook); // its HTTPS starts inside the app's sandbox, as the app's TLS does
		CmsServer cms = new CmsServer(CMS_PORT, SIP_PORT, new File("stubs/servers/data/cms_accounts.properties"),
				new File("stubs/servers/data/pttUpgrade"));
		cms.setRegistrarPasswords(ptt::getPassword);
		cms.setConfig("http_port", String.valueOf(ABOOK_PORT));
		cms.setConfig("https_port", String.valueOf(ABOOK_HTTPS_PORT));
		String biz = "http://" + HOST + ":" + BIZ_PORT + "/";
		for (String name : new String[] {"attendance", "securelnspection", "web", "type"}) {
			cms.setServer(name, biz);
		}
		cms.setServer("aif", "http://" + HOST + ":" + PLATFORM_PORT + "/");
		cms.setServer("meeting", "http://" + HOST + ":" + MEETING_PORT + "/");
		cms.setServer("meeturl", "http://" + HOST + ":" + MEETING_PORT + "/room");
		cms.setServer("meetms", "ws://" + HOST + ":" + MEETING_PORT + "/ms");
		cms.setServer("token", "cms-token");
		cms.start();
		new MeetingServer(MEETING_PORT).start();
		new BizServer(BIZ_PORT, new File("stubs/servers/data/biz.json"), new File(work, "biz")).start();
		new PlatformServer(PLATFORM_PORT, new File(work, "platform")).start();
		new FtpStandIn(FTP_PORT, new File(work, "ftp"), "ftp", "ftp").start();
		File im = new File(work, "im.json");
		Files.copy(Paths.get("stubs/servers/data/im.json"), im.toPath(), StandardCopyOption.REPLACE_EXISTING);
		new ImServer(IM_TCP_PORT, IM_HTTP_PORT, im, new File(work, "im_files")).start();
		new OaServer(OA_PORT, im).start();
		new VoiceprintServer(VOICEPRINT_PORT, Files.readAllBytes(Paths.get("001_com/src/main/assets/Dear/CodeBook.dat")));
		System.out.println("Stand-ins on " + HOST + ": SIP " + SIP_PORT + ", CMS " + CMS_PORT + ", IM " + IM_TCP_PORT
				+ "/" + IM_HTTP_PORT + ", voice print " + VOICEPRINT_PORT + ", address book " + ABOOK_PORT + " (HTTPS " + ABOOK_HTTPS_PORT + ")"
				+ ", meetings " + MEETING_PORT + ", business apps " + BIZ_PORT);
	}

	/** Writes the server addresses and accounts into the app's settings. */
	public static void pointAppAtStandIns(Context context) throws Exception {
		Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		mountStorage(context);
		// the handset's trust store holds the GIS stand-in's self-signed certificate
		java.security.KeyStore trusted = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
		trusted.load(null, null);
		Object abook = System.getProperties().get(GIS_CERT); // made outside the sandbox: its own class
		abook.getClass().getMethod("startHttps", int.class).invoke(abook, ABOOK_HTTPS_PORT);
		trusted.setCertificateEntry("gis", (java.security.cert.Certificate) abook.getClass().getMethod("getCertificate").invoke(abook));
		javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(
				javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).edit()
				.putString("changeServer", HOST)
				.putString("oa_workstudio_url", "http://" + HOST + ":" + OA_PORT + "/workstudio")
				.putString("im_server", HOST + ":" + IM_TCP_PORT + ":" + IM_HTTP_PORT)
				// the AI assistant's chat and the notices (the business stand-in answers both)
				.putString("ai_chat_server", "http://" + HOST + ":" + BIZ_PORT + "/")
				.putString("issue_server", "http://" + HOST + ":" + BIZ_PORT + "/")
				.commit();
		// the config URL is chosen from the settings when the app starts: choose it again
		AutoConfigManager.saveSdcardConfig(context, LocalConfigSettings.loadConfig());
		installCompanion(context);
		// the app's tones and recordings play (for a second)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SYBFactory voicePrint = SipUAApp.getInstance().smbFactory;
		voicePrint.useHttps(false);
		voicePrint.setIp(HOST);
		voicePrint.setPort(String.valueOf(VOICEPRINT_PORT));
	}

	/**
	 * The handset's storage: the external storage directory (inside the sandbox), mounted, is its one
	 * storage volume, as StorageManager lists them (StorageUtil.getVolumePaths).
	 */
	public static void mountStorage(Context context) {
		// a handset's storage, mounted and with room (1 GB in 4 KB blocks); Robolectric's StatFs reports none unless told
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (File dir : new File[] {Environment.getExternalStorageDirectory(), context.getFilesDir()}) {
			ShadowStatFs.registerStats(dir, 262144, 262144, 262144);
		}
		Shadows.shadowOf((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
				new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal storage",
						Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
	}

	/**
	 * The handset's microphone, which Robolectric's recorders do not hear (its MediaRecorder writes no file, its
	 * AudioRecord reads zeros at once). Shadowing MediaRecorder (@Config shadows), a recording in AMR-NB, the codec
	 * the app's voice recorders ask for, is one when it stops: a 12.2 kbit/s speech frame for each 20 ms it recorded,
	 * each frame the same speech parameters (a steady sound at about -22 dBFS), in an AMR file (OutputFormat.AMR_NB)
	 * or a 3GPP file (OutputFormat.THREE_GPP: one track of AMR samples, a frame each).
	 */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		private long started;

		@Override
		@Implementation
		protected void start() {
			super.start();
			started = System.currentTimeMillis();
		}

		@Override
		@Implementation
		protected void stop() {
			super.stop();
			if (getAudioEncoder() != MediaRecorder.AudioEncoder.AMR_NB || getOutputPath() == null) {
				return;
			}
			byte[] frame = new byte[32]; // frame type 7 (12.2 kbit/s), good; 244 bits of parameters, 4 of padding
			frame[0] = 0x3C;
			for (int i = 1, x = 3; i < frame.length; i++) {
				x = x * 1103515245 + 12345;
				frame[i] = (byte) (x >>> 16);
			}
			frame[31] &= 0xF0;
			int n = (int) Math.max(1, (System.currentTimeMillis() - started) / 20);
			ByteArrayOutputStream frames = new ByteArrayOutputStream();
			for (int i = 0; i < n; i++) {
				frames.write(frame, 0, frame.length);
			}
			byte[] data;
			if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
				data = box(null, "#!AMR\n".getBytes(), frames.toByteArray());
			} else if (getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP) {
				int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
				byte[] samr = box("samr", ints(0, 1, 0, 0, 0x00020010, 0, 8000 << 16), // 2 channels, 16 bits, 8 kHz
						box("damr", "    ".getBytes(), new byte[] {0, 0, (byte) 0x80, 0, 1})); // 12.2 kbit/s, a frame a sample
				byte[] stbl = box("stbl", box("stsd", ints(0, 1), samr), box("stts", ints(0, 1, n, 160)),
						box("stsc", ints(0, 1, 1, n, 1)), box("stsz", ints(0, 32, n)), box("stco", ints(0, 1, 32)));
				byte[] minf = box("minf", box("smhd", ints(0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
				byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 8000, n * 160, 0x55C40000)),
						box("hdlr", ints(0, 0), "soun".getBytes(), ints(0, 0, 0), "SoundHandler\0".getBytes()), minf);
				byte[] trak = box("trak", box("tkhd", ints(7, 0, 0, 1, 0, n * 20, 0, 0, 0, 0x01000000), ints(matrix), ints(0, 0)), mdia);
				byte[] moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, n * 20, 0x10000, 0x01000000, 0, 0), ints(matrix),
						ints(0, 0, 0, 0, 0, 0, 2)), trak);
				data = box(null, box("ftyp", "3gp4".getBytes(), ints(0), "isom3gp4".getBytes()), box("mdat", frames.toByteArray()), moov);
			} else {
				return;
			}
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(data);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** A steady sound: the level a voice near the handset gives. */
		@Implementation
		protected int getMaxAmplitude() {
			return getState() == STATE_RECORDING ? 8000 : 0;
		}

		/** An ISO media box of the parts (its size and type first), or the parts joined when type is null. */
		private static byte[] box(String type, byte[]... parts) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int size = 8;
			for (byte[] part : parts) {
				size += part.length;
			}
			if (type != null) {
				out.write(ints(size), 0, 4);
				out.write(type.getBytes(), 0, 4);
			}
			for (byte[] part : parts) {
				out.write(part, 0, part.length);
			}
			return out.toByteArray();
		}

		private static byte[] ints(int... values) {
			ByteBuffer out = ByteBuffer.allocate(4 * values.length);
			for (int v : values) {
				out.putInt(v);
			}
			return out.array();
		}
	}

	/**
	 * What the microphone hears, as AudioRecord reads it: sound (16-bit samples at the recording's rate, played
	 * round), or, when null, a 440 Hz tone; a blocking read waits until that much sound has come, as on a handset.
	 */
	public static void microphone(short[] sound) {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private final int rate = record.getSampleRate() * record.getChannelCount();
			private final long start = System.nanoTime();
			private long read;

			private short next() {
				return sound != null ? sound[(int) (read++ % sound.length)]
						: (short) (8000 * Math.sin(2 * Math.PI * 440 * (read++) / rate));
			}

			private void pace(boolean blocking) {
				long due = (start + read * 1000000000L / rate - System.nanoTime()) / 1000000;
				if (blocking && due > 0) {
					try {
						Thread.sleep(due);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = next();
				}
				pace(blocking);
				return size;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					short s = next();
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				pace(blocking);
				return size;
			}
		});
	}

	/**
	 * AudioRecord at that microphone (@Config shadows): it reads what microphone(...) set, from the start of the
	 * recording, and, as a handset's does, sends its periodic notification to the listener's looper each time a
	 * period's worth of that sound has come while it records.
	 */
	@Implements(AudioRecord.class)
	public static class MicrophoneRecord {
		@RealObject
		private AudioRecord record;
		private ShadowAudioRecord.AudioRecordSource source;
		private volatile int period;

		@Implementation
		protected static int native_get_min_buff_size(int rate, int channels, int format) {
			return ReflectionHelpers.callStaticMethod(ShadowAudioRecord.class, "native_get_min_buff_size",
					ClassParameter.from(int.class, rate), ClassParameter.from(int.class, channels), ClassParameter.from(int.class, format));
		}

		@Implementation
		protected int native_set_pos_update_period(int frames) {
			period = frames;
			return 0;
		}

		@Implementation
		protected int native_get_pos_update_period() {
			return period;
		}

		@Implementation
		protected int native_start(int event, int session) {
			AtomicReference<ShadowAudioRecord.AudioRecordSourceProvider> provider =
					ReflectionHelpers.getStaticField(ShadowAudioRecord.class, "audioRecordSourceProvider");
			source = provider.get().get(record);
			long start = System.nanoTime();
			Thread notifier = new Thread(() -> {
				for (long n = 1; period > 0; n++) {
					long due = start + n * period * 1000000000L / record.getSampleRate() - System.nanoTime();
					try {
						Thread.sleep(Math.max(0, due / 1000000));
					} catch (InterruptedException e) {
						return;
					}
					if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
						return;
					}
					ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
							ClassParameter.from(Object.class, new WeakReference<>(record)), ClassParameter.from(int.class, 3), // NATIVE_EVENT_NEW_POS
							ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
				}
			}, "microphone");
			notifier.setDaemon(true);
			notifier.start();
			return 0;
		}

		@Implementation
		protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
			return source.readInByteArray(data, offset, size, blocking);
		}

		@Implementation
		protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
			return source.readInShortArray(data, offset, size, blocking);
		}
	}

	/**
	 * The handset's SMS and contacts stores (the system's providers, which Robolectric does not have), empty, with
	 * the app as the handset's default SMS app (it writes the texts that it sends and receives, as one does).
	 */
	public static void registerPhoneStores() {
		SmsStore.ROWS.clear();
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * The system's part of a text from FROM arriving: its GSM deliver PDUs (format "3gpp", UCS-2; a text longer than
	 * 70 characters in parts of 67 with a concatenation header) go to the default SMS app (SMS_DELIVER) and then to
	 * every app (SMS_RECEIVED), as the telephony framework sends them.
	 */
	public static void deliverSms(Context context, String from, String text) {
		int parts = text.length() <= 70 ? 1 : (text.length() + 66) / 67;
		Object[] pdus = new Object[parts];
		String digits = from.replace("+", "");
		for (int i = 0; i < parts; i++) {
			ByteArrayOutputStream pdu = new ByteArrayOutputStream();
			pdu.write(0); // no service centre address
			pdu.write(parts > 1 ? 0x44 : 0x04); // SMS-DELIVER, no more messages; a user data header when in parts
			pdu.write(digits.length());
			pdu.write(from.startsWith("+") ? 0x91 : 0x81);
			semiOctets(pdu, digits);
			pdu.write(0); // protocol identifier
			pdu.write(8); // UCS-2
			semiOctets(pdu, new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "00");
			byte[] header = parts > 1 ? new byte[] { 5, 0, 3, 1, (byte) parts, (byte) (i + 1) } : new byte[0];
			byte[] body = (parts > 1 ? text.substring(i * 67, Math.min(text.length(), i * 67 + 67)) : text)
					.getBytes(StandardCharsets.UTF_16BE);
			pdu.write(header.length + body.length);
			pdu.write(header, 0, header.length);
			pdu.write(body, 0, body.length);
			pdus[i] = pdu.toByteArray();
		}
		Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
				.setPackage(Telephony.Sms.getDefaultSmsPackage(context))
				.putExtra("pdus", pdus).putExtra("format", "3gpp");
		context.sendBroadcast(deliver);
		context.sendBroadcast(new Intent(deliver).setPackage(null)
				.setAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	/**
	 * The system's part of sending a text (the telephony framework), which Robolectric's SmsManager only records:
	 * shadowing SmsManager (@Config shadows), a long text is divided into its parts, and each sentIntent given, one
	 * for each part, is fired as the framework answers, with Activity.RESULT_OK, or RESULT_ERROR_NO_SERVICE while
	 * the handset has no network (the console's "net off").
	 */
	@Implements(SmsManager.class)
	public static class SmsSender extends ShadowSmsManager {
		@Override
		@Implementation
		protected void sendTextMessage(String to, String center, String text, PendingIntent sent, PendingIntent delivered) {
			super.sendTextMessage(to, center, text, sent, delivered);
			answer(Collections.singletonList(sent));
		}

		@Override
		@Implementation
		protected void sendMultipartTextMessage(String to, String center, ArrayList<String> parts,
				ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered) {
			super.sendMultipartTextMessage(to, center, parts, sent, delivered);
			answer(sent);
		}

		/** Robolectric's throws for want of the phone's SMS service: the framework's own division, for the default SIM. */
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return SmsMessage.fragmentText(text, SmsManager.getDefaultSmsSubscriptionId());
		}

		private static void answer(List<PendingIntent> sent) {
			Context context = RuntimeEnvironment.getApplication();
			boolean up = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
			for (PendingIntent intent : sent == null ? Collections.<PendingIntent>emptyList() : sent) {
				try {
					if (intent != null) {
						intent.send(context, up ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_NO_SERVICE, null);
					}
				} catch (PendingIntent.CanceledException e) {
					// the app cancelled it: no one hears
				}
			}
		}
	}

	/** Writes DIGITS as swapped semi-octets, an odd one padded with F. */
	private static void semiOctets(ByteArrayOutputStream out, String digits) {
		String d = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < d.length(); i += 2) {
			out.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
		}
	}

	/**
	 * Stands in for the handset's SMS store (authority "sms"): keeps the rows that are inserted, updated and deleted,
	 * and answers a query with the rows that match, newest first, in the columns asked for. content://sms/inbox,
	 * sent, draft, outbox, failed and queued stand for the type (1 to 6), content://sms/ID for one row; a selection is
	 * COLUMN=VALUE terms joined by "and", or a bare value as SQLite takes it (a number other than 0 is true, null is
	 * not). A row gets _id, a thread_id shared with the rows of its address, date, read 0, seen 0 and status -1 unless
	 * given.
	 */
	public static class SmsStore extends ContentProvider {
		public static final List<ContentValues> ROWS = new ArrayList<ContentValues>();
		private static final List<String> BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
		private static final String[] COLUMNS = { "_id", "thread_id", "address", "person", "date", "date_sent", "read",
				"seen", "status", "type", "subject", "body", "service_center", "locked", "error_code" };
		private static long lastId;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			synchronized (ROWS) {
				ContentValues row = new ContentValues(values);
				int box = uri.getPathSegments().isEmpty() ? 0 : BOXES.indexOf(uri.getPathSegments().get(0));
				if (box > 0) {
					row.put("type", box);
				}
				row.put("_id", ++lastId);
				if (!row.containsKey("thread_id")) {
					long thread = 0;
					for (ContentValues r : ROWS) {
						if (String.valueOf(r.getAsString("address")).equals(row.getAsString("address"))) {
							thread = r.getAsLong("thread_id");
							break;
						}
						thread = Math.max(thread, r.getAsLong("thread_id") + 1);
					}
					row.put("thread_id", Math.max(thread, 1));
				}
				Object[][] defaults = { { "date", System.currentTimeMillis() }, { "read", 0 }, { "seen", 0 }, { "status", -1 } };
				for (Object[] d : defaults) {
					if (row.get((String) d[0]) == null) {
						row.put((String) d[0], String.valueOf(d[1]));
					}
				}
				ROWS.add(row);
				getContext().getContentResolver().notifyChange(uri, null);
				return Uri.parse("content://sms/" + lastId);
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			synchronized (ROWS) {
				List<ContentValues> rows = matching(uri, selection);
				String[] by = (order == null ? "date DESC" : order).trim().split("\\s+");
				rows.sort((a, b) -> {
					String x = String.valueOf(a.getAsString(by[0])), y = String.valueOf(b.getAsString(by[0]));
					int c = x.matches("-?\\d+") && y.matches("-?\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y))
							: x.compareTo(y);
					return by.length > 1 && by[1].equalsIgnoreCase("desc") ? -c : c;
				});
				MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
				for (ContentValues row : rows) {
					MatrixCursor.RowBuilder out = cursor.newRow();
					for (String column : cursor.getColumnNames()) {
						out.add(row.get(column));
					}
				}
				return cursor;
			}
		}

		/** The rows of URI's box or row that SELECTION takes. */
		private static List<ContentValues> matching(Uri uri, String selection) {
			List<ContentValues> rows = new ArrayList<ContentValues>();
			List<String> path = uri.getPathSegments();
			int box = path.isEmpty() ? 0 : BOXES.indexOf(path.get(0));
			String id = path.isEmpty() || box > 0 && path.size() == 1 ? null : path.get(path.size() - 1);
			for (ContentValues row : ROWS) {
				boolean take = (box <= 0 || String.valueOf(box).equals(row.getAsString("type")))
						&& (id == null || id.equals(row.getAsString("_id")));
				for (String term : selection == null || selection.trim().isEmpty() ? new String[0]
						: selection.trim().split("(?i)\\s+and\\s+")) {
					String[] kv = term.split("=");
					take &= kv.length == 2 ? kv[1].trim().replace("'", "").equals(row.getAsString(kv[0].trim()))
							: term.trim().matches("-?\\d+") && Long.parseLong(term.trim()) != 0;
				}
				if (take) {
					rows.add(row);
				}
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			synchronized (ROWS) {
				List<ContentValues> rows = matching(uri, selection);
				ROWS.removeAll(rows);
				getContext().getContentResolver().notifyChange(uri, null);
				return rows.size();
			}
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			synchronized (ROWS) {
				List<ContentValues> rows = matching(uri, selection);
				for (ContentValues row : rows) {
					row.putAll(values);
				}
				getContext().getContentResolver().notifyChange(uri, null);
				return rows.size();
			}
		}
	}

	/**
	 * Stands in for the contacts store: raw contacts and their data rows (name, phone) in SQLite; the phones
	 * (data/phones) and the number lookup (phone_lookup/NUMBER) are views joining each phone row with its raw
	 * contact's display_name (from its name row, else its number), contact_id and sort_key. The app's own
	 * selections, projections and sort orders run on them as written.
	 */
	public static class ContactsStore extends ContentProvider {
		private static final String PHONE = "vnd.android.cursor.item/phone_v2";
		private static final String NAME = "vnd.android.cursor.item/name";
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
					+ " display_name TEXT)");
			StringBuilder data = new StringBuilder();
			for (int i = 1; i <= 15; i++) {
				data.append(", data").append(i).append(" TEXT");
			}
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT"
					+ data + ")");
			db.execSQL("CREATE VIEW phones AS SELECT data.*, contact_id, display_name, display_name AS sort_key,"
					+ " display_name AS sort_key_alt FROM data JOIN raw_contacts ON raw_contact_id = raw_contacts._id"
					+ " WHERE mimetype = '" + PHONE + "'");
			db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, data1 AS number,"
					+ " data2 AS type, data3 AS label, _id AS data_id FROM phones");
			return true;
		}

		/** The table or view a path names, and the row id it ends in (or null). */
		private static String[] target(Uri uri) {
			List<String> path = uri.getPathSegments();
			String table = path.get(0);
			if ("data".equals(table) && path.size() > 1 && "phones".equals(path.get(1))) {
				table = "phones";
				path = path.subList(1, path.size());
			}
			if (!table.equals("raw_contacts") && !table.equals("data") && !table.equals("phones")
					&& !table.equals("phone_lookup")) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			return new String[] { table, path.size() > 1 ? path.get(1) : null };
		}

		private static String where(String key, String selection) {
			String own = key == null ? null : "_id = " + Long.parseLong(key);
			if (own == null || TextUtils.isEmpty(selection)) {
				return own == null ? selection : own;
			}
			return own + " AND (" + selection + ")";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] t = target(uri);
			if (t[0].equals("phone_lookup")) {
				// the number matches as the phone's lookup does (PHONE_NUMBERS_EQUAL)
				List<String> ids = new ArrayList<String>();
				try (Cursor c = db.query("phone_lookup", new String[] { "data_id", "number" }, null, null, null, null, null)) {
					while (c.moveToNext()) {
						if (PhoneNumberUtils.compare(c.getString(1), t[1])) {
							ids.add(c.getString(0));
						}
					}
				}
				selection = "data_id IN (" + TextUtils.join(",", ids) + ")" + (TextUtils.isEmpty(selection) ? ""
						: " AND (" + selection + ")");
				t[1] = null;
			}
			return db.query(t[0], projection, where(t[1], selection), args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String table = target(uri)[0];
			long id = db.insert(table, "raw_contacts".equals(table) ? "display_name" : "mimetype", values);
			if ("raw_contacts".equals(table)) {
				db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] { id });
			} else if (NAME.equals(values.getAsString("mimetype"))) {
				String name = values.getAsString("data1"); // display name, else given and family name
				if (name == null) {
					name = (TextUtils.isEmpty(values.getAsString("data2")) ? "" : values.getAsString("data2") + " ")
							+ (values.getAsString("data3") == null ? "" : values.getAsString("data3"));
				}
				db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?",
						new Object[] { name.trim(), values.getAsLong("raw_contact_id") });
			} else if (PHONE.equals(values.getAsString("mimetype"))) {
				db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ? AND display_name IS NULL",
						new Object[] { values.getAsString("data1"), values.getAsLong("raw_contact_id") });
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), table), id);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			String[] t = target(uri);
			String where = where(t[1], selection);
			if ("raw_contacts".equals(t[0])) {
				// a raw contact's data rows go with it
				db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts"
						+ (where == null ? "" : " WHERE " + where) + ")", args);
			}
			int count = db.delete(t[0], where, args);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			String[] t = target(uri);
			int count = db.update(t[0], values, where(t[1], selection), args);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}

	/**
	 * Installs the companion package com.ralrebex.sipua.resource, packed from stubs/companion, and
	 * loads its key profile again as the app does at start (the app was made before it was installed).
	 */
	public static void installCompanion(Context context) throws Exception {
		String name = "com.ralrebex.sipua.resource";
		File apk = File.createTempFile("resource", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			File assets = new File("stubs/companion/" + name + "/assets");
			for (File f : assets.listFiles()) {
				zip.putNextEntry(new ZipEntry("assets/" + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
			}
		}
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.sourceDir = apk.getPath();
		Shadows.shadowOf(context.getPackageManager()).installPackage(info);
		CountDownLatch loaded = new CountDownLatch(1);
		ButtonBroadcastConfig.startLoad(loaded::countDown);
		loaded.await();
	}

	@SuppressWarnings("unchecked")
	/** The instance a bind created before the start arrived (as on a device, the start goes to it), or null. */
	private static Service boundInstance(android.content.ComponentName component) throws Exception {
		Object shadow = Shadows.shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
		java.lang.reflect.Field bound = shadow.getClass().getDeclaredField("realBoundServices");
		bound.setAccessible(true);
		java.lang.reflect.Field records = bound.getType().getDeclaredField("records");
		records.setAccessible(true);
		Object record = ((Map<?, ?>) records.get(bound.get(shadow))).get(component);
		if (record == null) {
			return null;
		}
		java.lang.reflect.Field service = record.getClass().getDeclaredField("service");
		service.setAccessible(true);
		return (Service) service.get(record);
	}

	static void startService(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			System.out.println("(no service for " + intent + ")");
			return;
		}
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Service running = RUNNING.get(cls);
			if (running == null && (running = boundInstance(intent.getComponent())) != null) {
				RUNNING.put(cls, running);
			}
			if (running != null && !Shadows.shadowOf(running).isStoppedBySelf()) {
				// as on a device, a running service gets the new start, not a second instance
				running.onStartCommand(intent, 0, 1);
				return;
			}
			Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
			RUNNING.put(cls, service);
			IBinder binder;
			try {
				binder = service.onBind(intent);
			} catch (UnsupportedOperationException e) {
				return; // a service that is only started
			}
			// a started service can be bound too, as on a device
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent().setComponent(intent.getComponent()), intent.getComponent(), binder);
		} catch (RuntimeException e) {
			System.out.println("(service " + cls.getSimpleName() + " failed: " + e + ")");
			e.printStackTrace();
		} finally {
			// a service's crash handler would end the console
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	/**
	 * Takes the handset's network down or brings it back: the PTT server hears nothing meanwhile,
	 * and the app gets the system's connectivity broadcast.
	 */
	static void setNetwork(Context context, boolean on) throws Exception {
		Object ptt = System.getProperties().get(PTT); // made outside the sandbox: its own class
		ptt.getClass().getMethod("setReachable", boolean.class).invoke(ptt, on);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** What the app has spoken through the platform's text-to-speech since the last call. */
	static List<String> takeSpoken() {
		List<String> out = new ArrayList<>();
		TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts == null) {
			return out;
		}
		if (tts != sSpokenBy) {
			sSpokenBy = tts;
			sSpokenSeen = 0;
		}
		List<String> all = Shadows.shadowOf(tts).getSpokenTextList();
		out.addAll(all.subList(Math.min(sSpokenSeen, all.size()), all.size()));
		sSpokenSeen = all.size();
		return out;
	}
}
