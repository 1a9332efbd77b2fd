/*
 * Shows a translucent pick list at the bottom of the screen, built from a MenuBoxBuilder carried
 * in the launching intent. It runs in one of two modes: a tree of LevelMenu items the user can
 * walk down and back up, or a flat array of strings. The chosen position and text go to the
 * listener that MenuBoxBuilder holds under the intent's request code, and then the activity closes
 * without animation. Touch, click, selection and hardware key handlers keep mCurrentIndex and
 * mCurrentText in step with the current row, and in tree mode tempLevelMenu holds the row whose
 * children the navigation keys open. A touch outside the list also closes the menu, and
 * destruction clears the builder's shown flag.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuBoxActivity extends BasicActivity {

	ListView listView;
	MenuItemListAdapter menuItemListAdapter;
	MenuBoxBuilder menuBoxBuilder;
	/**
	 * Text and position of the current row. onMenuDown and onMenuConfrimDown report these, so
	 * every handler that replaces the shown list resets them to the first row.
	 */
	String mCurrentText = "";
	int mCurrentIndex = 0;
	/**
	 * Top-level tree from the intent. onLeftDown always reloads this list, so going back returns
	 * to the top level, not to an intermediate parent.
	 */
	private List<LevelMenu> levelList;
	/**
	 * Flat items from the intent, used only when levelList is empty.
	 */
	private String[] items;
	/**
	 * 可以直接修改item
	 */
	LevelMenuAdapter menuLevelItemListAdapter;
	/**
	 * 即时记录点击项
	 */
	private LevelMenu tempLevelMenu;

	private Rect mScreenRect = new Rect();

	/**
	 * Filled from the list view's drawing rectangle after its first layout. Until then it is
	 * empty, contains() returns false, and any touch on the layout closes the menu.
	 */
	private Rect mListViewDrawingRect = new Rect();

	public MenuBoxActivity() {
		super();
		// Starts as an empty LevelMenu so the key handlers can call hasChild() before any row is
		// selected. initMenuLevel does not replace it.
		tempLevelMenu = new LevelMenu();
	}

	@Override
	public int getContentViewId() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isSupportStatusBar() {
		return false;
	}
	
	@Override
	public boolean isSupportTitle() {
		return false;
	}
	
	@Override
	public boolean isSupportControlStatusBarTimeView() {
		return false;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		requestThemeTranslucent();
		setContentView(R.layout.z106w_basic_menu_box_activity);

		View view = findViewById(R.id.z106w_menu_layout);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean haleded = false;
				float x = event.getX();
				float y = event.getY();
				// The touch point is checked against the rectangle taken from the list. Outside
				// it, the menu closes with no exit animation and the event is consumed; inside it,
				// false is returned.
				if (!mListViewDrawingRect.contains((int)x, (int) y)) {
					finish();
					overridePendingTransition(0, 0);
					haleded = true;
				}
				return haleded;
			}
		});

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Full width and content height. The gravity set next anchors the window to the bottom
		// edge, stretched across the screen.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;


		((TextView)findViewById(R.id.z106w_neutral_left)).setText(R.string.ok);

		listView = (ListView) findViewById(R.id.menubox_itemlist_layout);
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed on the first call, so the rectangle is captured once, after the list has
				// been measured.
				listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				listView.getDrawingRect(mListViewDrawingRect);
				Log.i("xxxx", "list view drawing rect = " + String.valueOf(mListViewDrawingRect));
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenRect.set(0, 0, dm.widthPixels, dm.heightPixels);
		
		menuBoxBuilder = MenuBoxBuilder.obtain(getIntent());
		levelList = menuBoxBuilder.getMenulist();
		items = menuBoxBuilder.getMenuItems();
		// The builder leaves either value null when the intent lacked it, so both are replaced
		// with empties before the size checks.
		if(levelList == null) {
			levelList = new ArrayList<LevelMenu>();
		}
		if(items == null) {
			items = new String[]{};
		}
		
		// With nothing to show, both forms get a single "hasno" entry. Because levelList is then
		// non-empty, tree mode is the one used.
		if(levelList.size()==0 && items.length==0) {
			LevelMenu levelMenu = new LevelMenu();
			levelMenu.setName(SipUAApp.getResString(R.string.hasno));
			levelList.add(levelMenu);
			items = new String[]{SipUAApp.getResString(R.string.hasno)};
		}
		// Tree mode wins whenever levelList has entries, even if flat items were also supplied.
		if (isLevelMenu()) {
			initMenuLevel();
		} else if (menuType()) {
			initMenuItem();
		}

	}
	
	@Override
	protected boolean onEndCallDown() {
		// While a system call window exists the key is ignored. The return value is false on both
		// paths.
		if (SystemCallManager.getInstance().existSystemCallWindow()) {
			// has system call window, do nothing
		} else {
			finish();
			super.onEndCallDown();
		}
		return false;
	}

	/**
	 * true 为单层目录 false 为多层 目录
	 * 
	 * @return
	 */
	private boolean menuType() {
		return items != null && items.length > 0;
	}

	/**
	 * 判断是否为level menu
	 * 
	 * @return
	 */
	private boolean isLevelMenu() {
		return levelList != null && levelList.size() > 0;
	}

	private void initMenuItem() {
		// Drops any item equal to the first entry of the audio dialog array when the device config
		// lacks audio support; all other items pass. Example: items [A, audio, B] without support
		// give [A, B].
		String[] mAduioDialogList = getResources().getStringArray(R.array.audioDialogList);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(mAduioDialogList[0])) {
				if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
					list.add(items[i]);
				}
			} else {// 其余项都不过滤
				list.add(items[i]);
			}
		}
		String[] tmpitems = list.toArray(new String[list.size()]);
		menuItemListAdapter = new MenuItemListAdapter();
		menuItemListAdapter.setItems(tmpitems);
		listView.setAdapter(menuItemListAdapter);
		mCurrentIndex = 0;
		// If filtering removed everything, the text stays empty and index 0 points at no row.
		mCurrentText = tmpitems.length > 0 ? menuItemListAdapter.getItem(mCurrentIndex) : "";
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCurrentText = menuItemListAdapter.getItem(position);
				mCurrentIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentText = menuItemListAdapter.getItem(position);
				mCurrentIndex = position;
				// The listener is looked up by the request code carried in the intent. With none
				// registered, the selection is dropped but the menu still closes.
				MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder.getListener(menuBoxBuilder
						.getRequestCode());
				if (lis != null) {
					lis.onSelected(position, mCurrentText);
				}
				finish();
				overridePendingTransition(0, 0);
			}
		});

	}

	/**
	 * level menu 用于修改数据
	 */
	private void initMenuLevel() {
		menuLevelItemListAdapter = new LevelMenuAdapter();
		menuLevelItemListAdapter.setData(levelList);
		listView.setAdapter(menuLevelItemListAdapter);
		mCurrentIndex = 0;
		// Makes the first row current. tempLevelMenu is not set here, so until a row is selected
		// the navigation keys see the empty LevelMenu from the constructor.
		mCurrentText = menuLevelItemListAdapter.getItem(mCurrentIndex).getName();

		listView.setSelection(mCurrentIndex);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				tempLevelMenu = menuLevelItemListAdapter.getItem(position);
				mCurrentText = tempLevelMenu.getName();
				mCurrentIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LevelMenu lm = menuLevelItemListAdapter.getItem(position);
				// A row with children replaces the adapter's contents with them, so the same list
				// view shows the next level and the first child becomes current. Only a leaf
				// reports and closes.
				if (lm.hasChild()) {
					menuLevelItemListAdapter.setData(lm.getChildmenu());
					menuLevelItemListAdapter.notifyDataSetChanged();
					tempLevelMenu = menuLevelItemListAdapter.getItem(0);
					listView.setSelection(0);
					mCurrentText = tempLevelMenu.getName();
					mCurrentIndex = 0;
				} else {

					mCurrentText = lm.getName();
					mCurrentIndex = position;

					MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder.getListener(menuBoxBuilder
							.getRequestCode());
					if (lis != null) {
						lis.onSelected(position, mCurrentText);
					}
					finish();
					overridePendingTransition(0, 0);

				}
			}
		});
	}

	@Override
	protected boolean onMenuDown() {
		super.onMenuDown();
		// Reports whatever row is current, leaf or not, then closes.
		MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder.getListener(menuBoxBuilder.getRequestCode());
		if (lis != null) {
			lis.onSelected(mCurrentIndex, mCurrentText);
		}
		finish();
		overridePendingTransition(0, 0);
		return true;
	}
	
	/**
	 * Confirm opens the current row's children in tree mode; otherwise it reports the current row
	 * and closes. In flat mode isLevelMenu is false, so it always reports.
	 */
	protected boolean onMenuConfrimDown() {
		super.onMenuConfrimDown();
		if (isLevelMenu() && tempLevelMenu.hasChild()) {
			menuLevelItemListAdapter.setData(tempLevelMenu.getChildmenu());
			menuLevelItemListAdapter.notifyDataSetChanged();
			tempLevelMenu = menuLevelItemListAdapter.getItem(0);
			listView.setSelection(0);
			mCurrentText = tempLevelMenu.getName();
			mCurrentIndex = 0;
		} else {
			MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder.getListener(menuBoxBuilder.getRequestCode());
			if (lis != null) {
				lis.onSelected(mCurrentIndex, mCurrentText);
			}
			finish();
			overridePendingTransition(0, 0);
		}
		return true;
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
		// Clears the flag that MenuBoxBuilder.show set when it launched this activity.
		MenuBoxBuilder.isShow = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onBootomRightButtonClicked() {
		super.onBootomRightButtonClicked();
		overridePendingTransition(0, 0);
	}

	@Override
	protected boolean onRightDown() {
		super.onRightDown();
		// Right only descends. On a leaf or in flat mode it does nothing but still consumes the
		// key.
		if (isLevelMenu() && tempLevelMenu != null && tempLevelMenu.hasChild()) {
			menuLevelItemListAdapter.setData(tempLevelMenu.getChildmenu());
			menuLevelItemListAdapter.notifyDataSetChanged();
			tempLevelMenu = menuLevelItemListAdapter.getItem(0);
			listView.setSelection(0);
			mCurrentText = tempLevelMenu.getName();
			mCurrentIndex = 0;
		}
		return true;
	}

	@Override
	protected boolean onLeftDown() {
		super.onLeftDown();
		// Left goes back only when the current row has a parent. It reloads the top-level list and
		// selects the entry matching the parent label, falling back to row 0.
		if (isLevelMenu() && tempLevelMenu != null && tempLevelMenu.hasParent()) {
			menuLevelItemListAdapter.setData(levelList);
			menuLevelItemListAdapter.notifyDataSetChanged();
			int selection = chaeckParentMenu(tempLevelMenu.getParentlable());
			tempLevelMenu = menuLevelItemListAdapter.getItem(selection);
			listView.setSelection(selection);
			mCurrentText = tempLevelMenu.getName();
			mCurrentIndex = selection;
		}
		return true;
	}

	/**
	 * Returns the position in the shown top-level list of the item whose name equals parent, or of
	 * a single child shown in its place, or 0 when parent is empty or nothing matches. For example,
	 * parent "B" with top-level names [A, B] gives 1.
	 */
	private int chaeckParentMenu(String parent) {
		int len = menuLevelItemListAdapter.getCount();
		for (int i = 0; i < len; i++) {
			LevelMenu tempMenu = menuLevelItemListAdapter.getItem(i);
			String tempString = tempMenu.getName();
			if (!TextUtils.isEmpty(parent) && (parent.equals(tempString) || parent.equals(tempMenu.getParentlable()))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Tree adapter that flattens single-child parents and hides the audio entry when audio is
	 * unsupported. Rows with children show a ">>" suffix.
	 */
	private final class LevelMenuAdapter extends BaseAdapter {

		private List<LevelMenu> list;

		private String[] mAduioDialogList;

		/**
		 * Builds a new list in which any item with exactly one child is replaced by that child;
		 * for example, [A with child a1, B] becomes [a1, B]. The caller's list is not changed.
		 */
		private List<LevelMenu> removeSingleChildLevelMenu(List<LevelMenu> list) {
			List<LevelMenu> tmplist = new ArrayList<LevelMenu>();
			for (LevelMenu levelMenu : list) {
				if (levelMenu.hasChild() && levelMenu.getChildmenu().size() == 1) {
					tmplist.add(levelMenu.getChildmenu().get(0));
				} else {
					tmplist.add(levelMenu);
				}
			}
			return tmplist;
		}

		public void setData(List<LevelMenu> list) {
			// Works on the flattened copy, so the removal below never touches levelList or a child
			// list.
			this.list = removeSingleChildLevelMenu(list);
			mAduioDialogList = MenuBoxActivity.this.getResources().getStringArray(R.array.audioDialogList);
			LevelMenu founded = null;
			for (LevelMenu lm : this.list) {
				String menuName = menuName(lm);
				// The match uses the display name, including the ">>" suffix for items with
				// children. The loop stops at the first hit, so at most one entry is removed.
				if (menuName.equals(mAduioDialogList[0]) && !DeviceInfo.CONFIG_SUPPORT_AUDIO) {
					founded = lm;
					break;
				}
			}
			if(founded != null) {
				this.list.remove(founded);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public LevelMenu getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.z106w_basic_menu_item, null);
			TextView textView = (TextView) view.findViewById(R.id.basic_menu_item);
			String menuName = menuName(this.list.get(position));
			textView.setText(menuName);
			return view;
		}

		private String menuName(LevelMenu lm) {
			String temName = lm.getName();
			if (lm.hasChild()) {
				temName += ">>";
			}
			return temName;
		}

	}

	/**
	 * Flat adapter over the filtered string array. getCount gives 0 and getItem gives null when no
	 * array has been set.
	 */
	private final class MenuItemListAdapter extends BaseAdapter {

		String[] mItems;

		@Override
		public int getCount() {

			return mItems != null ? mItems.length : 0;
		}

		public void setItems(String[] items) {
			mItems = items;
		}

		@Override
		public String getItem(int position) {
			return mItems != null ? mItems[position] : null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = getLayoutInflater().inflate(R.layout.z106w_basic_menu_item, null);
			TextView textView = (TextView) view.findViewById(R.id.basic_menu_item);
			textView.setText(mItems[position]);
			return view;
		}
	}
}
