/*
 * Screen that lists files and folders, with an upload action in the top bar and a link that opens
 * a make-directory dialog. initView configures the top bar and then calls init, which finds the
 * views, builds the dialog and fills an in-memory list with two sample entries. That list is
 * handed to FileListAdapter by reference, so list positions here and adapter positions stay the
 * same. Tapping a file row shows its title in a toast, and tapping a folder row does nothing.
 * Upload opens ChooseFileTypeAct only when the storage permission check returns false.
 */
package com.ralrebex.im.module.oa.module.dropbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.tools.file.ChooseFileTypeAct;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.dialog.MkdirDialog;
import com.ralrebex.sipua.R;

import java.util.ArrayList;

/**
 * The activity is itself the click listener for the make-directory text and the item listener for
 * the file list, so both callbacks below route through this instance.
 */
public class DropboxAct extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TextView mkdirTxt;
    private FileListAdapter fileListAdapter;
    private ArrayList<FileDemo> fileList;
    private ListView fileListView;
    private EditText applySearchInput;
    private LinearLayout applySearchImg;
    private MkdirDialog mkdirDialog;
    @Override
    protected int getContentViewID() {
        return R.layout.dropbox_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base setup runs first, and topBar is only touched after it.
        super.initView(savedInstanceState);
        topBar.setActTitle(getResources().getString(R.string.dropbox));
        topBar.setcancleArrow(true);
        topBar.setRightText(getResources().getString(R.string.upload));

        // Runs after the top bar is configured and wires every view that the callbacks below rely
        // on.
        init();
    }

    private void init(){
        applySearchInput = (EditText)findViewById(R.id.applySearchInput);
        applySearchImg = (LinearLayout)findViewById(R.id.applySearchImg);
        fileListView = (ListView)findViewById(R.id.fileListView);
        mkdirTxt = (TextView) findViewById(R.id.mkdirTxt);

        mkdirTxt.setOnClickListener(this);

        //创建目录dialog
        mkdirDialog = new MkdirDialog(CTX,R.style.dialog);
        // The keyboard is requested in onShow because the dialog's input field has a window only
        // once the dialog is on screen, and a request made before show would have nothing to
        // attach to.
        mkdirDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT is only a request, and the system may still keep the keyboard
                // hidden.
                imm.showSoftInput(mkdirDialog.dirnameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // This same list object is read by the adapter and by onItemClick, so any change to it
        // must be followed by notifyDataSetChanged on the adapter.
        fileList = new ArrayList<>();

        FileDemo demo = new FileDemo();
        demo.setFile(true);
        demo.setFileTitle("示例.txt");
        demo.setSize(102);
        demo.setTime(System.currentTimeMillis());
        demo.setMkdirName("alice");

        FileDemo demo2 = new FileDemo();
        demo2.setFile(false);
        demo2.setFileTitle("示例");
        demo2.setTime(System.currentTimeMillis());
        demo2.setMkdirName("bob");
        // Insertion order decides row order: the folder sits at index 0 and the file at index 1,
        // so tapping row 1 toasts the file's title.
        fileList.add(demo2);
        fileList.add(demo);
        fileListAdapter = new FileListAdapter(CTX,fileList);
        fileListView.setAdapter(fileListAdapter);
        fileListView.setOnItemClickListener(this);
    }

    /**
     * 点击上传
     */
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // The chooser is started only when showPermissionDialog returns false for the storage
        // permission, and otherwise nothing further happens here.
        if(!PermissionsCheckerUtils.showPermissionDialog(CTX,getResources().getString(R.string.storage),false, ApplyPermissions.STORAGE_PERMISSION)){
            Intent intent = new Intent(CTX, ChooseFileTypeAct.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Only mkdirTxt registers this listener, so any other id falls through without effect.
        if(view.getId() == R.id.mkdirTxt){
            mkdirDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the row position and indexes straight into the shared list, which matches the
        // adapter's getItem(i).
        FileDemo fd = fileList.get(i);
        // Folder rows are ignored, and only file entries react to a tap.
        if(fd.isFile()){
            ToastUtils.showShort(CTX,fd.getFileTitle());
        }
    }
    public void checkFile(boolean check,int postion){

    }
    private void initSearch(){
        applySearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
                if(s.toString()==null||s.toString().equals("")){
                    applySearchImg.setVisibility(View.VISIBLE);
                }else {
                    applySearchImg.setVisibility(View.GONE);
                    if(fileListView.getCount()==0){
                        ToastUtils.showShort(CTX,getResources().getString(R.string.no_reqult));
                    }
                }
            }
        });
    }

}
