/*
 * Shows work logs on two tabs, received and sent, each backed by a fragment that is added once and
 * then shown or hidden. Tapping a tab switches the visible fragment, recolors the tabs and
 * underline, and registers a count listener that writes the total into that tab's label. Typing in
 * the search box filters the visible fragment's journals by publisher name or formatted publish
 * time and passes the matches to its adapter. The top-bar right button appears only on the
 * received tab and opens a popup that reloads received logs as all, read or unread. The IM client
 * service is bound in initView and unbound in onDestroy.
 */
package com.ralrebex.im.module.oa.module.joblog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ProcessListener;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.sipua.R;
import com.ralrebex.im.module.oa.module.OfficialFrag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogListAct extends BaseActivity implements ReceiveLogFrag.OnSetCountListener {
	private TextView receiveTxt, sendTxt,receiveLine,sendLine;
	private List<BaseFragment> fragments;
	private FragmentManager fragmentManager;
	private ReceiveLogFrag receiveLogFrag;
	private SendLogFrag sendLogFrag;
	private BaseFragment showFragment;
	private PopupWindow popupWindow;
	String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
	/**
	 * Static, so it keeps the last tab chosen ("receive" or "send") across instances. The search
	 * handler uses it to select the sent-log branch.
	 */
	public static String lookType = "receive";

	private EditText logSerchTxt;
	private LinearLayout logSearchImg;
	private String keyWord;
	//搜索出的结果的临时队列对象
	private List<Journal> tempJournals;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Binds the IM client service with empty callbacks; the matching unbind is in onDestroy.
		ArrowClient.bindService(CTX, new ProcessListener() {
			
			@Override
			public void onSuccess() {
				
				
			}
			
			@Override
			public void onFaild() {
				
				
			}
		});
		init();
		initSearch();
	}

	private void init() {
		topBar.setActTitle(CTX.getString(R.string.loglist));
		topBar.setcancleArrow(true);
		topBar.setRightText(CTX.getString(R.string.screen));
		receiveTxt = (TextView) findViewById(R.id.receiveTxt);
		receiveTxt.setOnClickListener(clickListener);
		sendTxt = (TextView) findViewById(R.id.sendTxt);
		sendTxt.setOnClickListener(clickListener);
		receiveLine = (TextView) findViewById(R.id.receiveLine);
		sendLine = (TextView) findViewById(R.id.sendLine);

		logSerchTxt = (EditText) findViewById(R.id.logSearchTxt);
		logSearchImg = (LinearLayout) findViewById(R.id.logSearchImg);

		fragments = new ArrayList<BaseFragment>();
		fragmentManager = getSupportFragmentManager();
		receiveLogFrag = new ReceiveLogFrag();
		sendLogFrag = new SendLogFrag();

		// The screen starts on the received tab. fragmentChange adds it into R.id.log and hides
		// every other fragment.
		showFragment = receiveLogFrag;
		fragments.add(receiveLogFrag);
		fragments.add(sendLogFrag);
		fragmentChange(showFragment);
		
		//接收日志显示的总数量监听放在当前类里
		receiveLogFrag.setOnSetCountListener(this);
		
		tempJournals = new ArrayList<Journal>();
	}

	private void initSearch() {
		logSerchTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				keyWord = s.toString();
				new ArrayList<Journal>();
				// The received branch is chosen by the visible fragment's type, but the sent
				// branch by lookType, so the cast relies on lookType matching showFragment.
				if(showFragment instanceof ReceiveLogFrag){
					ReceiveLogFrag receiveLogFrag = (ReceiveLogFrag) showFragment;
					List<Journal> journals = receiveLogFrag.journal;
					doSearch(journals,keyWord);
					// The adapter is handed a copy of tempJournals, so the next search, which clears
					// that list, leaves the adapter's data as it is.
					receiveLogFrag.jobListAdapter.setmDataset(new ArrayList<Journal>(tempJournals));
				}else if(lookType.equals("send")){
					SendLogFrag sendLogFrag = (SendLogFrag) showFragment;
					List<Journal> journals = sendLogFrag.journal;
					doSearch(journals,keyWord);
					sendLogFrag.jobListAdapter.setmDataset(new ArrayList<Journal>(tempJournals));
				}
				//显示或隐藏搜索的图标
				if(s.toString().length() == 0 ){
					logSearchImg.setVisibility(View.VISIBLE);
				}else{
					logSearchImg.setVisibility(View.GONE);
				}
				
			}
		});
	}

	/**
	 * 搜索功能，按发布人名称或发布时间匹配
	 * @param journals 需要搜索的队列
	 * @param keyWord 搜索关键字
	 */
	private void doSearch(List<Journal> journals,String keyWord){
		// Results are rebuilt on every keystroke, and a null list yields no matches. An empty
		// keyword matches every journal because contains("") is true.
		tempJournals.clear();
		if(journals != null ){
			for (Journal journal : journals) {
				String name = journal.getPublisherName();
				long time = journal.getPublishTime() ;
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// publishTime is multiplied by 1000, so it is read as seconds. It is formatted in
				// the device time zone, which lets partial text such as a "yyyy/MM" part or an
				// "HH:mm" time match.
				String dateString = dateFormat.format(new Date(time*1000));
				// Matching is a case-sensitive substring test on either field.
				if(name.contains(keyWord) || dateString.contains(keyWord)){
					tempJournals.add(journal);
				}
			}
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.receiveTxt) {
				lookType = "receive";
				sendLine.setVisibility(View.GONE);
				receiveLine.setVisibility(View.VISIBLE);
				
				receiveTxt.setTextColor(getResources().getColor(R.color.common_txt_blue_color));
				sendTxt.setTextColor(getResources().getColor(R.color.black));
				topBar.getRightView().setVisibility(View.VISIBLE);
				showFragment = receiveLogFrag;
				fragmentChange(showFragment);
				receiveLogFrag.setOnSetCountListener(LogListAct.this);
				
			} else if (id == R.id.sendTxt) {
				lookType = "send";
				sendTxt.setTextColor(getResources().getColor(R.color.common_txt_blue_color));
				receiveTxt.setTextColor(getResources().getColor(R.color.black));
				receiveLine.setVisibility(View.GONE);
				sendLine.setVisibility(View.VISIBLE);
				// The filter button is hidden on the sent tab because the popup filters received
				// logs only.
				topBar.getRightView().setVisibility(View.GONE);
				showFragment = sendLogFrag;
				fragmentChange(showFragment);
				// A new count listener is set on every tap. A count of 0 leaves the label
				// unchanged.
				sendLogFrag.setOnSetCountListener(new SendLogFrag.OnSetCountListener() {
					
					@Override
					public void setCount(int count) {
						if(count != 0){
							sendTxt.setText(getResources().getString(R.string.my_send_job)+"("+count+")"); 
						}
						
					}
				});
			} else if (id == R.id.all_log) {
				// The second argument picks the filter (2 all, 1 read, 0 unread), and the
				// fragment's own request object is reused.
				receiveLogFrag.executeGetReceiveLog(receiveLogFrag.request, 2,"",false);
				popupWindow.dismiss();
			} else if (id == R.id.read_log) {
				receiveLogFrag.executeGetReceiveLog(receiveLogFrag.request, 1,"",false);
				popupWindow.dismiss();
			} else if (id == R.id.unread_log) {
				receiveLogFrag.executeGetReceiveLog(receiveLogFrag.request, 0,"",false);
				popupWindow.dismiss();
			}

		}
	};

	private void fragmentChange(BaseFragment showFragment) {
		// A fragment is added only the first time it is shown. Later switches only hide and show
		// it, so each fragment keeps its state and list.
		if (!showFragment.isAdded() && showFragment != null) {
			addFragment(R.id.log, showFragment);
		}
		for (BaseFragment fragment : fragments) {
			if (fragment != showFragment) {
				// Each hide and the final show are committed as separate transactions.
				fragmentManager.beginTransaction().hide(fragment).commit();
			}
		}
		fragmentManager.beginTransaction().show(showFragment).commit();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.log_list_act;
	}
	@Override
	public void onRightClick(View v) {
		showPopupWindow(v);
	}

	private void showPopupWindow(View v) {
		View layout = View.inflate(this, R.layout.select_log_pop, null);
		TextView all_log = (TextView) layout.findViewById(R.id.all_log);
		TextView read_log = (TextView) layout.findViewById(R.id.read_log);
		TextView unread_log = (TextView) layout.findViewById(R.id.unread_log);
		all_log.setOnClickListener(clickListener);
		read_log.setOnClickListener(clickListener);
		unread_log.setOnClickListener(clickListener);
		// A new popup is built on each click and stored so the item clicks can dismiss it. Making
		// it focusable with a transparent background lets taps outside close it.
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The popup drops below the button, raised by 30 pixels.
		popupWindow.showAsDropDown(v, 0, -30);
		popupWindow.update();

	}

	//接收日志计数监听事件
	@Override
	public void setCount(int count) {
		// A count of 0 leaves the previous label, so an earlier number is not cleared when the
		// list becomes empty.
		if(count != 0){
			receiveTxt.setText(getResources().getString(R.string.my_receive_job)+"("+count+")"); 
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ArrowClient.unBindService(CTX);
	}

	
}
