/*
 * Order form for buying one product directly: the launching intent supplies the product id, name,
 * image URL and unit price, and the user picks a quantity from 1 to 99. The receiver address is
 * queried on create and again on each resume. The address callback sets addressExist and switches
 * between the address card and the add-address prompt. Pressing submit with no address shows a
 * hint popup that closes after two seconds. With an address, it checks the access token, disables
 * the button and sends a one-item order list. The order callback re-enables the button and opens
 * the success or failure page, while three specific failure codes open the login page instead.
 */
package com.melrador.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.product.HttpSubmitCompositeOrderNewRequest;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.model.product.ProductOrder;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.BookFailedActivity;
import com.melrador.ui.activity.BookSuccessActivity;
import com.melrador.ui.activity.setting.FillAddressInfoActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description: 预订页面
 * FileName: ProductBookActivity.java 
 */
@Page(name = "立即预订")
public class ProductBookActivity extends BaseActivity implements View.OnClickListener
{
    
    /**
     * Intent extra keys read in onCreate; callers must put the product id, name, image URL and
     * unit price under them.
     */
    public static final String PRDUCT_ID = "prduct_id";
    
    public static final String PRDUCT_NAME  = "prduct_name";
    
    public static final String PRDUCT_IMAGE = "prduct_image";
    
    public static final String SINGLE_PRICE = "single_price";
    
    public static final String NAME_INFO = "name_info";
    
    /**
     * 添加商品
     */
    private ImageView mAddButton;
    
    /**
     * 减少商品
     */
    private ImageView mSubButton;
    
    /**
     * 提交预定
     */
    private Button mSubmitButton;
    
    /**
     * The submit button's own background, saved in initView so it can be put back once an address
     * loads after the disabled look was applied.
     */
    private Drawable mSubmitBackground;
    
    /**
     * 商品名称
     */
    private TextView mProductNameView;
    
    /**
     * 商品图片
     */
    private ImageView mProductImage;
    
    /**
     * 商品单价
     */
    private TextView mSinglePriceView;
    
    /**
     * Shows mAmount times mSinglePrice and is refreshed on every quantity change.
     */
    private TextView mTotalPriceView;
    
    /**
     * 商品数量
     */
    private TextView mCountView;
    
    /**
     * 最大数量
     */
    private static final int MAX_COUNT = 99;

    
    /**
     * 产品ID
     */
    private long productId;
    
    private String mProductName;
   
    private String mImgUrl;
    
    private double mSinglePrice;
    
    /**
     * Starts at 1; the button enabling in onClick keeps it between 1 and MAX_COUNT.
     */
    private long mAmount=1;

    private RelativeLayout mAddressAddLayout;
    
    private RelativeLayout mAddressLayout;
    
    private TextView mConsigneeName;
    
    private TextView mPhoneNum;
    
    private TextView mAddress;
    
    private TextView mAddAddress;
    
    private LinearLayout mAddAddressLayout;
    
    private TReceiveAddress tReceiveAddress;
    
    /**
     * True only after the address query returned an address with a phone number; onClick uses it
     * to choose between the popup and the order submission.
     */
    private boolean addressExist = false;
    
    /**
     * Result handler for the address query, which runs on create and on each resume.
     */
    HttpRequestCallBack<TReceiveAddress> listener = new HttpRequestCallBack<TReceiveAddress>()
    {
        
        @Override
        public void onRequestSuccess(TReceiveAddress result, boolean success)
        {

            // An address without a phone number counts as no address, even if its other fields are
            // filled.
            if (result == null || result.getPurchaserTel() == null)
            {
                mAddressAddLayout.setVisibility(View.VISIBLE);
                mAddressLayout.setVisibility(View.GONE);
                addressExist = false;
            }
            else
            {
                setResponseData(result);
                mAddressLayout.setVisibility(View.VISIBLE);
                mAddressAddLayout.setVisibility(View.GONE);
                // Restores the saved background, undoing the disabled look left by an earlier
                // query.
                mSubmitButton.setBackgroundDrawable(mSubmitBackground);
                addressExist = true;
            }
            // Only the background changes, and the button stays enabled, so a click with no
            // address still reaches the popup branch in onClick.
            if (addressExist == false)
            {
                mSubmitButton.setBackgroundResource(R.drawable.bg_corner_2dp_disabled);
            }
        }
        
        @Override
        public void onRequestFailed(Long code, Object obj)
        {
            // These three codes open the login page; any other failure shows the add-address
            // prompt instead.
            if (code.longValue() == 1048577L
                    || code.longValue() == 1048579L
                    || code.longValue() == 1048578L)
            {
                Intent i = new Intent(ProductBookActivity.this, LoginActivity.class);
                startActivity(i);
            }else
            {
                mAddressLayout.setVisibility(View.GONE);
                mAddressAddLayout.setVisibility(View.VISIBLE);
                addressExist = false;
            }
           // This also runs for the login codes, so submit looks disabled until a later query,
           // such as the one on resume after login, returns an address.
           mSubmitButton.setBackgroundResource(R.drawable.bg_corner_2dp_disabled); 
        }
    };
    
