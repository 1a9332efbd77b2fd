/*
 * Shows a full-screen, swipeable set of images, one ImageDetailFrag per entry, and lets the user
 * delete or save the current one. initView runs initViews, initIntent, iniData and setOnListener
 * in that order. The adapter is built first, the intent fills imagePagerList, each entry becomes a
 * fragment, and page changes keep currentPosition and the position text up to date. When launched
 * with isShowTitle, the list comes from a plain string-list extra and the remaining paths are
 * broadcast back on destroy. Otherwise it comes from JSON extras.
 */
package com.belritia.im.kit.module.common.showpic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.utils.DownThread;
import com.belritia.arrow.utils.GuidId;
import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseActivity;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.model.chat.ImagePagerBean;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览页面
 */
public class ImagePagerAct extends ArrowIMBaseActivity implements View.OnClickListener {

    /**
     * The extra is read as a JSON array of strings, not as a string list.
     */
    public static final String EXTRA_IMAGE_URLS        = "image_urls";
    /**
     * A JSON array of ImagePagerBean. If both extras are present, this list replaces the one built
     * from EXTRA_IMAGE_URLS.
     */
    public static final String EXTRA_IMAGE_BEAN        = "image_bean";

    public static final String EXTRA_IMAGE_INDEX       = "image_index";

    protected static final String STATE_POSITION       = "STATE_POSITION";

    public static final String  IS_SHOWTITLE           = "isShowTitle";

    protected ImageView         backBtn;

    protected TextView          positionTXt;

    protected TextView          deleteBtn;

    protected TextView          indicator;

    protected RelativeLayout    titleLayout;

    protected ViewPager         viewPager;

    //接口到的传过来的地址
    protected ArrayList<String> images;

    //得到的地址
    protected ArrayList<ImagePagerBean> imagePagerList = new ArrayList<ImagePagerBean>();

    /**
     * One fragment per imagePagerList entry, in the same order. Deletion removes the same index
     * from both lists, and also from images, so they must stay aligned.
     */
    protected List<Fragment>    fragments              = new ArrayList<Fragment>();

    protected PagerAdapter      adapter;

    /**
     * Starts at EXTRA_IMAGE_INDEX and then follows the selected page. It is also the index that
     * save and delete act on.
     */
    protected int               currentPosition;

    protected Dialog            longOnClickDialog;

    /**
     * titleIsShow tracks the state toggled by showTitle, while isShowTitle is the launch mode read
     * from the intent.
     */
    protected boolean           titleIsShow;

    protected boolean           isShowTitle;

    protected ArrowIMCommonDialog deleteImagedialog;
    protected int                 groupType;
    protected boolean             isPersonInfo;
    protected boolean             isGroupInfo;

