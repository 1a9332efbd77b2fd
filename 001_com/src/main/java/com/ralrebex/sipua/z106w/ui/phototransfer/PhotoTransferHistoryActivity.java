package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.ui.TabTitleLayout;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.service.PttUserService;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.MyLog;

/**
 * 图片传输历史（收件箱、发件箱、草稿箱）
 */
public class PhotoTransferHistoryActivity extends DefaultTabLayoutLifecycleHandler {

    /**
     * Tab listing the inbox, outbox and drafts. Choosing one opens
     * PhotoTransferHistoryMainActivity at that box's index.
     */
    private View contentView;
    private TextView left;
    private ListView mListView;
    private int selectionPosition = 0;
    private Context mContext;
    private TabTitleLayout mTabTitleLayout;

    @Override
    public void onContentLayoutCreate(TabContentLayout tabContentLayout) {
        contentView = tabContentLayout.getContentView();
        mTabTitleLayout = tabContentLayout.getTitleLayout();
        initView();
        setListener();
        // The unread query runs from both creation callbacks. onPostExecute skips the badge while
        // mTabTitleLayout is null, so either run can update it.
        new MessageTask().execute();
    }

    @Override
    public void onTabTitleCreated(TabTitleLayout tabTitleLayout) {
        mTabTitleLayout = tabTitleLayout;
        new MessageTask().execute();
    }

    @Override
    public TabContentLayout.TabParams createTabParams(Context context) {
        // initView's adapter and startIntent both use this context, so this method must run before
        // onContentLayoutCreate.
        mContext = context;
        TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
        tabParams.setContentViewId(R.layout.z106w_phototransfer_upload);
        tabParams.setTitle(context.getResources().getString(R.string.phototransfer_history_title));
        tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.photo_transfer_history_icon_selector));
        // The tab is enabled only if registration had succeeded when the params were built.
        tabParams.setEnable(PttUserService.getService().isRegisterSuccessed());
        return tabParams;
    }

    @Override
    public void destroyTabParams(TabContentLayout tabParams) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onMenuConfrimDown() {
        // The confirm key opens the box at selectionPosition. NoDoubleClickUtils drops repeated
        // presses.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            performClick();
        }
    }

    private void initView() {
        left = (TextView) contentView.findViewById(R.id.commonui_neutral_left);
        left.setText(R.string.ok);
        // The long press is consumed with no action, so no default long-click behaviour runs.
        left.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        mListView = (ListView) contentView.findViewById(R.id.list);
        mListView.setAdapter(new PhotoHistoryAdapter(mContext));
    }

    private void setListener() {
        // Tracks key or focus selection, so the confirm key opens the highlighted box.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //只让被点击的条目处于选中状态
                selectionPosition = position;
                // The children are only the visible rows. position - getFirstVisiblePosition()
                // turns the adapter position into a child index.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (i == (position - parent.getFirstVisiblePosition())) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }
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
    public void onContentLayoutResume(TabContentLayout tabParams) {
        super.onContentLayoutResume(tabParams);
        if (mListView != null) {
            mListView.requestFocus();
        }
    }

    private void performClick() {
        // 0, 1 and 2 match the adapter order: inbox, outbox, drafts. Any other value does nothing.
        switch (selectionPosition) {
            case 0:
                startIntent(PhotoTransferHistoryMainActivity.class, 0);
                break;
            case 1:
                startIntent(PhotoTransferHistoryMainActivity.class, 1);
                break;
            case 2:
                startIntent(PhotoTransferHistoryMainActivity.class, 2);
                break;
            default:
                break;
        }
    }

    private void startIntent(Class<?> cl, int intExtra) {
        Intent intent = new Intent(mContext, cl);
        // The receiving activity must read this same extra key to pick the box.
        intent.putExtra("com.ralrebex.extra.TAB_INDEX", intExtra);
        mContext.startActivity(intent);
    }

    /**
     * Counts message_talk rows with status 0, type 'mms' and mark 0 off the UI thread. The count
     * drives the red dot on the tab title.
     */
    public final class MessageTask extends
            AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... arg0) {
            SmsMmsDatabase dbHelper = new SmsMmsDatabase(SipUAApp.getAppContext());
            Cursor mCursor = null;
            int count = 0;
            try {
                Log.i("mainTrace", "query message count");
                mCursor = dbHelper.mQuery("message_talk", "status= 0 and type='mms' and mark =0", null, null);
                // If the query throws, count stays 0 and the dot is hidden.
                count = mCursor.getCount();
            } catch (Exception e) {
                MyLog.e("MessageTask", "query table SystemMessageService.SMS_URI_INBOX error:" + e.toString());
            } finally {
                // Cursor and helper are closed on both the success and failure paths.
                if (mCursor != null) {
                    mCursor.close();
                }
                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
            Log.i("mainTrace", "message count = " + count);
            return count;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.i("mainTrace", "post message count = " + result);
            super.onPostExecute(result);
            // A positive count shows the dot with that number; zero hides it.
            if (result > 0) {
                if (mTabTitleLayout != null) {
                    mTabTitleLayout.showMessagePoint(result);
                }
            } else {//隐藏小红点
                if (mTabTitleLayout != null) {
                    mTabTitleLayout.hideMessagePoint();
                }
            }
            // Focus goes back to the list so key events reach it after the badge update.
            if (mListView != null) {
                mListView.requestFocus();
            }
        }
    }

    public class PhotoHistoryAdapter extends BaseAdapter {
        private List<String> infoList = new ArrayList<>();
        /**
         * Parallel to infoList by index. Both lists must keep the same length and order as the
         * cases in performClick.
         */
        private List<Integer> imgList = new ArrayList<>();
        private Context mContext;

        public PhotoHistoryAdapter(Context context) {
            mContext = context;
            Resources mResource = context.getResources();
            infoList.add(mResource.getString(R.string.inBox));
            infoList.add(mResource.getString(R.string.outBox));
            infoList.add(mResource.getString(R.string.draftsBox));
            imgList.add(R.drawable.z106w_msg_inbox_selector);
            imgList.add(R.drawable.z106w_msg_out_selector);
            imgList.add(R.drawable.z106w_msg_draftsbox_selector);
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.z106w_message_list_item2, null);
                holder.tv = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(infoList.get(position));

            Drawable draw = mContext.getResources().getDrawable(imgList.get(position));
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            holder.tv.setCompoundDrawables(draw, null, null, null);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView img;
        }
    }
}
