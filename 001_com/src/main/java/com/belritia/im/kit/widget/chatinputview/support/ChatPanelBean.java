/*
 * Lists every chat input panel entry, each pairing a string resource for its label with a drawable
 * resource for its icon. The icon can be changed at run time, and the adapter does this when it is
 * given chat options.
 */
package com.belritia.im.kit.widget.chatinputview.support;

import com.belritia.im.kit.R;

public enum ChatPanelBean {

    PHOTO(R.string.arrowim_ui_picture, R.drawable.arrowim_ui_dian_add_picture),
    CAMERA(R.string.arrowim_ui_camera, R.drawable.arrowim_ui_dian_add_camera),
    VIDEO(R.string.arrowim_ui_video, R.drawable.arrowim_ui_dian_send_video),
    FILE(R.string.arrowim_ui_file, R.drawable.add_file_folder),
    LOCATION(R.string.arrowim_ui_location, R.drawable.arrowim_ui_dian_add_location),
    RTC(R.string.arrowim_ui_rtc, R.drawable.arrowim_ui_dian_add_video),
    RED_PACKET(R.string.arrowim_ui_red_packet, R.drawable.arrowim_ui_dian_add_red_packet),
    WHITE_BORAD(R.string.arrowim_ui_white_board, R.drawable.arrowim_ui_dian_add_file);

    private int name;
    private int icon;

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Each entry is a single shared enum constant, so a new icon set here applies to every list
     * and adapter that later shows this entry.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    ChatPanelBean(int name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
