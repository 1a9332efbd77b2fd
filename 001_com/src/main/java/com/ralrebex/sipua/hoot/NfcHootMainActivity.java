/*
 * Runs one NFC patrol inspection for the task passed in the launching intent. onCreate parses the
 * task's node ids, asks the server for node details and lists them. Tags reach onNewIntent through
 * foreground dispatch, which is enabled in onResume and disabled in onPause. The start button must
 * be pressed first: it sets isXJ so scans count, and saves the status and start time. Each scan
 * marks matching nodes in dateList as punched. The close button shows a loading dialog and posts
 * message 1 to myHandler, which runs rupdatefile to upload dateList.
 */
package com.ralrebex.sipua.hoot;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.hoot.bean.Nfcdata;
import com.ralrebex.sipua.hoot.bean.Patroldata;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.utlis.Tools;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.Utils;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.utils.LogUtil;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared state is dateList: the query callback fills it, onNewIntent changes its entries, isChack
 * and rupdatefile read it, and myAdapter displays the same list object.
 */
public class NfcHootMainActivity extends BaseNfcActivity {

    private LinearLayout btn_home;
    private NfcAdapter mNfcAdapter;
    private PendingIntent pIntent;
    private TextView start_inspection,colse_img;
    private ListView bottomLayout; // 嵌套List布局
    private View popuLayout;

    /**
     * Holds the node ids parsed from the task's Rnfcid JSON; it is the id list sent to
     * queryNfcids.
     */
    private ArrayList<Integer> intentList = new ArrayList<>();
    private AutoConfigManager acm;
    /**
     * Gate for tag scans. It stays false until the start button is pressed, and until then
     * onNewIntent only shows a toast.
     */
    private boolean isXJ= false;
    private myAdapter adapter;
    private Patroldata info;//巡检的任务信息
    private int r_id;//当前巡检任务id
    /**
     * Filled once by the queryNfcids callback and changed in place afterwards. rAdapter hands this
     * same list to the adapter, so updates show after notifyDataSetChanged.
     */
    private ArrayList<Nfcdata> dateList = new ArrayList<>();//nfclist

    /**
     * Created on the activity's thread, so rupdatefile runs on that thread after updatefile has
     * returned and the loading dialog is on screen.
     */
    public Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 starts an upload; any other what value is ignored.
            if (msg.what == 1) {
                rupdatefile();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nfc_check_ac);


        initNfc();
        acm = new AutoConfigManager(this);
        //根据版本不同，状态栏颜色处理
        YCAppBar.translucentStatusBar(this,true);
        StatusBarUtils.StatusBarLightMode(this);//让系统状态栏颜色变成黑色

        bottomLayout = findViewById(R.id.bottomLayout);
        start_inspection = findViewById(R.id.start_inspection);
        btn_home = findViewById(R.id.btn_home);
        colse_img = findViewById(R.id.colse_img);
        intentList.clear();

        // The launching intent must carry a Patroldata extra, because its tid is read on the next
        // line.
        info = (Patroldata) getIntent().getSerializableExtra("Patroldata");
            r_id = info.getTid();
            Gson gson = new Gson();
            Type intArrayType = new TypeToken<int[]>() {
            }.getType();
        try {
            // Rnfcid is a JSON int array, e.g. "[3,7,12]" gives intentList [3,7,12]. Malformed
            // JSON is caught and logged, which leaves intentList empty.
            int[] jsonArray = gson.fromJson(info.getRnfcid(), intArrayType);
            for (int i=0;i<jsonArray.length;i++){
                Log.e("xunjian","jsonArray----------"+jsonArray[i]);
                intentList.add(jsonArray[i]);
            }
        } catch (JsonSyntaxException e) {
            System.err.println("JSON语法错误: " + e.getMessage());
        }

