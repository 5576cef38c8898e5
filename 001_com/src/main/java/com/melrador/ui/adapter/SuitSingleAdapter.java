/*
 * Shows the single products of a suit, each with an image, a count badge, the current price, a
 * struck-through market price and an add-to-cart button. setProductList supplies the data, and
 * getView reuses rows through a ViewHolder tag before setData binds each one. A click on the add
 * button marks the product as in the cart and hands a one-item order to the AddToCartListener. It
 * then checks whether every product in the list is now in the cart to notify the AllAddedListener,
 * and plays an animation toward the point given by the ShopCartLocationListener. All three
 * listeners must be set before any click, because onClick calls them directly.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductOrder;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AnimationUtil;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐包含的单品
 */
public class SuitSingleAdapter extends BaseAdapter {

	private Activity mContext;
	/**
	 * Screen metrics read once in the constructor and used to size each image.
	 */
	DisplayMetrics metrics;
	private List<ProductSummary> mProductSummary;
	private SingleProductAdapter.AddToCartListener addToCartListener;
	/**
	 * When true, every row's add button is disabled whatever the product's own cart flag.
	 */
	private boolean isAllAdded;
	private AllAddedListener allAddedListener;
	private ShopCartLocationListener shopCartLocationListener;

	public void setShopCartLocationListener(
			ShopCartLocationListener shopCartLocationListener) {
		this.shopCartLocationListener = shopCartLocationListener;
	}
	
	public void setAllAddedListener(AllAddedListener allAddedListener) {
		this.allAddedListener = allAddedListener;
	}

	public void setIsAllAdded(boolean isAllAdded) {
		this.isAllAdded = isAllAdded;
	}

	public void setAddToCartListener(SingleProductAdapter.AddToCartListener addToCartListener) {
		this.addToCartListener = addToCartListener;
	}

	public SuitSingleAdapter(Activity context) {
		mContext = context;
		metrics = DeviceUtils.getDisplayInfo(mContext);
	}

	public void setProductList(List<ProductSummary> list) {
		// The list is kept by reference, and onClick later scans it, so changes to the caller's
		// list affect that check.
		mProductSummary = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProductSummary == null ? 0 : mProductSummary.size();
	}

