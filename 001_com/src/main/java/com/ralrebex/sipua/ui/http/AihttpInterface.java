/*
 * Client-side wrappers for several HTTP back ends. GB28181 and live-stream control and video
 * upload go to the server from AutoLoginService's getAifserverMode; terminal reports go to
 * getSignalserverMode; GPS, photo, point and record calls go to a fixed host on port 8503; picture
 * and voice checks go to one of two validation hosts; AI chat sessions go to a server read from
 * preferences. Every request method builds a fresh Retrofit over the AihttpServers interface,
 * enqueues one asynchronous call and returns at once, so results arrive later through the
 * AiListener object passed in. A reply counts as success when its JSON "code" reads "200", and the
 * payload under "data" is usually parsed again from its own JSON text. Most calls share the static
 * okHttpClient, whose TLS checks go through CustomTrustManager and getHostnameVerifier to the
 * platform defaults, and the lenient mGson converter; Retrofit on Android runs these callbacks on
 * the main thread.
 */
package com.ralrebex.sipua.ui.http;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.addressbook.AbookOpenHelper;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.ai.presenter.ChatMessage;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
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

/**
 * All request methods are static and keep no state between calls apart from okHttpClient and
 * mGson, so they can be called in any order and from any thread; the nested classes pointrecords
 * and recordlist only carry JSON records.
 */
public class AihttpInterface {

    /**
     * Built once, when the class is first loaded, and shared by every Retrofit here that calls
     * .client(okHttpClient). The connect and read timeouts are 500 seconds each. Certificates are
     * checked by a CustomTrustManager and host names by the wrapped platform verifier. If
     * loadDefaultTrustManager throws while this initializer runs, class initialization fails, and
     * every later use of AihttpInterface then fails as well.
     */
    static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(500, TimeUnit.SECONDS)
            .readTimeout(500, TimeUnit.SECONDS)
            .sslSocketFactory(getSSLSocketFactory(),new CustomTrustManager())
            .hostnameVerifier(getHostnameVerifier())
            .build();

