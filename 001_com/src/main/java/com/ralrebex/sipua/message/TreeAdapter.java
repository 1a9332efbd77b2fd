/*
 * Drives a ListView that shows a two-level tree of group rows (ISLEAF "0") and member rows (ISLEAF
 * "1") with expand, keyword search and checkbox selection. Every node lives in mAllNodes, and
 * after each state change pointList is rebuilt by filterVisibleNode and notifyDataSetChanged
 * redraws the list, so getCount, getItem and getView only see visible rows. Clicks flip the
 * expand, expands and selected flags on nodes. addList then mirrors selection into the static
 * TreeUtils.treePoint list, updates the Rela summary bar and tv_count, and enables or disables
 * tv_submit against a member limit. setSize must run before any selection for that limit to use
 * the current member count and mode.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreeAdapter extends BaseAdapter {
	/**
	 * Cast to Activity in the constructor as mActivity, so the context passed in must be an
	 * Activity or construction throws ClassCastException.
	 */
	private Context mcontext;
	private String keyword = "";
	/**
	 * Every node, visible or not, in the caller's list object; setKeyword removes entries from
	 * that same list.
	 */
	protected List<TreePoint> mAllNodes = new ArrayList<TreePoint>();
	/**
	 * Maps a node ID to its node; openExpand and addResult walk parents through it, so each parent
	 * ID they reach must be a key.
	 */
	private HashMap<String, TreePoint> pointMap = new HashMap<String, TreePoint>();
	/**
	 * The visible rows only, always derived from mAllNodes by filterVisibleNode; adapter positions
	 * index into this list.
	 */
	private List<TreePoint> pointList;
	private RelativeLayout Rela;
	private TextView tv_count;
	private TextView tv_submit;
	private ListView listView;
	/**
	 * Set by setSize and parsed as an int in addList, so a non-numeric value throws
	 * NumberFormatException there.
	 */
	private String peoplesize;
	/**
	 * Set by setSize; addList only enforces the limit when this is empty, "Create" or "null".
	 */
	private String create;
	private String onecreate;

	/**
	 * pointList is rebuilt here, so getCount and getItem serve the visible rows of the new
	 * nodes.
	 */
	public void setDate(List<TreePoint> allNodes,
			HashMap<String, TreePoint> pointMap) {
		// Both references are kept rather than copied, so later changes the caller makes to these
		// collections show up here.
		this.pointMap = pointMap;
		this.mAllNodes = allNodes;
		pointList = filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
	}

	public TreeAdapter(Context context, List<TreePoint> allNodes,
			HashMap<String, TreePoint> pointMap, ListView listView,
			RelativeLayout Rela, TextView tv_count, TextView tv_submit,
			String onecreate) {
		this.mcontext = context;
		mActivity = (Activity) context;
		this.pointMap = pointMap;
		this.mAllNodes = allNodes;
		this.listView = listView;
		this.tv_count = tv_count;
		this.Rela = Rela;
		this.tv_submit = tv_submit;
		this.onecreate = onecreate;
		pointList = filterVisibleNode(mAllNodes); // 获取根节点
		notifyDataSetChanged();
	}

	/**
	 * Only stores the values; the limit they control takes effect on the next addList call.
	 */
	public void setSize(String openfireType, String num) {
		this.peoplesize = num;
		this.create = openfireType;
		Log.i("peoplesizea", "" + num);

	}

	// 显示关键字
	public void setKeyword(String keyword) {
		// Every expand flag is cleared first, so only matches of the new keyword stay open and
		// earlier search results collapse.
		this.keyword = keyword;
		for (TreePoint node : mAllNodes) {
			node.setExpand(false);
			node.setExpands(false);
		}
		// keyword.trim() throws NullPointerException on a null keyword; a blank keyword falls
		// through and shows only group rows, since all flags were just cleared.
		if (!TextUtils.isEmpty(keyword.trim())) {
			for (TreePoint node : mAllNodes) {
				// The match is case-sensitive and substring-based, so "li" matches both "Alice"
				// and "Lily" only if the case agrees.
				if (node.getNNAME().contains(keyword)) {
					if ("0".equals(node.getISLEAF())
							|| "1".equals(node.getISLEAF())) {
						node.setExpand(true);
						node.setExpands(true);
					}
					openExpand(node); // 反向展开
				}
			}

			// Nodes whose NUM equals the signed-in user name are removed from the list for good,
			// not just hidden, and only when a non-empty keyword is searched.
			String My_display = Settings.getUserName();
			for (int i = 0; i < mAllNodes.size(); i++) {
				TreePoint node = mAllNodes.get(i);
				if (My_display.equals(node.getNUM())) {
					mAllNodes.remove(node);
					// Stepping back one keeps the element that shifted into slot i from being
					// skipped.
					i--;
				}
			}
			pointList = filterVisibleNode(mAllNodes); // 去查询无用的节点
		} else {
			pointList = filterVisibleNode(mAllNodes); // 默认的情况
		}
		notifyDataSetChanged();
	}

	// 过滤无用的节点
	public static List<TreePoint> filterVisibleNode(List<TreePoint> allNodes) {

		List<TreePoint> visibleNode = new ArrayList<TreePoint>();
		// A node is visible if it is a group row or has either expand flag set. Example: group G
		// collapsed with member M whose flags are false gives [G]; once M.expand is true it gives
		// [G, M].
		for (TreePoint point : allNodes) {
			if ("0".equals(point.getISLEAF()) || point.isExpand()
					|| point.isExpands())
				visibleNode.add(point);
		}
		return visibleNode;
	}

	// 反向展开 是个递归
	private void openExpand(TreePoint node) {
		// Recursion stops at parent ID "0" or "1". Any other parent ID must be in pointMap, or the
		// lookup returns null and the next call throws.
		if ("0".equals(node.getPARENTID()) || "1".equals(node.getPARENTID())) {
			node.setExpand(true);
		} else {
			TreePoint parentNode = pointMap.get(node.getPARENTID());
			pointMap.get(node.getPARENTID()).setExpand(true);
			openExpand(parentNode);
		}
	}

	@Override
	public int getCount() {
		return pointList.size();
	}

	/**
	 * Searches pointList only, so an ID whose node is not currently visible yields false.
	 */
	private boolean getItemIsExpand(String id) {
		for (TreePoint point : pointList) {
			if (id.equals(point.getID())) {
				return point.isExpand();
			}
		}
		return false;
	}

	@Override
	public TreePoint getItem(int position) {
		return pointList.get(position);
	}

	/**
	 * Clears selection on every node but leaves TreeUtils.treePoint, the counter and the list view
	 * as they are.
	 */
	public void setPointList() {
		for (int i = 0; i < mAllNodes.size(); i++) {
			TreePoint point = mAllNodes.get(i);
			point.setSelected(false);
		}
	}

	// 展开捕获位置
	private int convertPostion(int visiblePosition) {
		// Counts rows whose parent is "0" or is a visible, expanded row, and returns the index of
		// the visiblePosition-th counted row. Example: [G1, M1 under expanded G1, G2] with
		// visiblePosition 2 counts 1, 2, 3 and returns 2; no match returns 0.
		int realPosition = 0;
		int currentVisible = 0;
		for (int i = 0; i < pointList.size(); i++) {
			TreePoint node = pointList.get(i);
			if ("0".equals(node.getPARENTID())
					|| getItemIsExpand(node.getPARENTID())) {
				currentVisible++;
			}
			if (visiblePosition == currentVisible - 1) {
				realPosition = i;
				break;
			}
		}
		return realPosition;
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it changes whenever pointList is rebuilt.
		return position;
	}

	private Activity mActivity;

	class ViewHolder {

		TextView text;
		TextView icon;
		ImageView right;
		TextView num_text;
		ImageView ib_select;
		ImageView fu_ib_select;
		LinearLayout fu_ib_select_ty;
		RelativeLayout fu_re;
		View view_3;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are recycled, so every state one row type sets (visibility, images, background)
		// must be set again by the other types below.
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_treeview, null);
			holder.fu_re = (RelativeLayout) convertView
					.findViewById(R.id.fu_re);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (TextView) convertView.findViewById(R.id.icon);
			holder.ib_select = (ImageView) convertView
					.findViewById(R.id.ib_select);
			holder.right = (ImageView) convertView.findViewById(R.id.right);
			holder.fu_ib_select = (ImageView) convertView
					.findViewById(R.id.fu_ib_select);
			holder.num_text = (TextView) convertView
					.findViewById(R.id.num_text);
			holder.fu_ib_select_ty = (LinearLayout) convertView
					.findViewById(R.id.fu_ib_select_ty);
			holder.view_3 = convertView.findViewById(R.id.view_3);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final TreePoint node = getItem(position);

		TreeUtils.getLevel(node, pointMap);

		// Left and right padding are zeroed and top and bottom are kept, so a recycled icon starts
		// with no side padding.
		holder.icon.setPadding(0, holder.icon.getPaddingTop(), 0,
				holder.icon.getPaddingBottom());

		Log.i("selectNum1", getSelectNum(node) + "");

		// Skin colors are applied on every bind, not just on inflate, because a recycled view may
		// come from the other row type.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			holder.fu_ib_select.setImageResource(R.drawable.select_up);
			holder.view_3.setBackgroundResource(R.color.light_view_line);
			holder.text.setTextColor(mcontext.getResources().getColor(
					R.color.black));
			holder.ib_select.setImageResource(R.drawable.select_up);
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			holder.view_3.setBackgroundResource(R.color.dark_view_line);
			holder.text.setTextColor(mcontext.getResources().getColor(
					R.color.white));
			holder.fu_ib_select.setImageResource(R.drawable.select_up_s);
			holder.ib_select.setImageResource(R.drawable.select_up_s);
		}

		// 如果是根节点
		if ("0".equals(node.getISLEAF())) {
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				holder.fu_re.setBackgroundResource(R.color.white);
			} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {

			}

			holder.icon.setVisibility(View.GONE);
			holder.ib_select.setVisibility(View.GONE);
			holder.fu_ib_select.setVisibility(View.VISIBLE);

			holder.right.setVisibility(View.VISIBLE);
			holder.num_text.setVisibility(View.VISIBLE);
			// Both branches write the same count text; only the arrow image differs. When some
			// direct children are selected it shows "choosed N person", otherwise it shows the
			// group's groupSize.
			if (!node.isExpand()) {

				holder.right.setImageResource(R.drawable.right);

				if (getSelectNum(node) != 0) {
					holder.num_text
							.setText(SipUAApp.mContext.getResources()
									.getString(R.string.choosed)
									+ getSelectNum(node)
									+ SipUAApp.mContext.getResources()
											.getString(R.string.person));
				} else {
					holder.num_text.setText(node.getList().groupSize
							+ SipUAApp.mContext.getResources().getString(
									R.string.person));
				}
			} else {
				holder.right.setImageResource(R.drawable.right_xia);
				if (getSelectNum(node) != 0) {
					holder.num_text
							.setText(SipUAApp.mContext.getResources()
									.getString(R.string.choosed)
									+ getSelectNum(node)
									+ SipUAApp.mContext.getResources()
											.getString(R.string.person));
				} else {
					holder.num_text.setText(node.getList().groupSize
							+ SipUAApp.mContext.getResources().getString(
									R.string.person));
				}

			}
			// The group checkbox shows the node's own selected flag only while at least one child
			// is selected; with none selected it is forced to the unselected image.
			if (getSelectNum(node) != 0) {
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					if (node.isSelected()) {
						holder.fu_ib_select
								.setImageResource(R.drawable.select_down);
					} else {
						holder.fu_ib_select
								.setImageResource(R.drawable.select_up);
					}
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
					if (node.isSelected()) {
						holder.fu_ib_select
								.setImageResource(R.drawable.select_down_s_s);
					} else {
						holder.fu_ib_select
								.setImageResource(R.drawable.select_up_s);
					}
				}
			} else {
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					holder.fu_ib_select.setImageResource(R.drawable.select_up);
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
					holder.fu_ib_select
							.setImageResource(R.drawable.select_up_s);
				}

			}

		} else if ("1".equals(node.getISLEAF())) {
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				holder.fu_re.setBackgroundResource(R.color.grey);
			} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			}
			holder.icon.setVisibility(View.VISIBLE);

			String my_text = node.getNNAME();
			// Shows the first character of the name, so an empty NNAME throws
			// StringIndexOutOfBoundsException.
			holder.icon.setText(my_text.substring(0, 1));
			holder.fu_ib_select.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
			holder.num_text.setVisibility(View.GONE);
			holder.ib_select.setVisibility(View.VISIBLE);
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				if (node.isSelected()) {
					// 用户选中
					holder.ib_select.setImageResource(R.drawable.select_down);
				} else {
					holder.ib_select.setImageResource(R.drawable.select_up);
				}
			} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
				if (node.isSelected()) {
					// 用户选中
					holder.ib_select
							.setImageResource(R.drawable.select_down_s_s);
				} else {
					holder.fu_ib_select
							.setImageResource(R.drawable.select_up_s);
				}

			}

		}

		// 高亮关键字
		if (keyword != null
				&& !"".equals(keyword)
				&& node.getNNAME().contains(this.keyword)) {
			// Only the first match is highlighted. Example: name "Alice", keyword "li" gives start
			// 1 and stop 3, so the result is "A", then red "li", then "ce". Each part is
			// HTML-encoded so markup characters in names show as text.
			int start = node.getNNAME().indexOf(this.keyword);
			int stop = start + this.keyword.length();
			Spanned spannable = Html.fromHtml(TextUtils.htmlEncode(node.getNNAME().substring(0,
					start))
					+ "<font color=#FF0000>"
					+ TextUtils.htmlEncode(node.getNNAME().substring(start, stop))
					+ "</font>"
					+ TextUtils.htmlEncode(node.getNNAME().substring(stop,
							node.getNNAME().length())));
			holder.text.setText(spannable);
		} else {
			holder.text.setText(node.getNNAME());
		}

		holder.text
				.setCompoundDrawablePadding(DensityUtil.dip2px(mcontext, 10));
		// 组全选
		holder.fu_ib_select_ty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFuItemClick(position);
			}
		});
		return convertView;
	}

	// 组内用户被选中的个数
	private int getSelectNum(TreePoint node) {

		int selectNums = 0;
		// Scans all of mAllNodes, hidden rows included, and counts only direct children; getView
		// calls it several times per row, each a full pass.
		for (TreePoint point : mAllNodes) {
			if (point.getPARENTID().equals(node.getID())) {
				if (point.isSelected()) {
					// 根节点内部用户选中个数
					selectNums++;
				}
			}
		}
		return selectNums;
	}

	// 根据index获取view
	@SuppressWarnings("unused")
	private void updateItem(int index) {
		// An adapter index maps to a child view by subtracting the first visible position; rows
		// off screen are skipped because they are bound again when scrolled into view.
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
			View view = listView.getChildAt(index - firstVisiblePosition);
			getView(index, view, listView);
		}
	}

	/**
	 * Only group rows change state; for member rows the list is still rebuilt and the node
	 * returned unchanged.
	 */
	public TreePoint onFuItemClick(int position) {
		TreePoint node = getItem(position);
		if ("0".equals(node.getISLEAF())) {// 如果是最大的根节点
			// Deselecting a group also deselects all of its direct children.
			if (node.isSelected()) {// 如果已经被选中
				node.setSelected(false);// 设置对应的子节点也被取消
				for (TreePoint point : mAllNodes) {
					if (point.getPARENTID().equals(node.getID())) {
						point.setSelected(false);
					}
				}
			} else {
				if (node.isExpand()) {
					if (node.isSelected()) {
						node.setSelected(false);
						for (TreePoint point : mAllNodes) {
							if (point.getPARENTID().equals(node.getID())) {
								point.setSelected(false);
							}
						}
					} else {
						node.setSelected(true);
						for (TreePoint point : mAllNodes) {
							if (point.getPARENTID().equals(node.getID())) {
								point.setSelected(true);
							}
						}
					}
				} else {
					// Selecting a collapsed group also expands it and its direct children, so the
					// newly checked members become visible rows.
					node.setSelected(true);// 没有被选中，就设置选中，并都展开。
					node.setExpand(true);
					for (TreePoint point : mAllNodes) {
						if (point.getPARENTID().equals(node.getID())) {
							point.setExpand(true);
							point.setSelected(true);
						}
					}
				}
			}

			// Called after the flags change, because addList reads node.isSelected to decide
			// whether to add or remove the children.
			addList(node);
		}

		pointList = filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
		return node;
	}

	private void addList(TreePoint node) {

		if ("0".equals(node.getISLEAF())) {// 说明是主节点 遍历给主节点下的所有成员

			if (node.isSelected()) {
				for (TreePoint point : mAllNodes) {
					if (point.getPARENTID().equals(node.getID())) {
						// The contains check keeps a member that was already picked on its own
						// from being listed twice.
						if (!TreeUtils.treePoint.contains(point)) {
							TreeUtils.treePoint.add(point);
						}
					}
				}
			} else {
				for (TreePoint point : mAllNodes) {
					if (point.getPARENTID().equals(node.getID())) {
						if (TreeUtils.treePoint.contains(point)) {
							TreeUtils.treePoint.remove(point);
						}
					}
				}
			}

		} else if ("1".equals(node.getISLEAF())) {
			if (node.isSelected()) {
				// Added without a contains check, unlike the group path above.
				TreeUtils.treePoint.add(node);
			} else {
				if (TreeUtils.treePoint.contains(node)) {
					TreeUtils.treePoint.remove(node);
				}
			}
		}

		Log.e("newMessage",
				"TreeUtils.treePoint[list]--=" + TreeUtils.treePoint.size());
		for (TreePoint tem : TreeUtils.treePoint) {
			Log.e("newMessage",
					"TreeUtils.treePoint[item]--=" + tem.getNNAME());
		}

		// An empty selection hides Rela and leaves tv_submit as it was.
		if (TreeUtils.treePoint.size() > 0) {
			Rela.setVisibility(View.VISIBLE);
			tv_count.setText(""
					+ SipUAApp.mContext.getResources().getString(
							R.string.current_selected)
					+ TreeUtils.treePoint.size()
					+ SipUAApp.mContext.getResources()
							.getString(R.string.person));

			

				if (!TextUtils.isEmpty(create)) {
					if (create.equals("Create")) {
						if (!TextUtils.isEmpty(peoplesize)) {
							// The limit counts existing members. Example: peoplesize "35" gives a
							// = 5, so a sixth selection shows the toast and disables tv_submit,
							// while five keeps it enabled.
							int a = 40 - Integer.valueOf(peoplesize).intValue();
							if (TreeUtils.treePoint.size() > a) {
								Toast toast = new Toast(mcontext);
								View view = LayoutInflater.from(mcontext)
										.inflate(R.layout.blacktoast, null);
								TextView text = (TextView) view
										.findViewById(R.id.tv_toast);
								text.setText(SipUAApp.mContext.getResources()
										.getString(R.string.numberToast));
								toast.setView(view);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, -2, -2);
								toast.show();

								tv_submit.setEnabled(false);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyj);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
								}

							} else {
								tv_submit.setEnabled(true);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyjtwo);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s);
								}

							}
						} else {
							// With no member count known, the limit is a fixed 39 selections; a
							// fortieth disables submit.
							if (TreeUtils.treePoint.size() > 39) {
								Toast toast = new Toast(mcontext);
								View view = LayoutInflater.from(mcontext)
										.inflate(R.layout.blacktoast, null);
								TextView text = (TextView) view
										.findViewById(R.id.tv_toast);
								text.setText(SipUAApp.mContext.getResources()
										.getString(R.string.numberToast));
								toast.setView(view);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, -2, -2);
								toast.show();

								tv_submit.setEnabled(false);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyj);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
								}

							} else {
								tv_submit.setEnabled(true);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyjtwo);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s);
								}

							}
						}
					} else if (create.equals("null")) {
						if (!TextUtils.isEmpty(peoplesize)) {
							int a = 40 - Integer.valueOf(peoplesize).intValue();
							if (TreeUtils.treePoint.size() > a) {
								Toast toast = new Toast(mcontext);
								View view = LayoutInflater.from(mcontext)
										.inflate(R.layout.blacktoast, null);
								TextView text = (TextView) view
										.findViewById(R.id.tv_toast);
								text.setText(SipUAApp.mContext.getResources()
										.getString(R.string.numberToast));
								toast.setView(view);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, -2, -2);
								toast.show();

								tv_submit.setEnabled(false);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyj);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
								}

							} else {
								tv_submit.setEnabled(true);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyjtwo);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s);
								}

							}
						} else if(TextUtils.isEmpty(onecreate)){
							if (TreeUtils.treePoint.size() > 39) {
								Toast toast = new Toast(mcontext);
								View view = LayoutInflater.from(mcontext)
										.inflate(R.layout.blacktoast, null);
								TextView text = (TextView) view
										.findViewById(R.id.tv_toast);
								text.setText(SipUAApp.mContext.getResources()
										.getString(R.string.numberToast));
								toast.setView(view);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, -2, -2);
								toast.show();

								tv_submit.setEnabled(false);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyj);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
								}

							} else {
								tv_submit.setEnabled(true);
								if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
									tv_submit
											.setBackgroundResource(R.drawable.buttonyjtwo);
								} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
									tv_submit
											.setBackgroundResource(R.drawable.group_mem_select_new_s);
								}

							}
						
						}
					}
				} else {
					// With create empty, both onecreate branches apply the same rule: more than 39
					// selections disables submit.
					if(TextUtils.isEmpty(onecreate)){
						if (TreeUtils.treePoint.size() > 39) {
							Toast toast = new Toast(mcontext);
							View view = LayoutInflater.from(mcontext)
									.inflate(R.layout.blacktoast, null);
							TextView text = (TextView) view
									.findViewById(R.id.tv_toast);
							text.setText(SipUAApp.mContext.getResources()
									.getString(R.string.numberToast));
							toast.setView(view);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, -2, -2);
							toast.show();

							tv_submit.setEnabled(false);
							if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
								tv_submit
										.setBackgroundResource(R.drawable.buttonyj);
							} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
								tv_submit
										.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
							}

						} else {
							tv_submit.setEnabled(true);
							if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
								tv_submit
										.setBackgroundResource(R.drawable.buttonyjtwo);
							} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
								tv_submit
										.setBackgroundResource(R.drawable.group_mem_select_new_s);
							}

						}
					}else{
						if (TreeUtils.treePoint.size() > 39) {
							Toast toast = new Toast(mcontext);
							View view = LayoutInflater.from(mcontext)
									.inflate(R.layout.blacktoast, null);
							TextView text = (TextView) view
									.findViewById(R.id.tv_toast);
							text.setText(SipUAApp.mContext.getResources()
									.getString(R.string.numberToast));
							toast.setView(view);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, -2, -2);
							toast.show();

							tv_submit.setEnabled(false);
							if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
								tv_submit
										.setBackgroundResource(R.drawable.buttonyj);
							} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
								tv_submit
										.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
							}

						} else {
							tv_submit.setEnabled(true);
							if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
								tv_submit
										.setBackgroundResource(R.drawable.buttonyjtwo);
							} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
								tv_submit
										.setBackgroundResource(R.drawable.group_mem_select_new_s);
							}

						}
					}
				
				}
			

		} else {
			Rela.setVisibility(View.GONE);
		}

	}

	/**
	 * Group rows toggle expansion; member rows toggle selection first and then their expands flag.
	 */
	public TreePoint onItemClick(int position) {
		TreePoint node = getItem(position);
		// 如果用户点击的是非软终端，进入展开和闭合
		if ("0".equals(node.getISLEAF())) {
			if (node.isExpand()) { // 用户点击的层级，本身展开

				// Collapsing clears both flags on the group, its children and its grandchildren,
				// two levels down, so filterVisibleNode hides all of them.
				node.setExpand(false); // 收起
				node.setExpands(false);
				// 收起该点下面所有子项点，需要递归收起
				for (TreePoint point : mAllNodes) {
					if (point.getPARENTID().equals(node.getID())) {
						point.setExpand(false); // 闭合
						point.setExpands(false);
						for (TreePoint point2 : mAllNodes) {
							if (point2.getPARENTID().equals(point.getID())) {
								point2.setExpands(false);
								point2.setExpand(false);
							}
						}
					}
				}
			} else {
				// Expanding sets only expand on direct children, so deeper levels stay hidden
				// until opened one by one.
				node.setExpand(true);
				for (TreePoint point : mAllNodes) {
					if (point.getPARENTID().equals(node.getID())) {
						point.setExpand(true);
					}
				}
			}

		} else if ("1".equals(node.getISLEAF())) {
			// 如果是软终端 (选择模式)
			onModeSelect(node);

			// expands is toggled separately from expand; a member whose expands is cleared still
			// stays visible while its expand flag, set by its group, is true.
			if (node.isExpands()) { // 用户点击的层级，本身展开

				node.setExpands(false); // 收起
				// 收起该点下面所有子项点
				for (TreePoint point : mAllNodes) {
					if (point.getPARENTID().equals(node.getID())) {
						point.setExpands(false); // 闭合

					}
				}
			} else {
				node.setExpands(true);
				for (TreePoint point : mAllNodes) {
					if (point.getPARENTID().equals(node.getID())) {
						point.setExpands(true);

					}
				}
			}
		}
		pointList = filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
		return node;
	}

	private void onModeSelect(TreePoint node) {

		if ("1".equals(node.getISLEAF())) {
			// Toggles the member, then syncs it into TreeUtils.treePoint and refreshes the counter
			// and submit state.
			node.setSelected(!node.isSelected()); // 反选，取消
			addList(node);
		} else {
			// Toggles the node and every following visible row until a row with the same parent, a
			// sibling, is reached. Example: [A, A1, A2, B] with A and B siblings toggles A, A1 and
			// A2. It returns early if the node is not visible or is the last row.
			int selectPosition = pointList.indexOf(node);
			boolean selectFlag = node.isSelected();
			node.setSelected(!selectFlag);// 取反
			if (selectPosition == -1) {
				return;
			}
			if (selectPosition == pointList.size() - 1) {
				return;
			}
			for (int i = selectPosition + 1; i < pointList.size(); i++) {
				TreePoint point = pointList.get(i);
				if (point.getPARENTID().equals(node.getPARENTID())) {
					break;
				}

				point.setSelected(!selectFlag);
			}
		}

	}

	/**
	 * Builds the node's path of names from the top down. Example: "Sales" with parent "0" and
	 * child "Alice" gives "Sales-Alice-", and the trailing "-" is stripped to "Sales-Alice".
	 */
	private String getSubmitResult(TreePoint node) {
		StringBuilder builder = new StringBuilder();
		addResult(node, builder);
		String result = builder.toString();
		if (result.endsWith("-")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	private void addResult(TreePoint node, StringBuilder builder) {
		if (node == null || builder == null) {
			return;
		}
		// Each ancestor's name is inserted at the front, so the string reads from the top of the
		// tree down while the walk goes upward.
		builder.insert(0, node.getNNAME() + "-");
		// The walk stops at parent ID "0"; a parent missing from pointMap arrives as null and ends
		// it at the check above.
		if (!"0".equals(node.getPARENTID())) {
			addResult(pointMap.get(node.getPARENTID()), builder);
		}
	}

}