    /**
     * Order submission handler; every path re-enables the submit button, which onClick disabled
     * before sending.
     */
    HttpRequestCallBack<HttpSubmitOrderResponse> orderSubmitListener = new HttpRequestCallBack<HttpSubmitOrderResponse>()
    {
        
        @Override
        public void onRequestSuccess(HttpSubmitOrderResponse result, boolean success)
        {
            Intent i = new Intent();
            mSubmitButton.setEnabled(true);
            if (result == null)
            {
                i.setClass(ProductBookActivity.this, BookFailedActivity.class);
                startActivity(i);
                return;
            }
            String orderId = result.getOrderId();
            // A null or "0" order id counts as a failure and keeps this page open; success passes
            // orderId to the success page and finishes this one.
            if ( orderId == null || "0".equals(orderId))
            {
                i.setClass(ProductBookActivity.this, BookFailedActivity.class);
                startActivity(i);
            }else
            {
                i.putExtra("orderId", orderId);
                i.setClass(ProductBookActivity.this, BookSuccessActivity.class);
                startActivity(i);
                finish();
            }

        }
        
        @Override
        public void onRequestFailed(Long code, Object obj)
        {
            // The same three codes as in the address handler open the login page; this page is not
            // finished in either branch.
            if (code.longValue() == 1048577L
                    || code.longValue() == 1048579L
                    || code.longValue() == 1048578L)
            {
                mSubmitButton.setEnabled(true);
                Intent i = new Intent(ProductBookActivity.this, LoginActivity.class);
                startActivity(i);
            }else
            {
                mSubmitButton.setEnabled(true);
                Intent i = new Intent();
                i.setClass(ProductBookActivity.this, BookFailedActivity.class);
                startActivity(i);
            }
        }
    };
    
    
    /**
     * Builds the add-address hint popup; it is called in onCreate, so popupWindow exists before
     * any click can reach showPop.
     */
    public void initPupWindow(){
        mAddAddressLayout = (LinearLayout) View.inflate(this, R.layout.pup_window_layout2, null);
        ImageView addImage = (ImageView) mAddAddressLayout.findViewById(R.id.pop_img);
        addImage.setImageResource(R.drawable.pop_window_add_address);
        popupWindow = new PopupWindow(mAddAddressLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    
    private PopupWindow popupWindow;
    
    /**
     * Shows the popup below v, offset by x and y pixels, and schedules its dismissal 2000 ms
     * later.
     */
    public void showPop(View v,int x,int y) {
            popupWindow.showAsDropDown(v,x,y);  
        // These flags are set after showing, so update() applies them to the window that is
        // already visible.
        popupWindow.setFocusable(true);  
        popupWindow.setOutsideTouchable(true);  
        popupWindow.update();
        if (popupWindow.isShowing()) {
            // Each call posts its own delayed dismissal on a new Handler.
            new Handler().postDelayed(new Runnable() {
              
                public void run() {
                    //超时后关闭popwindown 
                    popupWindow.dismiss();
                }
            }, 2000);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_book);
        
        Intent intent = getIntent();
        // If the extras are missing, the id and price fall back to 0 and the name and URL are
        // null; initView shows an empty name in that case.
        productId = intent.getLongExtra(ProductBookActivity.PRDUCT_ID, 0);
        mProductName = intent.getStringExtra(ProductBookActivity.PRDUCT_NAME);
        mImgUrl = intent.getStringExtra(ProductBookActivity.PRDUCT_IMAGE);
        mSinglePrice = intent.getDoubleExtra(ProductBookActivity.SINGLE_PRICE, 0);
        init();
        setTitleContent(R.string.fill_order);
        // onResume also calls requestData, so on first start the address is requested twice.
        requestData();
        initPupWindow();
    }
    
    //请求数据
    private void requestData()
    {
        // A base request with no fields set; the server's reply is parsed as TReceiveAddress.
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_QUERY_ADDRESS, request, listener,
                TReceiveAddress.class);
    }
    
    private void setResponseData(TReceiveAddress result)
    {
        
        tReceiveAddress = result;
        // Spaces become commas and the text is split, expecting at least three parts. For "X Y Z"
        // the page shows X+Y+Z+street; when X is one of the four names below, it shows Y+Z+street.
        String pcdAddress = tReceiveAddress.getPcdAddress().replace(" ", ",");
        String[] aStrings = pcdAddress.split(",");
        if (aStrings[0].equals("北京") || aStrings[0].equals("天津") || aStrings[0].equals("上海")
                || aStrings[0].equals("重庆"))
        {
            mAddress.setText(aStrings[1]+aStrings[2]+result.getStreet());
        }else {
            mAddress.setText(aStrings[0]+aStrings[1] + aStrings[2]+result.getStreet());
        }
        
        mConsigneeName.setText(getString(R.string.consignee_name,result.getPurchaserName()));
        mPhoneNum.setText(result.getPurchaserTel());
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Querying again on each resume makes an address added in FillAddressInfoActivity show up
        // when the user returns.
        requestData();
    }
      
    @Override
    public void initView() 
    {
        mAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mProductNameView = (TextView) findViewById(R.id.tv_product_name);
        mProductImage = (ImageView) findViewById(R.id.iv_product_image);
        mSinglePriceView = (TextView) findViewById(R.id.tv_price_single);
        mTotalPriceView = (TextView) findViewById(R.id.tv_total_price);
        mSubButton = (ImageView) findViewById(R.id.iv_product_sub);
        mCountView = (TextView) findViewById(R.id.tv_product_pount);
        // Subtract starts disabled because the quantity begins at 1.
        mSubButton.setEnabled(false);

        mAddButton = (ImageView) findViewById(R.id.iv_product_add);
        
        mSubmitButton = (Button) findViewById(R.id.bt_submit_order);
        // Saved before any address callback can replace the background.
        mSubmitBackground = mSubmitButton.getBackground();
        
        mCountView.setText(String.valueOf(mAmount));
        mProductNameView.setText(TextUtils.isEmpty(mProductName)?"":mProductName);
        PicassoUtilDelegate.loadImage(this, mImgUrl, mProductImage);
        // The total starts equal to the unit price because the quantity starts at 1.
        mTotalPriceView.setText(getString(R.string.yuan, mSinglePrice));
        mSinglePriceView.setText(getString(R.string.yuan, mSinglePrice));
        
        mConsigneeName = (TextView) findViewById(R.id.tv_consignee_name);
        mPhoneNum = (TextView) findViewById(R.id.tv_consignee_phone);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mAddressLayout = (RelativeLayout) findViewById(R.id.address_exist);
        mAddressAddLayout = (RelativeLayout) findViewById(R.id.address_not_exist);
    }
    
    @Override
    public void setOnClickListener()
    {
        mLeftText.setOnClickListener(this);
        mSubButton.setOnClickListener(this);
        mAddButton.setOnClickListener(this); 
        mSubmitButton.setOnClickListener(this);
        mAddressAddLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
       
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        
        switch (v.getId())
        {
            case R.id.iv_product_add:
                // The total is recomputed as mAmount times mSinglePrice; for example, with a price
                // of 12.5, the second press makes the quantity 3 and the total 37.5.
                mAmount++;
                mCountView.setText(String.valueOf(mAmount));
                mTotalPriceView.setText(getString(R.string.yuan, mAmount*mSinglePrice));
                // Add is disabled on reaching 99, and subtract is re-enabled on leaving 1.
                if(mAmount == MAX_COUNT){
                    mAddButton.setEnabled(false);
                }
                if(mAmount==2){
                    mSubButton.setEnabled(true);
                }
                
                break;
            case R.id.iv_product_sub:
                mAmount--;
                mCountView.setText(String.valueOf(mAmount));
                mTotalPriceView.setText(getString(R.string.yuan, mAmount*mSinglePrice));
                // Going down from 99 to 98 re-enables add, and reaching 1 disables subtract again.
                if(mAmount ==MAX_COUNT-1){
                    mAddButton.setEnabled(true);
                }
                if(mAmount==1){
                    mSubButton.setEnabled(false);
                }
                break;
                
            case  R.id.left_text:
                gaFinish();
                break;
                
            case R.id.bt_submit_order:
                if (!addressExist)
                {
                    // dip2px converts 70 dp into pixels for this screen; the result is the popup's
                    // horizontal offset from the add-address prompt.
                    int size = StringUtil.dip2px(this, 70);
                    showPop(mAddressAddLayout,size,0);
                    break;
                }else
                {
                    AppUtils.closeInputManager(this);
                    String token = UserResource.getUserInfo().getAccessToken();
                    // With no access token the user is sent to login. The click is tracked here
                    // because the return skips the tracking call at the end.
                    if (TextUtils.isEmpty(token))
                    {
                        startActivity(new Intent(this, LoginActivity.class));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The order list always holds this single product with the chosen quantity.
                    ProductOrder productOrder = new ProductOrder();
                    productOrder.setAmount(mAmount);
                    productOrder.setProductId(productId);
                    List<ProductOrder> orderList = new ArrayList<ProductOrder>();
                    orderList.add(productOrder);
                    
                    // Stays disabled until orderSubmitListener answers, so repeated presses don't
                    // send duplicate orders.
                    mSubmitButton.setEnabled(false);
                    submitOrder(orderList);
                }
   
                break;
            case R.id.address_exist:
            case R.id.address_not_exist:
                // Both address views open the address editor and pass the current address, which
                // is null if none has loaded, under "extra_serial".
                Intent i = new Intent(this, FillAddressInfoActivity.class);
                i.putExtra("extra_serial", tReceiveAddress);
                startActivity(i);
            default:
                break;
        }
        // Records every click for analytics, including the ones no case handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    private void submitOrder(List<ProductOrder> oList) {
        HttpSubmitCompositeOrderNewRequest productRequest = new HttpSubmitCompositeOrderNewRequest();
        productRequest.setOrderList(oList);
        HttpRequestManager.sendRequest(HttpRequestURL.CART_LIST_SUBMIT, productRequest, orderSubmitListener, HttpSubmitOrderResponse.class);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed and the page leaves through gaFinish, like the left title text.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            gaFinish();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
