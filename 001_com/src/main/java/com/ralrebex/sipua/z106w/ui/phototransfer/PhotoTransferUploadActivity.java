/*
 * Supplies the upload tab of a tabbed screen, whose list rows start different photo-transfer
 * actions. createTabParams stores the context and enables the tab only when PttUserService reports
 * a successful registration. onContentLayoutCreate then finds the views and wires the list. Row
 * taps and the confirm key both pass through NoDoubleClickUtils into performClick, which acts on
 * selectionPosition. Row 0 opens PhotoTransferEditActivity with a new bean, rows 1 and 2 first
 * need enough SD space, and rows 1 and 3 pass a receiver number.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.ui.TabTitleLayout;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.utils.PhotoTransferUtil;

public class PhotoTransferUploadActivity extends DefaultTabLayoutLifecycleHandler {
    /**
     * Set in createTabParams and read by initView for the adapter, so it is null if the content
     * layout is created before the params.
     */
    private Context mContext;
    private View contentView;
    private ListView mListView;
    private TextView left;
    /**
     * -1 until a row is selected or tapped. performClick has no case for -1 or for positions above
     * 3, so those do nothing.
     */
    private int selectionPosition = -1;

    @Override
    public void onContentLayoutCreate(TabContentLayout contentLayout) {
        contentView = contentLayout.getContentView();
        contentLayout.getTitleLayout();

        initView();
        setListener();
    }

    @Override
    public void onTabTitleCreated(TabTitleLayout tabTitleLayout) {

    }

    @Override
    public TabContentLayout.TabParams createTabParams(Context context) {
        mContext = context;
        TabContentLayout.TabParams params = new TabContentLayout.TabParams();
        params.setContentViewId(R.layout.z106w_phototransfer_upload);
        params.setTitle(context.getResources().getString(R.string.phototransfer_upload_title));
        params.setTitleIcon(context.getResources().getDrawable(R.drawable.photo_transfer_upload_icon_selector));
        // Registration is checked only when the params are built, not on each click.
        params.setEnable(PttUserService.getService().isRegisterSuccessed());

        return params;
    }

    @Override
    public void destroyTabParams(TabContentLayout contentLayout) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onMenuConfrimDown() {
        // Skipped when NoDoubleClickUtils reports a double click, so a quick second press does not
        // start a second action.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            performClick();

        }
    }


    private void initView(){
        left = (TextView) contentView.findViewById(R.id.commonui_neutral_left);
        left.setText(R.string.ok);
        // Returning true consumes the long press, so it triggers no further long-click handling.
        left.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        mListView = (ListView) contentView.findViewById(R.id.list);
        mListView.setAdapter(new PhotoTransferMainAdapter(mContext));
    }

    private void setListener(){
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectionPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                selectionPosition = position;
                // Child views are indexed from the first visible row, so the child index is the
                // position minus getFirstVisiblePosition. For example, with row 3 first on screen,
                // a tap on position 5 marks child 2 as selected and clears the rest.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    if ((i) == (position - parent.getFirstVisiblePosition())) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
                // The same debounce as the confirm key, so a tap and a confirm press in quick
                // succession start only one action.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    performClick();
                }
            }

        });
    }

    @Override
    public void onContentLayoutDestory(TabContentLayout contentLayout) {
        super.onContentLayoutDestory(contentLayout);
    }

    @Override
    public void onContentLayoutResume(TabContentLayout contentLayout) {
        super.onContentLayoutResume(contentLayout);
        if (null != mListView) {
            // Gives the list focus on resume so that key navigation moves through its rows.
            mListView.requestFocus();
        }
    }

    private void performClick(){
        // The receiver number falls back from the stored value to DeviceInfo.defaultrecnum, and to
        // null when both are empty.
        String recNum = SharedPreferencesUtil.getPhotoNum();
        if(TextUtils.isEmpty(recNum)){
            recNum = DeviceInfo.defaultrecnum;
            if(TextUtils.isEmpty(recNum)){
                recNum = null;
            }
        }
        switch (selectionPosition){
            case 0:
                // Row 0 builds a fresh bean with edit type 0 and opens the editor titled with the
                // new_upload string.
                PhotoTransferMessageBean bean = new PhotoTransferMessageBean();
                bean.setEdictType(0);
                Intent intent = new Intent(mContext, PhotoTransferEditActivity.class);
                intent.putExtra("KEY_MESSAGE_BEAN_PARCEL", bean);
                intent.putExtra("title", mContext.getResources().getString(R.string.new_upload));
                mContext.startActivity(intent);
                break;
            case 1:
                // On low SD space a toast is shown and the method returns before edict type 1 is
                // started.
                if(!PhotoTransferUtil.IsSDAvailableEnough()){
                    MessageBoxBuilder.showToast(mContext,mContext.getResources().getString(R.string.photo_sdcard_warning));
                    return;
                }
                PhotoTransferUtil.edict(mContext, 1,recNum);
                break;
            case 2:
                if(!PhotoTransferUtil.IsSDAvailableEnough()){
                    MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.photo_sdcard_warning));
                    return ;
                }
                // Row 2 runs the same space check but passes no receiver number to edict type 3.
                PhotoTransferUtil.edict(mContext, 3,null);
                break;
            case 3:
                // Row 3 starts edict type 2 with the receiver number and no SD space check.
                PhotoTransferUtil.edict(mContext, 2,recNum);
                break;
        }
    }
}
