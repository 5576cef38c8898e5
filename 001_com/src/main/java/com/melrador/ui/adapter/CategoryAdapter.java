/*
 * Binds a list of category rows into one of four tile layouts for the art store listing, choosing
 * the layout from each row's frame type. getItemViewType maps the frame type to a view type.
 * getView inflates the matching layout once per recycled view and caches its widgets in a
 * ViewHolder stored as the view's tag, then setData sizes the tiles and loads each image and
 * caption from the row's category list. Each image tile gets a click listener that passes its
 * position in that list to startActivity, which opens the category screen with that entry's fields
 * as extras and logs an analytics event.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.model.art.CategoryArtResponse.CategoryArtListBean;
import com.melrador.model.art.CategoryArtResponse.CategoryArtListBean.CategoryListBean;
import com.melrador.ui.activity.art.ArtCategoryActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * 艾商城分类适配器
 */

public class CategoryAdapter extends AbsListAdapter<CategoryArtListBean> {

    /**
     * These view type values are handed to the list. They must stay 0 to 3 with no gaps, since
     * Android list adapters require each type to fall below getViewTypeCount.
     */
    public static final int TYPE1 = 0;
    public static final int TYPE2 = 1;
    public static final int TYPE3 = 2;
    public static final int TYPE4 = 3;


