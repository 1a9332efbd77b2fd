/*
 * Shows a left-hand list of nine gas-equipment recognition items, with one fragment per item
 * stacked in a frame, and shows only the fragment for the chosen item. On start it asks the AI
 * service for a session. Only after the session id arrives are the fragments built, each carrying
 * that id. A broadcast updates an item's finish state by id. The submit button uploads every file
 * queued in the shared static map in two stages and closes the screen once the map is empty. The
 * session is deleted again when the activity is destroyed.
 */
package com.ralrebex.sipua.ui.ai.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.model.http.httpListener.Form;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Serves as its own list click listener. mList is the single source for the menu rows, the
 * fragments and the broadcast lookup, so index i in mList always pairs with index i in
 * fragmentList.
 */
public class DiningHomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Context mContext;
    private SharedPreferences sharedPreferences;
    ListView mListview;
    private TextView start_meet;
    private  MyAdapter adapter;
    private String displayName;
    private String SessionID="";
    /**
     * Filled by initLeftListData before any fragment or adapter exists; initFragment and
     * chooseListItem read it by position.
     */
    List<Form>mList= new ArrayList<>();
    FrameLayout mFrame;
    /**
     * Built once in initFragment, in the same order as mList, so a list position can be used
     * directly as a fragment index.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    //待提交的文件
    public  static Map<String, File> stringList = new TreeMap<String, File>();
    private IntentFilter filter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only updates rows while this
     * activity exists.
     */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("The_UI_of_the_inspection_main_window_is_changed")) {
                    // Every row whose id equals the broadcast pid gets the new state; with the ids
                    // set in initLeftListData ("5" to "13"), at most one row matches. A missing
                    // int extra gives state 0.
                    String pid=intent.getStringExtra("_pid");
                    int finishState=intent.getIntExtra("_txt",0);
                    Log.e("20231227","d"+pid);
                    Log.e("20231227","txt"+finishState);
                    for (int i = 0; i < mList.size(); i++) {
                        if(pid.equals(mList.get(i).getId())){
                            mList.get(i).setIsfinish(finishState);
                        }
                    }
                    // The adapter is only created once the session exists, so a broadcast arriving
                    // earlier changes the data but triggers no redraw.
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Combines the socket factory below with a hostname verifier that defers to the platform
     * default, so certificate and host checks both end in system logic.
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(createSSLSocketFactory(), new TrustAllCerts());
        builder.hostnameVerifier(new TrustAllHostnameVerifier());
        return builder.build();
    }

    /**
     * Any failure to create or init the TLS context is rethrown unchecked, so callers get no null
     * factory.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    // 服务器证书交由系统默认的信任管理器校验
    private class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        /**
         * Builds a fresh default TrustManagerFactory on every server check. Initialising it with a
         * null KeyStore loads the platform CA store, and the first X509TrustManager found is used.
         * Setup errors, or finding none, surface as CertificateException, which rejects the
         * handshake.
         */
        private X509TrustManager systemTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No system X509TrustManager");
        }
    }

    // 自定义HostnameVerifier
    private class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
    /**
     * Builds the UI and list data, then queues the session request; the fragments themselves are
     * only created later, from the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        setContentView(R.layout.dining_activity);
        YCAppBar.translucentStatusBar(this, true);
        sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",MODE_PRIVATE);
        // Skin id 0 is the default when unset. It is written into the static DeviceInfo field, so
        // other screens read the same value.
        DeviceInfo.CONFIG_SKIN_TYPE = sharedPreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            // Light mode gives dark status-bar icons on the light default skin.
            StatusBarUtils.StatusBarLightMode(this);
        }else{

            int a = DeviceInfo.CONFIG_SKIN_TYPE;
        }
        filter=new IntentFilter();
        filter.addAction("The_UI_of_the_inspection_main_window_is_changed");//主界面 检查的 ui变了
        this.registerReceiver(Receiver, filter);
        mContext = DiningHomeActivity.this;
       // Clearing before initView means files left over from an earlier screen are not submitted
       // here.
       stringList.clear();
        initView();
        // This ends by posting message 1, so the session request runs after onCreate returns, on
        // the main looper.
        initLeftListData();
    }

    /**
     * Called only from the session success callback, so SessionID is set before initFragment
     * passes it to each fragment. chooseListItem(0) runs before the adapter exists, so the first
     * row is already marked checked when the list is first drawn.
     */
    private void initData() {
        initFragment();//批量设置fragment，暂时不进行显示，根据点击Item进行
        chooseListItem(0);//默认点击第1个Item
        adapter=new MyAdapter(mList,DiningHomeActivity.this);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
    }
    /**
     * Only sets the chosen row to checked and never clears others; onItemClick clears all rows
     * itself. Every fragment is hidden and only the one at the same index is shown.
     */
    private void chooseListItem(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mList.get(position).setIschecked(true);//设置menu中对应位置为true，选中态
        for (int i = 0; i < fragmentList.size(); i++) {
            ft.hide(fragmentList.get(i));//隐藏所有fragment
        }
        ft.show(fragmentList.get(position));//显示对应Item的fragment
        // commitAllowingStateLoss does not throw if state was already saved, but then this change
        // may not survive a restore.
        ft.commitAllowingStateLoss();
    }
    /**
     * Fragments already attached to mFrame, such as those restored by the system after recreation,
     * are removed first, so the new set does not stack on old ones.
     */
    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.mFrame) {
                ft.remove(restored);
            }
        }
        new DiningFragment();
        for (int i = 0; i < mList.size(); i++) {
            // Each fragment gets its row's id, label, list index and the current session id.
            Fragment fragment =DiningFragment.getShowFragment(mList.get(i).getId(),mList.get(i).getInspectionPoint(),i,SessionID);
            fragmentList.add(fragment);//将fragment分别添加到ArrayList中
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            ft.add(R.id.mFrame, fragmentList.get(i));//通过ft依次添加进centerlayout中
        }
        ft.commitAllowingStateLoss();
    }
    //定岗巡检
    private void initLeftListData() {
        mList.clear();
        Form form0=new Form();
        form0.setId("5");
        form0.setInspectionPoint("燃气地管识别");
        mList.add(form0);
        Form form1=new Form();
        form1.setId("6");
        form1.setInspectionPoint("燃气明装管道识别");
        mList.add(form1);
        Form form2=new Form();
        form2.setId("7");
        form2.setInspectionPoint("燃气管码识别");
        mList.add(form2);
        Form form3=new Form();
        form3.setId("8");
        form3.setInspectionPoint("燃气阀门识别");
        mList.add(form3);
        Form form4=new Form();
        form4.setId("9");
        form4.setInspectionPoint("燃气调压器识别");
        mList.add(form4);
        Form form5=new Form();
        form5.setId("10");
        form5.setInspectionPoint("燃气表识别");
        mList.add(form5);
        Form form6=new Form();
        form6.setId("11");
        form6.setInspectionPoint("燃气过滤器识别");
        mList.add(form6);
        Form form7=new Form();
        form7.setId("12");
        form7.setInspectionPoint("燃气软管识别");
        mList.add(form7);
        Form form11=new Form();
        form11.setId("13");
        form11.setInspectionPoint("燃气用气区域识别");
        mList.add(form11);
        // Runs the session creation on the handler rather than inline.
        handler.sendEmptyMessage(1);

    }
    /**
     * Bound to the main looper. Message 1 starts the session, and message 2 closes the screen.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
              String token = "YOUR_AI_APP_ID";
                // An existing session is reused, so a second message 1 does not rebuild the
                // fragments.
                if (TextUtils.isEmpty(SessionID)) {
                    AihttpInterface.addmessage(token, new AiListener.Sessioncreationlistens() {
                        @Override
                        public void success(String sessionId) {
                            // The error and fault branches below post their toasts with
                            // runOnUiThread, while this branch calls initData directly.
                            SessionID = sessionId;
                            initData();
                        }

                        @Override
                        public void error() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run(){
                                    Toast.makeText(mContext,"会话创建失败，请联系管理员!",Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void fault() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run(){
                                    Toast.makeText(mContext,"服务器连接失败，请联系管理员!",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
            if(msg.what==2){
                finish();
            }
        }
    };
    /**
     * The display name is read from the app-wide context and the same preferences file, defaulting
     * to "" when missing.
     */
    private void initView() {
        displayName = SipUAApp.mContext
                .getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
                .getString("displayname", "");
        mListview = findViewById(R.id.mListview);
        start_meet = findViewById(R.id.start_meet);
        LinearLayout report_back = findViewById(R.id.report_back);
        mFrame = findViewById(R.id.mFrame);
        report_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        start_meet.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                // With an empty queue, the click does nothing, not even a message.
                if(stringList.size()>0){
                    Tools.prDaiLog(mContext,"巡检提交中....");
                    String token= Tools.getFileToken();
                    String htxid= DataBaseService.getInstance().getCompanyId();
                    // Copies the keys first, so removals from stringList in later callbacks do not
                    // disturb this loop. This local list shadows the field of the same name.
                    List<String> mList = new ArrayList<String>(stringList.keySet());
                    for (int i = 0; i < mList.size(); i++) {
                        String key = mList.get(i);
                        File value = stringList.get(key);
                        String filePath = value.getPath();
                        // Stage one uploads the file with a 1-based sequence number. On success,
                        // stage two sends the returned first frame, url and answer along with user
                        // and display names. Each file's two stages are chained, but different
                        // files are started without waiting for each other.
                        httpInterface.uploadFile(token, htxid, filePath, i + 1, new AiListener.liveUpdataFileStarttwo() {
                                    @Override
                                    public void success(String path,String firstFrame,String url,String answer, int number)
                                    {

                                        httpInterface.upload(token, htxid, Settings.getUserName(),displayName,
                                                firstFrame,url,answer,path,number,new AiListener.liveUpdataStarts(){
                                            @Override
                                            public void success(String path,int number) {
                                                // The path returned by stage two is deleted only if
                                                // it names an existing regular file.
                                                File zipfile = new File(path);
                                                if (zipfile.isFile() && zipfile.exists() ) {
                                                    zipfile.delete();
                                                    Log.i("zip4j_demo", "成功删除文件： ");
                                                }
                                                // Each uploaded file leaves the queue, so the screen
                                                // closes only once every queued file has been
                                                // uploaded.
                                                boolean allDone;
                                                // Removal and the empty check share one lock. For
                                                // example, with three queued keys, each success
                                                // removes one, and only the callback that removes
                                                // the third sees the map empty.
                                                synchronized (stringList) {
                                                    stringList.remove(key);
                                                    allDone = stringList.isEmpty();
                                                }
                                                if(allDone){
                                                    // The progress dialog is dismissed before finish, so
                                                    // it does not outlive the screen.
                                                    Tools.prDaiLogdismiss();
                                                    //全部上传完后，关闭当前界面。
                                                    finish();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run(){
                                                            Toast.makeText(mContext,"提交成功!",Toast.LENGTH_SHORT).show();;
                                                        }
                                                    });

                                                }
                                            }
                                            @Override
                                            public void error(String path) {
                                                // A failed file keeps its key in stringList, so the
                                                // screen stays open. Any other uploads already
                                                // started continue.
                                                Tools.prDaiLogdismiss();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run(){
                                                        Toast.makeText(mContext,"提交失败,请联系管理员!",Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void fault(String string) {
                                                Tools.prDaiLogdismiss();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run(){
                                                        Toast.makeText(mContext,"服务器连接失败,请联系管理员!",Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                            @Override
                            public void error(String string) {
                                Tools.prDaiLogdismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run(){
                                        Toast.makeText(mContext,"提交失败,请联系管理员!",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void fault(String string) {
                                Tools.prDaiLogdismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run(){
                                        Toast.makeText(mContext,"服务器连接失败,请联系管理员!",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * chooseListItem switches the fragment, then every row is unchecked and only the clicked one
     * re-checked, so exactly one row is highlighted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooseListItem(position);
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setIschecked(false);
        }
        mList.get(position).setIschecked(true);//设置选中态
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the same list object it was given, so changes to the activity's mList show after
     * notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
        List<Form> mList;
        Context context;

        public MyAdapter(List<Form> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        /**
         * Returns null and id 0 for every row; clicks are handled by position only, so nothing
         * here relies on these values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_left_list_two, null);
                viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
                viewHolder.tvLine = (ImageView) convertView.findViewById(R.id.tv_line);
                viewHolder.llMenu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // A checked row gets white text on a purple background; any other row gets dark text
            // on white.
            if (mList.get(position).isIschecked()) {
                viewHolder.tvText.setTextColor(Color.WHITE);
                viewHolder.llMenu.setBackgroundColor(Color.parseColor("#8E7DFB"));
            } else {
                viewHolder.llMenu.setBackgroundColor(Color.WHITE);
                viewHolder.tvText.setTextColor(Color.parseColor("#34333B"));
            }
            String text = mList.get(position).getInspectionPoint();
            viewHolder.tvText.setText(text);

            return convertView;
        }

        class ViewHolder {
            TextView tvText;
            ImageView tvLine;
            LinearLayout llMenu;

        }
    }

    /**
     * The session is deleted only if one was created, using the same app token as creation.
     * Success is ignored; failures only show a toast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁部分功能
        if(!TextUtils.isEmpty(SessionID)){
            AihttpInterface.Deletemessage("YOUR_AI_APP_ID", SessionID, new AiListener.Sessioncreationlistens() {
                @Override
                public void success(String sessionId) {

                }

                @Override
                public void error() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            Toast.makeText(mContext,"会话创建失败，!",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void fault() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            Toast.makeText(mContext,"服务器创建失败，请联系管理员!",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        // Balances the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws.
        this.unregisterReceiver(Receiver);
    }

}
