/*
 * Creates a new note or edits one passed in under NOTE_KEY. initData runs before initView, so the
 * bean is already known when the content field is filled. The top-bar save button calls saveNote,
 * which trims the content, refuses an empty note, gives a new note an id one above the largest
 * stored key, stamps the current time and writes the bean as JSON under its id. The screen closes
 * only when that write succeeds.
 */
package com.ralrebex.im.module.oa.module.alinote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.sipua.R;

/**
 * 新建便签编辑界面
 */

public class NewAliNoteAct extends BaseActivity{

    private EditText titleInputEdit,contentInputEdit;
    private TextView setClockTxt;

    private final String NOTE_KEY = "ALI_NOTE_DETAIL";
    private final String NOTE_STORAGE = "LOCAL_NOTE_STORAGE";

    private LookWorkToBeDoneDetail bean;

    @Override
    protected int getContentViewID() {
        return R.layout.new_ali_note_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle("云便签");
        topBar.setRightText(getResources().getString(R.string.save));

        // Must come before initView, which reads bean to prefill the content field.
        initData();
        initView();

    }

    private void initView() {

        titleInputEdit = (EditText) findViewById(R.id.titleInputEdit);
        contentInputEdit = (EditText) findViewById(R.id.contentInputEdit);
        setClockTxt = (TextView) findViewById(R.id.setClockTxt);
        //TODO设置闹钟

        //从详情进来编辑，数据初始化
        if(null != bean){
            contentInputEdit.setText(bean.getContent());
        }

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

        executeSyncNote();
    }


    /**
     * 把便签保存到本地存储；空便签不保存
     */
    private boolean saveNote() {
        // Trimming means content made only of spaces counts as empty and is refused.
        String content = contentInputEdit.getText().toString().trim();
        // 空便签不保存
        if (content.isEmpty()) {
            ToastUtils.showShort(CTX, getResources().getString(R.string.content_notnull));
            return false;
        }
        SharedPreferences dataStorage = getSharedPreferences(NOTE_STORAGE , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dataStorage.edit();
        if (bean == null) {
            // 新便签：id 为已有便签中最大的 id 加一
            bean = new LookWorkToBeDoneDetail();
            // Example: stored keys "1", "4" and "2" give id 4, so the new note gets 5; with no
            // stored notes it gets 1. Every key must parse as an integer, or parseInt throws
            // NumberFormatException.
            int id = 0;
            for (String key : dataStorage.getAll().keySet()) {
                id = Math.max(id, Integer.parseInt(key));
            }
            bean.setBacklogId(id + 1);
        }
        bean.setContent(content);
        // Editing also resets the publish time, so the list shows the last save time.
        bean.setPublishTime(System.currentTimeMillis());
        editor.putString(String.valueOf(bean.getBacklogId()), new Gson().toJson(bean));
        // commit returns false when the write fails, which keeps the screen open instead of
        // finishing.
        return editor.commit();
    }

    private void initData() {

        // Opened with no extras, or with extras lacking NOTE_KEY, the bean stays null and saving
        // creates a new note.
        if(getIntent().getExtras()!=null){
            bean = (LookWorkToBeDoneDetail) getIntent().getExtras().getSerializable(NOTE_KEY);
        }

    }

    private void executeSyncNote() {
        if (saveNote()) {
            finish();
        }
    }

}
