/*
 * Lets the user pick an album, opens PhotoTransferSelectPhotoActivity on it and passes the photo
 * path it returns on to its own caller. onActivityCreate builds the views, hides the loading
 * indicator's parent and starts SelectPhotoAlumAsyctask. That task gathers photo albums and video
 * albums off the main thread and installs them in the list on the main thread. Taps and the
 * confirm key both go through selectPhoto, which uses mIsSelecting to keep a single child screen
 * open at a time. A "PATH" result is forwarded unchanged with RESULT_OK, and then this screen
 * finishes.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrebex.photo.PhotoAlbum;
import com.ralrebex.photo.PhotoUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoTransferSelectPhotoAlbumActivity extends BasicActivity {

    private static final String TAG = "PhotoTransferSelectPhotoActivity";
    protected PhotoAibumAdapter mAdapter;
    private Context mContext;
    private View mLoadView;
    final int ACTION_INIT_LIST = 1;
    private ListView mListView;
    protected List<PhotoAlbum> mList = new ArrayList<PhotoAlbum>();
    /**
     * Starts at 0, so the confirm key opens the first album even before any selection is reported,
     * as long as the list is not empty.
     */
    private int mListSelectedItemPosition = 0;
    private View mEmptyView;
    private Animation mProgressAnimation;
    /**
     * Set when the child screen starts and cleared on any activity result, so repeated taps or
     * confirm presses before the child returns do not stack screens.
     */
    private boolean mIsSelecting;
    /**
     * Request code that onActivityResult matches to recognise the photo screen's answer.
     */
    private static final int SELECT_PHOTO = 108;
    /**
     * Holds the video albums from the last background query; they are also appended to the album
     * list that the task returns.
     */
    protected List<PhotoAlbum> videoList;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        LogUtil.makeLog(TAG, " onActivityCreate()");
        mContext = this;
        setContentView(R.layout.z106w_phototransfer_select_photo);
        setBasicTitle(getResources().getString(R.string.photo_select_album_title));
        findViews();
        initViews();
        if (null != mLoadView.getParent()) {
            ((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
        }
       // Until onPostExecute runs, mList is the empty initial list, so selectPhoto does nothing.
       new SelectPhotoAlumAsyctask().execute();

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



    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public boolean onMenuConfrimDown() {
        selectPhoto();
        return super.onMenuConfrimDown();
    }

    private void selectPhoto(){
        // Needs no child already open, a real position and a loaded list. For example, a confirm
        // press with 0 albums loaded is ignored.
        if(!mIsSelecting && mListSelectedItemPosition != -1 && mList.size() > 0) {
            Intent intent = new Intent(mContext,PhotoTransferSelectPhotoActivity.class);
            // The child reads this album back under the "album" key in its getExtras.
            intent.putExtra("album",mList.get(mListSelectedItemPosition));
            startActivityForResult(intent,SELECT_PHOTO);
            mIsSelecting = true;
        }
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.list);
         mLoadView = findViewById(R.id.z106w_loading_progress);
         mEmptyView = findViewById(R.id.emptyView);
    }

    private void initViews() {
        showBootomLeftView(mContext.getResources().getString(R.string.ok));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before the codes are checked, so a cancelled child also allows a new selection.
        mIsSelecting = false;
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK answer to request 108 is forwarded. A cancel leaves this screen open on the
        // album list.
        if(requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
            String path = data.getStringExtra("PATH");
            Intent it = new Intent();
            it.putExtra("PATH",path);
            setResult(RESULT_OK,it);
            finish();
        }
    }

    class SelectPhotoAlumAsyctask extends AsyncTask<Void,Void,List<PhotoAlbum>>{

        @Override
        protected List<PhotoAlbum> doInBackground(Void... params) {
            // onPostExecute replaces the mList reference with this list instead of filling the
            // initial list. onPostExecute and selectPhoto read the new list.
            List<PhotoAlbum> albums = PhotoUtil.getPhotoAlbums(mContext);
            // The video albums are appended after the photo albums, so they appear at the end of
            // the list.
            videoList = PhotoUtil.queryAllVideo(mContext);

            if(videoList.size() >0)
                albums.addAll(videoList);

            return albums;
        }

        @Override
        protected void onPostExecute(List<PhotoAlbum> result) {
            mList = result;

            // With one task started per onActivityCreate, this branch builds the adapter and the
            // listeners. The else branch only refreshes an adapter that already exists.
            if (mAdapter == null) {
                mAdapter = new PhotoAibumAdapter(mList, mContext, mListView);
                mListView.setEmptyView(mEmptyView);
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
                    // The tapped position is stored before selectPhoto, so the tapped album opens
                    // rather than an earlier selection.
                    mListSelectedItemPosition = position;
                    selectPhoto();
                    view.setSelected(true);
             }
               });
            } else {

             mAdapter.setList(mList);
             mAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }
}
