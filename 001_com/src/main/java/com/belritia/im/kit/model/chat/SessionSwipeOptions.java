/*
 * Carries resource ids for the three swipe actions on a session row: stick, mark read and delete.
 * Each action has a background color, a title string and a title color. The Builder starts from
 * default resources, lets single values be overridden through chained setters, and build copies
 * all nine ints into a new options object.
 */
package com.belritia.im.kit.model.chat;

import com.belritia.im.kit.R;

/**
 * 记录左滑菜单的资源的详情
 */
public class SessionSwipeOptions {

    public int stickBg;
    public int stickTitle;
    public int stickTitleColor;

    public int markReadBg;
    public int markReadTitle;
    public int markReadTitleColor;

    public int deleteBg;
    public int deleteTitle;
    public int deleteTitleColor;

    /**
     * Copies the nine ints, so later changes to the builder do not affect options already built.
     */
    public SessionSwipeOptions(Builder builder) {
        stickBg = builder.stickBg;
        stickTitle = builder.stickTitle;
        stickTitleColor = builder.stickTitleColor;
        markReadBg = builder.markReadBg;
        markReadTitle = builder.markReadTitle;
        markReadTitleColor = builder.markReadTitleColor;
        deleteBg = builder.deleteBg;
        deleteTitle = builder.deleteTitle;
        deleteTitleColor = builder.deleteTitleColor;
    }


    public static class Builder {
        /**
         * Defaults apply to any value whose setter is not called before build.
         */
        public int stickBg = R.color.swipeMenuStickBcakground;
        public int stickTitle = R.string.stick;
        public int stickTitleColor = R.color.white;

        public int markReadBg = R.color.chat_list_mark_unread;
        public int markReadTitle = R.string.mark_read;
        public int markReadTitleColor = R.color.white;

        public int deleteBg = R.color.swipeMenuDeleteBackgorund;
        public int deleteTitle = R.string.delete;
        public int deleteTitleColor = R.color.white;

        public Builder() {

        }

        public Builder stickBg(int stickBg) {
            this.stickBg = stickBg;
            return this;
        }

        public Builder stickTitle(int stickTitle) {
            this.stickTitle = stickTitle;
            return this;
        }

        /**
         * Sets stickTitleColor despite the method's name.
         */
        public Builder sticstickTitleColorkTitle(int stickTitleColor) {
            this.stickTitleColor = stickTitleColor;
            return this;
        }

        public Builder markReadBg(int markReadBg) {
            this.markReadBg = markReadBg;
            return this;
        }

        public Builder markReadTitle(int markReadTitle) {
            this.markReadTitle = markReadTitle;
            return this;
        }

        public Builder markReadTitleColor(int markReadTitleColor) {
            this.markReadTitleColor = markReadTitleColor;
            return this;
        }

        public Builder deleteBg(int deleteBg) {
            this.deleteBg = deleteBg;
            return this;
        }

        public Builder deleteTitle(int deleteTitle) {
            this.deleteTitle = deleteTitle;
            return this;
        }

        public Builder deleteTitleColor(int deleteTitleColor) {
            this.deleteTitleColor = deleteTitleColor;
            return this;
        }


        /**
         * Each call returns a new options object built from the builder's current values.
         */
        public SessionSwipeOptions build() {
            return new SessionSwipeOptions(this);
        }
    }
}
