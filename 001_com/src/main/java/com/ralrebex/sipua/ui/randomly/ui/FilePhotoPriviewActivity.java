/*
 * Shows one stored file fetched from the web server, either as an image or through a media player,
 * chosen by the "type" extra. onCreate applies the saved skin to the status bar, inflates the
 * layout, reads the "path" and "type" extras into fields and then calls initview. initview builds
 * the download URL and fills whichever of the two views it makes visible. The URL is the web
 * server base followed by "api/data/fileget" with the token, the company id and the path as query
 * parameters. The player exists only in the media case, and onDestroy releases it when present.
 */
package com.ralrebex.sipua.ui.randomly.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.upload.retrofit.converter.FileRequestBodyConverter;

import java.util.List;

/**
 * Keeps the player in a field so onDestroy can release what initview created; it stays null when
 * an image is shown.
 */
public class FilePhotoPriviewActivity extends Activity {

    private String path = "";
    private ExoPlayer player;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        YCAppBar.translucentStatusBar(this,true);
        // The skin id comes from the shared private preferences file and is written into the
        // static DeviceInfo.CONFIG_SKIN_TYPE, so other screens read the same value. A missing key
        // gives 0, which selects the light status bar with dark icons.
        SharedPreferences prefferences = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = prefferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        setContentView(R.layout.filephotopreview);
        Intent intent = getIntent();
        // Both extras are read before initview because it uses them to choose the view and build
        // the URL; a missing "path" yields null, and string concatenation then puts the text
        // "null" into the f_url parameter.
        path = intent.getStringExtra("path");
        type =intent.getStringExtra("type");
        initview();
    }

    private void initview() {
        // Base address that both branches prefix to the "api/data/fileget" path; no separator is
        // inserted between the two.
        String ip = AutoLoginService.getDefault().getWebserverMode();

        // 导航栏返回按钮
        LinearLayout back_button = (LinearLayout) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.casephotopreview);
        PlayerView playerView= (PlayerView) findViewById(R.id.play_view);
        // Constant-first equals is null-safe: only the exact string "1" shows the image, and every
        // other value, including a missing extra, goes to the player branch.
        if("1".equals(type)){
           imageView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            // For example, with base B, token T, company id C and path P the request is B +
            // "api/data/fileget?token=T&htx_e_id=C&f_url=P". Loading with the application context
            // ties the Glide request to the application's lifecycle instead of this activity's.
            // The placeholder colour fills the view until the image arrives.
            Glide.with(SipUAApp.mContext)
                    .load(ip + "api/data/fileget?token=" + FileRequestBodyConverter.getToken() + "&htx_e_id="
                            + DataBaseService.getInstance().getCompanyId() + "&f_url=" + path)
                    .centerCrop()
                    .placeholder(R.color.app_color_f6)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                    .into(imageView);
        }else {
            imageView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // The player is built with this activity as context and attached to the view before
            // any media is added. Next and previous buttons are hidden because the playlist only
            // ever holds this one item.
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            playerView.setShowNextButton(false);
            playerView.setShowPreviousButton(false);
            // Same URL as the image branch, so the player fetches the file with the same token,
            // company id and path parameters.
            player.addMediaItem(MediaItem.fromUri(ip + "api/data/fileget?token=" + FileRequestBodyConverter.getToken() + "&htx_e_id="
                    + DataBaseService.getInstance().getCompanyId() + "&f_url=" + path));
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            // prepare starts loading, and play-when-ready makes playback begin as soon as enough
            // is buffered with no tap needed; with repeat off it stops at the end of the item.
            player.prepare();
            player.setPlayWhenReady(true);
            // Every callback in this listener has an empty body, so player events change nothing
            // on screen or in the player.
            player.addListener(new Player.Listener() {
                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {

                }

                @Override
                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

                }

                @Override
                public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

                }


                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {

                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                @Override
                public void onPlayerError(PlaybackException error) {

                }

                @Override
                public void onPlayerErrorChanged(@Nullable PlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekBackIncrementChanged(long seekBackIncrementMs) {

                }

                @Override
                public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

                }

                @Override
                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

                }

                @Override
                public void onAudioSessionIdChanged(int audioSessionId) {

                }

                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

                }

                @Override
                public void onVolumeChanged(float volume) {

                }


                @Override
                public void onCues(CueGroup cueGroup) {

                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }


                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                public void onSeekProcessed() {

                }

                @Override
                public void onEvents(Player player, Player.Events events) {

                }

                @Override
                public void onMetadata(Metadata metadata) {

                }

                @Override
                public void onCues(List<Cue> cues) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onRenderedFirstFrame() {

                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {

                }


                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In the image branch no player was built, hence the null check; stop ends playback and
        // release frees the player's resources, after which this instance cannot be used again.
        if(player!=null){
            player.stop();
            player.release();
        }
    }
}
