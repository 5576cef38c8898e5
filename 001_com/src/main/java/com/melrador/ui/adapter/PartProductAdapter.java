/*
 * Shows a list of product summaries, each row with an image, a name, a price pair, a quantity
 * stepper and a delete button. setProductList stores the list and refreshes. getView inflates or
 * reuses a row and hands its ViewHolder to setData, which rebinds every widget and reattaches
 * click listeners for the current product. The stepper changes the product's count in place,
 * between 1 and 99, and reports each accepted change through ProductCountOperationListener. The
 * delete button reports through ProductDeleteListener, and tapping the image or name opens
 * ProductDetailActivity. The count listener should be set before rows can be tapped, since the
 * stepper calls it without a null check.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.DialogUtil;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

public class PartProductAdapter extends BaseAdapter {
	public static final int STATE_NONE = 0;
	public static final int STATE_DELETE = 1;
	public static final int STATE_RESUME = 2;
	private int state = STATE_NONE;
	// 为 true 时显示商品数量
	private boolean flag = true;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	private ProductCountOperationListener mProductCountOperationListener;

	private Context mContext;
	private List<ProductSummary> mProductSummary;
	/**
	 * Holds the product read from the delete button's tag on the latest delete click; each click
	 * overwrites it.
	 */
	private ProductSummary productSummary;
	private DialogUtil dialogUtil;
	/**
	 * One DialogUtil is created per adapter and reused by every row's limit dialogs.
	 */
	public PartProductAdapter(Context context,int state) {
		mContext = context;
		this.state = state;
		dialogUtil = new DialogUtil(mContext);
	}

	private ProductDeleteListener mProductDeleteListener;

	public void setProductOperationListener(ProductDeleteListener listener) {
		mProductDeleteListener = listener;
	}

	public void setProductCountOperationListener(
			ProductCountOperationListener listener) {
		mProductCountOperationListener = listener;
	}
	
	/**
	 * The list is kept by reference and the adapter is refreshed right away.
	 */
	public void setProductList(List<ProductSummary> list) {
		mProductSummary = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mProductSummary == null) {
			return 0;
		} else {
			return mProductSummary.size();
		}
	}

	@Override
	public ProductSummary getItem(int position) {
		return mProductSummary.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ProductSummary product = getItem(position);
		if (product != null) {
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so the layout is inflated, its
			// views are looked up once and cached in a ViewHolder on the row's tag; otherwise the
			// cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_part_product, null);
				holder = new ViewHolder();
				holder.mProductImage = (RatioImageView) convertView
						.findViewById(R.id.iv_product_image);
				holder.mProductNameView = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.mProductPriceView = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.mProductOriginPriceView = (TextView) convertView
						.findViewById(R.id.tv_market_price);
				holder.mProductCount = (TextView)
						convertView.findViewById(R.id.tv_product_count);
				holder.mDeleteBtn = (Button) convertView
						.findViewById(R.id.btn_delete);
				holder.mAddButton = convertView
						.findViewById(R.id.plus);
				holder.mSubButton = convertView
						.findViewById(R.id.minus);
				holder.mCountOperator = (LinearLayout) convertView.findViewById(R.id.layout_count);
				// Keeps the stepper's normal background so setData and the stepper clicks can put
				// it back after a limit background was shown.
				holder.mCountBackground = holder.mCountOperator.getBackground();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			view = convertView;
			// Binding runs for reused rows too, because a recycled row still shows the previous
			// item's data and listeners.
			setData(holder, product);
		}
		return view;
	}

	private static class ViewHolder {
		private RatioImageView mProductImage;
		private TextView mProductNameView;
		private TextView mProductPriceView;
		private TextView mProductOriginPriceView;
		private TextView mProductCount;
		private Button mDeleteBtn;
		private View mAddButton;
		private View mSubButton;
		private LinearLayout mCountOperator;
		private Drawable mCountBackground;
	}

	/**
	 * Fills one row and installs fresh listeners that capture this product and holder, so a
	 * recycled row acts on the item now bound to it.
	 */
	private void setData(final ViewHolder holder, final ProductSummary product) {
		List<String> imageUrlList = product.getPictureUrlOriginal();
		// Uses the first original picture URL, requested at 240 by 135; with no URLs the loader
		// gets null. Either way the image length is set to 116 dp converted to pixels.
		if (null != imageUrlList && !imageUrlList.isEmpty()) {
			PicassoUtilDelegate.loadImage(mContext, imageUrlList.get(0), null,
					holder.mProductImage, 240, 135);
			holder.mProductImage.setLength(StringUtil.dip2px(mContext, 116));
		} else {
			PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
			holder.mProductImage.setLength(StringUtil.dip2px(mContext, 116));
		}
		holder.mProductNameView.setText(product.getName());

		try {
			// Visibility is reset first because a recycled row may still carry INVISIBLE or GONE
			// from its last product.
			holder.mProductOriginPriceView.setVisibility(View.VISIBLE);
			Double current = product.getPriceCurrent();
			Double market = product.getPriceMarket();
			// There are three price cases. A current price of 0 or less shows the future_sale text
			// in gray and hides the market price. A current price at or above market shows only
			// the current price. Otherwise both show, with the market one struck through.
			if (current <= 0) {
				holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
				holder.mProductPriceView.setText(mContext.getResources().getText(R.string.future_sale));
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			} else if (current >= market){
				holder.mProductPriceView.setVisibility(View.VISIBLE);
				holder.mProductOriginPriceView.setVisibility(View.GONE);
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
				// A whole number prints without decimals: 128.0 equals its ceiling and shows as
				// 128, while 128.5 does not and shows as 128.5.
				if (current.compareTo(Math.ceil(current)) == 0) {
					holder.mProductPriceView.setText(mContext.getString(R.string.yuan,
							String.valueOf(current.longValue()))); 
				} else {
					holder.mProductPriceView.setText(mContext.getString(R.string.yuan,
							String.valueOf(current))); 
				}
			}else
			{
				holder.mProductPriceView.setVisibility(View.VISIBLE);
				holder.mProductOriginPriceView.setVisibility(View.VISIBLE);
				holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
				if (current.compareTo(Math.ceil(current)) == 0) {
					holder.mProductPriceView.setText(mContext.getString(R.string.yuan,
							String.valueOf(current.longValue()))); 
				} else {
					holder.mProductPriceView.setText(mContext.getString(R.string.yuan,
							String.valueOf(current))); 
				}
			}
			// The market text is written in every case, even when the view was hidden above.
			if (market.compareTo(Math.ceil(market)) == 0) {
				holder.mProductOriginPriceView.setText(mContext
						.getString(R.string.yuan,
								String.valueOf(market.longValue()))); 
			} else {
				holder.mProductOriginPriceView.setText(mContext
						.getString(R.string.yuan,
								String.valueOf(market))); 
			}
		} catch (NumberFormatException e) {
			// On NumberFormatException the market price is hidden and blanked; the current price
			// keeps whatever was set before the throw.
			holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
			holder.mProductOriginPriceView.setText("");
		}

		// Strike-through is added to the existing paint flags, and this runs on every bind.
		holder.mProductOriginPriceView.getPaint().setFlags(
				holder.mProductOriginPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Restores the normal stepper background, which a limit click during an earlier binding
		// may have replaced.
		holder.mCountOperator.setBackgroundDrawable(holder.mCountBackground);
		// When flag is false the count text is not written here.
		if (flag)
		{
			holder.mProductCount.setText(String.valueOf(product
					.getProductCount()));
		}
		
		
		View v = holder.mDeleteBtn;
		// Stores the delete button on the minus button under R.id.key.
		holder.mSubButton.setTag(R.id.key, v);
		holder.mSubButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At a count of 1 the minus is refused: the stepper shows btn_minus_none and a
				// cannot_minus dialog that a Handler dismisses 2000 ms later. Otherwise the count
				// drops by one in place, for example 3 to 2, the count listener gets the updated
				// product and the label shows 2.
				if (product.getProductCount() == 1) {
					holder.mCountOperator.setBackgroundResource(R.drawable.btn_minus_none);
					dialogUtil.initDialog(
							R.string.cannot_minus,
							R.drawable.bg_window_atleast, 18);
					dialogUtil.showDialog();
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						public void run() {
							
							dialogUtil.dismissDialog();
						}
					};
					handler.postDelayed(runnable, 2000);
				} else {
					holder.mCountOperator.setBackgroundDrawable(holder.mCountBackground);
					product.setProductCount(product.getProductCount() - 1);
					mProductCountOperationListener.onProductCountOperation(product);
					holder.mProductCount.setText(String.valueOf(product.getProductCount()));
				}
			}
		

		});

		holder.mAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same scheme runs upward with 99 as the ceiling: at 99 the plus is refused
				// with btn_plus_none and cannot_plus, and below 99 the count rises by one and is
				// reported.
				if (product.getProductCount() == 99) {
					holder.mCountOperator.setBackgroundResource(R.drawable.btn_plus_none);
					dialogUtil.initDialog(
					R.string.cannot_plus,R.drawable.bg_window_atmost, 18);
					dialogUtil.showDialog();
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						public void run() {
							dialogUtil.dismissDialog();
						}
					};
					handler.postDelayed(runnable, 2000);
					
				} else {
					holder.mCountOperator.setBackgroundDrawable(holder.mCountBackground);
					product.setProductCount(product.getProductCount() + 1);
					mProductCountOperationListener.onProductCountOperation(product);
					holder.mProductCount.setText(String.valueOf(product.getProductCount()));
				}
			}
		});
		
		holder.mDeleteBtn.setVisibility(View.VISIBLE);
		// The product rides on the button's tag, so the click reads the item bound at click time
		// from the view itself.
		holder.mDeleteBtn.setTag(R.id.key, product);
		holder.mDeleteBtn.setOnClickListener(new OnClickListener() {

			// 在onClick回调时获取当前数据
			@Override
			public void onClick(View v) {
				productSummary = (ProductSummary) v.getTag(R.id.key);
				if (productSummary != null) {
					if (mProductDeleteListener != null) {
						mProductDeleteListener.onProductOperation(productSummary);
					}
				}
			}

		});
		
		// One listener, shared by the image and the name, opens the detail screen and passes the
		// product id and the first contents name as extras.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("productId", product.getProductId());
				intent.putExtra("extra_string", product.getFirstContentsName());
				mContext.startActivity(intent);
			}
		};
		holder.mProductImage.setOnClickListener(listener);
		holder.mProductNameView.setOnClickListener(listener);
	}

	/**
	 * Called after every accepted stepper change with the same ProductSummary object whose count
	 * the adapter just changed.
	 */
	public interface ProductCountOperationListener {
		void onProductCountOperation(ProductSummary product);

	}

	public interface ProductDeleteListener {
		void onProductOperation(ProductSummary product);
	}
}
