/*
 * Shows a RecyclerView of recorded voice messages, each row a map whose "number" value chooses the
 * layout. A non-empty number gives a row labelled with that number; an empty one gives a row
 * labelled as the local user. Binding reads "path", "status" and "begin_str", estimates a duration
 * from the file size for the length label, and wires each row so that a click hands the path to
 * the WindEar player. WindEar's state callbacks swap the row icon for an animation while playing
 * and restore it when idle, using one shared AnimationDrawable field per row type. A separate
 * MediaPlayer chain plays the list given to getVoice in order, advancing on each completion.
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.WindEar;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.dratevan.tools.MyLog;

public class AllPhoneXqAdapter extends RecyclerView.Adapter implements MediaPlayer.OnCompletionListener {
    /**
     * View type codes; getItemViewType returns the literals 0 and 1, so these constants must keep
     * those values.
     */
    private static final int ONITEM = 0;
    private static final int TWOITEM = 1;
    ImageView voiceIconView;
    /**
     * Animation of the own-message row that reported PLAYING most recently; each PLAYING callback
     * replaces it, so an IDLE callback stops whichever own-message row started last.
     */
    private AnimationDrawable voiceAnimation = null;
    /**
     * Same role as voiceAnimation, for rows that carry a number.
     */
    private AnimationDrawable voiceAnimationa = null;
    Context context;
    /**
     * Rows shown by the adapter; each map must hold non-null "number", "path", "status" and
     * "begin_str" values, since binding calls toString on all four.
     */
    List<Map<String, Object>> dbList = new ArrayList<>();
    /**
     * Playlist walked by changeMusicAll; it stays null until getVoice is called, and the chain
     * reads its size, so getVoice must come first.
     */
    List<Map<String, Object>> dblisttwo;
    String voice;
    private MediaPlayer mMediaPlayer;
    String name;
    /**
     * Index into dblisttwo of the entry being played; reset to 0 once the chain passes the last
     * entry.
     */
    private int mCurrentPosition;
    /**
     * Paths already auto-played; entries are never removed, so a path plays automatically at most
     * once for the adapter's lifetime.
     */
    private final Set<String> mAutoPlayed = new HashSet<>();
    OnItemAdapterClick onItemAdapterClick;
    OnTwoItemAdapterClick onTwoItemAdapterClick;

    public AllPhoneXqAdapter(Context context, List<Map<String, Object>> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty number selects the own-message layout (TWOITEM); any other value selects the
        // contact layout (ONITEM).
        String targetId = dbList.get(position).get("number").toString();
        if (targetId.length() != 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Replaces the playlist and rebinds every row; it does not start playback.
     */
    public void getVoice(List<Map<String, Object>> dblist) {
        this.dblisttwo = dblist;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ONITEM) {
            // Inflating with a null parent drops the layout_ params of the XML root view.
            View inflate = LayoutInflater.from(context).inflate(R.layout.allphonexq, null);
            return new OnItemAdapter(inflate);
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.allphonexqtwo, null);
            return new TwoItemAdapter(inflate);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        String targetId = dbList.get(position).get("number").toString();
        String voicePath = dbList.get(position).get("path").toString();
        String voiceState = dbList.get(position).get("status").toString();
        String voiceTime = dbList.get(position).get("begin_str").toString();
        if (type == ONITEM) {
            // Duration in ms estimated from file size. For example, 75000 ms gives voiceSize/1000
            // = 75 > 59, which formats as "01:15" and shows as 01'15''. 45000 ms shows as 45''.
            int voiceSize = calculateDuration(voicePath);
            MyLog.e("MainActivity", "voiceSize==" + voiceSize);
            String apply = "";
            if (voiceSize / 1000 > 59) { // 超过一分钟显示
                SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
                // UTC keeps any time zone offset out of the minutes and seconds when a duration is
                // formatted as a date.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                apply = format.format(new Date(voiceSize));
                String[] split = apply.split(":");
                apply = split[0] + "'" + split[1] + "''";
            } else { //小于一分钟
                apply = voiceSize / 1000 + "''";
            }
            String finalApply = apply;
            OnItemAdapter holder1 = (OnItemAdapter) holder;
            if (voiceState.equals("0")) { //未读
                holder1.textimage.setImageResource(R.drawable.receivevoice3);
            } else {

                holder1.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindEar.getInstance().startPlayPCM(voicePath, new WindEar.OnState() {
                            @Override
                            public void onStateChanged(WindEar.WindState currentState) {
                                Log.e("MainActivity", "currentState:" + currentState);
                                if (WindEar.WindState.IDLE.equals(currentState)) {
                                    voiceAnimationa.stop();
                                    holder1.textimage.setImageResource(R.drawable.receivevoice3);
                                    notifyDataSetChanged();
                                }
                                if (WindEar.WindState.PLAYING.equals(currentState)) {
                                    holder1.textimage.setImageResource(R.drawable.voice_from_icon);
                                    voiceAnimationa = (AnimationDrawable) holder1.textimage.getDrawable();
                                    voiceAnimationa.start();
                                }
                            }
                        });
                    }
                });
            }
            holder1.magtime.setText(voiceTime);
            holder1.textsize.setText(finalApply);
            if (!TextUtils.isEmpty(targetId)) {
                holder1.textView.setText(targetId);
                // The first character of the number serves as the avatar label.
                holder1.imageView.setText(targetId.substring(0, 1));
            }

            // Each click starts playback of this row's file through the WindEar singleton.
            holder1.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindEar.getInstance().startPlayPCM(voicePath, new WindEar.OnState() {
                        @Override
                        public void onStateChanged(WindEar.WindState currentState) {
                            Log.e("MainActivity", "currentState:" + currentState);
                            // IDLE stops the shared animation, restores the static icon and
                            // rebinds all rows. PLAYING swaps in the animated drawable and starts
                            // it, so PLAYING must arrive before IDLE for voiceAnimationa to be
                            // set.
                            if (WindEar.WindState.IDLE.equals(currentState)) {
                                voiceAnimationa.stop();
                                holder1.textimage.setImageResource(R.drawable.receivevoice3);
                                notifyDataSetChanged();
                            }
                            if (WindEar.WindState.PLAYING.equals(currentState)) {
                                holder1.textimage.setImageResource(R.drawable.voice_from_icon);
                                voiceAnimationa = (AnimationDrawable) holder1.textimage.getDrawable();
                                voiceAnimationa.start();
                            }
                        }
                    });
                }
            });
        }
        // Own-message rows repeat the duration formatting above, then use fixed "me" labels from
        // string resources instead of the number.
        if (type == TWOITEM) {
            int voiceSize = calculateDuration(voicePath);
            MyLog.e("MainActivity", "voiceSize==" + voiceSize);
            String apply = "";
            if (voiceSize / 1000 > 59) { // 超过一分钟显示
                SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                apply = format.format(new Date(voiceSize));
                String[] split = apply.split(":");
                apply = split[0] + "'" + split[1] + "''";
            } else { //小于一分钟
                apply = voiceSize / 1000 + "''";
            }
            TwoItemAdapter holder2 = (TwoItemAdapter) holder;
            // Status "1" starts playback during binding itself, once per path, not on a click.
            if (voiceState.equals("0")) { //未读
                holder2.textimage.setImageResource(R.drawable.sendvoice3);
            } else if (voiceState.equals("1") && mAutoPlayed.add(voicePath)) { //已读
                WindEar.getInstance().startPlayPCM(voicePath, new WindEar.OnState() {
                    @Override
                    public void onStateChanged(WindEar.WindState currentState) {
                        Log.e("MainActivity", "currentState:" + currentState);
                        if (WindEar.WindState.IDLE.equals(currentState)) {
                            voiceAnimation.stop();
                            holder2.textimage.setImageResource(R.drawable.sendvoice3);
                            // Rebinding every row refreshes the icons; mAutoPlayed keeps this
                            // rebind from restarting the file that just finished.
                            notifyDataSetChanged();
                        }
                        if (WindEar.WindState.PLAYING.equals(currentState)) {
                            holder2.textimage.setImageResource(R.drawable.voice_to_icon);
                            voiceAnimation = (AnimationDrawable) holder2.textimage.getDrawable();
                            voiceAnimation.start();
                        }
                    }
                });
            }
            holder2.magtime.setText(voiceTime);
            holder2.textView.setText(SipUAApp.mContext.getResources().getString(R.string.host_me));
            holder2.textsize.setText(apply);
            holder2.imageView.setText(SipUAApp.mContext.getResources().getString(R.string.me));
            // Clicks replay the file regardless of status and without checking mAutoPlayed.
            holder2.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindEar.getInstance().startPlayPCM(voicePath, new WindEar.OnState() {
                        @Override
                        public void onStateChanged(WindEar.WindState currentState) {
                            Log.e("MainActivity", "currentState:" + currentState);
                            if (WindEar.WindState.IDLE.equals(currentState)) {
                                voiceAnimation.stop();
                                holder2.textimage.setImageResource(R.drawable.sendvoice3);
                                notifyDataSetChanged();
                            }
                            if (WindEar.WindState.PLAYING.equals(currentState)) {
                                holder2.textimage.setImageResource(R.drawable.voice_to_icon);
                                voiceAnimation = (AnimationDrawable) holder2.textimage.getDrawable();
                                voiceAnimation.start();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    /**
     * Holder for contact rows; the tap target is a LinearLayout.
     */
    class OnItemAdapter extends RecyclerView.ViewHolder {
        ImageView textimage;
        TextView textView;
        TextView imageView;
        TextView magtime;
        LinearLayout linearLayout;
        TextView textsize;

        public OnItemAdapter(View inflate) {
            super(inflate);
            textimage = inflate.findViewById(R.id.iv_play);
            textView = inflate.findViewById(R.id.message_name);
            imageView = inflate.findViewById(R.id.iv_userhead);
            magtime = inflate.findViewById(R.id.mag_time);
            linearLayout = inflate.findViewById(R.id.allphone_voice);
            textsize = inflate.findViewById(R.id.tv_length);
            // Skin type 0 gives black time text and 1 gives white; any other value keeps the
            // layout's colour.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                magtime.setTextColor(context.getResources().getColor(R.color.black));
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                magtime.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Holder for own-message rows; it uses the same ids except the tap target, which is a
     * FrameLayout kept in a field named linearLayout.
     */
    class TwoItemAdapter extends RecyclerView.ViewHolder {
        ImageView textimage;
        TextView textView;
        TextView imageView;
        TextView magtime;
        FrameLayout linearLayout;
        TextView textsize;

        public TwoItemAdapter(View inflate) {
            super(inflate);
            textimage = inflate.findViewById(R.id.iv_play);
            textView = inflate.findViewById(R.id.message_name);
            imageView = inflate.findViewById(R.id.iv_userhead);
            magtime = inflate.findViewById(R.id.mag_time);
            linearLayout = inflate.findViewById(R.id.chatting_click_area);
            textsize = inflate.findViewById(R.id.tv_length);
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                magtime.setTextColor(context.getResources().getColor(R.color.black));
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                magtime.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    interface OnItemAdapterClick {
        void posi(int posi);
    }

    interface OnTwoItemAdapterClick {
        void posi(int posi);
    }

    /**
     * Called by mMediaPlayer at the end of each track and called directly after a load failure, so
     * an unreadable file is skipped and the next one is tried.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mCurrentPosition = mCurrentPosition + 1;
        changeMusicAll(mCurrentPosition);
    }

    public void setOnItemAdapterClick(OnItemAdapterClick onItemAdapterClick) {
        this.onItemAdapterClick = onItemAdapterClick;
    }

    public void setOnTwoItemAdapterClick(OnTwoItemAdapterClick onTwoItemAdapterClick) {
        this.onTwoItemAdapterClick = onTwoItemAdapterClick;
    }



    /**
     * Asks MediaPlayer for the real duration in ms. MediaPlayer.create returns null when the file
     * cannot be opened, and the exception thrown by getDuration then yields 0.
     */
    private int getSize(String filePath) {
        MediaPlayer mp = MediaPlayer.create(context, Uri
                .parse("file://" + filePath));
        MyLog.e("aaa", "uri=" + Uri.parse("file://" + filePath));
        try {
            return mp.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Estimates milliseconds as whole seconds of data at 16000 bytes per second: 40000 bytes gives
     * 2, then 2000. The fraction is dropped before multiplying, so anything under 16000 bytes
     * gives 0, as does a missing file, whose length is 0.
     */
    public int calculateDuration(String uri) {
        File file = new File(uri);
        long duration = (file.length() / 16000) * 1000;
        return (int) duration;
    }

    private void changeMusicAll(int mCurrentPosition) {
        String mp3 = "";
        Log.e("liu", "---位置=" + mCurrentPosition);
        // Past the last entry the chain stops: the index returns to 0 and the player is released,
        // so the next call builds a fresh one.
        if (mCurrentPosition > dblisttwo.size() - 1) {
            this.mCurrentPosition = 0;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            return;
        }
        Map<String, Object> map = dblisttwo.get(mCurrentPosition);

        mp3 = map.get("path").toString();
        Log.e("liu", "播放路径=" + mp3 + "---位置=" + mCurrentPosition);

        // The player is created once and reused; registering this adapter as its completion
        // listener is what drives the chain.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
        }
        try {

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // reset returns the reused player to the idle state that setDataSource requires;
            // prepare is synchronous and blocks the calling thread until the file is loaded.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mp3);
            mMediaPlayer.prepare();
            mMediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            // Moves past the failed entry; consecutive failures recurse once per entry until the
            // end of the list.
            onCompletion(mMediaPlayer);
        }

    }
}
