/*
 * Defines the fixed sets of entries that a chat input panel can offer. Each constant's getList
 * builds a new ArrayList on every call, so a caller can change the returned list without affecting
 * later calls. Every set begins with PHOTO, CAMERA and VIDEO. FILE, LOCATION, RTC, RED_PACKET and
 * WHITE_BORAD follow in that relative order, where a set includes them.
 */
package com.belritia.im.kit.widget.chatinputview.support;

import java.util.ArrayList;
import java.util.List;

public enum ChatPanelFormat {
    /**
     * Seven entries: every type except WHITE_BORAD.
     */
    ALL {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            list.add(ChatPanelBean.LOCATION);
            list.add(ChatPanelBean.RTC);
            list.add(ChatPanelBean.RED_PACKET);
            return list;
        }
    },

    /**
     * Eight entries, the full set, with WHITE_BORAD placed after RED_PACKET.
     */
    ALL_GROUP_WHITE_BOARD {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            list.add(ChatPanelBean.LOCATION);
            list.add(ChatPanelBean.RTC);
            list.add(ChatPanelBean.RED_PACKET);
            list.add(ChatPanelBean.WHITE_BORAD);
            return list;
        }
    },

    /**
     * Six entries: ALL without RED_PACKET, so the list ends at RTC.
     */
    ALL_NO_RED_PACKET {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            list.add(ChatPanelBean.LOCATION);
            list.add(ChatPanelBean.RTC);
            return list;
        }
    },

    /**
     * Seven entries: ALL_NO_RED_PACKET with WHITE_BORAD added at the end.
     */
    ALL_NO_RED_PACKET_GROUP_WHITE_BOARD {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            list.add(ChatPanelBean.LOCATION);
            list.add(ChatPanelBean.RTC);
            list.add(ChatPanelBean.WHITE_BORAD);
            return list;
        }
    },

    /**
     * Three entries: only the leading trio that every set starts with.
     */
    NORMAL {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            return list;
        }
    },

    /**
     * Four entries: NORMAL with FILE added in the fourth slot.
     */
    NORMAL_AND_FILE {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            return list;
        }
    },

    /**
     * Four entries: NORMAL with LOCATION added. FILE is skipped, so LOCATION takes the fourth
     * slot.
     */
    NORMAL_AND_LOCATION {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.LOCATION);
            return list;
        }
    },

    /**
     * Five entries: ALL without RED_PACKET and RTC, so the list ends at LOCATION.
     */
    ALL_NO_RED_PACKET_RTC {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            list.add(ChatPanelBean.LOCATION);
            return list;
        }
    },

    /**
     * Six entries. LOCATION is left out, so RTC comes directly after FILE and RED_PACKET comes
     * last.
     */
    ALL_AND_RED_PACKET {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            list.add(ChatPanelBean.RTC);
            list.add(ChatPanelBean.RED_PACKET);
            return list;
        }
    },

    /**
     * Four entries: PHOTO, CAMERA, VIDEO and FILE. This matches the lists of NORMAL_AND_FILE and
     * ALL_WITH_OUT_RTC.
     */
    ALL_OUT_RED_PACKET_RTC {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            return list;
        }
    },

    /**
     * Gives the same four entries as ALL_OUT_RED_PACKET_RTC, so LOCATION, RTC and RED_PACKET are
     * all absent.
     */
    ALL_WITH_OUT_RTC {
        @Override
        public List<ChatPanelBean> getList() {
            List<ChatPanelBean> list = new ArrayList<>();
            list.add(ChatPanelBean.PHOTO);
            list.add(ChatPanelBean.CAMERA);
            list.add(ChatPanelBean.VIDEO);
            list.add(ChatPanelBean.FILE);
            return list;
        }
    };

    /**
     * Each constant overrides this method. A new format needs its own body that returns a new
     * list.
     */
    public abstract List<ChatPanelBean> getList();
}
