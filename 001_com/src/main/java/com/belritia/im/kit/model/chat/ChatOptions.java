/*
 * Holds the drawable resource ids and panel format a chat screen uses, built through the nested
 * Builder so callers set only what they want to change. Each Builder field starts with a default
 * from R, and each setter replaces one value and returns the same Builder for chaining. build()
 * passes the Builder to the constructor, which copies every value once. Later Builder changes do
 * not reach a ChatOptions that was already built.
 */
package com.belritia.im.kit.model.chat;

import com.belritia.im.kit.R;
import com.belritia.im.kit.widget.chatinputview.support.ChatPanelFormat;

public class ChatOptions {
    /**
     * Selects which set of input panel actions is offered. It stays ALL_WITH_OUT_RTC unless the
     * Builder was given another value.
     */
    public ChatPanelFormat chatPanelFormat;
    /**
     * 聊天支持样式
     */
    public int rightBubbleIcon;
    /**
     * Right-side bubble background for file and location messages. It is kept apart from
     * rightBubbleIcon so those message types can use a different background.
     */
    public int rightBubbleFileAndLocationIcon;
    public int leftBubbleIcon;

    /**
     * 输入面板拓展功能
     */
    public int photoIcon; // 照片
    public int camreaIcon;  // 照相
    public int videoIcon;  // 发视频
    public int fileIcon;  // 文件
    public int locationIcon;  // 位置
    public int videoChatIcon;  // 视频通信
    public int redPacketIcon;

    /**
     * The constructor is public, so a ChatOptions can be made from a Builder without calling
     * build(). A null builder throws a NullPointerException on the first field read.
     */
    public ChatOptions(Builder builder) {
        this.chatPanelFormat = builder.chatPanelFormat;
        this.rightBubbleIcon = builder.rightBubbleIcon;
        this.leftBubbleIcon = builder.leftBubbleIcon;
        this.photoIcon = builder.photoIcon;
        this.camreaIcon = builder.camreaIcon;
        this.fileIcon = builder.fileIcon;
        this.videoIcon = builder.videoIcon;
        this.locationIcon = builder.locationIcon;
        this.videoChatIcon = builder.videoChatIcon;
        this.redPacketIcon = builder.redPacketIcon;
        this.rightBubbleFileAndLocationIcon = builder.rightBubbleFileAndLocationIcon;
    }

    public static class Builder {
        /**
         * These defaults apply to any value not set before build(). If a value is set twice, the
         * last call wins.
         */
        private ChatPanelFormat chatPanelFormat = ChatPanelFormat.ALL_WITH_OUT_RTC;
        private int rightBubbleIcon = R.drawable.chat_right_pink_fill_bubble;
        // 文件和位置的右边图片
        private int rightBubbleFileAndLocationIcon = R.drawable.chat_file_bg;
        private int leftBubbleIcon = R.drawable.chat_other_msg_bg;
        // 照片
        private int photoIcon = R.drawable.arrowim_ui_dian_add_picture;
        // 照相
        private int camreaIcon = R.drawable.arrowim_ui_dian_add_camera;
        // 发视频
        private int videoIcon = R.drawable.arrowim_ui_dian_send_video;
        // 文件
        private int fileIcon = R.drawable.add_file_folder;
        // 位置
        private int locationIcon = R.drawable.arrowim_ui_dian_add_location;
        // 视频通信
        private int videoChatIcon = R.drawable.arrowim_ui_dian_add_video;
        private int redPacketIcon = R.drawable.arrowim_ui_dian_add_red_packet;

        /**
         * Stores the value as given, including null, with no check.
         */
        public Builder chatPanelFormat(ChatPanelFormat chatPanelFormat) {
            this.chatPanelFormat = chatPanelFormat;
            return this;
        }

        public Builder rightBubbleFileAndLocationIcon(int rightBubbleFileAndLocationIcon) {
            this.rightBubbleFileAndLocationIcon = rightBubbleFileAndLocationIcon;
            return this;
        }

        public Builder rightBubbleIcon(int rightBubbleIcon) {
            this.rightBubbleIcon = rightBubbleIcon;
            return this;
        }

        public Builder leftBubbleIcon(int leftBubbleIcon) {
            this.leftBubbleIcon = leftBubbleIcon;
            return this;
        }

        public Builder photoIcon(int photoIcon) {
            this.photoIcon = photoIcon;
            return this;
        }

        public Builder camreaIcon(int camreaIcon) {
            this.camreaIcon = camreaIcon;
            return this;
        }

        public Builder videoIcon(int videoIcon) {
            this.videoIcon = videoIcon;
            return this;
        }

        public Builder locationIcon(int locationIcon) {
            this.locationIcon = locationIcon;
            return this;
        }

        public Builder fileIcon(int fileIcon) {
            this.fileIcon = fileIcon;
            return this;
        }

        public Builder videoChatIcon(int videoChatIcon) {
            this.videoChatIcon = videoChatIcon;
            return this;
        }

        public Builder redPacketIcon(int redPacketIcon) {
            this.redPacketIcon = redPacketIcon;
            return this;
        }

        /**
         * Each call creates a new ChatOptions, so one Builder can produce several instances, each
         * a snapshot of the Builder at that moment.
         */
        public ChatOptions build() {
            return new ChatOptions(this);
        }
    }


}
