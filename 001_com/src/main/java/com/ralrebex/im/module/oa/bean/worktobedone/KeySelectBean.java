package com.ralrebex.im.module.oa.bean.worktobedone;

/**
 * 待办事项关键字，如 {"id":1,"key":"住所电话"}
 */
public class KeySelectBean {

	private int id;
	private String key;
}
