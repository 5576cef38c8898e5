/*
 * Binds a list of local image files to grid cells, each showing one image loaded through Picasso
 * at a size taken from the display width. getView reuses a recycled cell through the ViewHolder in
 * its tag. It sizes the image view to a third of the screen width, then asks the loader for a
 * square a quarter of the screen width on each side.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrador.R;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.album.LocalImageHelper;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

/**
 *
 *相册详情页面适配器
 * 
 */
public class AlbumDetailAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Backing list, kept by reference from the constructor; the count and items are read straight
	 * from it.
	 */
	private List<LocalImageHelper.LocalFile> mFolders;
	
	public AlbumDetailAdapter(Context pContext,List<LocalImageHelper.LocalFile> pMyFolders){
		
		mContext = pContext;
		mFolders = pMyFolders;
	}
	
	@Override
	public int getCount() {
		return mFolders.size();
	}

	@Override
	public LocalImageHelper.LocalFile getItem(int position) {
		return mFolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_head_item, null);
			holder.mImageView = (RatioImageView) convertView.findViewById(R.id.im_head);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LocalImageHelper.LocalFile mFolder = mFolders.get(position);
		holder.mImageView.setLength(DeviceUtils.getDisplayWidth(mContext)/3);

		// Any nonzero orientation is replaced with 0, so the loader is given rotation 0 whatever
		// the file reports.
		int degree = mFolder.getOrientation();
		if(degree != 0){
			degree = 0;
		}
		PicassoUtilDelegate.loadImageWithNoFadeRo(mContext, mFolder.getOriginalUri(), 
        		null, R.drawable.default_img, holder.mImageView, degree, 
        		DeviceUtils.getDisplayWidth(mContext)/4, DeviceUtils.getDisplayWidth(mContext)/4);
		return convertView;
	}
	
	public static class ViewHolder {
		RatioImageView mImageView;
	}
}
