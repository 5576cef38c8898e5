/*
 * Horizontal bar that turns each top-level TreeNode into an equally weighted FilterMenu, with thin
 * dividers between them. setMenuData wraps the list under a synthetic root node, builds the menus
 * and hands each one the same listener. The two getters collect the leaf each FilterMenu's window
 * has marked, in bar order, and skip menus with nothing chosen.
 */
package com.melrador.ui.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melrador.R;
import com.melrador.model.product.TreeNode;
import com.melrador.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单容器对象
 */
public class MenuContainer extends LinearLayout {
	/**
	 * Menus in display order; both getters walk them in this order.
	 */
	List<FilterMenu> menuList = new ArrayList<FilterMenu>();
	private TreeNode menuRoot;
	OnMenuChangeListener mMenuChangeListener;

	public MenuContainer(Context context) {
		super(context);
		this.init(context);
	}

	public MenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	@TargetApi(11)
	public MenuContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setMenuData(List<TreeNode> datalist, OnMenuChangeListener menuChangeListener) {
		// The root itself is never rendered; only its children become FilterMenus.
		menuRoot = new TreeNode();
		menuRoot.setChildren(datalist);
		menuRoot.setMenuId("0xcafebabe");
		menuRoot.setName("0xcafebabe");
		// Stored before inflateMenu because createMenu passes it to every menu.
		mMenuChangeListener = menuChangeListener;
		inflateMenu();
	}

	private void inflateMenu() {
		List<TreeNode> children = menuRoot.getChildren();
		View divider = null;
		// Each menu is followed by a divider and the last divider is removed. Three nodes
		// therefore give menu, divider, menu, divider, menu.
		for (TreeNode node : children) {
			addMenu(createMenu(node));
			divider = createDivider();

		}
		if (divider != null) {
			this.removeView(divider);
		}
	}

	/**
	 * 创建分隔符
	 */
	private View createDivider() {
		View divider = new View(getContext());
		divider.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Half a dip converted to pixels wide, spanning the bar's full height.
		this.addView(divider, new LinearLayout.LayoutParams(StringUtil.dip2px(getContext(), 0.5f), LayoutParams.MATCH_PARENT));
		return divider;
	}

	private void removeMenu(FilterMenu menu) {
		menu.removeView(menu);
		menu.requestLayout();
		menuList.remove(menu);
	}

	private FilterMenu createMenu(TreeNode node) {
		FilterMenu menu = new FilterMenu(this.getContext());
		menu.setMenuChangeListener(mMenuChangeListener);
		menu.setMenuData(node);
		return menu;
	}

	private void addMenu(FilterMenu menu) {
		menuList.add(menu);
		this.addView(menu, generateParams());
		menu.requestLayout();
	}

	private LinearLayout.LayoutParams generateParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 on every menu splits the bar's spare width evenly among them.
		params.weight = 1.0f;
		return params;
	}

	/**
	 * Returns an empty list when no node in the tree has menuId.
	 */
	private List<TreeNode> getChildren(String menuId) {
		TreeNode treeNode = depthRecursive(menuRoot, menuId);
		if (treeNode == null) {
			return new ArrayList<TreeNode>();
		}
		return treeNode.getChildren();
	}

	/**
	 * Depth-first, pre-order search below node; the first match wins, so a later duplicate id is
	 * never returned.
	 */
	private TreeNode depthRecursive(TreeNode node, String menuId) {
		List<TreeNode> list = node.getChildren();
		for (TreeNode p : list) {
			if (menuId.equals(p.getMenuId())) {
				return p;
			} else {
				TreeNode ret = depthRecursive(p, menuId);
				if (ret != null) {
					return ret;
				}
			}
		}
		return null;
	}

	public List<String> getSelectedMenuItems() {
		List<String> selectedList = new ArrayList<String>();
		for (FilterMenu menu : menuList) {
			TreeNode tree;
			if ((tree = menu.getCurrentMenuItem()) != null) {
				selectedList.add(tree.getMenuId());
			}
		}
		return selectedList;
	}

	public List<Long> getSelectedMenuItemsLong() {
		List<Long> selectedList = new ArrayList<Long>();
		for (FilterMenu menu : menuList) {
			TreeNode tree;
			if ((tree = menu.getCurrentMenuItem()) != null) {
				// Each menu id must parse as a decimal long, otherwise Long.valueOf throws
				// NumberFormatException.
				selectedList.add(Long.valueOf(tree.getMenuId()));
			}
		}
		return selectedList;
	}
}
