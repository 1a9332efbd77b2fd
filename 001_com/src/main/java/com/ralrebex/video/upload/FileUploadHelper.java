/*
 * Uploads a list of media files to a server one at a time, then registers each uploaded file as a
 * record. startUpload stores the run's state in fields and calls uploadNextFile, which reads the
 * entry at mCurrentIndex and posts it through uploadSingleFile; a returned f_id goes on to
 * generateRecordForFile. Both requests are asynchronous, and the next file starts only from their
 * callbacks. The record's success path advances the index itself, and the failure paths go through
 * handleFileFailure, which counts the failure and advances. When the index passes the end of the
 * list, onAllComplete reports both counts; the static TLS helpers build trust and hostname checks
 * backed by the platform defaults.
 */
package com.ralrebex.video.upload;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.MediaItem;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class FileUploadHelper {

    private String TAG = "Upload_log";

    /**
     * Files of the current run; uploadNextFile reads the start time, end time and path from the
     * entry at mCurrentIndex and compares the index against this list's size.
     */
    private List<MediaItem> mVideoFiles;
    /**
     * Replaced with a fresh AtomicInteger by each startUpload; it moves forward either in the
     * record success path or in handleFileFailure.
     */
    private AtomicInteger mCurrentIndex; //当前上传文件
    private AtomicInteger mSuccessCount; //上传成功数量
    private AtomicInteger mFailureCount; //上传失败数量

    /**
     * Shared by every Retrofit instance built here, so all requests reuse one client with its
     * connection pool and the 30 second connect and read timeouts.
     */
    static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    //Gson
    private final static Gson mGson = new GsonBuilder()
            .setLenient()
            .create();

    private UploadCallback mCallback;  //上传文件回调

    //上传文件参数
    private String Token;  //token
    private String Eid;    //执法仪ID或者用户账号名称
    private String IP;     //IP
    private String num;    //案件编号 (原htxid)
    private String name;   //案件名称


    /**
     * 文件上传接口
     */
    public void startUpload(String ip, String token, String e_id, String num, String name, List<MediaItem> files, UploadCallback callback) {
        // All run state lives in these fields, so a second call before onAllComplete would
        // overwrite the list, counters and callback of a run still in progress.
        this.mVideoFiles = files;
        this.IP = ip;
        this.Token = token;
        this.num = num;
        this.name = name;
        this.Eid = e_id;
        this.mCallback = callback;
        this.mCurrentIndex = new AtomicInteger(0);  //当前上传视频文件索引
        this.mSuccessCount = new AtomicInteger(0);
        this.mFailureCount = new AtomicInteger(0);
        // A null or empty list ends at once with onAllComplete(0, 0) and sends no request.
        if (files == null || files.isEmpty()) {
            callback.onAllComplete(0, 0);
            return;
        }
        uploadNextFile();
    }


    /**
     * 上传下一个文件
     */
    private void uploadNextFile() {
        // The index is read once so the bounds check and the three lookups below all use the same
        // entry.
        int currentIndex = mCurrentIndex.get();

        // End of the chain: with 3 files the index reaches 3 after the third file finishes, and
        // the collected counts are reported.
        if (currentIndex >= mVideoFiles.size()) {
            // 所有文件上传完成
            mCallback.onAllComplete(mSuccessCount.get(), mFailureCount.get());
            return;
        }
        String start_time = mVideoFiles.get(currentIndex).getStart();
        String end_time = mVideoFiles.get(currentIndex).getEnd();
        File currentFile = new File(mVideoFiles.get(currentIndex).getPath());
        // Progress is 1-based: the first of 3 files reports (1, 3) and the last reports (3, 3).
        mCallback.onUploadProgress(currentIndex + 1, mVideoFiles.size());

        // The start and end times are passed in and handed back through onSuccess, so the record
        // carries the shoot times of this same entry.
        uploadSingleFile(IP, Token, Eid, start_time, end_time, currentFile, new SingleFileCallback() {
            @Override
            public void onSuccess(String fileId, String begin_time, String endTime) {
                // 单个文件上传成功，生成记录
                generateRecordForFile(fileId, currentFile, begin_time, endTime);
            }

            @Override
            public void onFailure(String error) {
                // 单个文件上传失败
                handleFileFailure(currentFile, error);
            }
        });
    }

    /**
     * Posts one file as a multipart part named files, together with the token and htx_e_id text
     * parts. It reports the first f_id of the response's data array to callback.onSuccess; every
     * other outcome ends in callback.onFailure.
     */
    private void uploadSingleFile(String ip, String token, String e_id, String start_time, String end_time, File file, SingleFileCallback callback) {
        // The part's media type is parsed from what Tools.getFileType returns for the path, and
        // the body is read from the file itself.
        RequestBody videoBody = RequestBody.create(MediaType.parse(Tools.getFileType(file.getPath())), file);
        MultipartBody.Part part1 = MultipartBody.Part.createFormData("files", file.getName(), videoBody);
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(part1);
        Log.i(TAG, "IP： " + ip);
        //这里设置请求的域名
        Retrofit logoutRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ip)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // A new Retrofit is built for each request because the base URL comes from the ip
        // argument. The scalars converter is added before Gson so the String @Part values are sent
        // as plain text rather than as JSON strings.
        ApiService apiService = logoutRetrofit.create(ApiService.class);
        Call<ResponseBody> call = apiService.uploadVideoFile(token, e_id, parts);
        // enqueue returns at once and the result arrives in this callback, which Retrofit on
        // Android delivers on the main thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.i(TAG, "request： " + response.toString());
                    // For a non-2xx status body() is null; that case, and a body that is not JSON,
                    // throw here and end in the catch, which reports a failure.
                    final String result = response.body().string();
                    JSONObject object = new JSONObject(result);

                    // getString turns a numeric code into text, so both "200" and 200 from the
                    // server match.
                    if ("200".equals(object.getString("code"))) {
                        //解析数据
                        JSONArray jsonArray = object.getJSONArray("data");

                        int length = (jsonArray != null) ? jsonArray.length() : 0;
                        List<String> data = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            data.add(jsonArray.getJSONObject(i).optString("f_id"));
                        }
                        // Only the first f_id is used; an empty data array makes data.get(0)
                        // throw, which the catch turns into an upload failure.
                        callback.onSuccess(data.get(0), start_time, end_time);
                    } else {
                        // The failure text uses the HTTP reason phrase from response.message(),
                        // not any message in the JSON body.
                        callback.onFailure("上传失败: " + response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("上传异常: " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers connection errors and timeouts where no response arrived at all.
                callback.onFailure("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * Registers an uploaded file by posting its id with the run's token, Eid, num as htx_id and
     * name as htx_name, plus the entry's shoot times. Its outcome decides whether the run
     * continues through the success path or through handleFileFailure.
     */
    private void generateRecordForFile(String fileId, File file, String start_time, String end_time) {
        //这里设置请求的域名
        Retrofit logoutRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        ApiService apiService = logoutRetrofit.create(ApiService.class);
        Call<ResponseBody> call = apiService.generateRecord(Token, Eid, num, name, fileId, start_time, end_time);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // 失败路径由 handleFileFailure 继续下一个文件
                boolean recorded = false;
                // recorded becomes true only after the success count and onFileSuccess have run,
                // and then the finally block advances. The else and catch paths advance inside
                // handleFileFailure instead, so the index is moved from just one place per
                // response.
                try {
                    String result = response.body().string();
                    Log.i(TAG, "request： " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if ("200".equals(jsonObject.getString("code"))) {
                        // 生成记录成功
                        mSuccessCount.incrementAndGet();
                        mCallback.onFileSuccess(file, fileId);
                        recorded = true;
                    } else {
                        // On a code other than 200 the data field is read as the error text; if
                        // data is missing, getString throws and the catch reports a generic
                        // failure instead.
                        String msg = jsonObject.getString("data");
                        handleFileFailure(file, "生成记录失败: " + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleFileFailure(file, "生成记录请求失败" + e.toString());
                } finally {
                    if (recorded) {
                        // 继续上传下一个文件
                        mCurrentIndex.incrementAndGet();
                        uploadNextFile();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network error here counts the file as failed even though its upload request
                // had already succeeded.
                handleFileFailure(file, "生成记录网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 去除字符串最后的后缀 例如：1.mp4转为1
     */
    public static String removeFileExtension(String fileName) {
        // Null and empty input come back unchanged.
        if (fileName == null || fileName.isEmpty()) {
            return fileName;
        }

        // Cuts at the last dot only, so "clip.part.mp4" gives "clip.part"; a name with no dot is
        // returned whole.
        int lastDotIndex = fileName.lastIndexOf(".");
        if (lastDotIndex != -1) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }

    /**
     * 处理文件失败，继续上传下一个
     */
    private void handleFileFailure(File file, String error) {
        // Serves both upload and record failures: it counts and notifies, then calls
        // uploadNextFile directly, so the chain goes on from inside the network callback.
        mFailureCount.incrementAndGet();
        mCallback.onFileFailure(file, error);
        // 继续上传下一个
        mCurrentIndex.incrementAndGet();
        uploadNextFile();
    }

    /**
     * https证书
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        // Builds a TLS context whose trust decisions go through CustomTrustManager; any exception
        // during setup is swallowed and null is returned, so callers must handle null.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new CustomTrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the first X509TrustManager of the default factory; init with a null KeyStore loads
     * the platform's default trust store. Both a lookup error and the lack of an X509 manager
     * raise IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Forwards all three checks to the platform trust manager, so certificates are accepted or
     * rejected just as the default would. The delegate is fetched when an instance is created, so
     * construction throws IllegalStateException if none is available.
     */
    public static class CustomTrustManager implements X509TrustManager {
        private final X509TrustManager delegate = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * The returned verifier looks up HttpsURLConnection's default verifier on every call, so a
     * later change to that default takes effect here too.
     */
    public static HostnameVerifier getHostnameVerifier() {
        HostnameVerifier TRUSTED_VERIFIER = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        return TRUSTED_VERIFIER;
    }

    // 上传回调接口
    public interface UploadCallback {
        /**
         * current is 1-based and total is the list size; it is sent before each file's upload
         * starts.
         */
        void onUploadProgress(int current, int total);

        /**
         * Sent only after both the upload and the record request have succeeded; fileId is the
         * server's f_id.
         */
        void onFileSuccess(File file, String fileId);

        /**
         * error begins with a label for the stage that failed, such as network, upload or record
         * creation.
         */
        void onFileFailure(File file, String error);

        /**
         * Sent once the index passes the end of the list, or at once with (0, 0) for a null or
         * empty list.
         */
        void onAllComplete(int successCount, int failureCount);
    }

    // 单个文件上传回调
    private interface SingleFileCallback {
        /**
         * Carries the first f_id and hands back the start and end times given to uploadSingleFile.
         */
        void onSuccess(String fileId, String start_time, String end_time);

        void onFailure(String error);
    }
}
