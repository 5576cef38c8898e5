/*
 * Full-screen drop-down popup under a FilterMenu that lists the children of one TreeNode. It keeps
 * a stack of the levels opened so far and shows that stack as a breadcrumb bar once the path is
 * deeper than one level. Item taps, breadcrumb taps, taps on the dim area and dismissal all report
 * to one OnMenuChangeListener, which either calls show again with a child or closes. A Rebound
 * spring slides the root view sideways when the level changes. setDocker and setMenuChangeListener
 * must run before show, because show anchors to the docker and the handlers call the listener.
 */
package com.melrador.ui.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.melrador.R;
import com.melrador.model.product.TreeNode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Stack;

/**
 * 点击FilterMenu后显示的二级菜单
 */
public class MenuWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	public static final String TAG = "MenuWindow";

	@SuppressWarnings("FieldCanBeLocal")
    private Context mContext;
	private View docker;
	private ListView menuView;
	private MenuAdapter menuAdapter;
	private View root;
	private LinearLayout menuNav;
	private OnMenuChangeListener listener;
	private Spring spring;
	/**
	 * Node whose children are currently listed; FilterMenu reopens at it.
	 */
	private TreeNode parent;
	/**
	 * Decides whether spring updates move the root along X (true) or Y.
	 */
	private boolean blAniHorizon = false;

	public TreeNode getMenuNode() {
		return parent;
	}

	public TreeNode getCurrentNode() {
		int selected;
		// Only a leaf gets selected, so this is a leaf of the current level or null.
		if ((selected = menuAdapter.getSelected()) != -1) {
			return menuAdapter.getItem(selected);
		}
		return null;
	}

	/**
	 * Levels from the first shown node down to the current one; the breadcrumb is drawn from
	 * bottom to top.
	 */
	Stack<TreeNode> treeStack = new Stack<TreeNode>();

	public MenuWindow(Context context) {
		super(context);
		this.init(context);
		// Assigned after init, which reads only its argument; the breadcrumb builders read
		// mContext later, from show.
		mContext = context;
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.layout_menu_window, null);
		menuView = (ListView) root.findViewById(R.id.list_menu_items);
		menuView.setOnItemClickListener(this);
		menuAdapter = new MenuAdapter(context);
		menuView.setAdapter(menuAdapter);
		menuNav = (LinearLayout) root.findViewById(R.id.layout_menu_nav);
		menuNav.setVisibility(View.GONE);

		this.initAnim(context);
		this.setContentView(root);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		// 设置点击窗体外，窗体消失
		this.setOutsideTouchable(true);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Null tells the listener to close without choosing anything.
				listener.OnMenuSelected(null);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		menuNav.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				listener.OnMenuSelected(null);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
			public void onDismiss() {
                listener.OnMenuSelected(null);
            }
        });
	}

	public void setMenuChangeListener(OnMenuChangeListener l) {
		listener = l;
	}

	public void setDocker(View docker) {
		this.docker = docker;
	}

	public void show(TreeNode node, int offset) {
		// Showing the same node again only reopens the popup, keeping the list, its selection and
		// the stack.
		if (parent == node) {
			if (!isShowing()) {
				showAsDropDown(docker);
			}
			return;
		}
		parent = node;
		menuAdapter.setDataList(node.getChildren());

		if (!this.isShowing()) {
			this.showAsDropDown(docker);
		}
		// Stack.search returns a 1-based distance from the top or -1, so a node already on the
		// stack is not pushed twice. With stack A, B, calling show(C) gives A, B, C; a later
		// show(B) leaves the stack unchanged.
		if (treeStack.size() > 0 && treeStack.search(node) <= 0) {
			if (treeStack.peek() != node) {
				treeStack.push(node);
			}
		} else if (treeStack.isEmpty())
			treeStack.push(node);

		createMenuNav();
	}

	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeNode n = menuAdapter.getItem(position);
		// A branch clears the selection because FilterMenu answers by showing the branch's
		// children, which replaces this list.
		if (!n.hasChildren()) {
			menuAdapter.setSelected(position);
		} else {
			enterFromRight();
			menuAdapter.setSelected(-1);
		}
		TreeNode item = menuAdapter.getItem(position);
		if (listener != null) {
			listener.OnMenuSelected(item);
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	private View createMenuNavItem(final TreeNode node) {
		LinearLayout navItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_menu_nav_item, null);
		final TextView title = (TextView) navItem.findViewById(R.id.menu_nav);
		title.setText(node.getName());
		title.setTag(node);
		// The top of the stack, the current level, gets the borderless background.
		if (node == treeStack.peek()) {
			title.setBackgroundResource(R.drawable.bg_menu_none_border);
		} else {
			title.setBackgroundResource(R.drawable.bg_menu_border_black);
		}
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				TreeNode node = (TreeNode) title.getTag();
				if (node == parent) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// reStack drops node too, so the following show pushes it back as the new top.
				// With stack A, B, C, tapping B leaves A, then show(B) gives A, B.
				reStack(node);
				menuAdapter.setSelected(-1);
				show(node, 0);
				if (listener != null) {
					listener.OnMenuSelected(node);
				}
				enterFromLeft();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return navItem;
	}

    /**
     * Pops down to and including node; node must be on the stack, which holds because breadcrumb
     * entries are built from it.
     */
    @SuppressWarnings("ConstantConditions")
    private void reStack(TreeNode node) {
		if (treeStack.isEmpty()) {
			return;
		}
		while (true) {
			TreeNode n;
			if ((n = treeStack.peek()) != node) {
				treeStack.pop();
			} else {
				break;
			}
		}
		treeStack.pop();
	}

	private LinearLayout.LayoutParams generateParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

	private View createNavHeader(final TreeNode n) {
		LinearLayout navItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_menu_nav_item, null);
		ImageView arrow = (ImageView) navItem.findViewById(R.id.arrow);
		arrow.setVisibility(View.GONE);
		final TextView title = (TextView) navItem.findViewById(R.id.menu_nav);
		title.setText(n.getName());
		title.setBackgroundResource(R.drawable.bg_menu_border_black);
		title.setTag(n);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				TreeNode node = (TreeNode) v.getTag();
				if (parent == node) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				reStack(node);
				menuAdapter.setSelected(-1);
				show(node, 0);
				if (listener != null) {
					listener.OnMenuSelected(node);
				}
				enterFromLeft();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return navItem;
	}

	private void enterFromRight() {
		blAniHorizon = true;
		if (Build.VERSION.SDK_INT >= 11) {
			// Starts the root one full width to the right and lets the spring pull it back to
			// zero, sliding the new level in; enterFromLeft mirrors this from the negative width.
			spring.setCurrentValue(root.getWidth());
			spring.setEndValue(0);
		}
	}

	private void enterFromLeft() {
		blAniHorizon = true;
		if (Build.VERSION.SDK_INT >= 11) {
			spring.setCurrentValue(-root.getWidth());
			spring.setEndValue(0);
		}
	}

	private void createMenuNav() {
		menuNav.removeAllViews();
		// One level needs no breadcrumb. A deeper path lists every level, with the first as a
		// header without an arrow.
		if (treeStack.size() <= 1) {
			menuNav.setVisibility(View.GONE);
		} else {
			int len = treeStack.size();
			for (int i = 0; i < len; i++) {
				if (i != 0) {
					menuNav.addView(createMenuNavItem(treeStack.get(i)), generateParams());
				} else {
					menuNav.addView(createNavHeader(treeStack.get(0)), generateParams());
				}
			}
			menuNav.setVisibility(View.VISIBLE);
		}
	}

	public void initAnim(Context context) {
		spring = SpringSystem.create().createSpring();
		spring.addListener(new SimpleSpringListener() {
			@TargetApi(14)
			@Override
			public void onSpringUpdate(Spring spring) {
				float value = (float) spring.getCurrentValue();
				if (Build.VERSION.SDK_INT >= 11) {
					if (blAniHorizon) {
						// setTranslationX and setTranslationY exist only from API 11, hence the
						// version check.
						root.setTranslationX(value);
					} else {
						root.setTranslationY(value);
					}
				}
			}

			@Override
			public void onSpringActivate(Spring spring) {
				super.onSpringActivate(spring);
			}

			@Override
			public void onSpringEndStateChange(Spring spring) {
				super.onSpringEndStateChange(spring);
			}

			@Override
			public void onSpringAtRest(Spring spring) {
				super.onSpringAtRest(spring);
				if (!blAniHorizon) {
					if (!isShowing()) {
						close();
					}
				}
			}
		});
	}

}
