/*
 * Base activity for one chat-settings screen, covering both a one-to-one chat and a group chat;
 * subclasses say which kind it is through isGroupSetting and supply the shield (no-disturb) state
 * and the listener for most rows. initView must run init, initIntent, initListener and
 * initReceiver in that order: views are looked up first, then the intent extras pick the title and
 * which rows show, then listeners are attached. The same screen also hosts a report flow. Opening
 * it hides the settings rows and shows a list of reasons, with a further page for the reason
 * words. Which layouts are visible is the only state exit() reads to decide whether Back steps
 * back a page or finishes. Clearing messages and opening the file history are handled here; other
 * rows go to the subclass's listener.
 */
package com.ralrebex.im.module.chat.module.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.common.ViewHolder;
import com.ralrebex.im.module.chat.module.common.ChatBgAct;
import com.ralrebex.im.module.chat.module.record.ChatRecordAct;
import com.ralrebex.im.module.friend.choose.FileHistoryAct;
import com.ralrebex.im.module.group.file.GroupFileAct;
import com.ralrebex.im.module.group.publicnotice.GroupPublicNoticeAct;
import com.ralrebex.sipua.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置
 */
public abstract class ChatSettingParentAct extends BaseActivity
{
    protected RoundedImageView headImg;
    protected TextView nameSettingTxt;

    protected TextView contentTxt;
    /**
     * Read from the "groupType" extra, defaulting to 0; initIntent and exit() give 1 the
     * discussion-group title and 2 the group title.
     */
    protected int groupType;
    /**
     * Chat or group id from the "targetId" extra; it stays 0 when the extra is missing, and it
     * keys every message query, deletion and screen jump below.
     */
    protected int targetId;
    protected String targetName, targetIcon;

    protected TextView exitGroupTxt;

    protected TextView unGroupTxt;

    // 创建讨论组布局
    private RelativeLayout createDiscusRela;

    // 消息免打扰
    private RelativeLayout noDisturbRela;

    // 举报
    private RelativeLayout reportRela;

    // 清空聊天记录
    private RelativeLayout cleanChatMsgRela;


    // 设置聊天背景
    private RelativeLayout chatBgRela;
    // 聊天记录
    private RelativeLayout chatRecordRela;
    // 群个人、成员
    private LinearLayout groupMemberLinear;
    // 群成员
    protected TextView groupMemberType;

    /**
     * Assigned in init but not used elsewhere in this class; it is protected so subclasses can
     * fill it.
     */
    protected LinearLayout scrowLinear;
    // 群个人布局
    private RelativeLayout infoRela;
    // 群成员数量
    protected TextView groupMemberNum;
 
    // 群文件
    protected TextView groupFileTxt;

    /**
     * Its clicks go to cleanmsgdialogListener, which opens the file history screen.
     */
    protected RelativeLayout fileManagerLayout;
    
    

    // 删除、取消对话框
    private Dialog cleanmsgdialog;

    /**
     * 是否设置了消息屏蔽
     */
    protected boolean isShield;

    /**
     * Set from getShield() once the service binds; taps are routed through cleanmsgdialogListener,
     * so subclasses change it only through setShield or setCheckBoxState.
     */
    protected CheckBox noDisturbCheckBox;
    // 举报
    private RelativeLayout reportLinear;
    /**
     * Holds the report reasons; its adapter and contents are rebuilt each time the report row is
     * tapped.
     */
    private ListView reportList;

    /**
     * The confirm button submits the report and steps back with exit(); the words button opens the
     * reason-words page.
     */
    private TextView confromReportTxt, reportWordTxt;

