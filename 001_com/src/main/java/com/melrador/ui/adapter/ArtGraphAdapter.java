/*
 * Shows artwork images with optional multi-line descriptions in a ListView and opens a full-screen
 * viewer when an image is tapped. getView binds each row through setData. Each tap puts the tapped
 * index and the source image views on the shared TransferConfig before Transferee shows it.
 * wrapOriginImageViewList builds that list of source views by walking the child rows of the
 * ListView given to the constructor.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrador.R;
import com.melrador.model.art.ArtworkImage;
import com.melrador.tilibrary.transfer.TransferConfig;
import com.melrador.tilibrary.transfer.Transferee;
import com.melrador.ui.view.pla.ScaleImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

public class ArtGraphAdapter extends AbsListAdapter<ArtworkImage> {

	private Transferee mTransferee;
	private TransferConfig mTransferConfig;
	private ListView mCustomerListView;

	public ArtGraphAdapter(Context pContext, Transferee pTransferee, TransferConfig pTransferConfig,
			ListView pCustomerListView) {
		super(pContext);
		mTransferee = pTransferee;
		mTransferConfig = pTransferConfig;
		mCustomerListView = pCustomerListView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArtworkImage artworkImage = getItem(position);
		if (artworkImage == null) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_art_graph, null);
			holder = new ViewHolder();

			holder.root = convertView.findViewById(R.id.layout_root);
			holder.mArtImg = (ScaleImageView) convertView.findViewById(R.id.iv_room);
			holder.mImgDescription = (TextView) convertView.findViewById(R.id.tv_img_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, artworkImage);
		// The image view carries its row's root view as its tag, set again on each bind.
		holder.mArtImg.setTag(holder.root);
		// A new listener is attached on every bind so that the captured position matches the row
		// now shown.
		holder.mArtImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTransferConfig.setNowThumbnailIndex(position);
				// One entry is asked for per data item, but wrapOriginImageViewList may return
				// fewer.
				mTransferConfig.setOriginImageList(wrapOriginImageViewList(getDataList().size()));
				mTransferee.apply(mTransferConfig).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		return convertView;
	}


	/**
	 * Collects the first child of each row among the ListView's current child views, up to size of
	 * them. When a child is null, is not a LinearLayout or has no ImageView as its first child,
	 * the exception ends the walk and the views gathered so far are returned.
	 */
	@NonNull
	protected List<ImageView> wrapOriginImageViewList(int size) {
		List<ImageView> originImgList = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			try {
				LinearLayout parent = (LinearLayout) mCustomerListView.getChildAt(i);
				ImageView imageView = (ImageView) parent.getChildAt(0);
				originImgList.add(imageView);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return originImgList;
	}

	private class ViewHolder {
		View root;
		ScaleImageView mArtImg;
		TextView mImgDescription;

	}

	private void setData(ViewHolder holder, ArtworkImage pArtworkImage) {
		// The image is scaled to the screen width less 60 px, e.g. 1020 px on a 1080 px display.
		PicassoUtilDelegate.loadImageWithRatio(mContext, pArtworkImage.getImageUrl(),
				holder.mArtImg, DeviceUtils.getDisplayWidth(mContext) - 60);
		// A null or blank description hides the text view.
		if (pArtworkImage.getDescription() == null || pArtworkImage.getDescription().trim().length() == 0) {
			holder.mImgDescription.setVisibility(View.GONE);
		} else {
			holder.mImgDescription.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			// Each line is trimmed and followed by a newline and the space_2 string, so "a\n b"
			// becomes a, newline, space_2, b, newline, space_2. The whole result is then formatted
			// into textview_first_2.
			String[] descriptions = pArtworkImage.getDescription().split("\\n");
			for (int i = 0; i < descriptions.length; i++) {
				sb.append(descriptions[i].trim() + "\n" + mContext.getString(R.string.space_2));
			}
			holder.mImgDescription.setText(mContext.getString(R.string.textview_first_2, sb.toString()));
		}
	}
}
