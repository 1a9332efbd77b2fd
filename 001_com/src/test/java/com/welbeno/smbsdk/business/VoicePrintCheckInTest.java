package com.welbeno.smbsdk.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.t190.ui.LiteCheckingActivity2;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.z106w.ui.Ptt;
import com.ralrebex.utils.CheckingBean;
import com.welbeno.smbsdk.javabean.ResponseData;
import com.welbeno.utils.RecordFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.Consumer;

import stubs.server.voiceprint.VoiceprintServer;

/** Voice-print enrolment and check-in against the voice-print service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoicePrintCheckInTest {
    private static final String ID_NUMBER = "110101199001011234";
    private VoiceprintServer server;
    private SYBFactory factory;

    @Before
    public void setUp() throws Exception {
        server = new VoiceprintServer(0, Files.readAllBytes(Paths.get("001_com/src/main/assets/Dear/CodeBook.dat")));
        factory = new SYBFactory(RuntimeEnvironment.getApplication());
        factory.useHttps(false);
        factory.setIp("127.0.0.1");
        factory.setPort(String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 0.5 s of 16 kHz WAV: three tones (a "voice") plus noise. */
    private static byte[] voice(long seed, double... tones) {
        Random random = new Random(seed);
        int n = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            double s = random.nextGaussian() * 100;
            for (double f : tones) s += 3000 * Math.sin(2 * Math.PI * f * i / 16000 + seed);
            wav.putShort((short) s);
        }
        return wav.array();
    }

    private static ResponseData call(Consumer<InterfaceCallBack> request) throws InterruptedException {
        final ResponseData[] result = {null};
        final String[] failure = {null};
        request.accept(new InterfaceCallBack() {
            @Override
            public void responseSuccess(ResponseData responseData) {
                result[0] = responseData;
            }

            @Override
            public void responseFail(int code, String message) {
                failure[0] = code + " " + message;
            }
        });
        for (int i = 0; i < 2000 && result[0] == null && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(null, failure[0]);
        assertNotNull(result[0]);
        return result[0];
    }

    /** Five recordings of the speaker's voice make the voice print of id. */
    private void enrol(String id) throws InterruptedException {
        String training = call(cb -> factory.getTrainText(id, cb)).getSession_id();
        for (int i = 1; i <= 5; i++) {
            byte[] data = voice(i, 300, 900, 2500);
            int num = i;
            call(cb -> factory.uploadTrainVoice(training, num, data, cb));
        }
    }

    @Test
    public void enrolledSpeakerChecksInAndAnotherVoiceDoesNot() throws Exception {
        assertFalse(call(cb -> factory.checkModelExistent(ID_NUMBER, cb)).isExisted());

        enrol(ID_NUMBER);
        assertTrue(call(cb -> factory.checkModelExistent(ID_NUMBER, cb)).isExisted());

        ResponseData text = call(cb -> factory.getVerifyText(ID_NUMBER, cb));
        assertEquals(8, text.getText().length());
        ResponseData same = call(cb -> factory.uploadVerifyVoice(text.getSession_id(), voice(9, 300, 900, 2500), cb));
        assertTrue(same.isPassed());

        String session = call(cb -> factory.getVerifyText(ID_NUMBER, cb)).getSession_id();
        ResponseData other = call(cb -> factory.uploadVerifyVoice(session, voice(9, 500, 1600, 3500), cb));
        assertFalse(other.isPassed());
        assertTrue(other.getScore() < same.getScore());
    }

    /** A check-in request's screen: the voice recorded while the PTT key is held is scored, and a match passes. */
    @Test
    @Config(shadows = StandIns.MicrophoneRecord.class)
    public void pttKeyRecordsTheCheckInVoiceAndItsScorePasses() throws Exception {
        enrol("1002");
        Ptt ptt = new Ptt();
        try {
            ptt.before();
            Context app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            SYBFactory used = SipUAApp.getInstance().smbFactory; // the app's own client, at the stand-in
            used.useHttps(false);
            used.setIp("127.0.0.1");
            used.setPort(String.valueOf(server.getPort()));
            Robolectric.buildActivity(MainActivity.class).setup(); // the phone UI, which hears the keys
            CheckingBean bean = new CheckingBean();
            bean.setNumber("1001");
            bean.setUsername("Bob");
            bean.setIdentity("1002");
            LiteCheckingActivity2 check = Robolectric.buildActivity(LiteCheckingActivity2.class,
                    new Intent().putExtra("CheckingBean", bean)).setup().get();
            TextView text = check.findViewById(R.id.tv_text_number);
            Ptt.waitFor(() -> text.getText().length() > 0); // the text to read out came
            short[] sound = new short[8000]; // the speaker reads the text at the microphone
            ByteBuffer.wrap(voice(9, 300, 900, 2500), 44, 16000).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(sound);
            StandIns.microphone(sound);
            app.sendBroadcast(new Intent("com.ralrebex.action.PTT_DOWN")); // the PTT key, as the handset sends it
            File pcm = new File(new RecordFileUtils(app).getPcmFileAbsolutePath("audioData"));
            Ptt.waitFor(() -> pcm.length() >= 16000);
            app.sendBroadcast(new Intent("com.ralrebex.action.PTT_UP"));
            Ptt.waitFor(check::isFinishing); // passed: the screen reports and closes
        } finally {
            ptt.after();
        }
    }
}
