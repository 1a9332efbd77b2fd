/*
 * Editable ListView adapter for entering reimbursement expenses, each row holding amount, type and
 * detail inputs under a numbered heading. Rows are read from and written to
 * ReimbursementAct.expensesList, the activity's static list, while getCount, getItem and
 * addExpenses use the list passed to the constructor, so both need the same rows in the same
 * order. Each input's tag holds the row position its view currently shows; text watchers attached
 * once per inflated view read that tag to store edits, and getView retags recycled views. A touch
 * on any input records its row in index, so the next getView can give that row focus again.
 */
package com.ralrebex.im.module.oa.module.approval.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrebex.im.module.oa.bean.approval.Expense;
import com.ralrebex.im.module.oa.module.approval.ReimbursementAct;
import com.ralrebex.sipua.R;

import java.util.List;

public class ExpensesListApadter extends BaseAdapter implements View.OnTouchListener{
    public class ViewHolder{
        public EditText reimburseMoneyInput,reimburseTypeInput,reimburseDetailInput;
        public TextView reimburCountTxt;
    }
    private List<Expense> expensesAll;
    private Context context;
    // position of the row whose input was last touched, used to restore focus on rebind
    private int index = -1;
    public ExpensesListApadter(Context context,List<Expense> expensesAll ){
        this.context = context;
        this.expensesAll = expensesAll;
    }
    /**
     * After the refresh the ListView asks getView for the new last position, which reads
     * ReimbursementAct.expensesList at that index.
     */
    public void addExpenses(Expense expense){
        expensesAll.add(expense);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return expensesAll.size();
    }

    @Override
    public Object getItem(int i) {
        return expensesAll.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The row the view showed before, -1 for a new view.
        int shown = -1;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.rebursement_layout_item,null);
            holder = new ViewHolder();
            holder.reimburCountTxt = (TextView) view.findViewById(R.id.reimburCountTxt);
            holder.reimburseMoneyInput = (EditText) view.findViewById(R.id.reimburseMoneyInput);
            holder.reimburseTypeInput = (EditText) view.findViewById(R.id.reimburseTypeInput);
            holder.reimburseDetailInput = (EditText) view.findViewById(R.id.reimburseDetailInput);
            // Tags start at the position the view is first built for; the reuse branch below
            // rewrites them whenever the view moves to another row.
            holder.reimburseMoneyInput.setTag(i);
            holder.reimburseMoneyInput.setOnTouchListener(this);
            holder.reimburseTypeInput.setTag(i);
            holder.reimburseTypeInput.setOnTouchListener(this);
            holder.reimburseDetailInput.setTag(i);
            holder.reimburseDetailInput.setOnTouchListener(this);
            // Watchers are added only when a view is inflated, so each view keeps one of each;
            // reading the position from the tag at event time makes them follow whichever row the
            // view currently shows.
            class MyTextWatcherAmount implements TextWatcher {
                private ViewHolder mHolder;
                public MyTextWatcherAmount(ViewHolder holder) {
                    mHolder = holder;
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                public void afterTextChanged(Editable s) {
                    // Empty text is skipped, so clearing the field keeps the last parsed amount:
                    // deleting "12.5" a character at a time stores 12.0, 12.0, 1.0 and then leaves
                    // 1.0 when the text becomes empty.
                    if(s != null && !"".equals(s.toString())){
                        // The amount input's tag is used for every watcher; all three inputs of a
                        // view are tagged together, so it always matches this input's own tag.
                        int position = (int)mHolder.reimburseMoneyInput.getTag();
                        Expense expense = ReimbursementAct.expensesList.get(position);
                        // Text that is not a valid number (yet) leaves the amount as it was.
                        try {
                            expense.setAmount(Float.parseFloat(s.toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        ReimbursementAct.expensesList.set(position,expense);
                    }

                }
            }
            holder.reimburseMoneyInput.addTextChangedListener(new MyTextWatcherAmount(holder));
            class MyTextWatcherType implements TextWatcher {
                private ViewHolder mHolder;
                public MyTextWatcherType(ViewHolder holder) {
                    mHolder = holder;
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                public void afterTextChanged(Editable s) {
                    // As with the amount, empty text is skipped, so a cleared type keeps its
                    // previous value in the list.
                    if(s != null && !"".equals(s.toString())){
                        int position = (int)mHolder.reimburseMoneyInput.getTag();
                        Expense expense = ReimbursementAct.expensesList.get(position);
                        expense.setType(s.toString());
                        ReimbursementAct.expensesList.set(position,expense);
                    }
                }
            }
            holder.reimburseTypeInput.addTextChangedListener(new MyTextWatcherType(holder));
            class MyTextWatcherDetail implements TextWatcher {
                private ViewHolder mHolder;
                public MyTextWatcherDetail(ViewHolder holder) {
                    mHolder = holder;
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                public void afterTextChanged(Editable s) {
                    if(s != null && !"".equals(s.toString())){
                        // Same position lookup as the other watchers, through the amount input's
                        // tag.
                        int position = (int)mHolder.reimburseMoneyInput.getTag();
                        Expense expense = ReimbursementAct.expensesList.get(position);
                        expense.setDetail(s.toString());
                        ReimbursementAct.expensesList.set(position,expense);
                    }
                }
            }
            holder.reimburseDetailInput.addTextChangedListener(new MyTextWatcherDetail(holder));
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
            // Remembers which row this view showed before retagging, so the check below can tell a
            // view back at its own row from one moved to another.
            shown = (int)holder.reimburseMoneyInput.getTag();
            holder.reimburseMoneyInput.setTag(i);
            holder.reimburseTypeInput.setTag(i);
            holder.reimburseDetailInput.setTag(i);
        }
        // A view new or taken from another row is filled from this row's expense; an amount of 0
        // shows the hint. A view back at its own row keeps the text as typed.
        if(shown != i){
            Expense expense = ReimbursementAct.expensesList.get(i);
            // An amount of 0 sets empty text so the hint shows, while 12.5 shows "12.5". Each
            // setText fires the watchers, which are already tagged with i, so they write the same
            // values back into this row's expense and skip empty text.
            holder.reimburseMoneyInput.setText(expense.getAmount() == 0 ? "" : String.valueOf(expense.getAmount()));
            holder.reimburseTypeInput.setText(expense.getType());
            holder.reimburseDetailInput.setText(expense.getDetail());
        }
        // Only the row matching the last touched position asks for focus; its three inputs request
        // it in turn, each with the cursor moved to the end of its text.
        if(index == i){
            holder.reimburseMoneyInput.requestFocus();
            holder.reimburseMoneyInput.setSelection(holder.reimburseMoneyInput.getText().length());
            holder.reimburseTypeInput.requestFocus();
            holder.reimburseTypeInput.setSelection(holder.reimburseTypeInput.getText().length());
            holder.reimburseDetailInput.requestFocus();
            holder.reimburseDetailInput.setSelection(holder.reimburseDetailInput.getText().length());
        }else{
            holder.reimburseMoneyInput.clearFocus();
        }

        // The heading numbers rows from 1, so position 0 shows the expense_details text followed
        // by "(1)".
        holder.reimburCountTxt.setText(context.getResources().getString(R.string.expense_details)+"("+(i+1)+")");
        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the EditText still handles it as usual,
        // taking focus and placing the cursor.
        index = (int)view.getTag();
        return false;
    }
}
