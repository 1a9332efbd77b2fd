/*
 * ListView adapter over the shared list of FileDemo entries. Each entry maps to one of two view
 * types, file or folder, chosen by isFile. Both types inflate the same item layout but keep
 * different holder classes in the row tag. File rows show an icon picked from the title's
 * extension, the uploader, the size, the date and a checkbox. Folder rows hide the size field.
 * Clicking a file's checkbox updates that entry's check flag and adds the entry to downFiles or
 * removes it, so the selection survives row recycling.
 */
package com.ralrebex.im.module.oa.module.dropbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belritia.im.kit.utils.DateUtil;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;

public class FileListAdapter extends BaseAdapter implements View.OnClickListener {

    //0:文件;1:文件夹
    private final int TYPE_NORMAL = 0;
    private final int TYPE_DIR = 1;
    /**
     * Gives 2 types, and getItemViewType must only ever return values from 0 to TYPES_COUNT - 1.
     */
    private final int TYPES_COUNT = TYPE_DIR +1;
    private Context context;
    private ArrayList<FileDemo> fileList;
    private LayoutInflater layoutInflater;
    private DropboxAct dropboxAct;
    /**
     * Holds the checked file entries in the order they were ticked, kept in step with each entry's
     * check flag by onClick.
     */
    private ArrayList<FileDemo> downFiles = new ArrayList<>();

    public FileListAdapter(Context context, ArrayList<FileDemo> fileList){
        this.context = context;
        this.fileList = fileList;
        layoutInflater = LayoutInflater.from(context);
        dropboxAct = new DropboxAct();
    }
    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public FileDemo getItem(int i) {
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it is not stable if the list is reordered.
        return i;
    }
    @Override
    public int getViewTypeCount() {
        return TYPES_COUNT;
    }
    @Override
    public int getItemViewType(int position) {
        FileDemo file = getItem(position);
        // For example, the sample file returns 0 and the sample folder returns 1. Because the
        // types differ, ListView only recycles a row into a row of the same type, which keeps the
        // holder casts below from mixing NorViewHolder and DirViewHolder.
        if(file.isFile()){
            return TYPE_NORMAL;
        }else {
            return TYPE_DIR;
        }
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        FileDemo fd = getItem(position);
        if(type == TYPE_NORMAL){
            // The holder is created once per inflated row and then reused from the tag. The icon
            // is looked up from the full title, so "x.txt" yields the txt drawable.
            NorViewHolder holder = null;
            if(view==null){
                view = layoutInflater.inflate(R.layout.dropbox_filelist_item,viewGroup,false);
                holder = new NorViewHolder(view);
                view.setTag(holder);
            }else {
                holder = (NorViewHolder)view.getTag();
            }

            //设置值
            Glide.with(context).load(GetFileIco.getResID(fd.getFileTitle(),true)).into(holder.fileNormalIcon);
            holder.uploadTxt.setText(context.getResources().getString(R.string.upload_people));
            holder.uploadNameTxt.setText(fd.getMkdirName());
            holder.fileNormalTitle.setText(fd.getFileTitle());
            // The empty-string concatenation turns the long into text, since TextView has no
            // setText overload for long.
            holder.fileNormalSize.setText(""+fd.getSize());
            // The time is epoch milliseconds, wrapped in a Date for DateUtil to format.
            holder.fileNormalTime.setText(DateUtil.getYearDate(new Date(fd.getTime())));

            // onClick reads the row position back from this tag, so it must be reset each time a
            // recycled row is bound to a new position.
            holder.selectFileCheck.setTag(position);
            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not fire the previous row's callback.
            holder.selectFileCheck.setOnCheckedChangeListener(null);
            holder.selectFileCheck.setChecked(fd.isCheck());
            // The background is set by hand to match the entry's state, and onClick does the same
            // when the user toggles the box.
            holder.selectFileCheck.setBackgroundResource(fd.isCheck() ? R.drawable.checked : R.drawable.no_checked);
            // Clicks are handled by the adapter's onClick, which changes the model and downFiles.
            holder.selectFileCheck.setOnClickListener(this);
            holder.selectFileCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                    dropboxAct.checkFile(check,position);
                }
            });

        }else if(type == TYPE_DIR){
            DirViewHolder holder = null;
            if(view==null){
                view = layoutInflater.inflate(R.layout.dropbox_filelist_item,viewGroup,false);
                holder = new DirViewHolder(view);
                view.setTag(holder);
            }else {
                holder = (DirViewHolder)view.getTag();
            }

            //设置值
            holder.fileDirname.setText(fd.getFileTitle());
            // Folders hide the size field. Folder rows are only recycled as folder rows, so the
            // field never has to be made visible again here.
            holder.fileSizeTxt.setVisibility(View.GONE);
            holder.mkdirTxt.setText(context.getResources().getString(R.string.mkdir_people));
            holder.mkdirNameTxt.setText(fd.getMkdirName());
            holder.fileDirTime.setText(DateUtil.getYearDate(new Date(fd.getTime())));
        }
        return view;
    }

    /**
     * 默认布局
     */
    protected class NorViewHolder{
        private ImageView fileNormalIcon;
        private TextView fileNormalTitle;
        private TextView fileNormalSize;
        private TextView fileNormalTime;

        private TextView uploadTxt;
        private TextView uploadNameTxt;
        private CheckBox selectFileCheck;

        public NorViewHolder(View item){
            fileNormalIcon = (ImageView)item.findViewById(R.id.fileIconImg);
            fileNormalTitle = (TextView) item.findViewById(R.id.fileTitleTxt);
            fileNormalSize = (TextView)item.findViewById(R.id.fileSizeTxt);
            fileNormalTime = (TextView) item.findViewById(R.id.fileTimeTxt);
            uploadTxt = (TextView)item.findViewById(R.id.mkdirTxt);
            uploadNameTxt = (TextView)item.findViewById(R.id.mkdirNameTxt);
            selectFileCheck = (CheckBox)item.findViewById(R.id.selectFileCheck);
        }
    }

    /**文件夹布局
     */
    protected class DirViewHolder{
        private TextView fileDirname;
        private TextView fileDirTime;
        private TextView mkdirTxt;
        private TextView mkdirNameTxt;
        private TextView fileSizeTxt;
        private CheckBox selectDirCheck;
        public DirViewHolder(View item){
            fileDirname = (TextView) item.findViewById(R.id.fileTitleTxt);
            fileDirTime = (TextView)item.findViewById(R.id.fileTimeTxt);
            mkdirTxt = (TextView)item.findViewById(R.id.mkdirTxt);
            mkdirNameTxt = (TextView)item.findViewById(R.id.mkdirNameTxt);
            fileSizeTxt = (TextView)item.findViewById(R.id.fileSizeTxt);
            selectDirCheck = (CheckBox)item.findViewById(R.id.selectFileCheck);
        }
    }

    @Override
    public void onClick(View view) {
        // Only file-row checkboxes register this listener, so the view is a CheckBox whose tag is
        // the Integer position set in getView.
        CheckBox box = (CheckBox) view;
        int position = (Integer) box.getTag();
        FileDemo fd = fileList.get(position);
        // CompoundButton toggles its checked state before it calls onClick, so isChecked already
        // gives the new state.
        fd.setCheck(box.isChecked());
        if (box.isChecked()) {
            downFiles.add(fd);
            box.setBackgroundResource(R.drawable.checked);
        } else {
            // FileDemo does not override equals, so this removes the same object that was added
            // earlier.
            downFiles.remove(fd);
            box.setBackgroundResource(R.drawable.no_checked);
        }
    }

}
