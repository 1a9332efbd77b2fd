/*
 * Keeps a process-wide registry of photo upload senders, keyed by each sender's e_id, so that an
 * upload that failed can be found again and resent. It also records state changes in a
 * comma-separated file on external storage. getNewInstance builds a sender and registers it, and
 * the lookup and remove methods work on the same static map. addUpdateToList appends "pid-state,"
 * records, getUpdateList reads them back, and clearUpdateList deletes the file.
 */
package com.ralrebex.sipua.gqt_inspect_remote_service;

import android.os.Environment;
import android.util.Log;

import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.service.CallBack;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图像传送管理类
 */
public class InspectMessageManager {

    /**
     * A sender registered under an e_id that is already present replaces the earlier entry.
     */
    private static Map<String, InspectMessageSender> sInspectSends = new HashMap<String, InspectMessageSender>();

    /**
     * 把新的请求保存到管理类并返回处理该请求的实体对象
     */
    public static InspectMessageSender getNewInstance(Project project, CallBack callBack) {

        InspectMessageSender helper = new InspectMessageSender(project, callBack);
        sInspectSends.put(helper.mE_id, helper);
        Log.d("ReuploadUtil", sInspectSends.size() + "," + helper.mE_id + "," + helper.toString());
        return helper;
    }

    /**
     * 判断该请求之前是否已经被上传
     * 即是否之前上传过不成功, 现在为重传
     */
    public static boolean isSendedProject(String e_id) {
        // True for a registered id, and also for any id containing "pid". Every e_id built by
        // InspectMessageSender.getE_id contains "pid", so its ids always match.
        return sInspectSends.containsKey(e_id) || e_id.contains("pid");
    }

    /**
     * 获得上传过但没有成功, 现在用于重传消息的实体对象
     */
    public static InspectMessageSender getSendedPoject(String e_id) {
        return sInspectSends.get(e_id);
    }

    /**
     * 将请求从管理类中移除
     */
    public static void removeSendedProject(String e_id) {
        sInspectSends.remove(e_id);
    }

    /**
     * 将状态发生改变的消息id与state以 "pid-state," 的形式追加到本地文件中
     */
    public static void addUpdateToList(String e_id, int state) {

        if (e_id.contains("pid")) {
            // Takes everything after the first "pid". For example, an e_id of random digits
            // followed by "pid57" with state 3 appends "57-3,". Ids without "pid" are ignored.
            String pid = e_id.substring(e_id.indexOf("pid") + "pid".length());
            FileWriter fw = null;

            try {
                File pfile = getUpdateFile();
                fw = new FileWriter(pfile, true);

                fw.append(pid + "-" + state + ",");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fw.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static File getUpdateFile() throws IOException {
        // Creates the inspect directory and an empty updatepids file on first use, so readers and
        // writers always get an existing file.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "inspect" + "/");

        if (!file.exists()) {
            file.mkdirs();
        }

        File pfile = new File(file, "updatepids");

        if (!pfile.exists()) {
            pfile.createNewFile();
        }
        return pfile;
    }

    public static void clearUpdateList() {
        try {
            File pfile = getUpdateFile();
            // getUpdateFile creates the file when it is absent, so this check passes and the file
            // is deleted; the next access recreates it empty.
            if (pfile.exists()) {
                pfile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回本地文件中保存的所有状态发生更改的消息
     * return pid-state
     */
    public static ArrayList<String> getUpdateList() {
        FileReader fr = null;
        ArrayList<String> pid_states = new ArrayList<String>();
        try {
            File pfile = getUpdateFile();
            fr = new FileReader(pfile);
            char[] bytes = new char[32];
            int readBytes = 0;

            StringBuffer text = new StringBuffer();
            while ((readBytes = fr.read(bytes)) != -1) {
                text.append(bytes, 0, readBytes);
            }

            // The trailing comma of each record leaves no empty last element, because split drops
            // trailing empty strings. An empty file still yields one empty string.
            String[] pid = text.toString().split(",");
            List<String> lists = Arrays.asList(pid);
            if (lists != null) {
                pid_states.addAll(lists);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fr.close();
            } catch (Exception e) {
            }
        }
        return pid_states;
    }
}
