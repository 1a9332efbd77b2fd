/*
 * Shows the user's applications in two tabs, ApplyDisposedFrag and ApplyNoDisposedFrag, switched
 * by two header labels, with a search box that filters the visible tab. The static isSkip flag,
 * read from the intent, picks the starting tab; ContractApprovalAct passes true after a submit.
 * Each tab reports its row count through an OnSetCountListener, which writes any non-zero count
 * into that tab's header label. Search reads the visible fragment's applications field and pushes
 * the matches into that fragment's adapter.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.oa.bean.approval.Application;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyApplyAct extends BaseActivity implements View.OnClickListener,ApplyDisposedFrag.OnSetCountListener{

    private TextView chooseLeftTxt;
    private TextView chooseRightTxt;
    private TextView disposeTxt;
    private TextView unDisposeTxt;
    private FragmentManager fragmentManager;
    /**
     * Both tab fragments. fragmentChange hides every entry except the one being shown.
     */
    private ArrayList<BaseFragment> fragments;
    private ApplyDisposedFrag applyDisposedFrag;
    private ApplyNoDisposedFrag applyNoDisposedFrag;
    /**
     * The fragment currently visible. Search checks its type to decide which list and adapter to
     * filter.
     */
    private BaseFragment showFragment;
    private EditText applySearchInput;
    private LinearLayout applySearchImg;
    /**
     * Search matches. doSearch clears and refills this list on every text change, and the adapters
     * receive copies of it.
     */
    private List<Application> tempApplications;
    /**
     * Because it is static, the value read by the most recent initView stays set across instances
     * until the next initView overwrites it.
     */
    public static boolean isSkip;
    
    @Override
    protected int getContentViewID() {
        return R.layout.my_apply_act;
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setActTitle(getString(R.string.my_apply));
        topBar.setcancleArrow(true);
        // Must be read before init, because init chooses the starting tab from it.
        isSkip = getIntent().getBooleanExtra("isSkip", false);
        init();
    }
    private void init() {
        fragments = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        disposeTxt = (TextView)findViewById(R.id.disposeTxt);
        unDisposeTxt = (TextView)findViewById(R.id.unDisposeTxt);
        chooseLeftTxt = (TextView)findViewById(R.id.chooseLeftTxt);
        chooseRightTxt = (TextView)findViewById(R.id.chooseRightTxt);
        disposeTxt.setOnClickListener(this);
        unDisposeTxt.setOnClickListener(this);
        // Fragments the FragmentManager restored are found by their class-name tag, the same tag
        // fragmentChange adds them with. Only missing fragments are newly created.
        applyDisposedFrag = (ApplyDisposedFrag)fragmentManager.findFragmentByTag(ApplyDisposedFrag.class.getName());
        if (applyDisposedFrag == null) {
            applyDisposedFrag = new ApplyDisposedFrag();
        }
        applyNoDisposedFrag = (ApplyNoDisposedFrag)fragmentManager.findFragmentByTag(ApplyNoDisposedFrag.class.getName());
        if (applyNoDisposedFrag == null) {
            applyNoDisposedFrag = new ApplyNoDisposedFrag();
        }
        if (isSkip) {
            showFragment = applyNoDisposedFrag;
        } else {
            showFragment = applyDisposedFrag;
        }
        // Both fragments must be in fragments before fragmentChange runs, since only listed
        // fragments get hidden.
        fragments.add(applyDisposedFrag);
        fragments.add(applyNoDisposedFrag);
        fragmentChange(showFragment); 
        // ApplyDisposedFrag gets this activity as its listener here and on each click.
        // ApplyNoDisposedFrag gets its listener only when it is shown: below when isSkip is true,
        // otherwise on its click.
        applyDisposedFrag.setOnSetCountListener(this);
        applySearchInput = (EditText)findViewById(R.id.applySearchInput);
        applySearchImg = (LinearLayout)findViewById(R.id.applySearchImg);
        tempApplications = new ArrayList<>();
        initSearch();
        // Applies the same header styling as a click on unDisposeTxt, because that tab was shown
        // without a click.
        if (isSkip) {
            unDisposeTxt.setTextColor(getResources().getColor(R.color.common_txt_blue_color));
            disposeTxt.setTextColor(getResources().getColor(R.color.black));
            chooseLeftTxt.setVisibility(View.GONE);
            chooseRightTxt.setVisibility(View.VISIBLE);
            applyNoDisposedFrag.setOnSetCountListener(new ApplyNoDisposedFrag.OnSetCountListener() {
                
                @Override
                public void setCount(int count) {
                    if (count !=0 ) {
                        unDisposeTxt.setText(getResources().getString(R.string.untreated_application) + "(" + count + ")");
                    }
                }
            });
        }
    }
    private void initSearch() {
        applySearchInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Filters the visible fragment's applications into tempApplications and passes
                // a copy of that list to its adapter, so the next search does not change the
                // other tab's rows.
                String keyword = s.toString();
                List<Application> queryApplications = new ArrayList<>();
                List<Application> initApplications = null;
                if (showFragment instanceof ApplyNoDisposedFrag) {
                    ApplyNoDisposedFrag applyNoDisposedTemp = (ApplyNoDisposedFrag)showFragment;
                    initApplications = applyNoDisposedTemp.applications;
                    doSearch(initApplications ,keyword);
                    applyNoDisposedTemp.unDisposeListAdapter.setApplications(new ArrayList<>(tempApplications));
                } else if (showFragment instanceof ApplyDisposedFrag) {
                    ApplyDisposedFrag applyDisposedFragTemp = (ApplyDisposedFrag)showFragment;
                    initApplications = applyDisposedFragTemp.applications;
                    doSearch(initApplications, keyword);
                    applyDisposedFragTemp.applyListAdapter.setApplications(new ArrayList<>(tempApplications));
                }
                // An empty keyword matches every application, since contains("") is true, so the
                // full list comes back and the search icon reappears. A non-empty keyword with no
                // matches shows no_reqult.
                if (s.toString() == null || s.toString().equals("")) {
                    applySearchImg.setVisibility(View.VISIBLE);
                } else {
                    applySearchImg.setVisibility(View.GONE);
                    if (tempApplications.size() == 0 ) {
                        ToastUtils.showShort(CTX, getResources().getString(R.string.no_reqult));
                    }
                }
            }
        });
    }
    /**
     * Keeps an application if the keyword is a case-sensitive substring of its proposer name, its
     * request time formatted by DateUtil.getShowDate, its type name from VacateType, or its id as
     * text.
     */
    private void doSearch(List<Application> initApplications, String keyword) {
        tempApplications.clear();
        if (initApplications != null) {
            for (Application app : initApplications) {
                String applyName = app.getProposerName();
                // The request time is multiplied by 1000, so it is read as seconds: for example,
                // 60 becomes a Date 60000 ms after the epoch.
                Date date = new Date(app.getRequestTime() * 1000);
                String timeStr = DateUtil.getShowDate(date);
                String applycationType = VacateType.getApplyType(CTX, app.getApplicationType());
                // Ids are matched as text, so id 1234 matches the keyword 23.
                String applyId = app.getApplicationId() + "";
                if (applyName.contains(keyword) || timeStr.contains(keyword) || applycationType.contains(keyword) || applyId.contains(keyword)) {
                    tempApplications.add(app);
                }
            }
        }
    }
    /**
     * Adds the fragment under its class-name tag the first time it is shown, then hides every
     * other listed fragment and shows this one, each step in its own committed transaction.
     */
    private void fragmentChange(BaseFragment fragment) {
        if (!fragment.isAdded() && fragment != null) {
            fragmentManager.beginTransaction().add(R.id.applyFrag, fragment, fragment.getClass().getName()).commit();
        } 
        for (BaseFragment tempFragment : fragments) {
            if (tempFragment != fragment) {
                fragmentManager.beginTransaction().hide(tempFragment).commit();
            }
        }
        fragmentManager.beginTransaction().show(fragment).commit();    
    }
    /**
     * Each tab click restyles the headers, swaps the visible fragment and reattaches that tab's
     * count listener. The current search text is not reapplied to the newly shown tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.disposeTxt:
            disposeTxt.setTextColor(getResources().getColor(R.color.common_txt_blue_color));
            unDisposeTxt.setTextColor(getResources().getColor(R.color.black));
            chooseRightTxt.setVisibility(View.GONE);
            chooseLeftTxt.setVisibility(View.VISIBLE);
            showFragment = applyDisposedFrag;
            fragmentChange(showFragment); 
            applyDisposedFrag.setOnSetCountListener(MyApplyAct.this);
            break;
        case R.id.unDisposeTxt:
            unDisposeTxt.setTextColor(getResources().getColor(R.color.common_txt_blue_color));
            disposeTxt.setTextColor(getResources().getColor(R.color.black));
            chooseLeftTxt.setVisibility(View.GONE);
            chooseRightTxt.setVisibility(View.VISIBLE);
            showFragment = applyNoDisposedFrag;
            fragmentChange(showFragment); 
            // A new anonymous listener is set on every click. It writes only counts above zero, so
            // the label keeps its last count when the tab reports 0.
            applyNoDisposedFrag.setOnSetCountListener(new ApplyNoDisposedFrag.OnSetCountListener() {
                
                @Override
                public void setCount(int count) {
                    if (count !=0 ) {
                        unDisposeTxt.setText(getResources().getString(R.string.untreated_application) + "(" + count + ")");
                    }
                }
            });
            break;
            
        default:
            break;
        }
    }
    @Override
    public void setCount(int count) {
        if (count!=0 ) {
            disposeTxt.setText(getResources().getString(R.string.processed_applications) + "(" + count + ")");
        }
    }

}
