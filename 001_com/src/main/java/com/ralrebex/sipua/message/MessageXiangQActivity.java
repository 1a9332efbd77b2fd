/*
 * Shows the detail screen of one chat group: its member grid, member count, name and the user's
 * role, all built in init from Intent extras. From here the user can open the add or remove member
 * screens, rename the group, or leave or disband it. Each server request goes out through the
 * UserAgent, and local state is only changed once a result broadcast arrives. Two broadcast
 * receivers turn those broadcasts into Messages for two Handlers on the main thread; the handlers
 * show toasts and call modifyCustomGroupMap after a successful rename, or updateInfo after a
 * successful leave or disband. A pending rename is carried from the click to its result in the
 * modifiedCustomGrp and newGrpName fields, and groups configured by the server are shown
 * read-only.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupMemberListAcitivity;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.album.PublicWay;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.ui.wxyin.XiangQAdapter;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

public class MessageXiangQActivity extends AppCompatActivity{
    /**
     * Current user agent, fetched in onCreate; sendRequestMessage and modifyCustomGroupMap fetch
     * it again before use.
     */
    private UserAgent userAgent;
    /**
     * Message.what codes read by two handlers. TIME_OUT, MODIFY_RESULT and UPDATE_RESULT reach
     * mHandler, and DESTROY_RESULT and EXIT_RESULT reach myHandler, so equal values such as
     * TIME_OUT and DESTROY_RESULT never meet in the same switch.
     */
    private static final int TIME_OUT = 2;
    private static final int DESTROY_RESULT = 2;
    private static final int MODIFY_RESULT = 1;
    private static final int EXIT_RESULT = 3;
    private static final int UPDATE_RESULT = 0;
    /**
     * Receives rename results and info-change broadcasts and forwards them to mHandler; registered
     * in onCreate and unregistered in onDestroy.
     */
    private CustomGroupStateReceiver customGroupStateReceiver; // 广播接收者

    private static final int SET_ADAPTER = 100;
    /**
     * Adapter for the member grid; it is handed either member_name or gu_member_name in init,
     * depending on whether the server configures the group.
     */
    private XiangQAdapter messageXqAdatper;

    /**
     * Filled from Intent extras in init; userName is also the key into the user agent's
     * name-to-key map, so modifyCustomGroupMap replaces it after a rename.
     */
    private String userName,useCount,createName;//群组名字 人数 创建者
    /**
     * Member names from the Intent, followed by the sentinel strings "add" and "delete" that the
     * click callback compares against; onActivityResult rebuilds this same list in place so the
     * adapter that holds it sees the change.
     */
    ArrayList<String> member_name ;
    /**
     * Group key from the Intent, used as the key into getAllCustomGroups in onActivityResult and
     * passed as the creator name of an exit request.
     */
    private String custkey;
    /**
     * Dims or restores the whole window by setting its alpha. Each popup calls it with 0.5f when
     * shown and with 1f from its dismiss listener, so every way of closing the popup, including an
     * outside touch, restores full opacity.
     */
    public void setAlpha(Activity context, final float f) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = f;
        context.getWindow().setAttributes(lp);
    }


    /**
     * Views that later code changes: count and allname_text after results, myname_text and breano
     * by role, and the dark skin recolors allname_text and myname_text.
     */
    private TextView count,allname_text,myname_text,breano;//群组人数,群组名字,自己在群组中的身份,退出或解散按钮
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_xiang_q);
        YCAppBar.translucentStatusBar(this, true);
        // The skin id is read before any view is styled, because init picks its colors from
        // DeviceInfo.CONFIG_SKIN_TYPE; it defaults to 0, the light skin, when the preference is
        // missing.
        SharedPreferences sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Activity.MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = sharedPreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
