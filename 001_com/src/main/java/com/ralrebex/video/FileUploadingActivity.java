/*
 * Shows the files queued for FTP upload and starts the ones that are waiting to go. Paths come
 * from ListUtils, and the intent's "uploadlist" extra adds to them when present. Each path is
 * looked up in the CallHistoryDatabase video table, and rows with status 0 get a fresh runableid
 * before UploadHandlerThread receives them. The list shows the data list, which is rebuilt from
 * the database whenever MyFtpStatusImp reports a start, success, failure or cancel; those
 * callbacks only post message 0 to mHandler. A swipe-revealed delete button asks for confirmation,
 * then marks the row, drops the path from ListUtils and tells the upload thread to remove its
 * runnable.
 */
package com.ralrebex.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.MyFtpClient;
import com.ralrebex.utils.MyFtpStatusImp;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.Random;

/**
 * Implements IUploadStatusCallback so MyFtpStatusImp can notify this screen; onCreate does the
 * registration.
 */
public class FileUploadingActivity extends Activity implements MyFtpStatusImp.IUploadStatusCallback{

    private SwipeListView mListView;
    /**
     * Rows shown in the list, rebuilt by SetData and getData and handed to the adapter.
     */
    private List<FileUploadContent> data = new ArrayList<FileUploadContent>();
    /**
     * Every live database row found for the upload list; SetData uses it only as the source for
     * data and uploaddata.
     */
    private List<FileUploadContent> datas = new ArrayList<FileUploadContent>();
    /**
     * Rows with status "0" that SetData gave a new runableid; UploadFile sends exactly these to
     * the upload thread.
     */
    private List<FileUploadContent> uploaddata = new ArrayList<FileUploadContent>();
    private UploadingSwipeAdapter mAdapter;

    private Dialog mDialog;
    private TextView mOffTextView;

    private MyFtpClient mFtpClient;
    private MyFtpStatusImp mFtpStatusImp;

    private List<String> uploadlist;
    private List<String> uploadlistdtata;

    private ArrayList<String> intentList;
    /**
     * True only when the activity was started with extras; it decides whether initview starts
     * uploads.
     */
    private boolean uploadingFalg;

    private CallHistoryDatabase db;

    /**
     * Holds the most recently created instance and is null until the first onCreate.
     */
    private static FileUploadingActivity sInstance;

