/*
 * Renders a location message row that shows an address title and an address detail line inside an
 * incoming or outgoing bubble. ChatRaw's constructor calls the overridden hooks to inflate the
 * side-specific layout and find its views. The adapter then calls onDisplayChatView each time the
 * row is shown, and the address texts are filled in after ChatRaw has reset the common parts.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.model.chat.LocationChatBean;

public class ChatLocationRaw extends ChatRaw {
    private LocationChatBean chatBean = new LocationChatBean();

    private TextView locationTitleTxt;
    private TextView locationTxt;
    private TextView userNameTxt;

    public ChatLocationRaw(Context context, BaseChatBean chatBean, long previousItemTime, int position, BaseAdapter adapter, ChatOptions chatOptions, ChatRawItemClickListener chatRawItemClickListener) {
        super(context, chatBean, previousItemTime, position, adapter, chatOptions, chatRawItemClickListener);
    }

    @Override
    public LocationChatBean getChatBean() {
        return chatBean;
    }

    @Override
    public void setChatBean(BaseChatBean baseChatBean) {
        // Every bean reaching this override is cast, so a non-location bean throws
        // ClassCastException, while null is stored as is. ChatRaw's constructor and
        // onDisplayChatView reach this version because they pass a BaseChatBean.
        this.chatBean = (LocationChatBean) baseChatBean;
    }

    /**
     * Selected at compile time only when the argument's static type is LocationChatBean.
     */
    public void setChatBean(LocationChatBean baseChatBean) {
        this.chatBean = baseChatBean;
    }

    @Override
    protected void onInflatView() {
        boolean isComing = chatBean.isComing();
        inflater.inflate(isComing ? R.layout.chatting_left_location_raw : R.layout.chatting_right_location_raw, this);
    }

    @Override
    protected void onInitLeftRightView() {
        super.onInitLeftRightView();
        boolean isComing = chatBean.isComing();
        if (isComing) {
            userNameTxt = (TextView) findViewById(R.id.leftTextNameTxt);
        }
        // The bubble id differs per side; ChatRaw attaches the click handlers and the options
        // bubble background to the view found here.
        bubbleView = findViewById(isComing ? R.id.receiveLocationLinear : R.id.sendLocationLinear);

    }

    /**
     * Only incoming rows change: group messages show the sender name, one-to-one messages hide it.
     */
    private void setPersonName(BaseChatBean baseChatBean) {
        if (baseChatBean == null) return;
        if (baseChatBean.isComing()) {
            if (baseChatBean.isGroup()) {
                userNameTxt.setVisibility(VISIBLE);
                userNameTxt.setText(baseChatBean.getTargetName());
            } else {
                userNameTxt.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onInitSelfView() {
        boolean isComing = chatBean.isComing();
        locationTitleTxt = (TextView) findViewById(isComing ? R.id.receiveLocationTitleTxt : R.id.sendLocationTitleTxt);
        locationTxt = (TextView) findViewById(isComing ? R.id.receiveLocationTxt : R.id.sendLocationTxt);
    }

    @Override
    public void onDisplayChatView(BaseChatBean baseChatBean, long previousItemTime, int position) {
        super.onDisplayChatView(baseChatBean, previousItemTime, position);
        // The parent already stored the bean through setChatBean; this cast assigns it again to
        // the typed field.
        this.chatBean = (LocationChatBean) baseChatBean;
        if (baseChatBean == null) return;
        setPersonName(baseChatBean);
        // If either text view is missing from the inflated layout, the row shows no address at
        // all.
        if (locationTitleTxt == null) {
            return;
        }
        if (locationTxt == null) {
            return;
        }
        // Any exception here is only printed, and both texts keep what an earlier bind of this
        // reused row set.
        try {
            locationTitleTxt.setText(chatBean.getContent().getAddress());
            locationTxt.setText(chatBean.getContent().getAddressDeatails());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
