/*
 * Takes a photo for an AI check, prepares it, uploads it and streams the model's reply into a
 * Markdown view. A tap opens a camera activity with a fresh file path. onActivityResult then
 * rotates and recompresses that file on a worker thread, records it in
 * DiningHomeActivity.stringList under pid, and posts message 1 to handler. The handler uploads the
 * compressed file, and on success StartConversation posts a chat request read as server-sent
 * events. Reasoning and answer chunks pile up in shared buffers and are rendered on the UI thread.
 * The eventSource field holds the current stream, and a new conversation or onDestroyView cancels
 * it.
 */
package com.ralrebex.sipua.ui.ai;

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
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.serenegiant.utils.UIThreadHelper;
import com.ralrebex.http.AiListener;
import com.ralrebex.http.AihttpInterface;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.ai.polling.DiningHomeActivity;
import com.ralrebex.sipua.ui.ai.presenter.ThinkingDotsView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningFragment extends Fragment {
    FrameLayout frme_lay;
    RelativeLayout xc_pz;
    ImageView xc_photo, rephotograph;
    LinearLayout line_la;
    boolean isHG = false;
    private ThinkingDotsView thinkingDots;
    private ScrollView scrollView;
    TextView photo_xsd, xj_zrr;
    LinearLayout xsd_txt;
    /**
     * Filled from the fragment arguments. mName is shown as the header and is also sent as the
     * chat message text; pid is the scenario type and the stringList key; sid is the chat id.
     */
    private String mName, pid, sid;
    int id;
    /**
     * The stream of the current conversation. It is replaced on each StartConversation, and
     * onFailure compares against it to drop callbacks from older streams.
     */
    private EventSource eventSource;
    /**
     * Holds the "content" chunks received so far; it also serves as its own lock, because onEvent
     * writes it from an OkHttp thread.
     */
    StringBuilder Content = new StringBuilder();
    /**
     * Holds the "reasoning_content" chunks in arrival order; they are joined into one string on
     * every new chunk.
     */
    List<String> chunkList = new ArrayList<>();
    /**
     * Runs on the main looper. Message 1 is sent only after the compressed image has been written
     * and imageFilePathOriginals set, since both the click handler and the upload read that path.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The thumbnail opens the viewer on the compressed file just written, not on the
                // raw camera capture.
                xc_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 在这里跳转到显示图片的Activity
                        Intent intent = new Intent(SipUAApp.mContext, PictureViewerActivity.class);
                        intent.putExtra("filePath", imageFilePathOriginals);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                Tools.prDaiLog(getActivity(), "图片检测中....");
                // Uploads the compressed file. The progress dialog opened just above is dismissed
                // in each of the three callbacks, so it never stays on screen.
                AihttpInterface.uploadfile("YOUR_UPLOAD_APPLICATION_ID", sid, imageFilePathOriginals,
                        new AiListener.liveUpdataFileStart() {
                            @Override
                            public void success(String fileUrl, String fileId, String name, String contentType, int size) {
                                Tools.prDaiLogdismiss();
                                // The server-side name, URL and id returned by the upload go into
                                // StartConversation's image_list; the local path is not sent.
                                StartConversation(sid, pid, name, fileUrl, fileId);

                            }

                            @Override
                            public void error(String msg) {
                                Tools.prDaiLogdismiss();
                                Toast.makeText(SipUAApp.mContext, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void fault(String msg) {
                                // fault differs from error only in the toast shown; neither one
                                // starts a conversation.
                                Tools.prDaiLogdismiss();
                                Toast.makeText(SipUAApp.mContext, "服务器连接失败，请联系管理员!", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    };
    /**
     * Matched in onActivityResult to recognise the camera activity's result.
     */
    public final int REQUEST_CODE_CAMERA = 18;   //Intent的请求码


    /**
     * Truncates toward zero after parsing as a double: "3.9" gives 3, "-3.9" gives -3, and a
     * non-numeric string such as "abc" is logged and gives 0.
     */
    private int convertStringToInt(String str) {
        try {
            double d = Double.parseDouble(str);
            return (int) d;  // 将 double 转换为 int
        } catch (NumberFormatException e) {
            // 处理解析错误
            Log.e("MainActivity", "Error parsing number: " + e.getMessage());
            return 0;  // 返回默认值或其他适当处理
        }
    }

    /**
     * Applies red colour and bold style across the whole text, from index 0 to its length.
     */
    public SpannableString setTXT(String txt) {
        int start = 0;  // Start index
        int end = txt.length();  // End index

        SpannableString spannableString = new SpannableString(txt);

        // Create ForegroundColorSpan and set it to the string
        int color = Color.RED;
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Create StyleSpan and set it to the string
        int style = Typeface.BOLD;
        spannableString.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, the string fields stay null and id stays 0.
        if (arguments != null) {
            mName = arguments.getString("name");
            pid = arguments.getString("pid");
            id = arguments.getInt("id");
            sid = arguments.getString("sid");
        }
    }

    /**
     * Packs the values into arguments so they survive the fragment being recreated; onCreate reads
     * them back under the same keys.
     */
    public static Fragment getShowFragment(String pid, String name, int id, String sid) {
        // 创建 Bundle 对象
        Bundle args = new Bundle();
        args.putString("pid", pid);
        args.putString("name", name);
        args.putInt("id", id);
        args.putString("sid", sid);

        // 创建 DiningFragment 对象
        DiningFragment fragment = new DiningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * comes back from the arguments.
     */
    public DiningFragment() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Builds a fresh Markwon instance and replaces the view's whole text with the full accumulated
     * string, so every chunk re-renders the reply so far rather than appending to it.
     */
    private void renderMarkdownr(String txt) {
        Markwon markwon = Markwon.builder(SipUAApp.mContext).build();
        markwon.setMarkdown(photo_xsd, txt);
        scrollToBottom();
    }

    /**
     * Posting defers the scroll until after the new text has been laid out, so the added height is
     * included.
     */
    private void scrollToBottom() {
        scrollView.post(() -> {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        });
    }


    /**
     * Sends one chat message carrying the uploaded image and reads the reply as a server-sent
     * event stream.
     */
    private void StartConversation(String sid, String pid, String name, String filepath, String fileID) {

        // The previous stream is cancelled first so that its late events cannot append to the
        // buffers cleared below.
        if (eventSource != null) {
            eventSource.cancel();
        }
        photo_xsd.setText("");
        photo_xsd.setVisibility(View.GONE);
        // The buffers are cleared under the same locks onEvent uses, because that runs on OkHttp's
        // thread.
        synchronized (chunkList) {
            chunkList.clear();
        }
        synchronized (Content) {
            Content.setLength(0);
        }
        UIThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thinkingDots.setVisibility(View.VISIBLE);
            }
        });
        Log.i("20231225", "StartConversation： ");
        // 创建 OkHttpClient 对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        // If the JSON put fails, form_data is sent as an empty string.
        String formData = "";
        // 创建 JSON 对象
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scenario_type", pid);
            formData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // image_list is a JSON array holding a single object, for example
        // [{"name":"a.jpg","url":"<fileUrl>","file_id":"<fileId>"}].
        JSONArray jsonArray = new JSONArray();
        JSONObject fileObject = new JSONObject();
        try {

            fileObject.put("name", name);
            fileObject.put("url", filepath);
            fileObject.put("file_id", fileID);
            jsonArray.put(fileObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String jsonString = "";
        jsonString = jsonArray.toString();

        // 构建请求体
        FormBody requestBody = new FormBody.Builder()
                .add("application_id", "YOUR_CHAT_APPLICATION_ID")
                .add("chat_id", sid)
                .add("message", mName)
                .add("image_list", jsonString)
                .add("form_data", formData)
                .build();

        // The base URL comes from getChatServer, which is given a fallback base, and
        // "api/message/chat" is appended. The Accept header asks for an event stream, and the
        // token header carries the login token.
        Request request = new Request.Builder()
                .url(com.ralrebex.sipua.ui.http.AihttpInterface.getChatServer("http://203.0.113.10:8114/") + "api/message/chat")
                .post(requestBody)
                .addHeader("Accept", "text/event-stream")
                .header("Cache-Control", "no-cache")
                .addHeader("token", AutoLoginService.getDefault().getTokenMode())
                .build();

        Log.i("20231225", "name" + name);
        Log.i("20231225", "jsonString： " + jsonString);
        Log.i("20231225", "form_data： " + formData);

        // 配置 EventSource
        EventSource.Factory factory = EventSources.createFactory(okHttpClient);
        // The field is replaced before any callback arrives. All callbacks run on OkHttp threads,
        // so every view change is posted to the UI thread.
        eventSource = factory.newEventSource(request, new EventSourceListener() {

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                Log.d("20231225", "Received: " + data);
                try {
                    UIThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            thinkingDots.setVisibility(View.GONE);
                            photo_xsd.setVisibility(View.VISIBLE);
                        }
                    });
                    JsonReader reader = new JsonReader(new StringReader(data));

                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        // Reasoning chunks are collected separately: chunks "Th" then "ink" render
                        // as "Th" and then "Think".
                        if ("reasoning_content".equals(name)) {
                            String chunk = reader.nextString();
                            if (!TextUtils.isEmpty(chunk)) {
                                Log.d("20240916", "reasoning_content: " + chunk);
                                final String reasoning;
                                synchronized (chunkList) {
                                    chunkList.add(chunk);
                                    reasoning = TextUtils.join("", chunkList);
                                }
                                // The joined string is captured inside the lock, so the UI thread
                                // renders a fixed snapshot even while more chunks arrive.
                                UIThreadHelper.runOnUiThread(() -> renderMarkdownr(reasoning));

                            }
                        } else if ("content".equals(name)) {
                            // Answer chunks render into the same view as the reasoning, so the
                            // view shows whichever buffer was updated last.
                            String chunk = reader.nextString();
                            if (!TextUtils.isEmpty(chunk)) {
                                final String text;
                                synchronized (Content) {
                                    Content.append(chunk);
                                    text = Content.toString();
                                }
                                Log.d("20231225", "content: " + chunk);
                                UIThreadHelper.runOnUiThread(() -> renderMarkdownr(text));


                            }
                        } else {
                            // Unknown keys are skipped so the reader stays aligned on the next
                            // name.
                            reader.skipValue(); // 跳过其他键
                        }
                    }
                    reader.endObject();
                } catch (Exception e) {
                    Log.e("20231225", "解析失败", e);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                Log.d("20231225", "onClosed: ");
                UIThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                Log.d("20231225", "onFailure: " + response);
                UIThreadHelper.runOnUiThread(() -> {
                    // Callbacks from a stream that is no longer current are ignored. This includes
                    // the case after onDestroyView has set the field to null, so views that are
                    // gone are not touched.
                    if (eventSource != DiningFragment.this.eventSource) {
                        return;
                    }
                    thinkingDots.setVisibility(View.GONE);
                    Toast.makeText(SipUAApp.mContext, "请求失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onOpen(EventSource eventSource, Response response) {
                Log.d("20231225", "onOpen: ");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dining_fragment, null, false);
        xj_zrr = view.findViewById(R.id.xj_zrr);
        xj_zrr.setText(mName);
        scrollView = view.findViewById(R.id.scrollView);
        photo_xsd = view.findViewById(R.id.photo_xsd);
        rephotograph = view.findViewById(R.id.rephotograph);
        xc_pz = view.findViewById(R.id.xc_pz);
        thinkingDots = view.findViewById(R.id.thinkingDots);
        // The dots stay hidden until a conversation starts and are hidden again by the first event
        // or a failure.
        thinkingDots.setVisibility(View.GONE);
        xc_photo = view.findViewById(R.id.xc_photo);
        frme_lay = view.findViewById(R.id.frme_lay);
        // The capture area and the retake button both start a new shot with a new file path.
        xc_pz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();          //使用相机
            }
        });
        rephotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();          //使用相机
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops events from being rendered into views that are gone; setting the
        // field to null makes any late onFailure return early.
        if (eventSource != null) {
            eventSource.cancel();
            eventSource = null;
        }
    }

    /**
     * Sets the window's alpha and turns on dimming behind it; for example, 0.5f makes the window
     * half transparent.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();

        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * The capture time, set by selectPicFromCamera and read again in onActivityResult to name the
     * compressed file.
     */
    private long begtime;
    /**
     * imageFilePathOriginal is the raw file the camera activity writes; imageFilePathOriginals is
     * the compressed copy, set on the worker thread and read later by handler.
     */
    public String imageFilePathOriginal;
    public String imageFilePathOriginals;
    public Uri imageFileUriOriginal;
    private int in;

    //点击 使用相机 打开拍照界面进行拍照
    public void selectPicFromCamera() {
        String path = MessageTools.getAIPath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        begtime = System.currentTimeMillis();
        // With begtime 5000, the camera is told to write "<dir>/5000.jpg".
        imageFilePathOriginal = dir + "/" + begtime + ".jpg";
        File f = new File(imageFilePathOriginal);
        Intent intent = new Intent(getActivity(), ShoottwoActivity.class)
                .putExtra("takepath", imageFilePathOriginal);

        // The camera activity's result comes back to onActivityResult with REQUEST_CODE_CAMERA.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) { //从拍照界面获取图片
            if (resultCode == Activity.RESULT_OK) {
                //启动处理图片，展示加载框
                frme_lay.setVisibility(View.VISIBLE);
                xc_pz.setVisibility(View.GONE);
                Tools.prDaiLog(getActivity(), "图片处理中....");
                // Decoding, rotating and compressing are kept off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                            // 校正方向并压缩图片
                        try {
                            String path = MessageTools.getAIPath();
                            File dir = new File(path);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // Uses integer seconds: begtime 5000 gives "5_6.jpg", and begtime 5999
                            // also gives "5_6.jpg".
                            imageFilePathOriginals = dir + "/" + begtime / 1000 + "_" + (begtime / 1000 + 1) + ".jpg";
                            decodeAndCompressImage(imageFilePathOriginal, imageFilePathOriginals, 50);
                            // Records the compressed file under this fragment's pid in the static
                            // stringList of DiningHomeActivity.
                            DiningHomeActivity.stringList.put(pid, new File(imageFilePathOriginals));
                            UIThreadHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tools.prDaiLogdismiss();
                                    Glide.with(SipUAApp.mContext).load(imageFilePathOriginals).into(xc_photo);
                                    // The thumbnail is loaded and the upload triggered only after
                                    // the compressed file exists.
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        } catch (IOException e) {
                            // On failure, no upload starts; the dialog is closed and a toast is
                            // shown.
                            e.printStackTrace();
                            UIThreadHelper.runOnUiThread(() -> {
                                Tools.prDaiLogdismiss();
                                Toast.makeText(SipUAApp.mContext, "图片处理失败", Toast.LENGTH_SHORT).show();
                            });
                        }

                    }
                }).start();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            imageFilePathOriginal = "";
        }
    }

    /**
     * Decodes the image at inputPath, rotates it upright according to its EXIF orientation, and
     * writes it to outputPath as JPEG at the given quality (0 to 100; DiningFragment passes 50).
     */
    public static void decodeAndCompressImage(String inputPath, String outputPath, int quality) throws IOException {
        // 1. 解码
        Bitmap originalBitmap = BitmapFactory.decodeFile(inputPath);
        // A file that cannot be decoded is reported as an IOException, so the caller shows its
        // failure toast.
        if (originalBitmap == null) {
            throw new IOException("Failed to decode image file: " + inputPath);
        }

        // 2. 获取并校正方向
        int orientation = getExifOrientation(inputPath);
        Bitmap bitmap = originalBitmap;
        // Only the 90, 180 and 270 values rotate. Any other non-normal value leaves the matrix
        // unchanged, and the bitmap is copied without rotation.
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

            // Passing true for the filter smooths the pixels when the image is rotated.
            bitmap = Bitmap.createBitmap(
                    originalBitmap,
                    0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(),
                    matrix, true
            );
        }

        // 3. 压缩并保存
        File outputFile = new File(outputPath);
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
            // The bitmap is recycled in finally, even if the write failed, so it must not be used
            // after this method returns.
            if (!bitmap.isRecycled()) {
                bitmap.recycle(); // 及时释放
            }
        }
    }

    /**
     * A missing orientation tag is treated as normal, so the image is written without rotation.
     */
    private static int getExifOrientation(String imagePath) throws IOException {
        ExifInterface exif = new ExifInterface(imagePath);
        String tag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        return tag != null ? Integer.parseInt(tag) : ExifInterface.ORIENTATION_NORMAL;
    }
}
