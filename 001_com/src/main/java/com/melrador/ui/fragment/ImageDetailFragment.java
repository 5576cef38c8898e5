/*
 * Shows one room image with its description as a page, reading the RoomImage from the fragment
 * arguments. newInstance stores the image under the "img" key, onCreate reads it back,
 * onCreateView inflates item_img_display and keeps the photo view and caption view, and
 * onActivityCreated, which runs after both, loads the image URL through PicassoUtilDelegate and
 * fills the caption. The four annotated overrides at the end call super and then report the same
 * lifecycle event to SensorsDataAutoTrackHelper.
 */
package com.melrador.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrador.R;
import com.melrador.model.product.RoomImage;
import com.melrador.ui.view.imageViewPager.MyPhotoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * @description   room display
 */
public class ImageDetailFragment extends Fragment {

    /**
     * room image
     */
    private RoomImage mRoomImage;

    private MyPhotoView mImageView;

    private TextView mDescription;

    /**
     * The image travels in the arguments bundle rather than a field, so the platform hands it back
     * when it re-creates the fragment; the "img" key must match the one read in onCreate.
     */
    public static ImageDetailFragment newInstance(RoomImage roomImage) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("img", roomImage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field stays null.
        mRoomImage = getArguments() != null ? (RoomImage) getArguments().getSerializable("img") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_img_display, container, false);
        mImageView = (MyPhotoView) view.findViewById(R.id.iv_pager_img);
        mDescription = (TextView) view.findViewById(R.id.tv_description);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the image read in onCreate and the view found in onCreateView, both of which run
        // before this callback.
        PicassoUtilDelegate.loadImage(getActivity(), mRoomImage.getImageUrl(), mImageView);


        // TextUtils.isEmpty is true for null as well as "", and in that case the caption only
        // loses its background, so no empty bar is drawn over the image.
        if(TextUtils.isEmpty(mRoomImage.getRoomDesc())){
           mDescription.setBackgroundColor(getResources().getColor(R.color.transparent));
        }else {
            // The fixed run of spaces indents the first line of the description.
            mDescription.setText("            " + mRoomImage.getRoomDesc());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
