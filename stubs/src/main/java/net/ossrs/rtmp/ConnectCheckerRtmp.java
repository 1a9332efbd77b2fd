// Stand-in for the RTMP client callback net.ossrs.rtmp.ConnectCheckerRtmp (pedro's rtmp-rtsp-stream-client,
// served only by JitPack, not reached here).
package net.ossrs.rtmp;

public interface ConnectCheckerRtmp {
    void onConnectionSuccessRtmp();

    void onConnectionFailedRtmp(String reason);

    void onNewBitrateRtmp(long bitrate);

    void onDisconnectRtmp();

    void onAuthErrorRtmp();

    void onAuthSuccessRtmp();
}
