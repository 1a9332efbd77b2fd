/*
 * Shows one inspection point's reference picture and today's inspection result, lets the user
 * photograph the point, and submits the photo for automatic checking. A main-thread Handler is the
 * hub: message 1 sends the compressed photo, with the current user's store and job data, to the
 * picture-comparison service, and message 2 renders a point-detail response (photo, score, pass
 * list and per-question answers). The capture flow runs in this order: selectPicFromCamera,
 * onActivityResult, background compression through decodeAndCompressImage, then message 1, whose
 * success fetches the point detail and posts message 2. The arguments pid, name, id and in, read
 * in onCreate, decide which point is loaded, whether it loads at view creation or when the
 * fragment is shown, and which of the two action buttons appears.
 */
package com.ralrebex.sipua.ui.cyt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.cyt.util.TXTUtil;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.model.http.httpListener;
import com.ralrebex.upload.utils.TimeUtils;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningFragment extends Fragment {

    /**
     * Container for the taken or returned inspection photo. Message 2 and onActivityResult toggle
     * it against xc_pz, so only one of the two is visible at a time.
     */
    FrameLayout frme_lay;
    LinearLayout line_la;
    ImageView rephotograph;
    /**
     * Set from the "id" argument. A value of 0 makes onCreateView fetch point details at once; any
     * other value leaves the first fetch to onHiddenChanged, when the fragment is shown.
     */
    int id;
    ImageView rephotograph2;

    TextView xj_zrr;
    TextView photo_xsd;
    LinearLayout xsd_txt;
    TextView photo_df;
    RelativeLayout xc_pz;
    /**
     * Point name from the arguments. It is shown in xj_zrr, sent as point_name and passed to the
     * remind request.
     */
    private String name;
    /**
     * Point id from the arguments. It is used for every point-detail fetch and copied into the
     * broadcast as _pid.
     */
    private String pid;
    ImageView xc_photo, yb_photo;
    /**
     * Glide options assigned in onCreateView: no memory cache and full disk caching. Every image
     * load in this class applies them.
     */
    private RequestOptions options;
    /**
     * True only after a result list holding exactly the single pass entry. The remind button reads
     * it to refuse a reminder, and it keeps its last value when a result cannot be parsed.
     */
    boolean isHG = false;

    /**
     * Bound to the main looper, so both message kinds run on the UI thread. Network callbacks hand
     * their results to view code through sendMessage.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            if (msg.what == 1) {
                try {
                    // Seconds since the epoch, as text, serve as the request id, the shooting_time
                    // source and the input of the token. For a value of 12345 the token is built
                    // from "12345AI".
                    long time = (System.currentTimeMillis() / 1000);
                    String id = time + "";
                    Tools.prDaiLog(getActivity(), "图片检测中");

                    // These locals describe the signed-in user. The local name and pid shadow the
                    // point fields, which is why DiningFragment.this qualifies those fields
                    // further down.
                    String name = CustomGroupUtil.getInstance().getCurrentUserDisplayName(SipUAApp.mContext);
                    String user_id = CustomGroupUtil.getInstance().getCurrentUserNum(SipUAApp.mContext);
                    String departByNum = DataBaseService.getInstance().getDepartByNum(user_id);
                    String positionByUser = DataBaseService.getInstance().getPositionByUser(user_id);
                    // Reads the compressed copy written by the worker thread in onActivityResult.
                    // Message 1 is only sent after that write, so the path is set by the time this
                    // runs.
                    String fileToBase64 = Tools.convertImageToBase64FromFile(imageFilePathOriginals);

                    String pid = DataBaseService.getInstance().getPid(user_id);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("store_name", departByNum);
                        jsonObject.put("store_id", pid);
                        jsonObject.put("job_title", positionByUser);
                        jsonObject.put("user_name", name);
                        jsonObject.put("user_id", user_id);
                        jsonObject.put("point_name", DiningFragment.this.name);
                        jsonObject.put("image", fileToBase64);
                        jsonObject.put("shooting_time", Tools.parseUnixTime2(id));
                        jsonObject.put("app_url", imageFilePathOriginals);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String txt = TXTUtil.encrypt(id + "AI");
                    // On success the returned path and title are not used. Instead the point
                    // detail is fetched again and handed to message 2 for display.
                    AihttpInterface.pictureComparison(id, txt, jsonObject.toString(), new AiListener.UpdataFileStart() {
                        @Override
                        public void success(String path, String title) {
                            Tools.prDaiLogdismiss();
                            Log.e("20231225", "pid" + DiningFragment.this.pid);
                            Tools.prDaiLog(getActivity(), "数据加载中...");
                            String s1 = TimeUtils.Long2DataString(System.currentTimeMillis(), "yyyyMMdd");
                            // Queries today's detail (date as yyyyMMdd, type "2") for this point's
                            // pid, not the store pid held in the shadowing local above.
                            httpInterface.getPointDetail(s1, "2", DiningFragment.this.pid, new httpListener.inspectionDecorateListener() {
                                @Override
                                public void onResponse(httpListener.Decorate workSend) {
                                    Log.e("20231225", "locapath" + workSend.getStandardPic());
                                    Tools.prDaiLogdismiss();
                                    android.os.Message message = new android.os.Message();
                                    message.what = 2;
                                    message.obj = workSend;
                                    // Re-posting through the handler moves the view updates onto
                                    // the main thread, whichever thread this callback runs on.
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void error() {
                                    Tools.prDaiLogdismiss();
                                    // The toast is posted through the app's main-thread handler,
                                    // since this callback is not assumed to run on the UI thread.
                                    SipUAApp.getMainThreadHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SipUAApp.mContext, "图片检测失败,请联系管理员！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });

                        }

                        @Override
                        public void error() {
                            Tools.prDaiLogdismiss();
                            SipUAApp.getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SipUAApp.mContext, "图片检测失败,请联系管理员！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == 2) {
                // Message 2 renders one point-detail response, and each part is shown only when
                // its field has content.
                httpListener.Decorate workSend = (httpListener.Decorate) msg.obj;
                // No inspection picture yet, so the photo frame is hidden and the take-photo
                // placeholder is shown instead.
                if (TextUtils.isEmpty(workSend.getInspectionPicture()) || workSend.getInspectionPicture() == null) {
                    frme_lay.setVisibility(View.GONE);
                    xc_pz.setVisibility(View.VISIBLE);
                } else {
                    frme_lay.setVisibility(View.VISIBLE);
                    xc_pz.setVisibility(View.GONE);
                    Glide.with(SipUAApp.mContext).applyDefaultRequestOptions(options).load(workSend.getInspectionPicture()).into(xc_photo);
                }
                // The score is hidden with INVISIBLE rather than GONE, so its space in the layout
                // is kept.
                if (TextUtils.isEmpty(workSend.getInspectionScore()) || workSend.getInspectionScore() == null) {
                    xsd_txt.setVisibility(View.INVISIBLE);
                } else {
                    xsd_txt.setVisibility(View.VISIBLE);
                    // The score text is parsed as a double and truncated. "87.6" shows 87, "-3.9"
                    // shows -3, and unparseable text shows 0.
                    photo_df.setText("得分：" + convertStringToInt(workSend.getInspectionScore()));
                }
                if (workSend.getInspectionResult() != null) {
                    if (!TextUtils.isEmpty(workSend.getInspectionResult())) {
                        Log.e("20231227", "workSend.getInspectionResult()" + workSend.getInspectionResult());
                        try {
                            // The inspection result is a JSON array of strings. An empty array
                            // makes getString(0) below throw, so the catch is taken and neither
                            // isHG nor the broadcast changes.
                            JSONArray resultArray = new JSONArray(workSend.getInspectionResult());
                            String[] resultString = new String[resultArray.length()];
                            Log.e("20231227", "resultArray" + resultString.length);
                            Log.e("20231227", "resultArray222" + resultArray.getString(0));
                            Intent intent;
                            // The pass case needs exactly one entry equal to "合格". A list such as
                            // ["合格","x"], or any other list, sets isHG false and yields _txt 2.
                            if (resultArray.length() == 1 && "合格".equals(resultArray.getString(0))) {
                                isHG = true;
                                intent = new Intent("The_UI_of_the_inspection_main_window_is_changed")
                                        .putExtra("_pid", pid)
                                        .putExtra("_txt", 1);
                            } else {
                                isHG = false;
                                intent = new Intent("The_UI_of_the_inspection_main_window_is_changed")
                                        .putExtra("_pid", pid)
                                        .putExtra("_txt", 2);
                            }
                            // The broadcast goes out only when the timeout field is present and
                            // empty. A null or non-empty timeout suppresses it.
                            if (workSend.getTimeOut() != null && TextUtils.isEmpty(workSend.getTimeOut())) {
                                SipUAApp.mContext.sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            Log.e("20231227", "222222");
                            e.printStackTrace();
                        }
                    }
                }

                // Per-question answers arrive as a JSON object mapping question to answer. They
                // render only when the picture field is also non-null.
                if (!TextUtils.isEmpty(workSend.getAnalysisResult()) && workSend.getInspectionPicture() != null) {
                    SpannableStringBuilder result = new SpannableStringBuilder();
                    try {
                        String results = workSend.getAnalysisResult();
                        JSONObject jsonObject = new JSONObject(results);
                        Iterator<String> keys = jsonObject.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = jsonObject.getString(key);
                            Log.e("20231227", "value)" + value);
                            // An answer of "是" is appended as plain text; any other answer goes
                            // through setTXT in red bold. For example, {"q1":"是","q2":"x"} gives
                            // "q1? 回答:是" plain and "q2? 回答:x" highlighted, one per line, in the
                            // object's key order.
                            if ("是".equals(value)) {
                                result.append(key + "? 回答:" + value);
                                result.append("\n");
                            } else {
                                result.append(setTXT(key + "? 回答:" + value));
                                result.append("\n");
                            }
                        }
                    } catch (Exception e) {
                        // On a parse failure, the lines built so far are kept, and the block below
                        // is still shown with that partial text.
                        e.printStackTrace();
                    }
                    line_la.setVisibility(View.VISIBLE);
                    photo_xsd.setText(result);
                }
            }
        }
    };

    /**
     * Parses the text as a double and casts it, which truncates toward zero, so decimal strings
     * work. A NumberFormatException is logged and yields 0.
     */
    private int convertStringToInt(String str) {
        double value = 0.0;
        try {
            value = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            Log.e("MainActivity", "Error parsing number: " + e.getMessage());
        }

        return (int) value;
    }

    /**
     * Colours the whole text red and bold. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either
     * edge unstyled, so neighbouring lines in the builder stay plain.
     */
    public SpannableString setTXT(String key) {
        SpannableString spannableString = new SpannableString(key);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(redSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without them. The fields then keep
        // their defaults: null strings and 0 ints.
        Bundle arguments = getArguments();
        if (arguments != null) {
            name = arguments.getString("name");
            pid = arguments.getString("pid");
            id = arguments.getInt("id");
            in = arguments.getInt("in");
        }


    }

    /**
     * Stores the values in the argument Bundle, which the framework restores when it recreates the
     * fragment; constructor parameters would be lost. onCreate reads them back under the same
     * keys.
     */
    public static Fragment getShowFragment(String pid, String name, int i,int in) {
        DiningFragment fragment = new DiningFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        args.putString("name", name);
        args.putInt("id", i);
        args.putInt("in", in);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time a show transaction makes the fragment visible, so the reference image
        // and result are refreshed on every return.
        if (!hidden) {
            Log.e("20231225", "pid" + pid);
            Tools.prDaiLog(getActivity(), "数据加载中...");
            String s1 = TimeUtils.Long2DataString(System.currentTimeMillis(), "yyyyMMdd");
            httpInterface.getPointDetail(s1, "2", pid, new httpListener.inspectionDecorateListener() {
                @Override
                public void onResponse(httpListener.Decorate workSend) {
                    Log.e("20231225", "locapath" + workSend.getStandardPic());
                    Tools.prDaiLogdismiss();
                    // The reference picture goes straight into yb_photo here; the rest of the
                    // response is rendered through message 2.
                    Glide.with(SipUAApp.mContext).applyDefaultRequestOptions(options).load(workSend.getStandardPic()).into(yb_photo);
                    android.os.Message message = new android.os.Message();
                    message.what = 2;
                    message.obj = workSend;
                    handler.sendMessage(message);
                }

                @Override
                public void error() {
                    Tools.prDaiLogdismiss();
                }
            });
        }
    }

    /**
     * Set from the "in" argument; it picks which action button onCreateView shows.
     */
    private int in;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The options are created first because every Glide load here applies them, including the
        // loads run by the handler.
        options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.dining_fragment, null);
        xj_zrr = view.findViewById(R.id.xj_zrr);
        xj_zrr.setText(name);
        photo_xsd = view.findViewById(R.id.photo_xsd);
        photo_df = view.findViewById(R.id.photo_df);

        xsd_txt = view.findViewById(R.id.xsd_txt);
        line_la = view.findViewById(R.id.line_la);
        xc_pz = view.findViewById(R.id.xc_pz);
        xc_photo = view.findViewById(R.id.xc_photo);
        yb_photo = view.findViewById(R.id.yb_photo);
        frme_lay = view.findViewById(R.id.frme_lay);
        rephotograph = view.findViewById(R.id.rephotograph);
        rephotograph2 = view.findViewById(R.id.rephotograph2);
        // A value of 1 shows only the remind button, while 2 or any other value shows only the
        // retake button. Each branch sets both views, so the layout's default visibilities do not
        // matter.
        if (in==1){
            rephotograph.setVisibility(View.GONE);
            rephotograph2.setVisibility(View.VISIBLE);
        }else if (in==2){
            rephotograph.setVisibility(View.VISIBLE);
            rephotograph2.setVisibility(View.GONE);
        }else {
            rephotograph.setVisibility(View.VISIBLE);
            rephotograph2.setVisibility(View.GONE);
        }
        // With id 0 the first load happens here; otherwise onHiddenChanged performs it when the
        // fragment is shown.
        if (id == 0) {
            Log.e("20231225", "pid" + pid);
            Tools.prDaiLog(getActivity(), "数据加载中...");
            String s1 = TimeUtils.Long2DataString(System.currentTimeMillis(), "yyyyMMdd");
            httpInterface.getPointDetail(s1, "2", pid, new httpListener.inspectionDecorateListener() {
                @Override
                public void onResponse(httpListener.Decorate workSend) {
                    Log.e("20231225", "locapath" + workSend.getStandardPic());
                    Tools.prDaiLogdismiss();
                    Glide.with(SipUAApp.mContext).applyDefaultRequestOptions(options).load(workSend.getStandardPic()).into(yb_photo);
                    android.os.Message message = new android.os.Message();
                    message.what = 2;
                    message.obj = workSend;
                    handler.sendMessage(message);
                }

                @Override
                public void error() {
                    Tools.prDaiLogdismiss();
                }
            });
        }

        // The placeholder and the retake button both start the same camera flow.
        xc_pz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicFromCamera();
            }
        });
        rephotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicFromCamera();
            }
        });
        rephotograph2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A point already marked as passed gets no reminder; otherwise a remind request is
                // sent for the point name.
                if (isHG) {
                    Toast.makeText(getActivity(), "巡检已经合格，无法提醒了！", Toast.LENGTH_SHORT).show();
                } else {
                    httpInterface.inspection(name, new httpListener.inspectionTSListener() {
                        @Override
                        public void onResponse() {
                            Toast.makeText(getActivity(), "提醒成功！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void error() {
                            Toast.makeText(getActivity(), "提醒失败，请重新提醒！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Window alpha runs from 0 (transparent) to 1 (opaque).
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Alpha is applied through the window attributes, and FLAG_DIM_BEHIND is added on each
        // call. setAttributes runs last, so the changed alpha takes effect.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Picks a unique, millisecond-named file in the AI directory and asks the camera app to write
     * the full-size photo there. onActivityResult then reads that same path.
     */
    public void selectPicFromCamera() {
        File dir = new File(MessageTools.getAIPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Kept in a field because the result arrives in another callback. For example, a capture
        // started at millisecond 1000 writes <dir>/1000.jpg.
        imageFilePathOriginal = dir + "/" + System.currentTimeMillis() + ".jpg";
        File mImageFile = new File(imageFilePathOriginal);
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent_photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent_photo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        if (Build.VERSION.SDK_INT >= 24) {
            imageFileUriOriginal = FileProvider.getUriForFile(SipUAApp.mContext, "com.ralrebex.sipua.provider", mImageFile);//通过FileProvider创建一个content类型的Uri
        } else {
            imageFileUriOriginal = Uri.fromFile(mImageFile);
        }
        // EXTRA_OUTPUT makes the camera save into this file, so the returned Intent is not read
        // for image data.
        intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUriOriginal);
        startActivityForResult(intent_photo, REQUEST_CODE_CAMERA);
    }

    /**
     * Written by selectPicFromCamera and read by the compression thread.
     */
    public String imageFilePathOriginal;// 拍照原图路径

    /**
     * Written on the worker thread before message 1 is posted. Message 1 reads it for the upload
     * and for app_url.
     */
    public String imageFilePathOriginals;// 压缩后图片路径

    public Uri imageFileUriOriginal;// 拍照原图uri

    /**
     * The request code that onActivityResult matches to recognise the camera result.
     */
    public final int REQUEST_CODE_CAMERA = 18; //启动相机应用拍照时的请求码



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // -1 is Activity.RESULT_OK; a capture with any other result leaves the view as it was.
            if (resultCode == -1) {
                frme_lay.setVisibility(View.VISIBLE);
                xc_pz.setVisibility(View.GONE);
                Tools.prDaiLog(getActivity(), "图片处理中....");

                // 在子线程中压缩原图，完成后显示并发起检测
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            File dir = new File(MessageTools.getAICPath());
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The compressed copy goes to a separate directory under a fresh
                            // millisecond name, so the original file is left in place.
                            imageFilePathOriginals = dir + "/" + System.currentTimeMillis() + ".jpg";
                            // Quality 50 on the JPEG scale of 0 to 100 shrinks the file that
                            // message 1 Base64-encodes into the request.
                            decodeAndCompressImage(imageFilePathOriginal, imageFilePathOriginals, 50);
                            // Views and the handler trigger run on the UI thread. Message 1 is
                            // sent only after the compressed file exists, because message 1 reads
                            // it.
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tools.prDaiLogdismiss();
                                    Glide.with(SipUAApp.mContext).applyDefaultRequestOptions(options).load(imageFilePathOriginals).into(xc_photo);
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        } catch (IOException e) {
                            // IOException covers a failed decode, a failed EXIF read and a failed
                            // file open. The progress dialog is closed and a failure toast is
                            // shown.
                            e.printStackTrace();
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tools.prDaiLogdismiss();
                                    Toast.makeText(SipUAApp.mContext, "图片检测失败,请联系管理员！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();

            }
        } else if (resultCode == 0) {
            imageFilePathOriginal = "";
        }
    }

    /**
     * Decodes the full image, turns it upright from its EXIF orientation and writes it as JPEG at
     * the given quality. Throws IOException when decoding fails, when EXIF cannot be read or when
     * the target cannot be opened.
     */
    public static void decodeAndCompressImage(String sourceFilePath, String targetFilePath, int quality) throws IOException {
        // 1. 解码图片文件为Bitmap对象
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath);

        if (bitmap == null) {
            throw new IOException("Failed to decode image file: " + sourceFilePath);
        }

        // 2. 根据Exif信息旋转图片
        int orientation = getExifOrientation(sourceFilePath);
        Matrix matrix = null;

        // Only the three rotation values change the picture; any other tag leaves the matrix as
        // identity, and the copy below is unrotated. Tag ROTATE_90 turns a 4000×3000 bitmap into a
        // 3000×4000 one.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            matrix = new Matrix();

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }

            // The filter flag smooths the rotated pixels. The rotated copy replaces the reference,
            // so the finally block recycles this copy.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // 3. 按指定质量压缩图片
        File outputFile = new File(targetFilePath);

        // try-with-resources closes the stream even if compress fails, and the finally block frees
        // the bitmap's pixel memory in both outcomes.
        try (FileOutputStream outStream = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Reads the raw orientation tag as text and parses it. A missing tag counts as normal, so no
     * rotation is done.
     */
    private static int getExifOrientation(String filepath) throws IOException {
        ExifInterface exif = new ExifInterface(filepath);
        String tagValue = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

        if (tagValue != null) {
            return Integer.parseInt(tagValue);
        } else {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
