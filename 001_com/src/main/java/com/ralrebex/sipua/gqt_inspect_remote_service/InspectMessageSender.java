/*
 * Uploads one inspection photo as a multipart message for a Project and reports progress by
 * setting the project's state and passing the project to a CallBack. The constructor builds the
 * text body, the photo's file URI and a 32-character e_id that ends in "pid" plus the project id.
 * sendPhotoMessage first writes the message header, body and photo bytes to smsmms/mms.txt, then
 * walks the comma-separated recipients and reports the current state for each one. The transaction
 * listener maps SIP results to states 2 and 3. On an accepted INFO that carries the offline-data
 * headers, it hands the project to InspectProjectService for the socket transfer.
 */
package com.ralrebex.sipua.gqt_inspect_remote_service;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.service.CallBack;
import com.ralrebex.sipua.message.MultiMessage;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.StatusLine;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;
import org.dratevan.tools.MyLog;

public class InspectMessageSender {
    private static final String TAG = "InspectMessageSender";
    /**
     * Text Content types.
     */
    private static final String TEXT_PLAIN = "text/plain";
    /**
     * getAttachmentCount increments this field in place and returns it, so the count carries over
     * from one writeMmsInfoByteToTxt call to the next.
     */
    private int attach_count = 0;
    private boolean isDeliveryReportOn = true;
    private boolean isReadReportOn = true;
    /**
     * Built by writeMmsInfoByteToTxt and set back to null on any error there; sendPhotoMessage
     * treats null as a failed build and reports state 2.
     */
    private MultiMessage mms;
    private static final boolean DEFAULT_READ_REPORT_MODE = true;
    private String mReportAttrubute = "";

    private final Context mContext;
    private String[] contacts;
    private String mToValue;
    private String mBodyValue;
    private Uri mAttachmentUri;
    private String mAttachName;
    private String mContentType;
    private Project mProject;
    /**
     * Registry key used by InspectMessageManager; as built by the constructor it ends in "pid"
     * plus the project id, which isSendedProject and addUpdateToList look for.
     */
    public String mE_id;
    private CallBack mCallBack;

    /**
     * Timeouts and failure responses set state 2. A 200 to MESSAGE sets state 3. A 200 to INFO
     * with the offline-data headers starts the socket upload instead of changing the state.
     */
    TransactionClientListener mInpectListener = new TransactionClientListener() {

        @Override
        public void onTransTimeout(TransactionClient transaction) {

            updateProject(2);
            Log.d(TAG, " onTransTimeout " + "IGlobalService.PROJECT_STATE_UPLOADFAILED");
        }

        @Override
        public void onTransProvisionalResponse(TransactionClient transaction, Message response) {

        }

        @Override
        public void onTransFailureResponse(TransactionClient transaction, Message response) {

            updateProject(2);
            Log.d(TAG, " onTransFailureResponse " + "IGlobalService.PROJECT_STATE_UPLOADFAILED");
        }

        @Override
        public void onTransSuccessResponse(TransactionClient transaction, Message response) {

            StatusLine statusline = response.getStatusLine();
            int code = statusline.getCode();
            // Only a 200 to INFO whose Ptt-Extension value is "3ghandset OfflineDataSend",
            // compared without regard to case, goes on to the socket transfer; any other INFO
            // response changes nothing.
            if (transaction.getTransactionMethod().equals("INFO")) {
                Header h = response.getHeader("Ptt-Extension");
                if (h != null) {
                    // success
                    if (code == 200) {
                        String pttExtensionValue = h.getValue();
                        if ("3ghandset OfflineDataSend".equalsIgnoreCase(pttExtensionValue)) {
                            Header ptt_ext_header = response.getHeader("Ptt-Extension");
                            if (ptt_ext_header != null) {
                                Header id_header = response.getHeader("OfflineData-ID");
                                Header num_typ_header = response.getHeader("OfflineData-NumType");
                                Header check_id_header = response.getHeader("OfflineData-Client-CheckID");
                                Header conn_header = response.getHeader("OfflineData-Connection");

                                // All four OfflineData headers must be present. The connection
                                // value, data id and check id configure InspectProjectService,
                                // which then opens its socket with this sender's project and
                                // callback.
                                if (id_header != null && num_typ_header != null && check_id_header != null && conn_header != null) {
                                    String E_id = id_header.getValue();
                                    String check_id = check_id_header.getValue();
                                    String str_header = conn_header.getValue();
                                    InspectProjectService message_service = new InspectProjectService(str_header, 0, E_id, check_id);
                                    message_service.initSocket(mProject, mCallBack);
                                }
                            }
                        }
                    }
                }
            } else if (transaction.getTransactionMethod().equals("MESSAGE")) {
                // Any other success code to MESSAGE leaves the project state unchanged.
                if (code == 200) {
                    updateProject(3);
                }
            }

        }
    };

