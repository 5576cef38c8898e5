/*
 * Binds a list of product summaries to grid cells that show an image, the name, the current price,
 * a struck-through market price and an add-to-cart button. getView reuses cells through a
 * ViewHolder stored as the view tag and passes each row to setData, which picks the price text and
 * the button state from the product. Clicking the button marks the product as in the cart, hands a
 * one-item order to the AddToCartListener, and animates toward the point given by the
 * ShopCartLocationListener, so both listeners must be set before any click. updateUI lets the
 * caller set or clear the in-cart flag for given ids after the cart changes.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductOrder;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.AnimationUtil;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

public class SingleProductAdapter extends AbsListAdapter<ProductSummary> {

	/**
	 * Kept as an Activity, separate from the inherited mContext, because the click handler builds
	 * the cart animation from it.
	 */
	private Activity context;
	/**
	 * Receives every add-to-cart click and is used without a null check, so it must be set before
	 * the grid is clickable.
	 */
	private AddToCartListener mAddToCartListener;
	/**
	 * Supplies the target point for the add-to-cart animation and is also used without a null
	 * check.
	 */
	private SuitSingleAdapter.ShopCartLocationListener shopCartLocationListener;

	public SingleProductAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	/**
	 * Sets the cart flag to 0 when isMinus is true and to 1 otherwise, on each product whose id
	 * equals one in productIds. The Long values are compared with compareTo, so ids match by value
	 * and not by reference, and ids missing from the list are ignored. Example: ids [5, 9] with
	 * isMinus false, on a list holding ids 5 and 7, marks only product 5 as in the cart.
	 */
	public void updateUI(List<Long> productIds, boolean isMinus){
		List<ProductSummary> productSummaries = getDataList();
		if (isMinus){
			for (ProductSummary product : productSummaries){
				for (Long productId : productIds){
					if (product.getProductId().compareTo(productId) == 0){

						product.setShoppingCart(0);
					}
				}

			}
		}else {
			for (ProductSummary product : productSummaries){
				for (Long productId : productIds){
					if (product.getProductId().compareTo(productId) == 0){
						product.setShoppingCart(1);
					}
				}
			}
		}
		// Visible cells must be rebound, because changing the flags alone does not update their
		// buttons.
		this.notifyDataSetChanged();

	}

	public void setShopCartLocationListener(SuitSingleAdapter.ShopCartLocationListener shopCartLocationListener) {
		this.shopCartLocationListener = shopCartLocationListener;
	}

	public void setAddToCartListener(AddToCartListener mAddToCartListener) {
		this.mAddToCartListener = mAddToCartListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductSummary product = getItem(position);
		// A null item yields a null view instead of an inflated cell.
		if (product == null) {
			return null;
		}

		ViewHolder holder = null;

		// Child views are inflated and looked up only for a new cell; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_product, null);
			holder = new ViewHolder();
			
			holder.mProductImage = (RatioImageView) convertView
					.findViewById(R.id.iv_product_image);

			DisplayMetrics dm = DeviceUtils.getDisplayInfo(mContext);

			// Passes half the screen width in pixels to the image view, e.g. 540 on a screen 1080
			// pixels wide.
			holder.mProductImage.setLength(dm.widthPixels / 2);
			holder.mProductNameView = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.mProductPriceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.mProductOriginPriceView = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			holder.mAddCartBtn = (ImageView) convertView
					.findViewById(R.id.iv_add_cart);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, product);

		return convertView;
	}

	private static class ViewHolder {

		private RatioImageView mProductImage;
		private TextView mProductNameView;
		private TextView mProductPriceView;
		private TextView mProductOriginPriceView;
		private ImageView mAddCartBtn;
	}

	/**
	 * Fills a holder from one product. Visibility, colour, text and enabled state are set
	 * explicitly so that a recycled cell overwrites the values left by its previous row.
	 */
	private void setData(final ViewHolder holder, final ProductSummary product) {
		List<String> images = product.getPictureUrlOriginal();

		// Only the first original picture URL is shown; with a null or empty list the loader
		// receives null.
		if (images != null && !images.isEmpty()) {
			String url = images.get(0);
			PicassoUtilDelegate.loadImage(mContext, url, holder.mProductImage);
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
		}

		holder.mProductNameView.setText(product.getName());



		try {
			Double price = product.getPriceCurrent();
			Double orignPrice = product.getPriceMarket();
			int priceHide = product.getPriceHide();
			// A current price of zero or less shows the future-sale text in gray and hides the
			// market price while keeping its space (INVISIBLE).
			if (price <= 0) {
				holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
				holder.mProductPriceView.setText(mContext.getResources().getText(R.string.future_sale));
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			}else {
				// When the current price is not below the market price there is no discount, so
				// the market price is removed entirely (GONE); otherwise both prices are shown.
				if (price >= orignPrice){
					holder.mProductPriceView.setVisibility(View.VISIBLE);
					holder.mProductOriginPriceView.setVisibility(View.GONE);
					holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
					// Whole-number prices print without decimals: 199.0 equals its ceiling and
					// shows as 199, while 199.5 does not and prints as 199.5.
					if (price.compareTo(Math.ceil(price)) == 0) {
						holder.mProductPriceView.setText(mContext.getString(
								R.string.yuan, String.valueOf(price.longValue())));

					} else {
						holder.mProductPriceView.setText(mContext.getString(
								R.string.yuan, String.valueOf(price)));

					}
				}else {
					holder.mProductPriceView.setVisibility(View.VISIBLE);
					holder.mProductOriginPriceView.setVisibility(View.VISIBLE);
					holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
					if (price.compareTo(Math.ceil(price)) == 0) {
						holder.mProductPriceView.setText(mContext.getString(
								R.string.yuan, String.valueOf(price.longValue())));

					} else {
						holder.mProductPriceView.setText(mContext.getString(
								R.string.yuan, String.valueOf(price)));

					}
				}

			}
			// Checked after the price branches so that it overrides them: priceHide 1 replaces the
			// price with the call-for-price text in gray and removes the add-to-cart button.
			if (priceHide == 1){
				holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
				holder.mProductPriceView.setText(mContext.getResources().getText(R.string.call_for_price));
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
				holder.mAddCartBtn.setVisibility(View.GONE);
			}else {
				holder.mAddCartBtn.setVisibility(View.VISIBLE);
			}

		} catch (NumberFormatException e) {
			// On a NumberFormatException the price view shows the offline text inside the currency
			// format.
			holder.mProductPriceView.setText(mContext.getString(
					R.string.yuan, mContext.getString(R.string.product_offline)));
		}

		// Formats the market price with the same whole-number rule, separately from the visibility
		// chosen above.
		try {
			Double orignPrice = product.getPriceMarket();

			if (orignPrice.compareTo(Math.ceil(orignPrice)) == 0) {
				holder.mProductOriginPriceView.setText(mContext.getString(
						R.string.yuan, String.valueOf(orignPrice.longValue())));

			} else {
				holder.mProductOriginPriceView.setText(mContext.getString(
						R.string.yuan, String.valueOf(orignPrice)));
			}
		} catch (NumberFormatException e) {
			// On a NumberFormatException the market price is hidden and cleared.
			holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
			holder.mProductOriginPriceView.setText("");
		}

		// The strike-through flag is added to the existing paint flags.
		holder.mProductOriginPriceView.getPaint().setFlags(
				holder.mProductOriginPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// A product whose cart flag is not 0 gets a disabled button, which is how updateUI and an
		// earlier click stop repeat adds.
		if (product.getShoppingCart() == 0) {
			holder.mAddCartBtn.setEnabled(true);
		}else {
			holder.mAddCartBtn.setEnabled(false);
		}

		// A new listener is set on each bind so that the closure holds this row's product and
		// holder.
		holder.mAddCartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// The button is disabled at once and the product's cart flag is set, so the row
				// still shows as added when it is rebound.
				holder.mAddCartBtn.setEnabled(false);
				List<ProductOrder> orderList = new ArrayList<>();
				List<ProductSummary> productSummaries = new ArrayList<>();
				// The order always asks for exactly one unit.
				product.setProductCount(1);
				product.setShoppingCart(1);
				productSummaries.add(product);
				ProductOrder productOrder = new ProductOrder();
				productOrder.setProductId(product.getProductId());
				productOrder.setAmount(1L);
				orderList.add(productOrder);
				mAddToCartListener.addToCart(orderList, productSummaries);
				AnimationUtil util = new AnimationUtil(context);
				// Animates from the clicked button toward the location reported by the
				// cart-location listener.
				util.startAnim(view, shopCartLocationListener.getShopCartLocation());
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	/**
	 * Implemented by the host to perform the add. It receives the order lines and the matching
	 * product summaries, and each list holds one element when called from this adapter.
	 */
	public interface AddToCartListener{

		void addToCart(List<ProductOrder> productOrders, List<ProductSummary> products);
	}
}
