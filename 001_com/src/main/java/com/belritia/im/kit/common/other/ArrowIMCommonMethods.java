/*
 * Static helpers that show a user's remark name in place of their nickname. The remark is read
 * from UserMemoryManager by the user's id. When there is no remark, the given nickname is shown
 * instead.
 */
package com.belritia.im.kit.common.other;

import android.content.Context;
import android.widget.TextView;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.im.kit.utils.StringUtils;

public class ArrowIMCommonMethods {
    /**
     * Returns null when no user record is found or when loadUserInfo throws
     * ServiceNotBindException, which is only printed. Otherwise it returns the stored remark name,
     * which may itself be null or empty.
     */
    public static String getRemarkName(Context context,int sessionId,
                                        int creatorId) {
        String nick = null;
        UserDbInfo remarkName;
        try {
            remarkName = UserMemoryManager.instance().loadUserInfo(context,
                    creatorId);
            if(remarkName!=null){
                nick = remarkName.getRemarkName();
                if(!StringUtils.isEmpty(remarkName.getRemarkName())){
                    nick=remarkName.getRemarkName();
                }

            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return nick;
    }
    public static void  setRemarkNameToView(Context context,TextView textView,
                                            String nickName,int sessionId,int creatorId){

        String remarkName=getRemarkName(context, sessionId, creatorId);
        // A null or empty remark falls back to nickName, so a user with no remark shows their
        // plain nickname.
        if(StringUtils.isEmpty(remarkName)){
            textView.setText(nickName);
        }else{
            textView.setText(remarkName);
        }

    }
}
