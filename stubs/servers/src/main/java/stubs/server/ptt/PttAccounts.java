/*
 * Stand-in for the vendor PTT/SIP server: its account and group data, read from a properties file
 * (user.<num>.password, user.<num>.name, group.<num>.name, group.<num>.members).
 */
package stubs.server.ptt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PttAccounts {

    private final Properties props = new Properties();

    public PttAccounts(String file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            props.load(new java.io.InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
    }

    public String getRealm() {
        return props.getProperty("realm", "ptt");
    }

    /** A setting of the data file (a line that names no user or group), or def. */
    public String getProperty(String key, String def) {
        return props.getProperty(key, def);
    }

    public boolean hasUser(String num) {
        return num != null && props.getProperty("user." + num + ".password") != null;
    }

    public String getPassword(String num) {
        return props.getProperty("user." + num + ".password");
    }

    /**
     * A password change as the handset sends it: "base64(AES/ECB, key user + "aaaaa", the
     * zero-padded text "old##new"),time". True when the old password is right; the new one holds
     * from then on.
     */
    public boolean changePassword(String user, String body) {
        if (!hasUser(user) || body == null || body.lastIndexOf(',') < 0) {
            return false;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec((user + "aaaaa").getBytes("UTF-8"), "AES"));
            String plain = new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(
                    body.substring(0, body.lastIndexOf(',')))), "UTF-8").replace("\0", "");
            String[] pw = plain.split("##", 2);
            if (pw.length < 2 || !pw[0].equals(getPassword(user))) {
                return false;
            }
            props.setProperty("user." + user + ".password", pw[1]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getName(String num) {
        return props.getProperty("user." + num + ".name");
    }

    public boolean hasGroup(String num) {
        return num != null && props.getProperty("group." + num + ".name") != null;
    }

    public String getGroupName(String num) {
        return props.getProperty("group." + num + ".name");
    }

    public List<String> getMembers(String grpNum) {
        List<String> list = new ArrayList<String>();
        String m = props.getProperty("group." + grpNum + ".members", "");
        for (String s : m.split(",")) {
            if (s.trim().length() > 0) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** The groups the user belongs to, in number order. */
    public List<String> getGroupsOf(String user) {
        TreeSet<String> set = new TreeSet<String>();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("group.") && key.endsWith(".members")) {
                String grp = key.substring(6, key.length() - 8);
                if (getMembers(grp).contains(user)) {
                    set.add(grp);
                }
            }
        }
        return new ArrayList<String>(set);
    }

    /** One line a group: "grpNum,grpName,member1;member2;...". */
    public String getGroupList(String user) {
        StringBuilder sb = new StringBuilder();
        for (String grp : getGroupsOf(user)) {
            sb.append(grp).append(',').append(getGroupName(grp)).append(',');
            List<String> members = getMembers(grp);
            for (int i = 0; i < members.size(); i++) {
                sb.append(i > 0 ? ";" : "").append(members.get(i));
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