    protected View.OnClickListener longclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.itemOneRela) {
                relay();
                longOnClickDialog.dismiss();
            } else if (v.getId() == R.id.itemTwoRela) {
                collect();
                longOnClickDialog.dismiss();
            } else if (v.getId() == R.id.itemThreeRela) {
                save();
                longOnClickDialog.dismiss();
            } else if (v.getId() == R.id.itemCancelRela) {
                longOnClickDialog.dismiss();
            }
        }
    };

    /**
     * Confirming removes the current entry from imagePagerList, fragments and images. images is
     * filled only in title mode. When the last image goes, the screen closes; otherwise the
     * position text is redrawn.
     */
    protected View.OnClickListener deleteImagedialogListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.cancelTxt) {
                deleteImagedialog.dismiss();
            } else if (id == R.id.confirmTxt) {
                deleteImagedialog.dismiss();
                imagePagerList.remove(currentPosition);
                fragments.remove(currentPosition);
                // The removed fragment is no longer in fragments, so getItemPosition returns
                // POSITION_NONE for it and the pager drops its page.
                adapter.notifyDataSetChanged();
                images.remove(currentPosition);
                if (images.size()==0){
                    finish();
                }else{
                    setPositionTxt(currentPosition);
                }
            }
        }
    };


    @Override
    protected int getContentViewID() {
        return R.layout.image_pager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initViews must come first, because initIntent uses indicator and disPlay needs the
        // adapter and pager.
        super.initView(savedInstanceState);
        initViews();
        initIntent();
        iniData();
        setOnListener();
    }

    private void initViews() {
        // Hides the status bar while images are browsed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        positionTXt = (TextView) findViewById(R.id.positionTXt);
        indicator = (TextView) findViewById(R.id.indicator);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                // Item ids come from the fragment object rather than its index. After a deletion
                // shifts positions, FragmentPagerAdapter then does not reuse a cached fragment
                // under its old index.
                return fragments.get(position).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                // Fragments still in the list report their current index, so the pager moves them
                // after a deletion instead of rebuilding them.
                int index = fragments.indexOf(object);
                return index >= 0 ? index : POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
    }

    private void initIntent() {
        Intent intent = getIntent();
        isShowTitle = intent.getBooleanExtra(IS_SHOWTITLE, false);
        currentPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // Each hasExtra guard keeps the field's default when the caller did not send that extra.
        if (intent.hasExtra("isPersonInfo")) {
            isPersonInfo = intent.getBooleanExtra("isPersonInfo", false);
        }
        if (intent.hasExtra("isGroupInfo")) {
            isGroupInfo = intent.getBooleanExtra("isGroupInfo", false);
        }
        if (intent.hasExtra("groupType")) {
            groupType = intent.getIntExtra("groupType", 0);
        }
        // Title mode: paths come from the "photo_seletc_images" list, and the position goes to
        // positionTXt in the title bar instead of the hidden indicator.
        if (isShowTitle) {
            images = intent.getStringArrayListExtra("photo_seletc_images");
            for (String s : images) {
                ImagePagerBean imagePagerBean=new ImagePagerBean();
                imagePagerBean.setUrl(s);
                imagePagerList.add(imagePagerBean);
            }
            indicator.setVisibility(View.GONE);
        } else {
            if (intent.getExtras().containsKey(EXTRA_IMAGE_URLS)){
                List<String> list=new Gson().fromJson(intent.getStringExtra(EXTRA_IMAGE_URLS), new TypeToken<ArrayList<String>>(){}.getType());
                for (String s : list) {
                    ImagePagerBean imagePagerBean=new ImagePagerBean();
                    imagePagerBean.setUrl(s);
                    imagePagerList.add(imagePagerBean);
                }
            }
            if (intent.getExtras().containsKey(EXTRA_IMAGE_BEAN)) {
                imagePagerList = new Gson().fromJson(intent.getStringExtra(EXTRA_IMAGE_BEAN), new TypeToken<ArrayList<ImagePagerBean>>() {
                }.getType());
            }

        }

    }

    private void iniData() {
        // With nothing to show, the screen toasts and closes before any fragment is built.
        if (imagePagerList.size() == 0) {
            ToastUtils.showShort(CTX, "没有需要预览的图片");
            finish();
            return;
        }
        disPlay();
    }

    private void disPlay() {
        int size = imagePagerList.size();
        for (int i = 0; i < size; i++) {
            String url = imagePagerList.get(i).getUrl();
            ImageDetailFrag fragment = new ImageDetailFrag();
            fragment.setLocalPath(url);
            // A groupType of 1 makes the group placeholder the discussion icon.
            fragment.setDiscuss(groupType == 1);
            fragment.setPersonInfo(isPersonInfo);
            fragment.setGroupInfo(isGroupInfo);
            fragments.add(fragment);
        }
        // Notify first, so the pager knows the page count before the start item is set.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
        // Called directly because the page-change listener is only added afterwards in
        // setOnListener. Without this call, the initial position text would stay empty.
        changeFootSelectStatus(currentPosition);
    }

    private void setOnListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                changeFootSelectStatus(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void changeFootSelectStatus(int index) {
        currentPosition = index;
        setPositionTxt(index);
    }

    protected void setPositionTxt(int index) {
        // Shows the index plus one and the page count. For example, index 0 of 5 pages passes 1
        // and 5 to the viewpager_indicator string.
        String text = getString(R.string.viewpager_indicator, (index) + 1, viewPager.getAdapter().getCount());
        if (isShowTitle) {
            positionTXt.setText(text);
        } else {
            indicator.setText(text);
        }
    }

    @Override
    public void onClick(View v) {

    }

    protected void showTitle() {
        // Each branch acts only when the layout's visibility agrees with the flag, so a mismatch
        // leaves both unchanged. Showing also plays the gradient animation.
        if (titleIsShow) {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleIsShow = false;
                titleLayout.setVisibility(View.GONE);
            }
        } else {
            if (titleLayout.getVisibility() == View.GONE) {
                titleIsShow = true;
                titleLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(CTX, R.anim.gradient);
                titleLayout.startAnimation(animation);
            }
        }

    }

    /**
     * The dialog is built once and reused later. It is shown before its window attributes are set,
     * and its width is the screen width minus 20dp, anchored to the bottom.
     */
    protected void showLongClickDialog() {
        if (longOnClickDialog == null) {
            View view = LayoutInflater.from(CTX).inflate(R.layout.pic_long_click_dialog, null);

            RelativeLayout itemOneRela = (RelativeLayout) view.findViewById(R.id.itemOneRela);
            RelativeLayout itemCancelRela = (RelativeLayout) view.findViewById(R.id.itemCancelRela);

            itemOneRela.setOnClickListener(longclickListener);

            itemCancelRela.setOnClickListener(longclickListener);

            longOnClickDialog = new Dialog(CTX, R.style.dialog);

            longOnClickDialog.show();

            Window dialogWindow = longOnClickDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWith(CTX) - DensityUtils.dip2px(CTX, 20);
            dialogWindow.setGravity(Gravity.BOTTOM);

            // Detaches the inflated view from any parent before setContentView, since a view can
            // have only one parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            longOnClickDialog.setContentView(view, lp);
        } else {
            longOnClickDialog.show();
        }
    }

    /**
     * Called by ImageDetailFrag when its image is tapped.
     */
    public void setBack() {
        finish();
    }

    /**
     * Empty in this class; protected so a subclass can supply the action.
     */
    protected void relay() {
    }

    protected void collect() {
    }

    protected void save() {
        // The target name is the user id, a dash and a new GuidId, with ".jpg". It goes under
        // FilePathConfig.saveImgCache().
        final String fileName = ArrowIMEngine.getInstance().getAppConfig().getUserId() + "-" + new GuidId().toString() + ".jpg";
        final String targetUrl = FilePathConfig.saveImgCache() + "/" + fileName;
        String fromFile = imagePagerList.get(currentPosition).getUrl();
        if (StringUtils.isEmpty(fromFile)) {
            return;
        }
        // Stops when showPermissionDialog returns true for storage. The user must then retry after
        // granting permission.
        if (PermissionsCheckerUtils.showPermissionDialog(CTX, "存储", false, ApplyPermissions.STORAGE_PERMISSION)) {
            return;
        }
        // Remote images are downloaded on a DownThread, and the toast and media-store entry happen
        // in its success callback. Local files are copied at once, and only when
        // fileIsExistsAndCreate returns true for the target.
        if (StringUtils.isStartWithHttp(fromFile)) {
            DownThread downThread = new DownThread();
            downThread.setContext(CTX);
            downThread.setDownUrl(imagePagerList.get(currentPosition).getUrl());
            downThread.setSaveFilePath(targetUrl);
            downThread.setDownListener(new ArrowHttpProcessListener<String>() {
                @Override
                public void onError(Throwable e) {
                    ToastUtils.showShort(CTX, "保存失败");
                }

                @Override
                public void onSuccess(String o) {
                    super.onSuccess(o);
                    onImageSaved(targetUrl, fileName);
                }
            });
            downThread.start();
        } else if (FileUtils.fileIsExistsAndCreate(targetUrl)) {
            FileUtils.copyFile(fromFile, targetUrl);
            onImageSaved(targetUrl, fileName);
        }
    }

    /** Says where the picture was saved and registers the file with the media store. FileNotFoundException is only logged. */
    private void onImageSaved(String targetUrl, String fileName) {
        ToastUtils.showShort(CTX, "已保存图片到" + FilePathConfig.saveImgCache() + "文件夹下！");
        try {
            MediaStore.Images.Media.insertImage(CTX.getContentResolver(), targetUrl, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // In title mode, broadcasts the paths still left after any deletions back to the screen
        // that chose them.
        if (isShowTitle) {
            RefreshReceiverUtils.sendMomentsSendChooseImage(CTX, images);
        }
        super.onDestroy();
    }

    protected void deleteImageDialog() {
        // Built once with a red confirm label, then shown again on later calls.
        if (deleteImagedialog==null) {
            deleteImagedialog = new ArrowIMCommonDialog(this, R.style.dialog, deleteImagedialogListener, false);
            deleteImagedialog.setTitleTxt(getResources().getString(R.string.deleteImage));
            deleteImagedialog.setConfirmTextColor(Color.RED);
            deleteImagedialog.setConfirmTxt(getResources().getString(R.string.clear));
        }
        deleteImagedialog.show();
    }
}
