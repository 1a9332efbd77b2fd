/*
 * Feeds a RecyclerView with a chat transcript, picking a question row or an answer row for each
 * ChatMessage by its isQuestion flag. The list is replaced either by updateMessages, which diffs
 * old against new through MessageDiffCallback and sends only the changes, or by setData and
 * removeAll, which redraw every row. Answer rows show a waiting animation or the reply, with an
 * optional collapsible reasoning block, and render text as Markdown with Markwon. Question rows
 * show plain text. Colors and icons for both row types follow DeviceInfo.CONFIG_SKIN_TYPE, read
 * when each holder is built.
 */
package com.ralrebex.sipua.ui.ai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.ai.presenter.ChatMessage;
import com.ralrebex.sipua.ui.ai.presenter.MessageDiffCallback;
import com.ralrebex.sipua.ui.ai.presenter.ThinkingDotsView;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder. updateMessages
     * swaps in the caller's list object, while setData copies into whichever list is held at that
     * time.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; any message
     * that is not a question gets TYPE_ANSWER.
     */
    private static final int TYPE_QUESTION = 1;
    private static final int TYPE_ANSWER = 2;

    @SuppressLint("NotifyDataSetChanged")
    public void updateMessages(List<ChatMessage> newMessages, boolean isBind) {
        // The diff must be computed while this.messages still holds the old list, because the
        // callback compares old against new; isBind is passed on to MessageDiffCallback.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MessageDiffCallback(this.messages, newMessages , isBind));
        messages = newMessages;
        // Dispatch comes after the swap, so the insert, remove and change callbacks it fires
        // rebind rows against the new list.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        // For example, a message whose isQuestion() is true yields 1, which makes
        // onCreateViewHolder inflate item_question.
        return message.isQuestion() ? TYPE_QUESTION : TYPE_ANSWER;
    }
    public List<ChatMessage> getData(){
        // Returns the held list itself, so edits made through it change the adapter's data without
        // any notify call.
        return messages;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ChatMessage> data){
        // Clears and refills the current list in place, then redraws every row without a diff.
        messages.clear();
        messages.addAll(data);
        notifyDataSetChanged();
    }
    public void remove(int index){
        // Indexes at or past the end are ignored. No notify call is made here, so the view is
        // refreshed only by a later notify.
        if (index < messages.size()){
            messages.remove(index);
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    public void removeAll(){
            // Empties the held list and redraws, leaving no rows.
            messages.clear();
            notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_QUESTION) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the layout params of item_question apply.
            View questionView = inflater.inflate(R.layout.item_question, parent, false);
            return new QuestionViewHolder(questionView);
        } else {
            View answerView = inflater.inflate(R.layout.item_answer, parent, false);
            return new AnswerViewHolder(answerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // The holder class, not the view type, picks the bind path. Answer rows also receive the
        // reasoning text and the reflect and animation flags.
        if (holder instanceof QuestionViewHolder) {
            ((QuestionViewHolder) holder).bind(message.getContent());
        } else {
            ((AnswerViewHolder) holder).bind(message.getContent(), message.isReflect() ,message.getReasoningcontent(),message.isAnimation());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holds the views of one answer row. Skin styling and the expand/collapse click listener are
     * set up once here, and bind only changes visibility and text for each message.
     */
    static class AnswerViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout itemlayout; // 定义整个item布局
        TextView reflectView;
        LinearLayout process;
        LinearLayout process_linear;
        LinearLayout linear;// 收到回复线性布局
        LinearLayout linear1;//线性布局
        ThinkingDotsView thinkingDots; // 线条动画视图
        TextView searching; //检索中
        TextView process_txt;
        ImageView process_icon;
        ImageView straightline;//直线
        ImageView straightlinetwo;//直线
        ImageView refresh_ai;//刷新
        ImageView copy_ai;//复制
        TextView shu_iocn;//竖直线
        ImageView like_ai;//点赞
        ImageView not_like_ai;//点踩

        /**
         * Collapse state of the reasoning block: false means it is shown, so the first tap on
         * process hides it. bind never resets this flag, so a recycled holder keeps the state from
         * its earlier message.
         */
        boolean isflag = false;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.answer_text);
            itemlayout = itemView.findViewById(R.id.item_layout);
            reflectView = itemView.findViewById(R.id.reflect_text);
            process = itemView.findViewById(R.id.process);
            process_linear = itemView.findViewById(R.id.process_linear);
            linear = itemView.findViewById(R.id.linear);
            linear1 = itemView.findViewById(R.id.linear1);
            thinkingDots = itemView.findViewById(R.id.thinkingDots);
            // The row starts in the waiting state, with dots shown and the reply area hidden,
            // until bind sets visibility from isAnimation.
            thinkingDots.setVisibility(View.VISIBLE); // 初始化时显示线条动画
            linear.setVisibility(View.GONE);
            searching = itemView.findViewById(R.id.searching);
            process_txt = itemView.findViewById(R.id.process_txt);
            process_icon = itemView.findViewById(R.id.process_icon);
            straightline = itemView.findViewById(R.id.straightline);
            straightlinetwo = itemView.findViewById(R.id.straightlinetwo);
            refresh_ai = itemView.findViewById(R.id.refresh_ai);
            copy_ai = itemView.findViewById(R.id.copy_ai);
            shu_iocn = itemView.findViewById(R.id.shu_iocn);
            like_ai = itemView.findViewById(R.id.like_ai);
            not_like_ai = itemView.findViewById(R.id.not_like_ai);

            // The skin is read only when the holder is built, so rows created before a skin change
            // keep the old styling. A value other than 0 or 1 leaves the layout's own styling.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                //白色样式
                itemlayout.setBackgroundResource(R.drawable.resoradios);
                searching.setTextColor(Color.parseColor("#65646C"));
                process_txt.setTextColor(SipUAApp.mContext.getResources().getColor(R.color.blue_message_color));
                reflectView.setTextColor(Color.parseColor("#65646C"));
                textView.setTextColor(Color.BLACK);
                process_icon.setImageResource(R.drawable.unfold);
                straightline.setImageResource(R.drawable.straightline);
                straightlinetwo.setImageResource(R.drawable.straightlinetwo);
                refresh_ai.setImageResource(R.drawable.refresh_d);
                copy_ai.setImageResource(R.drawable.copy_d);
                like_ai.setImageResource(R.drawable.like_d);
                not_like_ai.setImageResource(R.drawable.not_like_d);
                shu_iocn.setTextColor(Color.parseColor("#65646C"));
            }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                //深色样式
                itemlayout.setBackgroundResource(R.drawable.beijyuanj);
                searching.setTextColor(Color.WHITE);
                textView.setTextColor(Color.WHITE);
                process_icon.setImageResource(R.drawable.event_zk);
                reflectView.setTextColor(Color.parseColor("#BCBBC3"));
                process_txt.setTextColor(Color.parseColor("#0AD6FF"));
                straightline.setImageResource(R.drawable.straightline_s);
                straightlinetwo.setImageResource(R.drawable.straightlinetwo_s);
                refresh_ai.setImageResource(R.drawable.refresh_d_s);
                copy_ai.setImageResource(R.drawable.copy_d_s);
                shu_iocn.setTextColor(Color.WHITE);
                like_ai.setImageResource(R.drawable.like_d_s);
                not_like_ai.setImageResource(R.drawable.not_like_d_s);
            }

            // Tapping the process row hides or shows reflectView together with straightline and
            // swaps process_icon. Each skin has its own pair of icons.
            process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                        //白色样式
                        if (!isflag){
                            reflectView.setVisibility(View.GONE);
                            straightline.setVisibility(View.GONE);
                            process_icon.setImageResource(R.drawable.unfold_s);
                        }
                        else {
                            reflectView.setVisibility(View.VISIBLE);
                            straightline.setVisibility(View.VISIBLE);
                            process_icon.setImageResource(R.drawable.unfold);
                        }
                    }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                        //深色样式
                        if (!isflag){
                            reflectView.setVisibility(View.GONE);
                            straightline.setVisibility(View.GONE);
                            process_icon.setImageResource(R.drawable.movement_s);
                        }
                        else {
                            reflectView.setVisibility(View.VISIBLE);
                            straightline.setVisibility(View.VISIBLE);
                            process_icon.setImageResource(R.drawable.event_zk);
                        }
                    }
                    // The flag flips after the views are updated, so each tap reverses the
                    // previous one.
                    isflag = !isflag;

                }
            });

        }

        @SuppressLint("SetTextI18n")
        void bind(String content, boolean isReflect, String reasoningcontent, boolean isAnimation) {

            // When isAnimation is true, linear1 and the thinking dots show and the reply area
            // linear is hidden; false does the reverse. Every bind therefore sets all three views.
            if (!isAnimation){
                linear1.setVisibility(View.GONE);
                thinkingDots.setVisibility(View.GONE);
                linear.setVisibility(View.VISIBLE);
            }else {
                linear1.setVisibility(View.VISIBLE);
                thinkingDots.setVisibility(View.VISIBLE);
                linear.setVisibility(View.GONE);
            }
            // When getProcessofthinking() is true, the reasoning block is hidden whatever
            // isReflect and reasoningcontent hold, and only content is rendered.
            if (AutoLoginService.getDefault().getProcessofthinking()){
                process_linear.setVisibility(View.GONE);
                // A new Markwon instance is built on each bind and renders content as Markdown
                // into textView.
                final Markwon markwon = Markwon.builder(SipUAApp.mContext).build();
                markwon.setMarkdown(textView, content);
            }
            else {
                // The reasoning block shows only when reasoningcontent has text. For example, null
                // or an empty string hides process_linear even when isReflect is true.
                if (TextUtils.isEmpty(reasoningcontent)){
                    process_linear.setVisibility(View.GONE);
                }
                else {
                    process_linear.setVisibility(View.VISIBLE);
                }
                // When isReflect is set, the reasoning goes into reflectView. An empty content
                // clears textView, so a recycled holder shows no earlier text.
                if (isReflect) {
                    final Markwon markwon1 = Markwon.builder(SipUAApp.mContext).build();
                    markwon1.setMarkdown(reflectView, reasoningcontent);
                    if (!TextUtils.isEmpty(content)) {
                        final Markwon markwon2 = Markwon.builder(SipUAApp.mContext).build();
                        markwon2.setMarkdown(textView, content);
                    } else {
                        textView.setText("");
                    }
                } else {
                    // Without isReflect, only textView is rendered and reflectView is not touched.
                    final Markwon markwon = Markwon.builder(SipUAApp.mContext).build();
                    markwon.setMarkdown(textView, content);
                }
            }

        }
    }

    /**
     * Holds a question row; its background is picked from the skin once, in the constructor.
     */
    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.question_text);
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                //白色样式
                textView.setBackgroundResource(R.drawable.sendradio_lights);
            }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                //深色样式
                textView.setBackgroundResource(R.drawable.buttonai);
            }

        }

        void bind(String message) {
            // Questions are set as plain text, not Markdown.
            textView.setText(message);
        }
    }
}
