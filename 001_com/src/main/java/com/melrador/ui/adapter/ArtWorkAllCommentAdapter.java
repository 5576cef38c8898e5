/*
 * Binds each art comment to a list row showing star rating, date, avatar, nickname and text, a
 * grid of attached images and a list of replies that appears only when there are some. getView
 * inflates the row once, caches its child views in a ViewHolder stored as the view's tag, and
 * hides the divider on the last row. setData then overwrites every field on each bind, so a
 * recycled row never keeps the previous comment's content. Tapping a grid image opens the image
 * browser, which receives the tapped index and the full-size URLs of all of that comment's images.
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
import com.melrador.ui.activity.shop.ProductCommentActivity;
import com.melrador.ui.view.CircleImageView;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

public class ArtWorkAllCommentAdapter extends AbsListAdapter<ArtCommentResponse> {

    /**
     * Kept so the click listener can start the browser activity from it and check whether it is a
     * ProductCommentActivity before setting the transition.
     */
    private Context context;

    public ArtWorkAllCommentAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ArtCommentResponse response = getItem(position);
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // each child looked up once; a reused row gets its cached holder from the tag and skips
        // the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_all_comment_data, null);
            holder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_total_comment);
            holder.mNickName = (TextView) convertView.findViewById(R.id.tv_namme);
            holder.mContentText = (TextView) convertView.findViewById(R.id.tv_content_text);
            holder.mCustomerGridView = (CustomerGridView) convertView.findViewById(R.id.gv_art_work_comment);
            holder.mCustomerListView = (CustomerListView) convertView.findViewById(R.id.lv_reply);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mView = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //是否为最后一个位置
        if (getDataList().size() - 1 == position) {
            // The divider is hidden only on the last row, and the else branch must restore it,
            // because a recycled row that was last before would otherwise stay without one. With 4
            // comments, only position 3 hides it.
            holder.mView.setVisibility(View.GONE);
        } else {
            holder.mView.setVisibility(View.VISIBLE);
        }
        setData(response,holder);
        return convertView;
    }

    /**
     * Caches one row's child views, stored as the row's tag.
     */
    static class ViewHolder {
        CircleImageView mCircleImageView;
        LinearLayout mLinearLayout;
        TextView mNickName;
        TextView mContentText;
        CustomerGridView mCustomerGridView;
        TextView mTvDate;
        View mView;
        CustomerListView mCustomerListView;
    }

    private void setData(ArtCommentResponse response,ViewHolder holder) {
        // Every child of the star container is cast to ImageView, so that layout must hold only
        // ImageViews.
        if (holder.mLinearLayout != null) {
            for (int i = 0; i < holder.mLinearLayout.getChildCount(); i++) {
                // Children before index getUserStar() get the filled star and the rest get the
                // other icon. With 3 stars and five children, indices 0 to 2 are filled and 3 and
                // 4 are not; with 0 stars, i <= -1 never holds, so none are filled.
                if (i <= response.getUserStar() - 1) {
                    ((ImageView) holder.mLinearLayout.getChildAt(i)).setImageResource(R.drawable.icon_star_little);
                } else {
                    ((ImageView) holder.mLinearLayout.getChildAt(i)).setImageResource(R.drawable.icon_xing_little);
                }
            }

        }
        //评论时间
        holder.mTvDate.setText(response.getCreateTimeStr());
        //获取用户头像
        PicassoUtilDelegate.loadImageWithNoFade(mContext,response.getNickImg(),null, R.drawable.icon_avatar_default, holder.mCircleImageView);
        //昵称
        holder.mNickName.setText(response.getNickName().toString().trim());
        //用户评论
        holder.mContentText.setText(response.getUserComment().toString().trim());
        //创建评论适配器
        final ArtWorkImaCommentAdapter artWorkImaCommentAdapter = new ArtWorkImaCommentAdapter(mContext, 2);
        // A new type 2 image adapter is made on every bind, so a recycled row shows only this
        // comment's images; type 2 sizes each cell as a third of the screen width less 30 dp.
        holder.mCustomerGridView.setAdapter(artWorkImaCommentAdapter);
        //设置图片数据
        artWorkImaCommentAdapter.setDataList(response.getImages());
        // The listener is replaced on every bind and closes over this bind's image adapter, so a
        // tap always reads the images of the comment the row now shows.
        holder.mCustomerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The whole image list is sent with the tapped position as the index. Tapping the
                // second of three images sends index 1 and three entries, each carrying only the
                // big-image URL, with the other three fields set to empty strings.
                List<ArtCommentImage> dataList = artWorkImaCommentAdapter.getDataList();
                RnJumpNativeBean rnJumpNativeBean = new RnJumpNativeBean();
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
                // The activity is started from the stored context; the zoom-in enter animation is
                // set only when that context is a ProductCommentActivity.
                context.startActivity(intent);
                if (context instanceof ProductCommentActivity) {
                    ((ProductCommentActivity) context).overridePendingTransition(R.anim.zoom_in, 0);
                }
                // Reports the item click to the Sensors Data analytics SDK with the same parent,
                // view and position.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //Dna回复集合
        if (!ListUtil.isEmpty(response.getCommentReplyList())) {
            // Visibility is set in both branches because rows are recycled. A row that showed
            // replies must be hidden again when it is bound to a comment with none, and a fresh
            // reply adapter replaces any earlier one.
            holder.mCustomerListView.setVisibility(View.VISIBLE);
            final DnaReplyAdapter dnaReplyAdapter = new DnaReplyAdapter(mContext);
            holder.mCustomerListView.setAdapter(dnaReplyAdapter);
            dnaReplyAdapter.setDataList(response.getCommentReplyList());
        } else {
            holder.mCustomerListView.setVisibility(View.GONE);
        }

    }
}