        //巡检点位信息接口
        dateList.clear();
        // Only a non-empty reply fills dateList and reveals the start button. An empty reply or an
        // error leaves the button hidden, so the inspection cannot be started.
        httpInterface.queryNfcids(Tools.getToken(), intentList, new httpInterface.Nfcmonitoring() {
            @Override
            public void Callback(List<Nfcdata> callback) {
                if(callback.size()>0){
                    dateList.addAll(callback);
                    start_inspection.setVisibility(View.VISIBLE);
                    rAdapter(NfcHootMainActivity.this,dateList);
                }
            }
            @Override
            public void error() {

            }
        });


        // Starting hides this button, shows the close button and enables scans. It stores r_id as
        // the in-progress status, which btn_home checks. It also stores the start time in epoch
        // seconds, which rupdatefile parses.
        start_inspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_inspection.setVisibility(View.GONE);
                colse_img.setVisibility(View.VISIBLE);
                isXJ = true;
                Utils.SaveInspectionJstatus(""+r_id);
                Utils.Saverestarttime(""+System.currentTimeMillis() / 1000);//开始巡检时间，秒
            }
        });
        //保存此次巡检数据
        colse_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChack()){
                    new AlertDialog(NfcHootMainActivity.this).builder()
                            .setGone()
                            .setTitle("提示")
                            .setMsg("当前巡检存在未打卡点位，请确认是否上传巡检数据？")
                            .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })

                            .setPositiveButton(getResources().getString(R.string.determine), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updatefile();
                                }
                            }).show();
                }else{
                    updatefile();
                }
            }
        });
        //返回
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Utils.getInspectionJstatus())) {
                    new AlertDialog(NfcHootMainActivity.this).builder()
                            .setGone()
                            .setTitle("提示")
                            .setMsg("巡检正在进行中，放弃巡检后数据将直接清除，请确认是否停止巡检？")
                            .setNegativeButton("放弃巡检", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    Utils.SaveInspectionJstatus("");
                                }
                            })
                            .setPositiveButton("取消返回", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    finish();
                }

            }
        });

    }
    //遍历是否全部打卡
    private boolean isChack(){
        boolean isChackall = true;
        for (int i=0;i<dateList.size();i++){
            if (dateList.get(i).getState() == 0){
                isChackall= false;
                break;
            }else{
              isChackall = true;
            }
        }
        return isChackall;
    }
    /**
     * 巡检结果列表展示
     */
    private void rAdapter(Context context,List<Nfcdata> list) {
        if (adapter == null) {
            adapter = new myAdapter(context);
        }
        adapter.setData(list);
        bottomLayout.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Foreground dispatch with FLAG_ACTIVITY_SINGLE_TOP delivers scanned tags here instead of
        // starting a new activity. setIntent makes getIntent return the tag intent, while info was
        // already read in onCreate.
        super.onNewIntent(intent);
        setIntent(intent);
        Log.i("myNFC", "onNewIntent");
        Intent intent1 = getIntent();
        //这里得到的nd是一个Parcelable对象，实际上是Tag对象
        Parcelable nd = intent1.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        //需要将Parcelable对象转换为Tag对象
        Tag tag = (Tag) nd;
        byte[] idmm = tag.getId();    //获取标签id
        //将标签id转换为字符串
        String tagId = ByteArrayToHexString(idmm);
        Log.d("myNFC", tagId.toString());
        // Every node whose Nnumber equals the tag id, after trimming and ignoring case, is marked
        // state 1 with the scan time in seconds. Scanning the same tag again overwrites that time.
        if (isXJ) {
            long endtime = System.currentTimeMillis() / 1000;//结束时间，秒
            for (int i = 0; i < dateList.size(); i++) {
                Log.d("myNFC", dateList.get(i).getNnumber());
               if ((dateList.get(i).getNnumber().trim()).equalsIgnoreCase(tagId.trim())){
                   dateList.get(i).setState(1);
                   dateList.get(i).setTime(""+endtime);
                   Log.d("myNFC", "-----------"+dateList.get(i).getNtime());
               }
            }
            // Redraws the list so newly punched rows switch to the green, timed layout.
            rAdapter(NfcHootMainActivity.this,dateList);
        } else {
            // Outside an inspection a scan changes nothing and only prompts the user to press
            // start.
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "请点击开始巡检！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * getDefaultAdapter returns null on devices without NFC. onResume and onPause then skip
     * dispatch entirely.
     */
    private void initNfc() {

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //初始化PendingIntent，当有NFC设备连接上的时候，就交给当前Activity处理
        pIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

    }

    /**
     * Android requires that foreground dispatch enabled in onResume is disabled again in onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("myNFC", "onPause");
        //暂停Activity时，关闭前台NFC分发
        if (mNfcAdapter != null) {
            Log.i("myNFC", "nfc关闭");
            mNfcAdapter.disableForegroundDispatch(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("myNFC", "onResume");
        // 判断手机是否支持NFC功能
        if (mNfcAdapter != null) {
            //检测到NFC设备时，自动跳转到该Activity
            IntentFilter[] mFilters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            };

            // 允许扫描的标签类型
            String[][] mTechList = new String[][]{new String[]{
                    Ndef.class.getName(),
                    NfcA.class.getName(),
                    NfcB.class.getName(),
                    NfcF.class.getName(),
                    NfcV.class.getName(),
                    NdefFormatable.class.getName(),
                    MifareClassic.class.getName(),
                    MifareUltralight.class.getName(),
                    NfcBarcode.class.getName()
            }};
            // Routes NDEF, tech and tag discovery intents to pIntent while this activity is in the
            // foreground.
            mNfcAdapter.enableForegroundDispatch(this, pIntent, mFilters, mTechList);
        }

    }

    // 将NDEF文本记录的数据解码为字符串
    public static String parseTextRecord(NdefRecord ndefRecord) {
        /**
         * 判断数据是否为NDEF格式
         */
        //判断TNF
        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            // Non well-known TNF records give null. For text records the status byte works like
            // this: bit 7 (octal 0200) picks UTF-8 or UTF-16, and bits 5-0 (octal 077) give the
            // language code length. The text starts after that code. For example, bytes
            // 0x02,'e','n','h','i' give UTF-8, length 2 and the text "hi".
            return null;
        }

        // 判断可变的长度的类型
        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            // Well-known records that are not RTD_TEXT also give null.
            return null;
        }

        // 如果是以上两种则没有读取或者识别的错误
        try {
            // 从这里开始，获得有效荷载（数据部分）
            byte[] payload = ndefRecord.getPayload();
            /**
             * payload[0] 状态字节，包括UTF标志
             *
             * 0xxx xxxx utf-8
             * 取bit7,还原编码方式
             * 1xxx xxxx utf-16
             */
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";

            /**
             * 根据bit 5~0 ，获取语言-国家/地区代码的长度
             */
            int languageCodeLength = payload[0] & 0077;

            /**
             * 根据具体的语言-国家/地区代码的长度，跳过该代码
             */
            String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");

            /**
             * 最后，进行Unicode编码的字节数组转换为字符串!
             */

            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            // Any decoding failure ends here as an IllegalArgumentException without a message.
            // Examples are a language length that runs past the payload, or an empty payload.
            throw new IllegalArgumentException();
        }
    }

    /**
     * 十进制转换
     *
     * @param src
     * @return
     */
    private static String bytesToTenNum(byte[] src) {
        StringBuilder builder = new StringBuilder();
        // A null or empty input gives null, not "0".
        if (src == null || src.length <= 0) {
            return null;
        }
        // Each byte is written low nibble first, and the whole string is then reversed. This puts
        // the bytes in reverse order with normal nibble order, so the value is read little-endian
        // and unsigned. For example, {0x01,0x02} builds "1020", which reverses to "0201", giving
        // 513.
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            buffer[1] = Character.toUpperCase(Character.forDigit((src[i] >>> 4) & 0x0F, 16));
            buffer[0] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F, 16));
            builder.append(buffer);
        }
        builder.reverse();
        return new BigInteger(builder.toString(), 16).toString();
    }

    /**
     * 16进制转换
     *
     * @param src
     * @return
     */
    private static String bytesToHex(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer();
        // A null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        // Writes each byte as two uppercase hex digits in array order, e.g. {0x0A,(byte)0xFF}
        // gives "0AFF".
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Integer.toHexString drops leading zeros, so single-digit values are padded to keep
            // two characters per byte.
            if (hv.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hv.toUpperCase());
        }
        return stringBuffer.toString();
    }

