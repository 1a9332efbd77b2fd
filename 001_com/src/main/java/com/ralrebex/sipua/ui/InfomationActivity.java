/*
 * Shows a list of reported issues fetched from the issue server and lets the user open each one in
 * InfomationXqActivity. initView encrypts a request carrying the stored police_id and sends it
 * through Retrofit and RxJava on an IO thread. The reply is handled on the main thread: the
 * returned issue is stored through DbReportHelper when it has a title, type and content, and every
 * stored row is read back to fill the RecyclerView. The subscription is kept in a field so
 * onDestroy can cancel it, and issueServer supplies the base address shared with
 * InfomationXqAdapter.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.InfomationAdapter;
import com.ralrebex.sipua.AplicaitonsServers;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DbReportHelper;
import com.ralrebex.sipua.welcome.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class InfomationActivity extends AppCompatActivity {
    private List<InfomationBean> infolist;
    private InfomationAdapter infomatinAdapter;
    private String reprotid;
    /**
     * Set in onSubscribe and disposed in onDestroy, so a reply that arrives after the screen
     * closes does not reach onNext.
     */
    private Disposable disposable;
    /**
     * Created in initView before the request is sent, and used from onNext both to store the new
     * issue and to read back all stored rows.
     */
    DbReportHelper dbReportHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_infomation);
        YCAppBar.translucentStatusBar(InfomationActivity.this, true);
        SharedPreferences orgNamePreferences = getSharedPreferences(
                "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        // The skin id is copied into a static that other screens also read; with the default 0 the
        // status bar is switched to light mode.
        DeviceInfo.CONFIG_SKIN_TYPE = orgNamePreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(InfomationActivity.this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(InfomationActivity.this);
        }
        initView();

        ImageView fall = (ImageView) findViewById(R.id.report_back);
        fall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        DbReportHelper.setDBName();
        dbReportHelper = new DbReportHelper(InfomationActivity.this);
        RecyclerView infomation_re = findViewById(R.id.infomation_recycler);
        JSONObject jsonObject= new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("police_id", Context.MODE_PRIVATE);
        // With no stored id this is an empty string, and the request is still sent with an empty
        // attr1.
        String police_id = sharedPreferences.getString("police_id", "");
        Log.i("lihurui11",police_id);
        try {
            jsonObject.put("attr1",police_id);
            jsonObject.put("attr2","000000200001010000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON payload is encrypted with the embedded public key, then all whitespace and '*'
        // characters are stripped from the encrypted text before it goes into the request.
        String RSA = RSAUtil.encryptedDataOnJava(jsonObject.toString(),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDigBsNWycID0vIoBr7iue48Y7A2CnoD3cywFlkGYk4T6kOfG4xytmUb2neQdxtON26bLIK6X6ZHVgY15QluxC2XYHNIiglioyh8s6u4JrIAF12sk05fOJ2cUlAnidPvBuNO+XjktJ7PRlN1fS4Q+qNWFG3qxLSEH8ZnytM5vdhQIDAQAB")
                .replaceAll("[\\s*\t\n\r]", "");
        Log.i("lihurui11_s2",RSA);
        String issueServer = issueServer(this);
        // Retrofit rejects a base URL whose path does not end in '/', so the stored issue_server
        // value must keep its trailing slash.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(issueServer)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        final AplicaitonsServers aplicaitonsServers = retrofit.create(AplicaitonsServers.class);
        Observable<ResponseBody> observable1 = aplicaitonsServers.getBottom(RSA);
        // The network call runs on an IO thread, and the callbacks are moved to the main thread
        // because onNext touches the RecyclerView.
        observable1.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        try {
                            // string() reads the whole body in one go, and the body can be read
                            // only once.
                            String strr = responseBody.string();
                            Log.i("lihurui11", strr);
                            infolist = new ArrayList<>();
                            InfomationBean infomationBean = new InfomationBean();
                            List<String> strlist = new ArrayList<>();
                            // The reply must have a "data" object holding every key read below; if
                            // any key is missing, get throws JSONException, which is caught
                            // further down, and no list is shown.
                            JSONObject object = new JSONObject(strr);
                            JSONObject jsonObject = object.getJSONObject("data");
                            String issue_number = jsonObject.get("issue_number").toString();
                            String issue_founder = jsonObject.get("issue_founder").toString();
                            String issue_title = jsonObject.get("issue_title").toString();
                            String issue_status = jsonObject.get("issue_status").toString();
                            String issue_time = jsonObject.get("issue_time").toString();
                            String issue_type = jsonObject.get("issue_type").toString();
                            String issue_content = jsonObject.get("issue_content").toString();
                            //取出异常情描述的照片
                            String issue_photo = jsonObject.get("issue_photo").toString();

                           String[] IMG = issue_photo.split(",");

                            infomationBean.setIssue_number(issue_number);
                            infomationBean.setIssue_content(issue_content);
                            infomationBean.setIssue_founder(issue_founder);
                            infomationBean.setIssue_title(issue_title);
                            infomationBean.setIssue_status(issue_status);
                            infomationBean.setIssue_time(issue_time);
                            infomationBean.setIssue_type(issue_type);
                            infomationBean.setIssue_photo(issue_photo);
                            infolist.add(infomationBean);

                            // Each database row holds one JSON array. Here it is a one-element
                            // array built from this reply.
                            String bookStr = new Gson().toJson(infolist);


                            // Nothing is stored when the title, type or content is empty. The rows
                            // already stored are still read back and shown below.
                            if (issue_title.isEmpty() || issue_type.isEmpty() || issue_content.isEmpty()) {


                            } else {
                                dbReportHelper.insertData(bookStr);

                            }
                            // The list is rebuilt from every stored row, not only from this reply,
                            // so earlier issues stay visible across visits.
                            List<String> geren = dbReportHelper.queryData();
                            List<InfomationBean> regreh= new ArrayList<>();
                            for (int i = 0; i < geren.size(); i++) {
                                String ghert = geren.get(i);
                                // 泛型列表需借助 TypeToken 反序列化
                                List<InfomationBean> numbwe1 = new Gson().fromJson(ghert,new TypeToken<List<InfomationBean>>() {}.getType());
                                // Duplicates are removed within each row's list separately, and
                                // the results are appended in row order.
                                regreh.addAll(removeDuplicate(numbwe1));
                            }


                            // A new adapter and layout manager are installed on every reply.
                            infomatinAdapter = new InfomationAdapter(InfomationActivity.this,regreh);
                            infomation_re.setLayoutManager(new LinearLayoutManager(InfomationActivity.this));
                            infomation_re.setAdapter(infomatinAdapter);
                            infomatinAdapter.setOnClickceener(new InfomationAdapter.OnClickceener() {
                                @Override
                                public void posi(int position) {
                                    // The position indexes regreh, the same list the adapter was
                                    // given, so the clicked row and the bean match.
                                    InfomationBean benregren = regreh.get(position);

                                    Intent intent = new Intent(InfomationActivity.this,InfomationXqActivity.class);
                                    // These four extra keys are the ones InfomationXqActivity
                                    // reads, and the photo value is passed on as the raw
                                    // comma-separated string.
                                    intent.putExtra("type",benregren.getIssue_type());
                                    intent.putExtra("title",benregren.getIssue_title());
                                    intent.putExtra("content",benregren.getIssue_content());
                                    intent.putExtra("image",benregren.getIssue_photo());
                                    startActivity(intent);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) { //请求出错
                        // A failed request is only logged. The list stays empty and nothing is
                        // stored.
                        Log.i("Error1a", e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Changes the given list in place and also returns it. Duplicates are judged by
     * InfomationBean's equals and hashCode, and the first occurrence keeps its place, so [A, B, A]
     * becomes [A, B].
     */
    public static List<InfomationBean> removeDuplicate(List<InfomationBean> list) {
        Set<InfomationBean> set = new LinkedHashSet<>();

        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /** The issue server's address, which also serves the notices' pictures; the default is the one this screen was built with. */
    static String issueServer(Context context) {
        // Read from the same preferences file as the skin id, and it needs a trailing '/' because
        // Retrofit requires one and InfomationXqAdapter appends "upload_image/" directly to it.
        return context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
                .getString("issue_server", "http://203.0.113.10:8080/");
    }
}
