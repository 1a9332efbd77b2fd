/*
 * Sends the app's meeting requests (create, list, history, status, details, book, delete, invite)
 * to the server whose base URL AutoLoginService supplies, and turns the JSON replies into callback
 * calls. Each reply is read as a raw body, parsed with org.json, and treated as success only when
 * its "code" field reads "200". The payload sits under "data", in the list queries one level
 * deeper. The methods share only the lenient Gson instance and the URL lookup, so they need no
 * call order. When the URL is blank, no request is sent and a toast is shown instead, and the
 * callback is not called.
 */
package com.ralrebex.sipua.meeting;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.meeting.adapter.Meeting;
import com.ralrebex.sipua.ui.safety.ui.ResultActivity;
import com.ralrebex.sipua.welcome.AutoLoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Static wrappers around meetinghttpServers. Each call reads the meeting server URL from
 * AutoLoginService, builds a fresh Retrofit client and enqueues the request, so results arrive
 * only through the callback, never as a return value. Some methods also report an unreadable
 * reply or a network failure through the callback; elsewhere a callback fires only after a response
 * body was read and parsed, and parse errors are logged and swallowed.
 */
public class meetinghttpInterface {

    /**
     * Receives a plain string whose meaning depends on the method. Recordmeeting passes the
     * server's "data" text or "error". Ongoing passes "succeed" or "notdata". invite passes
     * "succeed" or "error".
     */
    public interface Meetingcallback{
        void Callback(String ip);
    }

    /**
     * The list is null, not empty, when the server returned no meetings. T is meetings for the
     * meeting list and Meeting for the history.
     */
    public interface Meetingrecodcallback<T>{
        void Callback(List<T> recoublist);
    }

    /**
     * Receives null when the server code is not "200"; error when the server cannot be reached.
     */
    public interface Meetingparcallback{
        void Callback(meetingpartis list);

        /**
         * The default does nothing, so a caller that overrides only Callback gets no signal at all
         * when the server cannot be reached.
         */
        default void error() {
        }
    }

    /**
     * Booking outcome: true on code "200", otherwise false with the text to show.
     */
    public interface MeetingCallBack{
        void getMeetingJBCallBack(boolean isSuccess, String mess);
    }

    /**
     * success on code "200", error with the server's message on another code, failure when the
     * server cannot be reached.
     */
    public interface Meetingparcallbacks{
        void success();
        void error(String message);
        void failure();
    }

    /**
     * Only the Gson converter uses this instance. Scalars is registered first, so String parts and
     * raw bodies never reach it.
     */
    private static final com.google.gson.Gson mGson = new com.google.gson.GsonBuilder()
            .setLenient()
            .create();