    public static final int PHOTO_UPLOAD_STATE_SUCCESS = 0;
    public static final int PHOTO_UPLOAD_STATE_FAILED = 1;
    public static final int PHOTO_UPLOAD_STATE_UPLOADING = 2;
    public static final int PHOTO_UPLOAD_STATE_FINISHED = 3;
    public static final int PHOTO_UPLOAD_STATE_UNUPLOAD = 4;
    public static final int PHOTO_UPLOAD_STATE_OFFLINE_SPACE_FULL = 4;

    /**
     * getSendText needs the project's inspection, cell and template to be non-null. The recipient
     * is read from DeviceInfo.defaultrecnum once, here, at construction.
     */
    public InspectMessageSender(Project project, CallBack callBack){
        mProject = project;
        mContext = SipUAApp.getAppContext();
        mToValue = DeviceInfo.defaultrecnum;
        mBodyValue = getSendText(mProject);
        String filePath = project.getPhotoPath();
        mAttachmentUri = getImageFileUri(filePath);
        mContentType = "image/jpg";

        // For project id 57, pid is "pid57", five characters, so getE_id puts 27 random digits in
        // front of it to reach 32 characters.
        String pid = "pid" + project.getID();
        String e_id = getE_id(pid);
        Log.d(TAG, "e_id = " + e_id);
        // Characters 3 to 11 of the e_id; they are all random digits while "pid" plus the id is at
        // most 20 characters long.
        mAttachName = e_id.substring(3, 12) + ".jpg";
        mE_id = e_id;
        mCallBack = callBack;
    }


    /**
     * An empty recipient, or a message file that could not be built, reports state 2. Otherwise
     * each comma-separated recipient is reduced to the text between its first "<" and last ">"
     * with dashes removed, and is then passed to beginSendMultiMessage.
     */
    public void sendPhotoMessage(){
        if (TextUtils.isEmpty(mToValue)) {
            updateProject(2);

        } else {
            // Must run before the recipient loop: it creates mms and writes smsmms/mms.txt, and it
            // leaves mms null on any I/O or null-pointer error.
            writeMmsInfoByteToTxt();
            if (mms == null) {
                updateProject(2);
                return;
            }
            contacts = mToValue.split(",");
            if (contacts.length > 1) {
                for (int i = 0; i < contacts.length; i++) {
                    mToValue = contacts[i];
                    // For example, "Desk <123-456>" becomes "123456". An entry without both
                    // brackets is used as written, dashes included.
                    int startIndex = mToValue.indexOf("<");
                    int endIndex = mToValue.lastIndexOf(">");
                    if (startIndex != -1 && endIndex != -1) {
                        mToValue = mToValue.substring(startIndex + 1, endIndex);
                        mToValue = mToValue.replace("-", "");
                    }

                    MyLog.i(TAG, "mToValue = " + mToValue);
                    if (mToValue != null) {
                        beginSendMultiMessage();
                    } else {
                        return;
                    }

                }
            } else {
                int startIndex = mToValue.indexOf("<");
                int endIndex = mToValue.lastIndexOf(">");
                if (startIndex != -1 && endIndex != -1) {
                    mToValue = mToValue.substring(startIndex + 1, endIndex);
                    mToValue = mToValue.replace("-", "");
                }

                if (mToValue != null) {
                    beginSendMultiMessage();
                }
            }

        }
    }

    /**
     * Re-sends the project's current state to the callback unchanged, then builds a message id
     * with getMsgId.
     */
    public void sendTextMessage(){
        updateProject(mProject.getState());
        getMsgId();
    }

