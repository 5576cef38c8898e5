/*
 * Lists local photo folders from the map held by LocalImageHelper, sorted with the largest folder
 * first. Each row shows the folder name, its image count and a thumbnail of its first image.
 * Tapping the thumbnail opens the album detail screen for that folder and records it in a chosen
 * set. Folders in that set get the choose_back overlay shown whenever their rows are bound again.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.ui.activity.LocalHeadAlbumDetailActivity;
import com.melrador.util.DeviceUtils;
import com.melrador.util.ListUtil;
import com.melrador.util.album.LocalImageHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FolderAdapter extends BaseAdapter {

    private ArrayList<String> folderNames;

    private Activity mContext;

	/**
	 * Maps each folder name to its files. It is read once in the constructor and again on each
	 * bind for the row's list.
	 */
	private Map<String, List<LocalImageHelper.LocalFile>> mFolderMap;

	/**
	 * Names of folders tapped while this adapter lives; nothing removes entries.
	 */
	private Set<String> mChosenFolders = new HashSet<String>();

	public FolderAdapter(Activity context, final LocalImageHelper localImageHelper) {
        mContext = context;
        mFolderMap = localImageHelper.getFolderMap();

        //对文件夹按图片数量进行排序
        folderNames = new ArrayList<String>();
        Iterator iter = mFolderMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            folderNames.add(key);
        }
        // Compares counts in reverse so larger folders come first: a folder with 10 images sorts
        // before one with 3.
        Collections.sort(folderNames, new Comparator<String>(){
            @Override
            public int compare(String str1, String str2) {
                Integer int1 = localImageHelper.getFolder(str1).size();
                Integer int2 = localImageHelper.getFolder(str2).size();
                return int2.compareTo(int1);
            }
        });
	}

	@Override
	public int getCount() {
		// Matches the size of folderNames, since that list holds every key of the same map.
		return mFolderMap.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, null);

			holder.backImage = (ImageView) convertView.findViewById(R.id.file_back);
			holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
			holder.choose_back = (ImageView) convertView.findViewById(R.id.choose_back);
			// Stores the overlay's visibility as inflated, so a recycled row whose folder is not
			// chosen can be reset to it.
			holder.chooseBackDefault = holder.choose_back.getVisibility();
			holder.folderName = (TextView) convertView.findViewById(R.id.name);
			holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String folderName = folderNames.get(position);


		holder.folderName.setText(folderName);

		List<LocalImageHelper.LocalFile> imagePaths = mFolderMap.get(folderName);

		holder.fileNum.setText(imagePaths.size()+"");

		if(!ListUtil.isEmpty(imagePaths)){
			int ro=imagePaths.get(0).getOrientation();
			if (imagePaths.size() > 0) {

				if(ro!=0){
					ro=0;
				}
				// The thumbnail is requested at a quarter of the display width on each side, for
				// example 270 by 270 pixels on a 1080-pixel-wide screen.
				PicassoUtilDelegate.loadImageWithNoFadeRo(mContext, imagePaths.get(0).getOriginalUri(), null, R.drawable.default_img, holder.imageView, ro, DeviceUtils.getDisplayWidth(mContext)/4,DeviceUtils.getDisplayWidth(mContext)/4);
			}

		}

		holder.choose_back.setVisibility(mChosenFolders.contains(folderName) ? View.VISIBLE : holder.chooseBackDefault);
		// A new listener is attached on each bind because the row may now show a different folder.
		holder.imageView.setOnClickListener(new ImageViewClickListener(holder.choose_back, folderName));

		return convertView;
	}

	private class ImageViewClickListener implements View.OnClickListener {
		private ImageView choose_back;
		private String mName;
		public ImageViewClickListener(ImageView choose_back, String name) {
			this.choose_back = choose_back;
			this.mName = name;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("folderName", mName);
			intent.setClass(mContext, LocalHeadAlbumDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			// The folder is added to the chosen set and this row's overlay is shown at once. The
			// folder then stays marked when its row is rebound later.
			mChosenFolders.add(mName);
			choose_back.setVisibility(View.VISIBLE);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);

		}
	}


	private static class ViewHolder {
		public ImageView backImage;
		public ImageView imageView;
		public TextView folderName;
		public TextView fileNum;
		public ImageView choose_back;
		public int chooseBackDefault;
	}
}
