/*
 * Shows a list of video call entries backed by VideoMainAdapter and turns the chosen entry into an
 * outgoing video call. Item selection, item clicks and the confirm key all lead to
 * handleOnItemClickEvent. mSelectionPosition is the state they share: it records the last chosen
 * row so the confirm key can act on it again. Before placing a call, an existing video call is
 * brought to the front if VideoManagerService reports one, and in that case no new call starts.
 * Row 0 dials the configured default number, and row 1 opens a contact picker and dials the picked
 * contact's number.
 */
package com.ralrebex.sipua.z106w.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.ui.MessageToContact;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;

public class VideoMainActivity extends BasicActivity {

    private static final String TAG = "VideoMainActivity";

    private ListView mListView;
    private VideoMainAdapter mAdapter;
    /**
     * Starts at 0, so pressing confirm before any selection or click acts on the first row.
     */
    private int mSelectionPosition = 0;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

        Zed3Log.debug(TAG, "onActivityCreate()");

        setContentView(R.layout.z106w_video_main);
        setBasicTitle(getResources().getString(R.string.main_video));

        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new VideoMainAdapter(getApplicationContext());
        mListView.setAdapter(mAdapter);

        // Keeps the position current while the user moves through rows with keys;
        // onNothingSelected leaves the last value in place.
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                mSelectionPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectionPosition = position;

                //************  设置当前选项为选中框   ************
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View childV = parent.getChildAt(i);
                    int itemPosition = position - parent.getFirstVisiblePosition();
                    if (i == itemPosition) {
                        childV.setSelected(true);
                    } else {
                        childV.setSelected(false);
                    }
                }

                handleOnItemClickEvent(position);
            }
        });

        showBootomLeftView(getString(R.string.ok));
    }

    @Override
    public int getContentViewId() {
        // The layout is set directly with setContentView in onActivityCreate, so no layout id is
        // returned here.
        return 0;
    }

    private void handleOnItemClickEvent(int position) {
        // When this returns true, an existing call was shown instead and the position is ignored.
        if (VideoManagerService.getDefault().bringExitVideoCallToFront(this)) {
            Zed3Log.i(TAG, "onCenterConfrimDown() bringExitVideoCallToFront");
            return;
        }
        Log.i(TAG, "handleOnItemClickEvent(" + position + ")");
        switch (position) {
            case 0:
                // TextUtils.isEmpty treats both null and an empty string as unset; in that case a
                // toast is shown and no call is made.
                if (!TextUtils.isEmpty(DeviceInfo.defaultrecnum)) {
                    CallUtil.makeVideoCall(getApplicationContext(), DeviceInfo.defaultrecnum, null, 2);
                } else {
                    MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.photo_transfer_number_not_set);
                }
                break;
            case 1:
                // The picker reports back through the callback. A null contact or an empty number
                // ends the callback without dialing.
                MessageToContact.startSelectContactActivity("", new MessageToContact.OnContactSelectedListener() {
                    @Override
                    public void onSelected(ContactPerson contactPerson) {
                        if (contactPerson == null) {
                            Zed3Log.debug(TAG, "onSelected() contactPerson == null, ignore");
                            return;
                        }
                        String contactNum = contactPerson.getContact_num();
                        if (TextUtils.isEmpty(contactNum)) {
                            Zed3Log.debug(TAG, "onSelected() contactNum is empty, ignore");
                            return;
                        }
                        CallUtil.makeVideoCall(getApplicationContext(), contactNum, null, 3);
                    }
                });
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean onMenuConfrimDown() {
        Zed3Log.debug(TAG, "onMenuConfrimDown()");

        // Acts on the last recorded position through the same path as a click, then defers to the
        // base class for its return value.
        handleOnItemClickEvent(mSelectionPosition);

        return super.onMenuConfrimDown();
    }

    @Override
    public void onActivityStart() {
        Zed3Log.debug(TAG, "onActivityCreate()");
    }

    @Override
    public void onActivityPause() {
        Zed3Log.debug(TAG, "onActivityPause()");
    }

    @Override
    public void onActivityStop() {
        Zed3Log.debug(TAG, "onActivityStop()");
    }

    @Override
    public void onActivityResume() {
        Zed3Log.debug(TAG, "onActivityResume()");
    }

    @Override
    public void onActivityDestroy() {
        Zed3Log.debug(TAG, "onActivityDestory()");
    }

}
