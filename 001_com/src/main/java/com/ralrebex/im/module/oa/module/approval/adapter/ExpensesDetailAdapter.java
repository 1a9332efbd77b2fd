/*
 * Read-only ListView adapter that shows one row per Expense with its amount, type and detail.
 * getView reuses a recycled row when one is passed in, taking its ViewHolder from the view's tag,
 * and otherwise inflates reimbursement_list_item and stores a new holder on it; either way the
 * expense at position i is then written into the holder's three text views.
 */
package com.ralrebex.im.module.oa.module.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.im.module.oa.bean.approval.Expense;
import com.ralrebex.sipua.R;

import java.util.List;

public class ExpensesDetailAdapter extends BaseAdapter {
    public class ViewHolder{
        public TextView reimAmountTxt,reimTypeTxt,reimDetailTxt;
    }
    private List<Expense> expensesList ;
    private Context context;
    private LayoutInflater layoutInflater;
    public ExpensesDetailAdapter(Context context,List<Expense> expensesList){
        this.context = context;
        this.expensesList = expensesList;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return expensesList.size();
    }

    @Override
    public Object getItem(int i) {
        return expensesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than particular expenses.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.reimbursement_list_item,null);
            holder.reimAmountTxt = (TextView) view.findViewById(R.id.reimAmountTxt);
            holder.reimTypeTxt = (TextView) view.findViewById(R.id.reimTypeTxt);
            holder.reimDetailTxt = (TextView) view.findViewById(R.id.reimDetailTxt);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        Expense expense = expensesList.get(i);
        // Concatenating with an empty string turns the numeric amount into text before it reaches
        // setText.
        holder.reimAmountTxt.setText(expense.getAmount()+"");
        holder.reimTypeTxt.setText(expense.getType());
        holder.reimDetailTxt.setText(expense.getDetail());
        return view;
    }
}
