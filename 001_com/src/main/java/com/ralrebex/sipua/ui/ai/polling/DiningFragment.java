/*
 * Runs one photo-and-ask cycle inside a fragment: a camera activity takes a picture, and the
 * picture is rotated, recompressed and shown. The handler then uploads it, and a server-sent-event
 * chat request streams a Markdown answer into photo_xsd. Control moves in order:
 * selectPicFromCamera, onActivityResult (on a worker thread), handler message 1, the upload
 * callback, then StartConversation. The fields begtime, imageFilePathOriginal and
 * imageFilePathOriginals carry the file paths between these steps. The two StringBuilders share
 * one lock because SSE callbacks append to them off the main thread, while rendering happens on
 * the UI thread.
 */
package com.ralrebex.sipua.ui.ai.polling;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.ai.PictureViewerActivity;
import com.ralrebex.sipua.ui.ai.ShoottwoActivity;
import com.ralrebex.sipua.ui.ai.presenter.ThinkingDotsView;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.utils.Tools;

import io.noties.markwon.Markwon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningFragment extends Fragment {

    /**
     * Read from the "name" argument. It is shown in xj_zrr and sent as the chat "message" field in
     * StartConversation.
     */
    private String mName;
    /**
     * Read from the "pid" argument. It is sent as scenario_type in form_data and used as the key
     * when the compressed photo is stored in DiningHomeActivity.stringList.
     */
    private String pid;
    /**
     * Read from the "sid" argument. It is passed to the upload call and sent as chat_id.
     */
    private String sid;

    TextView xj_zrr;
    TextView photo_xsd;
    RelativeLayout xc_pz;
    ImageView rephotograph;
    ImageView xc_photo;
    /**
     * Path the camera activity writes the raw photo to. selectPicFromCamera sets it, and it is
     * reset to an empty string in one branch of onActivityResult.
     */
    public String imageFilePathOriginal;
    public Uri imageFileUriOriginal;
        FrameLayout frme_lay;
        /**
         * Milliseconds taken when the camera is launched. It names the raw file, and
         * onActivityResult derives the compressed file's name from it, so selectPicFromCamera must
         * run before the result arrives.
         */
        private long begtime;
    /**
     * Path of the rotated, recompressed copy. This is the file that is displayed, uploaded and
     * opened in the viewer.
     */
    public String imageFilePathOriginals;
   private ThinkingDotsView thinkingDots;
    /**
     * Holds the accumulated answer text. This object is also the lock for reasoningContent, so
     * both builders are only touched inside synchronized (Content).
     */
    StringBuilder Content = new StringBuilder();
    StringBuilder reasoningContent = new StringBuilder();
    List<String> chunkList = new ArrayList<>();

    private ScrollView scrollView;

    /**
     * The stream currently in progress. It is replaced on each StartConversation and cleared in
     * onDestroyView, and onFailure compares against it to ignore callbacks from streams that are
     * no longer current.
     */
    private EventSource eventSource;
    /**
     * Request code passed to startActivityForResult, so onActivityResult can recognise the camera
     * result.
     */
    public final int REQUEST_CODE_CAMERA = 18;


    /**
     * Parses as a double and truncates toward zero, so "3.7" gives 3 and "-2.9" gives -2. Text
     * that is not a number, such as "abc", logs the error and gives 0.
     */
    private int convertStringToInt(String numberStr) {
        try {

            double resultDouble = Double.parseDouble(numberStr);


            return (int) resultDouble;
        } catch (NumberFormatException e) {

            Log.e("MainActivity", "Error parsing number: " + e.getMessage());
            return 0;
        }
    }

   /**
    * Wraps the whole text in a red foreground span and a bold span. Both spans run from 0 to
    * length and are exclusive at both ends, so text inserted at either edge later does not take
    * the style.
    */
   public SpannableString setTXT(String contents) {
        String radio = contents;
        SpannableString spannableString = new SpannableString(radio);
        //定义一个前景填充 文字
        ForegroundColorSpan   greenSpan   = new ForegroundColorSpan(Color.RED);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(greenSpan, 0, radio.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan, 0, radio.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * Note the key mapping: the name parameter is stored under "pid" and ms under "name". onCreate
     * reads them back by those keys.
     */
    public static Fragment getShowFragment(String name, String ms, int id,String sid) {
        DiningFragment fragment = new DiningFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", name);
        bundle.putString("name", ms);
        bundle.putInt("id", id);
        bundle.putString("sid", sid);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are absent only if the fragment was built without getShowFragment. In that
        // case mName, pid and sid stay null and id stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mName = bundle.getString("name");
            pid = bundle.getString("pid");
            id = bundle.getInt("id");
            sid = bundle.getString("sid");
        }
    }
    int id;
    /**
     * Runs on the main looper, so what it touches is UI-safe. Message 1 is sent from
     * onActivityResult only after the compressed file has been written and loaded into xc_photo.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // The tap handler is attached only now, once imageFilePathOriginals points at a
                // finished file. Tapping opens the viewer on that file.
                xc_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SipUAApp.mContext, PictureViewerActivity.class);
                        intent.putExtra("filePath", imageFilePathOriginals);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                });
               // A progress dialog stays up while the upload runs. All three callbacks dismiss it,
               // so each outcome clears it.
               Tools.prDaiLog(getActivity(), "图片检测中....");
                AihttpInterface.uploadfile("YOUR_UPLOAD_APPLICATION_ID", sid, imageFilePathOriginals, new AiListener.liveUpdataFileStarttwo() {
                    @Override
                    public void success(String urlString, String fileid,String fileName,String imageFilePathOriginal, int code) {

                        Tools.prDaiLogdismiss();
                        String sidss = sid;
                        // On a successful upload, the server's file name, URL and id are handed
                        // straight to the chat request. That request therefore always refers to
                        // the file just uploaded.
                        StartConversation(sidss, pid, fileName, urlString,fileid);
                    }
                    @Override
                    public void error(String message) {
                        Tools.prDaiLogdismiss();
                        Toast.makeText(SipUAApp.mContext, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void fault(String message) {
                        Tools.prDaiLogdismiss();
                        Toast.makeText(SipUAApp.mContext, "服务器连接失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * A new Markwon is built for every call. The full text passed in replaces what photo_xsd
     * shows, and the view then scrolls down so the newest streamed text stays visible.
     */
    private void renderMarkdownr(String contents) {
        final Markwon markwon = Markwon.builder(SipUAApp.mContext).build();
        markwon.setMarkdown(photo_xsd, contents);
        scrollToBottom();
    }

    /**
     * Posting defers the scroll until after the pending layout pass. Scrolling immediately would
     * use the old content height and stop short of the new text.
     */
    private void scrollToBottom() {
        scrollView.post(() -> {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        });
    }

    /**
     * Resets the answer area, builds a form POST describing one image, and opens an SSE stream.
     * The stream's events are parsed one JSON object at a time and rendered as they arrive. The
     * answer stays hidden behind the thinking dots until the first event comes in.
     */
    private void StartConversation(String sid, String pid, String name, String url,String fileid) {
        // Clearing both builders under the lock stops text from an earlier answer from being
        // prefixed to this one.
        photo_xsd.setText("");
        photo_xsd.setVisibility(View.GONE);
        chunkList.clear();
        synchronized (Content) {
            Content.setLength(0);
            reasoningContent.setLength(0);
        }
        PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                thinkingDots.setVisibility(View.VISIBLE);
            }
        });
        Log.i("20231225", "StartConversation： ");
        OkHttpClient client = new OkHttpClient.Builder().build();
        String jsonString = "";
        String formData = "";
        try {
            // form_data is a JSON object such as {"scenario_type": pid}. If a JSONException
            // occurs, formData or jsonString stay empty strings and the request is still sent.
            JSONObject formDataObj = new JSONObject();
            formDataObj.put("scenario_type", pid);
            formData = formDataObj.toString();

            // image_list is a JSON array holding exactly one object with the uploaded file's name,
            // url and file_id.
            JSONArray imageListArray = new JSONArray();
            JSONObject resIMG = new JSONObject();
            resIMG.put("name", name); // 图片名称
            resIMG.put("url", url);  // 图片地址
            resIMG.put("file_id", fileid);  // 文件ID
            imageListArray.put(resIMG);
            jsonString = imageListArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FormBody formBody = new FormBody.Builder()
                .add("application_id", "YOUR_CHAT_APPLICATION_ID")
                .add("chat_id", sid)
                .add("message", mName)
                .add("image_list", jsonString)
                .add("form_data", formData)
                .build();
        // The Accept header asks for an event stream, and the token header comes from
        // AutoLoginService. The server base comes from AihttpInterface.getChatServer, with
        // "api/message/chat" appended.
        Request request = new Request.Builder()
                .url(AihttpInterface.getChatServer("http://203.0.113.10:8114/") + "api/message/chat")
                .post(formBody)
                .addHeader("Accept", "text/event-stream")
                .header("Cache-Control", "no-cache")
                .addHeader("token", AutoLoginService.getDefault().getTokenMode())
                .build();
        Log.i("20231225", "name" + name);
        Log.i("20231225", "jsonString： " + jsonString);
        Log.i("20231225", "form_data： " + formData);
        // Cancelling the previous stream first means only one stream appends to the shared
        // builders at a time.
        if (eventSource != null) {
            eventSource.cancel();
        }
        eventSource = EventSources.createFactory(client)
                .newEventSource(request, new EventSourceListener() {
                    @Override
                    public void onEvent(@NotNull EventSource eventSource, @org.jetbrains.annotations.Nullable String id, @org.jetbrains.annotations.Nullable String type, @NotNull String data1) {
                        Log.d("20231225", "Received: " + data1);

                        try {
                            // 隐藏Loading动画
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    thinkingDots.setVisibility(View.GONE);
                                    photo_xsd.setVisibility(View.VISIBLE);
                                }
                            });
                            // Each event's data must be one JSON object. Keys other than
                            // reasoning_content and content are skipped, and any parse error is
                            // logged without stopping the stream.
                            JsonReader jsonReader = new JsonReader(new StringReader(data1));

                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String key = jsonReader.nextName();
                                 if ("reasoning_content".equals(key)) {
                                    String reasoningContents = jsonReader.nextString();
                                    if (!TextUtils.isEmpty(reasoningContents)) {
                                        Log.d("20240916", "reasoning_content: " + reasoningContents);
                                        final String reasoningText;
                                        // The append and the snapshot happen under the lock, and
                                        // the snapshot string goes to the UI thread. The render
                                        // therefore never reads the builder while another event is
                                        // appending.
                                        synchronized (Content) {
                                            reasoningContent.append(reasoningContents);
                                            reasoningText = reasoningContent.toString();
                                        }
                                        PictureThreadUtils.runOnUiThread(() -> {
                                            renderMarkdownr(reasoningText);
                                        });
                                    }
                                } else if ("content".equals(key)) {
                                    // Both keys render into the same view, and each render shows
                                    // only its own builder. For example, reasoning chunks "a" and
                                    // "b" show "ab", and then a content chunk "x" replaces the
                                    // display with "x".
                                    String contents = jsonReader.nextString();
                                    if (!TextUtils.isEmpty(contents)) {
                                        final String text;
                                        synchronized (Content) {
                                            Content.append(contents);
                                            text = Content.toString();
                                        }
                                        Log.d("20231225", "content: " + contents);
                                        PictureThreadUtils.runOnUiThread(() -> {
                                            renderMarkdownr(text);
                                        });
                                    }
                                } else {
                                    // Unknown keys must be skipped with skipValue so the reader
                                    // moves past their values to the next name.
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        } catch (Exception e) {
                            Log.e("20231225", "解析失败", e);
                        }

                    }
                    @Override
                    public void onFailure(@NotNull EventSource eventSource, @org.jetbrains.annotations.Nullable Throwable t, @org.jetbrains.annotations.Nullable Response response) {
                        Log.d("20231225", "onFailure: " + response);
                        // After onDestroyView sets the field to null, or a newer stream replaces
                        // it, this check fails, so a cancelled stream's failure never touches
                        // views or shows a toast.
                        if (eventSource != DiningFragment.this.eventSource) {
                            return;
                        }
                        PictureThreadUtils.runOnUiThread(() -> {
                            thinkingDots.setVisibility(View.GONE);
                            Toast.makeText(SipUAApp.mContext, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onClosed(@NotNull EventSource eventSource) {
                        Log.d("20231225", "onClosed: ");
                        // Closing does nothing visible. The answer text already shown simply
                        // stays.
                        PictureThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                        Log.d("20231225", "onOpen: ");
                    }
                });
    }

    @Nullable
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent. Both xc_pz and rephotograph start the same camera
        // flow, so a retake repeats the whole cycle.
        @SuppressLint("MissingInflatedId") View view = inflater.inflate(R.layout.dining_fragment, null);
        xj_zrr = view.findViewById(R.id.xj_zrr);
        xj_zrr.setText(mName);
        scrollView = view.findViewById(R.id.scrollView);
        photo_xsd = view.findViewById(R.id.photo_xsd);
        rephotograph = view.findViewById(R.id.rephotograph);
        xc_pz = view.findViewById(R.id.xc_pz);
        thinkingDots = view.findViewById(R.id.thinkingDots);
        thinkingDots.setVisibility(View.GONE);
        xc_photo = view.findViewById(R.id.xc_photo);
        frme_lay = view.findViewById(R.id.frme_lay);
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

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops further callbacks from updating views that are being released.
        // Nulling the field also makes the onFailure identity check return early.
        if (eventSource != null) {
            eventSource.cancel();
            eventSource = null;
        }
    }

    /**
     * Sets the host window's alpha, for example 0.5f for half opacity, and adds FLAG_DIM_BEHIND.
     * The attributes only take effect once setAttributes is called.
     */
    public static void setBackgroundAlpha(Activity act, float bgAlpha) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        act.getWindow().setAttributes(lp);
    }

    public void selectPicFromCamera()

    {
        // Creates the storage directory if needed, then names the raw photo after the current time
        // in milliseconds.
        File fileone = new File(MessageTools.getAIPath());
        if (!fileone.exists()) {
            fileone.mkdirs();
        }
        begtime = System.currentTimeMillis();
        imageFilePathOriginal = fileone + "/" + begtime + ".jpg";
        File file = new File(imageFilePathOriginal);
        Intent intent = new Intent(getActivity(), ShoottwoActivity.class);
        intent.putExtra("takepath", imageFilePathOriginal);
        // ShoottwoActivity receives the target path as "takepath". Its result comes back to
        // onActivityResult under code 18.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the camera request continues. Decoding and compressing run on a
        // new thread so large bitmaps do not block the UI.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode ==  Activity.RESULT_OK) {

                frme_lay.setVisibility(View.VISIBLE);
                xc_pz.setVisibility(View.GONE);
                Tools.prDaiLog(getActivity(), "图片处理中....");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File  filetwo = new File(MessageTools.getAIPath());
                            if (!filetwo.exists()) {
                                filetwo.mkdirs();
                            }

                                // The name comes from begtime in whole seconds and that value plus
                                // one. For example, begtime 5000123 gives "5000_5001.jpg".
                                imageFilePathOriginals = filetwo + "/" + begtime / 1000 + "_" + (begtime / 1000 + 1) + ".jpg";

                                decodeAndCompressImage(imageFilePathOriginal, imageFilePathOriginals, 50);
                            // The compressed file is recorded in DiningHomeActivity.stringList
                            // under pid before the UI is updated.
                            DiningHomeActivity.stringList.put(pid,new File(imageFilePathOriginals));
                                PictureThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tools.prDaiLogdismiss();
                                        Glide.with(SipUAApp.mContext).load(imageFilePathOriginals).into(xc_photo);
                                        // Sending message 1 only after the Glide load starts means
                                        // the upload uses the finished compressed file.
                                        handler.sendEmptyMessage(1);
                                    }
                                });

                        } catch (IOException e) {
                            // Only IOException is caught here. Decoding, EXIF reading or writing
                            // failures dismiss the dialog and ask the user to retake the photo.
                            e.printStackTrace();
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tools.prDaiLogdismiss();
                                    Toast.makeText(SipUAApp.mContext, "图片处理失败，请重拍", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        } else if (resultCode == 0) {
            // This branch belongs to the requestCode check, so it runs for results of other
            // requests whose resultCode is 0.
            imageFilePathOriginal = "";
        }
    }

    /**
     * Decodes the whole image, rotates it upright according to its EXIF tag, and writes it as
     * JPEG. maxTargetKB is passed as the JPEG quality (0 to 100), so the 50 passed in means
     * quality 50, not a size limit.
     */
    public static void decodeAndCompressImage(String inputFilePath, String outputFilePath, int maxTargetKB) throws IOException {
        // A null result means the file could not be decoded. It becomes an IOException so the
        // caller's single catch handles it.
        Bitmap bitmap = BitmapFactory.decodeFile(inputFilePath);
        if (bitmap == null) {
            throw new IOException("Failed to decode image file: " + inputFilePath);
        }

        // 处理旋转问题
        int orientation = getExifOrientation(inputFilePath);
        // Only the 90, 180 and 270 tags add a rotation. Other non-normal values, such as mirrored
        // orientations, leave the matrix as identity but still produce a new bitmap.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            Matrix matrix = new Matrix();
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
            // Filtering is on, so the rotated pixels are smoothed. The result replaces the local
            // reference that is compressed and recycled below.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        File outputFile = new File(outputFilePath);
        // The output file is created or overwritten, and try-with-resources closes the stream even
        // if compress fails.
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, maxTargetKB, fos);
        } finally {
            // Recycling in finally frees the written bitmap's pixels whether or not compression
            // succeeded.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();  // 回收 Bitmap 对象
            }
        }

    }

    /**
     * Reads the orientation tag as text and parses it. A missing tag counts as ORIENTATION_NORMAL,
     * so images without EXIF data are left unrotated.
     */
    private static int getExifOrientation(String filePath) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        String orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        return orientationString != null ? Integer.parseInt(orientationString) : ExifInterface.ORIENTATION_NORMAL;
    }

}