    /**
     * Lenient so the Gson converter accepts JSON that strict parsing would reject; the same
     * instance is handed to GsonConverterFactory in every Retrofit built outside the chat module.
     */
    private static final Gson mGson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Creates a TLS context whose only trust manager is a CustomTrustManager, so server chains are
     * judged by the platform's default trust store. The null key-manager argument means no client
     * certificate is offered. If any step throws, the exception is swallowed and null is returned.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            CustomTrustManager trustAllCerts = new CustomTrustManager();
            // The SecureRandom is the context's randomness source for the handshake; passing null
            // key managers leaves client authentication out.
            sc.init(null, new TrustManager[]{trustAllCerts}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * Returns a verifier that forwards each check unchanged, so host names pass or fail exactly as
     * they would under HttpsURLConnection's default rule.
     */
    public static HostnameVerifier getHostnameVerifier() {
        // Captured once, when this method runs during okHttpClient's initialization; a default
        // verifier installed later through HttpsURLConnection does not reach calls already wired
        // to this wrapper.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return defaultVerifier.verify(s, sslSession);
            }
        };
        return hostnameVerifier;
    }

    /**
     * Asks the GB28181 server to stop the stream of one device. The base URL is read fresh on
     * every call, so a settings change takes effect on the next request. A "200" code calls
     * onliveStopstream(); any other code, an unreadable body or a network failure calls error().
     */
    public static void StopGB28181stream(String token, String deviceId, AiListener.livePlayStop livePlayStop){
        Log.i("推流","StartGB28181stream： ");
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)) {
            // The toast is posted to the main-thread handler because this method may be called
            // from a worker thread, and a Toast needs a thread with a Looper.
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            // On this early return neither listener method runs; the caller learns of the missing
            // server only through the toast.
            return;
        }
        // A new Retrofit is built for every request. Retrofit's builder throws
        // IllegalArgumentException at build time when the base URL's path does not end in "/", and
        // that exception reaches the caller synchronously instead of the listener.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.StopGB28181stream(token,deviceId);
        // enqueue returns at once; the callbacks run later, on the main thread under Retrofit's
        // Android defaults.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    // Retrofit leaves body() null for a non-2xx HTTP status, so such a reply
                    // throws NullPointerException here and ends in the catch below, which reports
                    // error(). string() reads the whole body and closes it.
                    String responseBody = response.body().string();
                    Log.i("推流","responseBody： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // Android's JSONObject.getString turns a number into text, so both
                    // {"code":200} and {"code":"200"} give "200" and count as success. A reply
                    // with no "code" key throws and goes to error().
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        if (livePlayStop != null){
                            livePlayStop.onliveStopstream();
                        }
                    }else {
                        if (livePlayStop != null){
                            livePlayStop.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    if (livePlayStop != null){
                        livePlayStop.error();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流","responseBody： "+t.toString());
                if (livePlayStop != null){
                    livePlayStop.error();
                }
            }
        });
    }


    /**
     * Same as the two-argument StopGB28181stream, but it also sends channelId so the server stops
     * one channel of the device rather than addressing the device alone.
     */
    public static void StopGB28181stream(String token, String deviceId , String channelId, AiListener.livePlayStop livePlayStop){
        Log.i("推流","StartGB28181stream： ");
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Log.i("20240509","GBLive_IP--： "+GBLive_IP);
        Log.i("20240509","StartGB28181stream--： "+deviceId + "--channelId-"+channelId);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        // The three-argument AihttpServers overload carries channelId; the reply handling below
        // matches the two-argument version line for line.
        Call<ResponseBody> call = aihttpServers.StopGB28181stream(token,deviceId,channelId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    Log.i("推流","responseBody： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        if (livePlayStop != null){
                            livePlayStop.onliveStopstream();
                        }
                    }else {
                        if (livePlayStop != null){
                            livePlayStop.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    if (livePlayStop != null){
                        livePlayStop.error();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流","responseBody： "+t.toString());
                if (livePlayStop != null){
                    livePlayStop.error();
                }
            }
        });
    }


    /**
     * 国标直播推流
     */
    public static void StartGB28181stream(Context context, String token, String deviceId , AiListener.livePlayStart liveStartStream){
        // Asks the GB28181 server to start streaming one device and hands the resulting "rtsp"
        // address to onlivestartstream. The address check runs before the progress dialog is
        // opened, so the early return never leaves a dialog on screen.
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The progress dialog is opened only when a context is given; with null the request still
        // runs without a dialog, and the dismiss calls in both callbacks still run.
        if (context != null){
            Tools.prDaiLog(context, "请求直播中...");
        }
        Log.i("20231225","StartGB28181stream： ");
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.StartGB28181stream(token,deviceId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before any parsing, so the dialog closes even when the body turns out
                // to be null or malformed.
                Tools.prDaiLogdismiss();
                try{
                    String responseBody = response.body().string();
                    Log.i("20231225","responseBody： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        // getString on a nested object returns its JSON text, which is parsed
                        // again here; this accepts data sent either as an object or as a string
                        // holding JSON. For example {"code":200,"data":{"rtsp":"abc"}} ends in
                        // onlivestartstream("abc").
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        // A data object without "rtsp" throws here, and the catch reports error()
                        // instead of passing on an empty address.
                        String url = jsonObject2.getString("rtsp");
                        if (liveStartStream != null){
                            liveStartStream.onlivestartstream(url);
                        }
                    }else {
                        if (liveStartStream != null){
                            liveStartStream.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    if (liveStartStream != null){
                        liveStartStream.error();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The dialog opened before the request is closed on this path too, so no outcome
                // leaves it showing.
                Tools.prDaiLogdismiss();
                Log.i("推流","responseBody： "+t.toString());
                if (liveStartStream != null){
                    liveStartStream.error();
                }
            }
        });
    }


    /**
     * 国标直播推流
     */
    public static void StartGB28181stream(Context context, String token, String deviceId , String channelId, AiListener.livePlayStart liveStartStream){
        // Channel-level variant of StartGB28181stream: it sends channelId as well and otherwise
        // opens the dialog, parses "rtsp" and reports exactly as the device-level version does.
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        if (context != null){
            Tools.prDaiLog(context, "请求直播中...");
        }
        Log.i("20240509","GBLive_IP： "+GBLive_IP);
        Log.i("20240509","StartGB28181stream： "+deviceId + "--channelId-"+channelId);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.StartGB28181stream(token,deviceId,channelId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    // The first statement in the try block, so the dialog is gone before anything
                    // that can throw runs.
                    Tools.prDaiLogdismiss();
                    String responseBody = response.body().string();
                    Log.i("20240509","responseBody： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        String url = jsonObject2.getString("rtsp");
                        if (liveStartStream != null){
                            liveStartStream.onlivestartstream(url);
                        }
                    }else {
                        if (liveStartStream != null){
                            liveStartStream.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    if (liveStartStream != null){
                        liveStartStream.error();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Tools.prDaiLogdismiss();
                Log.i("推流","responseBody： "+t.toString());
                if (liveStartStream != null){
                    liveStartStream.error();
                }
            }
        });
    }


    /**
     * 国标检列表
     */
    public static void getGB28181status(String token,  AiListener.liveStatus liveStatus){
        // Fetches the GB28181 device list. The top-level "data" is itself the array, unlike
        // getSubordinateplatform, which nests the array inside a data object. Every outcome other
        // than a non-empty list is reported as onStatuList(null).
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Log.i("20231225","getGB28181status： "+GBLive_IP);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.getGB28181status(token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    // Only the "200" branch builds a list; non-200 codes, parse errors and network
                    // failures all arrive at the listener as null.
                    if ("200".equals(code)) {
                        Log.e("20231225","检查完成"+ responseBody);
                        // getJSONArray throws when "data" is missing or is not an array, and that
                        // path ends in the catch and onStatuList(null).
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // commandType is just the array length; an empty array skips the loop and
                        // delivers null rather than an empty list, so callers must treat null as
                        // "no devices".
                        int commandType = 0;
                        if (jsonArray != null){
                            commandType = jsonArray.length();
                        }
                        if (commandType > 0) {
                            List<AiListener.statu> InfoList = new ArrayList<>();
                            for (int i = 0; i < commandType; i++) {
                                JSONObject info = jsonArray.getJSONObject(i);
                                AiListener.statu statu = new AiListener.statu();
                                // The opt readers give defaults for missing keys: optString gives
                                // "", optBoolean gives false and optDouble gives NaN. A device
                                // without coordinates therefore carries NaN for each latitude and
                                // longitude and must not be placed on a map unchecked.
                                statu.setDeviceId(info.optString("deviceId"));
                                statu.setOnLine(info.optBoolean("onLine"));
                                statu.setLatitude(info.optDouble("latitude"));
                                statu.setLongitude(info.optDouble("longitude"));
                                // The GCJ-02 and WGS-84 pairs are copied alongside the plain
                                // latitude and longitude, so a caller can choose which coordinate
                                // system to draw with.
                                statu.setLatitudeGcj02(info.optDouble("latitudeGcj02"));
                                statu.setLongitudeGcj02(info.optDouble("longitudeGcj02"));
                                statu.setLatitudeWgs84(info.optDouble("latitudeWgs84"));
                                statu.setLongitudeWgs84(info.optDouble("longitudeWgs84"));
                                InfoList.add(statu);
                            }
                            Log.e("20231225","InfoList"+ InfoList.size());
                            if (liveStatus != null) {
                                liveStatus.onStatuList(InfoList);
                            }
                        } else {
                            if (liveStatus != null) {
                                liveStatus.onStatuList(null);
                            }
                        }
                    }else {
                        if (liveStatus != null) {
                            liveStatus.onStatuList(null);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e("20231225","Exception"+e.toString());
                    if (liveStatus != null) {
                        liveStatus.onStatuList(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流","responseBody： "+t.toString());
                if (liveStatus != null) {
                    liveStatus.onStatuList(null);
                }
            }
        });
    }


    /**
     * 国标检查子平台
     */
    public static void getSubordinateplatform(String token,  String deviceId, int pageNum,AiListener.liveStatus liveStatus){
        // Reads the channels under one device, one page at a time. data is an object whose own
        // "data" array holds the channels; "channelId" fills deviceId and "status" fills onLine.
        // Every parsed reply, including a non-200 code, delivers a list that may be empty but is
        // never null. A network failure delivers an empty list.
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // the token itself is not written to the log
        Log.i("20231225","token： "+(TextUtils.isEmpty(token) ? "" : "***"));
        Log.i("20231225","AihttpServers.GBLive_IP： "+GBLive_IP);
        Log.i("20231225","getGB28181status： "+deviceId);

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        // The page number goes out as text, e.g. pageNum 2 is sent as "2".
        Call<ResponseBody> call = aihttpServers.getSubordinateplatform(token,deviceId,""+pageNum);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Created before the try so that every path, the catch included, can hand over a
                // list. If item 3 of 5 throws, items 0 to 2 are already in the list and are
                // delivered as a partial result.
                List<AiListener.statu> InfoList = new ArrayList<>();
                try{
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    Log.e("20231225","检查完成"+ responseBody);
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        Log.e("20231225","检查完成---"+ jsonObject2.toString());
                        // Channels sit one level deeper than in getGB28181status: the reply's data
                        // object holds its own "data" array.
                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                        int commandType = 0;
                        if (jsonArray != null){
                            commandType = jsonArray.length();
                        }
                        if (commandType > 0) {
                            for (int i = 0; i < commandType; i++) {
                                JSONObject info = jsonArray.getJSONObject(i);
                                AiListener.statu statu = new AiListener.statu();
                                statu.setDeviceId(info.optString("channelId"));
                                // "status" is read as a boolean; Android's optBoolean also accepts
                                // the strings "true" and "false", and any other value or a missing
                                // key gives false, shown as offline.
                                statu.setOnLine(info.optBoolean("status"));
                                statu.setLatitude(info.optDouble("latitude"));
                                statu.setLongitude(info.optDouble("longitude"));
                                // Only this method sets a name on each entry; getGB28181status
                                // leaves the name unset.
                                statu.setName(info.optString("name"));
                                InfoList.add(statu);
                            }
                            Log.e("20231225","InfoList"+ InfoList.size());

                        }
                        if (liveStatus != null) {
                            liveStatus.onStatuList(InfoList);
                        }
                    }else {
                        if (liveStatus != null) {
                            liveStatus.onStatuList(InfoList);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e("20231225","Exception"+e.toString());
                    if (liveStatus != null) {
                        liveStatus.onStatuList(InfoList);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流","responseBody： "+t.toString());
                if (liveStatus != null) {
                    // A fresh empty list is built here, since the list from onResponse is out of
                    // scope in this callback.
                    liveStatus.onStatuList(new ArrayList<AiListener.statu>());
                }
            }
        });
    }


    /**
     * 上传的时候，生成索引
     */
    public static void sendVideoIndex(String token, String deviceId ,  File videoFile, AiListener.liveUpdataIndexStart liveUpdataIndexStart){
        // Registers one recorded file with the live server. The body is {"playbackname":[name]}
        // with the file name only, no directory. success() receives the full path, and a parse
        // error calls error().
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        Log.i("20230924","AILive_IP11111： "+AILive_IP);
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Despite its name, url holds the JSON request body, not an address. For
        // /sdcard/rec/clip.mp4 it becomes {"playbackname":["clip.mp4"]}.
        String url = "";
        try {
            List<String> playbackname = new ArrayList<>();
            // getName drops the directory, so two files with the same name in different folders
            // register under the same entry.
            playbackname.add(videoFile.getName());
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("playbackname",new JSONArray(playbackname));
            url = jsonRequest.toString();
            Log.i("20230924","suoyin  url： "+url);
        }catch (Exception e){
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        // The body text goes through the AihttpServers method as a String; with
        // ScalarsConverterFactory added first, such a String argument is sent as plain text.
        Call<ResponseBody> call = aihttpServers.sendVideoIndex(token,deviceId,url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    Log.i("20230924","suoyin  responseBody： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        if (liveUpdataIndexStart != null){
                            liveUpdataIndexStart.success(videoFile.getPath());
                        }
                    }else {
                        if (liveUpdataIndexStart != null){
                            liveUpdataIndexStart.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("20230924","Exception111： "+e.toString());
                    if (liveUpdataIndexStart != null){
                        liveUpdataIndexStart.error();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("20230924","onFailure1111： "+t.toString());
                if (liveUpdataIndexStart != null){
                    liveUpdataIndexStart.error();
                }
            }
        });
    }


    /**
     * 上传直播视频到服务器
     */
    public static void sendUploadvideo(String token, String deviceId ,  String url, AiListener.liveUpdataFileStart updataFileStart){
        // Uploads the file at the local path url as one multipart part named "playback", under the
        // file's own name. The same path string, not a server address, goes to success() when the
        // code is "200".
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        Log.i("zip4j_demo","AILive_IP： "+AILive_IP);
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // OkHttp streams the file only when the request is written, so a missing or unreadable
        // file fails during the call and reaches onFailure and error() instead of throwing here.
        File file = new File(url);
        RequestBody requestFile1 = RequestBody.create(MediaType.parse("audio/mp3"), file);
        // The part carries one fixed media type whatever the file holds; the server receives the
        // file name through the form-data header.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("playback",file.getName(),requestFile1);

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.sendUploadvideo(token,deviceId,photo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    Log.i("zip4j_demo","request： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        if (updataFileStart != null){
                            updataFileStart.success(url);
                        }
                    }else {
                        if (updataFileStart != null){
                            updataFileStart.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("zip4j_demo","Exception： "+e.toString());
                    if (updataFileStart != null){
                        updataFileStart.error();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("zip4j_demo","onFailure： "+t.toString());
                if (updataFileStart != null){
                    updataFileStart.error();
                }
            }
        });
    }


    /**
     * 客户端调度服务器开启推流
     */
    public static void Startstream(String token, String deviceId , String channelId, AiListener.livePlayStart rcanshuListener){
        // Asks the dispatch server to start pushing a stream. On code "200" the listener gets
        // video_url, imei and com_only from data. Any other code, a parse error or a network
        // failure calls error().
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.Startstream(token,deviceId,channelId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        // getString throws if any of video_url, imei or com_only is missing, so
                        // the listener gets either all three values or error(), never a partial
                        // set.
                        String url = jsonObject2.getString("video_url");
                        String imei = jsonObject2.getString("imei");
                        String com_only = jsonObject2.getString("com_only");
                        // Uses the three-argument onlivestartstream, while the GB28181 start
                        // methods use the one-argument form with only the "rtsp" address.
                        if (rcanshuListener != null){
                            rcanshuListener.onlivestartstream(url,imei,com_only);
                        }
                    }else {
                        if (rcanshuListener != null){
                            rcanshuListener.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    if (rcanshuListener != null){
                        rcanshuListener.error();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流","responseBody： "+t.toString());
                if (rcanshuListener != null){
                    rcanshuListener.error();
                }
            }
        });
    }

    /**
     * 客户端调度服务器停止推流
     */
    public static void Stopstream(String token, String deviceId , String channelId, AiListener.livePlayStop livePlayStop){
        // Stop counterpart of Startstream. A "200" reply calls onliveStopstream(); every other
        // outcome calls error().
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        // Shares its reply handling with the GB28181 stop methods; the difference lies in the
        // AihttpServers endpoint it calls.
        Call<ResponseBody> call = aihttpServers.Stopstream(token,deviceId,channelId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        if (livePlayStop != null){
                            livePlayStop.onliveStopstream();
                        }
                    }else {
                        if (livePlayStop != null){
                            livePlayStop.error();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    if (livePlayStop != null){
                        livePlayStop.error();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流","responseBody： "+t.toString());
                if (livePlayStop != null){
                    livePlayStop.error();
                }
            }
        });
    }

    /**
     * 客户端上报状态
     */
    public static void sendStatus(String token, String deviceId , String status){
        // Reports a status string for one device and expects nothing back. There is no listener;
        // the reply is only logged, and a network failure is dropped silently. The toast is the
        // only sign of a missing server address.
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        Log.i("推流","AILive_IP： "+AILive_IP);
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)) {
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.ReportStatus(token,deviceId,status);
        // The call is not kept, so it cannot be cancelled, and several quick reports can be in
        // flight at once.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    Log.i("推流","222222responseBody： "+responseBody);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     *上报终端数据接口
     */
    public static void addSignal(String token, String deviceid, String devicename, String adminname,
                                 String department, String imsi, String imei, String num, String schedulinggroup,String battery,
                                 String remark, String orgID) {
        // Reports terminal details such as device, admin, department, IMSI, IMEI, battery and
        // group to the signal server, whose address comes from getSignalserverMode rather than the
        // live server. Success and failure are only logged; the caller gets no callback.
        String Signalescalation_IP = AutoLoginService.getDefault().getSignalserverMode();
        if (Signalescalation_IP == null || TextUtils.isEmpty(Signalescalation_IP)) {
            Log.d("20240109","Signalescalation_IP---"+Signalescalation_IP);
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"信息上报服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // This builder sets no client, so Retrofit makes its own default OkHttpClient, and the
        // shared timeouts and TLS settings above do not apply to this request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Signalescalation_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        // The twelve arguments are passed in the order the AihttpServers method declares them, so
        // two of the same type swapped here would be sent under each other's names without any
        // compile error.
        Call<ResponseBody> call = aihttpServers.addSignal(token,deviceid,devicename,adminname,department,imsi,imei,num,
                schedulinggroup,battery,remark,orgID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    Log.d("20240109","现在的上报的回复"+responseBody);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     *
     *上报gps数据*/
    public static void ReportGps(String jSon) {
        // Sends a ready-made JSON document of GPS data to the fixed host on port 8503, https. The
        // text is not checked or reshaped here; the reply is logged and no caller is told of the
        // result.
        Log.d("20240109","现在的上报的iphttps://"+DeviceInfo.APN_PUBLIC_MURL_NEW+":8503/");

        // The charset in the media type makes OkHttp encode the string as UTF-8 bytes.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jSon);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://"+DeviceInfo.APN_PUBLIC_MURL_NEW+":8503/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers yzaihttpServers = retrofit.create(AihttpServers.class);
        // The local variable name differs from the other methods but it is the same AihttpServers
        // proxy type.
        Call<ResponseBody> call = yzaihttpServers.ReportGps(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    Log.d("20240109","现在的上报的回复"+responseBody);
                }catch (Exception e){
                    Log.i("20240109","exwe： "+e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("20240109","onFailure： "+t.toString());
            }
        });

    }


    /**
     *图片比对接口
     */
    public static void pictureComparison(String token, String role, String txt, AiListener.UpdataFileStart updataFileStart){
        Log.e("20230924","txt---------"+txt);
        String url = "";
        // The host is one of two fixed validation servers on port 443, picked by comparing the
        // type-server setting with one fixed address. Any other value, null included, selects the
        // second host.
        if ("https://api.demo.service.example".equals(AutoLoginService.getDefault().gettypeserverMode())){
            url = "https://valid.demo.service.example" + ":443";
        }else {
            url = "https://valid.service.example" + ":443";
        }
        Log.e("20230924","pictureComparisonurl---------"+url);
        // txt is sent as the raw JSON body; since it is logged above, its content ends up in the
        // device log.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), txt);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        // Note the argument order: role comes before token in this AihttpServers method.
        Call<ResponseBody> call = aihttpServers.pictureComparison(role,token,requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    Log.i("20230924","response： "+response.toString());
                    String responseBody = response.body().string();
                    Log.i("20230924","request： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        // The score sits two levels down: data holds an "inspection_results"
                        // object that has its own "inspection_results" text next to
                        // "inspection_score". Each level is fetched as text and parsed again.
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        String inspection_results = jsonObject2.getString("inspection_results");
                        JSONObject jsonObject3 = new JSONObject(inspection_results);
                        // getInt accepts a number or numeric text, e.g. 87 or "87"; a fractional
                        // 87.6 is truncated to 87. A non-numeric value throws and ends in error().
                        int inspection_score = jsonObject3.getInt("inspection_score");
                        String inspection_results2 = jsonObject3.getString("inspection_results");
                        Log.e("20230924","score---------"+inspection_score);
                        Log.e("20230924","inspection_results---------"+inspection_results2);
                        if (updataFileStart != null){
                            // The score is handed over as text, e.g. 87 becomes "87", next to the
                            // result string.
                            updataFileStart.success(inspection_results2,inspection_score+"");
                        }
                    }else {
                        if (updataFileStart != null){
                            updataFileStart.error();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("20230924","Exception： "+e.toString());
                    if (updataFileStart != null){
                        updataFileStart.error();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("20230924","onFailure： "+t.toString());
                if (updataFileStart != null){
                    updataFileStart.error();
                }
            }
        });

    }

    /**
     *录音质检
     */
    public static void VoicequalityInspection(String token, String role, String txt, AiListener.uploadingFileStart updatuploadingtart){
        Log.e("20230924","txt---------"+txt);
        String url = "";
        // Uses the same two-host choice as pictureComparison; only the AihttpServers endpoint and
        // the reply handling differ.
        if ("https://api.demo.service.example".equals(AutoLoginService.getDefault().gettypeserverMode())){
            url = "https://valid.demo.service.example" + ":443";
        }else {
            url = "https://valid.service.example" + ":443";
        }
        Log.e("20230924","VoicequalityInspectionurl---------"+url);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), txt);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.VoicequalityInspection(role,token,requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    String responseBody = response.body().string();
                    Log.i("20230924","request： "+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        // The reply's data is not read; success fires with three empty strings, so
                        // the callback only signals that the server answered with code "200".
                        if (updatuploadingtart != null){
                            updatuploadingtart.success("","","");
                        }
                    }else {
                        // Any other code gives error(); in the catch below error() runs before
                        // logging, so a listener that throws there skips the log line.
                        if (updatuploadingtart != null){
                            updatuploadingtart.error();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (updatuploadingtart != null){
                        updatuploadingtart.error();
                    }
                    Log.i("20230924","Exception： "+e.toString());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (updatuploadingtart != null){
                    updatuploadingtart.error();
                }
                Log.i("20230924","onFailure： "+t.toString());

            }
        });

    }

    /**
     * Reads a text file line by line into one string, ending every line with "\n". A file holding
     * "a\nb" comes back as "a\nb\n". The result is never null: on an IOException, such as a
     * missing file, the error text is appended after whatever was read, so callers cannot tell an
     * error from file content by the type of the result.
     */
    public static String readFileFromPath(File file) {
        StringBuilder contentBuilder = new StringBuilder();

        try {
            // 创建BufferedReader来读取文件内容
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                // readLine removes "\r\n" and "\n" alike, so Windows line endings come back as
                // plain "\n".
                while ((line = reader.readLine()) != null) {
                    // 将读取的行内容添加到StringBuilder中
                    contentBuilder.append(line).append("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The reader has already been closed by try-with-resources when this line runs.
            contentBuilder.append("Error reading file: ").append(e.getMessage());
        }

        return contentBuilder.toString();
    }


    /**
     *下载照片
     */
    public static void DownloadPhoto(String token,String address, AiListener.DownloadPhotoStart downloadPhotoStart){
        // Fetches one photo from the fixed host on port 8503 and writes it to the AI folder from
        // MessageTools.getAIPath(). On code "200", data is text of the form "prefix,base64"; the
        // part after the first comma is decoded and saved under the last path segment of address.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://"+DeviceInfo.APN_PUBLIC_MURL_NEW+":8503/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.DownloadPhoto(token,address);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                            String responseBody = response.body().string();
                            Log.i("zip4j_demo","request： "+responseBody);
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String code = jsonObject.getString("code");
                            if ("200".equals(code)) {
                                // The folder is created, with any missing parents, on the first
                                // download.
                                File folder = new File(MessageTools.getAIPath());
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                // The substring starts at the slash itself, so it keeps a leading
                                // "/". For address "img/2/p.jpg" start is 5 and substring is
                                // "/p.jpg". An address without any "/" gives start -1, substring
                                // throws, and the catch reports error().
                                int start = address.lastIndexOf("/");
                                String substring = address.substring(start, address.length());
                                // java.io.File joins the parent and a child that begins with "/"
                                // as a relative child, so the file resolves to the AI folder plus
                                // "/p.jpg", not to the root directory.
                                File file = new File(MessageTools.getAIPath(),substring);
                                // A file left by an earlier download of the same name is removed
                                // before the new bytes are written.
                                if (file.exists()) {
                                    file.delete();
                                }
                                File pictureFile = new File(MessageTools.getAIPath(),substring);
                                String data = jsonObject.getString("data");
                                Log.i("zip4j_demo","------------： "+data);
                                byte[] pictureData = new byte[0];
                                // Index 1 is the text after the first comma; data without a comma
                                // throws ArrayIndexOutOfBoundsException and ends in error(). Any
                                // later commas would cut the base64 text short.
                                String base64Image  = data.split(",")[1];
                                // Base64.decode throws IllegalArgumentException on bad input,
                                // which is caught below like any other parse failure.
                                pictureData = Base64.decode(base64Image, Base64.DEFAULT);
                                // try-with-resources closes the stream even if the write fails, so
                                // no file handle is left open.
                                try (FileOutputStream fos = new FileOutputStream(pictureFile.getPath())) {
                                    fos.write(pictureData);
                                }
                                if (downloadPhotoStart != null){
                                    // The listener receives the local path of the written file,
                                    // e.g. the AI folder plus "/p.jpg", not the server address it
                                    // came from.
                                    downloadPhotoStart.success(pictureFile.getPath());
                                }
                            }else {
                                if (downloadPhotoStart != null){
                                    downloadPhotoStart.error();
                                }
                            }

                }catch (Exception e){
                    // error() runs first; if the listener's own error() throws, the inner catch
                    // calls error() a second time.
                    try{
                        if (downloadPhotoStart != null){
                            downloadPhotoStart.error();
                        }
                        e.printStackTrace();
                        Log.i("zip4j_demo","Exception： "+e.toString());
                    }catch (Exception e1){
                        if (downloadPhotoStart != null){
                            downloadPhotoStart.error();
                        }
                        e1.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (downloadPhotoStart != null){
                    downloadPhotoStart.error();
                }
            }
        });

    }

    /* * 自定义TrustStrategy * 使用系统默认证书校验 */

    public static class CustomTrustManager implements X509TrustManager {

        /**
         * Each instance loads its own platform trust manager when it is created, so the instance
         * in the SSL context and the one given to the OkHttp builder are separate but give the
         * same answers.
         */
        private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

        public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // Client chains are checked against the platform store as well; nothing is added to or
            // taken from the default rules.
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // Forwards server chains to the platform trust manager; it throws CertificateException
            // for a chain the system store does not accept, which ends the handshake.
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        /**
         * Reports the same issuers as the system store, which OkHttp uses when cleaning up the
         * chain a server presents.
         */
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }

        /**
         * Returns the first X509TrustManager of the default factory. A security error becomes
         * IllegalStateException, and so does a factory without any X509 manager.
         */
        private static X509TrustManager loadDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Under JSSE rules, a null KeyStore makes the factory use the system's default CA
                // certificates.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No default X509TrustManager");
        }
    }


    /**
     * 点位信息获取
     */
    public static void getQueryPoint(String dipei,String deviceId, String tountryId, AiListener.Dataacquisitionmonitoring dataacquisitionmonitoring){
        // Queries point data from the fixed host on port 8503 and mirrors the result into the
        // local polling table. success() comes only when the code is "200" and the array has at
        // least one item. A network failure calls error().
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://"+DeviceInfo.APN_PUBLIC_MURL_NEW+":8503/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        // dipei and tountryId are sent as given; nothing here checks or changes them.
        Call<ResponseBody> call = aihttpServers.getQueryPoint(dipei,deviceId,tountryId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                            String responseBody = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseBody);
                            Log.i("zip4j_demo","request： "+responseBody);
                            String code = jsonObject.getString("code");
                            if ("200".equals(code)) {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject2 = new JSONObject(data);
                                // The point list sits in the data object's own "data" array;
                                // getJSONArray throws if it is missing, and error() follows.
                                JSONArray jsonArray = jsonObject2.getJSONArray("data");
                                int parseLength = 0;
                                    if (jsonArray != null){
                                        parseLength = jsonArray.length();
                                    }
                                Log.i("zip4j_demo","parseLength： "+parseLength);
                                if (parseLength > 0) {
                                    // The polling table is cleared only once the reply holds at
                                    // least one point, so an empty or failed reply keeps the rows
                                    // from the last successful query.
                                    AbookOpenHelper.getInstance(SipUAApp.mContext).delete("polling", null);
                                    for (int n = 0; n < parseLength; n++) {
                                        JSONObject item = jsonArray.getJSONObject(n);
                                        ContentValues values = new ContentValues();
                                        // Each server key maps to a column with a "p_" prefix,
                                        // e.g. "pname" to p_name; a missing key is stored as "",
                                        // not as NULL.
                                        values.put("p_responsibilitynumber",item.optString("presponsibilitynumber"));
                                        values.put("p_responsibility",item.optString("presponsibility"));
                                        values.put("p_departmentid",item.optString("pdepartmentid"));
                                        values.put("p_department",item.optString("pdepartment"));
                                        values.put("p_id",item.optString("pid"));
                                        values.put("p_name",item.optString("pname"));
                                        values.put("p_createnumber",item.optString("pcreatenumber"));
                                        values.put("p_create",item.optString("pcreate"));
                                        values.put("p_imgaddress",item.optString("pimgaddress"));
                                        values.put("p_time",item.optString("ptime"));
                                        // The delete and inserts are separate database calls with
                                        // no transaction around them. If item 2 of 3 is not an
                                        // object, getJSONObject throws after item 1 was stored,
                                        // the table keeps only that one row, and error() is
                                        // called.
                                        AbookOpenHelper.getInstance(SipUAApp.mContext).insert("polling", values);
                                    }
                                    // success() carries no data; callers read the points back from
                                    // the polling table afterwards.
                                    if (dataacquisitionmonitoring != null){
                                        dataacquisitionmonitoring.success();
                                    }
                                }else {
                                    if (dataacquisitionmonitoring != null){
                                        dataacquisitionmonitoring.error();
                                    }
                                }

                            }else {
                                if (dataacquisitionmonitoring != null){
                                    dataacquisitionmonitoring.error();
                                }
                            }

                }catch (Exception e){
                    // Wrapped so that an exception thrown by the listener's error() is only
                    // printed instead of escaping the callback.
                    try{
                        e.printStackTrace();
                        Log.i("zip4j_demo","Exception： "+e.toString());
                        if (dataacquisitionmonitoring != null){
                            dataacquisitionmonitoring.error();
                        }

                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (dataacquisitionmonitoring != null){
                    dataacquisitionmonitoring.error();
                }
            }
        });

    }



    /**
     * 点位采集上报接口
     */
    public static void addRecord(String nprovince, String ncompany, String npatrolman, String tcity, String rname,
                                 String npatrolmannumber, String nyear, String ntime, String rstarttime, List<File> littleimage,
                                 ArrayList<pointrecords> pointrecords, AiListener.Dataacquisitionmonitoring dataacquisitionmonitoring){

        // Only the file paths are logged here; the files are neither opened nor checked, so a
        // missing file fails when the request body is written and reaches onFailure.
        if (littleimage != null) {
            for (int a = 0; a < littleimage.size(); a++){
                Log.e("zip4j_demo", "图片路径--"+littleimage.get(a));
            }
        }
        Gson gson = new Gson();
        // The list becomes a JSON array of objects, one per pointrecords entry, keyed by its field
        // names; fields still null are left out by Gson's default settings.
        String jsonString = gson.toJson(pointrecords);
        Log.e("zip4j_demo", "详情--"+jsonString);
        // A HashMap keyed by file name, so two files both named "a.jpg" collapse into one entry
        // and only the last one is sent; parts also go out in hash order rather than list order.
        Map<String, RequestBody> fileRequestBodyMap = new HashMap<>();
        if (littleimage != null && !littleimage.isEmpty()) {
            for (int i = 0; i < littleimage.size(); i++) {
                File file = littleimage.get(i);
                // Each file is sent under one generic multipart media type; the server learns the
                // real file name from the filename in the part header.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // the key carries the file name so each part is sent as a "saddress" file
                String param = "saddress\"; filename=\"" + file.getName();
                fileRequestBodyMap.put(param, requestFile);
            }
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://"+DeviceInfo.APN_PUBLIC_MURL_NEW+":8503/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers yzaihttpServers = retrofit.create(AihttpServers.class);
        // The nine text fields, the file map and the records JSON go out in a single multipart
        // request.
        Call<ResponseBody> call = yzaihttpServers.addRecord(nprovince,ncompany,npatrolman,tcity,rname,npatrolmannumber,nyear,ntime,
                rstarttime,fileRequestBodyMap,jsonString);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("zip4j_demo", "上传成功");
                // The progress dialog is closed first in every reply, whatever the code; the
                // caller is expected to have opened it before calling addRecord.
                Tools.prDaiLogdismiss();
                try{
                    String responseBody = response.body().string();
                    Log.e("zip4j_demo", "22222"+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        if (dataacquisitionmonitoring != null){
                            dataacquisitionmonitoring.success();
                        }
                    }else {
                        if (dataacquisitionmonitoring != null){
                            dataacquisitionmonitoring.error();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (dataacquisitionmonitoring != null){
                        dataacquisitionmonitoring.error();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog; the listener gets no callback on this
                // path.
                Tools.prDaiLogdismiss();
            }
        });
    }


    /**
     * Serialized by Gson in addRecord, so each field name is a JSON key the server reads; renaming
     * a field changes the request.
     */
    public static class pointrecords{
        /**
         * All fields are strings, including similarity and estimate, so the caller decides how
         * those values are formatted as text.
         */
        private String responsibility;
        private String remark;
        private String name;
        private String taddress;
        private String similarity;
        private String estimate;
        private String sitepicturename;

        public String getResponsibility() {
            return responsibility;
        }

        public void setResponsibility(String responsibility) {
            this.responsibility = responsibility;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTaddress() {
            return taddress;
        }

        public void setTaddress(String taddress) {
            this.taddress = taddress;
        }

        public String getSimilarity() {
            return similarity;
        }

        public void setSimilarity(String similarity) {
            this.similarity = similarity;
        }

        public String getEstimate() {
            return estimate;
        }

        public void setEstimate(String estimate) {
            this.estimate = estimate;
        }

        public String getSitepicturename() {
            return sitepicturename;
        }

        public void setSitepicturename(String sitepicturename) {
            this.sitepicturename = sitepicturename;
        }
    }


    /**
     * 记录上点接口
     */
    public static void QueryRecord(String qcompany,String qcity, String qstarttime, String num,String rname,  AiListener.recordlisten recordlisten){
        // Queries point records by company, city, start time, number and name. For any parsed
        // reply the listener receives a list: filled for code "200", empty for any other code. A
        // network failure gives no callback.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://"+DeviceInfo.APN_PUBLIC_MURL_NEW+":8503/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.queryRecord(qcompany,qcity,qstarttime,num,rname);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Declared before the try so that the catch can hand over whatever had been parsed
                // up to the failing element.
                List<recordlist> list = new ArrayList<>();
                try{
                    String responseBody = response.body().string();
                    Log.e("zip4j_demo", "request--------------"+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JsonParser jsonParser = new JsonParser();
                        JsonObject object = jsonParser.parse(data).getAsJsonObject();
                        // As in the other 8503 calls, the records sit in the data object's own
                        // "data" array; this path parses with Gson's JsonParser rather than
                        // org.json.
                        JsonArray jsonArray = object.getAsJsonArray("data");
                        Log.e("zip4j_demo", "jsonArray"+jsonArray.size());
                        Gson gson = new Gson();
                        for (JsonElement info:jsonArray){
                            // The anonymous TypeToken only supplies the recordlist type; Gson
                            // fills each field from the key of the same name, e.g. "rid" to rid,
                            // and leaves fields without a key at their defaults.
                            recordlist passengerEntity = gson.fromJson(info, new TypeToken<recordlist>() {}.getType());
                            list.add(passengerEntity);
                        }
                    }
                    // Called even when the code is not "200", with the empty list, so an empty
                    // result does not tell a rejected query from one that matched nothing.
                    if (recordlisten != null){
                        recordlisten.onResponse(list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (recordlisten != null){
                        recordlisten.onResponse(list);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Gson target for QueryRecord replies; each field name must match its JSON key. rid is an int,
     * so a non-numeric rid value makes parsing fail and the partial list is delivered from the
     * catch.
     */
    public class recordlist {
        private int rid;
        private String rname;
        private String rpersonnel;
        private String rpersonnelnumber;
        private String rdepartment;
        private String rdepartmentid;
        private String rstarttime;
        private String rendtime;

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

        public String getRpersonnel() {
            return rpersonnel;
        }

        public void setRpersonnel(String rpersonnel) {
            this.rpersonnel = rpersonnel;
        }

        public String getRpersonnelnumber() {
            return rpersonnelnumber;
        }

        public void setRpersonnelnumber(String rpersonnelnumber) {
            this.rpersonnelnumber = rpersonnelnumber;
        }

        public String getRdepartment() {
            return rdepartment;
        }

        public void setRdepartment(String rdepartment) {
            this.rdepartment = rdepartment;
        }

        public String getRdepartmentid() {
            return rdepartmentid;
        }

        public void setRdepartmentid(String rdepartmentid) {
            this.rdepartmentid = rdepartmentid;
        }

        public String getRstarttime() {
            return rstarttime;
        }

        public void setRstarttime(String rstarttime) {
            this.rstarttime = rstarttime;
        }

        public String getRendtime() {
            return rendtime;
        }

        public void setRendtime(String rendtime) {
            this.rendtime = rendtime;
        }
    }


    /**
     * 记录详情接口
     */
    public static void queryPointRecord(String token, String deviceId, String rid,  AiListener.particularslisten particularslisten){
        // Fetches the details of one record, keyed by rid. Unlike QueryRecord, a non-200 code or a
        // parse error delivers null rather than a list, and a network failure delivers nothing.
        Log.e("zip4j_demo", "rid"+rid);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://"+DeviceInfo.APN_PUBLIC_MURL_NEW+":8503/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers aihttpServers = retrofit.create(AihttpServers.class);
        Call<ResponseBody> call = aihttpServers.queryPointRecord(token, deviceId, rid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("zip4j_demo", "Getphotodetails");
                // Created before the try, but only the "200" branch hands this list over; the
                // other paths pass null.
                List<AiListener.particulars> list = new ArrayList<>();
                try{
                    String responseBody = response.body().string();
                    Log.e("zip4j_demo", "22222"+responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JsonParser jsonParser = new JsonParser();
                        JsonObject object = jsonParser.parse(data).getAsJsonObject();
                        // getAsJsonArray returns null when data has no "data" key, and the size()
                        // call in the log line below then throws and leads to onResponse(null).
                        JsonArray jsonArray = object.getAsJsonArray("data");
                        Log.e("zip4j_demo", "jsonArray"+jsonArray.size());
                        Gson gson = new Gson();
                        for (JsonElement info:jsonArray){
                            // Each element is mapped by Gson field name onto
                            // AiListener.particulars; extra keys in the reply are ignored.
                            AiListener.particulars passengerEntity = gson.fromJson(info, new TypeToken<AiListener.particulars>() {}.getType());
                            list.add(passengerEntity);
                        }
                        if (particularslisten != null){
                            particularslisten.onResponse(list);
                        }
                    }else {
                        if (particularslisten != null){
                            particularslisten.onResponse(null);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("20240412","e"+e.toString());
                    if (particularslisten != null){
                        particularslisten.onResponse(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /*============================================会话模块================================================*/
    /** Setting holding the AI assistant's server (chat stream and sessions), e.g. "http://host:8114/". */
    public static final String KEY_CHAT_SERVER = "ai_chat_server";

    /** The AI assistant's server from the settings, or def (the address the screen was built with). */
    public static String getChatServer(String def) {
        // Opens the named preference file in private mode on every call, so a changed server
        // setting applies to the next chat request; when the key is absent, def is returned
        // unchanged.
        return SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
                .getString(KEY_CHAT_SERVER, def);
    }

    /**
     * Builds a new client for every chat call from the current setting, with the fixed address
     * used when nothing is stored. Only the scalars converter is added and no client is set, so
     * Retrofit's own default OkHttpClient handles these requests, not the shared one above.
     */
    private static AihttpServers chatServers() {
        return new Retrofit.Builder()
                .baseUrl(getChatServer("http://203.0.113.20:8114/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(AihttpServers.class);
    }

    /** The data of a {"code":200,"data":…} answer as text; null for any other answer. */
    private static String chatData(Response<ResponseBody> response) throws Exception {
        // Throws when body() is null (non-2xx status), when the body is not JSON or when "code" is
        // missing; callers treat a throw the same way as a non-200 answer.
        JSONObject jsonObject = new JSONObject(response.body().string());
        // For an array or object, data comes back as its JSON text, e.g. "[{...}]", which callers
        // parse again; a missing "data" key under code "200" throws.
        return "200".equals(jsonObject.getString("code")) ? jsonObject.getString("data") : null;
    }

    /** Hands a session call's outcome to the listener: the data the server sent (or ""). */
    private static void sessionCall(Call<ResponseBody> call, final boolean giveData,
                                    final AiListener.Sessioncreationlistens listener) {
        // The listener is used without a null check here, unlike the older methods above, so
        // callers must always pass one.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data = null;
                try {
                    data = chatData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // error() covers both a non-200 answer and an unreadable reply; fault() below is
                // kept for transport failures, so callers can tell a server refusal from a broken
                // connection.
                if (data == null) {
                    listener.error();
                } else {
                    // With giveData false, success gets "" even when the server sent data, so a
                    // delete reports nothing beyond its success.
                    listener.success(giveData ? data : "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on timeout, refused connection or cancellation; no HTTP reply exists in
                // this case.
                listener.fault();
            }
        });
    }

    /** Opens a new conversation; success gets its id. */
    public static void addmessage(String applicationId, AiListener.Sessioncreationlistens listener) {
        // The token is read from AutoLoginService at call time, so a new login applies at once to
        // later session calls.
        sessionCall(chatServers().addmessage(AutoLoginService.getDefault().getTokenMode(), applicationId), true, listener);
    }

    /** Deletes a conversation; success gets "". */
    public static void Deletemessage(String applicationId, String chatId, AiListener.Sessioncreationlistens listener) {
        sessionCall(chatServers().deletemessage(AutoLoginService.getDefault().getTokenMode(), applicationId, chatId),
                false, listener);
    }

    /** Renames a conversation; success gets its id. */
    public static void messageupdate(String applicationId, String chatId, String name,
                                     AiListener.Sessioncreationlistens listener) {
        sessionCall(chatServers().messageupdate(AutoLoginService.getDefault().getTokenMode(), applicationId, chatId, name),
                true, listener);
    }

    /** The conversations ([{"chat_id":…,"name":…}]), newest first as the server keeps them. */
    public static void listmessage(String applicationId, final AiListener.Sessioncreationlistlistens listener) {
        // Parses [{"chat_id":"c1","name":"n1"}] into one AiListener.records per element, in server
        // order.
        chatServers().listmessage(AutoLoginService.getDefault().getTokenMode(), applicationId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Built in full before success() is called, so the listener sees either
                        // the whole list or only error().
                        List<AiListener.records> list = new ArrayList<>();
                        try {
                            String data = chatData(response);
                            if (data == null) {
                                listener.error();
                                // The return keeps success() from also running after error() on a
                                // non-200 answer.
                                return;
                            }
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // getString throws when an element lacks chat_id or name, so one
                                // bad element fails the whole list instead of skipping it.
                                list.add(new AiListener.records(item.getString("chat_id"), item.getString("name")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.error();
                            return;
                        }
                        // Placed after the try so that an exception thrown inside the listener's
                        // success() is not caught and turned into an extra error() call.
                        listener.success(list);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.fault();
                    }
                });
    }

    /**
     * The messages of a conversation in order ([{"id","content","reasoning_content","is_question"}]).
     */
    public static void messageparticulars(String applicationId, String chatId,
                                          final AiListener.Sessioncreationparticularslistens listener) {
        // Turns each element of the data array into a ChatMessage, in server order. id, content
        // and is_question are required; reasoning_content is optional.
        chatServers().messageparticulars(AutoLoginService.getDefault().getTokenMode(), applicationId, chatId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        List<ChatMessage> messages = new ArrayList<>();
                        try {
                            String data = chatData(response);
                            if (data == null) {
                                listener.error();
                                return;
                            }
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // optString gives "" when reasoning_content is missing, while
                                // getString and getBoolean throw for the required keys and send
                                // the whole load to error().
                                messages.add(new ChatMessage(item.getString("id"), item.getString("content"),
                                        item.optString("reasoning_content"), item.getBoolean("is_question"), false, false));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.error();
                            return;
                        }
                        // Like listmessage, the messages are delivered in one call and only after
                        // every element parsed.
                        listener.success(messages);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.fault();
                    }
                });
    }

    /**
     * Adds a file (a photo to be checked) to a conversation; success gets the file's address, id
     * and name, the local path, and 0.
     */
    public static void uploadfile(String applicationId, String chatId, final String path,
                                  final AiListener.liveUpdataFileStarttwo listener) {
        // The local file at path becomes a multipart part named "file", typed by
        // Tools.getFileType(path). OkHttp's MediaType.parse gives null for text it cannot read,
        // and the part is then sent without a content type.
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse(Tools.getFileType(path)), file));
        chatServers().uploadfile(AutoLoginService.getDefault().getTokenMode(), applicationId, chatId, part)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String data = chatData(response);
                            if (data != null) {
                                // Only the first element of the answer's array is read; an empty
                                // array throws here and ends in error(path).
                                JSONObject item = new JSONArray(data).getJSONObject(0);
                                // The final 0 is passed as given; url, file_id and name come from
                                // the server, and path is the caller's own local path, passed back
                                // unchanged.
                                listener.success(item.getString("url"), item.getString("file_id"), item.getString("name"),
                                        path, 0);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached for a non-200 answer or any parse failure; the path is handed
                        // back so the caller knows which upload failed.
                        listener.error(path);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The failure's text, e.g. the timeout or connection message, is passed on
                        // instead of the path.
                        listener.fault(t.toString());
                    }
                });
    }
}
