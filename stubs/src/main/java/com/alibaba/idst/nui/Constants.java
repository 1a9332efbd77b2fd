// Stand-in for the Alibaba NUI speech SDK (closed AAR with native engine, not served by any registry): enums of events, states and modes.
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel { LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR, LOG_LEVEL_NONE }

    public enum VadMode { TYPE_P2T, TYPE_VAD, TYPE_KWS, TYPE_KWS_CONTINUE }

    public enum AudioState { STATE_OPEN, STATE_PAUSE, STATE_CLOSE }

    public enum NuiEvent {
        EVENT_VAD_START, EVENT_VAD_END, EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_ERROR, EVENT_MIC_ERROR,
        EVENT_DIALOG_EX, EVENT_TRANSCRIBER_STARTED, EVENT_TRANSCRIBER_COMPLETE, EVENT_SENTENCE_START,
        EVENT_SENTENCE_END
    }

    public enum NuiVprEvent { VPR_REGISTER_SUCCESS, VPR_REGISTER_FAILED, VPR_UPDATE_SUCCESS, VPR_UPDATE_FAILED }
}
