/*
 * Binds the product rows of one accessory group. Each row shows an image, name, current price with
 * a struck-through market price, a quantity stepper limited to 1..99, and an operation icon.
 * Stepper taps write the new count into the ProductSummary itself and then report it to the count
 * listener. The operation icon reports to the operation listener, directly in delete or normal
 * state and through a confirm dialog in resume state. The constructor builds the dialogs and popup
 * once and every row reuses them. The productSummary field carries the tapped product from the
 * icon to the dialog buttons and the favourite request.
 */
package com.melrador.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.AddFavourRequest;
import com.melrador.model.product.HttpProductFavoritesResponse;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.activity.MoreSingleActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

/**
 * 家具配件二级列表适配器
 */
public class PartContentAdapter extends BaseAdapter {

    /**
     * 普通状态
     */
    public static final int STATE_NONE = 0;
    /**
     * 删除状态
     */
    public static final int STATE_DELETE = 1;

    /**
     * 恢复状态
     */
    public static final int STATE_RESUME = 2;

    private Context mContext;
    private List<ProductSummary> mProductSummary;
    private ProductOperationListener mProductOperationListener;
    private ProductCountOperationListener mProductCountOperationListener;
    /**
     * Chooses the operation icon behaviour. Only STATE_RESUME shows the confirm dialog, and the
     * listener's isDelete argument is true only for STATE_DELETE.
     */
    private int state = STATE_NONE;
    /**
     * Notice shown when a tap would push the count above 99. It closes itself after 2000 ms.
     */
    private Dialog dialog;
    /**
     * Notice anchored to the operation icon when a tap would drop the count below 1. It closes
     * itself after 2000 ms.
     */
    private PopupWindow popupWindow;
    /**
     * Resume-state confirm dialog. Its two buttons either report the product at once or favourite
     * it first.
     */
    private Dialog deletedialog;
    private LinearLayout mConfirmLayout;
    private LinearLayout mPupWindowMost;
    private LinearLayout mPupWindowLeast;
    private boolean flag = true; //判断是否需要设置数量
    /**
     * Holds the product from the last tapped operation icon. The delete dialog buttons and the
     * favourite request all act on this value, so it must be set before deletedialog is shown.
     */
    private ProductSummary productSummary;


    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param state   显示状态
     */
    public PartContentAdapter(Context context, int state) {
        mContext = context;
        this.state = state;
        // The dialogs and popup must exist before any row is bound, because the click handlers in
        // setData use them without checking them.
        initDialog();
        initdeleteDialog();
        initPupWindow();
    }

    public void setProductOperationListener(ProductOperationListener productOperationListener) {
        mProductOperationListener = productOperationListener;
    }

    public void setProductCountOperationListener(ProductCountOperationListener productCountOperationListener) {
        mProductCountOperationListener = productCountOperationListener;
    }


    /**
     * Keeps the caller's list reference rather than a copy, so the caller's later edits show up on
     * the next redraw.
     */
    public void setProductList(List<ProductSummary> productSummaryList) {
        mProductSummary = productSummaryList;
        notifyDataSetChanged();
    }