    /**
     * 把附件、文字(若是有)等拼装成字节流，并写入txt文件
     */
    private void writeMmsInfoByteToTxt() {

        // Writes the MultiMessage header to smsmms/mms.txt, then the body text, then the raw photo
        // bytes. The photo is read twice: once to total its length for the header, and once to
        // copy it into the file.
        InputStream inStream = null;
        try {
            InputStream attachStream = null;
            Log.d("exifTrace", "write txt enter");
            mms = new MultiMessage(mContext);
            // Must come after mms is created and before getMessageHeader, because
            // getAttachmentCount also sets the text/plain body type and the UTF-8 body length on
            // mms.
            attach_count = getAttachmentCount();
            mms.setAttachments(attach_count);

            inStream = mContext.getContentResolver().openInputStream(mAttachmentUri);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1023];
            int len = 0;
            int datalength = 0;
            File file_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/smsmms");
            if (!file_dir.exists()) {
                file_dir.mkdirs();
            }
            File file = new File(file_dir, "mms.txt");
            // An existing file is replaced by an empty one; a missing file is created later by the
            // FileOutputStream.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            while ((len = inStream.read(buffer)) != -1) {
                // This first pass only totals the byte count; the stream is reset for every chunk,
                // so it never holds more than 1023 bytes.
                outStream.reset();
                outStream.write(buffer, 0, len);
                byte[] attach_data = outStream.toByteArray();
                datalength += attach_data.length;
            }
            if (inStream != null) {
                inStream.close();
            }
            mms.setFile_name(mAttachName);
            mms.setAttachment_type(mContentType);
            mms.setAttachment_length(datalength);

            StringBuffer strBuffer = new StringBuffer();
            // With the image/jpg type set by the constructor, the else branch runs and the body
            // text follows the header.
            if ("application/octet-stream".equals(mContentType)) {
                mms.setBody_type(null);
                mms.setBody_length(0);
                strBuffer.append(mms.getMessageHeader());

            } else {
                strBuffer.append(mms.getMessageHeader());
                strBuffer.append(TextUtils.isEmpty(mBodyValue)? "" : mBodyValue);
            }

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(strBuffer.toString().getBytes());
            try {
                attachStream = mContext.getContentResolver().openInputStream(mAttachmentUri);
                while ((len = attachStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Clearing mms after a failed copy is what sendPhotoMessage checks to report the
                // upload as failed.
                mms = null;
            }finally{
                closeStream(fos);
                closeStream(outStream);
                closeStream(attachStream);
                closeStream(inStream);
            }
            Log.d("exifTrace", "write txt exit");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mms = null;
        } catch (IOException e) {
            e.printStackTrace();
            mms = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            mms = null;
        } finally {
            closeStream(inStream);
        }

    }

