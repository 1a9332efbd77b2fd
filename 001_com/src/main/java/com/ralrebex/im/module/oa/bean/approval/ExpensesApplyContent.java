package com.ralrebex.im.module.oa.bean.approval;

import java.util.List;

/**
 * 报销申请内容
 */
public class ExpensesApplyContent {

	private List<Expense> expenses;

	public List<Expense> getExpenses() {
		return expenses;
	}

	public void setExpenses(List<Expense> expenses) {
		this.expenses = expenses;
	}
}
