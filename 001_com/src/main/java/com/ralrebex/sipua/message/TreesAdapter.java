/*
 * Backs a ListView with a flat tree of TreePoint nodes, showing only the rows that
 * filterVisibleNode lets through: nodes whose ISLEAF is "0", plus any node with either expand flag
 * set. mAllNodes holds the whole tree, pointMap maps an id to its node for parent lookups, and
 * pointList is the filtered view that getCount, getItem and getView read. A keyword search, an
 * expand or collapse, or a selection tap changes flags on the shared TreePoint objects in
 * mAllNodes. The adapter then rebuilds pointList and calls notifyDataSetChanged so the list
 * redraws. getView picks the arrow and select icons by ISLEAF and highlights the keyword in red.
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
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreesAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Search text; when it is empty, getView does no highlighting and setKeyword only collapses
	 * and refilters.
	 */
	private String keyword = "";
	private Activity mActivity;
	private  ListView listView;
	/**
	 * Full node list, kept by reference from the caller, so flag changes and the removal in
	 * setKeyword act on the caller's list.
	 */
	protected List<TreePoint> mAllNodes = new ArrayList<TreePoint>();
	// 需要显示的数据
	private List<TreePoint> pointList;
	private  String peoplesize;
	/**
	 * Id-to-node index used to climb from a node through its PARENTID chain.
	 */
	private HashMap<String, TreePoint> pointMap=new HashMap<String, TreePoint>();
	public TreesAdapter(Context mcontext, List<TreePoint> nodes,HashMap<String, TreePoint> pointMap,ListView listView) {
		super();
		this.mcontext = mcontext;
		// The cast requires mcontext to be an Activity; any other Context throws
		// ClassCastException here.
		this.mActivity = (Activity) mcontext;
		this.pointMap=pointMap;
		this.mAllNodes=nodes;
		this.listView=listView;
		// 过滤出要显示的Node
		this.pointList = filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
	}
	/**
	 * Replaces the nodes and the map but leaves pointList as it is; the visible rows follow the
	 * new data only after a method that refilters runs.
	 */
	public void setDate(List<TreePoint> nodes,HashMap<String, TreePoint> pointMap){
		this.pointMap=pointMap;
		this.mAllNodes=nodes;
		notifyDataSetChanged();
	}

	/**
	 * Only the second argument is stored; sizez is not kept.
	 */
	public void setSize(String sizez,   String peoplesize) {
		this.peoplesize = peoplesize;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		int a=0;
          // Collapse every node first so that rows opened by an earlier search do not stay open.
          for(TreePoint node2 : mAllNodes){
        	  node2.setExpand(false);
        	  node2.setExpands(false);
          } 
		if (!TextUtils.isEmpty(keyword.trim())) {
			for (TreePoint node2 : mAllNodes) {
				// A matching node with ISLEAF "0" or "1" gets both flags set, and openExpand then
				// marks each ancestor expanded so the path down to the match shows.
				if (node2.getNNAME().contains(keyword)) {
					if("0".equals(node2.getISLEAF())||"1".equals(node2.getISLEAF())){
						node2.setExpand(true);
						node2.setExpands(true);
					}
                       openExpand(node2);
				}
			}
			// Removes the current user's own node (NUM equal to the login name) from the full
			// list; a-- after a removal makes the loop re-check slot a, which now holds the next
			// element.
			String myId=Settings.getUserName();
			for(;a<mAllNodes.size();a++){
				TreePoint gnode=mAllNodes.get(a);
				if(myId.equals(gnode.getNUM())){
					mAllNodes.remove(gnode);
					a--;
				}
			}
			pointList = filterVisibleNode(mAllNodes);
		} else {
			pointList = filterVisibleNode(mAllNodes);
		}
		
		notifyDataSetChanged();
	}
	/**
	 * Keeps the input order; an empty input gives an empty list.
	 */
	public static List<TreePoint> filterVisibleNode(List<TreePoint> nodes) {
		List<TreePoint> result = new ArrayList<TreePoint>();
		for (TreePoint node : nodes) {
			if("0".equals(node.getISLEAF())||node.isExpand()||node.isExpands()){
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * Recursion stops at a node whose PARENTID is "0" or "1", which is itself marked expanded;
	 * every parent id met on the way up must be present in pointMap.
	 */
	private void openExpand(TreePoint node) {
		if ("0".equals(node.getPARENTID())||"1".equals(node.getPARENTID())) {
			node.setExpand(true);
			return;
		}
		TreePoint parent = pointMap.get(node.getPARENTID());
		parent.setExpand(true);
		openExpand(pointMap.get(node.getPARENTID()));
	}

	@Override
	public int getCount() {
		return pointList.size();
	}

	/**
	 * Linear search of the visible rows; an id not found there counts as collapsed.
	 */
	private boolean getItemIsExpand(String id) {
		for (TreePoint node : pointList) {
			if (id.equals(node.getID())) {
				return node.isExpand();
			}
		}
		return false;
	}
	public void setPointList(){
		for (int i = 0; i < mAllNodes.size(); i++) {
			mAllNodes.get(i).setSelected(false);
		}
	}
	@Override
	public TreePoint getItem(int position) {
		return pointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id changes whenever pointList is rebuilt.
		return position;
	}

	/**
	 * Caches a row's child views on the row tag so a recycled convertView skips findViewById.
	 */
	class ViewHolder {
		RelativeLayout fu_re;
		TextView text;
		ImageView fu_ib_select;
		ImageView right;
		TextView icon;
		LinearLayout zk_dj,fu_ib_select_ty;
	}

	/**
	 * Counts rows whose parent is "0" or expanded and returns the pointList index of the row that
	 * brings the count to position+1, or 0 if none does. Example: if only rows 0 and 2 qualify,
	 * position 1 returns index 2.
	 */
	private int convertPostion(int position) {
		int item = 0;
		for (int i = 0; i < pointList.size(); i++) {
			TreePoint node = pointList.get(i);
           if("0".equals(node.getPARENTID())||getItemIsExpand(node.getPARENTID())){
        	   item++;
           }
			if (position == item - 1) {
				return i;

			}
		}
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_treesview, null);
			holder.fu_re = (RelativeLayout) convertView.findViewById(R.id.fu_re);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.right=(ImageView) convertView.findViewById(R.id.right);
			holder.icon=(TextView) convertView.findViewById(R.id.icon);
			holder.fu_ib_select=(ImageView) convertView.findViewById(R.id.fu_ib_select);
			holder.fu_ib_select_ty = (LinearLayout) convertView.findViewById(R.id.fu_ib_select_ty);
			holder.zk_dj=(LinearLayout) convertView.findViewById(R.id.zk_dj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreePoint point=getItem(position);
		TreeUtils.getLevel(point, pointMap);
		Log.i("selectNum1", ""+getSelectNum(point));
		// ISLEAF "0" rows show an arrow (right when collapsed, right_xia when expanded) and a
		// select icon. "1" rows show only the select icon, with the icon view INVISIBLE, so it
		// still takes up space.
		if("0".equals(point.getISLEAF())){
			holder.icon.setVisibility(View.GONE);
			holder.fu_re.setBackgroundResource(R.color.white);
			holder.fu_ib_select.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.VISIBLE);
		
	         if(!point.isExpand()){
	        	 holder.right.setImageResource(R.drawable.right);
	         }else{
	        	 holder.right.setImageResource(R.drawable.right_xia);

	         }if(point.isSelected()){
	        		holder.fu_ib_select.setImageResource(R.drawable.select_down);
	        	}else{
	        		holder.fu_ib_select.setImageResource(R.drawable.select_up);
	        	}
			
		}else if("1".equals(point.getISLEAF())){
			holder.icon.setVisibility(View.INVISIBLE);
			holder.fu_re.setBackgroundResource(R.color.white);
			holder.fu_ib_select.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.GONE);
			if(point.isSelected()){
	        		holder.fu_ib_select.setImageResource(R.drawable.select_down);
	        	}else{
	        		holder.fu_ib_select.setImageResource(R.drawable.select_up);
	        	}
		
		}

		// Only the first match is highlighted. Each piece is HTML-escaped before the match is
		// wrapped in a red font tag, so < or & in a name is not read as markup. Example: name
		// "abcd" with keyword "bc" gives index 1 and len 2, which split into "a", "bc" and "d".
		if (keyword != null && !"".equals(keyword)&&point.getNNAME().contains(keyword)) {

			int index = point.getNNAME().indexOf(keyword);
			int len = keyword.length();
			String before=TextUtils.htmlEncode(point.getNNAME().substring(0, index));
			String match=TextUtils.htmlEncode(point.getNNAME().substring(index, index+len));
			String after=TextUtils.htmlEncode(point.getNNAME().substring(index + len, point.getNNAME().length()));
			Spanned s=Html.fromHtml(before+"<font color=#FF0000>"+match+"</font>"+after);
			
			holder.text.setText(s);
		} else {
			holder.text.setText(point.getNNAME());
		}
	
		 holder.text.setCompoundDrawablePadding(DensityUtil.dip2px(
	               mcontext, 10f));
	
	
		// Both listeners are set again on every bind, replacing those from the row's previous
		// position; the final position is captured for the expand tap.
		holder.fu_ib_select_ty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		 holder.zk_dj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				onItemClickZK(position);
				}
			});
		
		return convertView;
	}
	/**
	 * 获取选择的成员个数
	 * @return
	 */
	private int getSelectNum(TreePoint fu){
		// Counts selected direct children only (PARENTID equal to fu's ID); grandchildren are not
		// counted.
		int Z_selsetnum=0;
		for (TreePoint z_Point : mAllNodes) {
			 if (z_Point.getPARENTID().equals(fu.getID())) {
            	if(z_Point.isSelected()){
            		Z_selsetnum++;
            	}
            	}
			}
		return Z_selsetnum;
		
	}
	   /**
	    * Rebinds a single row in place when it is on screen; a row outside the visible range waits
	    * for the next full redraw.
	    */
	   private  void updateItem(int position) {  
               int visibleFirstPosi = listView.getFirstVisiblePosition();  
               int visibleLastPosi = listView.getLastVisiblePosition();  
               if (position >= visibleFirstPosi && position <= visibleLastPosi) {  
                   // 得到要更新的item的view  
                   View view = listView.getChildAt(position  
                           - visibleFirstPosi);  
                   // 调用adapter更新界面  
                   getView(position, view, listView);  
               }  
       } 
	/**
	 * 腐点击选中
	 * @param postion
	 * @return
	 */
	public TreePoint onFuItemClick(int postion){
		// For an ISLEAF "0" row, every node in mAllNodes is cleared first. The branches below then
		// set the tapped node and any node sharing its ID. Other rows are only refiltered.
		TreePoint item = getItem(postion);
		if("0".equals(item.getISLEAF())){
			for (TreePoint node : mAllNodes) {
				node.setSelected(false);
			}
			if (item.isSelected()) {	
				item.setSelected(false);	
				for (TreePoint node : mAllNodes) {
					if(node.getID().equals(item.getID())){
						node.setSelected(false);
					}}
				} else {
					if (item.isExpand()) {
						
						if(item.isSelected()){
							item.setSelected(false);
							for (TreePoint node : mAllNodes) {
								if(node.getID().equals(item.getID())){
									node.setSelected(false);
								}}
						}
						else{
							item.setSelected(true);
							for (TreePoint node : mAllNodes) {
								if(node.getID().equals(item.getID())){
									node.setSelected(true);
								}}
						}
						
					} else {
						item.setSelected(true);
						
						for (TreePoint node : mAllNodes) {
							if(node.getID().equals(item.getID())){
								node.setSelected(true);
							}}
						
					}
					
				}
		}
		
			pointList = filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		 
		return item;
	}
	/**
	 * 展开收起
	 * @param position
	 * @return
	 */
	public TreePoint onItemClickZK(int position){
		// Collapsing a "0" node clears both flags on the node, its children and its grandchildren.
		// Deeper descendants keep their flags. Expanding sets expand only on the direct children.
		TreePoint item = getItem(position);
		if("0".equals(item.getISLEAF())){
			//收起
			if(item.isExpand()){
				item.setExpand(false);
				item.setExpands(false);
				for (TreePoint node : mAllNodes) {
					if(node.getPARENTID().equals(item.getID())){
						node.setExpand(false);
						node.setExpands(false);
						for (TreePoint node1 : mAllNodes) {
							if(node1.getPARENTID().equals(node.getID())){
								node1.setExpands(false);
								node1.setExpand(false);
							}
						}
					}
				}
			}
			//展开
			else{
				item.setExpand(true);
				for (TreePoint node : mAllNodes) {
					if(node.getPARENTID().equals(item.getID())){
						node.setExpand(true);
					}
				}
			}
		}else if("1".equals(item.getISLEAF())){
			// For a "1" node, onModeSelect first makes it the only selected node; expands is then
			// toggled on the node and its direct children together.
			onModeSelect(item);
			if(item.isExpands()){
				item.setExpands(false);
				for (TreePoint node : mAllNodes) {
					if(node.getPARENTID().equals(item.getID())){
						node.setExpands(false);
					}
				}
				
			}else{
				item.setExpands(true);
				for (TreePoint node : mAllNodes) {
					if(node.getPARENTID().equals(item.getID())){
						node.setExpands(true);
					}
				}
				
			}
			
		}
			pointList = filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
		return item;
	}
	
	/**
	 * Row tap: "0" nodes go through onFuItemClick, which also refilters; "1" nodes toggle
	 * selection and expands in the same way as onItemClickZK.
	 */
	public TreePoint onItemClick(int postion){
		TreePoint item = getItem(postion);
		if("0".equals(item.getISLEAF())){
			onFuItemClick(postion);
		
			
		}else if("1".equals(item.getISLEAF())){
			onModeSelect(item);
			if(item.isExpands()){
				item.setExpands(false);
				for (TreePoint node : mAllNodes) {
					if(node.getPARENTID().equals(item.getID())){
						node.setExpands(false);
					}
				}
				
			}else{
				item.setExpands(true);
				for (TreePoint node : mAllNodes) {
					if(node.getPARENTID().equals(item.getID())){
						node.setExpands(true);
					}
				}
				
			}
			
		}
		
			pointList = filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
		return item;
	}
	
	/**
	 * item选中状态处理
	 * 
	 * @param item
	 */
	private void onModeSelect(TreePoint item) {
		// For a node that is not "1", selection flips on the node and on each following visible
		// row until a row with the same PARENTID (a sibling) is reached. Example: for rows [A, a1,
		// a2, B] with A and B as siblings, tapping A flips A, a1 and a2 and stops at B. Index -1
		// means the node is not visible, so only the node itself flips.
		if (!"1".equals(item.getISLEAF())) {
			int postion = pointList.indexOf(item);
			boolean isSelected = item.isSelected();
			item.setSelected(!isSelected);
			if (postion == -1) {
				return;
			}
			if (postion == pointList.size() - 1) {
				return;
			}
			// 向后切换选中状态，遇到同级节点时停止
			for (int i = postion + 1; i < pointList.size(); i++) {
				TreePoint child = pointList.get(i);
				if (child.getPARENTID().equals(item.getPARENTID())) {
					return;
				}
				child.setSelected(!isSelected);
			}
			return;
		}
		// For "1" nodes selection is exclusive: all nodes are cleared, so the last line leaves
		// item selected whenever item belongs to mAllNodes.
		for (TreePoint node : mAllNodes) {
			node.setSelected(false);
		}
		item.setSelected(!item.isSelected());
	}

	/**
	 * Builds the path of names from the root down, joined by "-". Example: "Dept" > "Team" > "Ann"
	 * builds "Ann-", then "Team-Ann-", then "Dept-Team-Ann-", and the trailing dash is trimmed.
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
		sb.insert(0, node.getNNAME() + "-");
		// The walk stops at PARENTID "0"; a parent missing from pointMap ends it through the null
		// check.
		if (!"0".equals(node.getPARENTID())) {
			addResult(pointMap.get(node.getPARENTID()), sb);
		}
	}

}
