/*
 * Shows the details of one custom talk group: a five-column grid of member names with trailing add
 * and delete tiles, the group name, the member count, a "my name" row and a button that disbands
 * the group for its creator or leaves it for anyone else. The group is located from the launching
 * Intent's extras and the current UserAgent's custom group maps. Two broadcast receivers
 * registered in onCreate turn group-manager broadcasts into Messages. handler handles rename
 * results, and a successful rename is applied to the agent's maps through modifyCustomGroupMap.
 * myHandler handles disband/leave results and timeouts, and success runs updateInfo, which drops
 * the group locally, opens MainActivity and finishes. The add/delete tiles start other screens for
 * a result, and onActivityResult rebuilds the member grid from the agent's stored copy of the
 * group.
 */
package com.ralrebex.customgroup;

import android.annotation.SuppressLint;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.MessageDeleteActivity;
import com.ralrebex.sipua.message.album.PublicWay;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.ui.wxyin.XiangQAdapter;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

public class GoupMemberXqActivity extends BaseActivity{

    /**
     * Message codes are only compared inside the Handler they are sent to, so equal values do not
     * clash: TIME_OUT and DESTROY_RESULT are both 2, but TIME_OUT only reaches handler and
     * DESTROY_RESULT only reaches myHandler.
     */
    private static final int UPDATE_RESULT = 0;
    private static final int MODIFY_RESULT = 1;
    private static final int DESTROY_RESULT = 2;
    private static final int EXIT_RESULT = 3;
    private static final int TIME_OUT = 2;
    private static final int TIME_OUTONE = 4;
    private static final int SET_ADAPTER = 100;
    /**
     * Action handled by the first receiver; it is turned into UPDATE_PERMANETN_GROUP_INFO (3),
     * which handler has no case for, so it falls to default.
     */
    public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";/** 刷新常规组的名字 */
    private static final int UPDATE_RESULTONE = 1;
    private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
    /**
     * Replaced in onCreate with the map returned by GroupListUtil.getGroupListsMap().
     */
    private HashMap<String, ArrayList<GroupListInfo>> permanentGroups = new HashMap();  //常规组
    private GroupMemberListAcitivity.GrpMemberListAdapter grpMemberListAdapter;
    private CustomGroupStateReceiver customGroupStateReceiver;
    private IntentFilter intentFilter;
    /**
     * New name typed in the rename dialog, held until the modify-success broadcast lets
     * modifyCustomGroupMap apply it.
     */
    private String newGrpName = "";
    /**
     * Replaced in onCreate by the agent's map; modifyCustomGroupMap checks it with
     * containsKey(groupNum), so keys are group numbers.
     */
    private Map<String, PttCustomGrp> customGroups = new LinkedHashMap();//自定义组和成员
    private List<Map<String, String>> customGrpData;
    private XiangQAdapter messageXqAdatper;
    private List<Map<String, String>> customList;
    private String groupNum;
    /**
     * Group captured when a rename is submitted; modifyCustomGroupMap renames this object and
     * writes it back under its group number.
     */
    private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
    ArrayList<String> gu_member_name;
    private UserAgent userAgent;
    private Context mContext;
    private TextView count;
    private String userName;
    private int useCount;
    private TextView allname_text;
    private TextView breano;
    private TextView myname_text;
    /**
     * Value of the "UserGroupId" extra; onActivityResult uses it as the key into
     * getAllCustomGroups, and leave requests send it in the group-creator-number slot.
     */
    private String custkey;
    private String group_num;
    private PttCustomGrp customListone = new PttCustomGrp();
    private String group_type;
    private List<GroupListInfo> permanentList = new ArrayList<GroupListInfo>();
    private String currentGrpName;
    TextView jiesan;
    private String key;
    private String name;
    private IntentFilter intentFilterDown;
    ArrayList<String> objects;
    private CustomGroupStateReceivera customGroupStateReceivera;
    private Map<String, String> customMap = new HashMap<>();
    /**
     * Replaced by the Intent's "custom_member_info" extra each time sendRequestMessage runs;
     * updateInfo later removes this group from the local maps.
     */
    PttCustomGrp custom = new PttCustomGrp();
    /**
     * Picks the label and action of the bottom button: disband when true, exit when false.
     */
    boolean customGroupCreator;
    /**
     * True when the server's group list reports custkey as server-configured; such a group cannot
     * be renamed, disbanded or left from here.
     */
    boolean groupConfigByServercust;
    boolean isFout;
    private String editor_type = null;
    private boolean isFang = true;
    /**
     * Member names from the Intent plus the two sentinel entries "add" and "delete" at the end;
     * the adapter is built on this same list, so it is refilled in place.
     */
    ArrayList<String> member_name;

