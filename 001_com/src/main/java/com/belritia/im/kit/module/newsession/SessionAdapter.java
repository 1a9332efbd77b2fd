package com.belritia.im.kit.module.newsession;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.R;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the session list: the no-network bar (while offline), the search bar, then the
 * sessions. A long press starts the editor (rows get check boxes, a tap selects); tapping a
 * session's unread count marks it read. Session rows have the view type of their swipe menu:
 * pinned sessions offer "cancel stick", the others "stick" (see SessionSwipeMenuCreatorFactory).
 */
public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NO_NETWORK = 1;
    private static final int TYPE_SEARCH = 2;
    static final int TYPE_SESSION = 17476;
    static final int TYPE_SESSION_TOP = 13107;

    private final Context context;
    private List<SessionBean> list = new ArrayList<SessionBean>();
    private View headerSearchView;
    private View headerNoNetWorkView;
    private boolean noNetwork;
    private boolean editor;
    private OnItemClickListener onItemClickListener;
    private RedPointDismissListener redPointDismissListener;

    public SessionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SessionBean> data) {
        list = new ArrayList<SessionBean>(data);
    }

    public void setHeaderSearchView(View view) {
        headerSearchView = view;
        notifyDataSetChanged();
    }

    public void setHeaderNoNetWorkView(View view) {
        headerNoNetWorkView = view;
        notifyDataSetChanged();
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    public boolean isEditor() {
        return editor;
    }

    public void closeEditor() {
        editor = false;
        for (SessionBean bean : list) {
            bean.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setRedPointDismissListener(RedPointDismissListener listener) {
        this.redPointDismissListener = listener;
    }

    private int headerCount() {
        int count = headerSearchView != null ? 1 : 0;
        if (noNetwork && headerNoNetWorkView != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return headerCount() + list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (noNetwork && headerNoNetWorkView != null) {
            if (position == 0) {
                return TYPE_NO_NETWORK;
            }
            position--;
        }
        if (headerSearchView != null) {
            if (position == 0) {
                return TYPE_SEARCH;
            }
        }
        SessionBean bean = list.get(position - (headerSearchView != null ? 1 : 0));
        return bean.getTopMillis() > 0 ? TYPE_SESSION_TOP : TYPE_SESSION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_NETWORK || viewType == TYPE_SEARCH) {
            return new HeaderHolder(new FrameLayout(context));
        }
        return new SessionHolder(LayoutInflater.from(context).inflate(R.layout.arrow_im_session_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            View header = getItemViewType(position) == TYPE_NO_NETWORK ? headerNoNetWorkView : headerSearchView;
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            frame.addView(header);
            if (header == headerSearchView) {
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onSearchClick(v);
                        }
                    }
                });
            }
            return;
        }
        ((SessionHolder) holder).bind(list.get(position - headerCount()));
    }

    private String nameOf(SessionBean bean) {
        if (bean.getGroupId() > 0) {
            return bean.getGroupName();
        }
        if (!StringUtils.isEmpty(bean.getRemarkName())) {
            return bean.getRemarkName();
        }
        if (!StringUtils.isEmpty(bean.getFriendName())) {
            return bean.getFriendName();
        }
        String name = bean.getMemberByUUID(bean.getFriendId(), context);
        return StringUtils.isEmpty(name) ? String.valueOf(bean.getFriendId()) : name;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    private class SessionHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final ImageView headImg;
        private final TextView nameTxt, contentTxt, timeTxt, unreadTxt;

        SessionHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.sessionCheckBox);
            headImg = (ImageView) itemView.findViewById(R.id.sessionHeadImg);
            nameTxt = (TextView) itemView.findViewById(R.id.sessionNameTxt);
            contentTxt = (TextView) itemView.findViewById(R.id.sessionContentTxt);
            timeTxt = (TextView) itemView.findViewById(R.id.sessionTimeTxt);
            unreadTxt = (TextView) itemView.findViewById(R.id.sessionUnreadTxt);
        }

        void bind(final SessionBean bean) {
            nameTxt.setText(nameOf(bean));
            if (!StringUtils.isEmpty(bean.getDraft())) {
                contentTxt.setText(context.getString(R.string.draft_message) + bean.getDraft());
            } else {
                contentTxt.setText(bean.getShowContent(context));
            }
            timeTxt.setText(bean.getDate());
            if (bean.getGroupId() > 0) {
                ImageLoaderUtils.setHDImage(context, headImg, bean.getGroupIcon(),
                        bean.getGroupType() == 1 ? R.drawable.default_discuss_icon : R.drawable.default_group_icon,
                        R.drawable.default_group_icon);
            } else {
                ImageLoaderUtils.setHDImage(context, headImg, bean.getFriendIcon(), R.drawable.default_icon,
                        R.drawable.default_icon);
            }
            unreadTxt.setVisibility(bean.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
            unreadTxt.setText(bean.getUnReadCountString());
            unreadTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SessionManager.instance().updateSessionReaded(context,
                                ArrowIMEngine.getInstance().getAppConfig().getUserId(),
                                bean.getSessionKey(), MessageStatus.READED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    unreadTxt.setVisibility(View.GONE);
                    if (redPointDismissListener != null) {
                        redPointDismissListener.onDismiss();
                    }
                }
            });
            checkBox.setVisibility(editor ? View.VISIBLE : View.GONE);
            checkBox.setChecked(bean.isChecked());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, bean);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!editor) {
                        editor = true;
                        notifyDataSetChanged();
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClick(v, bean);
                    }
                    return true;
                }
            });
        }
    }
}
