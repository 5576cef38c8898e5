/*
 * Shows an auto-advancing image carousel made of child views that are looked up after layout
 * inflation: a looping pager, a count indicator and a circle indicator. Callers bind a list of
 * image URLs together with parallel destination and login lists. An inner adapter turns each URL
 * into an inflated image page, and one shared click listener uses the jumpable and isToList flags
 * to decide what a tap does. The pager and indicators are found in onFinishInflate, so the view
 * must come from a layout holding those ids before binding, scrolling or setCurrentItem are
 * called.
 */
package com.melrador.ui.view.scrollloop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.melrador.R;
import com.melrador.model.product.SuitRoom;
import com.melrador.ui.activity.HouseImageActivity;
import com.melrador.ui.activity.image.ImageZoomActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.NativeAdvertiseManager;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoScrollPlayView extends RelativeLayout {
    private   List<SuitRoom> roomList;
    private   List<String> roomImgUrl;
    private   String suitName;
    private   AutoScrollLoopViewPager mAutoScrollLoopViewPager;
    private   CountPageIndicator  mCountPageIndicator;
    private   CirclePageIndicator mCirclePageIndicator;
    private   MyAutoPageAdapter myAutoScrollPlayViewPageAdapter;;
    private   Context mContext;
    /**
     * Copy of the bound URLs. Each new adapter replaces it, and the whole list goes to the zoom
     * screen so the user can page through every image.
     */
    private   ArrayList<String >imgList=new ArrayList<>();
    /**
     * When true, pages carry a destination and a login value, and a tap opens that destination.
     * When false, a tap opens an image screen instead.
     */
    private   boolean jumpable=false;
    private   boolean scrollable=true;
    /**
     * Only read when jumpable is false. True opens the room list screen with suitName and
     * roomList; false opens the zoomed picture at the tapped position.
     */
    private   boolean isToList=false;
    private   boolean scaleCenter=false;//默认填充效果
    public void setScaleCenter(boolean scaleCenter) {
        this.scaleCenter = scaleCenter;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public void setRoomList(List<SuitRoom> roomList) {
        this.roomList = roomList;
    }

    /** The pictures of all the suit's rooms, in room order. */
    public void setRoomImgUrl(List<String> roomImgUrl) {
        this.roomImgUrl = roomImgUrl;
    }

    /**
     * Only disables the pager: passing true stores the flag without calling the pager. Needs
     * onFinishInflate to have run, because the pager field is null before that.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if(!scrollable){
            mAutoScrollLoopViewPager.setScrollble(false);
        }
    }

    public AutoScrollPlayView(Context context){
        this(context, null);
    }
    public AutoScrollPlayView(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    public AutoScrollPlayView(Context context,AttributeSet attrs){
        this(context, attrs, 0);
    }
    public void  setCurrentItem(int item){
        mAutoScrollLoopViewPager.setCurrentItem(item);
    }
    /**
     * Mode 2 shows the circle indicator and any other value shows the count indicator. Does
     * nothing until both indicators have been found after inflation.
     */
    public void setIndicatorModel(int mIndicatorModel){
        if(mCountPageIndicator!=null&&mCirclePageIndicator!=null){
            if(mIndicatorModel==2){
                mCountPageIndicator.setVisibility(View.GONE);
                mCirclePageIndicator.setVisibility(View.VISIBLE);
            }else{
                mCountPageIndicator.setVisibility(View.VISIBLE);
                mCirclePageIndicator.setVisibility(View.GONE);
            }
        }
    }
    public void setJumpable(boolean jumpable) {
        this.jumpable = jumpable;
    }
    public void setIsToList(boolean isToList) {
        this.isToList = isToList;
    }
    private void init(Context mContext){
        this.mContext=mContext;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAutoScrollLoopViewPager=(AutoScrollLoopViewPager)this.findViewById(R.id.pager_view);
        mCirclePageIndicator=(CirclePageIndicator)this.findViewById(R.id.indicator_two);
        mCountPageIndicator=(CountPageIndicator)this.findViewById(R.id.indicator_one);
    }
    /**
     * Changes urlData in place by removing null entries before counting it. With one URL left,
     * both indicators stay hidden; with more, the mode picks one. destData and mLoginData must be
     * non-null because the adapter copies them, and they are read at the same positions as
     * urlData. A null or empty urlData hides the whole view and leaves the pager untouched.
     */
    public  void bindAutoScrollPlayViewData(List<String> urlData,List<String> destData,final List<Integer> mLoginData,int mIndicatorModel){
        if (urlData!= null && !urlData.isEmpty()) {
            for (Iterator<String> it = urlData.iterator(); it.hasNext(); ){
                if(it.next()==null){
                    it.remove();
                }
            }
            if(urlData.size()==1){
                mCirclePageIndicator.setVisibility(GONE);
                mCountPageIndicator.setVisibility(GONE);
            }else{
                setIndicatorModel(mIndicatorModel);
            }
            myAutoScrollPlayViewPageAdapter =new MyAutoPageAdapter(urlData,destData,mLoginData);
            mAutoScrollLoopViewPager.setAdapter(myAutoScrollPlayViewPageAdapter);
            if(mIndicatorModel==2){
                mCirclePageIndicator.setViewPager(mAutoScrollLoopViewPager);
            }else{
                mCountPageIndicator.setViewPager(mAutoScrollLoopViewPager);
                mCountPageIndicator.setPageSize(urlData.size());
            }
            // Auto scroll moves one page every 5000 ms; startAutoScroll and stopAutoScroll below
            // let callers pause and resume it.
            mAutoScrollLoopViewPager.setInterval(5000L);
            mAutoScrollLoopViewPager.startAutoScroll();
        }else{
            this.setVisibility(GONE);
        }
    }


    /**
     * Removes the pager's child page views; does nothing if the pager was never found.
     */
    public void destroy(){
        if (mAutoScrollLoopViewPager != null) {
            mAutoScrollLoopViewPager.removeAllViews();
        }
    }


    public void  startAutoScroll(){
        mAutoScrollLoopViewPager.startAutoScroll();
    }
    public void  stopAutoScroll(){
        mAutoScrollLoopViewPager.stopAutoScroll();
    }
    /**
     * Serves one inflated image page per URL. It keeps its own copies of the three lists, so later
     * changes to the caller's lists do not shift its positions.
     */
    private class MyAutoPageAdapter extends PagerAdapter {
        private List<String> mList = new ArrayList<>();
        private List<String> mDestList = new ArrayList<>();
        private List<Integer> mLoginList = new ArrayList<>();
        private LayoutInflater mInflater;
        public MyAutoPageAdapter(List<String> data,List<String> destData,List<Integer> loginData) {
            mList.addAll(data);
            mDestList.addAll(destData);
            mLoginList.addAll(loginData);
            mInflater = LayoutInflater.from(mContext);
            // Overwrites the outer imgList, so the zoom screen gets the URLs of the most recently
            // created adapter.
            imgList.clear();
            imgList.addAll(data);
        }
        @Override
        public int getCount() {
            return (mList != null) ? mList.size() : 0;
        }
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final String imageUrl = mList.get(position);

            final View imageLayout = mInflater.inflate(R.layout.layout_advertise_item, container, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_adver);
            if(scaleCenter){
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if(jumpable){
                // The destination string becomes the plain tag and the login value is stored under
                // R.id.login; the click listener reads both back.
                imageLayout.setTag(mDestList.get(position));
                imageLayout.setTag(R.id.login,mLoginList.get(position));
                imageLayout.setOnClickListener(mAdvertiseListener);
                PicassoUtilDelegate.loadImage(mContext, imageUrl, imageView);
                container.addView(imageLayout);
            }else{
                // In this mode the tag is the page position, which the click listener casts back
                // to Integer as the zoom screen's starting index.
                imageLayout.setTag(position);
                imageLayout.setOnClickListener(mAdvertiseListener);
                // Requests the image at screen width with a 16:9 height. On a 1080 px wide display
                // that is 1080 by 1080*9/16 = 607 px after integer division.
                PicassoUtilDelegate.loadImage(mContext, imageUrl, null, imageView,DeviceUtils.getDisplayWidth(mContext), DeviceUtils.getDisplayWidth(mContext)*9/16);
                container.addView(imageLayout);
            }

            // Registers the page view with the looping pager under its position.
            mAutoScrollLoopViewPager.setObjectForPosition(imageLayout, position);
            return imageLayout;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, as returned by instantiateItem.
            return view == object;
        }
    }


    /**
     * One listener serves every page. The flags are read at tap time, so changing them after
     * binding changes what existing pages do.
     */
    private View.OnClickListener mAdvertiseListener=new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The zoom screen gets the tapped position and the full image list; each branch
            // records the click before returning.
            if (!jumpable&&!isToList) {//查看大图
                Intent  imageIntent = new Intent(mContext, ImageZoomActivity.class);
                imageIntent.putExtra("extra_int",(Integer)v.getTag());
                imageIntent.putStringArrayListExtra("extra_string_list", imgList);
                mContext.startActivity(imageIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!jumpable&&isToList) {
                Intent  mIntent = new Intent(mContext,HouseImageActivity.class);
                mIntent.putExtra("extra_string", suitName);
                mIntent.putExtra("extra_serial", (Serializable) roomList);
                mContext.startActivity(mIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //跳转商品
            String dest = String.valueOf(v.getTag());
            // Only reached when jumpable is true, so the tags set in instantiateItem hold the
            // destination text and the login value.
            Integer login=(Integer) v.getTag(R.id.login);;
            if (!StringUtil.isNullOrEmpty(dest)) {
                if (dest.startsWith("http://") ||
                        dest.startsWith("https://")) {
                    AppUtils.startWebViewActivity(getContext(), dest, "",login);
                } else if (dest.startsWith("aijia://")) {
                    NativeAdvertiseManager.jump(getContext(), dest);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
