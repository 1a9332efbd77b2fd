/*
 * Browses the app's local media folders. A root path from the PATH extra lists one folder row per
 * known kind (image, audio, file, video). Tapping a kind lists that folder's files with their time
 * and size, and tapping a file opens it. initShowView is the single entry point: it records
 * curPath, sets the title and path label, builds FileItem rows and hands them to the shared
 * FileShowAdapter. Whether curPath ends with a slash decides the mode. The root ends with one,
 * while folder paths built as mPath plus a kind name do not, so back from a folder returns to the
 * root and back from the root leaves.
 */
package com.ralrebex.im.module.friend.choose;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.im.kit.utils.IntentOpenFile;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * 本地历史文件
 *
 */
public class FileHistoryAct extends BaseActivity {

    /**
     * mPath is the root taken from the intent. curPath is the path currently shown and starts
     * empty.
     */
    private String mPath = "";
    private String curPath = "";
    TextView tv_path;
    ListView ls_file;
    FileShowAdapter adapter = null;

    @Override
    protected int getContentViewID() {
        return R.layout.file_show;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        topBar.setActTitle("文件管理");
        topBar.setcancleArrow(true);
        tv_path = (TextView) findViewById(R.id.filepath);
        ls_file = (ListView) findViewById(R.id.filetree);

        initIntent();
        // A missing PATH extra means nothing is listed, because initShowView returns early on an
        // empty path.
        initShowView(mPath);
    }

    private void initIntent() {
        mPath = getIntent().getStringExtra("PATH");
    }