//上传巡检数据的方法
    private void rupdatefile(){
        // Both times are epoch seconds. The start time comes from the value saved by the start
        // button, and Long.valueOf throws NumberFormatException if that value is not numeric.
        long endTime = System.currentTimeMillis() / 1000;//结束时间，秒
        long startTime = Long.valueOf(Utils.getrestarttime());//读取开始时间，秒
        // Integer division truncates to whole minutes: 190 seconds between start and end gives 3.
        long totalTime = (endTime - startTime) / 60;	//总的时长 分钟
        Log.e("20241204","开始时间"+startTime);
        Log.e("20241204","结束时间"+endTime);
        Log.e("20241204","总时长"+totalTime);
        //巡检数据上传服务器
        ArrayList<Nfcdata.nplist> listnp = new ArrayList<>();
        // One upload entry per listed node, carrying its id, name, number, state (0 or 1) and
        // punch time. Unpunched nodes are included with state 0.
        for (int i=0;i<dateList.size();i++){
            Nfcdata.nplist listobj = new Nfcdata.nplist();
            listobj.setI(dateList.get(i).getNid());
            listobj.setN(dateList.get(i).getNname());
            listobj.setNum(dateList.get(i).getNnumber());
            listobj.setT(dateList.get(i).getState());
            listobj.setTime(dateList.get(i).getTime());
            Log.e("20241204","id--"+listobj.getI());
            listnp.add(listobj);
        }

        Log.e("20241204","长度--"+listnp.size());
        // Without a server address upDaterecorde only shows a toast and calls neither callback.
        if (TextUtils.isEmpty(com.ralrebex.sipua.welcome.AutoLoginService.getDefault().getSecurelnspectionserverMode())) {
            com.ralrebex.utils.Tools.prDaiLogdismiss();
        }
        // Task id, personnel and line names, start, end and total minutes are sent as strings,
        // with the node entries serialized as a JSON array.
        httpInterface.upDaterecorde(Tools.getToken(), info.getTid()+"", info.getTpersonnelName(),info.getTlineName(),"1",startTime+"",endTime+"",totalTime+"", "0", new Gson().toJson(listnp), "", new httpInterface.UpdateListinterf() {
            @Override
            public void onResponse() {
                // On success the in-progress status is cleared, so btn_home no longer warns. The
                // dialog reports the run number as TtasksScheduleDay plus one, e.g. 4 becomes
                // "第5次". It cannot be cancelled, and OK finishes the activity.
                com.ralrebex.utils.Tools.prDaiLogdismiss();
                Utils.SaveInspectionJstatus("");
                int times = info.getTtasksScheduleDay()+1;
                new AlertDialog(NfcHootMainActivity.this).builder()
                        .setCancelable(false).setGone()
                        .setTitle("提示")
                        .setMsg("本任务的第"+times+"次巡检数据上传成功！")
                        .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();

            }
            @Override
            public void error() {
                // Retrying goes through updatefile again. It rebuilds the entries from the current
                // dateList with a new end time, while the saved start time stays the same.
                com.ralrebex.utils.Tools.prDaiLogdismiss();
                new AlertDialog(NfcHootMainActivity.this).builder()
                        .setGone()
                        .setTitle("提示")
                        .setMsg("数据上传失败，请尝试重新上传！")
                        .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("重新上传", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updatefile();
                            }
                        }).show();
            }
        });
    }

    /**
     *   上传数据loading
     */
    private void updatefile() {
        // Reached from the close button, its confirmation dialog and the retry button after a
        // failed upload.
        com.ralrebex.utils.Tools.prDaiLog(NfcHootMainActivity.this, "数据上传中,请稍候...");
        // The loading dialog is shown first. The upload then runs when the handler processes
        // message 1 on this thread, and the upload callbacks dismiss the dialog when it finishes.
        myHandler.sendMessage(myHandler.obtainMessage(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any loading dialog still showing is dismissed when the activity is destroyed.
        com.ralrebex.utils.Tools.prDaiLogdismiss();
    }
    /**
     * Keeps a reference to the caller's list, not a copy. setData must run before the adapter is
     * attached, since getCount reads mData.size(); rAdapter follows that order. Every item id is
     * 0.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
        Context context;
        List<Nfcdata> mData;//数据源

        public void setData(List<Nfcdata> data) {
            mData = data;
        }

        // 构造函数
        public myAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Nfcdata getItem(int arg0) {
            return mData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse recycled views through the ViewHolder stored in the view's tag, so each
            // branch below must set every field it changes.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // 导入布局并赋值给convertview
                convertView = mInflater.inflate(R.layout.nfc_item, null);
                holder.chack_icon = (TextView) convertView.findViewById(R.id.chack_icon); // 初始化组件
                holder.chack_iocn2 = (ImageView) convertView.findViewById(R.id.chack_iocn2);
                holder.chack_title = (TextView) convertView.findViewById(R.id.chack_title); // 初始化组件
                holder.chack_state = (TextView) convertView.findViewById(R.id.chack_state);
                holder.chack_time = (TextView) convertView.findViewById(R.id.chack_time); // 初始化组件
                holder.chack_state_iocn = (ImageView) convertView.findViewById(R.id.chack_state_iocn);

                convertView.setTag(holder); // 为view设置标签
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }

            String name = mData.get(position).getNname();
            holder.chack_title.setText(name);
            LogUtil.makeLog("20231115","name"+name);
            // State 0 shows the red "未打卡" style with the time hidden. Any other state shows the
            // green "已打卡" style with the punch time. The badge number is 1-based, so position 0
            // shows "1".
            if (mData.get(position).getState()==0){
                holder.chack_icon.setBackgroundResource(R.drawable.chack_4);
                holder.chack_icon.setText(""+(position+1));
                holder.chack_iocn2.setImageResource(R.drawable.chack_6);
                holder.chack_state_iocn.setImageResource(R.drawable.no_punched);
                holder.chack_state.setText("未打卡");
                holder.chack_state.setTextColor(Color.parseColor("#F66E71"));
                holder.chack_time.setVisibility(View.GONE);
            }else{
                holder.chack_icon.setBackgroundResource(R.drawable.chack_5);
                holder.chack_icon.setText(""+(position+1));
                holder.chack_iocn2.setImageResource(R.drawable.chack_2);
                holder.chack_state_iocn.setImageResource(R.drawable.clocked_in);
                holder.chack_state.setText("已打卡");
                holder.chack_state.setTextColor(Color.parseColor("#00BAAD"));
                holder.chack_time.setVisibility(View.VISIBLE);//打卡时间显示
                // The time is the epoch-seconds string set by onNewIntent and formatted by
                // parseUnixTime.
                String date = mData.get(position).getTime();
                holder.chack_time.setText(com.ralrebex.utils.Tools.parseUnixTime(date));
                LogUtil.makeLog("20231115","date"+date);
            }
            return convertView;

        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        public class ViewHolder {
            public TextView chack_icon;// 打卡点位icon
            public ImageView chack_iocn2;// 打卡点位icon
            public TextView chack_title;// 点位标题
            public TextView chack_state;// 打卡状态（未打卡，打卡）
            public TextView chack_time;// 打卡时间显示
            public ImageView chack_state_iocn;// 打卡状态icon
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key-down is reported as unhandled and skips the superclass handling.
        // Repeated key-down events fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
}
