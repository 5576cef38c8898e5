/*
 * Shows the rooms of a suit, one row per Room. Each row has the room's name, item count and price,
 * a struck-through market price when that is higher, a head image and a nested list of the room's
 * products. setRoomList replaces the data and refreshes the list. setSuitName stores a name that
 * is copied onto a Room only when its book button is pressed, so it should be set before the user
 * can book. Taps lead to three screens: a zoom of the head image, part booking for the whole room,
 * and the detail of one product.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.ui.activity.image.ImageZoomActivity;
import com.melrador.ui.activity.PartBookActivity;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SuitSpaceAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * May be null before setRoomList is called; getCount then reports 0, so getItem is not
     * reached.
     */
    private List<Room> mRoomList;
    private String suitName;

    public SuitSpaceAdapter(Activity context) {
        this.mContext = context;
    }

    public void setRoomList(List<Room> roomList) {
        mRoomList = roomList;
        notifyDataSetChanged();
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    @Override
    public int getCount() {
        return mRoomList == null ? 0 : mRoomList.size();
    }

    @Override
    public Room getItem(int position) {
        return mRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Room room = getItem(position);
        if (room == null) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the layout's own params apply
            // and the list attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_suit_space, parent, false);
            holder = new ViewHolder();
            holder.mSpaceName = (TextView) convertView.findViewById(R.id.tv_space_name);
            holder.mSpaceCount = (TextView) convertView.findViewById(R.id.space_product_count);
            holder.mSpacePrice = (TextView) convertView.findViewById(R.id.product_price);
            holder.mSpaceHeadImg = (ImageView) convertView.findViewById(R.id.iv_product_image);
            holder.mSpaceContent = (CustomerListView) convertView.findViewById(R.id.lv_product_img);
            holder.mSpacePriceMarket = (TextView) convertView.findViewById(R.id.space_price_market);
            holder.mOrderSpaceBtn = (Button) convertView.findViewById(R.id.btn_book_space);
            holder.mSpaceContent.setFocusable(true);
            // The holder kept as the tag lets recycled rows skip the view lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, room);
        return convertView;
    }

    private void setData(final ViewHolder holder, final Room room) {
        holder.mSpaceName.setText(room.getName());
        holder.mSpaceCount.setText(mContext.getString(R.string.jian, String.valueOf(room.getCount())));
        StringUtil.formatPrice(room.getRoomPrice(), holder.mSpacePrice, mContext);
        // Without an original price, derive the market price from the room's products
        if (room.getOriginalPrice() == 0) {
            double marketPrice = 0;
            List<ProductSummary> productSummaryList = room.getProductSummaryList();
            if (productSummaryList != null) {
                // Sums current price times count over the products. For example, 100 x 2 plus 50 x
                // 1 gives 250.
                for (ProductSummary productSummary : productSummaryList) {
                    marketPrice += productSummary.getPriceCurrent() * productSummary.getProductCount();
                }
            }
            // The sum is written back into the Room, so later binds of the same room skip the
            // loop. A sum of 0 leaves it at 0, and it is recomputed on each bind.
            room.setOriginalPrice(marketPrice);
        }
        DecimalFormat df = new DecimalFormat();
        // With no fraction digits the market price is rounded to a whole number. For example,
        // 1234.6 shows as 1,235 in a locale that groups thousands.
        df.setMaximumFractionDigits(0);
        // The market price appears only when it is above the room price. With the derived value,
        // that means the products priced separately cost more than the room.
        if (room.getRoomPrice() < room.getOriginalPrice()) {
            holder.mSpacePriceMarket.setVisibility(View.VISIBLE);
            holder.mSpacePriceMarket.setText(mContext.getString(R.string.single_total_yuan,
                    df.format(room.getOriginalPrice())));
            // The strike flag is OR'd in, so the view's other paint flags are kept.
            holder.mSpacePriceMarket.setPaintFlags(holder.mSpacePriceMarket.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.mSpacePriceMarket.setVisibility(View.GONE);
        }
        // Only the first URL is shown. With no URLs the image is gone, so its click listener below
        // cannot fire.
        if (room.getUrls() != null && !room.getUrls().isEmpty()) {
            holder.mSpaceHeadImg.setVisibility(View.VISIBLE);
            PicassoUtilDelegate.loadImage(mContext, room.getUrls().get(0), holder.mSpaceHeadImg);
        } else {
            holder.mSpaceHeadImg.setVisibility(View.GONE);
        }
        // A fresh adapter on each bind keeps a recycled row from showing the previous room's
        // products.
        final SpaceProductAdapter adapter = new SpaceProductAdapter(mContext);
        holder.mSpaceContent.setAdapter(adapter);
        if (room.getProductSummaryList() != null && !room.getProductSummaryList().isEmpty()) {
            adapter.appendList(room.getProductSummaryList());
        }
        holder.mSpaceHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageZoomActivity.class);
                List<String> imgUrl = new ArrayList<>();
                imgUrl.add(room.getUrls().get(0));
                intent.putExtra("extra_string_list", (Serializable) imgUrl);
                mContext.startActivity(intent);
            }
        });
        holder.mOrderSpaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PartBookActivity.class);
                List<Room> roomList = new ArrayList<>();
                // The suit name is written into the Room at tap time, so it carries the latest
                // setSuitName value into the booking screen.
                room.setSuitName(suitName);
                roomList.add(room);
                List<ProductSummary> productSummaryList = room.getProductSummaryList();
                // Totals the item counts of the room's products. For example, counts 2 and 3 send
                // a count of 5.
                int totalCount = 0;
                for (ProductSummary productSummary : room.getProductSummaryList()) {
                    totalCount += productSummary.getProductCount();
                }
                intent.putExtra("roomList", (Serializable) roomList);
                intent.putExtra("summary_list", (Serializable) productSummaryList);
                intent.putExtra("count", totalCount);
                intent.putExtra("price", room.getRoomPrice());
                intent.putExtra("spaceId", room.getRoomId());
                intent.putExtra("extra_int", 2);
                mContext.startActivity(intent);
            }
        });
        holder.mSpaceContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes this row's own product adapter, captured for this bind, so it resolves
                // against the room shown now.
                ProductSummary productSummary = adapter.getItem(i);
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("productId", productSummary.getProductId());
                intent.putExtra("extra_string", productSummary.getFirstContentsName());
                mContext.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        private CustomerListView mSpaceContent;
        private TextView mSpaceName;
        private TextView mSpaceCount;
        private TextView mSpacePrice;
        private ImageView mSpaceHeadImg;
        private TextView mSpacePriceMarket;
        private Button mOrderSpaceBtn;
    }


}
