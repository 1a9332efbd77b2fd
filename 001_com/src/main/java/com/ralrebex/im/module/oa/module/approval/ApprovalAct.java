/*
 * Approval entry screen. It shows a grid of four application types, each opening its own form
 * screen. The top bar's right text opens the user's own applications, and the myApproval view
 * opens the approvals list. The grid's labels and icons come from two lists filled in the same
 * order. The position constants map a tapped cell back to its screen, so the labels, the icons and
 * the constants must keep one shared order.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.widget.topbar.TopBar;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 审批模块
 */
public class ApprovalAct extends BaseActivity implements View.OnClickListener{
    /**
     * Grid positions, not ids. Each value must match the index of its label and icon in init.
     */
    public final static int VACATE_APPLY = 0;//请假
    public final static int REIMBURSEMENT = 1;//报销
    public static final int BUSINESS_TRAVEL = 2;//出差
    public static final int CONTRACT_APPROVAL = 3;//合同

    private GridView approval_rv;
    private TextView myApproval;

    @Override
    protected int getContentViewID() {
        return R.layout.oa_approval_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setActTitle(getString(R.string.approval));
        topBar.setcancleArrow(true);
        topBar.setRightText(getString(R.string.my_apply));

        topBar.setTopBarClickListener(new TopBar.ITopBarClickListener() {
            @Override
            public void onTopBarRightClick(View v) {
                SkipUtils.skip(CTX, MyApplyAct.class, false);
            }

            @Override
            public void onTopBarLeftClick(View v) {
                finish();
            }
        });

        init();
    }

    private void init() {

        approval_rv = findViewById(R.id.approval_rv);
        myApproval = findViewById(R.id.myApproval);

        // The label order here must match the icon order below and the position constants above.
        // The adapter reads both lists by the same index.
        dataList = new ArrayList<String>();
        dataList.add(getResources().getString(R.string.vacate));
        dataList.add(getResources().getString(R.string.reimbursement));
        dataList.add(getResources().getString(R.string.business));
        dataList.add(getResources().getString(R.string.contract));
        ImageList = new ArrayList<Integer>();
        ImageList.add(R.drawable.vocate);
        ImageList.add(R.drawable.reimburse);
        ImageList.add(R.drawable.evection);
        ImageList.add(R.drawable.contract_approve);

        MyAdapter adapter = new MyAdapter(CTX, dataList, ImageList);
        approval_rv.setAdapter(adapter);

        // A transparent selector hides the grid's default pressed highlight.
        approval_rv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        approval_rv.setOnItemClickListener(new ItemClickListener());

        myApproval.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myApproval:
                SkipUtils.skip(CTX, MyApprovalAct.class, false);
                break;
        }
    }

    /**
     * Maps the tapped grid position to its form screen. Any position outside 0 to 3 does nothing.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == VACATE_APPLY) {
                SkipUtils.skip(CTX, VacateApplyAct.class, false);
            } else if (position == REIMBURSEMENT) {
                SkipUtils.skip(CTX, ReimbursementAct.class, false);
            } else if (position == BUSINESS_TRAVEL){
                SkipUtils.skip(CTX,BusinessTravelAct.class,false);
            } else if (position == CONTRACT_APPROVAL){
                SkipUtils.skip(CTX,ContractApprovalAct.class,false);
            }
        }
    }
    /**
     * Filled by init before the adapter is created, and passed to it by reference.
     */
    List<String> dataList;
    List<Integer> ImageList;

    class MyAdapter extends BaseAdapter {

        private LayoutInflater    inflater;
        List<String> dataList;
        List<Integer> ImageList;

        class ViewHolder {
            public TextView  title;
            public ImageView image;
        }

        public MyAdapter(Context context, List<String> dataList, List<Integer> ImageList) {
            inflater = LayoutInflater.from(context);
            this.dataList = dataList;
            this.ImageList = ImageList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself instead of the label. Nothing shown here reads it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through the ViewHolder stored in the view's tag, so the child
         * views are looked up only when a cell is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.approval_item, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.approvalItemTxt);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.approvalItemImg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(dataList.get(position));
            // The same position indexes both lists, so the icon list must be at least as long as
            // the label list. getCount uses only the label list.
            viewHolder.image.setImageResource(ImageList.get(position));
            return convertView;
        }
    }


}
