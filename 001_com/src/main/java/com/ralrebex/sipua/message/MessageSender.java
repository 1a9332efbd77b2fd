/*
 * Builds a multimedia message as a file in the cache directory, then gives that file's length to
 * the current user agent to send. writeMmsInfoByteToTxt writes mms_<id>.txt with a MultiMessage
 * header, then the text body, then the attachment bytes. The attachment goes in raw, or
 * Base64-encoded and AES-encrypted when the per-user message preference is set. A text/json
 * message instead gets a GIS header followed by the JSON text. sendMultiMessage and
 * sendInspectMessage write that file first, then the begin methods set the report attribute and
 * pass the file length to Receiver.GetCurUA(); inspect results come back through mInpectListener,
 * and photo-transfer sends also keep a message_talk row whose send column updateMmsState rewrites.
 */
package com.ralrebex.sipua.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.inspect.message.InspectMessageService;
import com.ralrebex.sipua.inspect.service.InspectSerivce;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.SHA256Encrypt;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.dratevan.sip.header.Header;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.transaction.TransactionClient;
import org.dratevan.sip.transaction.TransactionClientListener;
import org.dratevan.tools.MyLog;

/**
 * <p>
 * Title: 发送短，彩信
 * </p>
 * <p>
 * Description: 采用单线程方式进行发送，由调用者直接进行发送操作
 * </p>
 */
public class MessageSender {

  /**
   * Used to build the cache file's MultiMessage, to send broadcasts and to show toasts;
   * mInpectListener also sends its broadcasts through it.
   */
  private final Context mContext;
  private String mPeerNumber;
  private String mTxtBody;
  private String mMessageType;
  /**
   * Path of the attachment file read by writeMmsInfoByteToTxt and getAttachmentLength, except for
   * text/json, where it holds the JSON text itself, which is appended after the GIS header.
   */
  private String mMMBody;
  private MultiMessage mms;
  private String mTransType;
  private String mAttachName;
  /**
   * Filled by beginSendMultiMessage and beginSendInspectMessage just before the send; it stays
   * empty until then.
   */
  private String mReportAttrubute = "";
  /**
   * Message id: it names the cache file mms_<id>.txt, goes to the user agent with the send and is
   * the E_id of the message_talk row; a null id makes writeMmsInfoByteToTxt return without writing
   * anything.
   */
  private String mE_id;
  private String maptype;
  private String longitude;
  private String latitude;
  private String sendType;
  /** The photo-transfer attachment and its position text, see the Uri constructors. */
  private Uri mAttachmentUri;
  private String mGpsInfo;
  private static final String TAG = "MessageSender";
  /**
   * getMmsReportAttribute resets both flags to true on each call, so a value set elsewhere does
   * not change the attribute it returns.
   */
  private boolean isDeliveryReportOn = true;
  private boolean isReadReportOn = true;
  private static final boolean DEFAULT_READ_REPORT_MODE = true;
  /**
   * Values of the send column of message_talk: saveMultiMessage stores 1, a photo-transfer
   * sendMultiMessage stores 2, and updateMmsState writes whatever value its caller passes.
   */
  public static final int PHOTO_UPLOAD_STATE_SUCCESS = 0;
  public static final int PHOTO_UPLOAD_STATE_FAILED = 1;
  public static final int PHOTO_UPLOAD_STATE_UPLOADING = 2;
  public static final int PHOTO_UPLOAD_STATE_FINISHED = 3;
  public static final int PHOTO_UPLOAD_STATE_OFFLINE_SPACE_FULL = 4;

