/*
 * One tab of the filter bar: it shows a TreeNode's name with an arrow. When tapped, it either
 * opens its own MenuWindow on the node's children or, for a node without children, reports the
 * node straight to the outer listener. The window reports every choice back through OnMenuSelected
 * here. That method drills down for a branch node; for a leaf or null it restores the title,
 * closes the window and forwards the leaf. setMenuData and setMenuChangeListener must both run
 * before the first tap.
 */
package com.melrador.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.TreeNode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 每个filtermenu
 */
public class FilterMenu extends RelativeLayout implements View.OnClickListener, OnMenuChangeListener {
	private static final String TAG = "FilterMenu";
	private ImageView arrowIndicator;
	private TextView menuTitle;
	private TreeNode menuData; // 当前filtermenu的数据
	private MenuWindow menuWindow;
	private OnMenuChangeListener listener; // 菜单发生变化时的回调接口

	public FilterMenu(Context context) {
		super(context);
		this.init(context);
	}

	public FilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public FilterMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public void setMenuData(TreeNode data) {
		menuData = data;
		menuTitle.setText(data.getName());
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_filter_menu, this);
		menuTitle = (TextView) this.findViewById(R.id.menu_title);
		arrowIndicator = (ImageView) this.findViewById(R.id.menu_indicator);
		// Only the inflated root row gets this click listener, and onClick checks for its id.
		this.findViewById(R.id.menu_root).setOnClickListener(this);
		menuWindow = new MenuWindow(this.getContext());
		// The window anchors its drop-down below this view.
		menuWindow.setDocker(this);
	}

	public void setMenuChangeListener(OnMenuChangeListener l) {
		listener = l;
		// The window reports to this view rather than to l, so OnMenuSelected can choose between
		// drilling down and closing before l hears of a leaf.
		menuWindow.setMenuChangeListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.menu_root) {
			List<TreeNode> children = menuData.getChildren();
			if (children != null && children.size() > 0) {
				// Reopening resumes at the level last shown, such as a second-level node, and
				// falls back to menuData on the first open.
				TreeNode treeNode=menuWindow.getMenuNode();
				menuWindow.show(treeNode==null?menuData:treeNode, 100);
				menuTitle.setTextColor(getResources().getColor(R.color.home_orange));
				showMenuIcon(true);
			} else {
				if (listener != null) {
					listener.OnMenuSelected(menuData);
				}
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void showMenuIcon(boolean b) {
		if (b) {
			arrowIndicator.setImageResource(R.drawable.menu_up);
		} else {
			arrowIndicator.setImageResource(R.drawable.menu_down);
		}
	}

	@Override
	public void OnMenuSelected(TreeNode node) {
		// A branch node replaces the window's list in place. Only a leaf or null (a tap on the dim
		// area or the breadcrumb bar, or a dismiss) ends the selection.
		if (node != null && node.hasChildren()) {
			menuWindow.show(node, 0);
		} else {
			menuTitle.setTextColor(getResources().getColor(R.color.second_title));
			if (node != null) {
				menuTitle.setText(node.getName());
			}
			menuWindow.close();
			showMenuIcon(false);
			// A null node closes the menu without notifying the outer listener.
			if (listener != null && node != null) {
				listener.OnMenuSelected(node);
			}
		}

	}

	public TreeNode getCurrentMenuItem() {
		return menuWindow.getCurrentNode();
	}

	private boolean isDirectChild(TreeNode node) {
		List<TreeNode> children = menuData.getChildren();
		for (TreeNode child : children) {
			if (child == node) {
				return true;
			}
		}
		return false;
	}

}