    /**
     * Receives the messages built by CustomGroupStateReceivera; disband and leave outcomes arrive
     * here.
     */
    private Handler myHandler = new Handler() {
        @SuppressLint("NewApi")
		@Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so any message closes the progress dialog, including code 0
            // and other codes that have no case.
            Tools.prDaiLogdismiss();
            switch (msg.what) {  //Handler 处理消息
                case UPDATE_RESULTONE:
                    MyLog.e("gengjibin", "refreshAdapter");
                    break;
                case DESTROY_RESULT:
                    if (msg.arg1 == 0) {
                        // arg2 is the broadcast's "reasonCode", or 488 when absent. Only 453 gets
                        // a specific reason; every other code shows the generic failure toast.
                        if (msg.arg2 == 453) {
                            CustomGroupUtil.getInstance().showFailureReason(GoupMemberXqActivity.this, msg.arg2);
                        } else {
                            CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this, R.string.dissolve_failure);
                        }

                    } else if (msg.arg1 == 1) {
                        CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this,R.string.dissolve_success);
                        // Disband succeeded: the group is removed locally and the screen closes.
                        updateInfo();
                    }

                    break;

                case EXIT_RESULT:
                    if (msg.arg1 == 0) {
                        if (msg.arg2 == 456) {
                            CustomGroupUtil.getInstance().showFailureReason(GoupMemberXqActivity.this, msg.arg2);
                        } else {
                            CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this, R.string.exit_failure);
                        }
                    } else if (msg.arg1 == 1) {
                        CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this,R.string.exit_success);
                        // Leave succeeded: same local cleanup and exit as after a disband.
                        updateInfo();
                    }
                    break;
                case TIME_OUTONE:
                    CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this , R.string.time_out);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the messages built by CustomGroupStateReceiver; rename outcomes arrive here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {  //Handler 处理消息
                case UPDATE_RESULT:
                    MyLog.e("gengjibin", "refreshAdapter");
                    break;
                case TIME_OUT:
                    CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this, R.string.time_out);
                    break;
                case MODIFY_RESULT:
                    // Closes the "editing group name" progress dialog that the rename dialog
                    // opened before sending its request.
                    Tools.prDaiLogdismiss();
                    if (msg.arg1 == 0) {

                        // Reason codes 450 and 453 show a specific reason; any other failure code,
                        // including the default 488, shows the generic modify failure toast.
                        if (msg.arg2 == 450 || msg.arg2 == 453) {
                            CustomGroupUtil.getInstance().showFailureReason(GoupMemberXqActivity.this, msg.arg2);
                        } else {
                            CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this,R.string.modify_failure);
                        }
                    } else if (msg.arg1 == 1) {
                        CustomGroupUtil.getInstance().showToast(GoupMemberXqActivity.this,R.string.modify_success);

                        // The server accepted the rename, so the new name is now written into the
                        // agent's local maps.
                        modifyCustomGroupMap();
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Loads the skin, registers both receivers and then runs init; init needs userAgent, which is
     * set here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        setContentView(R.layout.activity_message_xiang_q);  //加载布局
        YCAppBar.translucentStatusBar(GoupMemberXqActivity.this, true); //沉浸式

        SharedPreferences settings = getSharedPreferences(
                "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        // The saved skin id is written into the static DeviceInfo.CONFIG_SKIN_TYPE; in init, 0
        // selects the light colours and 1 the dark ones.
        DeviceInfo.CONFIG_SKIN_TYPE = settings.getInt("skinId", 0); //获取皮肤

        YCAppBar.translucentStatusBar(GoupMemberXqActivity.this, true);  //沉浸式

        // With skin 0 the status bar is switched to light mode to match the white page.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
            StatusBarUtils.StatusBarLightMode(GoupMemberXqActivity.this);
        }

        PublicWay.activity1.add(this);  //将当前界面存放入集合中

        userAgent = Receiver.GetCurUA();
        permanentGroups = GroupListUtil.getGroupListsMap();  //常规组

        // First receiver: its filter feeds handler with rename results and group-info changes.
        customGroupStateReceiver = new CustomGroupStateReceiver();
        customGroups = userAgent.getAllCustomGroups();
        intentFilter = new IntentFilter();  //广播接收器
        intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
        intentFilter.addAction("com.ralrebex.sipua_grouplist_update_over");
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
        intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
        GoupMemberXqActivity.this.registerReceiver(customGroupStateReceiver, intentFilter);

        // Second receiver: its filter feeds myHandler. Some actions, such as INFO_CHANGED, are in
        // both filters and so reach both receivers.
        customGroupStateReceivera = new CustomGroupStateReceivera();
       
        intentFilterDown = new IntentFilter();
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MEMBER_RFRESH);
        intentFilterDown.addAction("com.ralrebex.sipua_grouplist_update_over");
        intentFilterDown.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE);
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS);
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE);
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS);
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE);
        // The request timeout action is only in this filter, so a timeout shows its toast through
        // myHandler.
        intentFilterDown.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
        GoupMemberXqActivity.this.registerReceiver(customGroupStateReceivera, intentFilterDown);


        // Must come after userAgent is set above, because init reads the agent's custom group map.
        init();
    }

     /**
      * Reads the group details from the Intent, binds the member grid and wires every click
      * handler, then applies the skin colours. Expects the "member_name" list extra to be present,
      * since entries are appended to it directly.
      */
     private void init() {

         Intent intent = getIntent();

         userName = intent.getStringExtra("UseName");
         Log.i("llaal",userName);
         useCount = intent.getIntExtra("UseCount",0); //获取人数
         String createName = intent.getStringExtra("CreateName");
         member_name = intent.getStringArrayListExtra("member_name");
         custkey = intent.getStringExtra("UserGroupId");
         groupConfigByServercust = Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(custkey);
         ImageView xq_fan =   findViewById(R.id.xq_tool);

         count = (TextView)findViewById(R.id.xq_count);  //获取人数
         allname_text = (TextView) findViewById(R.id.xq_allname_text);
         breano = (TextView) findViewById(R.id.xq_break_text); //解散组
         myname_text = (TextView)findViewById(R.id.xq_myname_text);

         RecyclerView recyclerView = (RecyclerView)findViewById(R.id.xq_recycler);

         RelativeLayout xq_allname = (RelativeLayout)findViewById(R.id.xq_allname); //修改组名
         RelativeLayout xq_myname = (RelativeLayout)findViewById(R.id.xq_myname);

        //遍历  添加+  和 - 操作
         member_name.add("add");
         // Together with "add" above, these sentinel entries end the list; the click callback uses
         // the "add" string to tell the add tile apart.
         member_name.add("delete");
        for (int i = 0; i < member_name.size(); i++) {
             name = member_name.get(i);
        }

         messageXqAdatper = new XiangQAdapter(this,member_name);
         // A tile whose str is "add" opens InitiatetemPoraryActivity with request 300. Any other
         // str opens MessageDeleteActivity with request 200. Both screens receive the current
         // group from getGroupMap, and onActivityResult handles both codes the same way.
         messageXqAdatper.setOnImageClickener(new XiangQAdapter.OnImageClickener() {
             @Override
             public void posi(int position, String str, String name) {
                      if(str.equals("add")){ //判断 进行相应的操作
                          Intent intent = new Intent(GoupMemberXqActivity.this, InitiatetemPoraryActivity.class);
                          Bundle bundle = new Bundle();//创建Bundle对象
                          bundle.putString("type", "add");
                          // The tapped position is passed as text, and the group object travels as
                          // a Serializable extra.
                          bundle.putString("peoplesize", position+"");//装入数据
                          bundle.putSerializable("current_grp", getGroupMap());
                          intent.putExtras(bundle);//把Bundle塞入Intent里面

                          startActivityForResult(intent,300);
                      }else {
                          Intent intent1  = new Intent(GoupMemberXqActivity.this, MessageDeleteActivity.class);
                          Bundle bundle = new Bundle();//创建Bundle对象;
                          bundle.putString("type", "delete");//装入数据
                          bundle.putSerializable("current_grp", getGroupMap());
                          intent1.putExtras(bundle);//把Bundle塞入Intent里面

                          startActivityForResult(intent1, 200);
                      }
             }
         });
         customMap = userAgent.getCustomGroupMap();  //获取自定义组名
         String key = customMap.get(name);
         // Decides creator status from the "CreateName" extra; the label and click action below
         // follow this flag.
         customGroupCreator = CustomGroupUtil.getInstance().isCustomGroupCreator(GoupMemberXqActivity.this, createName);

         // Five tiles per row in the member grid.
         recyclerView.setLayoutManager(new GridLayoutManager(this,5));

         recyclerView.setAdapter(messageXqAdatper);
         messageXqAdatper.notifyDataSetChanged();

         // Initial count comes from the "UseCount" extra, defaulting to 0, and shows as, for
         // example, "(4)"; onActivityResult replaces it with the stored member count.
         count.setText("("+useCount+")");
         allname_text.setText(userName);
         xq_fan.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });

         if(customGroupCreator){
             breano.setText(R.string.Disband_the_group);
         }
         if(!customGroupCreator){
             breano.setText(R.string.Exit_group_chat);
         }

         // Four cases: a creator of a locally made group gets a confirm popup that sends
         // TYPE_DESTROY, and a non-creator gets one that sends TYPE_LEAVE. For a server-configured
         // group the creator gets the "cannot be dissolved" toast and anyone else gets "cannot be
         // withdrawn". The outcome comes back later as a broadcast to myHandler.
         breano.setOnClickListener(new View.OnClickListener() {  //解散组或退出组
             @SuppressLint("SetTextI18n")
             @Override
             public void onClick(final View v) {
                       if (customGroupCreator){
                           if(!groupConfigByServercust)
                           {View xqpopwindow= LayoutInflater.from(GoupMemberXqActivity.this).inflate(R.layout.xqpopwindow,null);  //获取布局
                               final PopupWindow popupWindow = new PopupWindow(xqpopwindow, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);  //创建popurwindow
                               TextView xq_no = (TextView)xqpopwindow.findViewById(R.id.xq_no);
                               jiesan = (TextView)xqpopwindow.findViewById(R.id.xq_yes);
                               TextView xq_biao = (TextView)xqpopwindow.findViewById(R.id.xq_biao);
                               TextView xq_edtInput = (TextView)xqpopwindow.findViewById(R.id.xq_edtInput);

                               popupWindow.setFocusable(true);
                               // PopupWindow needs a background drawable for outside touches to
                               // dismiss it on older platform versions, so an empty BitmapDrawable
                               // is set together with setOutsideTouchable.
                               popupWindow.setBackgroundDrawable(new BitmapDrawable());
                               popupWindow.setTouchable(true);
                               popupWindow.setOutsideTouchable(true);
                               // Dims the whole window to half opacity. The dismiss listener
                               // restores 1, and cancel, confirm and outside touch all close
                               // through dismiss(), so the dim is always lifted.
                               setAlpha(GoupMemberXqActivity.this, 0.5f);
                               popupWindow.setAnimationStyle(R.style.PicturePop);
                               xq_biao.setText(R.string.Disband_the_group);
                               xq_edtInput.setText(R.string.Disband_text);
                               jiesan.setText(R.string.Confirm_dissolution);

                               popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                   @Override
                                   public void onDismiss() {
                                       setAlpha(GoupMemberXqActivity.this, 1f);
                                   }
                               });

                               xq_no.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       popupWindow.dismiss();
                                   }
                               });

                               jiesan.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       // Sends the disband request; DESTROY_SUCCESS or
                                       // DESTROY_FAILURE later reaches myHandler as
                                       // DESTROY_RESULT.
                                       sendRequestMessage(CustomGroupManager.TYPE_DESTROY, getResources().getString(R.string.Disbanding_group_chat));

                                       popupWindow.dismiss();
                                   }
                               });

                               // Centred on screen; the -1 and -2 are x and y pixel offsets from
                               // the centre.
                               popupWindow.showAtLocation(xqpopwindow, Gravity.CENTER,-1,-2);}
                           // A separate check rather than an else, so a creator of a
                           // server-configured group sees only the toast.
                           if(groupConfigByServercust )
                           Toast.makeText(GoupMemberXqActivity.this, R.string.Fixed_group_cannot_be_dissolved, Toast.LENGTH_SHORT).show();
                          }

                       if (!customGroupCreator){
                           if(!groupConfigByServercust)
                           {View xqpopwindow= LayoutInflater.from(GoupMemberXqActivity.this).inflate(R.layout.xqpopwindow,null);  //获取布局
                               final PopupWindow popupWindow = new PopupWindow(xqpopwindow, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);  //创建popurwindow
                               TextView xq_no = (TextView)xqpopwindow.findViewById(R.id.xq_no);
                               TextView jiesan = (TextView)xqpopwindow.findViewById(R.id.xq_yes);
                               TextView xq_biao = (TextView)xqpopwindow.findViewById(R.id.xq_biao);
                               TextView xq_edtInput = (TextView)xqpopwindow.findViewById(R.id.xq_edtInput);

                               popupWindow.setFocusable(true);
                               popupWindow.setBackgroundDrawable(new BitmapDrawable());
                               popupWindow.setTouchable(true);
                               popupWindow.setOutsideTouchable(true);
                               setAlpha(GoupMemberXqActivity.this, 0.5f);
                               popupWindow.setAnimationStyle(R.style.PicturePop);
                               xq_biao.setText(R.string.Exit_group_chat);
                               xq_edtInput.setText(R.string.exit_text);
                               jiesan.setText(R.string.confirm_exit);

                               popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                   @Override
                                   public void onDismiss() {
                                       setAlpha(GoupMemberXqActivity.this, 1f);
                                   }
                               });

                               xq_no.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       popupWindow.dismiss();
                                   }
                               });

                               jiesan.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       // Sends the leave request; LEAVE_SUCCESS or LEAVE_FAILURE
                                       // later reaches myHandler as EXIT_RESULT.
                                       sendRequestMessage(CustomGroupManager.TYPE_LEAVE, getResources().getString(R.string.Exiting_group_chat));

                                       popupWindow.dismiss();
                                   }
                               });

                               popupWindow.showAtLocation(xqpopwindow, Gravity.CENTER,-1,-2);}
                            else {
                               // Non-creator of a server-configured group: no popup, only a toast.
                               Toast.makeText(GoupMemberXqActivity.this, R.string.Fixed_group_cannot_be_withdrawn, Toast.LENGTH_SHORT).show();
                           }
                       }
            }
         });
         // Opens an input popup whose confirm button only sets myname_text; nothing is stored in
         // the agent or sent to the server.
         xq_myname.setOnClickListener(new View.OnClickListener() {  //点击我在群中的名字
             @SuppressLint("InflateParams")
             @Override
             public void onClick(View v) {
                 View xqpopwindow= LayoutInflater.from(GoupMemberXqActivity.this).inflate(R.layout.aec_mx_layout,null);  //获取布局
                 final PopupWindow popupWindow = new PopupWindow(xqpopwindow, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);  //创建popurwindow
                 TextView dw_no = (TextView)xqpopwindow.findViewById(R.id.dw_no);
                 TextView dw_yes = (TextView)xqpopwindow.findViewById(R.id.dw_yes);
                 TextView dw_biao = (TextView)xqpopwindow.findViewById(R.id.dw_biao);
                 final EditText xqtext = (EditText)xqpopwindow.findViewById(R.id.edtInput);

                 popupWindow.setFocusable(true);
                 popupWindow.setBackgroundDrawable(new BitmapDrawable());
                 popupWindow.setTouchable(true);
                 popupWindow.setOutsideTouchable(true);
                 setAlpha(GoupMemberXqActivity.this, 0.5f);
                 popupWindow.setAnimationStyle(R.style.PicturePop);
                 dw_biao.setText(R.string.My_name_in_the_group);
                 popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                     @Override
                     public void onDismiss() {
                         setAlpha(GoupMemberXqActivity.this, 1f);
                     }
                 });

                 dw_no.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         popupWindow.dismiss();
                     }
                 });

                 dw_yes.setOnClickListener(new View.OnClickListener() {
                     @SuppressLint("SetTextI18n")
                     @Override

                     public void onClick(View v) {
                         String str = xqtext.getText().toString();
                         myname_text.setText(str);
                         popupWindow.dismiss();
                     }
                 });

                 popupWindow.showAtLocation(xqpopwindow, Gravity.CENTER,-1,-2);


             }
         });
         // Rename flow for groups that are not server-configured. The typed name is sent as a
         // TYPE_MODIFY_NAME request, and the maps are only changed after the success broadcast
         // reaches handler.
         xq_allname.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(!groupConfigByServercust)
                 {View xqpopwindow= LayoutInflater.from(GoupMemberXqActivity.this).inflate(R.layout.aec_mx_layout,null);  //获取布局
                     final PopupWindow popupWindow = new PopupWindow(xqpopwindow, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);  //创建popurwindow
                     TextView dw_no = (TextView)xqpopwindow.findViewById(R.id.dw_no);
                     TextView dw_yes = (TextView)xqpopwindow.findViewById(R.id.dw_yes);
                     TextView dw_biao = (TextView)xqpopwindow.findViewById(R.id.dw_biao);
                     final EditText zxcxqtext = (EditText)xqpopwindow.findViewById(R.id.edtInput);

                     popupWindow.setFocusable(true);
                     popupWindow.setBackgroundDrawable(new BitmapDrawable());
                     popupWindow.setOutsideTouchable(true);
                     setAlpha(GoupMemberXqActivity.this, 0.5f);
                     popupWindow.setAnimationStyle(R.style.PicturePop);
                     dw_biao.setText(R.string.group_name);
                     popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                         @Override
                         public void onDismiss() {
                             setAlpha(GoupMemberXqActivity.this, 1f);
                         }
                     });

                     dw_no.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             popupWindow.dismiss();
                         }
                     });

                     dw_yes.setOnClickListener(new View.OnClickListener() {
                         @SuppressLint("SetTextI18n")
                         @Override

                         public void onClick(View v) {
                            // Two lookups: the custom group map turns the group name (userName)
                            // into a value that is then used as the key into getAllCustomGroups.
                            customMap = userAgent.getCustomGroupMap();
                            String customName = customMap.get(userName);
                            PttCustomGrp customGroup = userAgent.getAllCustomGroups().get(customName);
                            String grpName = zxcxqtext.getText().toString().trim();
                            // Empty or blank input returns before dismiss(), so the popup stays
                            // open for another try.
                            if (grpName == null || grpName.equals("")) {
                                return;
                            }
                            popupWindow.dismiss();
                            if (grpName.equals(customName)) {
                                return;
                            }
                            // This progress dialog stays up until handler receives MODIFY_RESULT.
                            Tools.prDaiLog(GoupMemberXqActivity.this, getResources().getString(R.string.Editing_group_name));
                            // Saved in fields because the map update happens later, in
                            // modifyCustomGroupMap, once the server reports success.
                            modifiedCustomGrp = customGroup;
                            newGrpName = grpName;
                            String creatorNum = customGroup.getGroupCreatorNum();
                            String creatorName = customGroup.getGroupCreatorName();
                            String groupNum = customGroup.getGroupNum();
                            String groupName = grpName;
                            // Comma-joined request body. For creator number 100, creator name A,
                            // group 200 and new name B it is "100,A,200,B". Nothing escapes
                            // commas, so a comma inside a name adds an extra field.
                            String groupInfo = creatorNum + "," + creatorName + "," + groupNum + "," + groupName;
                            // trim only removes whitespace at the two ends; the new name was
                            // already trimmed when read.
                            groupInfo = groupInfo.trim();
                            userAgent.SendCustomGroupMessage(CustomGroupManager.TYPE_MODIFY_NAME, groupInfo, null, null, null, null) ;
                         }
                     });

                     popupWindow.showAtLocation(xqpopwindow, Gravity.CENTER,-1,-2);}
                 else {
                     // Server-configured groups only get a toast and no rename dialog.
                     Toast.makeText(GoupMemberXqActivity.this, R.string.Gu_noexit, Toast.LENGTH_SHORT).show();
                 }
             }
         });
         final LinearLayout infromation_bg = (LinearLayout)findViewById(R.id.information_bg);
         final RelativeLayout ralati_bg = (RelativeLayout)findViewById(R.id.ralati_bg);
         final LinearLayout lina_bg = (LinearLayout)findViewById(R.id.lina_bg);
         final View grp_view = findViewById(R.id.grp_view);

         final TextView xqname = (TextView)findViewById(R.id.xqname);
         final TextView jia_name_one = (TextView)findViewById(R.id.xq_jia_name);
         final TextView jia_name_two = (TextView)findViewById(R.id.xq_jia_name_two);
         final ImageView right_one = (ImageView)findViewById(R.id.xq_name);
         final ImageView right_two = (ImageView)findViewById(R.id.xq_name_two);

         // Skin 0 uses white backgrounds, black text and the light arrow icons. Skin 1 uses the
         // blue background drawable, white text and the grey icons. Any other value keeps the
         // layout's own colours.
         if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
             xq_allname.setBackgroundResource(R.color.white);  //更改背景
             xq_myname.setBackgroundResource(R.color.white);
             grp_view.setBackgroundColor(getResources().getColor(R.color.light_view_line));
             infromation_bg.setBackgroundColor(getResources().getColor(R.color.light_bg));
             lina_bg.setBackgroundColor(getResources().getColor(R.color.white));
             recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
             xqname.setTextColor(getResources().getColor(R.color.black));
             count.setTextColor(getResources().getColor(R.color.black));
             ralati_bg.setBackgroundResource(R.color.white);
             jia_name_one.setTextColor(getResources().getColor(R.color.black));
             jia_name_two.setTextColor(getResources().getColor(R.color.black));
             right_two.setImageResource(R.drawable.right);
             right_one.setImageResource(R.drawable.right);
             xq_fan.setImageResource(R.drawable.fan);
         }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
             grp_view.setBackgroundColor(getResources().getColor(R.color.dark_view_line));
             infromation_bg.setBackground(getResources().getDrawable(R.drawable.bg_blue));
             xqname.setTextColor(getResources().getColor(R.color.white));
             count.setTextColor(getResources().getColor(R.color.white));
             recyclerView.setBackgroundColor(getResources().getColor(R.color.pop_bg_color1));
             xq_allname.setBackgroundResource(R.color.pop_bg_color1);  //更改背景
             xq_myname.setBackgroundResource(R.color.pop_bg_color1);
             ralati_bg.setBackgroundResource(R.color.pop_bg_color1);
             right_one.setImageResource(R.drawable.huiright);
             right_two.setImageResource(R.drawable.huiright);
             jia_name_one.setTextColor(getResources().getColor(R.color.white));
             jia_name_two.setTextColor(getResources().getColor(R.color.white));
             allname_text.setTextColor(getResources().getColor(R.color.white));
             myname_text.setTextColor(getResources().getColor(R.color.white));
             xq_fan.setImageResource(R.drawable.fanhui);
         }

    }

    /**
     * 获取当前自定义组
     */
    private PttCustomGrp getGroupMap() {
        // Resolves the group from its name: userName maps to a group number, which keys
        // getAllCustomGroups. The result is null when userName is not in the first map or the
        // number has no group.
        customMap = userAgent.getCustomGroupMap();
        String groupNum = customMap.get(userName);
        return userAgent.getAllCustomGroups().get(groupNum);
    }

    /**
     * Builds the group string from the Intent's "custom_member_info" group through
     * CustomGroupManager and sends it. For TYPE_LEAVE it also fills in the current user's number
     * and custkey; for other types both stay empty strings.
     */
    private void sendRequestMessage(int requestType, String operation) {  //发送自定义组请求（3 解散，5 退出）
        userAgent = Receiver.GetCurUA();
        // Updates the field, so updateInfo later deletes this same group after a success result.
        custom = (PttCustomGrp) getIntent().getSerializableExtra("custom_member_info");

        String groupInfo = CustomGroupManager.getInstance().getGroupStringInfo(custom);
        String senderNum = "";
        String groupCreatorNum = "";
        if (requestType == CustomGroupManager.TYPE_LEAVE) {
            senderNum = CustomGroupUtil.getInstance().getCurrentUserNum(GoupMemberXqActivity.this);
            groupCreatorNum = custkey;

        }

        userAgent.SendCustomGroupMessage(requestType, groupInfo, null,senderNum, groupCreatorNum, null);
        Log.i("aaaaaa",groupInfo);
    }
    /**
     * Changes the alpha of the whole Activity window; used to dim the screen behind the popups and
     * to restore it.
     */
    public void setAlpha(Activity context, float f) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = f;
        context.getWindow().setAttributes(lp);
    }


    @SuppressWarnings("unused")
    private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroups) {
        List<Map<String, String>> groupLists = new ArrayList<Map<String, String>>();
        if (!customGroups.isEmpty()) {
            for (Map.Entry<String, PttCustomGrp> entry : customGroups.entrySet()) {
                PttCustomGrp custom = entry.getValue();

                Map<String, String> curGrp = new HashMap<String, String>();
                curGrp.put("curGrp_name", custom.getGroupName());
                curGrp.put("curGrp_ID", custom.getGroupNum());
                curGrp.put("curGrp_member_count", "" + custom.getMember_list().size());
                groupLists.add(curGrp);
            }
            int groupCount = groupLists.size();
            
        }

        return groupLists;
    }

    /**
     * 修改自定义组名
     */
    private void modifyCustomGroupMap() {
        // Applies a confirmed rename to the agent's two maps: the group object keyed by number,
        // and the name-to-number index. For example, {"Team":"200"} renamed to "Crew" becomes
        // {"Crew":"200"}. It then refreshes talk-back state and broadcasts UPDATE_GROUP_INFO with
        // the group number.
        userAgent = Receiver.GetCurUA();
        Map<String, PttCustomGrp> customGroups = userAgent.getAllCustomGroups();
        Map<String, String> customGroupMap = userAgent.getCustomGroupMap();
        if (modifiedCustomGrp != null) {
            groupNum = modifiedCustomGrp.getGroupNum();
            // The old name must be read before setGroupName overwrites it, otherwise its key could
            // not be removed from the name index.
            String currentGrpName = modifiedCustomGrp.getGroupName();

            // The maps are only changed when the group number is still present; otherwise only the
            // refresh and broadcast below run.
            if (customGroups.containsKey(groupNum)) {
                modifiedCustomGrp.setGroupName(newGrpName);
                customGroups.put(groupNum, modifiedCustomGrp);
                CustomGroupUtil.getInstance().removeElementByKey2(currentGrpName, customGroupMap);
                customGroupMap.put(newGrpName, groupNum);
                userAgent.updateAllCustomGroups(customGroups);
                userAgent.updateCustomGroupMap(customGroupMap);
            }
        }
        // Runs on every call, even when nothing was renamed; groupNum is then whatever the field
        // last held.
        CustomGroupUtil.getInstance().updateTalkBack(GoupMemberXqActivity.this);
        Intent intent = new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO);
        intent.putExtra("groupNum", groupNum);
        sendBroadcast(intent);
    }

    /**
     * Converts actions from the first filter into messages for handler. Group-list change actions
     * are ignored, and failures carry reasonCode in arg2 with 488 as the default.
     */
    public class CustomGroupStateReceiver extends BroadcastReceiver { //广播接收器

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // A message from the pool is taken before the action is matched; the early-return
            // branch below never sends it.
            Message message = Message.obtain();
            if (action.equals("com.ralrebex.sipua_grouplist_update_over")
                    || action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change")) {
                return;
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)) {
                message.what = MODIFY_RESULT;
                message.arg1 = 1;
                handler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)) {
                message.what = MODIFY_RESULT;
                message.arg1 = 0;
                message.arg2 = intent.getIntExtra("reasonCode", 488);
                handler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
                message.what = TIME_OUT;
                handler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)
                    || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
                message.what = UPDATE_RESULT;
                handler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)) {
                message.what = UPDATE_RESULT;
                handler.sendMessage(message);
            }else if (action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)) {
                message.what = UPDATE_PERMANETN_GROUP_INFO;
                handler.sendMessage(message);
            } else {
                // Any other action goes out with what left at 0, the UPDATE_RESULT code, which
                // only logs.
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Converts actions from the second filter into messages for myHandler: disband and leave
     * results in arg1 (1 for success, 0 for failure), reason codes in arg2, and timeouts.
     */
    public class CustomGroupStateReceivera extends BroadcastReceiver { //广播接收器

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Message message = Message.obtain();
            if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)
                    || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE)
                    || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
                // UPDATE_RESULT is 0 and myHandler has no case for 0, so these refresh actions
                // only close the progress dialog.
                message.what = UPDATE_RESULT;
                myHandler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS)) {
                message.what = DESTROY_RESULT;
                message.arg1 = 1;
                myHandler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE)) {
                message.what = DESTROY_RESULT;
                message.arg1 = 0;
                message.arg2 = intent.getIntExtra("reasonCode", 488);
                myHandler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS)) {
                message.what = EXIT_RESULT;
                message.arg1 = 1;
                myHandler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE)) {
                message.what = EXIT_RESULT;
                message.arg1 = 0;
                message.arg2 = intent.getIntExtra("reasonCode", 488);
                myHandler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
                message.what = TIME_OUTONE;
                myHandler.sendMessage(message);
            }else if (action.equals("com.ralrebex.sipua_grouplist_update_over")
                    || action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change")) {
                message.what = UPDATE_RESULT;
                myHandler.sendMessage(message);
            } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MEMBER_RFRESH)) {
                message.what = UPDATE_RESULT;
                myHandler.sendMessage(message);
            } else {
                // Unmatched actions are sent with what 0; they only close the progress dialog.
                myHandler.sendMessage(message);
            }
        }
    }
    /**
     * Called after a successful disband or leave. It removes the group from the local maps by
     * number and name, opens MainActivity, announces UPDATE_LOCAL_INFO to other screens and
     * finishes this one.
     */
    public void updateInfo() {
        // custom starts as an empty group and is replaced in sendRequestMessage; if the Intent had
        // no "custom_member_info", it is null and only the navigation and broadcast run.
        if (custom != null) {
            String groupNum = custom.getGroupNum();
            CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(groupNum, custom.getGroupName());
            CustomGroupUtil.getInstance().deleteElementFromGroupListMap(groupNum);
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        Intent intent8 = new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
        sendBroadcast(intent8);
        this.finish();
    }


    /**
     * Both request codes rebuild the grid the same way after the add (300) or delete (200) screen
     * reports RESULT_OK; any other result leaves the grid unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //响应方法
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:{
                if (resultCode == RESULT_OK) {
                    Log.i("mmma1","123");
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // was built on this list.
                    member_name.clear();
                    // custkey must name a stored group, since the member list is read without a
                    // null check.
                    PttCustomGrp pttCustomGrp = userAgent.getAllCustomGroups().get(custkey);
                    for (int i = 0; i < pttCustomGrp.getMember_list().size(); i++) {
                        String memberName = pttCustomGrp.getMember_list().get(i).getMemberName();
                        member_name.add(memberName);
                    }
                    // The sentinels are added again after the real members, so the add and delete
                    // tiles stay last.
                    member_name.add("add");
                    member_name.add("delete");
                    messageXqAdatper.notifyDataSetChanged();
                    // The count uses the stored member list, without the sentinels: 3 members show
                    // "(3)" while member_name holds 5 entries.
                    count.setText("(" + pttCustomGrp.getMember_list().size() + ")");
                    // Tells other screens that this group's membership changed, identified by its
                    // group number.
                    Intent intent1 = new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO);
                    intent1.putExtra("groupNum", custkey);
                    sendBroadcast(intent1);
                }
                break;
            }
            case 300:{
                // Same rebuild as request 200, for members added through
                // InitiatetemPoraryActivity.
                if (resultCode == RESULT_OK) {
                    member_name.clear();
                    PttCustomGrp pttCustomGrp = userAgent.getAllCustomGroups().get(custkey);
                    for (int i = 0; i < pttCustomGrp.getMember_list().size(); i++) {
                        String memberName = pttCustomGrp.getMember_list().get(i).getMemberName();
                        member_name.add(memberName);
                    }
                    member_name.add("add");
                    member_name.add("delete");
                    messageXqAdatper.notifyDataSetChanged();
                    count.setText("(" + pttCustomGrp.getMember_list().size() + ")");
                    Intent intent1 = new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_INFO);
                    intent1.putExtra("groupNum", custkey);
                    sendBroadcast(intent1);
                }
                break;
            }
        }
    }

}