    private void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts one part for a non-empty recipient, and also records the body as text/plain with its
     * UTF-8 byte length. Counts one more for a non-null, non-empty attachment URI. Starting from
     * zero with both present, it returns 2.
     */
    private int getAttachmentCount() {

        if (mToValue != null && !mToValue.equals("")) {
            attach_count++;
            mms.setBody_type(TEXT_PLAIN);
            try {
                long body_length = mBodyValue.getBytes("UTF-8").length;
                Log.i("xxxx", "body_length = " + body_length);
                mms.setBody_length(body_length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mAttachmentUri != null && !mAttachmentUri.toString().equals("")) {
            attach_count++;
        }

        return attach_count;

    }

    /**
     * Both flags are set to true just before the test, so the first branch runs and the result is
     * "65535", which is 0xffff in decimal.
     */
    private String getMmsReportAttribute() {

        isDeliveryReportOn = true;
        isReadReportOn = true;

        int result_report = 0xffff;
        if (isDeliveryReportOn) {

            if (isReadReportOn) {
                result_report = 0xffff;
            } else {
                result_report = 0xfffd;
            }
        } else {
            if (isReadReportOn) {
                result_report = 0xfffe;
            } else {
                result_report = 0xfffc;
            }
        }

        return String.valueOf(result_report);
    }

    /**
     * Re-reports the project's current state without changing it.
     */
    private void sendMmsMessage() {

        updateProject(mProject.getState());
    }

    /**
     * Sets the state on the shared Project, so the caller's object changes too, then hands it to
     * the callback under "com.ralrebex.extra.PROJECT".
     */
    public void updateProject(int state){
        android.os.Message msgFromAdnroidMsg = android.os.Message.obtain();
        mProject.setState(state);
        msgFromAdnroidMsg.getData().putParcelable("com.ralrebex.extra.PROJECT", mProject);
        mCallBack.handle(msgFromAdnroidMsg);
        Log.d("vv", "gqt  sendMmsMessage updateProject " + mProject.toString());
    }

    /**
     * 获得写好的txt文件的字节流
     */
    private byte[] getMmsTxtByte() {
        // Reads smsmms/mms.txt fully into memory. A missing file is first created empty. A read
        // error returns whatever bytes were collected before it.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/smsmms/mms.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                MyLog.e(TAG, "getMmsTxtByte   createNewFile() fail");
            }
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        InputStream  inStream = null;
        try {

            inStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

        } catch (Exception e1) {
            MyLog.e(TAG, "getMmsTxtByte error:");
            e1.printStackTrace();
        } finally {
            closeStream(outStream);
            closeStream(inStream);
        }
        return outStream.toByteArray();
    }

    /**
     * 开始传输数据
     */
    private void beginSendMultiMessage() {

        // Runs once per recipient: it stores the report attribute, then reports the current state
        // through sendMmsMessage.
        mReportAttrubute = getMmsReportAttribute();

        sendMmsMessage();

    }

    private Uri getImageFileUri(String imagePath) {
        Uri uri = null;
        if (!TextUtils.isEmpty(imagePath)) {
            // A null or empty path yields a null URI. Percent escapes in the path are decoded
            // before parsing.
            uri = Uri.parse(Uri.decode("file://" + imagePath));
        }
        return uri;
    }

    /**
     * Eight zeros, then the seconds elapsed after subtracting SipdroidEngine.serverTimeVal
     * milliseconds from the clock, then 14 random characters; a 10-digit seconds value gives 32
     * characters.
     */
    private String getMsgId() {
        String header = "00000000";
        String time = String.valueOf((System.currentTimeMillis() - SipdroidEngine.serverTimeVal) / 1000);
        String str = Tools.getRandomCharNum(14);
        return header + time + str;
    }


    /**
     * Builds asterisk-wrapped lines: cell name, template name, then the project name or the
     * description resource string, with a reupload marker when the project is a reupload.
     */
    private String getSendText(Project project) {

        StringBuilder content = new StringBuilder();
        content.append("*" + project.getInspection().getCell().getName() + "*");
        content.append("\n");
        content.append("*" + project.getTemplate().getName() + "*");
        String displayName;
        if (!TextUtils.isEmpty(project.getName())) {
            displayName = project.getName();
            content.append("\n");
            content.append("*" + displayName + "*");
            if (project.isReupload()) {
                content.append(" (" + SipUAApp.getResString(R.string.phototransfer_history_reupload) + ")");
            }
        } else {
            displayName = SipUAApp.getResString(R.string.description);
            content.append("\n");
            content.append("*" + displayName + "*");
            if (project.isReupload()) {
                content.append(" (" + SipUAApp.getResString(R.string.phototransfer_history_reupload) + ")");
            }
        }

        // Inspection remarks are added only when the project has no photo path.
        if (TextUtils.isEmpty(project.getPhotoPath())) {
            content.append("\n");
            content.append("*" + project.getInspection().getRemarks() + "*");
        }
        return content.toString();
    }

    /**
     * Left-pads pid with random digits to a total of 32 characters. A pid longer than 32 gives a
     * negative length to nextNumString.
     */
    public String getE_id(String pid) {
        int totalLen = 32;
        int remainLn = totalLen - pid.length();
        return nextNumString(remainLn) + pid;
    }

    private String nextNumString(int len) {

        // Each byte is 48 plus a value from 0 to 9, which is an ASCII digit from '0' to '9'.
        Random rand = new Random(System.currentTimeMillis());
        byte[] buff = new byte[len];
        for (int i = 0; i < len; i++) {
            buff[i] = (byte) (nextInt(10, rand) + 48);
        }
        return new String(buff);
    }

    int nextInt(int n, Random rand) {
        // Maps a random int into 0 to n-1 by taking its absolute value and the remainder.
        return Math.abs(rand.nextInt()) % n;
    }
}