  /**
   * Leaves map type, coordinates and sendType null, so the cache file's MultiMessage gets null for
   * them; for text/json the attachment name becomes "gis" whatever the caller passed.
   */
  public MessageSender(Context context, String peerNumber,
      String txtBody, String mMMBody, String messageType, String transType, String attachName,
      String id) {
    mContext = context;
    mPeerNumber = peerNumber;
    mTxtBody = txtBody;
    this.mMMBody = mMMBody;
    mMessageType = messageType;
    mTransType = transType;
    if("text/json".equals(mTransType)){
      mAttachName = "gis";
    }else {
      mAttachName = attachName;
    }
    mE_id = id;
  }
  /**
   * Adds map type and coordinates, which writeMmsInfoByteToTxt copies onto the MultiMessage before
   * it builds the header.
   */
  public MessageSender(Context context, String peerNumber,
      String txtBody, String mMMBody, String messageType, String transType, String attachName,
      String id, String maptype,String longitude,String latitude) {
      mContext = context;
      mPeerNumber = peerNumber;
      mTxtBody = txtBody;
      this.mMMBody = mMMBody;
      mMessageType = messageType;
      mTransType = transType;
      if("text/json".equals(mTransType)){
        mAttachName = "gis";
      }else {
        mAttachName = attachName;
      }
      mE_id = id;
      this.maptype = maptype;
      this.longitude = longitude;
      this.latitude = latitude;
     
    }
  /**
   * Adds sendType, which sendMmsMessage passes on to the user agent; the other constructors leave
   * it null.
   */
  public MessageSender(Context context, String peerNumber,
      String txtBody, String mMMBody, String messageType, String transType, String attachName,
      String id, String maptype,String longitude,String latitude,String sendType) {
      mContext = context;
      mPeerNumber = peerNumber;
      mTxtBody = txtBody;
      this.mMessageType = messageType;
      this.mMMBody = mMMBody;
      mTransType = transType;
      if("text/json".equals(mTransType)){
        mAttachName = "gis";
      }else {
        mAttachName = attachName;
      }
      mE_id = id;
      this.maptype = maptype;
      this.longitude = longitude;
      this.latitude = latitude;
      this.sendType = sendType;
    }
 
  /**
   * A photo or video of the photo-transfer screens, the attachment given as a file Uri. Their
   * lists read the rows of message_talk with type mms and mark 1, see saveMultiMessage.
   */
  public MessageSender(Context context, String peerNumber, String txtBody, Uri mmUri,
      String transType, String attachName, String id) {
    // The Uri's path becomes mMMBody, so the cache file reads the attachment from that path; a
    // null Uri leaves mMMBody null, and storeMultiMessage then stores null as the attachment.
    this(context, peerNumber, txtBody, mmUri == null ? null : mmUri.getPath(), "mms", transType,
        attachName, id);
    mAttachmentUri = mmUri;
  }

  /**
   * The attachment is the "_zoom" copy made from the photo at originalUri; the lists find the
   * original again by that name, so only the copy is stored.
   */
  public MessageSender(Context context, String peerNumber, String txtBody, Uri mmUri,
      String transType, String attachName, String id, Uri originalUri) {
    this(context, peerNumber, txtBody, mmUri, transType, attachName, id);
  }

  /**
   * Only storeMultiMessage reads this value, so it must be set before saveMultiMessage or
   * sendMultiMessage for it to reach the gpsinfo column.
   */
  public void setGpsInfo(String gpsInfo) {
    mGpsInfo = gpsInfo;
  }

  /**
   * Keeps the message as a draft of the photo-transfer lists (send state failed, so it can be
   * sent later) without sending it, and tells the lists to reload.
   */
  public void saveMultiMessage() {
    storeMultiMessage(PHOTO_UPLOAD_STATE_FAILED);
  }

  /** The row of the photo-transfer lists: send state 1, 2 or 4 is a draft, 0 or 3 is sent history. */
  private void storeMultiMessage(int sendState) {
    // Inserts a new row on each call and never updates an existing one; updateMmsState later
    // changes every row that matches the E_id.
    ContentValues values = new ContentValues();
    values.put("address", mPeerNumber);
    values.put("body", mTxtBody);
    values.put("mark", 1);
    // Local time stored as text in a fixed-width pattern, so comparing rows as strings also orders
    // them by time.
    values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
    values.put("E_id", mE_id);
    values.put("send", sendState);
    values.put("type", "mms");
    values.put("attachment", mAttachmentUri == null ? mMMBody : mAttachmentUri.toString());
    values.put("attachment_name", mAttachName);
    values.put("gpsinfo", mGpsInfo);
    new SmsMmsDatabase(mContext).insert("message_talk", values);
    // Dispatched only after the insert returns, so a listener that queries again sees the new row.
    EventDispatcher.getDefault().dispatch(Event.obtain(SystemMessageManager.CODE_SMS_MMS_DATABASE_CHANGED,
        null, EventType.CONTENT_DATASET_CHANGED_EVENT));
  }

