/*
 * Wraps the app's HTTP calls for inspection points, safety checks, patrol and NFC records,
 * attendance templates, photo reports, knowledge texts and events. Each public method builds a
 * Retrofit proxy of httpServers on a base URL and enqueues one asynchronous call. The base URL is
 * either httpServers.url or one read from AutoLoginService. Each callback parses the JSON answer,
 * mostly accepting it only when "code" or "status" reads "200". It then feeds a listener
 * interface, rewrites the local safety database, or sends a broadcast. Shared state is
 * okHttpClient, the lenient mGson and the static download counter updatefalg.
 */
package com.ralrebex.sipua.ui.safety.model.http;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.hoot.bean.Nfcdata;
import com.ralrebex.sipua.hoot.bean.Patroldata;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.RSAUtil;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.randomly.ui.UPModel;
import com.ralrebex.sipua.ui.safety.common.baen;
import com.ralrebex.sipua.ui.safety.common.data;
import com.ralrebex.sipua.ui.safety.common.projectsList;
import com.ralrebex.sipua.ui.safety.common.resultsList;
import com.ralrebex.sipua.ui.safety.common.safetyinfo;
import com.ralrebex.sipua.ui.safety.common.schedules;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDBHelper;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.ui.safety.ui.ProductionPlaceActivity;
import com.ralrebex.sipua.ui.safety.ui.ResultActivity;
import com.ralrebex.sipua.ui.safety.ui.SafetyInspectActivity;
import com.ralrebex.sipua.ui.safety.utlis.Tools;
import com.ralrebex.sipua.welcome.AutoLoginService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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

public class httpInterface {

    /**
     * Key handed to RSAUtil.encryptedDataOnJava2 when getPointDetail, getPoints,
     * getInspectionStatus and inspection encrypt their small username-and-timestamp JSON; the
     * resulting text travels as the first argument of each of those requests.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiK/XC9tIyc8rw0FERS/dlajuhrq0dSvZKD8VbBB64D7keOW0gMu6tyWuo9rOMrCj3s3WSDkmimXuZYQoUR0ZNhHHo/j+SaguotUtaQKZY4pfptfWegZSaU9WfbXYfGbTrYCZtDah261oBpbxuTdF0QZKJXz3R6BLNlQVPllj9uQIDAQAB";

    /**
     * Lenient Gson lets the Retrofit converter accept JSON that strict parsing rejects, such as
     * unquoted names; the callbacks themselves mostly parse with fresh new Gson() instances, so
     * leniency only applies where mGson is passed to GsonConverterFactory or through retrofit().
     */
    private static final Gson mGson = new GsonBuilder().setLenient().create();

    // 已下载的图片数量，与 DownloadPhoto 的 size 比较
    public static int updatefalg = 0;

    /**
     * Builds a TLS socket factory whose trust decisions go to a CustomTrustManager; okHttpClient
     * pairs it with a second CustomTrustManager instance. Any exception during setup is swallowed,
     * and the method then returns null.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null key-manager array means no client certificate is offered; the explicit
            // SecureRandom seeds the handshake.
            sc.init(null, new TrustManager[]{new CustomTrustManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {}
        return ssfFactory;
    }

    /**
     * Forwards every trust check to the platform's default X509TrustManager, so a chain is
     * accepted or rejected exactly as the system's CA store decides. OkHttp's
     * sslSocketFactory(factory, trustManager) needs that matching trust manager object, which this
     * type supplies.
     */
    public static class CustomTrustManager implements X509TrustManager {

