package com.ralrebex.im.request;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.GetGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the member ids of several groups from the server into map (group id to member ids),
 * then tells the listener. A group whose request failed has no entry.
 */
public class DiscussGroupUtils {

    public static final Map<Integer, Integer[]> map = new ConcurrentHashMap<Integer, Integer[]>();

    public static void getGroupMembers(Context context, int currentUserId, final Integer[] groupIds,
                                       final CompleteListener listener) {
        final int[] pending = { groupIds.length };
        if (groupIds.length == 0) {
            listener.onComplete();
            return;
        }
        for (final Integer groupId : groupIds) {
            map.remove(groupId);
            GetGroupMemberHttpRequest request = new GetGroupMemberHttpRequest(context);
            request.setGroupId(groupId);
            request.setCurrentUserId(currentUserId);
            request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
            GroupOperator.getGroupInfo(context, request, new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {
                @Override
                public void onSuccess(ResultOfGetGroupMemberBean result) {
                    List<GroupMemberInfoResult> members = result.getMemberUserInfoList();
                    if (members != null) {
                        Integer[] ids = new Integer[members.size()];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = members.get(i).getUserId();
                        }
                        map.put(groupId, ids);
                    }
                    done();
                }

                @Override
                public void onError(Throwable ex) {
                    done();
                }

                private void done() {
                    synchronized (pending) {
                        if (--pending[0] == 0) {
                            listener.onComplete();
                        }
                    }
                }
            });
        }
    }
}