  public void sendMultiMessage() {
    // The cache file is written before the peer number is reduced, and it must exist before
    // beginSendMultiMessage, because the send passes its length.
    Log.e("AAAAAA", "send sendMultiMessage");
    // 添加将mm具体信息写入txt文本的操作
    writeMmsInfoByteToTxt(mE_id);

    // A peer such as "Bob <10-01>" is cut to the text between the first "<" and the last ">", with
    // dashes removed, giving "1001"; a peer without brackets is kept as it is.
    int start = mPeerNumber.indexOf("<");
    int end = mPeerNumber.lastIndexOf(">");
    if (start != -1 && end != -1) {
      mPeerNumber = mPeerNumber.substring(start + 1, end);
      mPeerNumber = mPeerNumber.replace("-", "");
    }
    // 结束

    if (mPeerNumber == null) {
      return;
    }
    // A photo-transfer send is kept as uploading (the lists read only these rows); the end of its
    // upload marks it uploaded or failed, see SendMessageThread.finish.
    if (mAttachmentUri != null) {
      // The row is stored before the send starts, so it already exists when the upload result
      // updates it by E_id.
      storeMultiMessage(PHOTO_UPLOAD_STATE_UPLOADING);
    }
    beginSendMultiMessage();
  }

  public void sendInspectMessage() {
    // Same preparation as sendMultiMessage, but no message_talk row is stored and the send goes
    // through the inspect path, with results reported by mInpectListener.
    Log.e("AAAAAA", "send sendInspectMessage");
    // 添加将mm具体信息写入txt文本的操作
    writeMmsInfoByteToTxt(mE_id);

    int start = mPeerNumber.indexOf("<");
    int end = mPeerNumber.lastIndexOf(">");
    if (start != -1 && end != -1) {
      mPeerNumber = mPeerNumber.substring(start + 1, end);
      mPeerNumber = mPeerNumber.replace("-", "");
    }
    // 结束

    if (mPeerNumber == null) {
      return;
    }
    beginSendInspectMessage();
  }