    //******************************** 覆写返回键 ***************************************************//
    @Override
    public void onLeftClick(View view) {
        // A path without a trailing slash means a folder is open, so the root listing is restored
        // instead of leaving the screen.
        if (!curPath.endsWith("/")) {
            initShowView(mPath);
        } else {
            super.onLeftClick(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK && !curPath.endsWith("/")) {
            initShowView(mPath);
            // The root listing is shown and the parent's back handling is skipped.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化显示视图
     *
     * @param filePath
     */
    private void initShowView(String filePath) {
        // Null or empty paths are ignored, and the current view stays as it is.
        if (TextUtils.isEmpty(filePath)) return;
        curPath = filePath;
        String fileName = "";
        //判断如果是文件夹
        if (curPath.endsWith("/")) {
            topBar.setActTitle("文件管理");
            fileName = "folder";
        } else {
            // For a folder path such as .../arrowim/image the name is image. That name becomes
            // each row's type and so picks the icon in getView.
            fileName = curPath.substring(curPath.lastIndexOf("/") + 1);
            topBar.setActTitle(fileName);
        }
        //显示文件path
        tv_path.setText("文件位置:" + "/sdcard/" + curPath.substring(curPath.indexOf("arrowim")));

        //读取操作
        File file = new File(curPath);
        ArrayList<FileItem> list = new ArrayList<FileItem>();
        String[] names = file.list();
        // list() gives null for a missing or unreadable directory and no names for an empty one.
        // In both cases the row list stays empty.
        if (names != null && names.length > 0) {
            if (fileName.equals("folder")) {
                list.clear();
                // Each name is checked against every kind separately. A name containing two kind
                // words adds two rows, and two entries of the same kind add duplicate rows.
                for (String str : names) {
                    if (str.contains("image"))
                        list.add(new FileItem("folder", "image", "", ""));
                    if (str.contains("audio"))
                        list.add(new FileItem("folder", "audio", "", ""));
                    if (str.contains("file"))
                        list.add(new FileItem("folder", "file", "", ""));
                    if (str.contains("video"))
                        list.add(new FileItem("folder", "video", "", ""));
                }
            } else {
                list.clear();
                for (String str : names) {
                    // Each row's type is the folder name and its path is the full file path. Its
                    // time and size come from the file's last-modified time and its length.
                    list.add(new FileItem(fileName, curPath + "/" + str, formatTime(new File(curPath + "/" + str).lastModified()), formatFileSize(new File(curPath + "/" + str).length())));
                }
            }
        }

        // One adapter is created on first use and later given new data. Calling setAdapter again
        // below makes the list redraw with that data.
        if (adapter == null) {
            adapter = new FileShowAdapter(this, list);
        } else {
            adapter.setData(list);
        }

        ls_file.setAdapter(adapter);
    }


    /**
     * 时间 格式化
     *
     * @param date
     * @return
     */
    String formatTime(long date) {
        String time = "";
        try {
            // A formatting failure is printed, and the time becomes an empty string.
            time = Tools.longToString(date, "yyyy/MM/dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 大小 格式化
     *
     * @param filesize
     * @return
     */
    String formatFileSize(long filesize) {
        // Sizes use 1024-based units with two decimals. For example, 1536 bytes becomes 1536/1024
        // = 1.5, shown as 1.50KB, and 512 bytes becomes 512.00B.
        DecimalFormat df = new DecimalFormat("#.00");
        String size = "";
        // Zero is handled separately because the pattern would format it as .00 with no leading
        // digit.
        if (filesize == 0) {
            return "0B";
        } else if (filesize < 1024) {
            size = df.format((double) filesize) + "B";
        } else if (filesize < 1048576) {
            size = df.format((double) filesize / 1024) + "KB";
        } else if (filesize < 1073741824) {
            size = df.format((double) filesize / 1048576) + "MB";
        } else {
            size = df.format((double) filesize / 1073741824) + "GB";
        }
        return size;
    }

    //************************************************ adapter *************************************************//
    public class FileShowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty.
            return list != null ? list.size() : 0;
        }

        @Override
        public FileItem getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private Context context_;
        private LayoutInflater layoutInflater;
        ArrayList<FileItem> list;

        public FileShowAdapter(Context context, ArrayList<FileItem> contacts) {
            this.context_ = context;
            layoutInflater = LayoutInflater.from(context_);
            list = contacts;
        }

        public void setData(ArrayList<FileItem> contacts) {
            this.list = contacts;
        }

        /**
         * A single holder field is shared across calls. Each getView call sets it before reading
         * it.
         */
        private FileShowViewHolder holder;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new FileShowViewHolder();
                // Rows are inflated once and then recycled through the holder stored as the view's
                // tag.
                view = layoutInflater.inflate(R.layout.file_show_item, null);
                view.setBackgroundColor(getResources().getColor(R.color.white));
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.path = (TextView) view.findViewById(R.id.path);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.length = (TextView) view.findViewById(R.id.length);
                holder.detail = (LinearLayout) view.findViewById(R.id.filedetail);
                view.setTag(holder);
            } else {
                holder = (FileShowViewHolder) view.getTag();
            }
            final FileItem file = getItem(i);
            // Folder rows show a Chinese kind label and hide the time and size. A tap opens that
            // kind's folder.
            if (file.type.equals("folder")) {
                String type = "";
                if (file.fileName.equals("image"))
                    type = "图片";
                if (file.fileName.equals("audio"))
                    type = "音频";
                if (file.fileName.equals("video"))
                    type = "视频";
                if (file.fileName.equals("file"))
                    type = "文件";

                holder.path.setText(type);
                holder.detail.setVisibility(View.GONE);
                // With a root of .../arrowim/ and the kind image, this gives .../arrowim/image
                // with no trailing slash, and that is what marks folder mode.
                final String newPath = mPath + file.fileName;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initShowView(newPath);
                    }
                });
            } else {
                final String filePath = file.path;
                holder.path.setText(file.fileName);
                holder.detail.setVisibility(View.VISIBLE);
                holder.time.setText(file.createTime);
                holder.length.setText(file.fileLength);
                // The type here is the folder name, so only the four kind constants declared below
                // select a specific icon.
                switch (file.type) {
                    case FileShowAdapter.IMAGE:
                        // When the file is recognised as an image, the row shows a thumbnail. On
                        // an IO failure or a non-image file it shows the default image instead.
                        if (Tools.isImage(file.path)) {
                            try {
                                holder.icon.setImageBitmap(Tools.getImageThumb(file.path));
                            } catch (IOException e) {
                                holder.icon.setImageResource(R.drawable.default_image);
                            }
                        } else {
                            holder.icon.setImageResource(R.drawable.default_image);
                        }
                        break;
                    case FileShowAdapter.AUDIO:
                        holder.icon.setImageResource(R.drawable.voice_show);
                        break;
                    case FileShowAdapter.VIDEO:
                        try {
                            // Any failure while building the video thumbnail falls back to the
                            // video icon.
                            holder.icon.setImageBitmap(Tools.getVideoThumb(file.path));
                        } catch (Exception e) {
                            holder.icon.setImageResource(R.drawable.icon_chat_vedio);
                        }
                        break;
                    case FileShowAdapter.FILE:
                        holder.icon.setImageResource(R.drawable.icon_chat_file);
                        break;
                    default:
                        break;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap starts the activity described by the intent that IntentOpenFile
                        // builds for this path.
                        startActivity(IntentOpenFile.openFile(filePath));
                    }
                });
            }
            return view;
        }

        private static final String IMAGE = "image";
        private static final String AUDIO = "audio";
        private static final String VIDEO = "video";
        private static final String FILE = "file";

    }

    public class FileShowViewHolder {
        public ImageView icon;
        public TextView path;
        public TextView time;
        public TextView length;
        public LinearLayout detail;
    }

    class FileItem {

        String type;
        String path;
        String createTime;
        String fileLength;
        String fileName;

        public FileItem(String type, String path, String createTime, String fileLength) {
            this.type = type;
            this.path = path;
            this.createTime = createTime;
            this.fileLength = fileLength;
            // A file gets its last path segment as its name; for example, /x/image/a.jpg gives
            // a.jpg. A folder item uses its path as the name, which is a kind name such as image.
            if (!type.equals("folder")) {
                this.fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            } else {
                this.fileName = path;
            }
        }
    }
}
