/*
 * Formats six labelled lines of meeting details into one text, puts it on the system clipboard as
 * plain text, and shows a short toast confirming the copy.
 */
package com.ralrebex.sipua.meeting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {

    public static void copyMeetingInfo(Context context, String topic, String creator, String meetingNumber, String time, String password, String link) {
        // A null argument is printed as "null" by String.format, so the copied text still has all
        // six lines.
        String meetingInfo = String.format(
                "会议主题：%s\n" +
                "创建者：%s\n" +
                "会议号：%s\n" +
                "会议时间：%s\n" +
                "密码：%s\n" +
                "会议链接：%s",
                topic, creator, meetingNumber, time, password, link);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's label; the copied content is meetingInfo.
        ClipData clip = ClipData.newPlainText("会议信息", meetingInfo);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, "会议信息已复制", Toast.LENGTH_SHORT).show();
    }
}
