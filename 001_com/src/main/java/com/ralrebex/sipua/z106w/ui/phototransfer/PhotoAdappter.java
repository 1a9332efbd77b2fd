package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.photo.PhotoAlbum;
import com.ralrebex.photo.PhotoItem;
import com.ralrebex.sipua.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List adapter for album photos and videos. Cached thumbnails show at once; the others load only
 * after scrolling stops.
 */
public class PhotoAdappter extends BaseAdapter implements AbsListView.OnScrollListener {

    private PhotoAlbum mAlbum;

    private ImageAsyncLoader mImageDownLoader;

    private boolean mIsVideo;

    private ArrayList<PhotoItem> gl_arr;

    private Context context;

    private ListView mListview;

    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private boolean isFirstEnter = true;

    protected static final String TAG = "PhotoAdappter";
    DecimalFormat df = new DecimalFormat("#.00");//格式化小数

    public PhotoAdappter(Context context, PhotoAlbum aibum,
                         ArrayList<PhotoItem> gl_arr, ListView listview) {
        this.context = context;
        mAlbum = aibum;
        this.gl_arr = gl_arr;
        // Album type 1 means video. The flag is passed to every thumbnail load.
        mIsVideo = aibum.getType() == 1 ? true : false;
        mImageDownLoader = new ImageAsyncLoader(context);
        mListview = listview;
        mListview.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        // A non-null gl_arr replaces the album's bit list as the data source.
        return gl_arr == null ? mAlbum.getBitList().size() : gl_arr.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return gl_arr == null ? mAlbum.getBitList().get(position) : gl_arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(context, parent);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        PhotoItem photo = gl_arr == null ? mAlbum.getBitList().get(position) : gl_arr.get(position);
        String fileUrl = photo.getPath();
        // The displayed name is the text after the last '/'. A path with no '/' is shown whole.
        String[] fileType = fileUrl.split("/");
        String nname = fileType[fileType.length - 1];
        String id = photo.getPhotoID();
        holder.item_photo_name_tv.setText(nname);
        File file = new File(fileUrl);
        long size = file.length();
        String toStr = null;
        // The comparisons are strict, so exactly 1024 bytes shows "1024B". For example, 1536 bytes
        // gives "1.50KB" and 3145728 bytes gives "3.00MB".
        if (size > 1024 * 1024)
            toStr = df.format(size * 1.0f / (1024 * 1024)) + "MB";
        else if (size > 1024)
            toStr = df.format(size * 1.0f / 1024) + "KB";
        else
            toStr = size + "B";

        holder.item_photo_file_size_tv.setText(toStr);

        // The photo id is the tag that showImage uses with findViewWithTag. A recycled row is
        // re-tagged here, so lookups find the row that now shows that id.
        holder.item_imv.setTag(id);
        Bitmap mBitmap = mImageDownLoader.showCacheBitmap(id);

        if (mBitmap != null) {
            holder.item_imv.setImageBitmap(mBitmap);
        } else {
            // This placeholder stays until the idle-scroll pass loads the thumbnail.
            holder.item_imv.setImageDrawable(context.getResources().getDrawable(R.drawable.category_icon_video_normal));
        }

        // 类型 1 为视频
        if (photo.getType() == 1) {
            holder.item_imv_videoplay.setVisibility(View.VISIBLE);
        } else {
            holder.item_imv_videoplay.setVisibility(View.GONE);
        }

        return convertView;
    }

    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.z106w_phototransfer_photo_item, null);
        ViewHolder holder = new ViewHolder();
        holder.item_imv = (ImageView) view.findViewById(R.id.item_imv);
        holder.item_imv_videoplay = (ImageView) view.findViewById(R.id.item_imv_videoplay);
        holder.item_photo_name_tv = (TextView) view.findViewById(R.id.item_photo_name_tv);
        holder.item_photo_file_size_tv = (TextView) view.findViewById(R.id.item_photo_file_size_tv);
        view.setTag(holder);
        return view;
    }

    private static class ViewHolder {
        ImageView item_imv;
        ImageView item_imv_videoplay;
        TextView item_photo_name_tv;
        TextView item_photo_file_size_tv;
    }

    public void setData(PhotoAlbum album) {
        mAlbum = album;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading happens only when scrolling is idle. Any other state cancels pending loads, so
        // rows that only scroll past are not decoded.
        if (scrollState == SCROLL_STATE_IDLE) {
            //停止滚动
            //加载监听
            showImage(mFirstVisibleItem, mVisibleItemCount);
        } else {
            //停止加载监听
            cancelTask();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;

        // No scroll-state change happens before the first scroll, so this loads the first visible
        // rows once, as soon as any rows are visible.
        if (isFirstEnter && visibleItemCount > 0) {
            showImage(mFirstVisibleItem, mVisibleItemCount);
            isFirstEnter = false;
        }

    }

    //进行图片显示
    private void showImage(int mFirstVisibleItem, int mVisibleItemCount) {
        // Covers positions first through first + count - 1. A row whose tagged view is not found
        // is skipped.
        for (int i = mFirstVisibleItem; i < mFirstVisibleItem + mVisibleItemCount; i++) {
            String mImageid = getItem(i).getPhotoID();
            final ImageView mImageView = (ImageView) mListview.findViewWithTag(mImageid);
            Bitmap bitmap = mImageDownLoader.getImagefromdb(
                    mImageid, mIsVideo, new ImageAsyncLoader.onImageLoaderListener() {

                        @Override
                        public void onImageLoader(Bitmap bitmap, String mImageUrl) {
                            // A null bitmap from the loader leaves the current image in place.
                            if (mImageView != null && bitmap != null) {
                                mImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
            // A null immediate result shows ic_empty. The listener above replaces it if it later
            // delivers a bitmap.
            if (mImageView != null) {
                if (bitmap != null)
                    mImageView.setImageBitmap(bitmap);
                else
                    mImageView.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.ic_empty));
            }
        }
    }

    /**
     * 取消全部任务
     */
    public void cancelTask() {
        mImageDownLoader.cancelTask();
    }
}
