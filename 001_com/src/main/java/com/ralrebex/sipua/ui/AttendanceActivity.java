/*
 * Shows a three-page attendance screen. A ViewPager holds MainFragment, RecordFragment and
 * SettingFragment at indexes 0, 1 and 2, and a RadioGroup tab bar is kept in step with it. Tapping
 * a tab moves the pager through onCheckedChanged, and swiping checks the matching tab through
 * onPageSelected; both color the selected tab blue_k and the others black_k. Reaching the record
 * page posts a "refresh" string on the default EventBus. The status bar follows the stored skin id
 * read from preferences.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.MainFragment;
import com.ralrebex.sipua.ui.contact.RecordFragment;
import com.ralrebex.sipua.ui.contact.SettingFragment;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.window.CustomScrollViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AttendanceActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @SuppressWarnings("unused")
    private static final String TAG = "AttendanceActivity";
    private RadioGroup mTabMenu;
    private RadioButton mTabSetting;
    private RadioButton mTabRecord;
    private RadioButton mTabMin;
    private CustomScrollViewPager mViewPager;
    /**
     * Page list in pager order; its indexes match the ind values chosen in onCheckedChanged.
     */
    private ArrayList<Fragment> mTabMenus;
    private Fragment settingFragment;
    private Fragment recordFragment;
    private Fragment minFragment;
    private LinearLayout backBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; Android rejects the request
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attendace_layout);
        //使状态栏半透明
        YCAppBar.translucentStatusBar(this,true);
        SharedPreferences settings = getSharedPreferences("com.ralrebex.sipua_preferences",Context.MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = (settings.getInt("skinId", 0));
        YCAppBar.translucentStatusBar(this,true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //将状态栏字体设置为黑色
            StatusBarUtils.StatusBarLightMode(this);
        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
        }
        backBtn= (LinearLayout) findViewById(R.id.back_button);
        // These plain Fragment objects are placeholders until initViewPager, called below,
        // replaces all three with the real pages.
        settingFragment = new Fragment();
        recordFragment = new Fragment();
        minFragment=new Fragment();
        mTabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        mTabSetting = (RadioButton) findViewById(R.id.tab_setting);
        mTabRecord = (RadioButton) findViewById(R.id.tab_chat);
        mTabMin = (RadioButton) findViewById(R.id.tab_mian);
        mTabMenu.setOnCheckedChangeListener(this);
        initViewPager();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public void initViewPager() {
        mViewPager = (CustomScrollViewPager) findViewById(R.id.main_ViewPager);
        settingFragment = new SettingFragment();
        recordFragment = new RecordFragment();
        minFragment=new MainFragment();
        mTabMenus = new ArrayList<Fragment>();
        mTabMenus.add(minFragment);
        mTabMenus.add(recordFragment);
        mTabMenus.add(settingFragment);
        FragmentManager fm = getSupportFragmentManager();
        mViewPager.setAdapter(new MyAdapter(fm, mTabMenus));
        // The page listener is added only after this line, so onPageSelected does not fire for the
        // first page, and the first tab's color is set by hand here.
        mViewPager.setCurrentItem(0);
        mTabMin.setTextColor(getResources().getColor(R.color.blue_k));
        mViewPager.addOnPageChangeListener(this);
    }
    /**
     * Keeps the given list itself, so getItem returns the same fragment instances each time the
     * pager asks for a page; FragmentPagerAdapter attaches them through the FragmentManager passed
     * in.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;
        public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps tab ids to pages: tab_mian to 0, tab_chat to 1, tab_setting to 2. Any other id
        // leaves ind at 0 and the colors unchanged, which shows the first page.
        int ind = 0;
        if (checkedId == R.id.tab_chat) {
            ind = 1;
            mTabRecord.setTextColor(getResources().getColor(R.color.blue_k));
            mTabMin.setTextColor(getResources().getColor(R.color.black_k));
            mTabSetting.setTextColor(getResources().getColor(R.color.black_k));
        } else if (checkedId == R.id.tab_mian) {
            ind = 0;
            mTabMin.setTextColor(getResources().getColor(R.color.blue_k));
            mTabSetting.setTextColor(getResources().getColor(R.color.black_k));
            mTabRecord.setTextColor(getResources().getColor(R.color.black_k));
        } else if (checkedId == R.id.tab_setting) {
            ind = 2;
            mTabSetting.setTextColor(getResources().getColor(R.color.blue_k));
            mTabRecord.setTextColor(getResources().getColor(R.color.black_k));
            mTabMin.setTextColor(getResources().getColor(R.color.black_k));
        }
        // This guard stops the loop with onPageSelected. When a swipe checks a tab, this callback
        // finds the pager already on that index and does not move it again.
        if (mViewPager.getCurrentItem() != ind)
            mViewPager.setCurrentItem(ind);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        // Reads the pager's current item instead of the position argument. Example: a swipe to
        // page 1 posts "refresh", then checks tab_chat; that check calls onCheckedChanged, which
        // stops at its guard.
        int current = mViewPager.getCurrentItem();
        switch (current) {
            case 0:
                mTabMenu.check(R.id.tab_mian);
                mTabMin.setTextColor(getResources().getColor(R.color.blue_k));
                mTabRecord.setTextColor(getResources().getColor(R.color.black_k));
                mTabSetting.setTextColor(getResources().getColor(R.color.black_k));
                break;
            case 1:
                // Tapping tab_chat also reaches this case, through setCurrentItem, so "refresh" is
                // posted on every arrival at page 1, whether by swipe or by tap.
                EventBus.getDefault().post("refresh");
                mTabMenu.check(R.id.tab_chat);
                mTabRecord.setTextColor(getResources().getColor(R.color.blue_k));
                mTabMin.setTextColor(getResources().getColor(R.color.black_k));
                mTabSetting.setTextColor(getResources().getColor(R.color.black_k));
                break;
            case 2:
                mTabMenu.check(R.id.tab_setting);
                mTabSetting.setTextColor(getResources().getColor(R.color.blue_k));
                mTabRecord.setTextColor(getResources().getColor(R.color.black_k));
                mTabMin.setTextColor(getResources().getColor(R.color.black_k));
                break;
        }
    }
}