	@Override
	public ProductSummary getItem(int i) {
		// Only called for positions below getCount, which is 0 while no list is set.
		return mProductSummary.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductSummary product = getItem(position);
		if (null == product) {
			return null;
		}
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.suit_item_product, null);
			holder = new ViewHolder();
			holder.mProductImage = (RatioImageView) convertView
					.findViewById(R.id.iv_product_image);
			// Image length is a quarter of the screen width, for example 270 px on a 1080 px wide
			// display.
			holder.mProductImage.setLength(metrics.widthPixels / 4);
			holder.mProductCountView = (TextView) convertView
					.findViewById(R.id.tv_product_count);
			holder.mProductNameView = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.mProductPriceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.mProductOriginPriceView = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			holder.mAddToCart = (ImageView) convertView
					.findViewById(R.id.iv_add_cart);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, product);
		return convertView;
	}

	private void setData(final ViewHolder holder, final ProductSummary product) {
		// 图片
		List<String> picturelist = product.getPictureUrlOriginal();
		if (picturelist != null && !picturelist.isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext,
					picturelist.get(0), holder.mProductImage);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
		}
		// 方案中的个数
		final Integer count = product.getProductCount();
		// The badge appears only for counts above 1; INVISIBLE rather than GONE keeps its space in
		// the layout.
		if (count != null && count > 1) {
			holder.mProductCountView.setText(mContext.getString(
					R.string.product_count, count));
			holder.mProductCountView.setVisibility(View.VISIBLE);
		} else {
			holder.mProductCountView.setVisibility(View.INVISIBLE);
			holder.mProductCountView.setText("");
		}

		holder.mProductNameView.setText(product.getName());
		// The next block sets the price text again in each of its branches; the catch here shows
		// an offline label instead.
		try {
				Double price = product.getPriceCurrent();
				if (price.compareTo(Double.valueOf(Math.ceil(price))) == 0) {
					holder.mProductPriceView.setText(mContext.getString(
							R.string.yuan,
							String.valueOf(price.longValue())));
				}else {
					holder.mProductPriceView.setText(mContext.getString(
							R.string.yuan,
							String.valueOf(price)));
					
				}
		} catch (NumberFormatException e) {
			holder.mProductPriceView.setText(mContext.getString(
					R.string.yuan,
					mContext.getString(R.string.product_offline)));
		}

		try {
			holder.mProductOriginPriceView.setVisibility(View.VISIBLE);
			Double currentPrice = product.getPriceCurrent();
	        Double marketPrice = product.getPriceMarket();
	        
	        // Three cases. A non-positive current price shows a gray future-sale label, with the
	        // market price hidden but its space kept. A current price at or above market hides the
	        // market price entirely. Otherwise both are shown. The colour is set in every branch
	        // because a reused row may carry the gray from an earlier product.
	        if (currentPrice <= 0) {
				holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
				holder.mProductPriceView.setText(mContext.getResources().getText(
						R.string.future_sale));
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			}else if (currentPrice >= marketPrice) {
				holder.mProductPriceView.setVisibility(View.VISIBLE);
				holder.mProductOriginPriceView.setVisibility(View.GONE);
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
				if (currentPrice.compareTo(Double.valueOf(Math.ceil(currentPrice))) == 0) {
				holder.mProductPriceView.setText(mContext.getString(
						R.string.yuan,
							String.valueOf(currentPrice.longValue())));
				}else {
				holder.mProductPriceView.setText(mContext.getString(
							R.string.yuan,
								String.valueOf(currentPrice)));
				}
			}else {
				holder.mProductPriceView.setVisibility(View.VISIBLE);
				holder.mProductOriginPriceView.setVisibility(View.VISIBLE);
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
				if (currentPrice.compareTo(Double.valueOf(Math.ceil(currentPrice))) == 0) {
				holder.mProductPriceView.setText(mContext.getString(
						R.string.yuan,
							String.valueOf(currentPrice.longValue())));
				}else {
				holder.mProductPriceView.setText(mContext.getString(
							R.string.yuan,
								String.valueOf(currentPrice)));
				}
			}
	        
	        // The market price text is written even when that view is hidden; whole values drop
	        // the decimal, so 199.0 shows 199.
	        if (marketPrice.compareTo(Double.valueOf(Math.ceil(marketPrice))) == 0) {
	        	holder.mProductOriginPriceView.setText(mContext.getString(
						R.string.yuan,
						String.valueOf(marketPrice.longValue())));
			}else {
				holder.mProductOriginPriceView.setText(mContext.getString(
						R.string.yuan,
						String.valueOf(marketPrice)));
			}
	        
		} catch (NumberFormatException e) {
			holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
			holder.mProductOriginPriceView.setText("");
		}
		// 中间横线
		holder.mProductOriginPriceView.getPaint().setFlags(
				holder.mProductOriginPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// The button is enabled only when the product's cart flag is 0 and isAllAdded is false.
		if (product.getShoppingCart() == 0) { // 未加入购物车
			holder.mAddToCart.setEnabled(true);
		} else { // 已加入购物车
			holder.mAddToCart.setEnabled(false);
		}
		
		if (isAllAdded) {
			holder.mAddToCart.setEnabled(false);
		}
		
		holder.mAddToCart.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {

				// Disabled at once; since the cart flag is set to 1 below, later rebinds of this
				// row also keep it disabled.
				holder.mAddToCart.setEnabled(false);

				List<ProductSummary> mShoppingCart = new ArrayList<ProductSummary>();
				mShoppingCart.add(product);
				// Setting the flag before the scan below lets the last unadded product trigger
				// allAdded on its own click.
				product.setShoppingCart(1);
				List<ProductOrder> productToAdd = new ArrayList<ProductOrder>();
				ProductOrder order = new ProductOrder();
				order.setProductId(product.getProductId());
				// The amount is the product's count in the suit, or 1 when that count is null, so
				// a count of 3 orders 3 units.
				order.setAmount(product.getProductCount() != null ? product.getProductCount().longValue() : 1L);
				productToAdd.add(order);
				addToCartListener.addToCart(productToAdd, mShoppingCart);

				boolean hasUnAdded = false;
				// allAdded fires only when no product in the list still has cart flag 0, and it
				// receives the clicked product's first contents name.
				for (ProductSummary p : mProductSummary) {
					if (p.getShoppingCart() == 0) {
						hasUnAdded = true;
						break;
					}
				}
				if (!hasUnAdded) {
					allAddedListener.allAdded(product.getFirstContentsName());
				}

				// 动画
				AnimationUtil mAnimationUtil = new AnimationUtil(mContext);
				// The returned array is passed unchanged to AnimationUtil.startAnim as the target
				// of an animation that starts from the clicked button.
				int[] shopCartLocation = shopCartLocationListener
						.getShopCartLocation();
				mAnimationUtil.startAnim(v, shopCartLocation);
				
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private static class ViewHolder {
		private RatioImageView mProductImage;
		private TextView mProductCountView;
		private TextView mProductNameView;
		private TextView mProductPriceView;
		private TextView mProductOriginPriceView;
		private ImageView mAddToCart;
	}

	/**
	 * Supplies the cart position that the add animation moves toward.
	 */
	public interface ShopCartLocationListener {
		int[] getShopCartLocation();
	}
	
	/**
	 * Called once a click leaves no product in the list with cart flag 0.
	 */
	public interface AllAddedListener {
		void allAdded(String suitItem);
	}
}
