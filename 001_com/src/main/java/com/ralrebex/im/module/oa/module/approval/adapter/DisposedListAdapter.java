/*
 * Shows a RecyclerView list of approval applications that have already been handled, each row with
 * the proposer's icon, a title built from the proposer name and application type, the request time
 * and a result label. The list is held by reference: setApplications swaps it and addApplications
 * appends to it, both followed by a full refresh. Each bound row's layout carries its holder as
 * tag and this adapter as click listener. onClick reads the holder back, takes its current layout
 * position and hands that row's Application to the listener given through setOnItemClickLintener,
 * which is called without a check, so it is to be set before rows can be tapped.
 */
package com.ralrebex.im.module.oa.module.approval.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.im.module.oa.bean.approval.Application;
import com.ralrebex.sipua.R;

import java.util.Date;
import java.util.List;

public class DisposedListAdapter extends RecyclerView.Adapter<DisposedListAdapter.ViewHoder> implements View.OnClickListener {

    /**
     * Looks up the five row views once, when the holder is created, so binding a reused holder
     * needs no further findViewById calls.
     */
    public class ViewHoder extends RecyclerView.ViewHolder{
        public TextView applyUserTxt,applyTimeTxt,applyTitleTxt;
        public RelativeLayout approvalListLayout;
        public ImageView applyIconImg;
        public ViewHoder(View itemView) {
            super(itemView);
            applyIconImg = (ImageView)itemView.findViewById(R.id.applyIconImg);
            applyTitleTxt = (TextView)itemView.findViewById(R.id.applyTitleTxt);
            applyUserTxt = (TextView)itemView.findViewById(R.id.applyUserTxt);
            applyTimeTxt = (TextView)itemView.findViewById(R.id.applyTimeTxt);
            approvalListLayout = (RelativeLayout)itemView.findViewById(R.id.approvalListLayout);
        }
    }
    private List<Application> applications;
    /**
     * Type codes matched against getApplicationType() in onBindViewHolder to pick the type label;
     * any other code leaves the label empty, so the title ends right after the connecting text.
     */
    private static final int VACATE = 1;
    private static final int REIMBURSEMENT = 2;
    private static final int BUSINESS = 3;
    private static final int APPROVAL = 4;
    private Context context;
    public DisposedListAdapter(Context context,List<Application> applications){
        this.context = context;
        this.applications = applications;
    }
    @Override
    public int getItemCount() {
        return applications.size();
    }
    /**
     * Replaces the reference, so later addApplications calls append to the caller's new list.
     */
    public void setApplications(List<Application> applications){
        this.applications = applications;
        notifyDataSetChanged();
    }
    /**
     * Appends to the list currently held, which is the same object the caller passed in, so that
     * list changes too and must support addAll.
     */
    public void addApplications(List<Application> applications){
        this.applications.addAll(applications);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(ViewHoder holder, int position) {
        Application application = applications.get(position);
        // Loads the proposer's icon, with default_icon used both while loading and when loading
        // fails.
        ImageLoaderUtils.setNormalImage(context,holder.applyIconImg,application.getProposerIcon(),R.drawable.default_icon,R.drawable.default_icon);
        String application_type = "";
        if(application.getApplicationType()== VACATE){
            application_type = context.getResources().getString(R.string.vacate);
        }else if(application.getApplicationType() == REIMBURSEMENT){
            application_type = context.getResources().getString(R.string.reimbursement);
        }else if(application.getApplicationType() == BUSINESS){
            application_type = context.getResources().getString(R.string.business);
        }else if(application.getApplicationType() == APPROVAL){
            application_type = context.getResources().getString(R.string.contract);
        }
        holder.applyTitleTxt.setText(application.getProposerName()+context.getResources().getString(R.string.the)+application_type);
        // Request time is held in seconds; multiplying by 1000L gives the milliseconds Date
        // expects, and the L suffix keeps the product in long, so a value such as 1500000000
        // becomes 1500000000000 without int overflow.
        holder.applyTimeTxt.setText(DateUtil.getShowDate(new Date(application.getRequestTime()*1000L)));
        // The color is set on every bind because holders are reused across rows.
        holder.applyUserTxt.setTextColor(context.getResources().getColor(R.color.commen_text_gray_color));
        // States 3, 4 and 5 map to agreed, refused and revoked; other states clear the text.
        if(application.getState() == 3){
            holder.applyUserTxt.setText(context.getResources().getString(R.string.approval_agree));
        }else if(application.getState() == 4){
            holder.applyUserTxt.setText(context.getResources().getString(R.string.approval_refuse));
        }else if(application.getState() == 5){
            holder.applyUserTxt.setText(context.getResources().getString(R.string.have_revoke));
        }else{
            holder.applyUserTxt.setText("");
        }
        // Storing the holder on the layout lets one shared listener find the row in onClick
        // without a listener object per row.
        holder.approvalListLayout.setTag(holder);
        holder.approvalListLayout.setOnClickListener(this);
    }

    @Override
    public DisposedListAdapter.ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.approvaler_list_item,null);
        return new ViewHoder(view);
    }
    private OnItemClickLintener<Application> onItemClickLintener;
    public interface OnItemClickLintener<T>{
        void itemClick(View view,int pos,T t);
    }
    public void setOnItemClickLintener(OnItemClickLintener<Application> onItemClickLintener){
        this.onItemClickLintener = onItemClickLintener;
    }

    @Override
    public void onClick(View view) {
        ViewHoder viewHoder = (ViewHoder) view.getTag();
        // getLayoutPosition gives the row's place in the current layout, which indexes
        // applications as long as the list and the layout agree.
        int position = viewHoder.getLayoutPosition();
        onItemClickLintener.itemClick(view,position,applications.get(position));
    }
}