//去状态栏字体改变
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            // Dark status bar text is needed only on the light skin, where the bar sits on a white
            // background.
            StatusBarUtils.StatusBarLightMode(this);
        }

        // Adds this activity to the shared list held by PublicWay.
        PublicWay.activity1.add(this);
        // The user agent is needed before the receivers and init run, since both read groups and
        // maps from it.
        userAgent = Receiver.GetCurUA();

        // 注册广播监听器
        permanentGroups = GroupListUtil.getGroupListsMap();
        // Both receivers are registered before init, so a result broadcast from a request made on
        // this screen cannot arrive unheard.
        customGroupStateReceiver = new CustomGroupStateReceiver();
        customGroups = userAgent.getAllCustomGroups();

        // Actions for the first receiver: group list changes, rename success and failure, and
        // local, member and permanent-group info changes.
        intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
        intentFilter.addAction("com.ralrebex.sipua_grouplist_update_over");
        intentFilter
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
        intentFilter
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
        intentFilter
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
        intentFilter
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
        intentFilter
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
        intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
        // Registered dynamically, so delivery only lasts until onDestroy unregisters it.
        registerReceiver(customGroupStateReceiver, intentFilter);


        // The second receiver handles leave and disband results and member refreshes. Some
        // actions, such as CUSTOM_GROUP_ACTION_INFO_CHANGED, are in both filters, so one broadcast
        // can post a message to each handler.
        customGroupStateReceivera = new CustomGroupStateReceivera();

        intentFilterDown = new IntentFilter();
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MEMBER_RFRESH);
        intentFilterDown.addAction("com.ralrebex.sipua_grouplist_update_over");
        intentFilterDown.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE);
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS);
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE);
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS);
        intentFilterDown
                .addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE);
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);

        // This filter also includes CUSTOM_GROUP_REQUEST_TIME_OUT, which myHandler turns into the
        // time-out toast.
        registerReceiver(customGroupStateReceivera, intentFilterDown);

    // 函数计算群组上面显示的群成员
        init();

    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered unconditionally in onCreate, so both unregister calls
        // always have a matching registration.
        super.onDestroy();
        unregisterReceiver(customGroupStateReceiver);
        unregisterReceiver(customGroupStateReceivera);
    }

    /**
     * Address of this group's stored messages; disband and exit delete the messages by it.
     */
    private String m_id;
    /**
     * Reads the extras, builds the member grid, applies the skin, sets the role labels and wires
     * the add/delete, leave/disband and rename clicks. The "member_name" extra must be present,
     * since it is logged and then changed here.
     */
    private void init(){
        Intent intent = getIntent();
        userName = intent.getStringExtra("UseName");
        Log.i("llaal",userName);
        useCount = intent.getStringExtra("UseCount");
        member_name = intent.getStringArrayListExtra("member_name");
        gu_member_name = intent.getStringArrayListExtra("gu_member_name");
        // key and custkey come from the caller; custkey identifies the group for the server-config
        // check and for the later member reloads.
        key = intent.getStringExtra("key");
        custkey = intent.getStringExtra("custkey");
        m_id = intent.getStringExtra("m_id");
        Log.i("llaal",member_name.toString());

        // A group configured by the server is treated as fixed: its creator is not read, its grid
        // uses gu_member_name, and renaming, leaving and disbanding only show a toast.
        groupConfigByServercust = Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(custkey);
        if (!groupConfigByServercust){
            createName= intent.getStringExtra("CreateName");//群组创建者
        }



        ImageView backButton = (ImageView)findViewById(R.id.xq_tool);//返回键
        count = (TextView) findViewById(R.id.xq_count);//群组人数
        allname_text = (TextView)findViewById(R.id.xq_allname_text);//群组名字
        breano= (TextView)findViewById(R.id.xq_break_text);//群组退出 or 解散
        myname_text = (TextView)findViewById(R.id.xq_myname_text);//自己在群组中的身份
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.xq_recycler);//放群成员的RecyclerView
        RelativeLayout  allNameLayout = findViewById(R.id.xq_allname);//群聊名称的布局
        RelativeLayout  myNameLayout = findViewById(R.id.xq_myname);//自己身份的布局

        // The two sentinels go after the real names, so a three-member list becomes five entries
        // whose last two are the action entries.
        member_name.add("add");
        member_name.add("delete");
        for (int i =0;i< member_name.size();i++){
            name  = member_name.get(i);
        }
        // For server-configured groups the adapter shows gu_member_name, so the sentinels added to
        // member_name above do not appear in that grid.
        if (groupConfigByServercust){
            messageXqAdatper = new XiangQAdapter(MessageXiangQActivity.this,gu_member_name);
        }else{
            messageXqAdatper = new XiangQAdapter(MessageXiangQActivity.this, member_name);
        }



        //皮肤背景
        LinearLayout infoBg = findViewById(R.id.information_bg);//放群聊名字和退出按钮的信息布局
        RelativeLayout ralatiBg = findViewById(R.id.ralati_bg);//放群聊大标题的布局
        LinearLayout linaBg = findViewById(R.id.lina_bg);//设置大布局的背景
        View grpView = findViewById(R.id.grp_view);//分割线

        TextView xqName = (TextView)findViewById(R.id.xqname);//群聊名字
        TextView jiaName = (TextView)findViewById(R.id.xq_jia_name);//标签文字
        TextView jiaNameTwo = (TextView)findViewById(R.id.xq_jia_name_two);//标签文字

        ImageView nameIcon = (ImageView)findViewById(R.id.xq_name);//群聊名字的后面图标1
        ImageView nameIconTwo = (ImageView)findViewById(R.id.xq_name_two);//群聊名字的后面图标2


        // Skin 0 is light and skin 1 is dark; any other value leaves the layout's default colors
        // and icons.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            allNameLayout.setBackgroundResource(R.color.white);
            myNameLayout.setBackgroundResource(R.color.white);
            grpView.setBackgroundColor(getResources().getColor(R.color.light_view_line));
            infoBg.setBackgroundColor(getResources().getColor(R.color.light_bg));
            linaBg.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            xqName.setTextColor(getResources().getColor(R.color.black));
            count.setTextColor(getResources().getColor(R.color.black));
            ralatiBg.setBackgroundResource(R.color.white);
            jiaName.setTextColor(getResources().getColor(R.color.black));
            jiaNameTwo.setTextColor(getResources().getColor(R.color.black));
            nameIconTwo.setImageResource(R.drawable.right);
            nameIcon.setImageResource(R.drawable.right);
            backButton.setImageResource(R.drawable.fan);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            grpView.setBackgroundColor(getResources().getColor(R.color.dark_view_line));
            infoBg.setBackground(getResources().getDrawable(R.drawable.bg_blue));
            xqName.setTextColor(getResources().getColor(R.color.white));
            count.setTextColor(getResources().getColor(R.color.white));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.pop_bg_color1));
            allNameLayout.setBackgroundResource(R.color.pop_bg_color1);
            myNameLayout.setBackgroundResource(R.color.pop_bg_color1);
            ralatiBg.setBackgroundResource(R.color.pop_bg_color1);
            nameIcon.setImageResource(R.drawable.huiright);
            nameIconTwo.setImageResource(R.drawable.huiright);
            jiaName.setTextColor(getResources().getColor(R.color.white));
            jiaNameTwo.setTextColor(getResources().getColor(R.color.white));
            allname_text.setTextColor(getResources().getColor(R.color.white));
            myname_text.setTextColor(getResources().getColor(R.color.white));
            backButton.setImageResource(R.drawable.fanhui);
        }


        //点击添加或删除成员
        messageXqAdatper.setOnImageClickener(new XiangQAdapter.OnImageClickener() {
            @Override
            public void posi(int peosize,String th,String member_name) {
            // Request code 300 marks the add screen; its result reloads the members in
            // onActivityResult. The current size is sent as text, for example "5".
            if (th.equals("add")){//如果点击添加add
                Intent intent = new Intent(MessageXiangQActivity.this,MessageNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","add");
                bundle.putString("peoplesize",""+peosize);
                // getGroupMap looks up the stored group object by the displayed name, so both
                // screens edit the same entry held in the user agent.
                bundle.putSerializable("current_grp", getGroupMap());
                intent.putExtras(bundle);
                startActivityForResult(intent,300);
        }else {
                // Request code 200 marks the delete screen and takes the same reload path on
                // success.
                Intent intent = new Intent(MessageXiangQActivity.this,MessageDeleteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","delete");
                bundle.putSerializable("current_grp", getGroupMap());
                intent.putExtras(bundle);
                startActivityForResult(intent,200);
            }
            }
        });


        // Maps group names to their keys; it is re-read before each later lookup, because
        // modifyCustomGroupMap replaces entries in it.
        customMap = userAgent.getCustomGroupMap();//			hashMap<custName,custInfo>
        String key = customMap.get(name);
        //通过创建者判断用户身份
        customGroupCreator = CustomGroupUtil.getInstance()
                .isCustomGroupCreator(MessageXiangQActivity.this, createName);



        // Five columns, so for example eight members plus the two action entries fill two full
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this,5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageXqAdatper);
        messageXqAdatper.notifyDataSetChanged();//刷新成员列表
        // Shows the count extra exactly as passed, for example "4" becomes "(4)"; it is recomputed
        // only after an add or delete result.
        count.setText("("+useCount+")");//群组人数
        allname_text.setText(userName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // The owner sees a disband button and the owner label, and every other user sees an exit
        // button and the member label.
        if(customGroupCreator){
            myname_text.setText(getResources().getString(R.string.group_owner));//群组 群主
            breano.setText(R.string.Disband_the_group);//群组的退出按钮
        }else if (!customGroupCreator){
            myname_text.setText(getResources().getString(R.string.ptt_crew));//群组 群成员
            breano.setText(R.string.Exit_group_chat);//群组的退出按钮
        }

        // The role decides which confirmation is built, disband for the owner or exit for a
        // member; fixed groups get a toast instead of a popup.
        breano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取用户的身份
                if (customGroupCreator){
                    if (!groupConfigByServercust) {
                        // The same popup layout serves both dialogs; only its title, message and
                        // confirm text differ.
                        View contentView = LayoutInflater.from(MessageXiangQActivity.this).inflate(R.layout.xqpopwindow,
                                null);
                        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView xq_no = contentView.findViewById(R.id.xq_no);
                        jiesan = contentView.findViewById(R.id.xq_yes);
                        TextView xq_tijiao = contentView.findViewById(R.id.xq_biao);
                        TextView xq_huishou = contentView.findViewById(R.id.xq_edtInput);
                        popupWindow.setFocusable(true);
                        //设置背景
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setTouchable(true);
                        popupWindow.setOutsideTouchable(true);
                        // The window is dimmed while the popup is open, and the dismiss listener
                        // below undoes it.
                        setAlpha(MessageXiangQActivity.this, 0.5f);
                        popupWindow.setAnimationStyle(R.style.PicturePop);
                        xq_tijiao.setText(R.string.Disband_the_group);
                        xq_huishou.setText(R.string.Disband_text);
                        jiesan.setText(R.string.Confirm_dissolution);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setAlpha(MessageXiangQActivity.this, 1f);
                            }
                        });
                        //取消
                        xq_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });
                        //提交
                        jiesan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the disband request with request type 3; success or
                                // failure comes back as a broadcast that myHandler handles.
                                sendRequestMessage(DESTROY_MESSAGE,
                                        getResources().getString(R.string.Disbanding_group_chat));
                                // Local messages for this group are deleted as soon as the user
                                // confirms, before the server answers. Doubling single quotes
                                // keeps m_id inside the SQL string literal, so a'b becomes 'a''b'.
                                MessageTools.logicDeleteDB("address = '"+String.valueOf(m_id).replace("'", "''")+"'");//根据 群组名 删除所有信息
                                popupWindow.dismiss();
                            }
                        });

                        popupWindow.showAtLocation(v, Gravity.CENTER, -1,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    // A fixed group's owner cannot disband it, so only a toast is shown.
                    if (groupConfigByServercust){
                        Toast.makeText(MessageXiangQActivity.this,R.string.Fixed_group_cannot_be_dissolved,Toast.LENGTH_SHORT).show();
                    }
                }else if (!customGroupCreator){

                    // Same popup as for disbanding, but the texts are for leaving the group.
                    if (!groupConfigByServercust) {
                        View contentView = LayoutInflater.from(MessageXiangQActivity.this).inflate(R.layout.xqpopwindow,
                                null);
                        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView xq_no = contentView.findViewById(R.id.xq_no);
                        TextView xq_yes = contentView.findViewById(R.id.xq_yes);
                        TextView xq_tijiao = contentView.findViewById(R.id.xq_biao);
                        TextView xq_huishou = contentView.findViewById(R.id.xq_edtInput);
                        popupWindow.setFocusable(true);
                        //设置背景
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setTouchable(true);
                        popupWindow.setOutsideTouchable(true);
                        setAlpha(MessageXiangQActivity.this, 0.5f);
                        popupWindow.setAnimationStyle(R.style.PicturePop);
                        xq_tijiao.setText(R.string.Exit_group_chat);
                        xq_huishou.setText(R.string.exit_text);
                        xq_yes.setText(R.string.confirm_exit);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setAlpha(MessageXiangQActivity.this, 1f);
                            }
                        });
                        //取消
                        xq_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });
                        //提交
                        xq_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the exit request with request type 5; sendRequestMessage
                                // adds the current user's number for this type.
                                sendRequestMessage(EXIT_MESSAGE,
                                        getResources().getString(R.string.Exiting_group_chat));
                                // As with disbanding, this group's local messages are removed
                                // immediately by address.
                                MessageTools.logicDeleteDB("address = '"+String.valueOf(m_id).replace("'", "''")+"'");//根据 群组名 删除所有信息
                                popupWindow.dismiss();
                            }
                        });
                    popupWindow.showAtLocation(v, Gravity.CENTER, -1,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    // Members of a fixed group cannot leave it, so only a toast is shown.
                    if (groupConfigByServercust){
                        Toast.makeText(MessageXiangQActivity.this,R.string.Fixed_group_cannot_be_withdrawn,Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Renaming opens an input popup for groups that are not server-configured; fixed groups
        // only get a toast.
        allNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupConfigByServercust) {
                    View contentView = LayoutInflater.from(MessageXiangQActivity.this).inflate(R.layout.aec_mx_layout,
                            null);
                    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView dw_no = contentView.findViewById(R.id.dw_no);
                    TextView dw_yes = contentView.findViewById(R.id.dw_yes);
                    TextView dw_biao = contentView.findViewById(R.id.dw_biao);
                    final EditText zxcxqtext = (EditText) contentView.findViewById(R.id.edtInput);
                    popupWindow.setFocusable(true);
                    //设置背景
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    setAlpha(MessageXiangQActivity.this, 0.5f);
                    popupWindow.setAnimationStyle(R.style.PicturePop);
                    dw_biao.setText(R.string.group_name);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setAlpha(MessageXiangQActivity.this, 1f);
                        }
                    });
                    //取消
                    dw_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });

                    //提交
                    dw_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //根据对方给与的名字取出来key
                            customMap = userAgent.getCustomGroupMap();
                            String oldGrpName = customMap.get(userName);
                            // 获取该群
                            PttCustomGrp customGrp = userAgent.getAllCustomGroups()
                                    .get(oldGrpName);
                            String newGrpName = zxcxqtext.getText().toString().trim();
                            // An empty or blank entry returns without dismissing, so the popup
                            // stays open for another try.
                            if (newGrpName == null || newGrpName.equals("")) {
                                return;
                            } else {
                                // The popup closes before the unchanged-name check, so entering
                                // the current name just closes it and sends no request.
                                popupWindow.dismiss();
                                //此修改并没有修改对象
                                if(newGrpName.equals(userName)){
                                    return;
                                }
                                // Shows a progress dialog that mHandler dismisses when the rename
                                // result arrives.
                                Tools.prDaiLog(MessageXiangQActivity.this,
                                        getResources().getString(R.string.Editing_group_name));
                                // Stores the group and new name in fields, because
                                // modifyCustomGroupMap applies them only after the success
                                // broadcast arrives.
                                modifiedCustomGrp = customGrp;
                                MessageXiangQActivity.this.newGrpName = newGrpName;

                                String creatorNum = customGrp.getGroupCreatorNum();
                                String creatorName = customGrp.getGroupCreatorName();
                                String groupNum = customGrp.getGroupNum();
                                // Builds the request body as creator number, creator name, group
                                // number and new name joined by commas, for example
                                // "100,Owner,200,Team"; trim only strips the ends of the whole
                                // string.
                                String string = creatorNum + "," + creatorName
                                        + "," + groupNum;
                                string = (string + "," + newGrpName).trim();
                                // Request type 4 asks for a rename; the answer arrives as a modify
                                // success or failure broadcast.
                                userAgent.SendCustomGroupMessage(
                                        UPDATE_CUSTOM_GROUP_NAME_MESSAGE, string,
                                        null, null, null, null);
                            }
                        }
                    });
                    popupWindow.showAtLocation(v, Gravity.CENTER, -1,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                }else {
                    Toast.makeText(MessageXiangQActivity.this,R.string.Gu_noexit,Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        });

    }//init

    /**
     * 从本地读取当前群组的成员信息
     */
    private PttCustomGrp custom = new PttCustomGrp();
    /**
     * Returns the stored group object for the displayed name by looking up its key first; a name
     * missing from the map yields a null key and whatever the groups map returns for it.
     */
    private PttCustomGrp getGroupMap() {
        //获取 自定义组  key名字
        customMap = userAgent.getCustomGroupMap();
        String keycc = customMap.get(userName);
        // 在activity展示的时候展示的是用户暂时存在本地的信息
        return userAgent.getAllCustomGroups().get(keycc);

    }
    //根据对方给与的名字取出来key
    private Map<String, String> customMap = new HashMap<String, String>();

    /**
     * Set in init from createName; decides the role labels and whether the leave/disband button
     * disbands or exits.
     */
    boolean customGroupCreator; // 是否为自定义组创建者
    private CustomGroupStateReceivera customGroupStateReceivera;
    private IntentFilter intentFilterDown;
    /**
     * True for server-configured groups; set once in init and checked by every click that edits
     * the group.
     */
    boolean groupConfigByServercust;
    /**
     * 向服务器发送解散群或退出群请求
     *
     * @param requestType     请求类型，3:解散群，5：退出群
     */
    private void sendRequestMessage(int requestType, String string){
        userAgent = Receiver.GetCurUA();
        Intent intent = getIntent();
        custom = (PttCustomGrp)intent.getSerializableExtra("custom_member_info");


        // 自定义群信息等待发送的字符串
        String msg = CustomGroupManager.getInstance().getGroupStringInfo(custom);
        String groupCreatorNum = "";
        String groupCreatorName = "";
        // For an exit request the creator slots carry the current user's number and custkey; a
        // disband request leaves both as empty strings.
        if (requestType == EXIT_MESSAGE) {
            groupCreatorNum = CustomGroupUtil.getInstance()
                    .getCurrentUserNum(MessageXiangQActivity.this);
            groupCreatorName = custkey;
        }

        userAgent.SendCustomGroupMessage(requestType, msg, null, groupCreatorNum,
                groupCreatorName, null);

        Log.i("aaaaaa",msg);

    }

    private String newGrpName = ""; // 修改后的群组新群名称
    private HashMap<String, ArrayList<GroupListInfo>> permanentGroups = new HashMap<String, ArrayList<GroupListInfo>>();
    private Context mContext;
    private String currentGrpName;
    private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
    /**
     * Builds one map per group, in the iteration order of the map passed in, holding its name,
     * number and member count; for an empty map it returns an empty list.
     */
    private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> groups){
        //第二层listdata哟用户群组资料
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        if(!groups.isEmpty()){
            Iterator<Map.Entry<String, PttCustomGrp>> iterator = groups.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PttCustomGrp> entry = iterator.next();
                PttCustomGrp pttCustomGrp = entry.getValue();
                Map<String, String> map = new HashMap<String, String>();
                map.put("curGrp_name", pttCustomGrp.getGroupName());
                map.put("curGrp_ID", pttCustomGrp.getGroupNum());
                // The member count is stored as text, so a group with three members stores "3".
                map.put("curGrp_member_count", pttCustomGrp.getMember_list()
                        .size() + "");
                listdata.add(map);
            }
            int size = listdata.size();
        }
        return listdata;

    }
    private String groupNum;
    private List<Map<String, String>> customGrpData;
    private List<Map<String, String>> customList;
    private GroupMemberListAcitivity.GrpMemberListAdapter grpMemberListAdapter;
    // 需要修改的自定义群
    private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();;
    private String key,name;
    /**
     * Applies a successful rename to local state. It renames the stored group, swaps its entry in
     * the name-to-number map, updates userName and pushes both maps back to the user agent.
     */
    private void modifyCustomGroupMap() {
        userAgent = Receiver.GetCurUA();
        Map<String, PttCustomGrp> allCustomGroups = userAgent.getAllCustomGroups();
        Map<String, String> customGroupMap = userAgent.getCustomGroupMap();
        // modifiedCustomGrp starts as an empty group and is replaced by the rename click with the
        // group being renamed.
        if (modifiedCustomGrp != null) {
            groupNum = modifiedCustomGrp.getGroupNum();
            String oldGrpName = modifiedCustomGrp.getGroupName();
            // Maps are changed only when the group's number is still a key, which keeps a group
            // removed in the meantime from being put back.
            if (allCustomGroups.containsKey(groupNum)) {
                modifiedCustomGrp.setGroupName(newGrpName);
                allCustomGroups.put(groupNum, modifiedCustomGrp);
                // The old name's entry is removed before the new name is added, so for example
                // "Old" to 200 becomes "New" to 200 and both names never point to the group.
                CustomGroupUtil.getInstance().removeElementByKey2(oldGrpName,
                        customGroupMap);
                customGroupMap.put(newGrpName, groupNum);
                // getGroupMap and the next rename look groups up by userName, so it must follow
                // the new name.
                userName = newGrpName;
                userAgent.updateAllCustomGroups(allCustomGroups);
                userAgent.updateCustomGroupMap(customGroupMap);
            }
        }
        // Whether or not the maps changed, the talk-back data is refreshed and a group-info
        // broadcast is sent carrying groupNum.
        CustomGroupUtil.getInstance().updateTalkBack(MessageXiangQActivity.this);
        Intent intent = new Intent(
                CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO);
        intent.putExtra("groupNum", groupNum);
        sendBroadcast(intent);
    }

    /**
     * Maps rename, time-out and info broadcasts to mHandler messages; a group list change sends
     * nothing.
     */
    public class CustomGroupStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null) {
                Message message = Message.obtain();
                // Returns before sending, so list-change broadcasts post no message.
                if (action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change") || action.equals("com.ralrebex.sipua_grouplist_update_over")) {
                    // 群组列表变化时不处理
                    return;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)) {
                    message.what = MODIFY_RESULT;
                    message.arg1 = 1;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)) {
                    message.what = MODIFY_RESULT;
                    message.arg1 = 0;
                    // Missing reason codes default to 488, which mHandler treats as a generic
                    // failure.
                    message.arg2 = intent.getIntExtra("reasonCode", 488);
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
                    message.what = TIME_OUT;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED) || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
                    message.what = UPDATE_RESULT;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)) {
                    message.what = UPDATE_RESULT;
                } else if (action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)) {
                    // UPDATE_PERMANETN_GROUP_INFO shares value 3 with EXIT_RESULT, but it goes to
                    // mHandler, which has no case for it.
                    message.what = UPDATE_PERMANETN_GROUP_INFO;
                }
                // An action that matches no branch keeps what at 0 and arrives as UPDATE_RESULT.
                mHandler.sendMessage(message);
            }
        }
    }
    private String group_type;

    private String group_num;

    private IntentFilter intentFilter;

    private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
    /**
     * Action string for permanent-group updates, added to the first receiver's filter.
     */
    public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";

   /**
    * Member names for server-configured groups, read from the Intent in init.
    */
   ArrayList<String> gu_member_name;
   ArrayList<String> objects;

    /**
     * Created during construction of the activity on the main thread and bound to that thread's
     * looper, so toasts and map updates run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Info changes are only logged; the member grid is not reloaded here.
                case UPDATE_RESULT:
                    MyLog.e("gengjibin", "refreshAdapter");
                    break;
                case MODIFY_RESULT: // 群组名称修改结果
                    // Every rename result closes the progress dialog opened by the rename click.
                    Tools.prDaiLogdismiss();
                    if (msg.arg1 == 0) {
                        // Reason codes 450 and 453 get a specific explanation; any other code,
                        // such as the default 488, gets the generic failure toast.
                        if (msg.arg2 != 450 && msg.arg2 != 453) {
                            CustomGroupUtil.getInstance().showToast(
                                    MessageXiangQActivity.this, R.string.modify_failure);
                        } else {
                            CustomGroupUtil.getInstance().showFailureReason(
                                    MessageXiangQActivity.this, msg.arg2);
                        }
                    } else if (msg.arg1 == 1) {
                        CustomGroupUtil.getInstance().showToast(
                                MessageXiangQActivity.this, R.string.modify_success);
                        // Local maps change only after the server confirms, using the values
                        // stored by the rename click.
                        modifyCustomGroupMap();
                    }
                    break;
                case TIME_OUT:
                    CustomGroupUtil.getInstance().showToast(MessageXiangQActivity.this,
                            R.string.time_out);
                    break;
                default:
                    break;
            }
        }
    };

    boolean isFout;
    TextView jiesan;
    private static final int DELETE = 5;
    private static final int ADD = 4;
    private static final int UPDATE_RESULTONE = 1;
    private PttCustomGrp customListone = new PttCustomGrp();
    private List<GroupListInfo> permanentList = new ArrayList<GroupListInfo>();
    private String editor_type = null;
    private boolean isFang = true;
    private int currentGroupType = 0;

    /**
     * 自定义群对管理员操作的广播接收
     *
     */
    public class CustomGroupStateReceivera extends BroadcastReceiver {

        /**
         * Maps disband, leave, time-out and member or list refresh broadcasts to myHandler
         * messages; failure reasons default to 488 when missing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                Message message = Message.obtain();
                // 发送成功，收到 更改群组信息 广播
                if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED) || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE) || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
                    message.what = UPDATE_RESULT;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS)) {

                    message.what = DESTROY_RESULT;
                    message.arg1 = 1;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE)) {

                    message.what = DESTROY_RESULT;
                    message.arg1 = 0;
                    message.arg2 = intent.getIntExtra("reasonCode", 488);
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS)) {

                    message.what = EXIT_RESULT;
                    message.arg1 = 1;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE)) {

                    message.what = EXIT_RESULT;
                    message.arg1 = 0;
                    message.arg2 = intent.getIntExtra("reasonCode", 488);
                } else if (action
                        .equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
                    // The time-out code has its own value here because myHandler already uses 2
                    // for DESTROY_RESULT.
                    message.what = TIME_OUTONE;
                } else if (action
                        .equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MEMBER_RFRESH)) {
                    message.what = UPDATE_RESULT;
                } else if (action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change") || action.equals("com.ralrebex.sipua_grouplist_update_over")) {
                    message.what = UPDATE_RESULT;
                }
                // An action that matches no branch keeps what at 0, the same as UPDATE_RESULT.
                myHandler.sendMessage(message);
            }
        }
    }

    /**
     * Request types for SendCustomGroupMessage: 3 disbands, 5 leaves and 4 renames.
     * UPDATE_CUSTOM_GROUP_NAME_MESSAGE equals TIME_OUTONE, but one is a request type and the other
     * a handler code.
     */
    private static final int DESTROY_MESSAGE = 3; // 解散群消息

    private static final int TIME_OUTONE = 4;
    private static final int EXIT_MESSAGE = 5; // 退出群消息
    private static final int UPDATE_CUSTOM_GROUP_NAME_MESSAGE = 4;


    /**
     * Like mHandler, this is bound to the main thread's looper when the activity is constructed.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(final Message msg) {
            // The progress dialog is closed for every message, refreshes included, before the
            // switch runs.
            Tools.prDaiLogdismiss();
            switch (msg.what) {
                // This case matches what 1; refresh messages carry 0 (UPDATE_RESULT), reach
                // default and only cause the dismissal above.
                case UPDATE_RESULTONE:
                    MyLog.e("gengjibin", "refreshAdapter");
                    break;
                case DESTROY_RESULT: // 群组信息修改完毕,发送广播更新首页列表界面
                    if (msg.arg1 == 0) {
                        // Only reason code 453 gets a specific explanation for a failed disband;
                        // any other code gets the generic toast.
                        if (msg.arg2 == 453) {
                            CustomGroupUtil.getInstance().showFailureReason(
                                    MessageXiangQActivity.this, msg.arg2);
                        } else {
                            CustomGroupUtil.getInstance().showToast(
                                    MessageXiangQActivity.this, R.string.dissolve_failure);
                        }
                    } else if (msg.arg1 == 1) {
                        CustomGroupUtil.getInstance().showToast(
                                MessageXiangQActivity.this, R.string.dissolve_success);
                        // After a successful disband the group is removed locally and the screen
                        // returns to the main activity.
                        updateInfo();
                    }
                    break;
                case EXIT_RESULT: // 群组信息修改完毕,发送广播更新首页列表界面
                    if (msg.arg1 == 0) {
                        // For a failed exit only reason code 456 gets a specific explanation.
                        if (msg.arg2 == 456) {
                            CustomGroupUtil.getInstance().showFailureReason(
                                    MessageXiangQActivity.this, msg.arg2);
                        } else {
                            CustomGroupUtil.getInstance().showToast(
                                    MessageXiangQActivity.this, R.string.exit_failure);
                        }
                    } else if (msg.arg1 == 1) {
                        CustomGroupUtil.getInstance().showToast(
                                MessageXiangQActivity.this, R.string.exit_success);
                        // A successful exit takes the same removal path as a successful disband.
                        updateInfo();
                    }
                    break;
                case TIME_OUTONE:
                    CustomGroupUtil.getInstance().showToast(MessageXiangQActivity.this,
                            R.string.time_out);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Removes the group held in custom from both local maps, opens the main screen, tells it to
     * refresh, and finishes this screen. custom is the object sendRequestMessage read from the
     * Intent; when that extra is absent it is null, and the maps are left alone.
     */
    public void updateInfo() {
        // 再次点击退出或者解散群组的时候需要将群信息从主界面上移除掉
        if (custom != null) {
            String groupNum = custom.getGroupNum();
            CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(groupNum,
                    custom.getGroupName());
            CustomGroupUtil.getInstance().deleteElementFromGroupListMap(groupNum);
        }
        // The main screen is started before the refresh broadcast, and finish runs last so this
        // screen is not returned to.
        startActivity(new Intent(this, MainActivity.class));
        // 发送广播，刷新首页群组列表
        sendBroadcast(new Intent(
                CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
        finish();
    }

    /**
     * Reloads the member grid after the delete (200) or add (300) screen reports success; other
     * request codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // -1 is Activity.RESULT_OK; a cancelled screen leaves the grid as it was.
                if(resultCode == -1){
                    Log.i("mmma1","123");
                    // The list is cleared and refilled in place because the adapter holds this
                    // same list object.
                    member_name.clear();
                    //修改成员名字
                    PttCustomGrp customBaseInfo = userAgent.getAllCustomGroups()
                            .get(custkey);
                    for (int m = 0;m<customBaseInfo.getMember_list().size();m++){
                        String name = customBaseInfo.getMember_list().get(m).getMemberName();
                        member_name.add(name);
                    }
                    // The sentinels are added again after the names, as in init, so the action
                    // entries stay last.
                    member_name.add("add");
                    member_name.add("delete");
                    messageXqAdatper.notifyDataSetChanged();
                    // The count is the real member count, not the list size: three members give
                    // five entries but "(3)".
                    count.setText("("+customBaseInfo.getMember_list().size()+")");
                    Intent intent = new Intent(
                            CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO);
                    // Other screens are told that this group changed, identified by custkey.
                    intent.putExtra("groupNum", custkey);
                    this.sendBroadcast(intent);
                }
                break;
            case 300:
                 if(resultCode == -1){
                        // Same reload as for a delete result: clear in place, refill from the
                        // stored group, add the sentinels, refresh, update the count and
                        // broadcast.
                        member_name.clear();
                        //修改成员名字
                        PttCustomGrp customBaseInfo = userAgent.getAllCustomGroups()
                                .get(custkey);
                        for (int m = 0;m<customBaseInfo.getMember_list().size();m++){
                            String name = customBaseInfo.getMember_list().get(m).getMemberName();
                            member_name.add(name);
                        }
                     member_name.add("add");
                     member_name.add("delete");
                     messageXqAdatper.notifyDataSetChanged();
                     count.setText("("+customBaseInfo.getMember_list().size()+")");
                     Intent intent = new Intent(
                             CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO);
                     intent.putExtra("groupNum", custkey);
                     this.sendBroadcast(intent);
                }
                break;

        }
    }

}
