/*
 * Feeds a list of contacts to a list view, one row per GroupMemberBean, showing name, number and a
 * check box taken from status. The list must be sorted by sort letters, e.g. with
 * PinyinComparator, so each letter's group is contiguous. A row shows its letter header only when
 * it is the first position of its section. Clicking a row calls the listener given to
 * setItemClickListener, then redraws every row, so a status the listener changes shows up in the
 * check box.
 */
package com.melrador.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melrador.R;

import java.util.List;

/**
 * 按拼音首字母分组的联系人列表：每组第一行显示字母，点击一行交给 setItemClickListener 设的监听
 */
public class SortGroupMemberAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<GroupMemberBean> list;
    private final Context mContext;
    private AdapterView.OnItemClickListener itemClickListener;

    public SortGroupMemberAdapter(Context mContext, List<GroupMemberBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 列表数据变化时换上新数据并刷新
     */
    public void updateListView(List<GroupMemberBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public GroupMemberBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Bound before the view check, so a recycled row is refilled with the member at its new
        // position.
        final GroupMemberBean member = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_group_member, null);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_catalog);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_member_name);
            viewHolder.tvNumber = (TextView) view.findViewById(R.id.tv_member_number);
            viewHolder.cbSelect = (CheckBox) view.findViewById(R.id.cb_member_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 每组的第一个联系人上面显示组的字母
        int section = getSectionForPosition(position);
        // A header only opens a group: for sorted [Amy, Andy, Bob], Andy's section is 'A', whose
        // first position is 0, not 1, so Andy gets no header.
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(member.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(member.getName());
        viewHolder.tvNumber.setText(member.getNumber());
        viewHolder.cbSelect.setChecked(member.isStatus());
        final View row = view;
        // Set again on each bind, because a recycled row now stands for a different position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes position as the id too, matching getItemId; parent must be an
                    // AdapterView or this cast throws on click.
                    itemClickListener.onItemClick((AdapterView<?>) parent, row, position, position);
                }
                // Rebinds all rows so the check boxes show any status the listener changed.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView tvNumber;
        CheckBox cbSelect;
    }

    /**
     * 某个位置的联系人所在组的字母（char 值）
     */
    @Override
    public int getSectionForPosition(int position) {
        // The first char's code as an int, e.g. "A" gives 65.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 某个字母的组里第一个联系人的位置，没有这组时为 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so every getView costs time in proportion to the list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
