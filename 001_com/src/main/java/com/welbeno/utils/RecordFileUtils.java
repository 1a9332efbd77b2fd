/*
 * Builds file paths by category under the app's external files directory named by recordDirName.
 * Each path method creates its subdirectory on demand and returns an empty string when external
 * storage is not mounted. getPcmFiles and getWavFiles list what sits in two of those
 * subdirectories. Static helpers delete a file, write bytes to a file and compress a Bitmap to
 * JPEG bytes, and getFileByte reads a whole file into memory. The public static fields hold
 * recording settings: 16 kHz, 16-bit mono PCM from the microphone, with a buffer size of 512.
 */
package com.welbeno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 录音相关配置类
 */

public class RecordFileUtils {

    //frequency of sample rate
    public static int RECORDER_SAMPLERATE = 16000;
    // bits per sample
    public static int RECORDER_BPP = 16;
    // int Channel of audio
    public static int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    //encoding format of audio
    public static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    public static boolean DE_BUG;
    private static String recordDirName = "RecordData";
    public static String noiseFileName = "noiseData";
    public static String audioFileName = "audioData";
    // audio source used for recording
    public static int MIC = MediaRecorder.AudioSource.MIC;
    // buffer size of audio
    public static int PERIOD = 512;
    private Context context;
    private File baseDir;

    public RecordFileUtils(Context context) {
        this.context = context;
        // Every path method builds on baseDir, which is fixed when the object is created.
        baseDir = context.getExternalFilesDir(recordDirName);
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses the whole image in memory as a JPEG at quality 95.
        bm.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        return baos.toByteArray();
    }