    /**
     * When visible, exit() treats the screen as being on the reason-words page, the deepest level
     * of the report flow.
     */
    private LinearLayout reportWordLinear;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Let the base activity finish its setup before the views and topBar are used below.
        super.initView(savedInstanceState);
        init();
        initIntent();
        initListener();
        initReceiver();
    }

    /**
     * Binds the service and, once bound, syncs the no-disturb box with getShield(); a failed bind
     * leaves the box unchanged.
     */
    private void bindService()
    {
        ArrowClient.bindService(CTX, new ProcessListener() {

            @Override
            public void onSuccess() {
                noDisturbCheckBox.setChecked(getShield());
            }

            @Override
            public void onFaild() {
            }
        });
    }

    /**
     * Looks up every view by id; this must run before initIntent and initListener, which
     * dereference these fields.
     */
    private void init()
    {
        nameSettingTxt = (TextView) findViewById(R.id.nameSettingTxt);
        exitGroupTxt = (TextView) findViewById(R.id.exitGroupTxt);
        unGroupTxt = (TextView) findViewById(R.id.unGroupTxt);

        headImg = (RoundedImageView) findViewById(R.id.headImg);
        contentTxt = (TextView) findViewById(R.id.contentTxt);

        infoRela = (RelativeLayout) findViewById(R.id.infoRela);
        createDiscusRela = (RelativeLayout)findViewById(R.id.createDiscusRela);
        groupMemberLinear = (LinearLayout) findViewById(R.id.groupMemberLinear);
        scrowLinear = (LinearLayout) findViewById(R.id.scrowLinear);

        groupMemberType = (TextView) findViewById(R.id.groupMemberType);

        groupMemberNum = (TextView) findViewById(R.id.groupMemberNum);
        groupFileTxt = (TextView) findViewById(R.id.groupFileTxt);
        chatBgRela = (RelativeLayout) findViewById(R.id.chatBgRela);
        chatRecordRela = (RelativeLayout) findViewById(R.id.chatRecordRela);
        cleanChatMsgRela = (RelativeLayout) findViewById(R.id.cleanChatMsgRela);
        noDisturbCheckBox = (CheckBox) findViewById(R.id.noDisturbCheckBox);
        noDisturbRela = (RelativeLayout) findViewById(R.id.noDisturbRela);
        fileManagerLayout = (RelativeLayout) findViewById(R.id.fileManagerLayout);
        reportRela = (RelativeLayout) findViewById(R.id.reportRela);

        reportLinear = (RelativeLayout) findViewById(R.id.reportLinear);

        reportList = (ListView) findViewById(R.id.reportList);

        confromReportTxt = (TextView) findViewById(R.id.confromReportTxt);
        reportWordTxt = (TextView) findViewById(R.id.reportWordTxt);
        reportWordLinear = (LinearLayout) findViewById(R.id.reportWordLinear);
        // transferGroupRela is declared near the end of the class but must be assigned here,
        // because initListener and the show methods use it.
        transferGroupRela = (RelativeLayout) findViewById(R.id.transferGroupRela);
    }

    // 初始化Intent数据
    private void initIntent()
    {
        Intent intent = getIntent();
        // A missing extra is only logged; execution continues with targetId still 0, so the check
        // below logs a second message as well.
        if (intent.hasExtra("targetId"))
        {
            targetId = intent.getIntExtra("targetId", 0);
        }
        else
        {
            String Class_Tag = getClass().getName();
            String TAG_ERROR = "---------------------------参数错误 intent 不包含 targetId------------------------";
            LogUtils.e(Class_Tag, TAG_ERROR);
        }
        if (targetId <= 0)
        {
            String Class_Tag = getClass().getName();
            String TAG_ERROR = "---------------------------参数错误 targetId <= 0------------------------";
            LogUtils.e(Class_Tag, TAG_ERROR);
        }
        topBar.setcancleArrow(true);

        // Either string extra may be null; the "+ \"\"" below turns a null name into the text
        // "null" rather than throwing.
        targetName = intent.getStringExtra("targetName");
        targetIcon = intent.getStringExtra("targetIcon");
        groupType = intent.getIntExtra("groupType", 0);        

        // Any other groupType value takes the group path but leaves the title unchanged.
        if (!isGroupSetting())
        {
            topBar.setActTitle(R.string.singler_setting);
            contentTxt.setText(targetName + "");

            showSingleSetting(true);

        }
        else
        {
            if (groupType == 1)
            {
                topBar.setActTitle(R.string.discuss_settings);
                // Discussion groups hide the content line; groupType 2 keeps it.
                contentTxt.setVisibility(View.GONE);
            }
            else if (groupType == 2)
            {
                topBar.setActTitle(R.string.group_setting);
            }
            showGroupSetting(true);
            

        }
    }

    /**
     * Icon loading falls back to the default discussion icon for both the placeholder and the
     * error image.
     */
    protected void setGroupInfoDisplay()
    {
        ImageLoaderUtils.setHDImage(CTX, headImg, targetIcon, R.drawable.default_discuss_icon, R.drawable.default_discuss_icon);
        nameSettingTxt.setText(targetName);
    }

    // 初始化监听器
    private void initListener()
    {
        // Navigation rows go to the subclass's listener; rows whose behaviour is fixed here go to
        // cleanmsgdialogListener below.
        View.OnClickListener listener = getOnClickListener();

        createDiscusRela.setOnClickListener(listener);
        infoRela.setOnClickListener(listener);

        headImg.setOnClickListener(listener);
        groupMemberLinear.setOnClickListener(listener);
        chatBgRela.setOnClickListener(listener);
        chatRecordRela.setOnClickListener(listener);
        cleanChatMsgRela.setOnClickListener(listener);
        exitGroupTxt.setOnClickListener(listener);
        unGroupTxt.setOnClickListener(listener);
        transferGroupRela.setOnClickListener(listener);

        noDisturbCheckBox.setOnClickListener(cleanmsgdialogListener);

        noDisturbRela.setOnClickListener(cleanmsgdialogListener);

        reportRela.setOnClickListener(cleanmsgdialogListener);

        confromReportTxt.setOnClickListener(cleanmsgdialogListener);
        reportWordTxt.setOnClickListener(cleanmsgdialogListener);

        fileManagerLayout.setOnClickListener(cleanmsgdialogListener);
        
    }

    protected void skipToChatBg(boolean issigle)
    {
        // The bean flag is the opposite of issigle: skipToChatBg(true) builds an
        // ArrowChatBean(false), and false builds one with true.
        ArrowChatBean bean = new ArrowChatBean(issigle == true ? false : true);
        bean.setTargetId(targetId);
        startActivity(new ArrowChatIntent(CTX, ChatBgAct.class, bean).getIntent());
    }

    protected void skipToPublicNotice()
    {
        // Group-only screens, so the bean is always built with false and carries only targetId.
        ArrowChatBean bean = new ArrowChatBean(false);
        bean.setTargetId(targetId);
        startActivity(new ArrowChatIntent(CTX, GroupPublicNoticeAct.class, bean).getIntent());
    }

    protected void skipToFile()
    {
        ArrowChatBean bean = new ArrowChatBean(false);
        bean.setTargetId(targetId);
        startActivity(new ArrowChatIntent(CTX, GroupFileAct.class, bean).getIntent());
    }

    protected void skipToChatRecord(boolean issigle)
    {
        // Same flag inversion as skipToChatBg, plus groupType so the record screen knows the group
        // kind.
        ArrowChatBean bean = new ArrowChatBean(issigle == true ? false : true);
        bean.setGroupType(groupType);
        bean.setTargetId(targetId);
        startActivity(new ArrowChatIntent(CTX, ChatRecordAct.class, bean).getIntent());
    }

    protected void cleanMsg()
    {
        // 没有记录不弹出对话
        List<?> list = null;
        try
        {
            // If this lookup finds nothing, the user is told there is no record and no dialog
            // opens. Any exception, a null list included, is printed and the dialog still opens.
            list = MessageManager.instance().LoadMessageWithLastRecord(CTX, targetId, 0L, 1L, isGroupSetting());
            if (list.size() == 0)
            {
                ToastUtils.showShort(CTX, getResources().getString(R.string.chat_not_record));
                return;
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // The dialog is built once and reused on later calls, so its listeners and layout are set
        // only the first time.
        if (cleanmsgdialog == null)
        {

            cleanmsgdialog = new Dialog(CTX, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(CTX);
            View view = inflater.inflate(R.layout.chat_setting_clean_message_dialog, new LinearLayout(CTX));
            TextView confirmTxt = (TextView) view.findViewById(R.id.deleteMessageConfirm);
            TextView cancelTxt = (TextView) view.findViewById(R.id.deleteMessagecancel);

            confirmTxt.setOnClickListener(cleanmsgdialogListener);
            cancelTxt.setOnClickListener(cleanmsgdialogListener);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int displayWidth = outMetrics.widthPixels;
            // Width is the full screen width in pixels and height wraps content, so the dialog
            // spans the bottom edge.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(displayWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            Window window = cleanmsgdialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
            cleanmsgdialog.setContentView(view, lp);
            cleanmsgdialog.setCanceledOnTouchOutside(true);

        }
        cleanmsgdialog.show();
    }

    /**
     * Sizes a ListView to show all rows at once, for example inside a scrolling parent. Each row
     * is measured unconstrained, and the dividers between rows are added: three rows of 40px with
     * a 1px divider give 120 + 1*2 = 122px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        if (listView == null)
        {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy()
    {
        // receiver is null unless something assigns it; initReceiver here leaves it unset.
        if (receiver != null)
            RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, receiver);
        // Unbinding always runs on destroy.
        ArrowClient.unBindService(CTX);
        super.onDestroy();
    }

    /**
     * 返回按钮
     */
    @Override
    public void onLeftClick(View view)
    {
        exit();
    }

    /**
     * Back navigation across the report pages, checked deepest first. From the reason words it
     * returns to the reason list. From the reason list it restores the settings rows. From the
     * settings page it finishes. If none of these layouts is visible, nothing happens.
     */
    private void exit()
    {
        if (reportWordLinear.getVisibility() == View.VISIBLE)
        {
            topBar.setActTitle(getString(R.string.report_reason));
            reportWordLinear.setVisibility(View.GONE);
            reportLinear.setVisibility(View.VISIBLE);
        }
        else if (reportLinear.getVisibility() == View.VISIBLE)
        {
            reportLinear.setVisibility(View.GONE);
            topBar.setRightVisibility(View.GONE);
            // This title is replaced by the branch below, which also reapplies the one-to-one or
            // group row visibility hidden when the report flow opened.
            topBar.setActTitle(getString(R.string.singler_setting));
            infoRela.setVisibility(View.VISIBLE);
            chatBgRela.setVisibility(View.VISIBLE);
            chatRecordRela.setVisibility(View.VISIBLE);
            cleanChatMsgRela.setVisibility(View.VISIBLE);
            noDisturbRela.setVisibility(View.VISIBLE);
            reportRela.setVisibility(View.VISIBLE);

            exitGroupTxt.setVisibility(View.GONE);
            if (!isGroupSetting())
            {
                topBar.setActTitle(R.string.singler_setting);
                showSingleSetting(true);
            }
            else
            {
                topBar.setActTitle(groupType == 1 ? R.string.discuss_settings : R.string.group_setting);
                showGroupSetting(true);
            }
        }
        else if (infoRela.getVisibility() == View.VISIBLE)
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first Back event is consumed and routed to exit(), so holding the key does not
        // skip several pages; other keys and repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the true case does anything; passing false leaves every row as it is.
     */
    public void showSingleSetting(boolean isShow)
    {
        if (isShow)
        {
            groupMemberLinear.setVisibility(View.GONE);
            exitGroupTxt.setVisibility(View.GONE);
            unGroupTxt.setVisibility(View.GONE);
            transferGroupRela.setVisibility(View.GONE);
            createDiscusRela.setVisibility(View.VISIBLE);
            noDisturbRela.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the single version, this leaves the no-disturb row as it is.
     */
    public void showGroupSetting(boolean isShow)
    {
        if (isShow)
        {
            groupMemberLinear.setVisibility(View.VISIBLE);
            exitGroupTxt.setVisibility(View.GONE);
            unGroupTxt.setVisibility(View.GONE);
            transferGroupRela.setVisibility(View.VISIBLE);
            createDiscusRela.setVisibility(View.GONE);
        }
    }

    public void setCheckBoxState()
    {
        // Flips the box's current checked state.
        noDisturbCheckBox.setChecked(noDisturbCheckBox.isChecked() ? false : true);
    }

    public abstract boolean isGroupSetting();

    public abstract View.OnClickListener getOnClickListener();


    /**
     * Supplies the no-disturb state shown once the service binds.
     */
    protected abstract boolean getShield();

    /**
     * Called on each tap of the no-disturb row or box; the box's shown state is left to this
     * method.
     */
    protected abstract void setShield();



    /**
     * Handles the clear-messages dialog buttons, the report flow, no-disturb and the file manager,
     * switching on the clicked view's id.
     */
    private View.OnClickListener cleanmsgdialogListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            // 删除聊天记录
            if (id == R.id.deleteMessageConfirm)
            {
                cleanmsgdialog.dismiss();
                MessageManager mm = MessageManager.instance();
                try
                {
                    // The deletion uses the current user id, targetId and the group flag; after it
                    // succeeds a clean-chat broadcast is sent so other screens can refresh.
                    mm.deleteAllChat(CTX, getCurrentUserId(), targetId, isGroupSetting());
                    RefreshReceiverUtils.sendCleanChatMsg(CTX);
                    ToastUtils.showShort(CTX, getString(R.string.msg_clean_success));
                }
                catch (ServiceNotBindException e)
                {
                    e.printStackTrace();
                    ToastUtils.showShort(CTX, getString(R.string.msg_clean_faied));
                }
            }
            else if (id == R.id.deleteMessagecancel)
            {
                cleanmsgdialog.dismiss();
            }
            else if (id == R.id.reportRela)
            {

                topBar.setActTitle(getString(R.string.report_reason));

                infoRela.setVisibility(View.GONE);
                createDiscusRela.setVisibility(View.GONE);
                groupMemberLinear.setVisibility(View.GONE);
                chatBgRela.setVisibility(View.GONE);
                chatRecordRela.setVisibility(View.GONE);
                transferGroupRela.setVisibility(View.GONE);
                cleanChatMsgRela.setVisibility(View.GONE);
                noDisturbRela.setVisibility(View.GONE);
                reportRela.setVisibility(View.GONE);
                
                exitGroupTxt.setVisibility(View.GONE);
                reportLinear.setVisibility(View.VISIBLE);

                // The six-reason list is recreated on every open, so checks from an earlier visit
                // are lost.
                reportlist = new ArrayList<ReportItem>();
                reportlist.add(new ReportItem(getResources().getString(R.string.vulgar_pornography)));
                reportlist.add(new ReportItem(getResources().getString(R.string.the_ads)));

                reportlist.add(new ReportItem(getResources().getString(R.string.Politically_sensitive)));
                 reportlist.add(new ReportItem(getResources().getString(R.string.violence_and_terrorism)));
                 reportlist.add(new ReportItem(getResources().getString(R.string.blackmail)));
                 reportlist.add(new ReportItem(getResources().getString(R.string.infringing_copy)));

                adapter = new ReportAdapter<ReportItem>(CTX, reportlist, R.layout.report_list_item)
                {
                    @Override
                    public void convert(ViewHolder helper, ReportItem item)
                    {

                        helper.setText(R.id.report_nameTxt, item.getReportTxt());

                        if (item.isChecked())
                        {
                            // Only checked rows show the tick image; unchecked rows hide it, since
                            // recycled row views may still show an earlier tick.
                            helper.setImageVisible(R.id.checkImage, true);
                            helper.setImageResource(R.id.checkImage, R.drawable.checked);
                        }
                        else
                        {
                            helper.setImageVisible(R.id.checkImage, false);
                        }
                    }

                };
                reportList.setAdapter(adapter);
                // Row heights are measured only after the adapter is attached, because
                // setListViewHeightBasedOnChildren reads the adapter from the list.
                setListViewHeightBasedOnChildren(reportList);
                reportList.setOnItemClickListener(itemlistener);
            }
            else if (id == R.id.confromReportTxt)
            {
                ToastUtils.showShort(CTX, R.string.report_submit);

                // exit() steps back one level, just as the Back key would.
                exit();
            }
            else if (id == R.id.reportWordTxt)
            {

                reportLinear.setVisibility(View.GONE);
                topBar.setRightVisibility(View.GONE);
                topBar.setActTitle(getString(R.string.report_word));
                reportWordLinear.setVisibility(View.VISIBLE);

            }
            else if (id == R.id.noDisturbRela)
            {
                setShield();
            }
            else if (id == R.id.noDisturbCheckBox)
            {
                // A CheckBox has already toggled itself before this listener runs, so toggling it
                // again puts back the earlier state. setShield then decides the final state.
                CheckBox noDisturbCheckBox = (CheckBox) v;
                if (noDisturbCheckBox.isChecked())
                    noDisturbCheckBox.setChecked(false);
                else
                    noDisturbCheckBox.setChecked(true);
                setShield();
            }
            else if (id == R.id.fileManagerLayout)
            {
                // 这里开始跳转窗口到file浏览窗口
            	String fPath = FilePathConfig.compressImgCache();
            	// Removes every occurrence of "image" from the image-cache path to get the folder
            	// the file history screen browses.
            	fPath = fPath.replace("image", "");
            	File file = new File(fPath);
            	if (!file.exists()) {
            		ToastUtils.showShort(CTX, "无下载文件");
            		return;
            	}
                Intent intent = new Intent();
                intent.setClass(CTX, FileHistoryAct.class);
                intent.putExtra("PATH", fPath);
                startActivity(intent);
            }
        }

    };

    /**
     * Shared by the report adapter and itemlistener; both are null until the report row has been
     * tapped once.
     */
    private List<ReportItem> reportlist;

    private ReportAdapter<ReportItem> adapter;

    /**
     * One report reason with a checked flag; several reasons can be checked at once.
     */
    public class ReportItem
    {
        private String reportTxt;

        public ReportItem(String reportTxt)
        {
            super();
            this.reportTxt = reportTxt;
        }

        public String getReportTxt()
        {
            return reportTxt;
        }

        public void setReportTxt(String reportTxt)
        {
            this.reportTxt = reportTxt;
        }

        public boolean isChecked()
        {
            return isChecked;
        }

        public void setChecked(boolean isChecked)
        {
            this.isChecked = isChecked;
        }

        private boolean isChecked = false;

    }

    /**
     * Toggles the tapped reason's checked flag and refreshes the adapter so its tick image
     * updates; other reasons keep their state.
     */
    private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (reportlist.get(position).isChecked())
            {
                reportlist.get(position).setChecked(false);
            }
            else
            {
                reportlist.get(position).setChecked(true);
            }

            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Shown by showGroupSetting, hidden by showSingleSetting and the report flow, and listened to
     * by the subclass's listener.
     */
    protected RelativeLayout transferGroupRela;

    protected RefreshReceiver receiver;

    private void initReceiver()
    {
    }

    @Override
    protected int getContentViewID()
    {
        // Layout inflated by the base activity; every id looked up in init must exist in it.
        return R.layout.chat_setting_act;
    }
}
