// Stand-in for the iFlytek MSC SDK (closed): event types and keys of onEvent.
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_AUDIO_URL = "audio_url";
    public static final String KEY_EVENT_SESSION_ID = "session_id";
}
