/*
 * Static helpers that send HTTP requests through xUtils and turn JSON responses into typed
 * objects. executePost and executeGet with a BaseRequest go through executeMethod, which
 * serializes the request into the body with Gson and dispatches by method constant to the
 * RequestParams overloads. Those overloads wrap the caller's listener with getCommonCallBack. The
 * wrapper receives the body as a String, logs it, parses it into clazz with Gson and forwards each
 * outcome to the caller. The remaining methods build multipart uploads, resumable downloads and
 * query-string requests, or turn objects into string maps and query parameters.
 */
package com.belritia.im.kit.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpProcessor {
    protected static String clazzName = "HttpProcessor";
    protected static final int HTTP_REQUSET_POST = 1;
    protected static final int HTTP_REQUSET_GET = 2;

    /**
     * No-op hook that runs before serialization; it leaves r unchanged.
     */
    protected static void processBaseRequestParam(Context context, BaseRequest r) {

    }

    public static <T> void executePost(Context context, String url, BaseRequest r, Class<T> clazz, HttpListener<T> callBack) {
        executeMethod(context, HTTP_REQUSET_POST, url, r, clazz, callBack);

    }

    //params 包含请求地址
    public static <T> Callback.Cancelable executePost(Context context, RequestParams params, Class<T> clazz, HttpListener<T> callBack) {
        Log.i(clazzName, "请求方式：\npost");
        // params must already carry the URL. callBack may be null, in which case the response is
        // still parsed and then dropped.
        return x.http().post(params, getCommonCallBack(clazz, callBack));
    }


    public static <T> void executeGet(Context context, String url, BaseRequest r, Class<T> clazz, HttpListener<T> callBack) {
        executeMethod(context, HTTP_REQUSET_GET, url, r, clazz, callBack);
    }

    //params 包含请求地址
    public static <T> Callback.Cancelable executeGet(Context context, RequestParams params, Class<T> clazz, HttpListener<T> callBack) {
        Log.i(clazzName, "请求方式：\nget");
        return x.http().get(params, getCommonCallBack(clazz, callBack));
    }

    protected static <T> void executeMethod(Context context, int methodValue, String url, BaseRequest r, Class<T> clazz, HttpListener<T> callBack) {
        RequestParams params = new RequestParams(url);
        Log.i(clazzName, "请求地址：\n" + url);

        if (params.getQueryStringParams() != null) {
            Log.i(clazzName, "请求参数：\n" + params.getQueryStringParams().toString());
        }

        processBaseRequestParam(context, r);//封装baseRequest参数

        // Gson writes a null r as the text null, so the request still sends a body of null.
        String jsonStr = getRequestJson(r);

        //将实体类参数添加到BodyContent
        if (r != null) {
            Log.i(clazzName, "请求参数：\n" + jsonStr);
        }

        params.setBodyContent(jsonStr);

        // Any methodValue other than the two constants sends nothing.
        if (methodValue == HTTP_REQUSET_POST) {
            executePost(context, params, clazz, callBack);
        } else if (methodValue == HTTP_REQUSET_GET) {
            executeGet(context, params, clazz, callBack);
        }
    }


    protected static <T> HttpListener<String> getCommonCallBack(final Class<T> clazz, final HttpListener<T> callBack) {
        // The wrapper is typed String so xUtils hands over the raw body and this class does the
        // Gson parsing itself.
        return new HttpListener<String>() {

            @Override
            public void onCancelled(CancelledException e) {
                if (callBack != null)
                    callBack.onCancelled(e);
            }

            //自定义错误回调事件
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP errors are first logged with their code, message and error body. Every
                // error then goes to callBack.onError, where an HttpListener that keeps the base
                // onError maps it to onFailure.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();

                    Log.i(clazzName, "httpExceptionCode：" + "\n" + responseCode);
                    Log.i(clazzName, "httpexceptionMessage：" + "\n" + responseMsg);
                    Log.i(clazzName, "httpexceptionResult：" + "\n" + errorResult);
                }
                if (callBack != null)
                    callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                if (callBack != null)
                    callBack.onFinished();
            }

            @Override
            public void onFailure(HttpException e, String message) {
                // Reached only when code calls it directly, because this wrapper's own onError
                // does not route through onFailure.
                if (callBack != null)
                    callBack.onFailure(e, message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i(clazzName, "返回值：" + "\n" + result);
                Gson gson = null;
                T out = null;
                // Gson returns null for an empty body, so onSuccess can receive null. Malformed
                // JSON or a type mismatch throws, and the error is reported through onError with
                // isOnCallback true instead.
                try {
                    gson = new Gson();
                    out = gson.fromJson(result, clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(clazzName, "返回结果解析错误");
                    if (callBack != null)
                        callBack.onError(e, true);
                    return;
                }

                if (callBack != null)
                    callBack.onSuccess(out);
            }
        };
    }


    /**
     * Each map entry becomes a request parameter of the multipart POST; a null map sends only the
     * URL.
     */
    public static <T> Callback.Cancelable UpLoadFile(String uploadHost, Map<String, Object> maps, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(uploadHost);
        if (maps != null) {
            for (java.util.Map.Entry<String, Object> entry : maps.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        //设置请求编码方式
        params.setMultipart(true);
        return x.http().post(params, callback);
    }

    public static <T> Callback.Cancelable DownLoadFile(String url, String filePath, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setSaveFilePath(filePath);
        return x.http().get(params, callback);
    }

    /**
     * 对象转换为Map对象
     *
     * @param object
     * @return
     */
    public static Map<String, String> toMap(Object object) {
        // Only methods declared on the object's own class are read, not inherited ones.
        // getUserName becomes the key userName, and a null result becomes an empty string.
        Map<String, String> map = new HashMap<String, String>();
        Method[] methods = object.getClass().getDeclaredMethods();
        for (Method method : methods) {
            try {
                if (method.getName().startsWith("get")) {
                    String name = method.getName();
                    name = name.substring(name.indexOf("get") + 3);
                    name = name.toLowerCase(Locale.ROOT).charAt(0) + name.substring(1);
                    // The catch skips getters that take arguments, that cannot be accessed or that
                    // throw. It also skips a method named just get, whose empty remainder makes
                    // charAt(0) fail.
                    Object value = method.invoke(object, (Object[]) null);
                    map.put(name, value == null ? "" : String.valueOf(value));
                }
            } catch (Exception e) {
                continue;
            }
        }
        return map;
    }

    /**
     * 对象转请求参数开源封装
     *
     * @param params
     * @param object
     */
    public static void objectToQueryParameter(RequestParams params, Object object) {
        if (object != null) {
            try {
                Gson gson = new Gson();
                String jsonStr = gson.toJson(object);
                // Round-trips through Gson so that each top-level JSON field becomes one query
                // parameter: {"page":1,"name":"a"} adds page=1 and name=a. Nested objects are
                // added as their JSON text. Fields that Gson leaves out, such as nulls by default,
                // add nothing.
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    String value = jsonObject.getString(key);
                    params.addQueryStringParameter(key, value);
                }
            } catch (Exception e) {
                // An exception stops the loop, and the parameters already added stay in place.
                e.printStackTrace();
            }
        } else {
            Log.i(clazzName, "请求参数为空");
        }
    }

    protected static String getRequestJson(BaseRequest r) {
        Gson gson = new Gson();
        return gson.toJson(r);
    }



    /**
     * Plain GET with each map entry as a query-string parameter. The callback receives the xUtils
     * result directly, with no Gson step.
     */
    public static <T> Callback.Cancelable Get(String url ,Map<String,String> param,Callback.CommonCallback<T> callback){
        RequestParams params = new RequestParams(url);
        if (param!=null){
            for (java.util.Map.Entry<String, String> entry:param.entrySet()){
                params.addQueryStringParameter(entry.getKey(),entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

}
