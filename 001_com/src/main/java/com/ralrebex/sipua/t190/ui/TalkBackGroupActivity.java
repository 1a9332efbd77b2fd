/*
 * Shows one list of talk groups, with the permanent (fixed) groups first and the custom groups
 * after them. Each row is a string map with the keys curGrp_name, curGrp_ID, curGrp_member_count
 * and curGrp_type. On create the activity registers a broadcast receiver, builds both row lists
 * and posts SET_ADAPTER to its handler. The receiver turns broadcasts into handler messages that
 * rebuild the custom or permanent rows, report rename results or close the screen. A single tap
 * switches the PTT group through a background runnable, and a double tap opens the member list of
 * that group. The list selection is kept in step with the current talk group index held by
 * PttManagerService.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CompareUtil;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.Debug;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Zed3Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.dratevan.tools.GroupListInfo;

public class TalkBackGroupActivity extends BasicInjectKeyEventActivity
{
  private static final String TAG = TalkBackGroupActivity.class.getSimpleName();
  private static final String ACTION_MODIFY_GROUP_NAME = "com.ralrebex.sipua.custom_group_modifiedCustomGrp";
  /**
   * Values for Message.what, built by CustomGroupStateReceiver and handled by the handler field.
   */
  private static final int UPDATE_RESULT = 0;
  private static final int MODIFY_RESULT = 1;
  private static final int TIME_OUT = 2;
  private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
  private static final int SET_ADAPTER = 4;
  public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";
  private CustomGroupStateReceiver customGroupStateReceiver;
  private IntentFilter intentFilter;
  /**
   * Custom groups keyed by group number, as the containsKey(groupNum) test in modifyCustomGroupMap
   * shows; customMap maps a group name to that number.
   */
  private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
  private List<Map<String, String>> customGrpData;
  private UserAgent userAgent;
  private ListView listView;

  /**
   * Fixed groups from GroupListUtil, each mapped to its member list; rows are rebuilt from this
   * map.
   */
  private HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups = new HashMap<PttGrp, ArrayList<GroupListInfo>>();

  /**
   * Group ID to member list, filled while building permanent rows and read by itemClick to pass
   * the members on.
   */
  private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
  private List<Map<String, String>> permanentGrpData;
  private Map<String, String> customMap = new HashMap<String, String>();
  private MyAdapter myAdapter;
  /**
   * Set by the rename broadcast and read only by modifyCustomGroupMap when a later modify-success
   * message arrives, so the rename broadcast must come before the success broadcast for the right
   * group to be renamed.
   */
  private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
  private String newGrpName = "";

  /**
   * Zero-based row position of the last tapped item; the switch intent sends it plus one.
   */
  private int selectIndex = 0;
  /**
   * Number of taps seen in the current 300 ms window; the delayed runnable in initListener resets
   * it to 0.
   */
  private int clickNum = 0;
  private Handler handlerClick = new Handler();
  private DataBaseService dbService;

  /**
   * Runs on the app's background thread handler and reads selectIndex when it runs, not when it is
   * posted. Tapping the third row (selectIndex 2) sends PTT_GROUP 3.
   */
  private Runnable switchRunnable = new Runnable() {
    public void run() {
        Intent intent = new Intent(Zed3Intent.ACTION_SWITCH_PTT_GROUP);
        intent.putExtra("PTT_GROUP", selectIndex + 1);
        IntentHandleService.getService().sendIntent(intent);
    }
  };

  

  /**
   * Created while the activity is being constructed, so messages are handled on the activity's
   * thread, where touching the adapter and list view is allowed.
   */
  private Handler handler = new Handler(){
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
      case UPDATE_RESULT:
        dismissLoadingView();
        refreshAdapter();
        break;
      case MODIFY_RESULT:
    	  // arg1 is 0 for failure, with the reason code in arg2. Codes 450 and 453 get a specific
    	  // explanation, and every other code gets a generic toast. This includes 488, which the
    	  // receiver uses when the broadcast carries no code.
    	  if(msg.arg1 == 0){
              int reasonCode = msg.arg2;
              if((reasonCode == 450)||(reasonCode == 453)){
            	  CustomGroupUtil.getInstance().showFailureReason(TalkBackGroupActivity.this, reasonCode);
              } else {
            	  MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.modify_failure);
              }
          } else if(msg.arg1 == 1){
        	  // On success the pending rename is first applied to the user agent's maps, and only
        	  // then are the custom rows rebuilt, so the list shows the new name.
        	  MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.modify_success);
              modifyCustomGroupMap();
              refreshAdapter();
          }
        break;
      case TIME_OUT:
        MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.time_out);
        break;
      case UPDATE_PERMANETN_GROUP_INFO:
    	  updatePermanentGroupInfo();
        break;
      case SET_ADAPTER:
        Logger.info(TAG, "fix group2, permanentGrpData = %s", permanentGrpData == null ? "is null" : permanentGrpData.toString());
        // Both branches rebuild the adapter; only non-empty permanent data also dismisses the
        // loading view.
        if ((permanentGrpData == null) || (permanentGrpData.size() <= 0)) {
          setExpandableListViewAdapter();
        }else{
          dismissLoadingView();
          setExpandableListViewAdapter();
            }
          break;
        }
      }
  };

   /**
    * Flattens the two row lists into allList, with permanent rows at positions 0 to p-1 and custom
    * rows after them. With 3 permanent and 2 custom groups there are 5 rows, and row 3 is the
    * first custom group.
    */
   private class MyAdapter extends BaseAdapter
   {
     private List<Map<String, String>> allList = new ArrayList();
     private List<Map<String, String>> permanentList = new ArrayList();
     private List<Map<String, String>> customList = new ArrayList();
     private LayoutInflater inflater;

     public MyAdapter(Context context) { inflater = LayoutInflater.from(context); }

     private void setData(List<Map<String, String>> permanentList, List<Map<String, String>> customList)
     {
       this.allList.clear();
       // A null or empty list is not added to allList, while the matching field keeps its earlier
       // value; only allList is displayed.
       if ((permanentList != null) && (permanentList.size() > 0)) {
         this.permanentList = permanentList;
         this.allList.addAll(this.permanentList);
       }
       if ((customList != null) && (customList.size() > 0)) {
         this.customList = customList;
         this.allList.addAll(this.customList);
       }
       notifyDataSetChanged();
       // Gives focus back to the list each time the data changes.
       listView.requestFocus();
     }

     private List<Map<String, String>> getAllList()
     {
       return allList;
     }

     public int getCount() { return (allList == null) || (allList.size() == 0) ? 0 : allList.size(); }

     public Map<String, String> getItem(int position)
     {
       return allList.get(position);
     }

     /**
      * Every row reports id 0, so the click handling uses the position and ignores the id.
      */
     public long getItemId(int position) {
       return 0L;
     }

      /**
       * Reuses rows through the ViewHolder tag and shows only the group name; the second text view
       * is always hidden. Title padding is 10 on the left and right only when the device model is
       * "xll2".
       */
      public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
          holder = new ViewHolder();
          convertView = inflater.inflate(R.layout.lite_splask_main_listitem_layout, null);
          holder.title = ((TextView)convertView.findViewById(R.id.text));
          holder.content = ((TextView)convertView.findViewById(R.id.content_text));
          convertView.setTag(holder);
        } else {
          holder = (ViewHolder)convertView.getTag();
        }
        if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("xll2")) {
          holder.title.setPadding(10, 0, 10, 0);
        } else {
          holder.title.setPadding(0, 0, 0, 0);
        }
        holder.title.setText(getItem(position).get("curGrp_name"));
        holder.content.setVisibility(View.GONE);
        return convertView;
      }

      private class ViewHolder { TextView title;
        TextView content;
      }
    }

 

 /**
  * The receiver is registered before the data is loaded so that updates sent during loading reach
  * the handler. The list view must exist before initListener and getAdapterData, because
  * MyAdapter.setData calls listView.requestFocus.
  */
 public void onActivityCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.lite_talk_back_group_activity);
    setBasicTitle(R.string.talkback_group);
    initCustomGroupStateReceiver();

    addMemberListView();

    initListener();

    getAdapterData();
    
    AddressBookUtils.map.clear();
  }

  public void onOptionsMenuClosed(Menu menu) {
    super.onOptionsMenuClosed(menu);
    Log.e("sampledev", "onOptionsMenuClosed=" + menu);
  }

  public int getContentViewId()
  {
    return 0;
  }

  private void addMemberListView() {
    listView = ((ListView)findViewById(R.id.listView));
    myAdapter = new MyAdapter(this);
    listView.setAdapter(myAdapter);
  }

  /**
   * The menu key switches to the row selected last; it always reports the key as handled, even
   * when the list is empty.
   */
  protected boolean onMenuDown()
  {
    switchGroup();
    return true;
  }

  /**
   * Does nothing when the list is empty. A permanent row passes its ID and its member list from
   * permanentGrpMap. A custom row resolves its name to a group number through the user agent's
   * name map, then passes that PttCustomGrp from customGroups.
   */
  private void itemClick()
  {
    if ((myAdapter.getAllList() != null) && (myAdapter.getAllList().size() != 0)) {
      Intent intentToGrpInfoList = new Intent(this, GroupSearchContactsActivity.class);
      String currentGrpName = myAdapter.getItem(selectIndex).get("curGrp_name");
      Bundle bundle = new Bundle();
      bundle.putString("grp_name", currentGrpName);
      String grpID;
      if (myAdapter.getItem(selectIndex).get("curGrp_type").equals("permanent")) {
        bundle.putString("grp_type", "permanent");
        grpID = myAdapter.getItem(selectIndex).get("curGrp_ID");
        bundle.putString("curGrp_ID", grpID);
        Logger.info(TAG, "Current fix group id, grpID = %s", grpID);
        // Gets null if the ID was never put into permanentGrpMap.
        bundle.putSerializable("permanent_member_info", permanentGrpMap.get(grpID));
      } else if (myAdapter.getItem(selectIndex).get("curGrp_type").equals("custom")) {
        bundle.putString("grp_type", "custom");
        grpID = userAgent.getCustomGroupMap().get(currentGrpName);
        customMap = userAgent.getCustomGroupMap();
        Logger.info(TAG, "Current custom group id, grpID = %s", grpID);
        bundle.putSerializable("custom_member_info", customGroups.get(customMap.get(currentGrpName)));
      }
      intentToGrpInfoList.putExtras(bundle);
      startActivity(intentToGrpInfoList);
    }
  }

  private void initListener()
  {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      

      // Each tap posts its own check. The first check to run acts on the count, removes every
      // other pending check and resets the count, so one burst of taps gives one action using the
      // position of its first tap. Three taps within 300 ms leave clickNum at 3, and nothing
      // happens.
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        clickNum += 1;
        // Count clicks within 300 ms: one click switches group, two open the group info
        handlerClick.postDelayed(new Runnable()
        {
          public void run() {
            if (clickNum == 1)
            {
              Log.d("btn listener:", "btn is doubleClicked!");

              selectIndex = position;
              TalkBackGroupActivity.this.switchGroup();
            }
            else if (clickNum == 2)
            {
              Log.d("btn listener:", "btn is clicked!");
              selectIndex = position;
              itemClick();
            }

            handlerClick.removeCallbacksAndMessages(null);
            clickNum = 0;
          }
        }
        , 300L);
      }
    });
  }

  /**
   * Removing a pending switchRunnable before posting it again means quick repeated requests leave
   * one switch pending. The method returns false only when the list is empty.
   */
  private boolean switchGroup()
  {
    Debug.printLog("switchGroup", "switchGroup", 12);
    boolean success = false;
    if ((myAdapter.getAllList() != null) && (myAdapter.getAllList().size() != 0)) {
      SipUAApp.getBackgroudThreadHandler().removeCallbacks(switchRunnable);
      SipUAApp.getBackgroudThreadHandler().post(switchRunnable);
      success = true;
    }
    return success;
  }

  /**
   * The last two actions only close the screen; the others refresh data or report a custom group
   * request result.
   */
  private void initCustomGroupStateReceiver() {
    customGroupStateReceiver = new CustomGroupStateReceiver();
    intentFilter = new IntentFilter();
    intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
    intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
    intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
    intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
    intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
    intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
    intentFilter.addAction("update_fix_and_custom_group_members_info");
    intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
    intentFilter.addAction(ACTION_MODIFY_GROUP_NAME);
    intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
    intentFilter.addAction("com.ralrebex.sipua_grouplist_update_over");
    intentFilter.addAction("com.ralrebex.sipua_currentgroup_changed");
    intentFilter.addAction("android.intent.action.cancel");
    intentFilter.addAction("flyscale.hotkey.power.up");
    registerReceiver(customGroupStateReceiver, intentFilter);
  }

  public class CustomGroupStateReceiver extends BroadcastReceiver
  {
    public CustomGroupStateReceiver()
    {
    }

    /**
     * One message is sent for every action that has a value. Actions that do not set what keep
     * what at 0, which is UPDATE_RESULT, so the rename, member-info, current-group, cancel and
     * power-up broadcasts also cause a custom group refresh.
     */
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if(action != null){
      	Message message = Message.obtain();
      	if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)){
      		message.what = MODIFY_RESULT;
      		message.arg1 = 1;
      	}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)){
      		message.what = MODIFY_RESULT;
      		message.arg1 = 0;
      		int reasonCode = intent.getIntExtra("reasonCode", 488);
      		message.arg2 = reasonCode;
      	}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)){
      		message.what = TIME_OUT;
      	}else if((action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED))||
      			(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO))){
      		message.what = UPDATE_RESULT;
      	}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)){
      		message.what = UPDATE_RESULT;
      	} else if(action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)){
      	  message.what = UPDATE_PERMANETN_GROUP_INFO;
      	} else if (action.equals(ACTION_MODIFY_GROUP_NAME)) {
      		// Only stores the rename; modifyCustomGroupMap applies it when MODIFY_RESULT with arg1
      		// 1 is handled.
      		modifiedCustomGrp = (PttCustomGrp) intent.getSerializableExtra("modifiedCustomGrp");
      		newGrpName = intent.getStringExtra("groupname");
      	} else if ((action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change"))||
      			(action.equals("com.ralrebex.sipua_grouplist_update_over"))) {
      		message.what = UPDATE_PERMANETN_GROUP_INFO;
      	} else if(action.equals("update_fix_and_custom_group_members_info")){
          Logger.info(TAG, "Calling setAdapterData()");
          // Rebuilds both row lists at once; the handler then sets the adapter through
          // SET_ADAPTER.
          setAdapterData();
        } else if(action.equals("com.ralrebex.sipua_currentgroup_changed")){
          setCurrentTalkGroupIndex();
        }

        handler.sendMessage(message);
        // The message is sent before finish, so the refresh is still queued, and onActivityDestroy
        // removes it if it has not run.
        if("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())){
          finish();
        }
      }
    }
  }

  /**
   * Reads the current user agent and both group sources, then builds rows through setAdapter. This
   * must run before setAdapterData, modifyCustomGroupMap or setAdapter, which depend on userAgent
   * being set.
   */
  public void getAdapterData()
  {
    userAgent = Receiver.GetCurUA();
    permanentGroups = GroupListUtil.getFixGroupListsMap();
    customGroups = userAgent.getAllCustomGroups();
    showLoadingView();
    setAdapter();
  }

  /**
   * Adds a permanent row for each PttGrp of the user agent that has no row with the same name and
   * ID and whose name matches no custom row. Such rows get member count "0" and empty member lists
   * in permanentGrpMap and in GroupListUtil's map. Example: the user agent has A with ID 1 and B
   * with ID 2, the rows hold only A, and no custom group is named B, so a row for B is added.
   * Added rows come after the sorted rows.
   */
  private void setExpandableListViewAdapter() {
    if (permanentGrpData != null) {
      userAgent = Receiver.GetCurUA();
      Vector<PttGrp> pttGrps = userAgent.getPttGrps();
      int permSize = pttGrps.size();
      List<Map<String, String>> result = new ArrayList<Map<String, String>>();
      for (int i = 0; i < permSize; i++) {
        PttGrp pttGrp = pttGrps.get(i);
        boolean isHit = false;
        for (int j = 0; j < permanentGrpData.size(); j++) {
          Map<String, String> map = permanentGrpData.get(j);
          String grpName = map.get("curGrp_name");
          String grpId = map.get("curGrp_ID");
          if (pttGrp.getGrpName().equals(grpName) && pttGrp.getGrpID().equals(grpId)) {
            isHit = true;
            break;
          }
        }

        if (!isHit) {
          boolean isRepeat = false;
          if ((customGrpData != null) && (customGrpData.size() > 0)) {
            for (int k = 0; k < customGrpData.size(); k++) {
              Map<String, String> customeMapData = customGrpData.get(k);
              String customeGrpName = customeMapData.get("curGrp_name");
              if ((customeGrpName != null) && (customeGrpName.equals(pttGrp.getGrpName()))) {
                Log.i("customeGrpName", "customeGrpName = " + customeGrpName + " , isRepeat = true");
                isRepeat = true;
              }
            }
          }
          if (!isRepeat) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("curGrp_name", pttGrp.getGrpName());
            map.put("curGrp_ID", pttGrp.getGrpID());
            map.put("curGrp_member_count", "0");
            map.put("curGrp_type", "permanent");
            Log.i("customeGrpName", "pttGrp.getGrpName() = " + pttGrp.getGrpName());
            result.add(map);
            permanentGrpMap.put(pttGrp.getGrpID(), new ArrayList<GroupListInfo>());
            // Registers the group in the shared fixed-group map, so later rebuilds from that map
            // include it if its type is 0.
            GroupListUtil.getFixGroupListsMap().put(pttGrp, new ArrayList<GroupListInfo>());
          }
        }
      }
      Log.i("customeGrpName", "result = " + result.size());
      if (result.size() > 0) {
        // Only runs when permanentGrpData is not null; if it is null, setData below gets no
        // permanent rows.
        permanentGrpData.addAll(result);
        permanentGroups = GroupListUtil.getFixGroupListsMap();
      }
    }
    myAdapter.setData(permanentGrpData, customGrpData);
    setCurrentTalkGroupIndex();
  }

  /**
   * The stored index is checked against the row count. If the row at index-1 holds the current
   * group's ID, that row is selected. Otherwise every row is searched by ID, and the first match
   * is selected and written back as a 1-based index: if the index is 2 but the group is at row 4,
   * row 4 is selected and the index becomes 5. An index outside the list changes nothing.
   */
  private void setCurrentTalkGroupIndex() {
	  if((myAdapter.getAllList() != null) && (myAdapter.getAllList().size() != 0)){
		  // the index counts from 1; 0 means no group was chosen by index yet
		  if (PttManagerService.getDefault().getCurrentTalkGroupIndex() >= 1 && PttManagerService.getDefault().getCurrentTalkGroupIndex() <= myAdapter.getAllList().size()) {
			 Map<String, String> resultMap = myAdapter.getAllList().get(PttManagerService.getDefault().getCurrentTalkGroupIndex() - 1);
			 PttGrp curPttGrp = PttManagerService.getDefault().getCurrrentPttGroup();
			 if ((resultMap != null) && (curPttGrp != null)) {
				if (resultMap.get("curGrp_ID").equals(curPttGrp.getGrpID())) {
					listView.setSelection(PttManagerService.getDefault().getCurrentTalkGroupIndex() - 1);
				} else {
					if (curPttGrp != null) {
						for(int i = 0; i < myAdapter.getAllList().size(); i ++) {
							Map<String, String> map = myAdapter.getAllList().get(i);
							Logger.info("setSelection", "====222===");
							if((map != null) && (map.get("curGrp_ID").equals(curPttGrp.getGrpID()))) {
								Logger.info("setSelection", "====666===");
								listView.setSelection(i);
								PttManagerService.getDefault().setCurrentTalkGroupIndex(i + 1);
								return ;
							}
						}
					}
				}
			}
		}
    }
  }
  private void showLoadingView() {
  }
  private void dismissLoadingView() {
  }

  /**
   * Builds rows only for PttGrps of type 0 and records each group's member list in permanentGrpMap
   * on the way. The source is a HashMap with no fixed order, so callers sort the result with
   * sortByGrpOrder. Any exception is logged, and the rows built up to that point are returned.
   */
  private synchronized List<Map<String, String>> getPermanentChildrenData(HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups)
  {
    List<Map<String, String>> permanentGrpData = new ArrayList<Map<String, String>>();
    try{
    	if(!permanentGroups.isEmpty()){
        Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> iter = permanentGroups.entrySet().iterator();
        while (iter.hasNext()){
          Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = iter.next();
          PttGrp pttGrp = entry.getKey();
          Logger.info(TAG, "pttGrp = %s", pttGrp == null ? "is null" : pttGrp.getType());
          if(pttGrp != null && pttGrp.getType() == 0){
              ArrayList<GroupListInfo> groupInfos = entry.getValue();
              permanentGrpMap.put(pttGrp.getGrpID(), groupInfos);
              Map<String, String> map = new HashMap<String, String>();
              map.put("curGrp_name", pttGrp.getGrpName());
              map.put("curGrp_ID", pttGrp.getGrpID());
              // A null member list is shown as a count of 0.
              map.put("curGrp_member_count", "" + (groupInfos == null ? 0 : groupInfos.size()));
              map.put("curGrp_type", "permanent");
              permanentGrpData.add(map);
              Logger.info(TAG, "permanentGrpData.size = %s", permanentGrpData.size());
            }
        }
    	}
    } catch(Exception e){
    	Logger.info(TAG, "exception = %s", e.getMessage());
    }
    if((permanentGrpData != null)&&(permanentGrpData.size() > 0)){
    }
    return permanentGrpData;
  }

  /**
   * Iterates over a LinkedHashMap copy, which keeps the source order. The row ID is the group
   * number, and the count is the size of the group's member list.
   */
  private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroups) {
    LinkedHashMap<String, PttCustomGrp> customGroupsNew = new LinkedHashMap<String, PttCustomGrp>(customGroups);
	List<Map<String, String>> customGrpData = new ArrayList<Map<String, String>>();
    if (!customGroupsNew.isEmpty()) {
      Iterator<Map.Entry<String, PttCustomGrp>> iter = customGroupsNew.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, PttCustomGrp> entry = iter.next();
        PttCustomGrp pttCustomGrp = entry.getValue();
        Map<String, String> customChildrenMap = new HashMap<String, String>();
        customChildrenMap.put("curGrp_name", pttCustomGrp.getGroupName());
        customChildrenMap.put("curGrp_ID", pttCustomGrp.getGroupNum());
        customChildrenMap.put("curGrp_member_count", "" + pttCustomGrp.getMember_list().size());
        customChildrenMap.put("curGrp_type", "custom");
        customGrpData.add(customChildrenMap);
      }
      if((customGrpData != null)&&(customGrpData.size() > 0)){
      }
    }
	return customGrpData;
  }

  /**
   * Rebuilds only the custom rows from the user agent. Permanent rows stay as last built, and
   * setData puts them first again.
   */
  private void refreshAdapter() {
    userAgent = Receiver.GetCurUA();
    customGroups = userAgent.getAllCustomGroups();
    customMap = userAgent.getCustomGroupMap();
    if ((myAdapter != null) && (customGroups != null)) {
      customGrpData = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups));
        myAdapter.setData(permanentGrpData, customGrpData);
    }
  }

  /**
   * If the user agent still has the renamed group's number, the stored PttCustomGrp takes
   * newGrpName and replaces the entry. removeElementByKey2 is given the old name and the name map,
   * and the new name is then mapped to the same number. Both maps are pushed back to the user
   * agent. updateTalkBack is called whether or not a rename was applied.
   */
  private void modifyCustomGroupMap(){
    if(userAgent == null){
      userAgent = Receiver.GetCurUA();
      }
      Map<String, PttCustomGrp> customGrpMap = userAgent.getAllCustomGroups();
      Map<String, String> map = userAgent.getCustomGroupMap();
      if(modifiedCustomGrp != null){
        String groupNum = modifiedCustomGrp.getGroupNum();
        String groupName = modifiedCustomGrp.getGroupName();
        if(customGrpMap.containsKey(groupNum)){
          modifiedCustomGrp.setGroupName(newGrpName);
          customGrpMap.put(groupNum, modifiedCustomGrp);
          
          CustomGroupUtil.getInstance().removeElementByKey2(groupName, map);
          map.put(newGrpName, groupNum);
          
          userAgent.updateAllCustomGroups(customGrpMap);
          userAgent.updateCustomGroupMap(map);
          
        }
      }
     CustomGroupUtil.getInstance().updateTalkBack(this);
      }

  /**
   * Rebuilds only the permanent rows from GroupListUtil's map, keeps the current custom rows, and
   * then selects the current talk group again.
   */
  private void updatePermanentGroupInfo(){
    permanentGroups = GroupListUtil.getFixGroupListsMap();

    if ((myAdapter != null) && (permanentGroups != null)) {
      permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups));
      myAdapter.setData(permanentGrpData, customGrpData);
      setCurrentTalkGroupIndex();
    }
  }

  /**
   * Builds both sorted row lists, then leaves setting the adapter to the SET_ADAPTER message.
   * customGroups and userAgent must already be set, because both are used without a null check.
   */
  private void setAdapter() {
    Log.i("Z106wTabGroup", customGroups.toString());
    customMap = userAgent.getCustomGroupMap();
    permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups));
    customGrpData = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups));
    Logger.info(TAG, "fix group, permanentGrpData = %s",
        permanentGrpData == null ? "is null" : permanentGrpData.toString());
    Logger.info(TAG, "custom group, customGrpData = %s",
        customGrpData.toString());
    handler.sendMessage(handler.obtainMessage(SET_ADAPTER));
  }

  /**
   * Reloads both sources before rebuilding. It uses the userAgent field set by getAdapterData
   * instead of asking Receiver again.
   */
  private void setAdapterData(){
    permanentGroups = GroupListUtil.getFixGroupListsMap();
    customGroups = userAgent.getAllCustomGroups();
    setAdapter();
  }

  public void onActivityStart()
  {
  }

  public void onActivityPause() {
  }

  public void onActivityStop() {
  }

  public void onActivityResume() {
  }

  /**
   * Pending messages and the queued group switch are dropped before the receiver is unregistered,
   * so no UI update or switch started from this screen runs after it is gone.
   */
  public void onActivityDestroy()
  {
    if(handler != null){
        handler.removeCallbacksAndMessages(null);
        handler = null;
      }
      if(switchRunnable != null){
          SipUAApp.getBackgroudThreadHandler().removeCallbacks(switchRunnable);
          switchRunnable = null;
      }

      unregisterReceiver(customGroupStateReceiver);
  }
}
