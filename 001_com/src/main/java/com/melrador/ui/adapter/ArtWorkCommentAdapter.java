/*
 * Binds each art comment to a compact row with star rating, nickname, text, an image grid and a
 * list of replies that appears only when there are some; this row has no date, avatar or divider.
 * getView inflates item_art_single_comment only when no row is given for reuse and otherwise takes
 * the cached ViewHolder from the tag. setData then refills every field, so each bind overwrites
 * what a recycled row last showed. Tapping an image opens the image browser with the tapped index
 * and the full-size URLs of every image of that comment.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.art.ArtCommentImage;
import com.melrador.model.art.ArtCommentResponse;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.model.home.product.RnJumpNativeBean;
import com.melrador.ui.activity.CommonImageBrowserActivity;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ArtWorkCommentAdapter extends AbsListAdapter<ArtCommentResponse> {

    /**
     * Used by the click listener to start the browser activity and to check for
     * ArtWorkDetailActivity before setting the transition.
     */
    private Context context;

    public ArtWorkCommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArtCommentResponse response = getItem(position);
        ViewHolder holder;
        // A null convertView means a fresh row: the layout is inflated and its views found once; a
        // reused row supplies its holder through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_art_single_comment, null);
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_total_comment);
            holder.mNickName = (TextView) convertView.findViewById(R.id.tv_namme);
            holder.mContentText = (TextView) convertView.findViewById(R.id.tv_content_text);
            holder.mCustomerGridView = (CustomerGridView) convertView.findViewById(R.id.gv_art_work_comment);
            holder.mListView = (CustomerListView) convertView.findViewById(R.id.lv_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(response, holder);

        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row skips the lookups.
     */
    static class ViewHolder {
        LinearLayout mLinearLayout;
        TextView mNickName;
        TextView mContentText;
        CustomerGridView mCustomerGridView;
        CustomerListView mListView;
    }

    private void setData(ArtCommentResponse response, ViewHolder holder) {
        // Each child of the star container is cast to ImageView, so that layout must contain only
        // ImageViews.
        if (holder.mLinearLayout != null) {
            for (int i = 0; i < holder.mLinearLayout.getChildCount(); i++) {
                // A child gets the filled star when its index is below getUserStar(). With 4 stars
                // and five children, indices 0 to 3 are filled and index 4 is not; 0 stars leaves
                // every child unfilled.
                if (i <= response.getUserStar() - 1) {
                    ((ImageView) holder.mLinearLayout.getChildAt(i)).setImageResource(R.drawable.icon_star_little);
                } else {
                    ((ImageView) holder.mLinearLayout.getChildAt(i)).setImageResource(R.drawable.icon_xing_little);
                }
            }

        }
        //昵称
        holder.mNickName.setText(response.getNickName().toString().trim());
        //用户评论
        holder.mContentText.setText(response.getUserComment().toString().trim());
        //创建评论适配器
        final ArtWorkImaCommentAdapter artWorkImaCommentAdapter = new ArtWorkImaCommentAdapter(mContext, 1);
        // Type 1 sizes each image cell as a third of the screen width less 42 dp. A new adapter is
        // made per bind, so recycled rows show only the current comment's images.
        holder.mCustomerGridView.setAdapter(artWorkImaCommentAdapter);
        //设置图片数据
        artWorkImaCommentAdapter.setDataList(response.getImages());
        // The listener is set again on every bind and closes over this bind's image adapter, so a
        // tap reads the images of the comment the row now shows.
        holder.mCustomerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                List<ArtCommentImage> dataList = artWorkImaCommentAdapter.getDataList();
                RnJumpNativeBean rnJumpNativeBean = new RnJumpNativeBean();
                // The tapped position becomes the index, and the list holds every image of the
                // comment with only its big-image URL set and the other fields empty.
                rnJumpNativeBean.setIndex(position);
                ArrayList<HttpHomeDnaDetailResponse.ImgListBean> imgListBeen = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    HttpHomeDnaDetailResponse.ImgListBean imgListBean = new HttpHomeDnaDetailResponse.ImgListBean();
                    imgListBean.setImgUrl(dataList.get(i).getBigImage());
                    imgListBean.setBrandPraise("");
                    imgListBean.setRoomName("");
                    imgListBean.setRoomPraise("");
                    imgListBeen.add(imgListBean);
                }
                Intent intent = new Intent();
                rnJumpNativeBean.setImgListBeen(imgListBeen);
                intent.setClass(mContext, CommonImageBrowserActivity.class);
                intent.putExtra("rnJumpNativeBean", rnJumpNativeBean);
                context.startActivity(intent);

                // The zoom-in enter animation is set only when the stored context is an
                // ArtWorkDetailActivity.
                if (context instanceof ArtWorkDetailActivity) {
                    ((ArtWorkDetailActivity) context).overridePendingTransition(R.anim.zoom_in, 0);
                }
                // Reports the click to the Sensors Data analytics SDK.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //Dna回复集合
        if (!ListUtil.isEmpty(response.getCommentReplyList())) {
            // Both branches set visibility, so a recycled row that showed replies is hidden when
            // the new comment has none; otherwise a new reply adapter is attached.
            holder.mListView.setVisibility(View.VISIBLE);
            final DnaReplyAdapter dnaReplyAdapter = new DnaReplyAdapter(mContext);
            holder.mListView.setAdapter(dnaReplyAdapter);
            dnaReplyAdapter.setDataList(response.getCommentReplyList());
        } else {
            holder.mListView.setVisibility(View.GONE);
        }

    }

}
