/*
 * Shows a translucent popup list docked at the bottom of the screen. The list is either a flat
 * string array or a tree of LevelMenu entries, both decoded from the extras MenuBoxBuilder packs
 * into the launching intent. onActivityCreate picks one of two adapters and wires listeners that
 * keep mCurrentIndex and mCurrentText in step with the highlighted row. Keys and footer clicks
 * then open a child list, return to the top level, or report the current choice to the listener
 * registered under the intent's request code. Reporting closes the popup with no transition
 * animation, and a touch outside the list closes it without reporting.
 */
package com.ralrebex.sipua.common.ui.menu;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.ralrebex.sipu.common.ui.R;
import com.ralrebex.sipua.common.ui.activity.ExtBasicTerminalActivity;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;

import java.util.ArrayList;
import java.util.List;

public class MenuBoxActivity extends ExtBasicTerminalActivity {

    ListView listView;
    MenuBoxBuilder menuBoxBuilder;
    MenuItemListAdapter menuItemListAdapter;
    LevelMenuAdapter menuLevelItemListAdapter;
    /**
     * Text and position of the row last highlighted or clicked. onMenuDown and onMenuConfrimDown
     * report this pair, so every path that changes the list resets both together.
     */
    String mCurrentText = "";
    int mCurrentIndex = 0;

    /**
     * After onActivityCreate both are non-null and at least one is non-empty, because a
     * placeholder entry is added when both arrive empty.
     */
    private String[] items;
    private List<LevelMenu> levelList;

    private Rect mScreenRect = new Rect();
    /**
     * Bounds used to decide whether a touch is outside the list. The rect stays empty until the
     * first layout pass fills it.
     */
    private Rect mListViewDrawingRect = new Rect();

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        requestThemeTranslucent();
        setContentView(R.layout.commonui_basic_menu_box_activity);

