/*
 * Screen that hosts the contact list fragment and routes its clicks to other screens. The top
 * bar's right button opens an add popup, and each popup entry opens `SearchFriendGroupAct` with a
 * different `SearchBean` type. The fragment reports back through the `ContactFragCallBack`
 * methods, which open a person's detail page, the global search or the group list.
 */
package com.ralrebex.im.module.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.common.interfaces.ContactFragCallBack;
import com.belritia.im.kit.common.other.SearchIntent;
import com.belritia.im.kit.model.search.SearchBean;
import com.belritia.im.kit.module.contact.ContactDianFrag;
import com.belritia.im.kit.widget.view.AddPopupWindow;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.group.list.GroupListMainAct;
import com.ralrebex.im.module.search.SearchAllAct;
import com.ralrebex.im.module.search.SearchFriendGroupAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

public class ContactDianAct extends BaseActivity implements ContactFragCallBack {
    private AddPopupWindow popupwindow;
    @Override
    protected void initView(Bundle saveBundle) {
        super.initView(saveBundle);
        setTopBar();
        // The fragment is only added on a fresh start, so a restored activity does not stack a
        // second copy on top of the one the system brings back.
        if (saveBundle == null) {
            ContactDianFrag categoryFragment = new ContactDianFrag();
            categoryFragment.setContactFragCallBack(this);
            addFragment(R.id.fragmentHolder, categoryFragment);
        }
    }

    private void setTopBar(){
        if (topBar != null) {
            topBar.setcancleArrow(true);
            topBar.setActTitle(getString(R.string.contact));
            topBar.setRightBackground(R.drawable.title_add);
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.contact_act;
    }
    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // The popup is created on the first click and reused afterwards, so the same click
        // listener serves every later showing.
        if (popupwindow == null) {
            popupwindow = new AddPopupWindow(CTX, popupClickListener, false);
        }
        popupwindow.showAddPopwindow(popupwindow, topBar.getRightView());
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids other than the three handled ones start nothing but still dismiss the popup
            // below.
            int id = v.getId();
            if (id == R.id.layout_add) {
                startActivity(getSearchIntent(SearchBean.SearchType.ADD_FRIEND));
            } else if (id == R.id.add_group) {
                startActivity(getSearchIntent(SearchBean.SearchType.JOIN_GROUP));
            } else if (id == R.id.create_group) {
                startActivity(getSearchIntent(SearchBean.SearchType.CREATE_GROUP));
            }
            popupwindow.dismiss();
        }
    };

    /**
     * Wraps the chosen search type in a `SearchBean` and lets `SearchIntent` build the launch
     * Intent for `SearchFriendGroupAct`.
     */
    private Intent getSearchIntent(SearchBean.SearchType searchType) {
        SearchBean searchData = new SearchBean(searchType);
        return new SearchIntent(CTX, SearchFriendGroupAct.class, searchData).getIntent();
    }

    @Override
    public void contactFragItemClickCallBack(ResultOfGetFriends.FriendInfo searchFriendInfo) {
        // 跳转到好友详情
        Intent intent = new Intent(CTX, PersonInfoCheckAct.class);
        // `PersonInfoCheckAct` is handed the friend's user id under the extra key "targetId".
        intent.putExtra("targetId", searchFriendInfo.getUserId());
        SkipUtils.skip(CTX, intent, false);
    }

    @Override
    public void contactFragClickCallBack(int argsId) {
        // Only the search bar and group entry ids are acted on; any other id is ignored.
        if (argsId == R.id.search_Linear) {
            SkipUtils.skip(CTX, SearchAllAct.class, false);
        } else if (argsId == R.id.groupTxt) {
            SkipUtils.skip(CTX, GroupListMainAct.class, false);
       }
    }

}