        /**
         * Looked up once per instance, in the field initializer; if the platform offers no
         * X509TrustManager, construction itself fails with IllegalStateException, which
         * getSSLSocketFactory swallows but the okHttpClient initializer does not.
         */
        private final X509TrustManager delegate = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            delegate.checkClientTrusted(xcs, string);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            // Throws CertificateException for a chain the platform rejects, which OkHttp turns
            // into a failed handshake and so into each method's onFailure.
            delegate.checkServerTrusted(xcs, string);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        /**
         * A TrustManagerFactory initialised with a null KeyStore loads the system default trust
         * anchors; the first X509TrustManager among its managers is returned.
         */
        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Algorithm or initialisation errors are wrapped unchecked so the field
                // initializer can call this method without a throws clause.
                throw new IllegalStateException(e);
            }
            // Reached only when the factory returned managers but none of them was an
            // X509TrustManager.
            throw new IllegalStateException("No X509TrustManager available");
        }
    }

    /**
     * Returns a verifier that looks up HttpsURLConnection's default verifier on every call and
     * asks it, so host names are matched against the certificate the same way HttpsURLConnection
     * would match them.
     */
    public static HostnameVerifier getHostnameVerifier() {

        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {

                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Fetches one inspection point's details: an encrypted username/timestamp string plus token,
     * room_id and htx_e_id go to the type server from AutoLoginService. A "200" answer has its
     * "data" object turned into an httpListener.Decorate for onResponse. A non-200 code,
     * unparsable JSON or a transport failure each end in error(); a null listener receives
     * nothing.
     */
    public static void getPointDetail(String token, String room_id,String htx_e_id,httpListener.inspectionDecorateListener inspectionDecorateListener) {
        // Stays empty when encryption throws, and the request still goes out with it; only the
        // server's answer then decides the outcome.
        String requestString = "";
        try {
            JSONObject requestJson = new JSONObject();

            // Unix seconds: 1700000000123 ms divided by 1000 gives 1700000000, the milliseconds
            // being truncated.
            long timestamp = System.currentTimeMillis()/1000;
            requestJson.put("username", Settings.getUserName());
            requestJson.put("timestamp", timestamp);
            String str = requestJson.toString();
            Log.e("20231225","str"+str);
            // Encrypts the compact JSON, for example {"username":"u1","timestamp":1700000000},
            // with PUBLIC_KEY; Android's JSONObject keeps the insertion order shown.
            requestString = RSAUtil.encryptedDataOnJava2(str, PUBLIC_KEY);
            Log.e("20231225","requestString-----"+requestString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new Retrofit and proxy are built on every call. Scalars is registered first so String
        // or primitive values use it and Gson handles the rest, while ResponseBody results pass
        // through Retrofit's built-in converter. enqueue returns at once and, on Android, runs
        // both callbacks on the main thread.
        new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AutoLoginService.getDefault().gettypeserverMode())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .getPointDetail(requestString,token, room_id,htx_e_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // For a non-2xx HTTP status body() is null, so this throws a
                            // NullPointerException that the catch below reports as error().
                            String result = response.body().string();
                            Log.i("20231225", "request： " + result);
                            JSONObject jsonObject = new JSONObject(result);

                            // getString coerces, so both "code":"200" and "code":200 read as the
                            // text "200"; a missing code key throws and leads to error().
                            String status = jsonObject.getString("code");
                            if ("200".equals(status)) {

                                // The "data" value is taken as JSON text, an object printing as
                                // its JSON, and Gson then converts it into Decorate.
                                String str = jsonObject.getString("data");

                                Gson gs = new Gson();
                                httpListener.Decorate data1 = gs.fromJson(str, new TypeToken<httpListener.Decorate>() {
                                }.getType());

                                // If "data" was JSON null, fromJson yields null and this call
                                // throws, which the catch turns into error() instead of
                                // onResponse.
                                Log.e("20230410","事件详情描述-"+data1.getId());
                                Log.e("20230410","事件详情文件-"+data1.getInspectionPoint());

                                if (inspectionDecorateListener != null){
                                    inspectionDecorateListener.onResponse(data1);
                                }


                            } else {
                                if (inspectionDecorateListener != null){
                                    inspectionDecorateListener.error();
                                }
                            }


                        } catch (Exception e) {
                            if (inspectionDecorateListener != null){
                                inspectionDecorateListener.error();
                            }
                            e.printStackTrace();
                            Log.i("zip4j_demo", "Exception： " + e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (inspectionDecorateListener != null){
                            inspectionDecorateListener.error();
                        }
                    }
                });
    }


    /**
     * Lists the points of one type, with the same encrypted credential and type server as
     * getPointDetail. The "data" array is converted element by element into httpListener.Form
     * objects and the whole list, possibly empty, goes to inspectionListener.onResponse.
     */
    public static void getPoints(String token, String type, httpListener.inspectionListener inspectionListener){
        String requestString = "";
        try {
            JSONObject requestJson = new JSONObject();

            long timestamp = System.currentTimeMillis()/1000;
            requestJson.put("username", Settings.getUserName());
            requestJson.put("timestamp", timestamp);
            String str = requestJson.toString();
            Log.e("20231225","str"+str);
            requestString = RSAUtil.encryptedDataOnJava2(str, PUBLIC_KEY);
            Log.e("20231225","requestString-----"+requestString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("20231225","AutoLoginService.getDefault().gettypeserverMode()-----"+AutoLoginService.getDefault().gettypeserverMode());
        new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AutoLoginService.getDefault().gettypeserverMode())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .getPoints(requestString,token, type)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String result = response.body().string();
                            Log.i("20231225", "request： " + result);
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("code");
                            if ("200".equals(status)) {
                                // The body is parsed a second time with Gson's JsonParser to reach
                                // "data" as a JsonArray; if "data" is missing or not an array this
                                // throws and the listener gets error().
                                JsonArray jsonArray = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("data");
                                Log.e("20231225","jsonArray"+jsonArray.size());
                                Gson gs = new Gson();
                                ArrayList<httpListener.Form> userBeanList = new ArrayList<>();
                                // Elements are mapped one by one in server order; a JSON null
                                // element becomes a null entry, which then throws in the log loop
                                // below and also ends in error().
                                for (JsonElement userBean : jsonArray) {
                                    httpListener.Form bean = gs.fromJson(userBean, new TypeToken<httpListener.Form>() {
                                    }.getType());
                                    userBeanList.add(bean);
                                }

                                for (int i = 0; i < userBeanList.size(); i++) {
                                    Log.e("20231225","userBeanList"+userBeanList.get(i).getId());
                                    Log.e("20231225","userBeanList"+userBeanList.get(i).getInspectionPoint());
                                }

                                // Called only after the whole list is built and logged, so the
                                // listener never receives a partial list.
                                if (inspectionListener != null){
                                    inspectionListener.onResponse(userBeanList);
                                }

                            } else {
                                if (inspectionListener != null){
                                    inspectionListener.error();
                                }
                            }

                        } catch (Exception e) {
                            if (inspectionListener != null){
                                inspectionListener.error();
                            }
                            e.printStackTrace();
                            Log.i("20231225", "Exception： " + e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (inspectionListener != null){
                            inspectionListener.error();
                        }
                        Log.i("20231225", "t： " + t.toString());
                    }
                });
    }


    /**
     * Reads status entries for token and app_id from the type server with the same encrypted
     * credential. Each "data" element becomes an httpListener.date and the list goes to
     * inspectionStateListener.onResponse; non-200 codes, parse errors and transport failures end
     * in error().
     */
    public static void getInspectionStatus(String token, String app_id, httpListener.inspectionStateListener inspectionStateListener) {
        String requestString = "";
        Log.e("20231225","timerange-----"+token);
        try {
            JSONObject requestJson = new JSONObject();

            long timestamp = System.currentTimeMillis() / 1000;
            requestJson.put("username", Settings.getUserName());
            requestJson.put("timestamp", timestamp);
            String str = requestJson.toString();
            Log.e("20231225", "str" + str);
            requestString = RSAUtil.encryptedDataOnJava2(str, PUBLIC_KEY);
            Log.e("20231225", "requestString-----" + requestString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AutoLoginService.getDefault().gettypeserverMode())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .getInspectionStatus(requestString,token,app_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String result = response.body().string();
                            Log.i("20231225", "request： " + result);
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("code");
                            if ("200".equals(status)) {
                                // Same parsing path as getPoints: a missing or non-array "data"
                                // throws into the catch before any listener call.
                                JsonArray jsonArray = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("data");
                                Log.e("20231225","jsonArray"+jsonArray.size());
                                Gson gs = new Gson();
                                ArrayList<httpListener.date> userBeanList = new ArrayList<>();
                                for (JsonElement userBean : jsonArray) {
                                    httpListener.date bean = gs.fromJson(userBean, new TypeToken<httpListener.date>() {
                                    }.getType());
                                    userBeanList.add(bean);
                                }

                                for (int i = 0; i < userBeanList.size(); i++) {
                                    Log.e("20231225","userBeanList"+userBeanList.get(i).getDate());
                                    Log.e("20231225","userBeanList"+userBeanList.get(i).getStatus());
                                }
                                if (inspectionStateListener != null){
                                    inspectionStateListener.onResponse(userBeanList);
                                }

                            } else {
                                if (inspectionStateListener != null){
                                    inspectionStateListener.error();
                                }
                            }


                        } catch (Exception e) {
                            if (inspectionStateListener != null){
                                inspectionStateListener.error();
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (inspectionStateListener != null){
                            inspectionStateListener.error();
                        }
                    }
                });
    }

    /**
     * Sends the encrypted credential with type to the inspection endpoint and checks only the
     * answer's code. "200" calls inspectionTSListener.onResponse() with no data. Any other code,
     * an unreadable body or a failed call calls error().
     */
    public static void inspection(String type, httpListener.inspectionTSListener inspectionTSListener) {
        String requestString = "";
        Log.e("20231225","inspection_point"+type);
        try {
            JSONObject requestJson = new JSONObject();

            long timestamp = System.currentTimeMillis()/1000;
            requestJson.put("username", Settings.getUserName());
            requestJson.put("timestamp", timestamp);
            String str = requestJson.toString();
            Log.e("20231225","str"+str);
            requestString = RSAUtil.encryptedDataOnJava2(str, PUBLIC_KEY);
            Log.e("20231225","requestString-----"+requestString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AutoLoginService.getDefault().gettypeserverMode())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .inspection(requestString,type)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String str = response.body().string();
                            Log.i("20231225", "request： " + str);
                            JSONObject msg = new JSONObject(str);

                            String status = msg.getString("code");
                            // Anything besides "code" in the answer is ignored on success.
                            if ("200".equals(status)) {
                                if (inspectionTSListener != null){
                                    inspectionTSListener.onResponse();
                                }

                            } else {
                                if (inspectionTSListener != null){
                                    inspectionTSListener.error();
                                }
                            }


                        } catch (Exception e) {
                            if (inspectionTSListener != null){
                                inspectionTSListener.error();
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (inspectionTSListener != null){
                            inspectionTSListener.error();
                        }

                    }
                });
    }


    /**
     * Result-only listener for both upDaterecorde overloads: onResponse on a "200" code, error
     * otherwise.
     */
    public interface UpdateListinterf {
        void onResponse();
        void error();
    }

    /**
     * Posts one patrol record for the given user to the secure-inspection server, with the company
     * id from DataBaseService as the second argument. Without a configured server URL it posts a
     * Toast to the main thread and never calls listinterf. Otherwise listinterf gets onResponse on
     * "200", and error on any other code or an unreadable body.
     */
    public static void upDaterecorde(String token,
                                     String user_id,
                                     String user_name,
                                     String user_number,
                                     String time,
                                     String address,
                                     String latitude,
                                     String longitude,
                                     String remark,
                                     UpdateListinterf listinterf) {
        String serverUrl = AutoLoginService.getDefault().getSecurelnspectionserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {
            // No client() call here, so this request runs on Retrofit's own default OkHttpClient,
            // with OkHttp's default timeouts and TLS settings rather than okHttpClient's.
            new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .upDaterecorde(token,DataBaseService.getInstance().getCompanyId(),user_id,user_name,user_number,time,address,latitude,longitude,remark)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                String result = response.body().string();
                                Log.e("安全检查", "获取检查单位的全部数据" + result);

                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("code");
                                // A null body for a non-2xx status throws before this comparison
                                // and reaches error() through the catch.
                                if ("200".equals(status)) {
                                    if (listinterf != null) {
                                        listinterf.onResponse();
                                    }
                                } else {
                                    if (listinterf != null) {
                                        listinterf.error();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("安全检查", "异常"+e.toString());
                                if (listinterf != null) {
                                    listinterf.error();
                                }
                            }

                        }

                        // A transport failure is logged and reported through listinterf.error.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("安全检查", "失败"+t.toString());
                            if (listinterf != null) {
                                listinterf.error();
                            }
                        }
                    });

        } else {
            // A Toast needs a Looper thread and this method may be called from any thread, so the
            // message is posted to the main-thread handler.
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "巡检服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Receives the parsed task list from getTaskList, or error() when the answer or the transport
     * fails.
     */
    public interface TaskListinterf {
        void Callback(List<Patroldata> beanlist);
        void error();
    }

    /**
     * 获取巡检任务列表
     */
    public static void getTaskList(String token,
                                   String user_id,
                                   TaskListinterf interfc) {
           // With no server configured, a Toast is posted and interfc is not called, as in the
           // neighbouring calls.
           String serverUrl = AutoLoginService.getDefault().getSecurelnspectionserverMode();
           if (TextUtils.isEmpty(serverUrl)) {
               toast("巡检服务器配置错误,请联系管理员");
               return;
           }

           // Also built without client(), so OkHttp's default settings apply to this request.
           new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                   .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .getTaskList(token,DataBaseService.getInstance().getCompanyId(),user_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try  {
                            String result = response.body().string();
                            Log.e("安全检查", "获取检查单位的全部数据" + result);

                            // Unlike most calls here, no "code" is checked: any body whose "data"
                            // is an array is accepted, and anything else throws into error().
                            JsonArray jsonArray = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("data");
                            Gson gs = new Gson();
                            List<Patroldata> userBeanList = new ArrayList<>();
                            for (JsonElement userBean : jsonArray) {
                                Patroldata bean = gs.fromJson(userBean, new TypeToken<Patroldata>() {
                                }.getType());
                                userBeanList.add(bean);
                            }

                            // Called with every parsed task in server order; an empty "data" array
                            // gives an empty list rather than error().
                            if (interfc != null) {
                                interfc.Callback(userBeanList);
                            }
                            for (int i = 0; i < userBeanList.size(); i++) {
                                Log.e("安全检查", "获取检查单位的全部数据"+userBeanList.get(i).getTlineName()+"----------"+userBeanList.get(i).getTlineCoordinate());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("安全检查", "异常"+e.toString());
                            if (interfc != null) {
                                interfc.error();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("安全检查", "失败"+t.toString());
                        if (interfc != null) {
                            interfc.error();
                        }

                    }
                });
        }

    /**
     * Downloads the inspection units from httpServers.url, stores them through
     * SafetyDataBaseService.InsertSafety and then calls AccessAllunit. No listener is involved, so
     * the caller sees the result only in the local database. The progress dialog is dismissed both
     * after an answer and after a transport failure.
     */
    public static void Accessunit(String token) {
        Log.e("安全检查","开始获取检查单位");
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .Accessunit(token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // body() is null for a non-2xx status; that branch only reads
                            // errorBody() and stores nothing.
                            if (response.body() != null) {
                                String result = response.body().string();
                                Log.e("安全检查", "检查单位" + result);
                                // Throws if "data" is absent or not an array; the catch prints it
                                // and nothing is inserted.
                                JsonArray jsonArray = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("data");
                                Log.e("安全检查", "jsonArray" + jsonArray.size());
                                Gson gs = new Gson();
                                ArrayList<safetyinfo> userBeanList = new ArrayList<>();
                                for (JsonElement userBean : jsonArray) {
                                    safetyinfo bean = gs.fromJson(userBean, new TypeToken<safetyinfo>() {
                                    }.getType());
                                    userBeanList.add(bean);
                                }
                                for (int i = 0; i < userBeanList.size(); i++) {
                                    Log.e("安全检查", "userBeanList" + userBeanList.get(i).getC_id());
                                    Log.e("安全检查", "userBeanList" + userBeanList.get(i).getC_state());
                                }
                                Log.e("安全检查", "userBeanList" + userBeanList.size());
                                // The units are inserted first, and AccessAllunit runs only after
                                // that insert has returned.
                                SafetyDataBaseService.getInstance().InsertSafety(userBeanList);
                                SafetyDataBaseService.getInstance().AccessAllunit();

                            }else {
                                response.errorBody();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }finally {
                            // The finally dismisses the dialog after success, a null body or an
                            // exception alike, and onFailure below does the same for transport
                            // failures.
                            com.ralrebex.utils.Tools.prDaiLogdismiss();

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        com.ralrebex.utils.Tools.prDaiLogdismiss();
                    }
                });

    }

    /**
     * 登录并保存返回的token
     */
    public static void appLogin(String username, String password) {
        // Logs in against httpServers.url; this endpoint reports success in "status", not "code".
        // On "200" the token inside the "data" object is saved with the imported Tools.save and
        // MainActivity.getInstance().showD() is called. Any other status, an exception or a
        // transport failure only logs, so the caller receives no signal.
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .applogin(username, password)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String result = response.body().string();
                            Log.e("安全检查", "登录" + response.code());
                            JSONObject jsonObject = new JSONObject(result);
                            // "status" here, unlike the "code" field read from the configurable
                            // servers' answers.
                            String status = jsonObject.getString("status");
                            if ("200".equals(status)) {
                                String data = jsonObject.getString("data");
                                // "data" is read as text and parsed again as an object to get
                                // "token"; for example {"status":200,"data":{"token":"t"}} saves
                                // "t".
                                Tools.save(new JSONObject(data).getString("token"));
                                MainActivity.getInstance().showD();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("安全检查", "登录" + t.toString());
                    }
                });
    }

    /**
     * 获取检查单位的全部数据，重建本地数据后刷新检查页面
     */
    public static void AccessAllData(String token, List<Integer> list) {
        // Downloads all data for the given ids and rebuilds the local tables. The ids become a
        // JSON array body, e.g. the list 3, 7 is sent as [3,7] with an application/json content
        // type. The answer's "data" must be an array of arrays, each inner array becoming one baen
        // that holds a list of data items.
        JSONArray jsonArray = new JSONArray(list);
        Log.e("安全检查", "jsonArray444444444" + jsonArray);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .AccessAllData(token, requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String result = response.body().string();
                            Log.e("安全检查", "获取检查单位的全部数据" + result);
                            // Throws if "data" or any of its elements is not an array, before
                            // anything local is touched.
                            JsonArray dataArray = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("data");
                            Log.e("安全检查", "jsonArray" + dataArray.size());
                            Gson gs = new Gson();
                            List<baen> beanList = new ArrayList<>();
                            // One baen per inner array: data [[a,b],[c]] gives two beans holding
                            // two items and one item.
                            for (JsonElement element : dataArray) {
                                baen bean = new baen();
                                JsonArray itemArray = element.getAsJsonArray();
                                List<data> dataList = new ArrayList<>();
                                Log.e("安全检查", "jsonArray2------" + itemArray.size());
                                for (JsonElement item : itemArray) {
                                    data info = gs.fromJson(item, new TypeToken<data>() {
                                    }.getType());
                                    dataList.add(info);
                                }
                                bean.setData(dataList);
                                beanList.add(bean);
                            }
                            // Local data is cleared only after the whole answer parsed, so a
                            // malformed answer keeps the previous data; an exception during the
                            // inserts below leaves just the groups inserted so far and sends no
                            // broadcast.
                            SafetyDataBaseService.getInstance().deleteobj();
                            for (int i = 0; i < beanList.size(); i++) {
                                for (int j = 0; j < beanList.get(i).getData().size(); j++) {
                                    // Elements of getData() are cast back to data; a null
                                    // getSchedules() would throw in the log line below, skipping
                                    // the remaining groups and the broadcast.
                                    data info = (data) beanList.get(i).getData().get(j);
                                    Log.e("安全检查", "userBeanList" + info.getPt_name());
                                    Log.e("安全检查", "userBeanList" + info.getSchedules().size());
                                }
                                SafetyDataBaseService.getInstance().Insertdata(beanList.get(i).getData());
                            }
                            // Sent only when every group was inserted; the Intent carries
                            // SafetyInspectActivity.UPDATE_VIEW_INFO as its action and no extras.
                            SipUAApp.mContext.sendBroadcast(new Intent(SafetyInspectActivity.UPDATE_VIEW_INFO));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("安全检查", "异常" + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure only logs: local data stays as it was and no
                        // broadcast is sent.
                        Log.e("安全检查", "失败" + t.toString());
                    }
                });
    }

    /**
     * 获取单个检查单位的数据，可先删除该单位的本地数据
     */
    public static void AccessData(String token, List<Integer> list, boolean flag, int c_id) {
        // Same request and parsing as AccessAllData, with a narrower local rewrite. With flag true
        // only unit c_id's rows are deleted first; with flag false nothing is deleted. The
        // received groups are then added through Insertonedata and
        // ProductionPlaceActivity.PRODUCTIOPN_VIEW_INFO is broadcast.
        JSONArray jsonArray = new JSONArray(list);
        Log.e("安全检查", "jsonArray444444444" + jsonArray);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .AccessAllData(token, requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String result = response.body().string();
                            Log.e("安全检查", "获取检查单位的全部数据" + result);
                            JsonArray dataArray = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("data");
                            Log.e("安全检查", "jsonArray" + dataArray.size());
                            Gson gs = new Gson();
                            List<baen> beanList = new ArrayList<>();
                            for (JsonElement element : dataArray) {
                                baen bean = new baen();
                                JsonArray itemArray = element.getAsJsonArray();
                                List<data> dataList = new ArrayList<>();
                                Log.e("安全检查", "jsonArray2------" + itemArray.size());
                                for (JsonElement item : itemArray) {
                                    data info = gs.fromJson(item, new TypeToken<data>() {
                                    }.getType());
                                    dataList.add(info);
                                }
                                bean.setData(dataList);
                                beanList.add(bean);
                            }
                            // As in AccessAllData, deletion happens only once the answer has
                            // parsed completely.
                            if (flag) {
                                SafetyDataBaseService.getInstance().deleteonedata(c_id);
                            }
                            for (int i = 0; i < beanList.size(); i++) {
                                SafetyDataBaseService.getInstance().Insertonedata(beanList.get(i).getData());
                            }
                            SipUAApp.mContext.sendBroadcast(new Intent(ProductionPlaceActivity.PRODUCTIOPN_VIEW_INFO));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("安全检查", "异常" + e.toString());
                        } finally {
                            // The progress dialog is dismissed whether the update succeeded or
                            // threw; onFailure dismisses it too.
                            com.ralrebex.utils.Tools.prDaiLogdismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("安全检查", "失败" + t.toString());
                        com.ralrebex.utils.Tools.prDaiLogdismiss();
                    }
                });
    }

    /**
     * Fires one submission for id with token; the body is read and discarded, and neither the
     * outcome nor a transport failure reaches the caller.
     */
    public static void Submittabledata(String token, int id) {
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .Submittabledata(token, id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Reading the body consumes and closes it; a null body for a non-2xx
                            // status just throws into the catch.
                            response.body().string();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 上传单个检查项的结果、图片和视频，并更新本地状态
     */
    public static void Savetabledata(String token, String s1, List<File> photos, String videoPath,
                                     ArrayList<resultsList> results, int id) {
        // Uploads one item's result with its photos and optional video, then updates the projects
        // row whose pr_id is id. s1 is passed unchanged as the second request argument.
        MultipartBody.Part videoPart;
        // An empty or null videoPath sends no video part, since Retrofit skips a null @Part.
        if (!TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            RequestBody videoBody = RequestBody.create(MediaType.parse("video/mp4"), videoFile);
            // The video goes under form field "redio" with its own file name and the video/mp4
            // type.
            videoPart = MultipartBody.Part.createFormData("redio", videoFile.getName(), videoBody);
        } else {
            videoPart = null;
        }
        Log.e("备注上传", "path---------" + videoPath);
        Log.e("备注上传", "jsonArray444444444" + results.toString());
        // photos and results are dereferenced here, before any null check, so both must be
        // non-null.
        Log.e("备注上传", "photo" + photos.size());
        for (int i = 0; i < photos.size(); i++) {
            Log.i("备注上传", "图片--路径--" + photos.get(i).getPath());
        }
        // All results travel as one JSON string; a list of two resultsList objects becomes a
        // two-element JSON array.
        String resultJson = new Gson().toJson(results);
        Log.e("备注上传", "jsonArray" + resultJson);
        Map<String, RequestBody> photoMap = new HashMap<>();
        if (photos != null && !photos.isEmpty()) {
            for (int i = 0; i < photos.size(); i++) {
                File file = photos.get(i);
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Retrofit's @PartMap writes Content-Disposition as form-data; name="<key>", so
                // the key imgList"; filename="a.jpg yields name="imgList"; filename="a.jpg". Every
                // photo therefore goes under field imgList with its own filename. Keys depend only
                // on file names, so two photos named alike keep just the last one.
                photoMap.put("imgList\"; filename=\"" + file.getName(), fileBody);
            }
        }
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .Savetabledata(token, s1, photoMap, videoPart, resultJson)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.e("备注上传", "上传成功");
                        try {
                            String result = response.body().string();
                            Log.e("备注上传", "22222" + result);
                            String status = new JSONObject(result).getString("status");
                            // A "200" status sets pr_state 2 and load_state 1; any other status
                            // sets pr_state 0 and load_state 2. Retrofit runs this on the main
                            // thread on Android, so the Toasts are shown directly.
                            if ("200".equals(status)) {
                                Toast.makeText(SipUAApp.mContext, "上传成功", Toast.LENGTH_SHORT).show();
                                ContentValues values = new ContentValues();
                                values.put("pr_state", 2);
                                values.put("load_state", 1);
                                // The id is quoted inside the where text, e.g. id 42 gives pr_id=
                                // '42'.
                                SafetyDBHelper.getInstance(SipUAApp.mContext)
                                        .update("projects", "pr_id= '" + id + "'", values);
                                Log.e("备注上传", "检查完成" + result);
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("pr_state", 0);
                                values.put("load_state", 2);
                                Toast.makeText(SipUAApp.mContext, "上传失败", Toast.LENGTH_SHORT).show();
                                SafetyDBHelper.getInstance(SipUAApp.mContext)
                                        .update("projects", "pr_id= '" + id + "'", values);
                            }
                        } catch (Exception e) {
                            // A null body, unreadable JSON or a missing status shows the failure
                            // Toast but leaves the row unchanged.
                            e.printStackTrace();
                            Toast.makeText(SipUAApp.mContext, "上传失败", Toast.LENGTH_SHORT).show();
                        } finally {
                            // RESULTAC_FINISHS is broadcast after every answer, success or not; a
                            // transport failure instead broadcasts the differently named
                            // RESULTAC_FINISH and leaves the row unchanged.
                            SipUAApp.mContext.sendBroadcast(new Intent(ResultActivity.RESULTAC_FINISHS));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        SipUAApp.mContext.sendBroadcast(new Intent(ResultActivity.RESULTAC_FINISH));
                        Log.e("安全检查", "检查完成失败");
                    }
                });
    }

    /**
     * 批量上传检查结果、图片和视频，成功后更新本地状态
     */
    public static void SaveALLtabledata(String token, List<File> photos, List<File> videos, ArrayList<schedules> reslts) {
        // Batch form of Savetabledata: all photos, all videos and every schedule's results go in
        // one request. On a "200" status every project of every schedule gets pr_state 2 and
        // load_state 1. photos, videos and reslts must be non-null, since this log dereferences
        // them before any check.
        Log.e("安全检查", "photo" + photos.size() + "---path" + videos.size() + "-----projectsList" + reslts.size());
        for (int i = 0; i < videos.size(); i++) {
            Log.e("安全检查", "视频路径--" + String.valueOf(videos.get(i)));
        }
        for (int i = 0; i < photos.size(); i++) {
            Log.e("安全检查", "图片路径--" + String.valueOf(photos.get(i)));
        }
        // The videos are gathered in a throwaway MultipartBody only to produce Part objects, each
        // named redioList with its file name and the video/mp4 type.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        List<MultipartBody.Part> videoParts = null;
        if (videos != null && !videos.isEmpty()) {
            for (File file : videos) {
                RequestBody videoBody = RequestBody.create(MediaType.parse("video/mp4"), file);
                builder.addFormDataPart("redioList", file.getName(), videoBody);
            }
            // build() throws IllegalStateException when no part was added, which the non-empty
            // check prevents; with no videos videoParts stays null.
            videoParts = builder.build().parts();
        }
        String resultJson = new Gson().toJson(reslts);
        Map<String, RequestBody> photoMap = new HashMap<>();
        if (photos != null && !photos.isEmpty()) {
            for (int i = 0; i < photos.size(); i++) {
                File file = photos.get(i);
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Same quoting trick as in Savetabledata: each photo goes under field imgList with
                // its own filename, and same-named files collapse to one map entry.
                photoMap.put("imgList\"; filename=\"" + file.getName(), fileBody);
            }
        }
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .SaveALLtabledata(token, photoMap, videoParts, resultJson)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.e("安全检查", "上传成功");
                        try {
                            String result = response.body().string();
                            Log.e("安全检查", "22222" + result);
                            String status = new JSONObject(result).getString("status");
                            // Updates run per project: two schedules with three and two projects
                            // issue five row updates, each keyed by that projectsList's
                            // getPr_id().
                            if ("200".equals(status)) {
                                for (int i = 0; i < reslts.size(); i++) {
                                    for (int j = 0; j < reslts.get(i).getProjects().size(); j++) {
                                        // Elements of getProjects() are cast to projectsList;
                                        // another element type throws ClassCastException here,
                                        // after earlier rows were already updated.
                                        projectsList project = (projectsList) reslts.get(i).getProjects().get(j);
                                        ContentValues values = new ContentValues();
                                        values.put("pr_state", 2);
                                        values.put("load_state", 1);
                                        SafetyDBHelper.getInstance(SipUAApp.mContext)
                                                .update("projects", "pr_id= '" + project.getPr_id() + "'", values);
                                    }
                                }
                                Log.e("安全检查", "上传完成更新状态");
                                Toast.makeText(SipUAApp.mContext, "上传成功", Toast.LENGTH_SHORT).show();
                                // The success path ends with the UPDATE_DATA_BUMEN broadcast; the
                                // dialog dismissal appears only in the failure paths below.
                                SipUAApp.mContext.sendBroadcast(new Intent(SafetyInspectActivity.UPDATE_DATA_BUMEN));
                            } else {
                                Toast.makeText(SipUAApp.mContext, "上传失败", Toast.LENGTH_SHORT).show();
                                com.ralrebex.utils.Tools.prDaiLogdismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            com.ralrebex.utils.Tools.prDaiLogdismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("安全检查", "t" + t.toString());
                        com.ralrebex.utils.Tools.prDaiLogdismiss();
                    }
                });
    }

    /**
     * 下载检查项图片，保存路径写入第 index 个图片字段
     */
    public static void DownloadPhoto(String token, String path, int id, int index, int size) {
        // Downloads one picture of row id into MessageTools.getAnnimgPath() and writes its local
        // path into column re_img<index>. Each completed download bumps the shared updatefalg, and
        // the one that makes it equal size calls SafetyDataBaseService.getImg(id). A transport
        // failure does nothing.
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .DownloadPhoto(token, path)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Null for a non-2xx status; the byteStream() call below then throws and
                        // only a log entry remains.
                        ResponseBody body = response.body();
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        BufferedInputStream bufferedInputStream = null;
                        try {
                            File dir = new File(MessageTools.getAnnimgPath());
                            // Creates the picture folder and any missing parents on first use.
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // Keeps the slash: "files/2/a.jpg" gives "/a.jpg", and new File(dir,
                            // "/a.jpg") still resolves inside dir. A path without "/" makes
                            // lastIndexOf return -1, substring throws and nothing is saved. An
                            // existing file of the same name is overwritten.
                            String fileName = path.substring(path.lastIndexOf("/"), path.length());
                            File file = new File(MessageTools.getAnnimgPath(), fileName);
                            inputStream = body.byteStream();
                            outputStream = new FileOutputStream(file);
                            bufferedInputStream = new BufferedInputStream(inputStream);
                            // Copies in 1 KB chunks until read returns -1 at the end of the
                            // stream.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = bufferedInputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                            // Counted only after the whole file is written, so failed downloads
                            // never count. The counter is static and shared by all DownloadPhoto
                            // calls: with size 3 and a counter starting at 0, only the third
                            // finished download reaches getImg.
                            updatefalg++;
                            Log.e("备注上传", "img下载完毕" + index + "--" + size);
                            ContentValues values = new ContentValues();
                            // index 1 to 4 selects re_img1 to re_img4; any other index leaves the
                            // values empty for the update below.
                            if (index == 1) {
                                values.put("re_img1", file.getPath());
                            } else if (index == 2) {
                                values.put("re_img2", file.getPath());
                            } else if (index == 3) {
                                values.put("re_img3", file.getPath());
                            } else if (index == 4) {
                                values.put("re_img4", file.getPath());
                            }
                            SafetyDBHelper.getInstance(SipUAApp.mContext)
                                    .update("projects", "pr_id= '" + id + "'", values);
                            Log.e("备注上传", "img下载地址---" + file.getPath());
                            // Equality rather than >=, so the check fires once, on the download
                            // that brings the counter exactly to size.
                            if (updatefalg == size) {
                                SafetyDataBaseService.getInstance().getImg(id);
                            }
                        } catch (Exception e) {
                            Log.e("备注上传", "img" + e.toString());
                            e.printStackTrace();
                        } finally {
                            // The output is flushed and closed first, then the buffered and raw
                            // inputs; each close has its own try, so one failing close does not
                            // skip the others.
                            if (outputStream != null) {
                                try {
                                    outputStream.flush();
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (bufferedInputStream != null) {
                                try {
                                    bufferedInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 下载检查项视频并写入本地记录
     */
    public static void DownloadVideo(String token, String path, int id) {
        // Downloads one video of row id into MessageTools.getAnnPath(), stores its local path in
        // column re_video and dismisses the progress dialog. A transport failure does nothing.
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .DownloadVideo(token, path)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        BufferedInputStream bufferedInputStream = null;
                        try {
                            File dir = new File(MessageTools.getAnnPath());
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // Same naming rule as DownloadPhoto: "v/a.mp4" gives "/a.mp4" inside
                            // getAnnPath(), and a path without "/" throws before any file is
                            // created.
                            String fileName = path.substring(path.lastIndexOf("/"), path.length());
                            File file = new File(MessageTools.getAnnPath(), fileName);
                            inputStream = body.byteStream();
                            outputStream = new FileOutputStream(file);
                            bufferedInputStream = new BufferedInputStream(inputStream);
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = bufferedInputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                            ContentValues values = new ContentValues();
                            values.put("re_video", file.getPath());
                            SafetyDBHelper.getInstance(SipUAApp.mContext)
                                    .update("projects", "pr_id= '" + id + "'", values);
                            // Reached only after both the copy and the row update succeeded.
                            com.ralrebex.utils.Tools.prDaiLogdismiss();
                            Log.e("安全检查", "下载完毕");
                        } catch (Exception e) {
                            Log.e("安全检查", "video" + e.toString());
                            e.printStackTrace();
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.flush();
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (bufferedInputStream != null) {
                                try {
                                    bufferedInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // getvideo(id) runs from finally after every answer, even when the
                            // download or the row update failed; onFailure calls nothing.
                            SafetyDataBaseService.getInstance().getvideo(id);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * Receives photo-record lists from both Getphotolist overloads, which pass a list on every
     * answer, empty on a bad one, and call nothing on a transport failure.
     */
    public interface Shootrecordlisten {
        void onResponse(List<UPModel> beanlist);
    }


    /**
     * Plain bean with a getter and setter per field; its names match the keys
     * getCorrelationTemplate reads one by one.
     */
    public static class Template {

        private int teId;
        private String teName;
        private int teType;
        private String teCreatorName;
        private String teCreatorNumber;
        private String teDepartmentName;
        private int teQuantity;
        private String teZhou;
        private String teYue;
        private String teStartdate;
        private String teEnddate;
        private String teCheckin;
        private int teFrequency;
        private int teSchedule;
        private String teErrorRange;
        private String teTime;
        private int teDelete;
        private String taLongitude;
        private String taLatitude;

        public int getTeId() {
            return teId;
        }

        public void setTeId(int teId) {
            this.teId = teId;
        }

        public String getTeName() {
            return teName;
        }

        public void setTeName(String teName) {
            this.teName = teName;
        }

        public int getTeType() {
            return teType;
        }

        public void setTeType(int teType) {
            this.teType = teType;
        }

        public String getTeCreatorName() {
            return teCreatorName;
        }

        public void setTeCreatorName(String teCreatorName) {
            this.teCreatorName = teCreatorName;
        }

        public String getTeCreatorNumber() {
            return teCreatorNumber;
        }

        public void setTeCreatorNumber(String teCreatorNumber) {
            this.teCreatorNumber = teCreatorNumber;
        }

        public String getTeDepartmentName() {
            return teDepartmentName;
        }

        public void setTeDepartmentName(String teDepartmentName) {
            this.teDepartmentName = teDepartmentName;
        }

        public int getTeQuantity() {
            return teQuantity;
        }

        public void setTeQuantity(int teQuantity) {
            this.teQuantity = teQuantity;
        }

        public String getTeZhou() {
            return teZhou;
        }

        public void setTeZhou(String teZhou) {
            this.teZhou = teZhou;
        }

        public String getTeYue() {
            return teYue;
        }

        public void setTeYue(String teYue) {
            this.teYue = teYue;
        }

        public String getTeStartdate() {
            return teStartdate;
        }

        public void setTeStartdate(String teStartdate) {
            this.teStartdate = teStartdate;
        }

        public String getTeEnddate() {
            return teEnddate;
        }

        public void setTeEnddate(String teEnddate) {
            this.teEnddate = teEnddate;
        }

        public String getTeCheckin() {
            return teCheckin;
        }

        public void setTeCheckin(String teCheckin) {
            this.teCheckin = teCheckin;
        }

        public int getTeFrequency() {
            return teFrequency;
        }

        public void setTeFrequency(int teFrequency) {
            this.teFrequency = teFrequency;
        }

        public int getTeSchedule() {
            return teSchedule;
        }

        public void setTeSchedule(int teSchedule) {
            this.teSchedule = teSchedule;
        }

        public String getTeErrorRange() {
            return teErrorRange;
        }

        public void setTeErrorRange(String teErrorRange) {
            this.teErrorRange = teErrorRange;
        }

        public String getTeTime() {
            return teTime;
        }

        public void setTeTime(String teTime) {
            this.teTime = teTime;
        }

        public int getTeDelete() {
            return teDelete;
        }

        public void setTeDelete(int teDelete) {
            this.teDelete = teDelete;
        }

        public String getTaLongitude() {
            return taLongitude;
        }

        public void setTaLongitude(String taLongitude) {
            this.taLongitude = taLongitude;
        }

        public String getTaLatitude() {
            return taLatitude;
        }

        public void setTaLatitude(String taLatitude) {
            this.taLatitude = taLatitude;
        }
    }

    /**
     * Client used by the calls that pass client(okHttpClient) and by retrofit(): 500-second
     * connect and read timeouts, getSSLSocketFactory's factory with a matching CustomTrustManager,
     * and the default-delegating hostname verifier. Static fields initialise in textual order, and
     * methods reach this field only after class initialisation, so its position after the methods
     * does not matter.
     */
    static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(500, TimeUnit.SECONDS)
            .readTimeout(500, TimeUnit.SECONDS)
            .sslSocketFactory(getSSLSocketFactory(), new CustomTrustManager())
            .hostnameVerifier(getHostnameVerifier())

            .build();

    /**
     * Result of getTimestamp: onResponse receives the "data" value as text.
     */
    public interface GetTimeinterf {
        void onResponse(String lationTemplate);
        void error();
    }

    /**
     * 获取服务器时间戳
     * */
    public static void getTimestamp(GetTimeinterf interfc) {
        // Reads the server's time from the attendance server. "200" hands the "data" value as text
        // to onResponse, so {"code":200,"data":1700000000} gives "1700000000". Any other code, an
        // unreadable body or a transport failure calls error(), and without a configured URL only
        // a Toast is posted.
        String serverUrl = AutoLoginService.getDefault().getAttendanceserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {

            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .getTimestamp()
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try  {
                                String result = response.body().string();
                                Log.e("20240708", "获取检查单位的全部数据" + result);
                                JSONObject jsonobj = new JSONObject(result);
                                String status = jsonobj.getString("code");

                                if ("200".equals(status)) {
                                    // "data" is taken as text whatever its JSON type, so a number
                                    // and a string arrive the same way.
                                    String lc = jsonobj.getString("data");
                                    if (interfc != null) {
                                        interfc.onResponse(lc);
                                    }
                                }else {
                                    if (interfc != null) {
                                        interfc.error();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("20240708", "异常"+e.toString());
                                if (interfc != null) {
                                    interfc.error();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("20240708", "失败"+t.toString());
                            if (interfc != null) {
                                interfc.error();
                            }
                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "考勤服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Callback gets four values of the template as read from the answer: teId, teErrorRange,
     * taLongitude and taLatitude.
     */
    public interface lationTemplateinterf {

        void Callback(int teId, String teErrorRange, String taLongitude, String taLatitude);
        void error();
    }

    /**
     * 获取指定部门考勤模板
     * */
    public static void getCorrelationTemplate(
            String userId, String companyId, String taDepartmentName, lationTemplateinterf interfc) {

        // Fetches the attendance template for userId, companyId and taDepartmentName, and forwards
        // teId, teErrorRange, taLongitude and taLatitude. Without a configured URL only a Toast is
        // posted and interfc is not called.
        String serverUrl = AutoLoginService.getDefault().getAttendanceserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {

            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .getCorrelationTemplate(userId, companyId, taDepartmentName)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                String result = response.body().string();
                                Log.e("20240708", "获取检查单位的全部数据" + result);
                                JSONObject jsonobj = new JSONObject(result);
                                String status = jsonobj.getString("code");

                                if ("200".equals(status)) {
                                    String data = jsonobj.getString("data");
                                    JSONObject json = new JSONObject(data);
                                    // Every key is read with a strict getter, so a missing key or
                                    // a non-numeric int value throws and the whole answer becomes
                                    // error(), even for keys not passed on. getInt accepts numeric
                                    // text, so "teId":"12" reads as 12.
                                    int teId = json.getInt("teId");
                                    String teName = json.getString("teName");
                                    int teType = json.getInt("teType");
                                    String teCreatorName = json.getString("teCreatorName");
                                    String teCreatorNumber = json.getString("teCreatorNumber");
                                    String teDepartmentName = json.getString("teDepartmentName");
                                    int teQuantity = json.getInt("teQuantity");
                                    String teZhou = json.getString("teZhou");
                                    String teYue = json.getString("teYue");
                                    String teStartdate = json.getString("teStartdate");
                                    String teEnddate = json.getString("teEnddate");
                                    String teCheckin = json.getString("teCheckin");
                                    int teFrequency = json.getInt("teFrequency");
                                    String teErrorRange = json.getString("teErrorRange");
                                    String teTime = json.getString("teTime");
                                    int teDelete = json.getInt("teDelete");
                                    String taLongitude = json.getString("taLongitude");
                                    String taLatitude = json.getString("taLatitude");
                                    if (interfc != null) {
                                        // Only four of the values read above reach the listener;
                                        // the rest serve just to validate the answer's shape.
                                        interfc.Callback(teId, teErrorRange, taLongitude, taLatitude);
                                    }
                                }else {
                                    if (interfc != null) {
                                        interfc.error();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("20240708", "异常"+e.toString());
                                if (interfc != null) {
                                    interfc.error();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("20240708", "失败"+t.toString());
                            if (interfc != null) {
                                interfc.error();
                            }
                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "考勤服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    public interface Fileuploadmonitoring {
        void onResponse();
        void error();
    }

    /**
     * 巡检软件对相关模板添加记录
     * */
    public static void addRecord(String username,
                                 String companyId,
                                 String teId,
                                 String pointId,
                                 String userName,
                                 String userNumber,
                                 String departmentName,
                                 String time,
                                 String address,
                                 String latitude,
                                 String longitude,
                                 String remark,
                                 Fileuploadmonitoring fileuploadmonitoring) {

        // All values are sent as strings. A transport failure calls error on
        // fileuploadmonitoring.
        String serverUrl = AutoLoginService.getDefault().getAttendanceserverMode();

        // Sends one attendance record with all twelve values unchanged. A "200" code calls
        // onResponse; any other code or an unreadable body calls error. A missing server URL only
        // posts a Toast.
        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {

            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .addRecord(username,
                            companyId,
                            teId,
                            pointId,
                            userName,
                            userNumber,
                            departmentName,
                            time,
                            address,
                            latitude,
                            longitude,
                            remark)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.e("20240708", "上传成功");
                            try {
                                String result = response.body().string();
                                Log.e("20240708", "------------------------" + result);
                                JSONObject json = new JSONObject(result);
                                String status = json.getString("code");
                                if ("200".equals(status)) {
                                    if (fileuploadmonitoring != null) {
                                        fileuploadmonitoring.onResponse();
                                    }
                                } else {
                                    if (fileuploadmonitoring != null) {
                                        fileuploadmonitoring.error();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("20240412", "e" + e.toString());
                                if (fileuploadmonitoring != null) {
                                    fileuploadmonitoring.error();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (fileuploadmonitoring != null) {
                                fileuploadmonitoring.error();
                            }
                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "考勤服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    /**
     * Gets the attendance records from QueryRecord as a list on every answer, possibly empty, and
     * nothing on a transport failure.
     */
    public interface KQrecordlisten {
        void onResponse(List<httpInterface.datalist> beanlist);
    }

    /**
     * 巡检软件按条件查询所有考勤记录
     * */
    public static void QueryRecord(String username,
                                   String companyId,
                                   String startDate,
                                   String endDate,
                                   String teId,
                                   KQrecordlisten shootrecordlisten) {

        // Queries attendance records for username, companyId, the date range and teId. The
        // answer's "data" is an object whose "datalist" array becomes datalist rows. The listener
        // receives the list after every answer, empty on a non-200 code; a transport failure calls
        // nothing.
        String serverUrl = AutoLoginService.getDefault().getAttendanceserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {

            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .QueryRecord(username,
                            companyId,
                            startDate,
                            endDate,
                            teId)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.e("20240708", "选择日期查询成功");
                            // Created before the try so the catch can pass on whatever parsed
                            // before the exception, e.g. two of five rows if the third fails.
                            List<datalist> beanlist = new ArrayList<>();
                            try {
                                String result = response.body().string();
                                Log.e("20240708", "request--------------" + result);
                                JSONObject json = new JSONObject(result);
                                String status = json.getString("code");
                                if ("200".equals(status)) {
                                    String data = json.getString("data");
                                    JsonArray jsonArray = new JsonParser().parse(data)
                                            .getAsJsonObject().getAsJsonArray("datalist");
                                    Log.e("20240708", "jsonArray" + jsonArray.size());
                                    Gson gs = new Gson();
                                    for (JsonElement userBean : jsonArray) {
                                        datalist bean = gs.fromJson(userBean, new TypeToken<datalist>() {
                                        }.getType());
                                        beanlist.add(bean);
                                    }
                                }
                                if (shootrecordlisten != null) {
                                    shootrecordlisten.onResponse(beanlist);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (shootrecordlisten != null) {
                                    shootrecordlisten.onResponse(beanlist);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {


                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "考勤服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * One attendance record row as returned under "datalist", declared as an inner class and
     * filled by Gson in QueryRecord.
     */
    public class datalist {

        private int rid;
        private String rname;
        private String rnumber;
        private String rtime;
        private String rdepartmentName;
        private int rresult;
        private String rreason;
        private String rlongitude;
        private String rlatitude;
        private String raddress;
        private String rremarks;
        private int teId;
        private String teName;
        private String teCreatorNumber;
        private String teCreatorName;
        private int rdelete;

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public String getRname() {
            return rname;
        }

        public void setRname(String rname) {
            this.rname = rname;
        }

        public String getRnumber() {
            return rnumber;
        }

        public void setRnumber(String rnumber) {
            this.rnumber = rnumber;
        }

        public String getRtime() {
            return rtime;
        }

        public void setRtime(String rtime) {
            this.rtime = rtime;
        }

        public String getRdepartmentName() {
            return rdepartmentName;
        }

        public void setRdepartmentName(String rdepartmentName) {
            this.rdepartmentName = rdepartmentName;
        }

        public int getRresult() {
            return rresult;
        }

        public void setRresult(int rresult) {
            this.rresult = rresult;
        }

        public String getRreason() {
            return rreason;
        }

        public void setRreason(String rreason) {
            this.rreason = rreason;
        }

        public String getRlongitude() {
            return rlongitude;
        }

        public void setRlongitude(String rlongitude) {
            this.rlongitude = rlongitude;
        }

        public String getRlatitude() {
            return rlatitude;
        }

        public void setRlatitude(String rlatitude) {
            this.rlatitude = rlatitude;
        }

        public String getRaddress() {
            return raddress;
        }

        public void setRaddress(String raddress) {
            this.raddress = raddress;
        }

        public String getRremarks() {
            return rremarks;
        }

        public void setRremarks(String rremarks) {
            this.rremarks = rremarks;
        }

        public int getTeId() {
            return teId;
        }

        public void setTeId(int teId) {
            this.teId = teId;
        }

        public String getTeName() {
            return teName;
        }

        public void setTeName(String teName) {
            this.teName = teName;
        }

        public String getTeCreatorNumber() {
            return teCreatorNumber;
        }

        public void setTeCreatorNumber(String teCreatorNumber) {
            this.teCreatorNumber = teCreatorNumber;
        }

        public String getTeCreatorName() {
            return teCreatorName;
        }

        public void setTeCreatorName(String teCreatorName) {
            this.teCreatorName = teCreatorName;
        }

        public int getRdelete() {
            return rdelete;
        }

        public void setRdelete(int rdelete) {
            this.rdelete = rdelete;
        }
}


    /**
     * 获取拍照记录详情
     * */
    public interface Shootrecorddetailslisten {
        /**
         * Gets the parsed details, or null for a non-200 code or a parse error; not called on a
         * transport failure.
         */
        void onResponse(listData beanlist);
    }

    public static void Getphotodetails(String token,
                                       String htx_e_id,
                                       String report_id,
                                       Shootrecorddetailslisten shootrecorddetailslisten) {
        Log.e("20240412", "htx_e_id" + htx_e_id);
        Log.e("20240412", "report_id" + report_id);
        // Fetches one photo report's details by report_id from the web server; a "200" answer has
        // its "data" object converted into listData.
        String serverUrl = AutoLoginService.getDefault().getWebserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {

            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .Getphotodetails(token, htx_e_id, report_id)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.e("20240412", "Getphotodetails");
                            try {
                                String result = response.body().string();
                                Log.e("20240412", "22222" + result);
                                JSONObject json = new JSONObject(result);
                                String status = json.getString("code");
                                if ("200".equals(status)) {
                                    String data = json.getString("data");
                                    Gson gs = new Gson();
                                    listData data1 = gs.fromJson(data, new TypeToken<listData>() {
                                    }.getType());

                                    // A "data" of JSON null makes data1 null, so this throws and
                                    // the listener receives null through the catch.
                                    Log.e("20240412", "data1" + data1.getSubject());
                                    if (shootrecorddetailslisten != null) {
                                        shootrecorddetailslisten.onResponse(data1);
                                    }
                                } else {
                                    if (shootrecorddetailslisten != null) {
                                        shootrecorddetailslisten.onResponse(null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("20240412", "e" + e.toString());
                                if (shootrecorddetailslisten != null) {
                                    shootrecorddetailslisten.onResponse(null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {


                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "随手拍服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }



    /**
     * Photo report details as Gson reads them from "data"; file_list holds one entry per attached
     * file with its path and type.
     */
    public static class listData {

        private String report_id;
        private String subject;
        private String report_htx_id;
        private String report_htx_name;
        private String group_name;
        private String time;
        private String remark;
        private ArrayList<file_list> file_list;

        public String getReport_id() {
            return report_id;
        }

        public void setReport_id(String report_id) {
            this.report_id = report_id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getReport_htx_id() {
            return report_htx_id;
        }

        public void setReport_htx_id(String report_htx_id) {
            this.report_htx_id = report_htx_id;
        }

        public String getReport_htx_name() {
            return report_htx_name;
        }

        public void setReport_htx_name(String report_htx_name) {
            this.report_htx_name = report_htx_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public ArrayList<file_list> getFile_list() {
            return file_list;
        }

        public void setFile_list(ArrayList<file_list> file_list) {
            this.file_list = file_list;
        }

        public static class file_list {

            private String file_path;
            private String file_type;

            public String getFile_path() {
                return file_path;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            public String getFile_type() {
                return file_type;
            }

            public void setFile_type(String file_type) {
                this.file_type = file_type;
            }
        }
    }



    /**
     * 获取拍照记录列表
     * */
    public static void Getphotolist(String user_id,
                                    String task_id,
                                    String point_id,
                                    Shootrecordlisten shootrecordlisten) {

        // Lists photo records for user_id, task_id and point_id from the web server. The answer
        // nests a "data" array inside the "data" object, e.g. {"code":200,"data":{"data":[…]}},
        // and each element becomes a UPModel.
        String serverUrl = AutoLoginService.getDefault().getWebserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {

            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .Getphotolist(user_id,
                            task_id,
                            point_id)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.e("20240412", "Getphotolist成功");
                            // Declared before the try so the catch can still deliver the rows
                            // parsed so far; a non-200 code delivers an empty list.
                            List<UPModel> beanlist = new ArrayList<>();
                            try {
                                String result = response.body().string();
                                Log.e("20240412", "22222" + result);
                                JSONObject json = new JSONObject(result);
                                String status = json.getString("code");
                                if ("200".equals(status)) {
                                    String data = json.getString("data");
                                    JsonArray jsonArray = new JsonParser().parse(data)
                                            .getAsJsonObject().getAsJsonArray("data");
                                    Log.e("20240412", "jsonArray" + jsonArray.size());
                                    Gson gs = new Gson();
                                    for (JsonElement userBean : jsonArray) {
                                        UPModel bean = gs.fromJson(userBean, new TypeToken<UPModel>() {
                                        }.getType());
                                        beanlist.add(bean);
                                    }
                                    Log.e("20240412", "BeanList" + beanlist.size());
                                }
                                if (shootrecordlisten != null) {
                                    shootrecordlisten.onResponse(beanlist);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (shootrecordlisten != null) {
                                    shootrecordlisten.onResponse(beanlist);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {


                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "随手拍服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 获取拍照记录列表（按时间）
     * */
    public static void Getphotolist(String user_id,
                                    String company_id,
                                    String te_id,
                                    String start_time,
                                    String end_time,
                                    Shootrecordlisten shootrecordlisten) {

        // Time-range overload with the same answer shape and delivery as the other Getphotolist,
        // but it sends user_id, company_id, te_id and the range to the Getphotolist1 endpoint.
        Log.e("20240412", "start_time" + start_time);
        Log.e("20240412", "end_time" + end_time);

        String serverUrl = AutoLoginService.getDefault().getWebserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {
            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .Getphotolist1(user_id,
                            company_id,
                            te_id,
                            start_time,
                            end_time)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.e("20240412", "选择日期查询成功");
                            List<UPModel> beanlist = new ArrayList<>();
                            try {
                                String result = response.body().string();
                                Log.e("20240412", "request--------------" + result);
                                JSONObject json = new JSONObject(result);
                                String status = json.getString("code");
                                if ("200".equals(status)) {
                                    String data = json.getString("data");
                                    JsonArray jsonArray = new JsonParser().parse(data)
                                            .getAsJsonObject().getAsJsonArray("data");
                                    Log.e("20240412", "jsonArray" + jsonArray.size());
                                    Gson gs = new Gson();
                                    for (JsonElement userBean : jsonArray) {
                                        UPModel bean = gs.fromJson(userBean, new TypeToken<UPModel>() {
                                        }.getType());
                                        beanlist.add(bean);
                                    }
                                    Log.e("20240412", "BeanList" + beanlist.size());
                                }
                                if (shootrecordlisten != null) {
                                    shootrecordlisten.onResponse(beanlist);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (shootrecordlisten != null) {
                                    shootrecordlisten.onResponse(beanlist);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {


                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "随手拍服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }



    /**
     * One attachment reference, serialised into a JSON array string such as
     * [{"fid":"9","ftype":"1"}] by Takeupload and upload.
     */
    public static class fileList {
        private String fid;
        private String ftype;


        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getFtype() {
            return ftype;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }
    }



    /**
     * 巡检软件接收上传拍照记录内容
     */
    public static void Takeupload(String user_id,
                                  String task_id,
                                  String point_id,
                                  String remark,
                                  ArrayList<fileList> lits,
                                  String Address,
                                  String time,
                                  Fileuploadmonitoring fileuploadmonitoring) {


        // Submits a photo report whose attachments lits are sent as one JSON string. "200" calls
        // onResponse; any other code or an unreadable body calls error. A transport failure calls
        // nothing, and a missing server URL only posts a Toast.
        String serverUrl = AutoLoginService.getDefault().getWebserverMode();

        if (serverUrl != null && !TextUtils.isEmpty(serverUrl)) {


            Log.e("20240412", "Takeupload");
            Gson gson = new Gson();
            // Gson writes the list as a JSON array; a null lits becomes the text "null".
            String files = gson.toJson(lits);
            Log.e("20240412", "lits-------------------" + files);


            new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(httpServers.class)
                    .Takeupload(user_id,
                            task_id,
                            point_id,
                            remark,
                            files,
                            Address,
                            time)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.e("20240412", "上传成功");
                            try {
                                String result = response.body().string();
                                Log.e("20240412", "------------------------" + result);
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("code");
                                if ("200".equals(status)) {
                                    if (fileuploadmonitoring != null) {
                                        fileuploadmonitoring.onResponse();
                                    }
                                } else {
                                    if (fileuploadmonitoring != null) {
                                        fileuploadmonitoring.error();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("20240412", "e" + e.toString());
                                if (fileuploadmonitoring != null) {
                                    fileuploadmonitoring.error();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {


                        }
                    });

        } else {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "随手拍服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 上传单个文件
     * */
    public static void Fileupload(String user_id, String htx_id, File file) {

        // Uploads one file as multipart field "file" to httpServers.url with user_id and htx_id;
        // nothing is reported back to the caller.
        MediaType contentType = MediaType.parse("multipart/form-data");
        RequestBody requestBody = RequestBody.create(contentType, file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        new Retrofit.Builder()
                .baseUrl(httpServers.url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(httpServers.class)
                .Fileupload(user_id, htx_id, part)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.e("20240412", "上传成功");
                        try {
                            String result = response.body().string();
                            Log.e("20240412", "22222" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            // The status is read only as far as the JSON parses; its value is not
                            // acted on.
                            jsonObject.getString("status");

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {


                    }
                });


    }




    /**
     * 上传NFC巡检记录：同 upDaterecorde，另带记录类型（"1" NFC）和备注
     */
    public static void upDaterecorde(String token,
                                     String tid,
                                     String repersonnelName,
                                     String relineName,
                                     String retype,
                                     String restarttime,
                                     String reendtime,
                                     String reconsumption,
                                     String remileage,
                                     String retrajectory,
                                     String reremarks,
                                     UpdateListinterf listinterf) {
        // NFC form of upDaterecorde, built with retrofit() and okHttpClient. listinterf is called
        // without a null check, so it must be non-null. A missing server URL shows a Toast and
        // calls neither method.
        String serverUrl = AutoLoginService.getDefault().getSecurelnspectionserverMode();
        if (TextUtils.isEmpty(serverUrl)) {
            toast("巡检服务器配置错误,请联系管理员");
            return;
        }
        retrofit(serverUrl)
                .upDaterecorde(token, DataBaseService.getInstance().getCompanyId(), tid, repersonnelName, relineName, retype,
                        restarttime, reendtime, reconsumption, remileage, retrajectory, reremarks)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // The early return leaves error() as the single fall-through for every
                            // other outcome: a different code, a null body or unreadable JSON.
                            if ("200".equals(new JSONObject(response.body().string()).getString("code"))) {
                                listinterf.onResponse();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listinterf.error();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listinterf.error();
                    }
                });
    }

    /**
     * The NFC points of a patrol task; Callback gets them (possibly none), error any failure.
     */
    public interface Nfcmonitoring {
        void Callback(List<Nfcdata> list);
        void error();
    }

    /**
     * 按 id 获取巡检任务的NFC点位
     */
    public static void queryNfcids(String token, List<Integer> nids, Nfcmonitoring nfcmonitoring) {
        // Fetches the NFC points with the given ids, sent as one JSON array string: 4 and 9 become
        // "[4,9]". nfcmonitoring must be non-null.
        String serverUrl = AutoLoginService.getDefault().getSecurelnspectionserverMode();
        if (TextUtils.isEmpty(serverUrl)) {
            toast("巡检服务器配置错误,请联系管理员");
            return;
        }
        retrofit(serverUrl)
                .queryNfcids(token, DataBaseService.getInstance().getCompanyId(), new JSONArray(nids).toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        List<Nfcdata> list;
                        try {
                            // dataList demands code "200" and an array "data"; any other answer
                            // throws here and is reported through error().
                            list = dataList(response, Nfcdata.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            nfcmonitoring.error();
                            return;
                        }
                        // Kept outside the try so an exception thrown by the listener itself does
                        // not also trigger error().
                        nfcmonitoring.Callback(list);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        nfcmonitoring.error();
                    }
                });
    }

    /** One text of the assistant's knowledge base. */
    public static class txtdata {
        /**
         * The only field Gson fills for each knowledge-text element; it has no setter because
         * dataList writes it by reflection.
         */
        private String dtext;

        public String getDtext() {
            return dtext;
        }
    }

    public interface Txtmonitoring {
        void Callback(List<txtdata> list);
        void error();
    }

    /**
     * 获取知识条目的内容
     */
    public static void queryText(String token, String e_id, String id, Txtmonitoring txtmonitoring) {
        // Fetches knowledge texts for e_id and id from the AI server configured in
        // AutoLoginService; results and failures flow through dataList and txtmonitoring as in
        // queryNfcids.
        String serverUrl = AutoLoginService.getDefault().getAifserverMode();
        if (TextUtils.isEmpty(serverUrl)) {
            toast("AI服务器配置错误,请联系管理员");
            return;
        }
        retrofit(serverUrl)
                .queryText(token, e_id, id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        List<txtdata> list;
                        try {
                            list = dataList(response, txtdata.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            txtmonitoring.error();
                            return;
                        }
                        // Same placement as in queryNfcids: exceptions thrown by the listener are
                        // not turned into error().
                        txtmonitoring.Callback(list);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        txtmonitoring.error();
                    }
                });
    }

    /**
     * 上传巡检照片到文件服务器：success(本地路径, 首帧地址, 文件地址, 文件id, number)
     */
    public static void uploadFile(String token, String htx_e_id, String path, int number,
                                  AiListener.liveUpdataFileStarttwo listener) {
        // Uploads the file at path as multipart field "file" to the web server. A "200" code
        // passes path, first_frame, url, file_id and number to success. Other answers go to
        // error(path), transport failures to fault with the exception text, and a missing URL to
        // fault with a config message instead of a Toast.
        String serverUrl = AutoLoginService.getDefault().getWebserverMode();
        if (TextUtils.isEmpty(serverUrl)) {
            listener.fault("随手拍服务器配置错误,请联系管理员");
            return;
        }
        // The file is read only when OkHttp writes the body, so an unreadable file surfaces
        // through onFailure and fault.
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        retrofit(serverUrl)
                .Fileupload(token, htx_e_id, part)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            // "data" must be an object holding all three keys; a missing key
                            // throws and becomes error(path).
                            if ("200".equals(json.getString("code"))) {
                                JSONObject data = json.getJSONObject("data");
                                listener.success(path, data.getString("first_frame"), data.getString("url"),
                                        data.getString("file_id"), number);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.error(path);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.fault(t.toString());
                    }
                });
    }

    /**
     * 提交一个已上传的巡检照片为上报记录（主题 "AI巡检"）：success(本地路径, number)
     */
    public static void upload(String token, String htx_e_id, String user_number, String user_name, String first_frame,
                              String url, String file_id, String path, int number, AiListener.liveUpdataStarts listener) {
        // Registers an already uploaded file as a report. A one-entry attachment list with file_id
        // and type "1" is sent with the fixed subject "AI巡检" and an empty remark, and user_number
        // and user_name fill the last two positions. "200" calls success(path, number), other
        // answers error(path), transport failures fault.
        String serverUrl = AutoLoginService.getDefault().getWebserverMode();
        if (TextUtils.isEmpty(serverUrl)) {
            listener.fault("随手拍服务器配置错误,请联系管理员");
            return;
        }
        fileList item = new fileList();
        item.setFid(file_id);
        item.setFtype("1");
        ArrayList<fileList> files = new ArrayList<>();
        files.add(item);
        retrofit(serverUrl)
                .Takeupload(token, htx_e_id, "AI巡检", "", new Gson().toJson(files), user_number, user_name)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if ("200".equals(new JSONObject(response.body().string()).getString("code"))) {
                                listener.success(path, number);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.error(path);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.fault(t.toString());
                    }
                });
    }

    /**
     * One reported event: name, description, level (0 normal, 1 important, 2 urgent), state (0 to
     * handle, 1 handling, 2 handled, 3 closed), who reported, received, handled and closed it and
     * when (Unix seconds as text), and its files and the handling's files (JSON arrays of paths).
     */
    public static class Eventdata implements Serializable {
        /**
         * No setters: Gson fills these private fields by reflection in dataList, and Serializable
         * lets an instance be written with Java serialization, for example into Intent extras.
         */
        private String epEventname;
        private String epDescribe;
        private int epLevel;
        private int epState;
        private int epType;
        private String epEventtime;
        private String epRepersonname;
        private String epReceivename;
        private String epDistributetime;
        private String epHandlename;
        private String epHandletime;
        private String epHandlenotes;
        private String epHandlefilepaths;
        private String epEndname;
        private String epEndtime;
        private String epEndreason;
        private String epFilepaths;

        public String getEpEventname() {
            return epEventname;
        }

        public String getEpDescribe() {
            return epDescribe;
        }

        public int getEpLevel() {
            return epLevel;
        }

        public int getEpState() {
            return epState;
        }

        public int getEpType() {
            return epType;
        }

        public String getEpEventtime() {
            return epEventtime;
        }

        public String getEpRepersonname() {
            return epRepersonname;
        }

        public String getEpReceivename() {
            return epReceivename;
        }

        public String getEpDistributetime() {
            return epDistributetime;
        }

        public String getEpHandlename() {
            return epHandlename;
        }

        public String getEpHandletime() {
            return epHandletime;
        }

        public String getEpHandlenotes() {
            return epHandlenotes;
        }

        public String getEpHandlefilepaths() {
            return epHandlefilepaths;
        }

        public String getEpEndname() {
            return epEndname;
        }

        public String getEpEndtime() {
            return epEndtime;
        }

        public String getEpEndreason() {
            return epEndreason;
        }

        public String getEpFilepaths() {
            return epFilepaths;
        }
    }

    public interface Eventquerymonitoring {
        void onResponse(List<Eventdata> list);
        void error();
    }

    /**
     * 查询事件：type "0" 我上报的，"1" 交给我处理的；时间为秒
     */
    public static void Eventquery(String token, String type, String starttime, String endtime,
                                  Eventquerymonitoring eventquerymonitoring) {
        // Queries events of type within the start and end times on the web server. A non-200 code,
        // bad JSON or a transport failure calls error(); otherwise onResponse gets every event,
        // possibly none. eventquerymonitoring must be non-null.
        String serverUrl = AutoLoginService.getDefault().getWebserverMode();
        if (TextUtils.isEmpty(serverUrl)) {
            toast("随手拍服务器配置错误,请联系管理员");
            return;
        }
        retrofit(serverUrl)
                .Eventquery(token, type, starttime, endtime)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        List<Eventdata> list;
                        try {
                            list = dataList(response, Eventdata.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            eventquerymonitoring.error();
                            return;
                        }
                        eventquerymonitoring.onResponse(list);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        eventquerymonitoring.error();
                    }
                });
    }

    /**
     * Common proxy factory for the later calls: the shared okHttpClient and lenient mGson, Scalars
     * ahead of Gson, and no call adapter because these callers only use Call.enqueue.
     */
    private static httpServers retrofit(String serverUrl) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(serverUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .build()
                .create(httpServers.class);
    }

    /** The data array of a {"code":200,"data":[…]} answer; throws on any other answer. */
    private static <T> List<T> dataList(Response<ResponseBody> response, Class<T> type) throws Exception {
        // A null body for a non-2xx status throws NullPointerException here, which callers handle
        // like any other failure.
        JSONObject json = new JSONObject(response.body().string());
        if (!"200".equals(json.getString("code"))) {
            // Any other code aborts with its value in the message, e.g. "code 500".
            throw new IOException("code " + json.getString("code"));
        }
        List<T> list = new ArrayList<>();
        // "data" is reread as text and parsed into a JsonArray; a JSON null or an object there
        // makes getAsJsonArray throw IllegalStateException. Each element is mapped to type with a
        // plain Gson, so an empty array gives an empty list.
        for (JsonElement item : new JsonParser().parse(json.getString("data")).getAsJsonArray()) {
            list.add(new Gson().fromJson(item, type));
        }
        return list;
    }

    /** Shown on the main thread, as the calls may be made from any thread. */
    private static void toast(final String text) {
        // text is final so the anonymous Runnable can capture it; the Toast is built with
        // SipUAApp.mContext when the posted task runs.
        SipUAApp.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SipUAApp.mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
