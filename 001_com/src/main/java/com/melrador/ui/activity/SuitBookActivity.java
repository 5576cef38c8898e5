/*
 * Order-confirmation screen for a compose purchase: onCreate reads the compose id, room list,
 * product summaries and price string from the launching Intent, shows them, and asks the server
 * for the user's saved purchaser so the name and phone fields can be prefilled. A shared
 * TextWatcher keeps the clear icons and the submit button in step with the two fields. Pressing
 * submit checks the phone format and login state, builds one ProductOrder per summary and sends
 * the order with task id 18. onResult and onError then open the success or failure screen, and
 * they re-enable the button wherever the user may retry.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.logic.http.ResponseCode;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.model.order.HttpConsigneeResponse;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.model.product.ProductOrder;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.SuitContentAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AppUtils;
import com.melrador.util.ProductManager;
import com.melrador.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案订购页
 */
public class SuitBookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys; the launching screen must put its values under these same strings.
	 */
	public static final String AMOUNT = "amount";
    public static final String COMPOSEID = "composeId";
    private EditText mNameEditText, mPhoneEditText;
    private TextView mTotalPriceView;
    private ImageView mClearNameIcon, mClearPhoneIcon;
    private CustomerListView mSuitContentListView;
    private Button mSubmitButton;

    private double mAmount;
    private String mOrderUserName, mOrderUserNum;
	/**
	 * Sent with the order; it is 0 when the COMPOSEID extra is missing.
	 */
	private long mComposeId;
	private List<Room> mRoomList;
	/**
	 * Each entry becomes one ProductOrder on submit; if this is null, an empty order list is sent.
	 */
	private List<ProductSummary> mProductSummaryList;

	private SuitContentAdapter mSuitContentAdapter;
	public static final String PRODUCT_ROOM_LIST = "room_list";
	public static final String PRODUCT_SUMMARY_LIST = "summary_list";
	public static final String PRICE = "price";

    /**
     * Both fields share this watcher, so an edit to either one re-evaluates both.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both values are trimmed, so a field holding only spaces counts as empty: its clear
            // icon is hidden and submit stays disabled.
            String phone = mPhoneEditText.getText().toString().trim();
            String name = mNameEditText.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                mClearPhoneIcon.setVisibility(View.GONE);
            } else {
                mClearPhoneIcon.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNullOrEmpty(name)) {
                mClearNameIcon.setVisibility(View.GONE);
            } else {
                mClearNameIcon.setVisibility(View.VISIBLE);
            }
            // Submit is enabled only when both trimmed fields are non-empty; the phone format
            // itself is checked later in onClick.
            if (phone.length() == 0 || name.length() == 0) {
                mSubmitButton.setEnabled(false);
            } else {
                mSubmitButton.setEnabled(true);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Each edit calls initListener, which sets a new editor-action listener on the name
            // field in place of the previous one.
            initListener();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suit_book);
        // mSuitContentAdapter and mTotalPriceView, used just below, are assigned in initView, so
        // they must be set up by this point.
        init();

        setTitleContent(R.string.book_title);
        Intent intent = getIntent();
        mAmount = intent.getDoubleExtra(AMOUNT, 0);
        mComposeId = intent.getLongExtra(COMPOSEID, 0);
		// Unchecked casts: the extras must hold serialized List<Room> and List<ProductSummary>,
		// and a missing extra gives null.
		mRoomList = (List<Room>) intent.getSerializableExtra(PRODUCT_ROOM_LIST);
		mProductSummaryList = (List<ProductSummary>) intent.getSerializableExtra(PRODUCT_SUMMARY_LIST);
		mSuitContentAdapter.setmRoomList(mRoomList);
		String price = intent.getStringExtra(PRICE);
		// The price extra is an already formatted string that is inserted into the R.string.yuan
		// template.
		mTotalPriceView.setText(getString(R.string.yuan, price));
        // Runs after the views exist because the callback writes into the name and phone fields.
        requestData();

    }

    private void requestData() {

        JSONObject request = new JSONObject();
        // The current user's access token is the only field in the JSON request body.
        String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
        request.put("accessToken", accessToken);
        HttpRequestManager.sendRequest(HttpRequestURL.ORDER_NAME, request, listener, HttpConsigneeResponse.class);

    }

    HttpRequestCallBack<HttpConsigneeResponse> listener = new HttpRequestCallBack<HttpConsigneeResponse>() {
        @Override
        public void onRequestSuccess(HttpConsigneeResponse model, boolean isCache) {
            // Only the first consignee is used, and a null model or an empty list leaves the
            // fields as they are. setText fires mWatcher, so a complete prefill enables submit.
            if (null != model && null != model.getConsigneeList() && !model.getConsigneeList().isEmpty()) {
                mOrderUserName = model.getConsigneeList().get(0).getPurchaserName();
                mNameEditText.setText(mOrderUserName);

                mOrderUserNum = model.getConsigneeList().get(0).getPurchaserTel();
                mPhoneEditText.setText(mOrderUserNum);
            }

        }

        @Override
        public void onRequestFailed(Long errorCode, Object ext) {

        }
    };

    @Override
    public void onError() {
        // Re-enables submit so the user can retry, then opens the failure screen.
        super.onError();
        mSubmitButton.setEnabled(true);
        Intent successIntent = new Intent();
        successIntent.setClass(this, BookFailedActivity.class);
        startActivity(successIntent);
    }


    @Override
    public void onResult(int taskId, ResponseData data) {

        // Any non-success code shows the server message and re-enables submit, whatever the task
        // id.
        if (data.code != ResponseCode.HTTP_SUCCESS.longValue()) {
            showToast(data.message);
            mSubmitButton.setEnabled(true);
        } else {
            switch (taskId) {
                // 18 matches the task id passed to submitComposeOrder in onClick.
                case 18:
                    HttpSubmitOrderResponse submitOrderResponse = (HttpSubmitOrderResponse) data.data;

                    Intent successIntent = new Intent();
                    if (null == submitOrderResponse) {
                        mSubmitButton.setEnabled(true);
                        successIntent.setClass(this, BookFailedActivity.class);
                        startActivity(successIntent);
                        return;
                    }
                    // The order id arrives as a string, and only a positive parsed value counts as
                    // success; for example, "0" takes the failure branch.
                    long orderId = Long.parseLong(submitOrderResponse.getOrderId());
                    if (orderId > 0) {
                        successIntent.putExtra("orderId", String.valueOf(orderId));
                        successIntent.setClass(this, BookSuccessActivity.class);
                        startActivity(successIntent);
                        // Only the success branch closes this screen, so backing out of the
                        // failure screen returns here with the form intact.
                        this.finish();
                    } else { // 下单失败
						mSubmitButton.setEnabled(true);
						successIntent.setClass(this, BookFailedActivity.class);
						startActivity(successIntent);
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void initView() {
        mNameEditText = (EditText) findViewById(R.id.et_name);
        mPhoneEditText = (EditText) findViewById(R.id.et_mobile);
        mNameEditText.addTextChangedListener(mWatcher);
        mPhoneEditText.addTextChangedListener(mWatcher);
        mClearNameIcon = (ImageView) findViewById(R.id.clear_name);
        mClearPhoneIcon = (ImageView) findViewById(R.id.clear_phone);
        mTotalPriceView = (TextView) findViewById(R.id.tv_total_price);
        mSuitContentListView = (CustomerListView) findViewById(R.id.lv_sute_content);
        // Set the adapter
        mSuitContentAdapter = new SuitContentAdapter(this);
        mSuitContentListView.setAdapter(mSuitContentAdapter);

        mSubmitButton = (Button) findViewById(R.id.bt_submit_order);
        // Starts disabled until mWatcher sees both fields filled.
        mSubmitButton.setEnabled(false);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mClearNameIcon.setOnClickListener(this);
        mClearPhoneIcon.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_submit_order:
			{
				String phoneNum = mPhoneEditText.getText().toString().trim();
				String name = mNameEditText.getText().toString().trim();
				// The phone must be at least 11 characters after trimming and pass
				// StringUtil.isMobile; otherwise the only result is a hint toast.
				if (phoneNum.length() >= 11 && StringUtil.isMobile(phoneNum)) {
					// Disabled before sending so a second tap cannot resubmit; the login check
					// below and the failure paths in onResult and onError turn it back on.
					mSubmitButton.setEnabled(false);
					AppUtils.closeInputManager(this);

					// 创建订单需要内容
					UserInfoModel userInfoModel = AiHomeApplication.getInstance().getUserInfo();
					String accessToken = userInfoModel.getAccessToken(); // access token
					List<ProductOrder> productOrderList = new ArrayList<ProductOrder>();

					if (accessToken == null || TextUtils.isEmpty(accessToken)) { // 判断登录状态
						Toast.makeText(this, R.string.not_login, Toast.LENGTH_SHORT).show();
						mSubmitButton.setEnabled(true);
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						// break leaves the switch, so no order is sent until the user has logged
						// in.
						break;
					}

					// 方案
					if (mProductSummaryList != null) {
						for (ProductSummary product : mProductSummaryList) {
							ProductOrder productOrder = new ProductOrder();
							// The product count becomes the order amount as a long; for example, a
							// count of 3 gives 3L.
							productOrder.setAmount((long) product.getProductCount().intValue());
							productOrder.setProductId(product.getProductId());
							productOrderList.add(productOrder);
						}
					}
					// 请求网络，开始提交订单
					new ProductManager(SuitBookActivity.this).submitComposeOrder(18,
							mComposeId, name, phoneNum, accessToken, productOrderList);
				} else {
					showToast(R.string.tips_input_mobile);
				}
			}
			break;
            case R.id.clear_name:
                mNameEditText.setText("");
                break;
            case R.id.clear_phone:
                mPhoneEditText.setText("");
                break;
            case R.id.left_text:
                finish();
                break;
            default:
                break;
        }

    }

    private void initListener() {

        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME Next action or a hardware Enter key on the name field moves focus
                // to the phone field. Returning true consumes the event, and false leaves it to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 切换输入焦点
                    mPhoneEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }


}