    /**
     * When false, binding a row leaves the count text as it is. The stepper handlers still update
     * the text themselves.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never called while no list is set.
        return mProductSummary == null ? 0 : mProductSummary.size();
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
        // A null entry yields no row view.
        final ProductSummary product = getItem(position);
        if (product == null) {
            return null;
        }
        ViewHolder holder;
        // Looks up the views only when a new row is inflated. Recycled rows reuse the holder saved
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_part_product, null);
            holder = new ViewHolder();
            holder.mCountLayout = convertView.findViewById(R.id.layout_count);
            holder.mOffSlaveLayout = convertView.findViewById(R.id.layout_off_slave);
            holder.mNosale = convertView.findViewById(R.id.tv_no_sale);
            holder.mFindSame = convertView.findViewById(R.id.tv_find_same);
            holder.mProductImage = convertView.findViewById(R.id.iv_product_image);
            holder.mProductNameView = convertView.findViewById(R.id.tv_product_name);
            holder.mProductPriceView = convertView.findViewById(R.id.tv_price);
            holder.mProductOriginPriceView = convertView.findViewById(R.id.tv_market_price);
            holder.mProductCount = convertView.findViewById(R.id.tv_product_count);
            holder.mOperationView = convertView.findViewById(R.id.iv_operation);
            holder.mAddButton = convertView.findViewById(R.id.iv_product_add);
            holder.mSubButton = convertView.findViewById(R.id.iv_product_sub);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, product);
        return convertView;
    }

    private void setData(final ViewHolder holder, final ProductSummary product) {

        // Rows whose first-contents name matches the off-shelf string hide the stepper and price
        // and show the off-shelf layout. A null name leaves these visibilities as a recycled row
        // last had them.
        if (product.getFirstContentsName() != null) {
            if (product.getFirstContentsName().equals(mContext.getString(R.string.product_off_slave))) {
                holder.mCountLayout.setVisibility(View.GONE);
                holder.mOffSlaveLayout.setVisibility(View.VISIBLE);
                holder.mProductPriceView.setVisibility(View.GONE);
            } else {
                holder.mCountLayout.setVisibility(View.VISIBLE);
                holder.mOffSlaveLayout.setVisibility(View.GONE);
                holder.mProductPriceView.setVisibility(View.VISIBLE);
            }
        }

        // Both branches fix the image length at 98dp. A missing or empty URL list still goes
        // through the loader with a null URL.
        List<String> workUrls = product.getPictureUrlOriginal();
        if (workUrls == null || workUrls.isEmpty()) {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
            holder.mProductImage.setLength(StringUtil.dip2px(mContext, 98));//设置默认失败的宽度
        } else {
            // Only the first original picture is shown, requested at 240 by 135.
            PicassoUtilDelegate.loadImage(mContext, workUrls.get(0), null,holder.mProductImage,240,135);
            holder.mProductImage.setLength(StringUtil.dip2px(mContext, 98));
        }
        holder.mProductNameView.setText(product.getName());

        try {
            holder.mProductOriginPriceView.setVisibility(View.VISIBLE);
            // The current price and market price are unboxed in the comparisons below.
            Double price = product.getPriceCurrent();
            Double priceMarket = product.getPriceMarket();
            // Zero or a negative price counts as no price. The row then shows the presale text in
            // gray and hides the market price.
            if (price <= 0) { // 没有价格都是显示预售价
                holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);

                holder.mProductPriceView.setText(mContext.getResources().getText(R.string.future_sale));
                holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            } else {
                // When the current price is at or above the market price there is no discount to
                // show, so the struck-through price is removed from the layout.
                if (price >= priceMarket) {
                    holder.mProductPriceView.setVisibility(View.VISIBLE);
                    holder.mProductOriginPriceView.setVisibility(View.GONE);
                    holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
                    // A whole number equals its own ceiling, so 12.0 prints as "12" through
                    // longValue. A price of 12.5 has a ceiling of 13 and prints as "12.5".
                    if (price.compareTo(Double.valueOf(Math.ceil(price.doubleValue()))) == 0) {
                        holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price.longValue())));
                    } else {
                        holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
                    }
                } else {
                    holder.mProductPriceView.setVisibility(View.VISIBLE);
                    holder.mProductOriginPriceView.setVisibility(View.VISIBLE);
                    holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
                    if (price.compareTo(Double.valueOf(Math.ceil(price.doubleValue()))) == 0) {
                        holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price.longValue())));
                    } else {
                        holder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
                    }

                }
            }
            // Uses the same whole-number test for the market price. The text is set even when the
            // view was just hidden.
            if (priceMarket.compareTo(Double.valueOf(Math.ceil(priceMarket.doubleValue()))) == 0) {
                holder.mProductOriginPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(priceMarket.longValue())));
            } else {
                holder.mProductOriginPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(priceMarket)));
            }
        } catch (NumberFormatException exc) {
            holder.mProductOriginPriceView.setVisibility(View.INVISIBLE);
            holder.mProductOriginPriceView.setText("");
        }

        // ORs in the strike-through flag and keeps the paint's other flags. Repeating it on a
        // recycled row changes nothing.
        holder.mProductOriginPriceView.getPaint().setFlags(holder.mProductOriginPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Grays the minus icon at 1 and the plus icon at 99 to mark the stepper limits.
        if (product.getProductCount() == 1) {
            holder.mSubButton.setImageResource(R.drawable.icon_product_sub_gray);
        } else {
            holder.mSubButton.setImageResource(R.drawable.icon_product_sub_black);
        }
        if (product.getProductCount() == 99) {
            holder.mAddButton.setImageResource(R.drawable.icon_product_add_gray);
        } else {
            holder.mAddButton.setImageResource(R.drawable.icon_product_add_black);
        }
        if (flag) {
            holder.mProductCount.setText(String.valueOf(product.getProductCount()));
        }
        final ImageView imageView = holder.mOperationView;
        // Stores the operation icon on the minus button so its click handler can anchor the popup
        // to that icon.
        holder.mSubButton.setTag(R.id.key, imageView);
        holder.mSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At 1 the count is not lowered. The popup opens 260dp to the left of the
                // operation icon.
                if (product.getProductCount() == 1) {
                    showPop((View) v.getTag(R.id.key), StringUtil.dip2px(mContext, -260), 0);
                    holder.mSubButton.setImageResource(R.drawable.icon_product_sub_gray);
                } else {
                    holder.mSubButton.setImageResource(R.drawable.icon_product_sub_black);
                    // Changes the shared ProductSummary before calling the count listener, so the
                    // listener sees the new count. The listener is called without a null check and
                    // has to be registered first.
                    product.setProductCount(product.getProductCount() - 1);
                    mProductCountOperationListener.onProductCountOperation(product);
                    holder.mAddButton.setImageResource(R.drawable.icon_product_add_black);
                    holder.mProductCount.setText(String.valueOf(product.getProductCount()));
                }
            }
        });
        holder.mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At 99 the count is not raised and the max-count dialog is shown instead.
                if (product.getProductCount() == 99) {
                    holder.mAddButton.setImageResource(R.drawable.icon_product_add_gray);
                    dialog.show();
                    // Closes the dialog after 2000 ms through a Handler bound to the thread that
                    // handled the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 2000);
                } else {
                    holder.mAddButton.setImageResource(R.drawable.icon_product_add_black);
                    product.setProductCount(product.getProductCount() + 1);
                    mProductCountOperationListener.onProductCountOperation(product);
                    holder.mSubButton.setImageResource(R.drawable.icon_product_sub_black);
                    holder.mProductCount.setText(String.valueOf(product.getProductCount()));
                }

            }
        });
        holder.mFindSame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the similar-products screen with the product's type key under "extra_int".
                Intent intent = new Intent(mContext, MoreSingleActivity.class);
                intent.putExtra("extra_int", product.getTypeKey());
                mContext.startActivity(intent);
            }
        });

        // 添加删除按钮点击事件
        holder.mOperationView.setVisibility(View.VISIBLE);
        // Tags the icon with this row's product, so a recycled row reports its current product and
        // not the one it was first bound to.
        holder.mOperationView.setTag(R.id.key, product);
        holder.mOperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the tapped product to the shared field, where the delete dialog buttons
                // read it later.
                productSummary = (ProductSummary) v.getTag(R.id.key);

                if (productSummary != null) {
                    if (mProductOperationListener != null) {
                        // 恢复状态先弹出确认框，否则直接回调
                        if (state == STATE_RESUME) {
                            // The dialog buttons decide what happens next. Nothing is reported
                            // until one of them is tapped.
                            deletedialog.show();
                        } else {
                            // In delete state this passes true and in normal state false.
                            mProductOperationListener.onProductOperation(productSummary, state == STATE_DELETE);
                        }
                    }
                }
            }
        });
        holder.mProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.mProductNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    public void initDialog() {
        // 创建自定义样式dialog
        mPupWindowMost = (LinearLayout) View.inflate(mContext, R.layout.pup_window_layout1, null);
        // Wraps its content and has no title. It only holds the inflated max-count layout and has
        // no buttons.
        dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            /*设置对话框布局*/
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialog.setContentView(mPupWindowMost, params);

    }

    public void initPupWindow() {
        mPupWindowLeast = (LinearLayout) View.inflate(mContext, R.layout.pup_window_layout2, null);
        popupWindow = new PopupWindow(mPupWindowLeast, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gives the popup a background drawable, which older platform releases need before outside
        // touches can dismiss a popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 展示弹出框
     *
     * @param view
     */
    public void showPop(View view, int xOffSet, int yOffSet) {
        // Focusable and outside-touch settings are changed after the popup is shown, so update()
        // is called to apply them to the open window.
        popupWindow.showAsDropDown(view, xOffSet, yOffSet);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Schedules the automatic dismissal only when the popup actually opened.
        if (popupWindow.isShowing()) {//消息消失
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, 2000);
        }
    }

    /**
     * 初始化删除确认按钮
     */
    @SuppressWarnings("deprecation")
    private void initdeleteDialog() {
        mConfirmLayout = (LinearLayout) View.inflate(mContext, R.layout.offslave_dialog, null);
        deletedialog = new Dialog(mContext, R.style.CustomDialog);
        deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics mDisplayMetrics = DeviceUtils.getDisplayInfo(mContext);
        // Width is the screen width minus 60dp. With 1080 px and 60dp at 180 px, the dialog is 900
        // px wide.
        LayoutParams params = new LayoutParams(mDisplayMetrics.widthPixels - StringUtil.dip2px(mContext, 60),
                LayoutParams.WRAP_CONTENT);
        deletedialog.setContentView(mConfirmLayout, params);
        TextView mConfirmView = (TextView) mConfirmLayout.findViewById(R.id.tv_title);
        mConfirmView.setText(R.string.confirm_delete);
        Button cancelButton = (Button) mConfirmLayout.findViewById(R.id.bt_cancle);
        // The left button is relabelled to add to favourites. It favourites the product first and
        // does not simply cancel.
        cancelButton.setText(R.string.add_to_collect);
        cancelButton.setTextColor(mContext.getResources().getColor(R.color.home_orange));
        Button confirmButton = (Button) mConfirmLayout.findViewById(R.id.bt_confirm);
        confirmButton.setText(R.string.delete_direct);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the product chosen by the last icon tap. The state still decides
                // isDelete.
                mProductOperationListener.onProductOperation(productSummary, state == STATE_DELETE);
                deletedialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 means favourite. The row is reported only after the request succeeds.
                addToFavour(productSummary.getProductId(), 1L);
                deletedialog.dismiss();
            }
        });
    }

    /**
     * 收藏产品
     *
     * @param productId 产品Id
     * @param status    是否已经收藏 1，收藏，0，取消收藏
     */
    private void addToFavour(Long productId, Long status) {
        AddFavourRequest request = new AddFavourRequest();
        request.setProductId(productId);
        request.setStatus(status);
        // Copies the shared field now, so a later icon tap before the response arrives cannot
        // change which product is reported.
        final ProductSummary product = productSummary;
        HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, request, new HttpRequestCallBack<HttpProductFavoritesResponse>() {
            @Override
            public void onRequestSuccess(HttpProductFavoritesResponse data, boolean isCache) {
                // Reports the product once the favourite succeeds, so the caller can remove it
                // from this list.
                mProductOperationListener.onProductOperation(product, state == STATE_DELETE);
            }

            @Override
            public void onRequestFailed(Long errorCode, Object msg) {
                //未登录
                if (errorCode == 1048577 || errorCode == 1048579 || errorCode == 1048578) {
                    // Only these three error codes open the login screen. Any other failure is
                    // ignored and the product stays in the list.
                    Intent mIntent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(mIntent);
                }

            }
        }, HttpProductFavoritesResponse.class);
    }

    /**
     * Caches one row's views so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView mOperationView;
        private RatioImageView mProductImage;
        private TextView mProductNameView;
        private TextView mProductPriceView;
        private TextView mProductOriginPriceView;
        private RelativeLayout mCountLayout;
        private RelativeLayout mOffSlaveLayout;
        private TextView mProductCount;
        private ImageView mAddButton;
        private ImageView mSubButton;
        private TextView mNosale;
        private TextView mFindSame;
    }

    /**
     * 操作项监听事件
     *
     */
    public interface ProductOperationListener {
        /**
         * 操作项监听回调
         *
         * @param product  操作项产品对象
         * @param isDelete true，当前为删除控制回调；false，当前为恢复控制回调
         */
        void onProductOperation(ProductSummary product, boolean isDelete);
    }

    /**
     * 操作项监听事件
     */
    public interface ProductCountOperationListener {
        /**
         * 操作项监听回调
         *
         * @param product 操作项产品对象
         */
        void onProductCountOperation(ProductSummary product);
    }
}
