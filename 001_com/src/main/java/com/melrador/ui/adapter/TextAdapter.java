/*
 * Lists plain strings as rows of the item_text layout, caching each row's TextView in a holder
 * stored on the view tag and sizing it from the list length.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends AbsListAdapter<String> {

	private List<String> posList = new ArrayList<String>();

    public TextAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	String item = getItem(position);
    	if(item == null){
    		return null;
    	}
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, null);
            viewHolder = new ViewHolder();
            
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_text);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        setData(viewHolder,item);
        return convertView;
    }

    /**
     * Splits the display width among up to five items: with 3 items on a 1080-pixel-wide display
     * each text is at least 360 wide, and with more than five each is 216, so about five fill the
     * screen.
     */
    private void setData(ViewHolder viewHolder,String text) {
        viewHolder.mTextView.setText(text);
        if(getDataList().size()<=5) {
            viewHolder.mTextView.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / getDataList().size());
        } else {
            viewHolder.mTextView.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext)/5);
        }
    }
    
    private class ViewHolder {
        TextView mTextView;
    }
}
