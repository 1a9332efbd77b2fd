/*
 * Shows the notes saved in local preferences as a vertical list and routes to the editor and
 * detail screens. The same list instance is handed to the adapter once, so onResume clears it,
 * refills it from the "LOCAL_NOTE_STORAGE" preferences by parsing each stored JSON string into a
 * detail bean, and notifies the adapter. Tapping a row sends that row's bean to the details screen
 * under NOTE_KEY. The top-bar right button sets the sync flag and spins the sync button; each
 * repeat of the spin checks the flag to decide when to stop and which toast to show.
 */
package com.ralrebex.im.module.oa.module.alinote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;
import com.ralrebex.im.module.oa.module.alinote.adapter.AliNoteAdapter;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 云便签展示列表界面
 */

public class AliNoteAct extends BaseActivity implements View.OnClickListener , AliNoteAdapter.iAliNoteListener{

    /**
     * Shared by reference with the adapter, so clearing or refilling it here changes what the
     * adapter shows once it is notified.
     */
    private RecyclerView recyclerView;
    private AliNoteAdapter adapter;
    private List<LookWorkToBeDoneDetail> list;

    //新建便签
    private TextView newCloudNoteTxt;
    private TextView rightTxt;

    //便签同步
    private boolean isLoading = false;
    /**
     * Counts repeats of the current sync spin; reset to zero on each right-button tap so a new
     * spin gets its own limit.
     */
    private int animaCount;

    /**
     * These keys must match the ones in the details and editor screens, because the bean extra and
     * the preferences file are read back there under the same strings.
     */
    private final String NOTE_KEY = "ALI_NOTE_DETAIL";
    private final  String NOTE_STORAGE = "LOCAL_NOTE_STORAGE";

    @Override
    protected int getContentViewID() {
        return R.layout.ali_note_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle("云便签");
        topBar.setRightBackground(R.drawable.ali_note_sync_btn_bg);

        initView();

        executeGetCloudNote();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        newCloudNoteTxt = (TextView) findViewById(R.id.newCloudNoteTxt);
        rightTxt = (TextView) findViewById(R.id.rightTxt);

        // Fixes the sync button at 40x40 dp in pixels, so its width and height are known when the
        // rotation pivot is computed from them.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtils.dip2px(CTX, 40), DensityUtils.dip2px(CTX, 40));
        rightTxt.setLayoutParams(param);

        // The adapter casts the context it receives to iAliNoteListener, so CTX must implement
        // that interface for row taps to reach itemOnClick.
        adapter = new AliNoteAdapter(CTX);
        list = new ArrayList<>();
        // The adapter keeps this reference without copying it, so the list must be set before the
        // RecyclerView asks for its item count.
        adapter.setDataList(list);

        LinearLayoutManager manager = new LinearLayoutManager(CTX);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        newCloudNoteTxt.setOnClickListener(this);


    }

    private void executeGetCloudNote() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 新建、编辑或删除便签后回到列表时重新读取本地便签
        list.clear();
        // Reloading here rather than only at creation picks up notes added, edited or deleted by
        // the screens this one opens.
        getLocalNote();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

        // The flag is set before the animation starts, so the first repeat already sees a sync in
        // progress.
        executeSyncCloudNote();
        animaCount = 0;
        //同步按钮动画
        RotateAnimation animation = new RotateAnimation(0, 1080, rightTxt.getWidth() / 2, rightTxt.getHeight() / 2);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(2000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(7);
        animation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // On each repeat: if the flag is cleared the spin stops and reports
                        // success; while it stays set, the sixth repeat (count 6 > 5) stops the
                        // spin and reports failure, about 12 seconds after the tap.
                        Log.i("NoteDebug", "animationRepeat");
                        animaCount++;
                        if (!isLoading) {
                            animation.cancel();
                            ToastUtils.showLong(CTX, "同步完成");
                        } else {
                            if (animaCount > 5) {
                                animation.cancel();
                                ToastUtils.showLong(CTX, "同步失败");
                            }
                        }

                    }
                });
        rightTxt.startAnimation(animation);


    }

    private void executeSyncCloudNote() {
        isLoading = true;
    }

    /**
     * 读取本地保存的便签到列表
     */
    private void getLocalNote() {
        // Each preference entry is one note: the key is its id as a string and the value is its
        // JSON. Entries are added in the map's iteration order, with no sorting.
        Map<String, ?> all = getSharedPreferences(NOTE_STORAGE, MODE_PRIVATE).getAll();
        Gson gson = new Gson();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            LookWorkToBeDoneDetail detail = gson.fromJson(entry.getValue().toString(), LookWorkToBeDoneDetail.class);
            list.add(detail);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.newCloudNoteTxt:
                SkipUtils.skip(CTX,NewAliNoteAct.class,false);
                break;

        }

    }

    @Override
    public void itemOnClick(int position) {
        Intent intent = new Intent();
        intent.setClass(CTX,AliNoteDetailsAct.class);
        // The bean goes in as a Serializable extra, and the details screen reads it back with
        // getSerializable under the same key.
        intent.putExtra(NOTE_KEY , list.get(position));
        SkipUtils.skip(CTX,intent,false);
    }


}
