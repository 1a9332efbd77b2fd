/*
 * Shows a single note that arrives as a Serializable extra under NOTE_KEY and offers editing or
 * deleting it. Edit passes the same bean on to the editor, which then keeps its id when saving.
 * Delete removes the preferences entry whose key is the note's id and closes the screen, so the
 * list screen's reload on resume no longer shows the note.
 */
package com.ralrebex.im.module.oa.module.alinote;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

/**
 * 便签编辑删除界面
 */

public class AliNoteDetailsAct  extends BaseActivity implements View.OnClickListener {

    private TextView titleNoteTxt,contentNoteTxt;
    private LinearLayout editNoteLinear,deleteNoteLinear;//编辑、删除

    private LookWorkToBeDoneDetail bean;

    private final String NOTE_KEY = "ALI_NOTE_DETAIL";
    private final String NOTE_STORAGE = "LOCAL_NOTE_STORAGE";


    @Override
    protected int getContentViewID() {
        return R.layout.ali_note_details_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle("便签详情");
        initView();
        initData();
    }

    private void initView() {
        editNoteLinear = (LinearLayout) findViewById(R.id.editNoteLinear);
        deleteNoteLinear = (LinearLayout) findViewById(R.id.deleteNoteLinear);

        contentNoteTxt = (TextView) findViewById(R.id.contentNoteTxt);
        titleNoteTxt = (TextView) findViewById(R.id.titleNoteTxt);

        editNoteLinear.setOnClickListener(this);
        deleteNoteLinear.setOnClickListener(this);
    }

    private void initData() {

        Intent intent = getIntent();
        // Expects extras to be present with the bean under NOTE_KEY, as the list screen sends
        // them.
        bean = (LookWorkToBeDoneDetail) intent.getExtras().getSerializable(NOTE_KEY);

        contentNoteTxt.setText(bean.getContent());

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.editNoteLinear://编辑
                Intent intent = new Intent();
                intent.setClass(CTX,NewAliNoteAct.class);
                // Passing the existing bean makes the editor overwrite this note's entry instead
                // of creating a new id.
                intent.putExtra(NOTE_KEY,bean);
                SkipUtils.skip(CTX,intent,true);
                break;
            case R.id.deleteNoteLinear://删除
                excuteDeleteAliNote(bean.getBacklogId());
                break;

        }

    }

    public void excuteDeleteAliNote(int id) {

        Log.i("NoteDebug" , "executeDeleteAliNote") ;
        // The key is built the same way as in the editor's save, so it matches the stored entry;
        // commit writes synchronously, so the entry is gone before the list screen reloads.
        getSharedPreferences(NOTE_STORAGE, MODE_PRIVATE).edit().remove(String.valueOf(id)).commit();
        finish();

    }
}
