/*
 * A response with type code 260 that is only parsed; it decodes a request ID and a list of user
 * records. After the base header, fromBytes reads a long requestId and a short count. For each
 * user it then reads an int ID followed by the name, icon and login name strings, and wraps them
 * in a UserInfo. toDetailBytes returns an empty body, so nothing beyond the base bytes is written
 * for this message.
 */
package com.belritia.arrow.core.message.info.friend;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetUserInfoResponse extends ArrowResponse {

    private long requestId;

    /**
     * The list starts empty and fromBytes only appends to it, so parsing twice into the same
     * object keeps the users from the first parse.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();

    public SendGetUserInfoResponse() {
        super((short) 260);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    @Override
    public boolean fromBytes(byte[] bs) {
        // If the header fails to parse, the method returns false before requestId or the user list
        // is changed.
        if (!super.fromBytes(bs)) {
            return false;
        }
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, bs, index);

        short userCount = (Short) BytesUtils.byteArray2Value(Short.class, bs, index);
        // Each user is read in a fixed order: int ID, then name, icon and login name, as three
        // strings. Reading them in any other order would misalign every later field. A count of
        // zero or less adds nothing.
        for (int i = 0; i < userCount; i++) {
            int userId = (Integer) BytesUtils.byteArray2Value(Integer.class, bs, index);
            String userName = (String) BytesUtils.byteArray2Value(String.class, bs, index);
            String userIcon = (String) BytesUtils.byteArray2Value(String.class, bs, index);
            String userLoginName = (String) BytesUtils.byteArray2Value(String.class, bs, index);
            users.add(new UserInfo(userId, userName, userIcon, userLoginName));
        }
        return true;
    }

    @Override
    public byte[] toDetailBytes() {
        return new byte[] {};
    }

    /**
     * Holds the fields of one decoded user. The no-argument constructor leaves userId at 0 and the
     * three strings null until the setters fill them.
     */
    public static class UserInfo {

        private int userId;

        private String userName;

        private String userIcon;

        private String userLoginName;

        public UserInfo() {
        }

        public UserInfo(int userId, String userName, String userIcon,
                String userLoginName) {
            super();
            this.userId = userId;
            this.userName = userName;
            this.userIcon = userIcon;
            this.userLoginName = userLoginName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

		public String getUserLoginName() {
			return userLoginName;
		}

		public void setUserLoginName(String userLoginName) {
			this.userLoginName = userLoginName;
		}
    }
}