        View menuBoxRootView = findViewById(R.id.commonui_menu_layout);
        menuBoxRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                float x = event.getX();
                float y = event.getY();
                // A touch outside the recorded bounds closes the popup without calling any
                // listener. Touches inside return false, so the list still receives them. Before
                // the first layout the rect is empty, Rect.contains is false, and any touch
                // closes.
                if (!mListViewDrawingRect.contains((int)x,(int)y)) {
                    finish();
                    overridePendingTransition(0, 0);
                    handled = true;
                }
                return handled;
            }
        });
        
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the window to full width, sizes it to its content and docks it at the bottom
        // edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        
        TextView confimTextView = (TextView) findViewById(R.id.commonui_neutral_left);
        confimTextView.setText(R.string.commonui_ok);

        listView = (ListView) findViewById(R.id.commonui_menubox_itemlist_layout);

        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first callback, so the bounds are captured
                // once, after the list has its laid-out size, and are not refreshed later.
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                listView.getDrawingRect(mListViewDrawingRect);
            }
        });
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenRect.set(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Rebuilds a builder from the intent extras rather than reaching the caller's instance.
        // Only the array, the level list and the request code come across.
        MenuBoxBuilder menuBoxBuilder = MenuBoxBuilder.obtain(getIntent());
        this.menuBoxBuilder = menuBoxBuilder;
        levelList = menuBoxBuilder.getMenulist();
        items = menuBoxBuilder.getMenuItems();

        if (levelList == null) {
            levelList = new ArrayList<LevelMenu>();
        }

        if (items == null) {
            items = new String[0];
        }

        // With no data of either kind, one placeholder with the same text goes into both sources.
        // Because levelList is then non-empty, the level path below is taken.
        if (levelList.size() == 0 && items.length == 0) {
            LevelMenu levelMenu = new LevelMenu();
            levelMenu.setName(getApplicationContext().getString(R.string.commonui_hasno));
            levelList.add(levelMenu);

            items = new String[] {
                getApplicationContext().getString(R.string.commonui_hasno)
            };
        }

        // Level data wins when both kinds are present. If levelList is empty here, items must be
        // non-empty, so the second branch is always taken.
        if (isLevelMenu()) {
            initMenuLevel();
        } else if (menuType()) {
            initMenuItem();
        }
    }

    private boolean menuType() {
        return items != null && items.length > 0;
    }

    private boolean isLevelMenu() {
        return levelList != null && levelList.size() > 0;
    }

    /**
     * Selection events, from focus or key navigation, only track the highlighted row. A click
     * reports its row and closes.
     */
    private void initMenuItem() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < items.length; i++)
            list.add(items[i]);

        String[] tmpitems = list.toArray(new String[list.size()]);

        menuItemListAdapter = new MenuItemListAdapter();
        menuItemListAdapter.setItems(tmpitems);
        listView.setAdapter(menuItemListAdapter);
        mCurrentIndex = 0;
        mCurrentText = menuItemListAdapter.getItem(mCurrentIndex);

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

                // The listener is looked up in the static registry by the request code carried in
                // the intent. A missing code or entry only skips the callback, and the popup still
                // closes.
                MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder
                        .getListener(menuBoxBuilder.getRequestCode());
                if (lis != null) {
                    lis.onSelected(position, mCurrentText);
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * The adapter replaces any entry with exactly one child by that child. Its list keeps one
     * entry per top-level item, so positions still line up with levelList.
     */
    private void initMenuLevel() {
        menuLevelItemListAdapter = new LevelMenuAdapter();
        menuLevelItemListAdapter.setData(levelList);
        listView.setAdapter(menuLevelItemListAdapter);
        mCurrentIndex = 0;
        mCurrentText = menuLevelItemListAdapter.getItem(mCurrentIndex).getName();
        listView.setSelection(mCurrentIndex);

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // tempLevelMenu follows the highlighted entry so the confirm key and the footer
                // handlers know which node to open or leave.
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
                // Clicking a parent swaps in its children, collapsed the same way, and highlights
                // the first child. Clicking a leaf reports it and closes. The reported position
                // indexes the list currently shown, not the top level.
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
                    MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder
                            .getListener(menuBoxBuilder.getRequestCode());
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
        // Reports whatever row is tracked, even a parent entry, then closes.
        super.onMenuDown();
        MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder.getListener(menuBoxBuilder
                .getRequestCode());
        if (lis != null) {
            lis.onSelected(mCurrentIndex, mCurrentText);
        }
        finish();
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    protected boolean onMenuConfrimDown() {
        super.onMenuConfrimDown();
        // When the highlighted level node has children, confirm descends like a click; otherwise
        // it reports the current row and closes. In flat mode isLevelMenu is false, so confirm
        // always reports. tempLevelMenu starts as a new LevelMenu, so it is not null before any
        // selection.
        if (isLevelMenu() && tempLevelMenu.hasChild()) {
            menuLevelItemListAdapter.setData(tempLevelMenu.getChildmenu());
            menuLevelItemListAdapter.notifyDataSetChanged();
            tempLevelMenu = menuLevelItemListAdapter.getItem(0);
            listView.setSelection(0);
            mCurrentText = tempLevelMenu.getName();
            mCurrentIndex = 0;
        } else {
            MenuBoxBuilder.OnMenuItemSelectedListener lis = MenuBoxBuilder
                    .getListener(menuBoxBuilder.getRequestCode());
            if (lis != null) {
                lis.onSelected(mCurrentIndex, mCurrentText);
            }
            finish();
            overridePendingTransition(0, 0);
        }
        return true;
    }

    @Override
    protected boolean onBackDown() {
        boolean result = super.onBackDown();
        finish();
        overridePendingTransition(0, 0);
        return result;
    }

    /**
     * Node under the highlight in level mode; the confirm and footer handlers read it.
     */
    private LevelMenu tempLevelMenu = new LevelMenu();

    @Override
    protected boolean onBottomRightViewClicked(BasicFooterTextView textView) {
        // The right footer only descends into the highlighted node's children and never reports or
        // closes. In flat mode it does nothing except return true.
        super.onBottomRightViewClicked(textView);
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
    protected boolean onBottomLeftViewClicked(BasicFooterTextView textView) {
        // The left footer reloads the top-level list whatever depth is shown, then highlights the
        // entry named by the current node's parent label. For example, while the children of an
        // entry named A are shown, the index of A in levelList is found and that row is selected.
        super.onBottomLeftViewClicked(textView);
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
     * Linear search of levelList by name. Empty names never match, and when nothing matches, row 0
     * is used.
     */
    private int chaeckParentMenu(String parent) {
        int size = levelList.size();

        String tempString = "";
        for (int i = 0; i < size; i++) {
            tempString = levelList.get(i).getName();
            if (!TextUtils.isEmpty(parent) && !TextUtils.isEmpty(tempString)
                    && tempString.equals(parent)) {
                return i;
            }
        }
        return 0;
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
        // Clears the static flag that MenuBoxBuilder sets when it starts this activity.
        MenuBoxBuilder.isShow = false;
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
    public boolean isSupportPlaceHolder() {
        return false;
    }

    @Override
    public boolean isSupportControlStatusBarTimeView() {
        return false;
    }

    /**
     * menu 适配器
     */
    private final class LevelMenuAdapter extends BaseAdapter {
        /**
         * Holds the collapsed copy made by setData, not the caller's list; getCount needs setData
         * to have run first.
         */
        private List<LevelMenu> list;

        /**
         * 将只有一个子类的父类变成子类，如原来的菜单为父 -> 子, 变成 子
         */
        private List<LevelMenu> removeSingleChildLevelMenu(List<LevelMenu> list) {
            // Only one level is lifted: a lone child that itself has a lone child stays as it is.
            // The output always has the input's size and order.
            List<LevelMenu> tmplist = new ArrayList<LevelMenu>();
            for (LevelMenu levelMenu: list) {
                if (levelMenu.hasChild() && levelMenu.getChildmenu().size() == 1) {
                    tmplist.add(levelMenu.getChildmenu().get(0));
                } else {
                    tmplist.add(levelMenu);
                }
            }
            return tmplist;
        }
        public void setData(List<LevelMenu> list) {
            this.list = removeSingleChildLevelMenu(list);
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // Rows are inflated once and reused through the ViewHolder tag, so each bind only
                // sets the text.
                convertView = getLayoutInflater().inflate(R.layout.commonui_basic_menu_item, null);
                holder.tv = (TextView)convertView.findViewById(R.id.commonui_basic_menu_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            String menuName = menuName(list.get(position));

            holder.tv.setText(menuName);

            return convertView;
        }

        private String menuName(LevelMenu lm) {
            String temName = lm.getName();
            if (lm.hasChild()) {
                // Entries with children are shown with a >> suffix.
                temName += ">>";
            }
            return temName;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    private final class MenuItemListAdapter extends BaseAdapter {

        String[] mItems;

        @Override
        public int getCount() {

            // A null array shows as an empty list.
            return mItems != null ? mItems.length : 0;
        }

        public void setItems(String[] items) {
            this.mItems = items;
        }

        @Override
        public String getItem(int position) {
            return mItems != null ? mItems[position] : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the listeners in this class use position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.commonui_basic_menu_item, null);
                holder.tv = (TextView)convertView.findViewById(R.id.commonui_basic_menu_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.tv.setText(mItems[position]);

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }
}
