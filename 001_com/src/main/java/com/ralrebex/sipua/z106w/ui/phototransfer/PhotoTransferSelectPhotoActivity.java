/*
 * Shows the photos of one album passed in through the launching intent and returns the chosen
 * photo's file path to the caller as a result. onActivityCreate reads the album, titles the screen
 * with its name and item count, hides the loading indicator's parent and builds the list once
 * through updateList. A tap commits the tapped row at once, while the confirm key commits the row
 * last reported by the selection listener. commit checks a video's size against a limit picked by
 * the stored platform version, then puts the path under "PATH", sets RESULT_OK and finishes.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrebex.photo.PhotoAlbum;
import com.ralrebex.photo.PhotoItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.ui.filemanager.util.IntentBuilder;

import java.io.File;

public class PhotoTransferSelectPhotoActivity extends BasicActivity {

    private static final String TAG = "PhotoTransferSelectPhotoActivity";
    /**
     * getExtras replaces this instance with the album from the intent, so it only lasts until
     * onActivityCreate runs.
     */
    private PhotoAlbum mAlbum = new PhotoAlbum();
    protected PhotoAdappter mAdapter;
    private Context mContext;
    private View mLoadView;
    final int ACTION_INIT_LIST = 1;
    private ListView mListView;
    /**
     * -1 means no row has been reported yet, and commit ignores -1, so the confirm key does
     * nothing until the list reports a selection or a tap.
     */
    private int mListSelectedItemPosition = -1;


    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        mContext = this;
        setContentView(R.layout.z106w_phototransfer_select_photo);
        // Must run before setBasicTitle and updateList, because both read mAlbum.
        getExtras();
        setBasicTitle(mAlbum.getName()+"("+mAlbum.getCount()+")");
        findViews();
        initViews();

        mLoadView = findViewById(R.id.z106w_loading_progress);
        // The whole parent container is hidden, because the album arrives ready in the intent and
        // nothing loads on this screen.
        if (null != mLoadView.getParent()) {
            ((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
        }
        updateList();
    }

    private void getExtras(){
        // The extras must exist and the "album" value must be a PhotoAlbum, or the lookup or the
        // cast throws before the screen is built.
        mAlbum = (PhotoAlbum) getIntent().getExtras().get("album");
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {

    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.list);
    }

    private void initViews() {
        showBootomLeftView(mContext.getResources().getString(R.string.ok));
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    /**
     * The first call creates the adapter and wires the listeners. Later calls only hand the
     * current album to the existing adapter and refresh it, so the listeners are attached once.
     */
    public void updateList() {
        if (mAdapter == null) {
            mAdapter = new PhotoAdappter(mContext, mAlbum, null, mListView);
            // The empty view is shown in place of the list when the album has no items.
            mListView.setEmptyView(findViewById(R.id.emptyView));
            mListView.setAdapter(mAdapter);
            mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mListSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    // A tap commits at once, while a selection change only records the row for the
                    // confirm key.
                    commit(position);
                    mListSelectedItemPosition = position;
                    view.setSelected(true);
                }
            });
        } else {
            mAdapter.setData(mAlbum);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean onMenuConfrimDown() {
        // super runs whether or not commit found a valid row and finished the screen.
        commit(mListSelectedItemPosition);
        return super.onMenuConfrimDown();
    }

    private void commit(int position) {

        // Ignores -1 and any position past the album's list. For example, position 5 in a 5-item
        // list does nothing and the screen stays open.
        if (position != -1 && position < mAlbum.getBitList().size()) {
            PhotoItem item = mAlbum.getBitList().get(position);
            String path = item.getPath();
            File file = new File(path);

            // Videos above the platform's size limit are rejected
            if(file.exists()) {
                String type = IntentBuilder.getMimeType(path);
                if(IntentBuilder.getFileType(type).equals("video")) {
                    // A stored version of exactly "3.2" uses VIDEO_SIZE, and every other value
                    // uses VIDEO_SIZE_3_4.
                    if(SharedPreferencesUtil.getPlatformVersion().equals("3.2")) {
                        long threshold = DeviceInfo.VIDEO_SIZE;
                        long selectSize = file.length();
                        // file.length() is in bytes. A larger file shows a toast and returns
                        // without a result, leaving the list open so another item can be picked.
                        if(selectSize > threshold) {
                            MessageBoxBuilder.showToast(mContext, getString(R.string.video_size_no_morethan) + "7M!");
                            return;
                        }
                    } else {
                        long threshold = DeviceInfo.VIDEO_SIZE_3_4;
                        long selectSize = file.length();
                        if(selectSize > threshold) {
                            MessageBoxBuilder.showToast(mContext, getString(R.string.video_size_no_morethan) + "15M!");
                            return;
                        }
                    }
                }
            }
            // The path is carried only under "PATH", and PhotoTransferSelectPhotoAlbumActivity
            // reads that key back.
            Intent it = new Intent();
            it.putExtra("PATH",path);
            setResult(RESULT_OK,it);
            finish();
        }
    }
}