    private TextView uploadrecord_button;
    /**
     * Chooses what the pause/resume button does: false stops all file send threads, true starts
     * them again.
     */
    public boolean isClick=false;
    LinearLayout btn_left;
    private LinearLayout uploading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fileuploadingactivity);

        sInstance = this;

        final Bundle extra = getIntent().getExtras();

        // With extras, the paths in "uploadlist" go to ListUtils.addFileList so that SetData finds
        // them in getUploadList; without extras the screen only shows the current list and starts
        // nothing.
        if (extra != null) {
            intentList = extra.getStringArrayList("uploadlist");
            uploadlistdtata=ListUtils.addFileList(intentList);
            uploadingFalg = true;
        }else{
            uploadingFalg = false;
        }

        mFtpStatusImp=MyFtpStatusImp.getMyFtpStatusImp(SipUAApp.mContext);
        mFtpClient=MyFtpClient.getFtpClient(DeviceInfo.IP_FTP,DeviceInfo.PORT_FTP);
        // The callback is registered before initview, because initview may already start uploads
        // whose status changes must reach this screen.
        mFtpStatusImp.setIUploadStatusCallback(this);
        initview();

        // initview has already run by this point; it does not need this field because each
        // database helper fetches CallHistoryDatabase itself.
        db = CallHistoryDatabase.getInstance(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.be_uploading);

        TextView tv_show = (TextView) findViewById(R.id.t_leftbtn);
        tv_show.setText(R.string.back);

        btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
        // Back opens the upload record screen and closes this one, rather than returning to
        // whatever screen came before.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FileUploadingActivity.this, FileUploadRecordActivity.class);
                startActivity(intent);
                FileUploadingActivity.this.finish();
            }
        });
        // Only swaps colours and icons for press feedback; returning false leaves the event to the
        // click listener above.
        btn_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView tv_show = (TextView) findViewById(R.id.t_leftbtn);
                TextView left_icon = (TextView)findViewById(R.id.left_icon);
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    tv_show.setTextColor(Color.WHITE);
                    btn_left.setBackgroundResource(R.color.btn_click_bg);
                    left_icon.setBackgroundResource(R.drawable.map_back_press);
                    break;
                }
                case MotionEvent.ACTION_UP:
                    tv_show.setTextColor(getResources().getColor(R.color.font_color3));
                    btn_left.setBackgroundResource(R.color.whole_bg);
                    left_icon.setBackgroundResource(R.drawable.map_back_release);
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Returns whatever sInstance holds, so callers get null before the first onCreate.
     */
    public static FileUploadingActivity getsInstance(){
        return sInstance;
    }

    /**
     * Must run after setContentView. SetData fills the lists before setAdapter wraps data, and
     * uploads start only afterwards, for the rows SetData queued, and only when the activity came
     * with extras.
     */
    private void initview() {
        uploadrecord_button = (TextView)findViewById(R.id.uploadrecord_button);
        uploadrecord_button.setText("全部暂停");
        // While isClick is false the label changes and every file send thread in ThreadPoolManager
        // is stopped; otherwise the label changes back and the threads are started.
        uploadrecord_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClick==false){
                    uploadrecord_button.setText("全部上传");
                    ThreadPoolManager.getInstance().stopAllFileSendThead();
                }else{
                    uploadrecord_button.setText("全部暂停");
                    ThreadPoolManager.getInstance().startAllFileSendThead();
                }
            }
        });
        uploadrecord_button.setVisibility(View.INVISIBLE);
        mListView = (SwipeListView) findViewById(R.id.splistview);
        SetData();
        setAdapter();

        if (uploadingFalg) {
            UploadFile(uploaddata);
        }
    }

    /**
     * Rebuilds all three lists from ListUtils.getUploadList and the database, skipping paths with
     * no row whose isdelete is '0'. Example: paths A, B and C, where C has no live row, A has
     * status 0 and B has status 1. A gets a new runableid and goes into uploaddata, while data
     * holds A and B.
     */
    private void SetData() {
        uploadlist = ListUtils.getUploadList();
        Log.e("tomtom", "MyFtpClient------uploadsCheckBox------run-----1111111111"+uploadlist.size());
        // Emptying the lists first keeps repeated calls from adding duplicate rows.
        if(datas!=null&&datas.size()>0){
            datas.clear();
        }
        if(data!=null&&data.size()>0){
            data.clear();
        }
        if(uploaddata!=null&&uploaddata.size()>0){
            uploaddata.clear();
        }
        for (int i = 0; i < uploadlist.size(); i++) {
            FileUploadContent c=GetUploadDbFileData(uploadlist.get(i));
            if(c!=null){
                datas.add(c);
            }
        }

        Log.e("tomtom", "MyFtpClient------uploadsCheckBox------run-----datas-"+datas.size());
        for (int i = 0; i < datas.size(); i++) {
            Log.e("tomtom", "MyFtpClient------uploadsCheckBox------run-----datas.get(i).getFilestatus()-"+datas.get(i).getFilestatus());
                // Status is compared as text because GetUploadDbFileData stores the integer column
                // as a string.
                if(datas.get(i).getFilestatus().equals("0")){
                    int randomid;
                    randomid =  Random.nextInt();
                    // The id is written before the row is re-read, so queued carries the runableid
                    // that UploadFile hands to the upload thread.
                    UpdateDbFilestatus(datas.get(i).getFilepath(),randomid);

                    FileUploadContent queued=GetUploadDbFileData(datas.get(i).getFilepath());
                    if(queued!=null){
                        uploaddata.add(queued);
                    }
                }
                // Read again after any id update, so each shown row carries the same runableid the
                // upload thread was given.
                FileUploadContent shown=GetUploadDbFileData(datas.get(i).getFilepath());
                if(shown!=null){
                    data.add(shown);
                }
        }
    }

    /**
     * Lighter refresh used after status callbacks and after a delete. Only data is rebuilt, and no
     * runableid is assigned, so nothing new is queued for upload.
     */
    private void getData() {
        uploadlist = ListUtils.getUploadList();
        Log.e("tomtom", "MyFtpClient------uploadsCheckBox------run-----1111111111"+uploadlist.size());
        if(data!=null&&data.size()>0){
            data.clear();
        }
        for (int i = 0; i < uploadlist.size(); i++) {
            FileUploadContent c=GetUploadDbFileData(uploadlist.get(i).toString());
            if(c!=null){
                data.add(c);
            }
        }
    }

    /**
     * Builds a new adapter on every call. The swipe button's string is passed to initDialog, which
     * passes it to DeleteDbFileRecord as the path.
     */
    private void setAdapter() {
        mAdapter = new UploadingSwipeAdapter(this, data, mListView.getRightViewWidth());
        mAdapter.setOnRightItemClickListener(new UploadingSwipeAdapter.onRightItemClickListener() {

            @Override
            public void onRightItemClick(View v, int position,String s) {
                initDialog(s);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Asks for confirmation before deleting. The positive button deletes the record, rebuilds data
     * and replaces the adapter; the negative button only closes the dialog. Back and outside
     * touches do not dismiss it.
     */
    void initDialog(final String s) {

        mOffTextView = new TextView(FileUploadingActivity.this);
        mOffTextView.setTextSize(16);
        mOffTextView.setTextColor(Color.WHITE);
        mOffTextView.setText("是否删除文件？");

        mDialog = new AlertDialog.Builder(FileUploadingActivity.this).setTitle("提示")

        .setCancelable(false)

        .setView(mOffTextView)

        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                DeleteDbFileRecord(s);

                getData();

                setAdapter();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }

        }).create();

        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
               WindowManager.LayoutParams params = window.getAttributes();
               double x = 0.9;
               // The width is 90 percent of the screen, for example 972 px on a 1080 px wide
               // screen.
               params.width = (int) (getScreenWidth() * x);
               params.gravity = Gravity.CENTER;
               window.setAttributes(params);
           }
    }

    private int getScreenWidth() {

         DisplayMetrics dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         return dm.widthPixels;

    }

    /**
     * Hands the current data list to the existing adapter; does nothing before setAdapter has run.
     */
    private void refreshAdapter() {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }

    }


    /**
     * Sets status to 0 for the path, then reads the row's runableid to remove the path from
     * ListUtils and ask UploadHandlerThread to delete that runnable. If no row matches, only the
     * status update happens. Any exception is printed and swallowed.
     */
    public synchronized void DeleteDbFileRecord(String path){
        try {
            SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", 0);
            db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?", new String[]{String.valueOf(path)});
                // Unlike GetUploadDbFileData, this query does not filter on isdelete, so any row
                // with this path still yields its runableid.
                Cursor cus = db.query(CallHistoryDatabase.Video_Table_Name, null,
                        "path = ?", new String[]{String.valueOf(path)}, null, null, null);
                try {
                Log.e("tomtom", "MyFtpClient------uploadsCheckBox------run-----999--"+path);
                if (cus != null && cus.moveToNext()) {
                            int runableid = cus.getInt(cus
                                    .getColumnIndex("runableid"));
                            Log.e("tomtom", "MyFtpClient------uploadsCheckBox------run-----000--"+path);
                            ListUtils.removeFileList(path);
                            UploadHandlerThread.getInstance().sendDeleteSendMessage(runableid);
                }
                } finally {
                    if (cus != null) {
                        cus.close();
                    }
                }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Message 0
     * from the upload callbacks reloads data and refreshes the adapter there.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                getData();
                refreshAdapter();
                break;
            default:
                break;
            }
        }
    };

    /**
     * The parameter shadows the uploadlist field. Each row's path and runableid go to
     * UploadHandlerThread as one insert message, in list order.
     */
    private void UploadFile(final List<FileUploadContent> uploadlist) {
        Log.e("tomtom", "MyFtpClient------uploadsCheckBox------run-----正在执行"+uploadlist.size());
        for (int i = 0; i <uploadlist.size(); i++) {
            UploadHandlerThread.getInstance().sendInsertSendMessage(uploadlist.get(i).getFilepath(), uploadlist.get(i).getRunableid());
            Log.e("tomtom", "uploadlist.get(i)-----"+ uploadlist.get(i)+"[[["+uploadlist.get(i).getRunableid());
        }
    }

    /**
     * Writes only runableid and leaves status as it is. Errors are printed and ignored; the
     * re-read in SetData then returns the old id.
     */
    private synchronized void UpdateDbFilestatus(String path,int runnableid){
        try {
            SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("runableid", runnableid);
            db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?", new String[]{String.valueOf(path)});
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row for the path whose isdelete is '0', or null when there is none. When several
     * rows match, the last one read wins. Filetime is the current time passed through
     * Tools.parseUnixTime, not a stored value.
     */
    private synchronized FileUploadContent GetUploadDbFileData(String path){
        Cursor cursor = null;
        FileUploadContent content=null;
        SQLiteDatabase db = CallHistoryDatabase.getInstance(this).getReadableDatabase();
        String sql = "select * from " + CallHistoryDatabase.Video_Table_Name+ " where path= ? and isdelete= " + "'" + "0"+ "'";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(path)});
            MyLog.e("robin", "GetUploadDbFileData--------===" + cursor.getCount());
            if(cursor!=null&& cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        String Filepath = cursor.getString(cursor
                                .getColumnIndex("path"));
                        String Filename = cursor.getString(cursor
                                .getColumnIndex("showname"));
                        int Filestatus = cursor.getInt(cursor
                                .getColumnIndex("status"));
                        int runableid = cursor.getInt(cursor
                                .getColumnIndex("runableid"));
                        long Filetime = System.currentTimeMillis();

                            Log.e("tomtom",
                                    "shownameshowname"+ Filename);
                            Log.e("tomtom",
                                    "statusstatus"+ Filestatus);
                            content = new FileUploadContent();
                            content.setFilename(Filename);
                            content.setFilestatus(String.valueOf(Filestatus));
                            content.setFiletime(Tools.parseUnixTime(Filetime));
                            content.setRunableid(runableid);
                            content.setFilepath(Filepath);

                    }
                }catch (Exception e) {
                     e.printStackTrace();
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (cursor != null) {
                cursor.close();
            }
            return content;
    }

    /**
     * All four status callbacks below post the same message 0, so each of them triggers one full
     * reload of data.
     */
    @Override
    public void uploadCancel() {
        Message message = mHandler.obtainMessage();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    public void uploadStart() {
        Message message = mHandler.obtainMessage();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    public void uploadFail() {
        Message message = mHandler.obtainMessage();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    public void uploadSuccess() {
        Message message = mHandler.obtainMessage();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    /**
     * A restart after a cancel and progress reports leave the list as it is.
     */
    @Override
    public void uploadCancelRestart() {
    }

    @Override
    public void uploadProcess(long l, int i, String s) {
    }

}
