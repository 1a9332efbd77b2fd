/*
 * Wraps the app's HTTP calls to the live/GB28181, signal-report and session servers, each as a
 * static method. Nearly every request method follows the same path: read a server base address,
 * stop with a main-thread toast if it is empty, build a Retrofit instance over the AihttpServers
 * interface, enqueue the call, then parse the raw JSON body and treat code "200" as success. The
 * live and playback methods share the static okHttpClient, whose timeouts and TLS settings come
 * from getSSLSocketFactory, CustomTrustManager and getHostnameVerifier; the signal and session
 * methods build Retrofit without it. The request methods return void and report results, if at
 * all, only through the listener they are given.
 */
package com.ralrebex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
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

public class AihttpInterface {
    /**
     * Lenient Gson accepts loosely formed JSON such as unquoted names or single quotes wherever
     * GsonConverterFactory converts a type; the handlers below read ResponseBody and parse it with
     * org.json, so Gson takes no part in that parsing.
     */
    private static final Gson mGson = new GsonBuilder().setLenient().create();
    /**
     * Shared client for the live-stream, GB28181 and playback calls, with 5-second connect and
     * read timeouts, so a stalled server reaches onFailure after about 5 seconds without a
     * connection or data. It is built during class initialization, so getSSLSocketFactory and a
     * CustomTrustManager run when this class is first initialized; an IllegalStateException from
     * the second trust manager, which nothing catches, would surface as a class initialization
     * error.
     */
    static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5,TimeUnit.SECONDS)
            .sslSocketFactory(getSSLSocketFactory(), new CustomTrustManager())
            .hostnameVerifier(getHostnameVerifier())
            .build();
    /**
     * Builds a TLS socket factory whose only trust manager is a CustomTrustManager, so
     * certificates get the platform's default checks; any exception during setup is swallowed and
     * null is returned instead of a factory.
     */
    public static SSLSocketFactory getSSLSocketFactory() {

        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // The null key-manager array means the client presents no certificate of its own;
            // SecureRandom supplies the handshake randomness.
            sc.init(null, new TrustManager[]{new CustomTrustManager()}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns a verifier that defers each check to HttpsURLConnection's current default verifier,
     * so the host name must match the server certificate by the platform's default rules.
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
     * Asks the GB28181 server to stop the stream for one device id and reports onliveStopstream()
     * on code "200" or error() otherwise; the three-argument overload below does the same with a
     * second id.
     */
    public static void StopGB28181stream(String token, String deviceId, AiListener.livePlayStop livePlayStop){
        Log.i("推流", "StartGB28181stream： ");
        // The base URL is read from the login service on every call, so a changed setting takes
        // effect on the next request without rebuilding anything here.
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        // TextUtils.isEmpty already covers null; the guard returns before any network work, so in
        // this case the listener gets no callback at all, only the toast.
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)){
            // Posted to the main-thread handler because Toast needs a Looper thread and this
            // method may be called from any thread.
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }

        // A new Retrofit is built per call on top of the shared okHttpClient, so connection
        // pooling and timeouts are still shared. Retrofit asks converter factories in the order
        // added, so the scalars converter handles String and primitive values before Gson could
        // claim them. baseUrl throws IllegalArgumentException for a malformed address, and nothing
        // here catches it.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // retrofit.create returns a dynamic proxy; the endpoint path, HTTP method and parameter
        // names all come from the AihttpServers annotations.
        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // This only builds an unstarted Call; nothing goes on the network until enqueue below.
        retrofit2.Call<ResponseBody> call = httpServers.StopGB28181stream(token,deviceId);
        // enqueue runs the request off the calling thread; on Android, Retrofit delivers
        // onResponse and onFailure on the main thread by default.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For a non-2xx status Retrofit leaves body() null, so this line throws and
                    // the catch below turns it into error(); an empty or non-JSON body ends the
                    // same way at the JSONObject constructor.
                    String responseBody = response.body().string();
                    Log.i("推流", "responseBody： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // org.json's getString coerces numbers, so {"code":200} and {"code":"200"}
                    // both give "200" and pass the check; a missing code key throws and ends in
                    // error().
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        if (livePlayStop != null){
                            livePlayStop.onliveStopstream();
                        }
                    }else{
                        if (livePlayStop != null) {
                            livePlayStop.error();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (livePlayStop != null) {
                        livePlayStop.error();
                    }
                }
            }
            // Network failures, timeouts and cancellations arrive here instead of onResponse, and
            // map to the same error() as a non-200 code.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                if (livePlayStop != null) {
                    livePlayStop.error();
                }
            }
        });
    }
    /**
     * Same stop request and same response handling as the two-argument overload, with DeviceIdtwo
     * sent as an extra argument to the three-argument AihttpServers method.
     */
    public static void StopGB28181stream(String token, String deviceId,String DeviceIdtwo, AiListener.livePlayStop livePlayStop){
        Log.i("推流", "StartGB28181stream： ");
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }
        Log.i("20240509","GBLive_IP--： "+GBLive_IP);
        Log.i("20240509","StartGB28181stream--： "+deviceId+"--channelId-"+DeviceIdtwo);

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        retrofit2.Call<ResponseBody> call = httpServers.StopGB28181stream(token,deviceId,DeviceIdtwo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseBody = response.body().string();
                    Log.i("推流", "responseBody： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        if (livePlayStop != null){
                            livePlayStop.onliveStopstream();
                        }
                    }else{
                        if (livePlayStop != null) {
                            livePlayStop.error();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (livePlayStop != null) {
                        livePlayStop.error();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                if (livePlayStop != null) {
                    livePlayStop.error();
                }
            }
        });
    }
    /**
     * Requests a GB28181 live stream for one device and hands the RTSP address from the reply's
     * data to livePlayStart.onlivestartstream.
     */
    public static void StartGB28181stream(Context context, String token, String deviceId, AiListener.livePlayStart livePlayStart){
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);
        Log.i("20231225", "StartGB28181stream： ");
        // The token is passed through as the caller gave it; the session methods further down read
        // theirs from the login service instead.
        retrofit2.Call<ResponseBody> call = httpServers.StartGB28181stream(token,deviceId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    Log.i("20231225", "responseBody： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        // data is read as a string and parsed again, so it works whether the
                        // server sends data as a nested object or as JSON-encoded text, e.g.
                        // {"code":200,"data":{"rtsp":"x"}} gives onlivestartstream("x"); a missing
                        // rtsp key throws and becomes error().
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String rtsp = jsonObject1.getString("rtsp");
                        if (livePlayStart != null){
                            livePlayStart.onlivestartstream(rtsp);
                        }
                    }else{
                        if (livePlayStart != null){
                            livePlayStart.error();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (livePlayStart != null){
                        livePlayStart.error();
                    }
                }
            }
            // Any transport failure maps to the same error() as a non-200 code, so the listener
            // cannot tell the two apart.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                if (livePlayStart != null){
                    livePlayStart.error();
                }
            }
        });
    }
    /**
     * Channel-aware variant of the start request: the same parsing of data.rtsp, with channelId
     * sent alongside deviceId.
     */
    public static void StartGB28181stream(Context context, String token, String deviceId,String channelId, AiListener.livePlayStart livePlayStart){
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }
        Log.i("20240509","GBLive_IP： "+GBLive_IP);
        Log.i("20240509","StartGB28181stream： "+deviceId+"--channelId-"+channelId);


        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);
        retrofit2.Call<ResponseBody> call = httpServers.StartGB28181stream(token,deviceId,channelId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    Log.i("20240509", "responseBody： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String rtsp = jsonObject1.getString("rtsp");
                        if (livePlayStart != null){
                            livePlayStart.onlivestartstream(rtsp);
                        }
                    }else{
                        if (livePlayStart != null){
                            livePlayStart.error();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (livePlayStart != null){
                        livePlayStart.error();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                if (livePlayStart != null){
                    livePlayStart.error();
                }
            }
        });
    }
    /**
     * Fetches online state and coordinates of the devices visible to this token and delivers them
     * as a list of AiListener.statu, or null whenever there is nothing to report, including every
     * failure path.
     */
    public static void getGB28181status(String token, AiListener.liveStatus liveStatus){
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }
        Log.i("20231225", "getGB28181status： "+GBLive_IP);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        retrofit2.Call<ResponseBody> call = httpServers.getGB28181status(token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    // Only on code "200" is data read, and here it must be an array; an object or
                    // missing value throws and ends in onStatuList(null).
                    if ("200".equals(code)){
                        Log.e("20231225","检查完成"+responseBody);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = 0;
                        if (jsonArray != null) {
                            length = jsonArray.length();
                        }
                        // An empty array is reported as null rather than as an empty list, the
                        // same as a failure, so callers must null-check before iterating.
                        if (length > 0) {
                            List<AiListener.statu> InfoList = new ArrayList<>();
                            for(int i = 0;i<length;i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                AiListener.statu statuinfo = new AiListener.statu();
                                // The opt getters fill defaults for absent keys, "" for strings,
                                // false for booleans and NaN for doubles, so one incomplete entry
                                // does not abort the whole list.
                                statuinfo.setDeviceId(jsonObject1.optString("deviceId"));
                                statuinfo.setOnLine(jsonObject1.optBoolean("onLine"));
                                // Three coordinate pairs are copied, the plain latitude/longitude
                                // plus separate GCJ-02 and WGS-84 values, each NaN if the server
                                // omits it.
                                statuinfo.setLatitude(jsonObject1.optDouble("latitude"));
                                statuinfo.setLongitude(jsonObject1.optDouble("longitude"));
                                statuinfo.setLatitudeGcj02(jsonObject1.optDouble("latitudeGcj02"));
                                statuinfo.setLongitudeGcj02(jsonObject1.optDouble("longitudeGcj02"));
                                statuinfo.setLatitudeWgs84(jsonObject1.optDouble("latitudeWgs84"));
                                statuinfo.setLongitudeWgs84(jsonObject1.optDouble("longitudeWgs84"));

                                InfoList.add(statuinfo);
                            }
                            Log.e("20231225","InfoList"+InfoList.size());
                            if (liveStatus != null){
                                liveStatus.onStatuList(InfoList);
                            }
                        }else{
                            if (liveStatus != null){
                                liveStatus.onStatuList(null);
                            }
                        }
                    }else{
                        if (liveStatus != null){
                            liveStatus.onStatuList(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("20231225","Exception"+e.toString());
                    if (liveStatus != null){
                        liveStatus.onStatuList(null);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                if (liveStatus != null){
                    liveStatus.onStatuList(null);
                }
            }
        });
    }
    /**
     * Lists the channels of the subordinate platform named by UpperName, one page at a time,
     * reusing AiListener.statu with the channel id in the device-id slot and the name filled in;
     * unlike getGB28181status, it always delivers a list, empty when nothing could be read.
     */
    public static void getSubordinateplatform(String token, String UpperName,int page, AiListener.liveStatus liveStatus){
        String GBLive_IP = AutoLoginService.getDefault().getAifserverMode();
        if (GBLive_IP == null || TextUtils.isEmpty(GBLive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"GB28181服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }
        Log.i("20231225", "token： ***");
        Log.i("20231225", "AihttpServers.GBLive_IP： "+GBLive_IP);
        Log.i("20231225", "getGB28181status： "+UpperName);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(GBLive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();


        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // page is sent as text, e.g. page 3 becomes "3".
        retrofit2.Call<ResponseBody> call = httpServers.getSubordinateplatform(token,UpperName,page+"");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Created before the try so the catch can still hand it back; if parsing fails
                // midway, the entries added before the failure are delivered.
                List<AiListener.statu> InfoList = new ArrayList<>();
                try {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");

                    Log.e("20231225","检查完成"+responseBody);
                    if ("200".equals(code)){

                        // The reply nests twice: the outer data holds an object whose own data
                        // field is the array, e.g.
                        // {"code":200,"data":{"data":[{"channelId":"c1","status":true}]}} yields
                        // one entry with device id "c1" and onLine true.
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        Log.e("20231225","检查完成---"+jsonObject1.toString());
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        int length = 0;
                        if (jsonArray != null) {
                            length = jsonArray.length();
                        }
                        if (length > 0) {

                            for(int i = 0;i<length;i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                AiListener.statu statuinfo = new AiListener.statu();
                                // channelId goes into the device-id field and the boolean status
                                // into onLine, so consumers read channels through the same fields
                                // as devices.
                                statuinfo.setDeviceId(jsonObject2.optString("channelId"));
                                statuinfo.setOnLine(jsonObject2.optBoolean("status"));
                                statuinfo.setLatitude(jsonObject2.optDouble("latitude"));
                                statuinfo.setLongitude(jsonObject2.optDouble("longitude"));
                                statuinfo.setName(jsonObject2.optString("name"));

                                InfoList.add(statuinfo);
                            }
                            Log.e("20231225","InfoList"+InfoList.size());

                        }
                        // Reached for a filled and for an empty array alike, so an empty page
                        // gives an empty list, not null.
                        if (liveStatus != null){
                            liveStatus.onStatuList(InfoList);
                        }
                    }else{
                        if (liveStatus != null){
                            liveStatus.onStatuList(InfoList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("20231225","Exception"+e.toString());
                    if (liveStatus != null){
                        liveStatus.onStatuList(InfoList);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                // A fresh empty list is sent on transport failure, matching the other failure
                // branches of this method.
                if (liveStatus != null){
                    liveStatus.onStatuList(new ArrayList<AiListener.statu>());
                }
            }
        });
    }
    // Checks certificate chains against the platform's default trust store.
    public static class CustomTrustManager implements X509TrustManager {

        /**
         * Resolved once per instance at construction; every check below forwards to it, so this
         * class adds no trust rules of its own.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        /**
         * Initialising the factory with a null KeyStore loads the platform's default trusted CAs;
         * the first X509TrustManager it offers is the one used.
         */
        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Setup failures become an unchecked IllegalStateException so the field
                // initializer above can call this without a throws clause.
                throw new IllegalStateException(e);
            }
            // Reached only when the factory offers no X509 manager at all.
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            // Client certificate checks are forwarded unchanged to the default manager.
            delegate.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            // Throws CertificateException for a chain the default store rejects, which fails the
            // TLS handshake and sends the request to onFailure.
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            // The accepted issuers are those of the same default store.
            return delegate.getAcceptedIssuers();
        }
    }
    /*============================== 录播 ================================*/
    public static void sendVideoIndex(String token, String deviceId, ArrayList<File> filelist, AiListener.liveUpdataIndexStart liveUpdataIndexStart){
        // Sends the live server the file names of a batch of recordings as one JSON index and, on
        // code "200", hands the same file list back through success so the caller can go on with
        // those files.
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        Log.i("zip4j_demo", "AILive_IP11111： " + AILive_IP);
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }
        // If building the JSON fails, url stays "" and the request is still sent with that empty
        // value.
        String url = "";
        try {
            List<String> name = new ArrayList<>();
            // Only names are sent, not paths, e.g. files a.mp4 and b.mp4 in any directory give
            // {"playbackname":["a.mp4","b.mp4"]}; an empty list gives {"playbackname":[]}, and a
            // null list throws here and leaves url as "".
            for (int i = 0;i < filelist.size();i++){
                name.add(filelist.get(i).getName());

            }
            JSONObject json = new JSONObject();
            // new JSONArray(name) keeps the order of the names, so the index lists files in the
            // same order as filelist.
            json.put("playbackname", new JSONArray(name));
            url = json.toString();
            Log.i("zip4j_demo", "suoyin  url： " + url);
        }catch (Exception e){
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // The JSON text travels as a plain String argument; where it is placed in the request is
        // set by the sendVideoIndex annotations in AihttpServers.
        retrofit2.Call<ResponseBody> call = httpServers.sendVideoIndex(token,deviceId,url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    Log.i("zip4j_demo", "suoyin  responseBody： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        if (liveUpdataIndexStart != null){
                            // The same list reference the caller passed in is handed back, so
                            // changes made to it after this call started are visible to the
                            // listener.
                            liveUpdataIndexStart.success(filelist);
                        }
                    }else{
                        if (liveUpdataIndexStart != null) {
                            liveUpdataIndexStart.error();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("zip4j_demo", "Exception111： " + e.toString());
                    if (liveUpdataIndexStart != null){
                        liveUpdataIndexStart.error();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("zip4j_demo", "onFailure1111： " + t.toString());
                if (liveUpdataIndexStart != null){
                    liveUpdataIndexStart.error();
                }
            }
        });
    }
    /**
     * Uploads one recording file as the multipart form part "playback"; error(path) covers a
     * rejected or unreadable reply and fault(path) a transport failure.
     */
    public static void sendUploadvideo(String token,String deviceId, String path, AiListener.liveUpdataFileStart liveUpdataStart){
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        Log.i("zip4j_demo", "AILive_IP： " + AILive_IP);
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }

        // The file is not read here; OkHttp streams it when the request is written, so a file
        // missing at that point surfaces in onFailure as fault(path).
        File file = new File(path);
        // The content type comes from Tools.getFileType on the path; a value MediaType.parse
        // cannot read gives a null type, which OkHttp accepts as a body without a content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse(Tools.getFileType(path)), file);
        // The server sees the part under the name "playback" with the file's own name as filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("playback", file.getName(), requestBody);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        retrofit2.Call<ResponseBody> call = httpServers.sendUploadvideo(token,deviceId,part);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    Log.i("zip4j_demo", "request： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        // success is not reported to the listener
                    }else{
                        if (liveUpdataStart != null) {
                            liveUpdataStart.error(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("zip4j_demo", "Exception： " + e.toString());
                    if (liveUpdataStart != null){
                        liveUpdataStart.error(path);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("zip4j_demo", "onFailure： " + t.toString());
                if (liveUpdataStart != null){
                    liveUpdataStart.fault(path);
                }
            }
        });
    }
    /**
     * Starts a live stream on the live server for a device channel and passes video_url, imei and
     * com_only from the reply's data to the three-argument onlivestartstream.
     */
    public static void Startstream(String token, String deviceId,String channelId,AiListener.livePlayStart livePlayStart){
        String httpAddress = AutoLoginService.getDefault().getAifserverMode();
        if (httpAddress == null || TextUtils.isEmpty(httpAddress)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(httpAddress)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        retrofit2.Call<ResponseBody> call = httpServers.Startstream(token,deviceId,channelId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String errno = jsonObject.getString("code");
                    if ("200".equals(errno)){
                        // All three fields are required; if any is missing, getString throws and
                        // the listener gets error() instead of a partial result.
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String videourl = jsonObject1.getString("video_url");
                        String imei = jsonObject1.getString("imei");
                        String comonly = jsonObject1.getString("com_only");
                        if (livePlayStart != null){
                            livePlayStart.onlivestartstream(videourl,imei,comonly);
                        }
                    }else{
                        if (livePlayStart != null){
                            livePlayStart.error();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (livePlayStart != null){
                        livePlayStart.error();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                if (livePlayStart != null){
                    livePlayStart.error();
                }
            }
        });
    }
    /**
     * Stops the live stream for a device channel; code "200" gives onliveStopstream(), any other
     * code, unreadable reply or transport failure gives error().
     */
    public static void Stopstream(String token, String deviceId, String channelId, AiListener.livePlayStop livePlayStop){
        String httpAddress = AutoLoginService.getDefault().getAifserverMode();
        if (httpAddress == null || TextUtils.isEmpty(httpAddress)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(httpAddress)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        retrofit2.Call<ResponseBody> call = httpServers.Stopstream(token,deviceId,channelId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String errno = jsonObject.getString("code");
                    if ("200".equals(errno)){
                        if (livePlayStop != null){
                            livePlayStop.onliveStopstream();
                        }
                    }else{
                        if (livePlayStop != null){
                            livePlayStop.error();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (livePlayStop != null){
                        livePlayStop.error();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("推流", "responseBody： " + t.toString());
                if (livePlayStop != null){
                    livePlayStop.error();
                }
            }
        });
    }
    /**
     * Reports a status string for a device to the live server without a listener: the reply is
     * only logged and a transport failure is ignored.
     */
    public static void sendStatus(String token, String deviceId, String status){
        String AILive_IP = AutoLoginService.getDefault().getAifserverMode();
        Log.i("推流", "AILive_IP： " + AILive_IP);
        if (AILive_IP == null || TextUtils.isEmpty(AILive_IP)){
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"直播服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AILive_IP)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // status is sent as given; no value is checked here.
        retrofit2.Call<ResponseBody> call = httpServers.ReportStatus(token,deviceId,status);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    // The body is read and logged only; its code is never checked.
                    Log.i("推流", "222222responseBody： " + responseBody);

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
     * Sends a signal report with its location fields to the server from getSignalserverMode, with
     * no listener, like sendStatus. Every value is a String, so numbers such as latitude must be
     * formatted by the caller.
     */
    public static void addSignal(String num,String type,String firstTime,String urgencyType,String companyPhone,
                               String address,String latitude,String longitude,String gpsAccuracy,String imei,String reporter,String reportNumber){
        String httpAddress = AutoLoginService.getDefault().getSignalserverMode();
        if (httpAddress == null || TextUtils.isEmpty(httpAddress)){
            Log.d("20240109", "Signalescalation_IP---" + httpAddress);
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext,"信息上报服务器配置错误,请联系管理员",Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }

        // No client is set, so Retrofit creates its own default OkHttpClient and the 5-second
        // timeouts and TLS settings of okHttpClient do not apply to this call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(httpAddress)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // Arguments pass straight through in the order the interface method declares them; since
        // all are String, a swapped pair here would still compile.
        retrofit2.Call<ResponseBody> call = httpServers.addSignal(num,type,firstTime,urgencyType,companyPhone,address,latitude,longitude,gpsAccuracy,imei,reporter,reportNumber);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    Log.d("20240109", "现在的上报的回复"+responseBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /*============================================会话模块================================================*/
    /** Address of the conversation (session) server, from the app's settings. */
    public static final String KEY_SESSION_SERVER = "ai_session_server";

    /**
     * Reads the session server address from the app's private shared preferences under
     * KEY_SESSION_SERVER and falls back to a built-in default when the key is absent, so the
     * session methods below skip the empty-address check the other methods make.
     */
    static String getSessionServer() {
        return SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
                .getString(KEY_SESSION_SERVER, "http://203.0.113.1:8114/");
    }

    /**
     * Creates a conversation on the session server for eid and hands the reply's data string to
     * success; the token comes from the login service, not from the caller.
     */
    public static void addmessage(String eid, AiListener.Sessioncreationlistens sessioncreationlistens){
        String httpAddress = getSessionServer();
        Log.i("20231225", "DeviceInfo.UNC_Token： ***");
        // Like addSignal, no custom client is set, so Retrofit's default OkHttpClient and its
        // timeouts are used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(httpAddress)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // getTokenMode is read at call time, so a token refreshed by the login service is picked
        // up by the next request.
        retrofit2.Call<ResponseBody> call = httpServers.addmessage(AutoLoginService.getDefault().getTokenMode(),eid);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.i("20231225", "response： " + response.toString());
                    String responseBody = response.body().string();
                    Log.i("20231225", "responseBody： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        // data is passed through as raw text; its format is left to the listener
                        // to parse.
                        String data = jsonObject.getString("data");
                        Log.i("20231225", "data： " + data);
                        if (sessioncreationlistens != null){
                            sessioncreationlistens.success(data);
                        }
                    }else{
                        if (sessioncreationlistens != null){
                            sessioncreationlistens.error();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (sessioncreationlistens != null){
                        sessioncreationlistens.error();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("20231225", "responseBody： " + t.toString());
                if (sessioncreationlistens != null){
                    // fault() is kept for transport failures, separate from error() for a non-200
                    // or unreadable reply, so callers of the session methods can tell the two
                    // apart.
                    sessioncreationlistens.fault();
                }
            }
        });
    }
    /**
     * Deletes conversation coid under eid; success is reported as success("") because the returned
     * data is only logged.
     */
    public static void Deletemessage(String eid,String coid,AiListener.Sessioncreationlistens sessioncreationlistens){
        String httpAddress = getSessionServer();
        Log.i("20231225", "DeletemessageDeviceInfo.UNC_Token： ***");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(httpAddress)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // Uses the same stored token as addmessage, read at call time.
        retrofit2.Call<ResponseBody> call = httpServers.deletemessage(AutoLoginService.getDefault().getTokenMode(),eid,coid);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.i("20231225", "Deletemessageresponse： " + response.toString());
                    String responseBody = response.body().string();
                    Log.i("20231225", "DeletemessageresponseBody： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        String data = jsonObject.getString("data");
                        Log.i("20231225", "Deletemessagedata： " + data);
                        if (sessioncreationlistens != null){
                            sessioncreationlistens.success("");
                        }
                    }else{
                        if (sessioncreationlistens != null){
                            sessioncreationlistens.error();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (sessioncreationlistens != null){
                        sessioncreationlistens.error();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("20231225", "responseBody： " + t.toString());
                if (sessioncreationlistens != null){
                    sessioncreationlistens.fault();
                }
            }
        });
    }
    /**
     * Uploads one file as the multipart part "file" to the session server under eid and fileid,
     * then reports each stored file the server lists in its reply.
     */
    public static void uploadfile(String eid,String fileid, String path, AiListener.liveUpdataFileStart liveUpdataStart){
        String httpAddress = getSessionServer();

        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse(Tools.getFileType(path)), file);
        // The session server receives the file under the form field "file", whereas
        // sendUploadvideo uses "playback".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(httpAddress)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create((mGson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        AihttpServers httpServers = retrofit.create(AihttpServers.class);

        // The token again comes from the login service, and the file part is the last argument
        // after eid and fileid.
        retrofit2.Call<ResponseBody> call = httpServers.uploadfile(AutoLoginService.getDefault().getTokenMode(),eid,fileid,part);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = response.body().string();
                    Log.i("20231225", "request22222： " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)){
                        // The reply's data must be an array; each element needs name, url and
                        // file_id, and a missing key throws into error(path) after any earlier
                        // elements were already reported through success.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = 0;
                        if (jsonArray != null) {
                            length = jsonArray.length();
                        }
                        if (length > 0) {
                            // success is called once per array element, so one upload can produce
                            // several callbacks, and an empty array produces no callback at all.
                            for(int i = 0;i<length;i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                String name = jsonObject1.getString("name");
                                String url = jsonObject1.getString("url");
                                String file_id = jsonObject1.getString("file_id");
                                if (liveUpdataStart != null){
                                    // On this path the fourth argument is always "" and the fifth
                                    // always 0.
                                    liveUpdataStart.success(url,file_id,name,"",0);
                                }

                            }
                        }
                    }else{
                        if (liveUpdataStart != null) {
                            liveUpdataStart.error(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("20231225", "Exception： " + e.toString());
                    if (liveUpdataStart != null){
                        liveUpdataStart.error(path);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("zip4j_demo", "onFailure： " + t.toString());
                // Transport failures and files missing at send time reach fault(path), the same
                // split as in sendUploadvideo.
                if (liveUpdataStart != null){
                    liveUpdataStart.fault(path);
                }
            }
        });
    }
}