    /**
     * Creates a meeting. The callback gets the server's "data" field as text on code "200", and
     * "error" on any other code, on an unreadable reply or on a network failure.
     */
    public static void Recordmeeting(String token, String name, String starttime, ArrayList<numList> participants, String htxeid, Meetingcallback callback){
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        // TextUtils.isEmpty also treats null as empty. A blank URL takes the toast branch, and the
        // callback is never called there.
        if (meetingserverMode != null && !TextUtils.isEmpty(meetingserverMode)) {
            // The whole participant list travels as one text part holding a JSON array, e.g. two
            // entries become "[{...},{...}]". The keys come from numList's fields.
            String gson = new com.google.gson.Gson().toJson(participants);
            // Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends with
            // "/". The relative "api/meeting/..." paths are appended to it. Scalars is added
            // before Gson so String parts go out as plain text rather than as JSON-quoted strings.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(meetingserverMode)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            meetinghttpServers service = retrofit.create(meetinghttpServers.class);


            service.Recordmeeting(token, name , starttime, gson, htxeid).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.e("20231225", "上传成功");
                    try {
                        // For an HTTP error status, Retrofit leaves body() null, so this line
                        // throws and the catch reports "error". string() consumes the body, so it
                        // can be read only once.
                        String string = response.body().string();
                        Log.e("20231225", "22222"+ string);
                        JSONObject jsonObject = new JSONObject(string);
                        // Android's getString turns a numeric 200 into "200", so both "code":200
                        // and "code":"200" match. A missing "code" throws and lands in the catch
                        // below, which reports "error".
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            Log.e("20231225", "检查完成"+ string);
                            // If "data" is a JSON object rather than a string, getString returns
                            // its JSON text, so the callback gets a serialized object.
                            String data = jsonObject.getString("data");
                            if (callback != null) {
                                callback.Callback(data);
                            }
                        }else{
                            if (callback != null) {
                                callback.Callback("error");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.Callback("error");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (callback != null) {
                        callback.Callback("error");
                    }
                }
            });
        }else{
            // The toast is posted to the main thread so it can be shown whatever thread called
            // this method.
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "会议服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Paged meeting-list query filtered by number, name and time range. The callback gets one
     * meetings entry per returned row, or null when the page is empty.
     */
    public static void Meetings(String token, String meetingnumber, String meetingname, String starttime, String endtime, String pageNo, String pageSize, String htxeid, String htxid, Meetingrecodcallback<meetings> callback){
        Log.e("20231225", "Meetings");
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        if (meetingserverMode != null && !TextUtils.isEmpty(meetingserverMode)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(meetingserverMode)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            meetinghttpServers service = retrofit.create(meetinghttpServers.class);
            service.Meetings(token,meetingnumber,meetingname,starttime,endtime,pageNo,pageSize,htxeid,htxid).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.e("20231225", "上传成功");
                    try {
                        String string = response.body().string();
                        Log.e("20231225", "22222" + string);
                        JSONObject jsonObject = new JSONObject(string);
                        // Only code "200" leads anywhere. Any other code falls through without an
                        // else, so the callback is not called.
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            Log.e("20231225", "检查完成" + string);
                            // The reply nests twice, e.g.
                            // {"code":200,"data":{"data":[{"mid":...}]}}. The outer "data" is
                            // re-parsed as an object (getString accepts an object or a
                            // JSON-encoded string), and its own "data" array holds the rows. A
                            // missing inner array throws into the catch.
                            String data = jsonObject.getString("data");
                            JSONObject xStringData = new JSONObject(data);
                            JSONArray jsonArray = xStringData.getJSONArray("data");
                            int length = 0;
                            if (jsonArray != null) {
                                length = jsonArray.length();
                            }
                            // An empty page reaches the callback as null, not as an empty list,
                            // unlike the history overload.
                            if (length > 0) {
                                List<meetings> list = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    meetings info = new meetings();
                                    // optString with "" means a row missing a key yields an empty
                                    // field instead of aborting the whole list.
                                    String ID = object.optString("mid", "");
                                    info.setMid(ID);
                                    String meetingnumber = object.optString("meetingnumber", "");
                                    info.setMeetingnumber(meetingnumber);
                                    String meetingname = object.optString("meetingname", "");
                                    info.setMeetingname(meetingname);
                                    String starttime = object.optString("starttime", "");
                                    info.setStarttime(starttime);
                                    String endtime = object.optString("endtime", "");
                                    info.setEndtime(endtime);
                                    String IDs = object.optString("htxid", "");
                                    info.setHtxid(IDs);
                                    list.add(info);
                                }
                                Log.e("20231225", "InfoList" + list.size());
                                if (callback != null) {
                                    callback.Callback(list);
                                }
                            } else {
                                if (callback != null) {
                                    callback.Callback(null);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A parse error ends here without calling the callback.
                        e.printStackTrace();
                    }
                }

                // A network failure produces no callback, so a waiting caller is not told.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }else{
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "会议服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks the server for ongoing meetings of htxeid/htxid. The callback gets "succeed" when the
     * "data" array has at least one entry and "notdata" when it is empty. Another code, a parse
     * error or a network failure calls nothing.
     */
    public static void Ongoing(String token, String htxeid, String htxid,  Meetingcallback callback){
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        if (meetingserverMode != null && !TextUtils.isEmpty(meetingserverMode)) {
            Log.e("20231225", "htxeid"+ htxeid);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(meetingserverMode)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            meetinghttpServers service = retrofit.create(meetinghttpServers.class);
            service.Ongoing(token, htxeid,htxid).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.e("20231225", "上传成功");
                    try {
                        String string = response.body().string();
                        Log.e("20231225", "22222"+ string);
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            // Here "data" is the array itself, not an object wrapping one as in
                            // Meetings. A non-array value throws into the catch.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int length = 0;
                            if (jsonArray != null) {
                                length = jsonArray.length();
                            }
                            if (length > 0) {
                                if (callback != null) {
                                    callback.Callback("succeed");
                                }
                            }else{
                                if (callback != null) {
                                    callback.Callback("notdata");
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }else{
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "会议服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * The user's meetings between starttime and endtime (Unix seconds) with the given status ("2"
     * ended), at most pageSize. The callback gets the list, empty when there are none; with a code
     * other than "200" it is not called.
     */
    public static void Meetings(String token, String starttime, String endtime, String status, String pageSize, Meetingrecodcallback<Meeting> callback){
        // isEmpty covers null as well, so both cases take the toast path.
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        if (TextUtils.isEmpty(meetingserverMode)) {
            onServerNotConfigured();
            return;
        }
        // The helper delivers onResponse and onFailure on the main thread through its callback
        // executor.
        service(meetingserverMode).Meetings(token, starttime, endtime, status, pageSize).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if ("200".equals(jsonObject.getString("code"))) {
                        // Same two-level nesting as the paged list: the outer "data" is re-parsed
                        // and its inner "data" array is read. A missing array throws, so the
                        // callback is skipped.
                        JSONArray jsonArray = new JSONObject(jsonObject.getString("data")).getJSONArray("data");
                        List<Meeting> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            // Meeting takes its fields positionally in the order mid,
                            // meetingnumber, meetingname, unique, starttime, endtime, htxid,
                            // isrecord, status, pass. Swapping two arguments here would silently
                            // put values in the wrong fields.
                            list.add(new Meeting(o.optString("mid", ""), o.optString("meetingnumber", ""), o.optString("meetingname", ""),
                                    o.optString("unique", ""), o.optString("starttime", ""), o.optString("endtime", ""), o.optString("htxid", ""),
                                    o.optString("isrecord", ""), o.optString("status", ""), o.optString("pass", "")));
                        }
                        if (callback != null) {
                            callback.Callback(list);
                        }
                    }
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
     * Books a meeting for startdate ("yyyy-MM-dd HH:mm:ss") lasting hour:minute. map holds the
     * optional parts (pass, recurrenceType, interval, dayOfWeeks, rangeEndDate).
     */
    public static void bookmeeting(String token, String name, String startdate, String starttime, String hour, String minute, ArrayList<numList> participants, Map<String, RequestBody> map, String mute, MeetingCallBack callBack){
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        if (TextUtils.isEmpty(meetingserverMode)) {
            onServerNotConfigured();
            return;
        }
        // Serialized exactly as in Recordmeeting: one JSON array string sent as the "participants"
        // part.
        String gson = new com.google.gson.Gson().toJson(participants);
        service(meetingserverMode).bookmeeting(token, name, startdate, starttime, hour, minute, gson, mute, map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (callBack != null) {
                        // isSuccess is true only for code "200". The message is "msg", or an empty
                        // string when absent. A reply without "code" throws, so the callback is
                        // skipped.
                        callBack.getMeetingJBCallBack("200".equals(jsonObject.getString("code")), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // An unreadable reply, including an HTTP error with a null body, reaches no
                    // callback. Only a network failure reports false.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callBack != null) {
                    callBack.getMeetingJBCallBack(false, "连接服务器失败，请联系管理员！");
                }
            }
        });
    }

    public static void bookmeeting(String token, String name, String startdate, String starttime, String hour, String minute, ArrayList<numList> participants, String mute, MeetingCallBack callBack){
        // An empty map is passed rather than null because Retrofit rejects a null @PartMap. An
        // empty map adds no extra parts.
        bookmeeting(token, name, startdate, starttime, hour, minute, participants, new HashMap<String, RequestBody>(), mute, callBack);
    }

    /**
     * Deletes one meeting (map "mid") or a whole recurring series (map "unique").
     */
    public static void delete(String token, Map<String, RequestBody> map, Meetingparcallbacks callbacks){
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        if (TextUtils.isEmpty(meetingserverMode)) {
            onServerNotConfigured();
            return;
        }
        service(meetingserverMode).delete(token, map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if ("200".equals(jsonObject.getString("code"))) {
                        // The callbacks object is used without a null check, so callers must pass
                        // one.
                        callbacks.success();
                    } else {
                        callbacks.error(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch also covers HTTP error statuses, where body() is null. The caller
                    // then gets the HTTP reason phrase, e.g. "Not Found" for a 404 over HTTP/1.1,
                    // or an empty string when the protocol carries none.
                    callbacks.error(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callbacks.failure();
            }
        });
    }

    /**
     * Builds a new client and proxy on every call, with the same base-URL rule and converter order
     * as the inline builders. Unlike those builders, it sets the callback executor explicitly.
     */
    private static meetinghttpServers service(String meetingserverMode) {
        return new Retrofit.Builder()
                .baseUrl(meetingserverMode)
                // Answers reach the screens on the main thread, as Retrofit does on a device.
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(meetinghttpServers.class);
    }

    /**
     * Shared by the refactored methods. It posts the configuration-error toast to the main thread
     * and calls no callback.
     */
    private static void onServerNotConfigured() {
        SipUAApp.getMainThreadHandler().post(new Runnable() {
            public void run() {
                Toast.makeText(SipUAApp.mContext, "会议服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Details of a meeting of the user's company.
     */
    public static void Meeting(String token, String mid, Meetingparcallback callback){
        // The company id comes from DataBaseService at call time and is sent as htxeid.
        Meeting(token, mid, DataBaseService.getInstance().getCompanyId(), callback);
    }

    /**
     * Fetches one meeting by mid. On code "200", "data" is mapped by Gson into meetingpartis.
     */
    public static void Meeting(String token, String mid, String htxeid,  Meetingparcallback callback){
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        if (meetingserverMode != null && !TextUtils.isEmpty(meetingserverMode)) {
            Log.e("20231225", "mid"+ mid+htxeid);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(meetingserverMode)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            meetinghttpServers service = retrofit.create(meetinghttpServers.class);
            service.Meeting(token, mid,htxeid).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.e("20231225", "上传成功");
                    try {
                        String string = response.body().string();
                        Log.e("20231225", "22222"+ string);
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            // A plain default Gson maps "data"'s keys onto meetingpartis fields by
                            // name. Unknown keys are ignored, and missing ones leave the field
                            // defaults. If "data" is an object, getString has already turned it
                            // into JSON text.
                            meetingpartis meetingpartis = gson.fromJson(data, new TypeToken<meetingpartis>() {}.getType());
                            if (callback != null) {
                                callback.Callback(meetingpartis);
                            }
                        }else{
                            if (callback != null) {
                                // Any code other than "200" reports null, so callers must
                                // null-check before using the result.
                                callback.Callback(null);
                            }
                        }

                    } catch (Exception e) {
                        // A parse or mapping error calls neither Callback nor error, so the caller
                        // hears nothing.
                        Log.e("20231225", "22222"+ e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (callback != null) {
                        callback.error();
                    }
                }
            });
        }else{
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "会议服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }



    /**
     * Invites participants into the meeting with the given number. The callback gets "succeed"
     * only when code is "200" and the "data" array is non-empty. Another code or an empty array
     * gives "error".
     */
    public static void invite(String token, String meetingnumber, ArrayList<meetingpartis.participants> participants, String htxeid, Meetingcallback callback){
        String meetingserverMode = AutoLoginService.getDefault().getMeetingserverMode();
        if (meetingserverMode != null && !TextUtils.isEmpty(meetingserverMode)) {
            // The entries are meetingpartis.participants objects, serialized into one JSON array
            // string for the "participants" part.
            String gson = new com.google.gson.Gson().toJson(participants);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(meetingserverMode)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            meetinghttpServers service = retrofit.create(meetinghttpServers.class);
            service.invite(token, meetingnumber ,gson, htxeid).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.e("20231225", "上传成功");
                    try {
                        String string = response.body().string();
                        Log.e("20231225", "22222"+ string);
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            // A non-array "data", or a null body on an HTTP error, throws into the
                            // catch, which calls nothing.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int length = 0;
                            if (jsonArray != null) {
                                length = jsonArray.length();
                            }
                            if (length > 0) {
                                if (callback != null) {
                                    callback.Callback("succeed");
                                }
                            }else{
                                if (callback != null) {
                                    callback.Callback("error");
                                }
                            }
                        }else{
                            if (callback != null) {
                                callback.Callback("error");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure is reported to the callback as "error".
                    if (callback != null) {
                        callback.Callback("error");
                    }
                    Log.e("安全检查", "检查完成失败");
                }
            });
        }else{
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "会议服务器配置错误,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