  /**
   * 将MM消息字节写入txt文本，然后发送此文本
   * 
   * @param id_attnum
   */
  private void writeMmsInfoByteToTxt(String id_attnum) {

    // Declared outside the branches so that each finally block can close whichever attachment
    // stream was opened.
    InputStream fis = null;
    if (id_attnum == null) {
      MyLog.e("11","123");
   
      return;
    }

    // The per-user key (local user name plus CONFIG_MESSAGE_KEY) decides whether the attachment is
    // encrypted; getAttachmentLength reads the same flag, so the length matches the form that is
    // written.
    SharedPreferences prefs = SipUAApp.mContext.getSharedPreferences(
        "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
    boolean encry = prefs.getBoolean(
        new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()
            + DeviceInfo.CONFIG_MESSAGE_KEY,
        DeviceInfo.CONFIG_MESSAGE_DEV);

    try {
      // A fresh MultiMessage is made on each call; getAttachmentCount sets the body type and
      // length on mms, so mms must exist before that call.
      mms = new MultiMessage(mContext);
      // Example: peer "1001", text "hi" and an attachment path give a count of 2.
      int muc = getAttachmentCount();
      mms.setAttachments(muc);

      File file = new File(MessageTools.getCacheDir());
      /* 如果目录不存在，则创建目录 */
      if (!file.exists()) {
        file.mkdirs();
      }
      // getMmsTxtByteLength rebuilds the same name to measure the file after it is written.
      String file_name = "mms_" + id_attnum + ".txt";
      File mediaFile = new File(file, file_name);
      MyLog.e("gengjibin", "file"+mediaFile);
      //如果根据id_attnum创建的txt文本存在，则重写创建
      if (mediaFile.exists()) {
    	  mediaFile.delete();
    	  mediaFile.createNewFile();
      }
      mms.setFile_name(mAttachName);
      mms.setType(maptype);
      mms.setLatitude(latitude);
      mms.setLongitude(longitude);
      mms.setAttachment_type(mTransType);
      // The attachment is read once here only to measure it, and the value is set on mms before
      // the header is taken below.
      mms.setAttachment_length(getAttachmentLength(id_attnum));

      // In every variant the header text comes first; the octet-stream and final branches then add
      // the body text and then the attachment.
      StringBuffer headerBuffer = new StringBuffer();
      
      // 附件以二进制形式（application/octet-stream）写入
      if ("application/octet-stream".equals(mTransType)) {

        headerBuffer.append(mms.getMessageHeader());
        headerBuffer.append(mTxtBody);

        // Encrypted form: the header is written as UTF-8 text, then the whole attachment is read
        // into memory, Base64-encoded with Android's DEFAULT flags (which wrap lines) and
        // AES-encrypted as one string.
        if (encry) {
          OutputStreamWriter fos = new OutputStreamWriter(
              new FileOutputStream(mediaFile), "UTF-8");
          fos.write(headerBuffer.toString());
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          byte[] buf = new byte[1023 * 1];
          int readCount = -1;
          try {
            fis = new FileInputStream(new File(mMMBody));
            while ((readCount = fis.read(buf)) != -1) {
              bos.write(buf, 0, readCount);
            }
            byte[] bos_b = bos.toByteArray();
            String bitmap_b64 = Base64.encodeToString(bos_b, 0, bos_b.length,
                Base64.DEFAULT);
            // The AES key comes from the per-user CONFIG_KEY preference; when that is empty, the
            // key is SHA256Encrypt.bin2hex of the company id, lowercased and cut to its first 16
            // characters.
            String key = SipUAApp.mContext.getSharedPreferences(
                "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
                .getString(
                    new AutoConfigManager(SipUAApp.mContext)
                        .fetchLocalUserName() + DeviceInfo.CONFIG_KEY,
                    DeviceInfo.CONFIG_DEV);

            if (TextUtils.isEmpty(key)) {
              key = SHA256Encrypt.bin2hex(
                  DataBaseService.getInstance().getCompanyId()).toLowerCase()
                  .substring(0, 16);
            }
            String base64FileString_Encry = CryptAES.AES_Encrypt(key,
                bitmap_b64);
            fos.write(base64FileString_Encry);
          } catch (IOException e) {
            // A read failure is only printed, and the file keeps the header already written, so
            // the length sent later covers just that part.
            e.printStackTrace();
          } finally {
            if (fis != null) {
              try {
                fis.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            fos.close();
          }
        } else {
          // Plain form: the header bytes go in the platform charset, then the attachment is copied
          // chunk by chunk without holding all of it in memory.
          FileOutputStream fos = new FileOutputStream(mediaFile);
          fos.write(headerBuffer.toString().getBytes());
          byte[] buf = new byte[1023 * 1];
          int readCount = -1;
          try {
            fis = new FileInputStream(new File(mMMBody));
            while ((readCount = fis.read(buf)) != -1) {
              fos.write(buf, 0, readCount);
            }
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            if (fis != null) {
              try {
                fis.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            fos.close();
          }
        }

      } else {
        // GIS messages skip the text body and encryption; the JSON text in mMMBody follows the GIS
        // header directly.
        if ("text/json".equals(mTransType)) {
          headerBuffer.append(mms.getGisMessageHeader());
          MyLog.e("zedmsg_0515", "gis header = " + headerBuffer.toString());
          headerBuffer.append(mMMBody);
          FileOutputStream fos = new FileOutputStream(mediaFile);
          byte[] bodyByte = headerBuffer.toString().getBytes();
          fos.write(bodyByte, 0, bodyByte.length);
          fos.close();
          // Returns here so that the generic header and text body below are not added to a GIS
          // file.
          return;
        }
        // Any other transport type is written exactly like octet-stream.
        headerBuffer.append(mms.getMessageHeader());
        headerBuffer.append(mTxtBody);

        // Same encryption steps and key choice as in the octet-stream branch.
        if (encry) {
          OutputStreamWriter fos = new OutputStreamWriter(
              new FileOutputStream(mediaFile), "UTF-8");
          fos.write(headerBuffer.toString());
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          byte[] buf = new byte[1023];
          int readCount = -1;
          try {
            fis = new FileInputStream(new File(mMMBody));
            while ((readCount = fis.read(buf)) != -1) {
              bos.write(buf, 0, readCount);
            }
            byte[] bos_b = bos.toByteArray();
            String bitmap_b64 = Base64.encodeToString(bos_b, 0, bos_b.length,
                Base64.DEFAULT);
            String key = SipUAApp.mContext.getSharedPreferences(
                "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
                .getString(
                    new AutoConfigManager(SipUAApp.mContext)
                        .fetchLocalUserName() + DeviceInfo.CONFIG_KEY,
                    DeviceInfo.CONFIG_DEV);
            if (TextUtils.isEmpty(key)) {
              key = SHA256Encrypt.bin2hex(
                  DataBaseService.getInstance().getCompanyId()).toLowerCase()
                  .substring(0, 16);
            }
            String base64FileString_Encry = CryptAES.AES_Encrypt(key,
                bitmap_b64);
            fos.write(base64FileString_Encry);
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            if (fis != null) {
              try {
                fis.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            fos.close();
          }
        } else {
          FileOutputStream fos = new FileOutputStream(mediaFile);
          fos.write(headerBuffer.toString().getBytes());
          byte[] buf = new byte[1023];
          int readCount = -1;
          try {
            fis = new FileInputStream(new File(mMMBody));
            while ((readCount = fis.read(buf)) != -1) {
              fos.write(buf, 0, readCount);
            }
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            if (fis != null) {
              try {
                fis.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            fos.close();
          }
        }
      }

    } catch (Exception e) {
      // Failures anywhere are printed and swallowed, so the caller still sends, with whatever
      // length the file has, or 0 if the file was never created.
      e.printStackTrace();
    }

  }

  // 取得彩信附件的数目，包括文本与图片
  private int getAttachmentCount() {
    int count = 0;

    // The text part is counted whenever a peer number is set, even if the body is empty; its UTF-8
    // length goes on mms, for example "你好" gives 6.
    if (mPeerNumber != null && !mPeerNumber.equals("")) {
      mms.setBody_type("text/plain");
      count++;
      try {
        long bodyLength = mTxtBody.getBytes("UTF-8").length;
        Log.i("xxxx", "body_length = " + bodyLength);
        mms.setBody_length(bodyLength);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // An attachment path, or JSON text, adds one more part.
    if (!TextUtils.isEmpty(mMMBody)) {
      count++;
    }

	return count;
  }

  /**
   * Ignores mE_id and returns a new random id on each call: a UUID with the dashes removed, 32 hex
   * characters.
   */
  public String getE_id() {
    return UUID.randomUUID().toString().trim().replaceAll("-", "");
  }

  /**
   * Reads to the end of the stream and closes it; an IOException partway through returns the bytes
   * read so far.
   */
  public byte[] readInStream(InputStream inStream) {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len = -1;
    try {
      while ((len = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        outStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // toByteArray still works after close, because closing a ByteArrayOutputStream has no effect.
    return outStream.toByteArray();
  }

  /**
   * 获得彩信报告请求标志
   * 
   * @return
   */
  private String getMmsReportAttribute() {

    // Both flags are forced on here, so the method always returns "65535".
    isDeliveryReportOn = true;
    isReadReportOn = true;

    String delivery_report_attr = "0";
    if (isDeliveryReportOn) {
      if (isReadReportOn) {
        delivery_report_attr = "65535";
      } else {
        delivery_report_attr = "65533";
      }
    } else {
      if (isReadReportOn) {
        delivery_report_attr = "65534";
      } else {
        delivery_report_attr = "65532";
      }
    }
    return delivery_report_attr;
  }

  /**
   * 发送彩信
   */
  private void sendMmsMessage() {
    Log.e("AAAAAA", "send sendMmsMessage");
    // When offline, a SEND_TEXT_FAIL broadcast carries the id under extra "0", a toast is shown,
    // and nothing is sent.
    if (!Tools.isConnect(SipUAApp.getAppContext())) {
      Intent 	intent = new Intent(MessageDialogueActivity.SEND_TEXT_FAIL);
      intent.putExtra("0", mE_id);
      mContext.sendBroadcast(intent);
      Toast.makeText(mContext, R.string.network_exception, Toast.LENGTH_SHORT).show();
      return;
    }

    // The length is that of the cache file written earlier, or 0 if that file is missing.
    Receiver.GetCurUA().sendMultiMessage(mPeerNumber, null, mE_id,
        mReportAttrubute, "mms",
        getMmsTxtByteLength(mE_id), sendType);
  }

  private void sendInpectMessage() {
    // An offline inspect send only shows a toast; unlike sendMmsMessage, no failure broadcast goes
    // out.
    if (!Tools.isConnect(SipUAApp.getAppContext())) {
      Toast.makeText(mContext, R.string.network_exception, Toast.LENGTH_SHORT).show();
      return;
    }

    // Results come back through mInpectListener.
    Receiver.GetCurUA().sendInspectPhotoMessage(mPeerNumber, null,
        mE_id, mReportAttrubute, "mms",
        getMmsTxtByteLength(mE_id), mInpectListener);
  }

  /**
   * Sends mTxtBody directly as a text message, with no cache file; mInpectListener turns a 200
   * reply to the MESSAGE request into SEND_INSPECT_SUCCEED.
   */
  public void sendInpectTextMessage() {
    if (!Tools.isConnect(SipUAApp.getAppContext())) {
      Toast.makeText(mContext, R.string.network_exception, Toast.LENGTH_SHORT).show();
      return;
    }

    Receiver.GetCurUA().SendInspectTextMessage(mPeerNumber, mTxtBody, mE_id,
        mInpectListener);

  }

  /**
   * The file length is cast to int, and a missing file gives 0.
   */
  public int getMmsTxtByteLength(String id_attnum) {
    int txtLength = 0;
    String mms_info_name = MessageTools.getCacheDir() + "/mms_" + id_attnum
        + ".txt";
    File mms_info_txt = new File(mms_info_name);
    if (mms_info_txt.exists()) {
      txtLength = (int) mms_info_txt.length();
    }
    return txtLength;
  }

  /**
   * 发送彩信信息
   **/
  public void beginSendMultiMessage() {
    Log.e("AAAAAA", "send beginSendMultiMessage");
    // The report attribute is set before sending because sendMmsMessage passes it on.
    mReportAttrubute = getMmsReportAttribute();
    sendMmsMessage();
  }

  public void beginSendInspectMessage() {
    mReportAttrubute = getMmsReportAttribute();
    sendInpectMessage();
  }

  /**
   * Sets only the context; every other field stays null.
   */
  public MessageSender(Context context) {
    mContext = context;
  }

  /**
   * Shared by the inspect photo and text sends; it reports results as broadcasts keyed by message
   * id under extra "0".
   */
  TransactionClientListener mInpectListener = new TransactionClientListener() {

    @Override
    public void onTransTimeout(TransactionClient tc) {
      // A timeout can only be checked against the request's own headers, because no response
      // arrived.
      Message msg = tc.getRequestMessage();
      Header state = msg.getHeader("Ptt-Extension");
      Header idheader = msg.getHeader("OfflineData-ID");

      // Only offline-data sends, matched without regard to case, are reported; one without
      // OfflineData-ID is dropped.
      if ("3ghandset OfflineDataSend"
          .equalsIgnoreCase(state.getValue())) {
        if (idheader == null) {
          return;
        }
        String mE_id = idheader.getValue();
        Intent intent = new Intent(InspectSerivce.SEND_INSPECT_TIMEOUT);
        Log.e("AAAAAA", "onTransTimeout::mE_id11" + mE_id);
        intent.putExtra("0", mE_id);
        mContext.sendBroadcast(intent);

        Log.d("AAAAAA", " onTransTimeout IGlobalService.PROJECT_STATE_UPLOADFAILED ");
      }

    }

    @Override
    public void onTransFailureResponse(TransactionClient tc, Message resp) {

      // Only requests that carry OfflineData-Type with a value containing "mms" are reported as
      // failed; the log below runs for every failure.
      if (tc.getRequestMessage().hasHeader("OfflineData-Type")) {
        Header idheader = tc.getRequestMessage().getHeader("OfflineData-ID");
        Header typeHeader = tc.getRequestMessage().getHeader("OfflineData-Type");
        if (idheader == null) {

          return;
        }
        String mE_id = idheader.getValue();

        if (typeHeader.getValue().contains("mms")) {
          Intent intent = new Intent(InspectSerivce.SEND_INSPECT_FAIL);
          intent.putExtra("0", mE_id);
          mContext.sendBroadcast(intent);
        }
      }

      Log.d("AAAAAA", " onTransFailureResponse IGlobalService.PROJECT_STATE_UPLOADFAILED ");

    }

    @Override
    public void onTransSuccessResponse(TransactionClient tc, Message resp) {
      int responseCode = resp.getStatusLine().getCode();

      // Dispatches on the request method: INFO responses are checked for offline-data headers,
      // MESSAGE responses for EnhanceSMS-ID.
      if (tc.getTransactionMethod().equals("INFO")) {

        Header state = resp.getHeader("Ptt-Extension");

        // Responses without Ptt-Extension are ignored, and so are codes other than 200.
        if (state == null) {
          return;

        }
        if (responseCode == 200) {
          if ("3ghandset OfflineDataSend"
              .equalsIgnoreCase(state.getValue())) {

            if (resp.getHeader("Ptt-Extension") == null) {

              return;
            }
            Header id_header = resp.getHeader("OfflineData-ID");
            Header numtype_header = resp.getHeader("OfflineData-NumType");

            Header checkid_header = resp
                .getHeader("OfflineData-Client-CheckID");

            Header conn_header = resp.getHeader("OfflineData-Connection");
            // All four headers are needed to open the connection; if any is missing, the response
            // is dropped silently.
            if (id_header == null || numtype_header == null
                || checkid_header == null || conn_header == null) {
              return;
            }
            String mE_id = id_header.getValue();
            Log.e("AAAAAA", "send 200ok::mE_id11" + mE_id);
            String checkID = checkid_header.getValue();
            Log.e("AAAAAA", "send 200ok");
            // The connection header's value, the id and the check id go to InspectMessageService,
            // and initSocket is started straight from this callback.
            InspectMessageService service = new InspectMessageService(
                conn_header.getValue(), 0,
                mE_id, checkID);
            Log.e("AAAAAA", "conn_header.getValue()" + conn_header.getValue()
                + ",E_id" + mE_id);
            service.initSocket();
          }

        }
      } else if (tc.getTransactionMethod().equals("MESSAGE")) {
        if (responseCode == 200) {
          // The success broadcast takes its id from the response's EnhanceSMS-ID header, not from
          // the request.
          Header idHeader = resp.getHeader("EnhanceSMS-ID");
          Intent intent = new Intent(InspectSerivce.SEND_INSPECT_SUCCEED);
          intent.putExtra("0", String.valueOf(idHeader.getValue()));
          mContext.sendBroadcast(intent);
          return;
        }
      }
    }

    // Provisional responses are ignored.
    @Override
    public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
    }

  };

  /**
   * 根据mm交易ID
   * 更新彩信的send状态
   * @param mmId
   * @param sendState
   */
  public static synchronized void updateMmsState(String mmId, int sendState) {
    
      // Static and synchronized on the class, so updates from any thread or instance run one at a
      // time.
      Zed3Log.debug("mmsTrace", "SendMessageThread#updateMmsState enter data id = "+mmId);
      if(TextUtils.isEmpty(mmId)) {
          return;
      }

      // A new database helper is made on each call, using the application context rather than a
      // caller's.
      SmsMmsDatabase mDB = new SmsMmsDatabase(
              SipUAApp.getAppContext());
      ContentValues vsend = new ContentValues();
      vsend.put("send", sendState);

      // 转义单引号，避免拼接进SQL条件时出错
      String safeId = mmId.replace("'", "''");
      // Only photo-transfer rows are targeted, and every row with that E_id is updated; for
      // example, id "a'b" becomes E_id = 'a''b' in the condition.
      mDB.update("message_talk", "type = 'mms' and mark = 1 and E_id = '"
                      + safeId + "'", vsend);
   
  }


  /**
   * Returns the attachment size in the form written into the cache file: the text/json body
   * length, the encrypted string's length, or the file's byte count; it returns 0 when the file
   * cannot be opened or read.
   */
  int getAttachmentLength(String id_attnum) {

    int attachment_length = 0;
    try {
      SharedPreferences prefs = SipUAApp.mContext.getSharedPreferences(
          "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
      boolean encry = prefs.getBoolean(new AutoConfigManager(
          SipUAApp.mContext).fetchLocalUserName()
          + DeviceInfo.CONFIG_MESSAGE_KEY,
          DeviceInfo.CONFIG_MESSAGE_DEV);

      // 图片的数据
      if (encry) {

        // JSON text is measured by its own bytes in the platform charset, whatever the encryption
        // setting.
        if (mTransType.equals("text/json")) {
          attachment_length = mMMBody.getBytes().length;
          return attachment_length;
        }

        // The whole file is loaded, Base64-encoded and encrypted with CryptAES.keyStr only to
        // count the GBK bytes of the result.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1023 * 1];
        int readCount = -1;
        try {
          FileInputStream fis = new FileInputStream(new File(mMMBody));
          try {
            while ((readCount = fis.read(buf)) != -1) {
              bos.write(buf, 0, readCount);
            }
            byte[] bos_b = bos.toByteArray();
            String bitmap_b64 = Base64.encodeToString(bos_b, 0, bos_b.length,
                Base64.DEFAULT);
            // 按GBK编码计算加密后数据的长度
            String encryptData = CryptAES.AES_Encrypt(CryptAES.keyStr,
                bitmap_b64);
            attachment_length = encryptData.getBytes("GBK").length;
            return attachment_length;
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            try {
              fis.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
        // Reached after a read failure, so the length reported is 0.
        return 0;
      } else {
        // 图片的数据
        if (mTransType.equals("text/json")) {
          attachment_length = mMMBody.getBytes().length;
          return attachment_length;
        }
        FileInputStream fis = null;
        byte[] buf = new byte[1023 * 1];
        try {
          fis = new FileInputStream(new File(mMMBody));
          int readCount = -1;
          try {
            // Summing the read counts gives the file size; for example, chunks of 1023 and 500
            // give 1523.
            while ((readCount = fis.read(buf)) != -1) {
              attachment_length = attachment_length + readCount;
            }
            return attachment_length;
          } catch (IOException e) {
            e.printStackTrace();
          }
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } finally {
          if (fis != null) {
            try {
              fis.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }

        }
        return 0;
      }

    } catch (Exception e) {
      // Any other exception, checked or not, propagates unchanged instead of a length being
      // returned.
      throw rethrowUnchecked(e);
    }

  }

  // 将受检异常原样抛出，不做包装
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so the original
    // checked exception is thrown without a throws clause; the throw in the caller is never
    // reached and only satisfies flow analysis.
    throw (T) thrown;
  }

}
