/*
 * Order form for buying one product. onCreate reads the product id, name, image URL and unit price
 * from the intent. Each query of SUBMIT_QUERY_ADDRESS switches the screen between the
 * saved-address card and the add-address prompt and sets addressExist. The plus and minus buttons
 * keep the quantity between 1 and 99 and redraw the total as price × quantity. Submitting first
 * checks addressExist, showing a 2-second popup hint if there is no address, then checks the
 * access token. It then sends a one-item order list to CART_LIST_SUBMIT. The submit button is
 * disabled while that request runs and re-enabled in every callback branch. A positive order id
 * opens BookSuccessActivity and closes this form; anything else opens BookFailedActivity.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.product.HttpSubmitCompositeOrderNewRequest;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.model.product.ProductOrder;
import com.melrador.ui.BaseActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

/***
 * 单品预订页面
 * 
 */
public class ProductBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. The caller must use these exact spellings.
     */
    public static final String PRDUCT_ID = "prduct_id";

    public static final String PRDUCT_IMAGE = "prduct_image";

    public static final String PRDUCT_NAME = "prduct_name";

    public static final String SINGLE_PRICE = "single_price";

    private long productId;

    /** 单品详情中传递来的：产品名称 */
    private String mProductName;

    /** 单品详情中传递来的：产品图片 */
    private String mImgUrl;

    /** 单品详情中传递来的：产品单价 */
    private double mSinglePrice;

    /** 产品名称 控件 */
    private TextView mProductNameView;

    /** 产品图片 控件 */
    private ImageView mProductImage;

    /** 产品单价 控件 */
    private TextView mSinglePriceView;

    /**
     * Shows mSinglePrice * mAmount and is updated on every quantity change.
     */
    private TextView mTotalPriceView;

    private ImageView mSubButton;

    private ImageView mAddButton;

    private Button mSubmitButton;

    /**
     * The button's original background, saved in initView so a loaded address can restore it after
     * the disabled look has been applied.
     */
    private Drawable mSubmitBackground;

    /** ************************配送信息部分 */
    public static final String NAME_INFO = "name_info";

    /**
     * Null until an address has loaded. It is passed as-is to FillAddressInfoActivity, so that
     * screen receives null when no address exists yet.
     */
    private TReceiveAddress tReceiveAddress;

    private TextView mConsigneeName;

    private TextView mPhoneNum;

    private TextView mAddress;

    private RelativeLayout mAddressLayout;

    private RelativeLayout mAddressAddLayout;

    /**
     * Built once in initPupWindow and reused by every showPop call.
     */
    private PopupWindow popupWindow;

    private LinearLayout mAddAddressLayout;

    private TextView mAddAddress;

    /** ***********************产品数量加减部分 */
    private TextView mCountView;

    /** 产品数量 */
    private long mAmount = 1;

    /**
     * Upper bound for mAmount. The plus button is disabled exactly when the count reaches this
     * value.
     */
    private static final int MAX_COUNT = 99;

    /**
     * Gate checked on submit. Only the address callbacks change it.
     */
    private boolean addressExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_book);
        Intent intent = getIntent();
        // Missing extras fall back to 0 for the id and the price, and to null for the name and
        // image.
        productId = intent.getLongExtra(PRDUCT_ID, 0);
        mProductName = intent.getStringExtra(PRDUCT_NAME);
        mImgUrl = intent.getStringExtra(PRDUCT_IMAGE);
        mSinglePrice = intent.getDoubleExtra(SINGLE_PRICE, 0);
        init();
        setTitleContent(R.string.fill_order);

        // The query is sent here and again in onResume. onResume also runs after returning from
        // FillAddressInfoActivity, so the card then reflects the edited address.
        requestData();

        // The popup must exist before any submit click, because showPop uses it directly.
        initPupWindow();

    }

    HttpRequestCallBack<TReceiveAddress> listener = new HttpRequestCallBack<TReceiveAddress>() {

        @Override
        public void onRequestSuccess(TReceiveAddress data, boolean cache) {
            // An address counts as present only when it has a phone number. A response without one
            // is treated like no address.
            if (data != null && data.getPurchaserTel() != null) {
                setResponseData(data);
                mAddressLayout.setVisibility(View.VISIBLE);
                mAddressAddLayout.setVisibility(View.GONE);
                // Undoes the disabled-looking background set by an earlier empty or failed
                // response.
                mSubmitButton.setBackgroundDrawable(mSubmitBackground);
                addressExist = true;
            } else {
                mAddressAddLayout.setVisibility(View.VISIBLE);
                mAddressLayout.setVisibility(View.GONE);
                addressExist = false;
            }
            // Only the background changes; the button stays clickable, and the addressExist check
            // in onClick blocks the submit.
            if (!addressExist) {
                // 地址为空时，提交订单按钮显示为不可用
                mSubmitButton.setBackgroundResource(R.drawable.bg_corner_2dp_disabled);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {

            // 登录失效相关错误码，跳转登录页
            if (errorCode == 1048577L
                    || errorCode == 1048579L
                    || errorCode == 1048578L) {
                Intent intent = new Intent(ProductBookActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                mAddressLayout.setVisibility(View.GONE);
                mAddressAddLayout.setVisibility(View.VISIBLE);
                addressExist = false;
            }
            // 提交订单按钮显示为不可用
            mSubmitButton.setBackgroundResource(R.drawable.bg_corner_2dp_disabled);
        }
    };

    private void requestData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_QUERY_ADDRESS, request, listener,
                TReceiveAddress.class);
    }

    private void setResponseData(TReceiveAddress data) {
        tReceiveAddress = data;
        String addressForView;
        // Spaces become commas before splitting, so "广东 广州市 天河区" and "广东,广州市,天河区" both split into
        // province, city and district.
        String[] strings = tReceiveAddress.getPcdAddress().replace(" ", ",").split(",");
        // For these four municipalities the first part repeats the city, so it is dropped. "上海 上海市
        // 浦东新区" with street S shows "上海市浦东新区S".
        if (strings[0].equals("北京") || strings[0].equals("天津") || strings[0].equals("上海")
                || strings[0].equals("重庆")) {
            addressForView = strings[1] + strings[2] + data.getStreet();
        } else {
            // Any other province keeps all three parts, e.g. "广东广州市天河区" followed by the street.
            addressForView = strings[0] + strings[1] + strings[2] + data.getStreet();
        }
        mAddress.setText(addressForView);
        mConsigneeName.setText(getString(R.string.consignee_name, data.getPurchaserName()));
        mPhoneNum.setText(data.getPurchaserTel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();

        // 上传ga统计信息
        GATracker tracker = new GATracker(this);
        // 上传统计日志
        tracker.sendTracker("/立即预订");
    }

    @Override
    public void initView() {
        mAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mProductNameView = (TextView) findViewById(R.id.tv_product_name);
        mProductImage = (ImageView) findViewById(R.id.iv_product_image);
        mSinglePriceView = (TextView) findViewById(R.id.tv_price_single);
        mTotalPriceView = (TextView) findViewById(R.id.tv_total_price);
        mSubButton = (ImageView) findViewById(R.id.iv_product_sub);
        mCountView = (TextView) findViewById(R.id.tv_product_pount);
        // The count starts at 1, the lower bound, so minus starts disabled.
        mSubButton.setEnabled(false);
        mAddButton = (ImageView) findViewById(R.id.iv_product_add);
        mSubmitButton = (Button) findViewById(R.id.bt_submit_order);
        // Read before any response can change the background.
        mSubmitBackground = mSubmitButton.getBackground();
        mCountView.setText(String.valueOf(mAmount));
        // 产品名称
        mProductNameView.setText(TextUtils.isEmpty(mProductName) ? "" : mProductName);
        PicassoUtilDelegate.loadImage(this, mImgUrl, mProductImage);
        // At the starting count of 1, the total equals the unit price.
        mTotalPriceView.setText(getString(R.string.yuan, mSinglePrice));
        mSinglePriceView.setText(getString(R.string.yuan, mSinglePrice));

        // 配送信息部分赋值
        mConsigneeName = (TextView) findViewById(R.id.tv_consignee_name);
        mPhoneNum = (TextView) findViewById(R.id.tv_consignee_phone);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mAddressLayout = (RelativeLayout) findViewById(R.id.address_exist);
        mAddressAddLayout = (RelativeLayout) findViewById(R.id.address_not_exist);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mSubButton.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mAddressAddLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_product_add:
            mAmount++;
            mCountView.setText(String.valueOf(mAmount));
            // The total is recomputed from the unit price each time, e.g. 12.5 × 3 shows 37.5.
            mTotalPriceView.setText(getString(R.string.yuan, mSinglePrice * mAmount));
            // 增加数量到上限，加号不能再点
            if (mAmount == MAX_COUNT) {
                mAddButton.setEnabled(false);
            }
            // Reaching 2 is the only step up from the lower bound, so this is where minus is
            // turned back on.
            if (mAmount == 2) {
                mSubButton.setEnabled(true);
            }
            break;
        case R.id.iv_product_sub:
            mAmount--;
            mCountView.setText(String.valueOf(mAmount));
            mTotalPriceView.setText(getString(R.string.yuan, mSinglePrice * mAmount));
            // 数量低于上限，加号恢复可点
            if (mAmount == MAX_COUNT - 1) {
                mAddButton.setEnabled(true);
            }
            // At the lower bound minus is disabled, so the count cannot reach 0.
            if (mAmount == 1) {
                mSubButton.setEnabled(false);
            }
            break;
        case R.id.address_exist:
        case R.id.address_not_exist:
            Intent intent = new Intent(ProductBookActivity.this, FillAddressInfoActivity.class);
            intent.putExtra("extra_serial", tReceiveAddress);
            startActivity(intent);
            break;
        case R.id.bt_submit_order:
            // 提交订单
            if (!addressExist) {
                // The hint hangs below the add-address prompt, shifted 70 dp right, and submit
                // stops there.
                showPop(mAddressAddLayout, StringUtil.dip2px(this, 70), 0);
                return;
            }
            AppUtils.closeInputManager(this);
            UserInfoModel userInfo = AiHomeApplication.getInstance().getUserInfo();
            String token = userInfo.getAccessToken();
            // An empty or null token opens the login screen and sends nothing. The button stays
            // enabled, so the user can retry after logging in.
            if (TextUtils.isEmpty(token)) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            ProductOrder order = new ProductOrder();
            order.setAmount(mAmount);
            order.setProductId(productId);

            List<ProductOrder> orderList = new ArrayList<>();
            orderList.add(order);

            // Disabled before sending so repeated taps cannot send duplicate orders. Each branch
            // of orderSubmitListener enables it again.
            mSubmitButton.setEnabled(false);
            submitOrder(orderList);
            break;

        case R.id.left_text:
            gaFinish();
            break;
        default:
            break;
        }
    }

    HttpRequestCallBack<HttpSubmitOrderResponse> orderSubmitListener = new HttpRequestCallBack<HttpSubmitOrderResponse>() {

        @Override
        public void onRequestSuccess(HttpSubmitOrderResponse data, boolean cache) {
            Intent intent = new Intent();
            mSubmitButton.setEnabled(true);
            // A null body is treated as a failed booking, and this form stays open.
            if (data == null) {
                intent.setClass(ProductBookActivity.this, BookFailedActivity.class);
                startActivity(intent);
                return;
            }
            // The id comes back as a string and is parsed to a long. Only a value above 0 counts
            // as a booked order.
            long orderId = Long.parseLong(data.getOrderId());
            if (orderId > 0) {
                intent.putExtra("orderId", String.valueOf(orderId));
                intent.setClass(ProductBookActivity.this, BookSuccessActivity.class);
                startActivity(intent);
                // The form is closed on success, so Back from the success page does not return to
                // an already-submitted order.
                finish();
            } else {
                intent.setClass(ProductBookActivity.this, BookFailedActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            // 登录失效相关错误码，跳转登录页
            if (errorCode == 1048577L
                    || errorCode == 1048579L
                    || errorCode == 1048578L) {
                // The same three codes as in the address callback send the user to login instead
                // of the failure page.
                mSubmitButton.setEnabled(true);
                Intent intent = new Intent(ProductBookActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                mSubmitButton.setEnabled(true);
                Intent intent2 = new Intent();
                intent2.setClass(ProductBookActivity.this, BookFailedActivity.class);
                startActivity(intent2);
            }
        }
    };

    /**
     * 提交订单
     * 
     */
    private void submitOrder(List<ProductOrder> orderList) {
        HttpSubmitCompositeOrderNewRequest request = new HttpSubmitCompositeOrderNewRequest();
        request.setOrderList(orderList);
        HttpRequestManager.sendRequest(HttpRequestURL.CART_LIST_SUBMIT, request,
                orderSubmitListener, HttpSubmitOrderResponse.class);
    }

    /** 点击返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public void initPupWindow() {
        mAddAddressLayout = (LinearLayout) View.inflate(this, R.layout.pup_window_layout2, null);
        ImageView imgPop = (ImageView) mAddAddressLayout.findViewById(R.id.pop_img);
        imgPop.setImageResource(R.drawable.pop_window_add_address);
        popupWindow = new PopupWindow(mAddAddressLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup close on outside touches once showPop sets it
        // outside-touchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showPop(View parent, int x, int y) {
        popupWindow.showAsDropDown(parent, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // Each display schedules its own dismiss 2000 ms later on the calling thread's looper, so
        // the hint disappears without user action.
        if (popupWindow.isShowing()) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            };
            handler.postDelayed(runnable, 2000);
        }

    }
}
