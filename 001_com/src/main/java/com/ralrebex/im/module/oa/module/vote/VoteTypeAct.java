/*
 * Lets the user choose a single (0) or multiple (1) vote type, starting from the value passed in
 * the intent's extras. It returns the choice under "voteType" with result code 2. Tapping a row
 * sets the type, stores the result and finishes. The back arrow stores the unchanged value first
 * and then runs the base handler.
 */
package com.ralrebex.im.module.oa.module.vote;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

public class VoteTypeAct extends BaseActivity implements View.OnClickListener {
    private RelativeLayout radioRela;
    private RelativeLayout multipleRela;
    private ImageView radioImage;
    private ImageView multipleImage;
    private int voteType;

    @Override
    protected int getContentViewID() {
        return R.layout.oa_vote_type_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs before the check below, so the incoming type decides which checkmark is shown.
        initData();
        topBar.setActTitle("投票类型");
        topBar.setcancleArrow(true);
        radioImage = (ImageView) findViewById(R.id.radioImage);
        multipleImage = (ImageView) findViewById(R.id.multipleImage);
        // Any value other than 0 shows the multiple-choice mark.
        if (voteType == 0) {
            radioImage.setVisibility(View.VISIBLE);
        } else {
            multipleImage.setVisibility(View.VISIBLE);
        }
        radioRela = (RelativeLayout) findViewById(R.id.radioRela);
        radioRela.setOnClickListener(this);
        multipleRela = (RelativeLayout) findViewById(R.id.multipleRela);
        multipleRela.setOnClickListener(this);
    }

    @Override
    public void onLeftClick(View view) {
        // The result is stored before the base handler runs, so the caller gets the current type
        // when going back too.
        forResult();
        super.onLeftClick(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radioRela://点击单选
                voteType = 0;
                forResult();
                finish();
                break;
            case R.id.multipleRela://点击多选
                voteType = 1;
                forResult();
                finish();
                break;
            default:
                break;
        }
    }

    private void initData() {
        // Without extras voteType keeps its default of 0; with extras but no "voteType" key,
        // getInt also returns 0.
        if (getIntent().getExtras() != null) {
            voteType = getIntent().getExtras().getInt("voteType");
        }
    }

    private void forResult() {
        Log.i("vote_debug", "forResult");
        Log.i("vote_debug", "" + voteType);
        Intent intent = new Intent();
        intent.putExtra("voteType", voteType);
        setResult(2, intent);
    }
}