    private static boolean isExternalStorageMounted() {
        // Only full read-write mounting counts as mounted; a read-only mount gives a different
        // state string, so the path methods return an empty string.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    // 删除文件  
    public static boolean deleteSingleFile(String filePath) {
        // Returns true only when the path is an existing regular file and the delete succeeds;
        // directories and missing paths give false, and every outcome is logged at error level.
        boolean deleteSuccess = false;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                deleteSuccess = true;
            } else {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "失败！");
            }
        } else {
            Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "不存在！");
        }

        return deleteSuccess;
    }
    // 根据byte数组，生成文件  
    public static void getFileFromBytes(byte[] b, String outputFile) {
        // Overwrites any existing file with the whole array; failures are printed and swallowed,
        // so the caller gets no sign of them. Closing the buffered stream also closes the
        // FileOutputStream under it.
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public String getFaceDataAbsolutePath(String fileName){
        String absolutePath;

        // TextUtils.isEmpty is also true for null, so a null or empty name throws
        // NullPointerException.
        if (TextUtils.isEmpty(fileName))
            throw new NullPointerException("fileName isEmpty");

        if (isExternalStorageMounted()) {
            absolutePath = "";
        } else {
            return "";
        }

        // The suffix check is case-sensitive, e.g. "abc" becomes "abc.jpg" but "abc.JPG" becomes
        // "abc.JPG.jpg".
        if (!fileName.endsWith(".jpg"))
            fileName = fileName + ".jpg";

        String path = baseDir + "/face/";
        File file = new File(path);
        if (!file.exists()) {
            // Only the directory is created; the file itself is left to the caller, and the mkdirs
            // result is not checked.
            file.mkdirs();
        }

        absolutePath = path + fileName;
        return absolutePath;
    }

    public byte[] getFileByte(String path){
        byte[] data = null;
        File file = new File(path);
        // Returns null for a missing or empty file.
        if (!file.exists() || file.length() ==0)
            return data;

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (in != null){
            // The buffer is sized to the file length cast to int, and the bytes are read with one
            // read call.
            data = new byte[(int)file.length()];
            try {
                in.read(data);
            } catch (IOException e) {
                e.printStackTrace();
                data = null;
            }

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getFinalWavFileAbsolutePath(String fileName){
        String absolutePath;

        // Only null is rejected here, so an empty name passes and gives a path ending in
        // "/wav/.wav".
        if(null==fileName)
             throw new NullPointerException("fileName can't be null");

        if (isExternalStorageMounted() ) {
            absolutePath = "";
        } else {
            return "";
        }

        if (!fileName.endsWith(".wav"))
            fileName = fileName + ".wav";

        // Shares the wav directory with getWavFileAbsolutePath, so both kinds of file show up in
        // getWavFiles.
        String path = baseDir + "/wav/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        absolutePath = path + fileName;
        return absolutePath;
    }

    public String getIdCardAbsolutePath(String fileName){
        String absolutePath;

        if (TextUtils.isEmpty(fileName))
            throw new NullPointerException("fileName isEmpty");

        if (isExternalStorageMounted() ) {
            absolutePath = "";
        } else {
            return "";
        }

        if (!fileName.endsWith(".jpg"))
            fileName = fileName + ".jpg";

        // Same rules as the face path, with ID-card images kept in their own subdirectory.
        String path = baseDir + "/idCard/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        absolutePath = path + fileName;
        return absolutePath;
    }

    public String getOffLineDataAbsolutePath(String fileName){
        String absolutePath;

        if (TextUtils.isEmpty(fileName))
            throw new NullPointerException("fileName isEmpty");

        if (isExternalStorageMounted() ) {
            absolutePath = "";
        } else {
            return "";
        }

        // Offline recordings also get a .wav suffix but live apart from the wav directory, so
        // getWavFiles does not list them.
        if (!fileName.endsWith(".wav"))
            fileName = fileName + ".wav";

        String path = baseDir + "/offline/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        absolutePath = path + fileName;
        return absolutePath;
    }

    public String getPcmFileAbsolutePath(String fileName){
        String absolutePath;

        if (TextUtils.isEmpty(fileName))
            throw new NullPointerException("fileName isEmpty");

        if (isExternalStorageMounted() ) {
            absolutePath = "";
        } else {
            return "";
        }

        // Files named here are the ones getPcmFiles returns.
        if (!fileName.endsWith(".pcm"))
            fileName = fileName + ".pcm";

        String path = baseDir + "/pcm/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        absolutePath = path + fileName;
        return absolutePath;
    }

    public List<File> getPcmFiles() {
        // Returns an empty list when the directory is absent or cannot be listed. Subdirectories
        // are included, in whatever order listFiles gives.
        List<File> files = new ArrayList<>();
        String path = baseDir + "/pcm/";
        File dir = new File(path);
        if (!dir.exists()) {
            return files;
        }
        File[] entries = dir.listFiles();
        if (entries != null && entries.length > 0) {
            for (File file : entries)
                files.add(file);
        }
        return files;
    }

    public String getVideoDataAbsolutePath() {
        String absolutePath;

        // The checked name is a constant, so this never throws; each call returns the same
        // LipLanguageVideo.mp4 path, and a new recording replaces the old one.
        if (TextUtils.isEmpty("LipLanguageVideo"))
            throw new NullPointerException("fileName isEmpty");

        if (isExternalStorageMounted() ) {
            absolutePath = "";
        } else {
            return "";
        }

        String fileName = "LipLanguageVideo" + ".mp4";

        String path = baseDir + "/mp4/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        absolutePath = path + fileName;
        return absolutePath;
    }

    public String getWavFileAbsolutePath(String fileName){
        String absolutePath = "";

        // Unlike getFinalWavFileAbsolutePath, a null name returns an empty string instead of
        // throwing.
        if(null==fileName)
            return absolutePath;

        if (isExternalStorageMounted() ) {
            if (isExternalStorageMounted() ) {
                absolutePath = "";
            } else {
                return "";
            }
        } else {
            return "";
        }

        if (!fileName.endsWith(".wav"))
            fileName = fileName + ".wav";

        String path = baseDir + "/wav/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        absolutePath = path + fileName;
        return absolutePath;
    }

    public List<File> getWavFiles() {
        // Lists everything in the wav directory, including files named by both wav path methods.
        List<File> files = new ArrayList<>();
        String path = baseDir + "/wav/";
        File dir = new File(path);
        if (!dir.exists()) {
            return files;
        }
        File[] entries = dir.listFiles();
        if (entries != null && entries.length > 0) {
            for (File file : entries)
                files.add(file);
        }
        return files;
    }

}
