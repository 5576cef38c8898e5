/*
 * Lists the rooms of a suit. Each row has the room name and count, a nested CustomerListView of
 * its products backed by a new SuitSingleAdapter, and one add-all button. setData builds an order
 * with product id and amount for each product, enables add-all only while some product has
 * shoppingCart 0, and passes the add-to-cart and cart-location listeners to the nested adapter.
 * Tapping add-all marks every product as added, sends the whole order list through
 * addAllToCartListener and animates toward the cart location. The listeners should be set before
 * rows are bound, because each nested adapter receives them at bind time and the add-all click
 * calls two of them without null checks.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductOrder;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.adapter.SingleProductAdapter.AddToCartListener;
import com.melrador.ui.adapter.SuitSingleAdapter.AllAddedListener;
import com.melrador.ui.adapter.SuitSingleAdapter.ShopCartLocationListener;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class SuitProductAdapter extends BaseAdapter {

	private Activity mContext;
	private List<Room> mRoomList;

	private ShopCartLocationListener shopCartLocationListener;
	private AddToCartListener addToCartListener;
	private AddToCartListener addAllToCartListener;

	public SuitProductAdapter(Activity context) {
		mContext = context;

	}

	public void setShopCartLocationListener(
			ShopCartLocationListener shopCartLocationListener) {
		this.shopCartLocationListener = shopCartLocationListener;
	}

	public void setAddToCartListener(AddToCartListener addToCartListener) {
		this.addToCartListener = addToCartListener;
	}

	public void setAddAllToCartListener(AddToCartListener addAllToCartListener) {
		this.addAllToCartListener = addAllToCartListener;
	}

	public void setRoomList(List<Room> roomList) {
		mRoomList = roomList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mRoomList == null) {
			return 0;
		} else {
			return mRoomList.size();
		}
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
		View view = null;
		Room room = getItem(position);
		if (room != null) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_suit_product, parent, false);
				holder = new ViewHolder();
				holder.mNameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.mContentGridView = (CustomerListView) convertView
						.findViewById(R.id.gv_single_product);
				holder.mAddToCart = (ImageView) convertView
						.findViewById(R.id.iv_add_cart);
				holder.mContentGridView.setFocusable(true);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			view = convertView;
			// isAddedAll is always false from here, so the add-all button's state depends only on
			// the products' shoppingCart values.
			setData(holder, room, false);
		}
		return view;
	}

	/**
	 * Each row's holder also serves as its nested adapter's AllAddedListener.
	 */
	private class ViewHolder implements AllAddedListener {
		private TextView mNameView;
		private CustomerListView mContentGridView;
		private ImageView mAddToCart;

		@Override
		public void allAdded(String roomName) {
			for (Room room : mRoomList) {
				if (room.getName().equals(roomName)) {
					mAddToCart.setEnabled(false);
				}
			}
		}
	}

	private void setData(final ViewHolder holder, final Room room,
			boolean isAddedAll) {
		final List<ProductOrder> productOrderList = new ArrayList<ProductOrder>();
		final List<ProductSummary> productSummaryList = new ArrayList<ProductSummary>();
		// For example, a room named Bedroom with count 2 shows Bedroom[2件].
		holder.mNameView.setText(room.getName() + "[" + room.getCount() + "件]");
		// A new nested adapter on each bind keeps a recycled row from showing the previous room's
		// products.
		final SuitSingleAdapter adapter = new SuitSingleAdapter(mContext);
		adapter.setAddToCartListener(addToCartListener);
		adapter.setAllAddedListener(holder);
		adapter.setShopCartLocationListener(shopCartLocationListener);
		holder.mContentGridView.setAdapter(adapter);
		// Starts true and turns false at the first product with shoppingCart 0. Cart values 1, 0,
		// 1 enable the button and leave isAllAdded false, while 1, 1, 1 disable it below.
		boolean isAllAdded = true;
		for (ProductSummary productSummary : room.getProductSummaryList()) {
			if (productSummary.getShoppingCart() == 0) {
				holder.mAddToCart.setEnabled(true);
				isAllAdded = false;
			}
			ProductOrder productOrder = new ProductOrder();
			productOrder.setProductId(productSummary.getProductId());
			productOrder
					.setAmount(productSummary.getProductCount() != null ? productSummary.getProductCount().longValue() : 1L);
			productOrderList.add(productOrder);
			productSummaryList.add(productSummary);
		}
		if (isAllAdded || isAddedAll) {
			holder.mAddToCart.setEnabled(false);
		}
		adapter.setIsAllAdded(isAllAdded);
		holder.mAddToCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// The button is disabled at once and every product is marked with shoppingCart 1,
				// so a later rebind keeps the button disabled.
				holder.mAddToCart.setEnabled(false);
				for (ProductSummary productSummary : productSummaryList) {
					productSummary.setShoppingCart(1);
				}
				addAllToCartListener.addToCart(productOrderList,
						productSummaryList);
				// Tells the nested adapter that everything is added, then redraws it.
				adapter.setIsAllAdded(true);
				adapter.notifyDataSetChanged();
				// Animates from the tapped button to the location that the cart listener reports.
				AnimationUtil animationUtil = new AnimationUtil(
						SuitProductAdapter.this.mContext);
				animationUtil.startAnim(clickedView,
						shopCartLocationListener.getShopCartLocation());
			}
		});

		holder.mContentGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				// The intent starts even when the item is null, just without a productId extra.
				ProductSummary summary = adapter.getItem(position);
				if (summary != null) {
					intent.putExtra("productId", summary.getProductId());
				}
				mContext.startActivity(intent);
			}
		});
		// The product list is set last, after the adapter and its listeners are attached.
		adapter.setProductList(room.getProductSummaryList());
	}

}
