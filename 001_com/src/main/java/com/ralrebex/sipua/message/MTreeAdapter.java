/*
 * Backs a ListView that shows a two-level tree of TreePoint records, where rows with ISLEAF "0"
 * act as groups and rows with ISLEAF "1" act as members. The adapter keeps the full node list
 * mAllNodes and the id-keyed pointMap. After each change to the expand or selection flags, it
 * rebuilds pointList, the rows actually shown, and calls notifyDataSetChanged. Selections are
 * mirrored into the static list TreeUtils.treePoint, and its size drives the count bar and submit
 * button passed to the constructor. A keyword search opens the ancestors of matching nodes and
 * paints the first match in red.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MTreeAdapter extends BaseAdapter {
	/**
	 * Visible subset of mAllNodes, in the same order; positions given to getItem, getView and the
	 * click handlers index this list, not mAllNodes.
	 */
	private List<TreePoint> pointList;
	private String keyword="";
	protected List<TreePoint> mAllNodes =new ArrayList<TreePoint>();
	private Context mcontext;
	private ListView listView;
	/**
	 * Node lookup by ID, used to climb from a node to its parent; openExpand needs an entry for
	 * every PARENTID it reaches other than "0" and "1".
	 */
	private HashMap<String, TreePoint> pointMap=new HashMap<String, TreePoint>();
	private RelativeLayout Rela;
	private TextView tv_count;
	private TextView tv_submit;
	private String onecreate;
	private String peoplesize;
	private String create;
	private Activity mActivity;
	public MTreeAdapter(Context mcontext,List<TreePoint> allpointMap,
			HashMap<String, TreePoint> pointMap,ListView listView,RelativeLayout Rela,
			TextView tv_count,TextView tv_submit,
			String onecreate) {
		this.mcontext=mcontext;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		mActivity=(Activity)mcontext;
		this.pointMap=pointMap;
		this.mAllNodes=allpointMap;
		this.listView=listView;
		this.tv_count=tv_count;
		this.Rela=Rela;
		this.tv_submit=tv_submit;
		this. onecreate =  onecreate;
		// Visible rows must be computed before the first getCount call, otherwise pointList would
		// still be null.
		pointList=filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
	}
	public void setDate(List<TreePoint> allpointMap,
			HashMap<String, TreePoint> pointMap) {
		// The source lists are replaced and the visible rows are rebuilt from the new data.
		this.pointMap=pointMap;
		this.mAllNodes=allpointMap;
		pointList=filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
	}
	public void setSize(String create, String peoplesize) {
		this.peoplesize=peoplesize;
		this.create=create;
		Log.i("peoplesizea","" + peoplesize);
	}
	/**
	 * Every node is collapsed first, so expansion left over from an earlier search or click does
	 * not leak into the new result.
	 */
	public void setKeyword(String key) {
		this.keyword=key;
		for(TreePoint p:mAllNodes){
			p.setExpand(false);
			p.setExpands(false);
		}
		// A null key throws here; a whitespace-only key shows the unfiltered visible rows, but
		// keyword keeps the raw value that getView uses for highlighting.
		if(!TextUtils.isEmpty(key.trim())){
			for(TreePoint p:mAllNodes){
				if(p.getNNAME().contains(key)){
					// Matching is case-sensitive via contains; matching group and member rows get
					// both flags so they pass filterVisibleNode, and every match has its ancestors
					// opened.
					if("0".equals(p.getISLEAF())||"1".equals(p.getISLEAF())){
						p.setExpand(true);
						p.setExpands(true);
					}
					openExpand(p);
				}
			}
			// 去掉搜索列表中自己的名字
			String loginName = Settings.getUserName();
			// A copy is filtered so that dropping the logged-in user's own entry changes only the
			// displayed rows, never mAllNodes.
			List<TreePoint> nodes = new ArrayList<TreePoint>(mAllNodes);
			for(int i = 0; i < nodes.size(); i++){
				TreePoint p= nodes.get(i);
				if(loginName.equals(p.getNUM())){
					// Decrementing i after remove keeps the loop from skipping the element that
					// shifts into the freed slot.
					nodes.remove(i--);
				}		
			}
			pointList=filterVisibleNode(nodes);
		}else {
			pointList=filterVisibleNode(mAllNodes);
		}
		notifyDataSetChanged();
	}
	/**
	 * Group rows (ISLEAF "0") are always kept; any other row is kept only when its expand or
	 * expands flag is set, and input order is preserved.
	 */
	public static List<TreePoint> filterVisibleNode(List<TreePoint> mAllNodes) {
		List<TreePoint> Nodes=new ArrayList<TreePoint>();
		for(TreePoint t:mAllNodes){
			if("0".equals(t.getISLEAF())||t.isExpand()||t.isExpands()){
				Nodes.add(t);
			}
		}
		return Nodes;
	}
	/**
	 * Marks ancestors expanded up to a root. For member C whose parent is B, and B's parent is
	 * "0": B is set expanded, then openExpand(B) sees PARENTID "0", sets B expanded again and
	 * stops.
	 */
	private void openExpand(TreePoint t){
		if("0".equals(t.getPARENTID())||"1".equals(t.getPARENTID())){
			t.setExpand(true);
		}else{
			pointMap.get(t.getPARENTID()).setExpand(true);
			openExpand(pointMap.get(t.getPARENTID()));
		}
	}
	@Override
	public int getCount() {
		return pointList.size();
	}

	/**
	 * Searches only the visible rows, so a hidden node's ID yields false.
	 */
	private boolean getItemIsExpand(String ID) {
		for(TreePoint t:pointList){
			if(ID.equals(t.getID())){
				return t.isExpand();	
			}
		}
		return false;
	}
	/**
	 * Clears the selected flag on every node; TreeUtils.treePoint and the count bar are left
	 * unchanged.
	 */
	public void setPointList(){
		for(int i=0;i<mAllNodes.size();i++){
			mAllNodes.get(i).setSelected(false);	
		}
	}
	@Override
	public TreePoint getItem(int position) {
		return pointList.get(position);
	}
	/**
	 * 根据传入的position返回具体的list中的item的position
	 * 
	 * @param position
	 * 
	 * @return
	 */
	private int convertPostion(int position) {
		// Counts rows whose parent is root "0" or an expanded visible row, and returns the
		// pointList index of the position-th counted row, or 0 when none matches. With [G1(parent
		// 0), M1(parent G1, G1 expanded), G2], position 1 reaches index 2 at i=1 and returns 1.
		int index = 0;
		for (int i = 0; i < pointList.size(); i++) {
			TreePoint item = pointList.get(i);
			if("0".equals(item.getPARENTID())||getItemIsExpand(item.getPARENTID())){
				index++;
			}
			// 找到了
			if (position == index - 1) {
				return i;
			}	
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are recycled; the holder caches child lookups so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_treeview, null);
			holder.fu_re=(RelativeLayout) convertView.findViewById(R.id.fu_re);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (TextView) convertView.findViewById(R.id.icon);
			holder.ib_select = (ImageView) convertView.findViewById(R.id.ib_select);
			holder.right = (ImageView) convertView.findViewById(R.id.right);
			holder.fu_ib_select = (ImageView) convertView.findViewById(R.id.fu_ib_select);
			
			holder.num_text= (TextView) convertView.findViewById(R.id.num_text);
			
			holder.fu_ib_select_ty=(LinearLayout) convertView.findViewById(R.id.fu_ib_select_ty);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TreePoint node = getItem(position);
		TreeUtils.getLevel(node,pointMap);
		// Horizontal padding is reset on every bind because recycled views may carry padding from
		// an earlier row.
		holder.icon.setPadding(0, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
        Log.i("selectNum1", "" + getSelectNum(node));
		// Group rows show the arrow, the count text and the group checkbox, and hide the member
		// initial and member checkbox.
		if("0".equals(node.getISLEAF())){
			holder.fu_re.setBackgroundResource(R.color.white);
			holder.icon.setVisibility(View.GONE);
			holder.ib_select.setVisibility(View.GONE);
			holder.fu_ib_select.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.VISIBLE);
			holder.num_text.setVisibility(View.VISIBLE);
			if(!node.isExpand()){
				holder.right.setImageResource(R.drawable.right);
				// The count text shows how many direct children are selected when any are;
				// otherwise it shows the group's groupSize.
				if(getSelectNum(node)!=0){
					holder.num_text.setText(SipUAApp.mContext.getResources().getString(R.string.choosed)+getSelectNum(node)+
							SipUAApp.mContext.getResources().getString(R.string.person));
				}else{
					holder.num_text.setText(node.getList().groupSize+SipUAApp.mContext.getResources().getString(R.string.person));
				}
			} else {
				holder.right.setImageResource(R.drawable.right_xia);
				
				if(getSelectNum(node)!=0){
					holder.num_text.setText(SipUAApp.mContext.getResources().getString(R.string.choosed)+getSelectNum(node)+
							SipUAApp.mContext.getResources().getString(R.string.person));
				}else{
					holder.num_text.setText(node.getList().groupSize+SipUAApp.mContext.getResources().getString(R.string.person));
				}
			}
			// The group checkbox appears checked only when the group itself is selected and at
			// least one child is selected.
			if (getSelectNum(node)!=0) {
				if (node.isSelected()) {
					holder.fu_ib_select.setImageResource(R.drawable.select_down);
				} else {
					holder.fu_ib_select.setImageResource(R.drawable.select_up);
				}	
			}else{
				holder.fu_ib_select.setImageResource(R.drawable.select_up);
			}
	
		}else if("1".equals(node.getISLEAF())){
			holder.fu_re.setBackgroundResource(R.color.grey);
			holder.icon.setVisibility(View.VISIBLE);
			// Shows the first character of the name, so member names must be non-empty.
			holder.icon.setText(node.getNNAME().substring(0, 1));
			holder.fu_ib_select.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
			holder.num_text.setVisibility(View.GONE);
			holder.ib_select.setVisibility(View.VISIBLE);

			if (node.isSelected()) {
				holder.ib_select.setImageResource(R.drawable.select_down);
			} else {
				holder.ib_select.setImageResource(R.drawable.select_up);
			}
		}
		// Only the first occurrence is highlighted, because indexOf returns the earliest match.
		// For the name "Alice Li" and the keyword "Li", start is 6, producing "Alice " followed by
		// a red "Li".
		if (keyword != null&&!"".equals(keyword)&&node.getNNAME().contains(keyword)) {
			int start = node.getNNAME().indexOf(keyword);
			int length = keyword.length();
			
			
			Spanned spanText=Html.fromHtml(node.getNNAME().substring(0, start)+		
					"<font color=#FF0000>"+node.getNNAME().substring(start, start + length)+"</font>"+
					node.getNNAME().substring(start + length, node.getNNAME().length()));
			holder.text.setText(spanText);
		} else {
			holder.text.setText(node.getNNAME());
		}
	
		holder.text.setCompoundDrawablePadding(DensityUtil.dip2px(mcontext, 10.0F));
		//父类item的点击事件
		holder.fu_ib_select_ty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFuItemClick(position);
			}
		});
		return convertView;
	}
	/**
	 * 获取指定节点下已选中的子节点的数量
	 */
	private int getSelectNum(TreePoint node) {
		int selectnum = 0;
		for(TreePoint fNode:mAllNodes){
			if (fNode.getPARENTID().equals(node.getID())
					&& fNode.isSelected()) {
				selectnum++;
			}
		}
		return selectnum;
	}
	/**
	 * Rebinds a single row in place. Positions outside the visible window are ignored because
	 * those rows are bound when they scroll into view.
	 */
	private void updateItem(int n) {
		// 获得第一个可见项的位置
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		// 获得最后一个可见项的位置
		int lastVisiblePosition = listView.getLastVisiblePosition();
		// 判断需要更新的位置是否在可见区域内
		if (n >= firstVisiblePosition && n <= lastVisiblePosition) {
			// 获得可见项的view，也就是ListView中需要刷新的项
			View view = listView.getChildAt(n - firstVisiblePosition);
			// 刷新此view
			getView(n, view, listView);
		}
	}
	/**
	 * For a group row: a selected group is deselected along with its direct children; an
	 * unselected expanded group is selected with its children; an unselected collapsed group is
	 * also expanded, and its children are expanded and selected.
	 */
	public TreePoint onFuItemClick(int position) {
		final TreePoint node = getItem(position);
		if("0".equals(node.getISLEAF())){
			if (node.isSelected()) {
				node.setSelected(false);
				for (TreePoint fNode : mAllNodes) {
					if (fNode.getPARENTID().equals(node.getID())) {
						fNode.setSelected(false);
						
					}
				}
			}else {
				if(node.isExpand()){
					if (node.isSelected()) {
						node.setSelected(false);
						for (TreePoint fNode : mAllNodes) {
							if (fNode.getPARENTID().equals(node.getID())) {
								fNode.setSelected(false);
								
							}
						}
					} else {
					node.setSelected(true);
					for (TreePoint fNode : mAllNodes) {
						if (fNode.getPARENTID().equals(node.getID())) {
							fNode.setSelected(true);
							
						}
					}
					}
				}else {
				node.setSelected(true);
				node.setExpand(true);
				for (TreePoint fNode : mAllNodes) {
					// 展开并选中所有子节点
					if (fNode.getPARENTID().equals(node.getID())) {
						fNode.setExpand(true);
						fNode.setSelected(true);
						
					}
				}
                
			  }
			}
		
        // Syncs the shared selection list and the count bar with the flags just changed.
        addList(node);

	}

		// Rebuilding the visible rows is required because selecting a collapsed group also expands
		// its children.
		pointList=filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
		return node;
		
	}
	/**
	 * Mirrors selection into TreeUtils.treePoint. A group adds or removes each direct child, with
	 * a contains check for both; a member is added when selected and removed when not.
	 */
	private void addList(TreePoint node){
		if("0".equals(node.getISLEAF())) {
			if (node.isSelected()) {
				for (TreePoint p : mAllNodes) {
					if (p.getPARENTID().equals(node.getID())&&!TreeUtils.treePoint.contains(p)) {
						TreeUtils.treePoint.add(p);
					}
				}
			}else{
				for (TreePoint p : mAllNodes) {
					if (p.getPARENTID().equals(node.getID())&&TreeUtils.treePoint.contains(p)) {
						TreeUtils.treePoint.remove(p);
					}
				}

			}
	}else if ("1".equals(node.getISLEAF())) {
		if (node.isSelected()) {
			TreeUtils.treePoint.add(node);
		}else{
			if(TreeUtils.treePoint.contains(node)){
				TreeUtils.treePoint.remove(node);
			}
			
		}
	}
		
		// Logs the size and each name of the shared selection list.
		List<TreePoint> l = TreeUtils.treePoint;
		Log.e("newMessage", "TreeUtils.treePoint[list]--="+l.size());
		for (TreePoint ppp : l) {
			Log.e("newMessage", "TreeUtils.treePoint[item]--="+ppp.getNNAME());
		}
		
		
		// The bottom bar is shown with the current count while anything is selected, and hidden
		// when the list is empty.
		if(TreeUtils.treePoint.size()>0){
			Rela.setVisibility(View.VISIBLE);	
			tv_count.setText(SipUAApp.mContext.getResources().getString(R.string.current_selected)+TreeUtils.treePoint.size()+
					SipUAApp.mContext.getResources().getString(R.string.person));
		    tv_submit.setEnabled(true);
			tv_submit.setBackgroundResource(R.drawable.buttonyjtwo);
		}else{
			Rela.setVisibility(View.GONE);
		}
	}
	/**
	 * Collapsing a group clears both flags on its children and grandchildren so filterVisibleNode
	 * hides them; expanding sets only the expand flag of direct children. A member click toggles
	 * its selection, then toggles expands on itself and its direct children.
	 */
	public TreePoint onItemClick(int position) {
		final TreePoint node = getItem(position);
			if("0".equals(node.getISLEAF())){
				if (node.isExpand()) {
					node.setExpand(false);
					node.setExpands(false);
					for (TreePoint fNode : mAllNodes) {
						//点击爷爷隐藏 则孙子全部隐藏
						if (fNode.getPARENTID().equals(node.getID())) {
							fNode.setExpand(false);
							fNode.setExpands(false);
	                       for (TreePoint sNode : mAllNodes) {
	   						if (sNode.getPARENTID().equals(fNode.getID())) {
	   							sNode.setExpands(false);
	   							sNode.setExpand(false);
	   						}
	   					}
						}
					}
				} else {
					node.setExpand(true);
					for (TreePoint fNode : mAllNodes) {
						// 展开所有子节点
						if (fNode.getPARENTID().equals(node.getID())) {
							fNode.setExpand(true);
						}
					}
                    
				}
			} else if("1".equals(node.getISLEAF())){
				onModeSelect(node);
				if (node.isExpands()) {
					node.setExpands(false);
					for (TreePoint sNode : mAllNodes) {
						if (sNode.getPARENTID().equals(node.getID())) {
							sNode.setExpands(false);
						}
					}
				} else {
					node.setExpands(true);
					for (TreePoint sNode : mAllNodes) {
						if (sNode.getPARENTID().equals(node.getID())) {
							sNode.setExpands(true);
						}
					}
				}
			}
			
		pointList = filterVisibleNode(mAllNodes);
      	notifyDataSetChanged();
		return node;
	}
	/**
	 * 切换节点的选中状态；非叶子节点同时切换其后续节点，直到遇到同级节点为止。
	 * @param node   被操作的节点
	 */
	private void onModeSelect(TreePoint node) {
		// A non-member node flips its own flag, then flips each following visible row until it
		// reaches one sharing its PARENTID. With [G1, M1, M2, G2], where G1 and G2 both have
		// parent "0", clicking G1 toggles M1 and M2 and stops at G2.
		if(!"1".equals(node.getISLEAF())){
			int n = pointList.indexOf(node);
			boolean isSelect = node.isSelected();
			node.setSelected(!isSelect);
			
			// The node's own flag is already flipped when it is not visible or is the last visible
			// row; there is nothing after it to propagate to.
			if(n==-1){
				return;
			}
			if(n==pointList.size()-1){
				return;
			}
			for(int i=n+1;i<pointList.size();i++){
				TreePoint fNode=pointList.get(i);
				if(fNode.getPARENTID().equals(node.getPARENTID())){
					return;
				}
				fNode.setSelected(!isSelect);
			}
		}else {
			node.setSelected(!node.isSelected());
			addList(node);
		}
		
	}
	
	/**
	 * Builds the name path from root to node joined by "-". For member "Ann" under root group
	 * "Sales": addResult yields "Sales-Ann-", and the trailing dash is trimmed, giving
	 * "Sales-Ann".
	 */
	private String getSubmitResult(TreePoint node) {
		StringBuilder sb = new StringBuilder();
		addResult(node, sb);
		String result = sb.toString();
		if (result.endsWith("-")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	private void addResult(TreePoint node, StringBuilder sb) {
		if (node == null || sb == null) {
			return;
		}
		// Prepending while recursing upward puts the ancestors first; the recursion stops at
		// PARENTID "0" or when pointMap has no parent, which triggers the null check.
		sb.insert(0, node.getNNAME() + "-");
		if (!"0".equals(node.getPARENTID())) {
			TreePoint parent = pointMap.get(node.getPARENTID());
			addResult(parent, sb);
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		RelativeLayout fu_re;
		TextView text, icon,num_text;
		ImageView right ,ib_select,fu_ib_select;
		LinearLayout fu_ib_select_ty;
	}
}
