/*
 * Shows a RecyclerView list of approval applications not yet handled, in one of two modes fixed at
 * construction: with isApply true the rows are one's own applications and show a status label,
 * otherwise they show the applicant's name. Each row also shows the proposer's icon, a title of
 * proposer name and type label, and the request time. setApplications swaps the held list and
 * addApplication appends to it, each followed by a full refresh. A click on a row's layout
 * recovers the holder from the layout's tag and passes its position and Application to the
 * listener given through setOnItemClickLintener, which is called without a check and so is to be
 * set before rows can be tapped.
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

public class UnDisposeListAdapter extends RecyclerView.Adapter<UnDisposeListAdapter.ViewHoder> implements View.OnClickListener{
    /**
     * Looks up the five row views once per holder so that rebinding a reused holder only sets
     * their contents.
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
    private Context context;
    /**
     * Set once by the constructor; it chooses what applyUserTxt shows in onBindViewHolder.
     */
    private boolean isApply = false;
    /**
     * Type codes matched against getApplicationType() to pick the type label; other codes leave
     * the label empty.
     */
    private static final int VACATE = 1;
    private static final int REIMBURSEMENT = 2;
    private static final int BUSINESS = 3;
    private static final int APPROVAL = 4;
    public UnDisposeListAdapter(Context context,List<Application> applications,boolean isApply){
        this.context = context;
        this.applications = applications;
        this.isApply = isApply;
    }
    /**
     * Replaces the reference, so later addApplication calls append to the caller's new list.
     */
    public void setApplications(List<Application> applications){
        this.applications = applications;
        notifyDataSetChanged();
    }
    /**
     * Appends to the list currently held, changing the caller's list object as well; that list
     * must support addAll.
     */
    public void addApplication(List<Application> applications){
        this.applications.addAll(applications);
        notifyDataSetChanged();
    }
    @Override
    public UnDisposeListAdapter.ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.approvaler_list_item,null);
        return new ViewHoder(view);
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    @Override
    public void onBindViewHolder(ViewHoder holder, int position) {
        Application application = applications.get(position);
            // Loads the proposer's icon with default_icon both as the loading image and the error
            // image.
            ImageLoaderUtils.setNormalImage(context,holder.applyIconImg,application.getProposerIcon(),R.drawable.default_icon,R.drawable.default_icon);
        String application_type = "";
        if(application.getApplicationType() == VACATE){
            application_type = context.getResources().getString(R.string.vacate);
        }else if(application.getApplicationType() == REIMBURSEMENT){
            application_type = context.getResources().getString(R.string.reimbursement);
        }else if(application.getApplicationType() == BUSINESS){
            application_type = context.getResources().getString(R.string.business);
        }else if(application.getApplicationType() == APPROVAL){
            application_type = context.getResources().getString(R.string.contract);
        }
        // The title is the proposer name, then the R.string.the text, then the type label, which
        // is empty for an unknown type.
        holder.applyTitleTxt.setText(application.getProposerName()+context.getResources().getString(R.string.the)+application_type);
        // Request time is in seconds; the 1000L factor turns it into the long milliseconds Date
        // needs, e.g. 1500000000 becomes 1500000000000.
        holder.applyTimeTxt.setText(DateUtil.getShowDate(new Date(application.getRequestTime()*1000L)));
        // For one's own applications state 2 shows pending and state 1 shows pending approval;
        // other states clear the text. Otherwise the applicant's name is shown.
        if(isApply){
            if(application.getState() == 2){
                holder.applyUserTxt.setText(context.getResources().getString(R.string.pending));
            }else if(application.getState() == 1){
                holder.applyUserTxt.setText(context.getResources().getString(R.string.pending_approval));
            }else{
                holder.applyUserTxt.setText("");
            }
        }else{
            // In this mode the label is the applicant text followed directly by the proposer name,
            // with nothing in between.
            holder.applyUserTxt.setText(context.getResources().getString(R.string.applicant)+application.getProposerName());
        }
        // The holder is stored on the layout so the single shared onClick can find the tapped row.
        holder.approvalListLayout.setTag(holder);
        holder.approvalListLayout.setOnClickListener(this);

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
        // applications while the list and layout agree.
        int position = viewHoder.getLayoutPosition();
        onItemClickLintener.itemClick(view,position,applications.get(position));

    }
}
