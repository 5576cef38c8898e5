/*
 * Binds a list of sibling TreeNodes to rows, colours the row at the selected index and picks each
 * row's icon by whether its node has children. MenuWindow sets the index when a leaf is picked and
 * clears it when the level changes.
 */
package com.melrador.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.TreeNode;
import com.melrador.util.AbsListAdapter;

/**
 * 菜单列表
 */
public class MenuAdapter extends AbsListAdapter<TreeNode> {

	/**
	 * Row position of the chosen leaf in the current list; -1 means none.
	 */
	private int selected = -1;
	private int selectedColor;
	private int unselectedColor;
	private int arrow = R.drawable.nav_arrow;
	private int selectIndicator = R.drawable.menu_selected;

	public MenuAdapter(Context context) {
		super(context);
		selectedColor = context.getResources().getColor(R.color.red);
		unselectedColor = context.getResources().getColor(R.color.second_title);
	}

	public void setSelected(int i) {
		selected = i;
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, and the ViewHolder kept in the tag avoids repeated findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_filter_menu_list_item, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.menu_title);
			holder.indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreeNode item = getItem(position);
		if (item != null) {
			holder.title.setText(item.getName());
			if (position == selected) {
				holder.title.setTextColor(selectedColor);
			} else {
				holder.title.setTextColor(unselectedColor);
			}
			// Branch rows show the arrow even at the selected position. A selected leaf shows the
			// selection drawable, and other leaves show a transparent image.
			if (item.hasChildren()) {
				holder.indicator.setImageResource(arrow);
			} else if (position == selected) {
				holder.indicator.setImageResource(selectIndicator);
			} else {
				holder.indicator.setImageResource(R.color.transparent);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public ImageView indicator;
	}

}