    /**
     * Only passes the context to the base class. getView, setData and startActivity use it through
     * mContext for inflation, screen width, image loading and starting the activity.
     */
    public CategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Maps frame types 1, 2, 3 and 4 to TYPE1 to TYPE4 (0 to 3). Any other value, such as 0, 5 or
     * a negative number, fails every check and gets TYPE4, so that row is drawn with the four-tile
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        CategoryArtListBean item = getItem(position);
        if (item.getFrameType() ==1){
            return TYPE1;
        }if (item.getFrameType() == 2){
            return TYPE2;
        }if (item.getFrameType() == 3){
            return TYPE3;
        }if (item.getFrameType() ==4){
            return TYPE4;
        }
        return TYPE4;
    }

    /**
     * Must cover every value getItemViewType returns, here 0 to 3, because the list keeps a
     * separate recycle pool for each type.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Builds or reuses the row view, binds it, and then sets the click listeners. Listeners are
     * set on every call, not only at inflation, because a recycled view may have shown another
     * row, and each lambda captures the current item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryArtListBean item = getItem(position);

        ViewHolder viewHolder;
        // The type is computed once and used both to pick the layout and in setData. The list only
        // offers a convertView built for the same type, so the cached holder's fields match the
        // branch taken below.
        int type = getItemViewType(position);


        // Inflation and widget lookup happen only for a fresh view. The holder saved with setTag
        // lets later calls for a recycled view skip every findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // There is no default case. getItemViewType returns only the four constants, so
            // exactly one case runs.
            switch (type) {
                case TYPE1:
                    // TYPE1 caches only the first set of widgets. The other holder fields stay
                    // null, and only the TYPE1 branches in getView and setData read this holder.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ai_store_item_one, null);
                    viewHolder.mRatioImageViewOne = (RatioImageView) convertView.findViewById(R.id.ai_store_ima_one);

                    viewHolder.mTextViewTitleOne = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.mTextViewDescOne = (TextView) convertView.findViewById(R.id.tv_desc);

                    convertView.setTag(viewHolder);
                    break;
                case TYPE2:
                    // TYPE2 shares its layout with TYPE4. It hides the tl_two part and keeps only
                    // the sub-items item_one and item_two in use.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ai_store_item_more, null);
                    convertView.findViewById(R.id.tl_two).setVisibility(View.GONE);
                    // Each sub-item reuses the same inner ids. Lookups are therefore made on the
                    // sub-item rather than on convertView, which would return the first match
                    // every time.
                    View item_viewOne = convertView.findViewById(R.id.item_one);
                    View item_viewTwo = convertView.findViewById(R.id.item_two);

                    viewHolder.mRatioImageViewOne = (RatioImageView) item_viewOne.findViewById(R.id.ai_store_ima_one);
                    viewHolder.mTextViewTitleOne = (TextView) item_viewOne.findViewById(R.id.tv_title_one);
                    viewHolder.mTextViewDescOne = (TextView) item_viewOne.findViewById(R.id.tv_desc_one);

                    viewHolder.mRatioImageViewTwo = (RatioImageView) item_viewTwo.findViewById(R.id.ai_store_ima_one);
                    viewHolder.mTextViewTitleTwo = (TextView) item_viewTwo.findViewById(R.id.tv_title_one);
                    viewHolder.mTextViewDescTwo = (TextView) item_viewTwo.findViewById(R.id.tv_desc_one);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE3:
                    // This layout gives each of its three tiles its own ids, so the lookups go
                    // straight through convertView.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ai_store_item_three, null);
                    viewHolder.mRatioImageViewOne = (RatioImageView) convertView.findViewById(R.id.ai_store_ima_one);
                    viewHolder.mTextViewTitleOne = (TextView) convertView.findViewById(R.id.tv_title_one);
                    viewHolder.mTextViewDescOne = (TextView) convertView.findViewById(R.id.tv_desc_one);

                    viewHolder.mRatioImageViewTwo = (RatioImageView) convertView.findViewById(R.id.ai_store_ima_two);
                    viewHolder.mTextViewTitleTwo = (TextView) convertView.findViewById(R.id.tv_title_two);
                    viewHolder.mTextViewDescTwo = (TextView) convertView.findViewById(R.id.tv_desc_two);

                    viewHolder.mRatioImageViewThree = (RatioImageView) convertView.findViewById(R.id.ai_store_ima_three);
                    viewHolder.mTextViewTitleThree = (TextView) convertView.findViewById(R.id.tv_title_three);
                    viewHolder.mTextViewDescThree = (TextView) convertView.findViewById(R.id.tv_desc_three);

                    convertView.setTag(viewHolder);
                    break;
                case TYPE4:
                    // TYPE4 uses the same layout as TYPE2 but shows tl_two. It binds all four
                    // sub-items with the same per-sub-item lookup.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ai_store_item_more, null);
                    convertView.findViewById(R.id.tl_two).setVisibility(View.VISIBLE);
                    View item_one = convertView.findViewById(R.id.item_one);
                    View item_two = convertView.findViewById(R.id.item_two);
                    View item_three = convertView.findViewById(R.id.item_three);
                    View item_four = convertView.findViewById(R.id.item_four);

                    viewHolder.mRatioImageViewOne = (RatioImageView) item_one.findViewById(R.id.ai_store_ima_one);
                    viewHolder.mTextViewTitleOne = (TextView) item_one.findViewById(R.id.tv_title_one);
                    viewHolder.mTextViewDescOne = (TextView) item_one.findViewById(R.id.tv_desc_one);

                    viewHolder.mRatioImageViewTwo = (RatioImageView) item_two.findViewById(R.id.ai_store_ima_one);
                    viewHolder.mTextViewTitleTwo = (TextView) item_two.findViewById(R.id.tv_title_one);
                    viewHolder.mTextViewDescTwo = (TextView) item_two.findViewById(R.id.tv_desc_one);

                    viewHolder.mRatioImageViewThree = (RatioImageView) item_three.findViewById(R.id.ai_store_ima_one);
                    viewHolder.mTextViewTitleThree = (TextView) item_three.findViewById(R.id.tv_title_one);
                    viewHolder.mTextViewDescThree = (TextView) item_three.findViewById(R.id.tv_desc_one);

                    viewHolder.mRatioImageViewFour = (RatioImageView) item_four.findViewById(R.id.ai_store_ima_one);
                    viewHolder.mTextViewTitleFour = (TextView) item_four.findViewById(R.id.tv_title_one);
                    viewHolder.mTextViewDescFour = (TextView) item_four.findViewById(R.id.tv_desc_one);
                    convertView.setTag(viewHolder);
                    break;
            }

        } else {
            // A recycled view already carries the holder that was set at inflation.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Data is bound before listeners are set. setData reads the list at fixed indexes per
        // type, while the listeners only pass an index and leave startActivity to check it against
        // the list size.
        setData(item, viewHolder, type);

        // Each tile's listener passes its zero-based position in the category list: tile one is 0
        // and tile four is 3. After startActivity returns, the SensorsData auto-track helper
        // records the click on the tapped view.
        if (type == TYPE1) {
            // The lambda captures this call's final item. After the view is recycled and rebound,
            // a tap opens the entry of the row now shown, not the row the view first held.
            viewHolder.mRatioImageViewOne.setOnClickListener(v -> {
                startActivity(item, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        } else if (type == TYPE2) {
            viewHolder.mRatioImageViewOne.setOnClickListener(v -> {
                startActivity(item, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            viewHolder.mRatioImageViewTwo.setOnClickListener(v -> {
                startActivity(item, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        } else if (type == TYPE3) {
            viewHolder.mRatioImageViewOne.setOnClickListener(v -> {
                startActivity(item, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            viewHolder.mRatioImageViewTwo.setOnClickListener(v -> {
                startActivity(item, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            viewHolder.mRatioImageViewThree.setOnClickListener(v -> {
                startActivity(item, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        } else if (type == TYPE4) {
            viewHolder.mRatioImageViewOne.setOnClickListener(v -> {
                startActivity(item, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            viewHolder.mRatioImageViewTwo.setOnClickListener(v -> {
                startActivity(item, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            viewHolder.mRatioImageViewThree.setOnClickListener(v -> {
                startActivity(item, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            viewHolder.mRatioImageViewFour.setOnClickListener(v -> {
                startActivity(item, 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }
        // The same view object is returned whether it was freshly inflated or recycled, now
        // holding this row's data.
        return convertView;
    }

    /**
     * Opens ArtCategoryActivity for categoryList[index] and then logs the click. A TYPE3 tile with
     * no entry (index past the list size) does nothing.
     */
    private void startActivity(CategoryArtListBean item, int index) {
        if (index >= item.getCategoryList().size()) {
            return;
        }
        // Each extra is read from the list again with the same index, so all three come from the
        // same tapped entry: its category type, title and jump title.
        Intent intent = new Intent(mContext, ArtCategoryActivity.class);
        intent.putExtra("extra_int", item.getCategoryList().get(index).getCategoryType());
        intent.putExtra("extra_string", item.getCategoryList().get(index).getCategoryTitle());
        intent.putExtra("extra_string_2", item.getCategoryList().get(index).getJumpTitle());
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity, such as
        // an application context. Android rejects a plain activity start from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        //统计
        Map<String, String> att = new HashMap<>();
        // The event carries a single attribute, the tapped entry's title under the key type. A
        // null title is stored as a null map value, which HashMap allows.
        att.put("type", item.getCategoryList().get(index).getCategoryTitle());
        AnalyticsManager.onClickEvent("event_product_type_list", "艾商城-艺术品列表", att);
    }

    /**
     * Caches the widgets for up to four tiles. Which fields are set depends on the type the holder
     * was created for: TYPE1 fills only the One fields, TYPE2 One and Two, TYPE3 One to Three, and
     * TYPE4 all four, with the rest left null.
     */
    static class ViewHolder {
        RatioImageView mRatioImageViewOne;
        RatioImageView mRatioImageViewTwo;
        RatioImageView mRatioImageViewThree;
        RatioImageView mRatioImageViewFour;

        TextView mTextViewTitleOne;
        TextView mTextViewDescOne;

        TextView mTextViewTitleTwo;
        TextView mTextViewDescTwo;

        TextView mTextViewTitleThree;
        TextView mTextViewDescThree;

        TextView mTextViewTitleFour;
        TextView mTextViewDescFour;
    }



    /**
     * Fills the holder for the given type. The list size each branch needs is: TYPE1 at least 1
     * (skipped when the list is null), TYPE2 at least 2, TYPE3 at least 1 (skipped when null or
     * empty; tiles without an entry are left unbound), TYPE4 at least 4. The TYPE2 and TYPE4
     * branches read the list with no null check.
     */
    private void setData(CategoryArtListBean item, ViewHolder viewHolder, int type) {
        if (viewHolder != null && type == TYPE1) {
            // The single TYPE1 tile spans the display width less 20 dp. For example, on a
            // 1080-pixel-wide screen where dip2px gives 60 for 20 dp, its length is 1020.
            viewHolder.mRatioImageViewOne.setLength(DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,20));

            if (item.getCategoryList() != null) {
                // Only the first entry is shown, and the tile's listener opens only entry 0. Any
                // further entries are ignored by this layout.
                CategoryListBean categoryListBean = item.getCategoryList().get(0);
                PicassoUtilDelegate.loadImage(mContext, categoryListBean.getCategoryImgUrl(), viewHolder.mRatioImageViewOne);
                if (TextUtils.isEmpty(categoryListBean.getCategoryTitle())){
                    viewHolder.mTextViewTitleOne.setVisibility(View.GONE);
                }else {
                    // Only this layout wraps the title in dashes, so a title Oil shows as —Oil—.
                    // An empty or null title hides the view instead, since TextUtils.isEmpty
                    // treats both as empty.
                    viewHolder.mTextViewTitleOne.setText("—"+categoryListBean.getCategoryTitle()+"—");
                    viewHolder.mTextViewTitleOne.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(categoryListBean.getCategorySubTitle())){
                    viewHolder.mTextViewDescOne.setVisibility(View.GONE);
                }else {
                    viewHolder.mTextViewDescOne.setText(categoryListBean.getCategorySubTitle());
                    viewHolder.mTextViewDescOne.setVisibility(View.VISIBLE);
                }

            }
        } else if (viewHolder != null && type == TYPE2) {

            // The ratio pair is set on every bind. Both TYPE2 tiles use 7 and 8, while TYPE4 uses
            // 88 and 49. The two types share an inflated layout but never a recycled view, because
            // they have separate view types.
            viewHolder.mRatioImageViewOne.setRatioWidth(7);
            viewHolder.mRatioImageViewOne.setRatioHeight(8);
            viewHolder.mRatioImageViewTwo.setRatioWidth(7);
            viewHolder.mRatioImageViewTwo.setRatioHeight(8);

            // The two tiles share the width: the display width less 25 dp, halved with integer
            // division. With a 1080-pixel screen and 75 pixels for 25 dp, each tile gets (1080 -
            // 75) / 2 = 502, and the half pixel is dropped.
            viewHolder.mRatioImageViewOne.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);
            viewHolder.mRatioImageViewTwo.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);

            //填充
            CategoryListBean one = item.getCategoryList().get(0);
            PicassoUtilDelegate.loadImage(mContext, one.getCategoryImgUrl(), viewHolder.mRatioImageViewOne);
            if (TextUtils.isEmpty(one.getCategoryTitle())){
                viewHolder.mTextViewTitleOne.setVisibility(View.GONE);
            }else {
                // Unlike TYPE1, titles in this layout are shown as given, with no dashes around
                // them.
                viewHolder.mTextViewTitleOne.setVisibility(View.VISIBLE);
                viewHolder.mTextViewTitleOne.setText(one.getCategoryTitle());
            }
            if (TextUtils.isEmpty(one.getCategorySubTitle())){
                viewHolder.mTextViewDescOne.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewDescOne.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDescOne.setText(one.getCategorySubTitle());
            }
            //填充
            CategoryListBean two = item.getCategoryList().get(1);
            PicassoUtilDelegate.loadImage(mContext, two.getCategoryImgUrl(), viewHolder.mRatioImageViewTwo);
            if (TextUtils.isEmpty(two.getCategoryTitle())){
                viewHolder.mTextViewTitleTwo.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewTitleTwo.setVisibility(View.VISIBLE);
                viewHolder.mTextViewTitleTwo.setText(two.getCategoryTitle());
            }
            if (TextUtils.isEmpty(two.getCategorySubTitle())){
                viewHolder.mTextViewDescTwo.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewDescTwo.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDescTwo.setText(two.getCategorySubTitle());
            }


        } else if (viewHolder != null && type == TYPE3) {

            // Only the first tile's length is set outside the list check. The other two are set
            // only when the list holds an entry for them.
            viewHolder.mRatioImageViewOne.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);

            // Tiles two and three are bound only when the list holds entries for them.
            if (item.getCategoryList() != null && item.getCategoryList().size() > 0) {
                // Entry 0 fills tile one. Each further tile is bound only inside the size check
                // for the tile before it, so the checks nest rather than run side by side.
                CategoryListBean one = item.getCategoryList().get(0);
                PicassoUtilDelegate.loadImage(mContext, one.getCategoryImgUrl(), viewHolder.mRatioImageViewOne);
                if (TextUtils.isEmpty(one.getCategoryTitle())){
                    viewHolder.mTextViewTitleOne.setVisibility(View.GONE);
                }else {
                    viewHolder.mTextViewTitleOne.setText(one.getCategoryTitle());
                    viewHolder.mTextViewTitleOne.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(one.getCategorySubTitle())){
                    viewHolder.mTextViewDescOne.setVisibility(View.GONE);
                }else {
                    viewHolder.mTextViewDescOne.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewDescOne.setText(one.getCategorySubTitle());
                }

                if (item.getCategoryList().size() > 1) {
                    viewHolder.mRatioImageViewTwo.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);

                    CategoryListBean two = item.getCategoryList().get(1);
                    PicassoUtilDelegate.loadImage(mContext, two.getCategoryImgUrl(), viewHolder.mRatioImageViewTwo);
                    if (TextUtils.isEmpty(two.getCategoryTitle())){
                        viewHolder.mTextViewTitleTwo.setVisibility(View.GONE);
                    }else {
                        viewHolder.mTextViewTitleTwo.setVisibility(View.VISIBLE);
                        viewHolder.mTextViewTitleTwo.setText(two.getCategoryTitle());
                    }
                    if (TextUtils.isEmpty(two.getCategorySubTitle())){
                        viewHolder.mTextViewDescTwo.setVisibility(View.GONE);
                    }else {
                        viewHolder.mTextViewDescTwo.setVisibility(View.VISIBLE);
                        viewHolder.mTextViewDescTwo.setText(two.getCategorySubTitle());
                    }

                    // With three or more entries, all three tiles are bound. A fourth or later
                    // entry is never shown by this layout, and no tap reaches it either, because
                    // these tiles pass only 0 to 2 to startActivity.
                    if (item.getCategoryList().size() > 2) {
                        viewHolder.mRatioImageViewThree.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);

                        CategoryListBean three = item.getCategoryList().get(2);
                        PicassoUtilDelegate.loadImage(mContext, three.getCategoryImgUrl(), viewHolder.mRatioImageViewThree);
                        if (TextUtils.isEmpty(three.getCategoryTitle())){
                            viewHolder.mTextViewTitleThree.setVisibility(View.GONE);
                        }else {
                            viewHolder.mTextViewTitleThree.setVisibility(View.VISIBLE);
                            viewHolder.mTextViewTitleThree.setText(three.getCategoryTitle());
                        }
                        if (TextUtils.isEmpty(three.getCategorySubTitle())){
                            viewHolder.mTextViewDescThree.setVisibility(View.GONE);
                        }else {
                            viewHolder.mTextViewDescThree.setVisibility(View.VISIBLE);
                            viewHolder.mTextViewDescThree.setText(three.getCategorySubTitle());
                        }
                    }
                }
            }
        } else if (viewHolder != null && type == TYPE4) {
            // All four tiles get the ratio pair 88 and 49, set on each bind like TYPE2's pair.
            viewHolder.mRatioImageViewOne.setRatioWidth(88);
            viewHolder.mRatioImageViewOne.setRatioHeight(49);
            viewHolder.mRatioImageViewTwo.setRatioWidth(88);
            viewHolder.mRatioImageViewTwo.setRatioHeight(49);
            viewHolder.mRatioImageViewThree.setRatioWidth(88);
            viewHolder.mRatioImageViewThree.setRatioHeight(49);
            viewHolder.mRatioImageViewFour.setRatioWidth(88);
            viewHolder.mRatioImageViewFour.setRatioHeight(49);

            // This uses the same half-width formula as TYPE2 and TYPE3. All four tiles get the
            // same value, computed four times.
            viewHolder.mRatioImageViewOne.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);
            viewHolder.mRatioImageViewTwo.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);
            viewHolder.mRatioImageViewThree.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);
            viewHolder.mRatioImageViewFour.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext,25)) / 2);

            // Entries 0 to 3 map in order to tiles one to four. Any entry from index 4 on is
            // neither shown nor reachable by a tap, since the listeners pass only 0 to 3.
            CategoryListBean one = item.getCategoryList().get(0);
            PicassoUtilDelegate.loadImage(mContext, one.getCategoryImgUrl(), viewHolder.mRatioImageViewOne);
            if (TextUtils.isEmpty(one.getCategoryTitle())){
                viewHolder.mTextViewTitleOne.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewTitleOne.setVisibility(View.VISIBLE);
                viewHolder.mTextViewTitleOne.setText(one.getCategoryTitle());
            }
            if (TextUtils.isEmpty(one.getCategorySubTitle())){
                viewHolder.mTextViewDescOne.setVisibility(View.GONE);
            }else{
                viewHolder.mTextViewDescOne.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDescOne.setText(one.getCategorySubTitle());
            }

            CategoryListBean two = item.getCategoryList().get(1);
            PicassoUtilDelegate.loadImage(mContext, two.getCategoryImgUrl(), viewHolder.mRatioImageViewTwo);
            if (TextUtils.isEmpty(two.getCategoryTitle())){
                viewHolder.mTextViewTitleTwo.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewTitleTwo.setVisibility(View.VISIBLE);
                viewHolder.mTextViewTitleTwo.setText(two.getCategoryTitle());
            }
            if (TextUtils.isEmpty(two.getCategorySubTitle())){
                viewHolder.mTextViewDescTwo.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewDescTwo.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDescTwo.setText(two.getCategorySubTitle());
            }

            CategoryListBean three = item.getCategoryList().get(2);
            PicassoUtilDelegate.loadImage(mContext, three.getCategoryImgUrl(), viewHolder.mRatioImageViewThree);
            if (TextUtils.isEmpty(three.getCategoryTitle())){
                viewHolder.mTextViewTitleThree.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewTitleThree.setVisibility(View.VISIBLE);
                viewHolder.mTextViewTitleThree.setText(three.getCategoryTitle());
            }
            if (TextUtils.isEmpty(three.getCategorySubTitle())){
                viewHolder.mTextViewDescThree.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewDescThree.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDescThree.setText(three.getCategorySubTitle());
            }

            // Index 3 fills tile four, which is the last index that TYPE4's listeners pass to
            // startActivity.
            CategoryListBean foour = item.getCategoryList().get(3);
            PicassoUtilDelegate.loadImage(mContext, foour.getCategoryImgUrl(), viewHolder.mRatioImageViewFour);
            if (TextUtils.isEmpty(foour.getCategoryTitle())){
                viewHolder.mTextViewTitleFour.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewTitleFour.setVisibility(View.VISIBLE);
                viewHolder.mTextViewTitleFour.setText(foour.getCategoryTitle());
            }
            if (TextUtils.isEmpty(foour.getCategorySubTitle())){
                viewHolder.mTextViewDescFour.setVisibility(View.GONE);
            }else {
                viewHolder.mTextViewDescFour.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDescFour.setText(foour.getCategorySubTitle());
            }
        }
    }

    private void setDataType(View contextView, CategoryArtListBean item, int index){
    }

}
