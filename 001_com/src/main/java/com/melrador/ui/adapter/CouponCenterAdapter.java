/*
 * Lists coupons a user can claim, each row showing a description, logo, amount, limits and a claim
 * button, and lets the user claim one through a network request. getView builds or recycles a row,
 * setData picks the label, button text and background from the coupon's type and status, and
 * onClick rebinds both click listeners to the current coupon. Pressing the status view sends a
 * RECEIVE_COUPON request. On success the coupon's status is set to 2 and notifyDataSetChanged
 * redraws the row as already received. Type 1 and type 2 coupons differ in label, background and
 * in what the usage view opens.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.CenterCoupon;
import com.melrador.model.coupon.HttpGetCouponRequest;
import com.melrador.model.coupon.Voucher;
import com.melrador.ui.activity.CashDetailActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DialogUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 礼券中心适配器
 *
 */
public class CouponCenterAdapter extends AbsListAdapter<CenterCoupon> {

    public CouponCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CenterCoupon centerCoupon = getItem(position);

        if (null == centerCoupon) {
            return null;
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_center_coupon, null);
            ViewHolder holder = new ViewHolder();
            holder.mBackGroundLayout = (RelativeLayout) convertView.findViewById(R.id.background_layout);
            holder.mCouponDesc = (TextView) convertView.findViewById(R.id.tv_coupon_desc);
            holder.mCouponLogo = (ImageView) convertView.findViewById(R.id.iv_coupon_logo);
            holder.mCouponMoney = (TextView) convertView.findViewById(R.id.tv_coupon_money);
            holder.mCouponType = (ImageView) convertView.findViewById(R.id.iv_type_label);
            holder.mCouponMoneyLimit = (TextView) convertView.findViewById(R.id.tv_money_limit);
            holder.mPurchaseLimit = (TextView) convertView.findViewById(R.id.tv_purchase_limit);
            holder.mTimeLimit = (TextView) convertView.findViewById(R.id.tv_time_limit);
            holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.mUsage = (TextView) convertView.findViewById(R.id.tv_usage);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        setData(holder, centerCoupon);
        // Listeners are set again on every bind because rows are recycled; a listener left from an
        // earlier bind would act on the coupon that row used to show.
        onClick(holder, centerCoupon);
        return convertView;
    }

    //点击监听
    private void onClick(ViewHolder holder, final CenterCoupon coupon) {
        // Type 1 opens CashDetailActivity with no extras, while type 2 passes its remark list
        // wrapped in a Voucher under the key extra_serial_2. Any other type opens nothing, but the
        // click is still tracked.
        holder.mUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //使用说明
                if (coupon.getCouponType() == 1) {//现金券
                    Intent intent = new Intent(mContext, CashDetailActivity.class);
                    mContext.startActivity(intent);
                } else if (coupon.getCouponType() == 2) {//代金券
                    Intent intent = new Intent(mContext, CashDetailActivity.class);
                    Voucher voucher = new Voucher();
                    voucher.setVoucherRemarkList(coupon.getVoucherRemarkList());
                    intent.putExtra("extra_serial_2", voucher);
                    mContext.startActivity(intent);
                }
                // Each handler reports the click to Sensors Data after its own work, whichever
                // branch ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.mStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getCouponRequest(coupon);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the claim request from the coupon's id and type only. The result is applied to the
     * same CenterCoupon instance that getItem returned, so the change is what the redraw reads.
     */
    private void getCouponRequest(final CenterCoupon coupon) {
        //构造请求
        HttpGetCouponRequest getCouponRequest = new HttpGetCouponRequest();
        getCouponRequest.setCouponId(coupon.getCouponId());
        getCouponRequest.setCouponType(coupon.getCouponType());

        HttpRequestManager.sendRequest(HttpRequestURL.RECEIVE_COUPON,
                getCouponRequest, new HttpRequestCallBack() {

                    // Setting status 2 before notifyDataSetChanged is what makes setData choose
                    // the receive_already text on the redraw, because the redraw reads the status.
                    @Override
                    public void onRequestSuccess(Object t, boolean isCache) {
                        //成功
                        coupon.setStatus(2);
                        //刷新适配器
                        notifyDataSetChanged();
                        //领取成功提示框
                        final DialogUtil dialogUtil = new DialogUtil(mContext);
                        dialogUtil.initDialog(R.string.receive_success,
                                R.drawable.bg_receive_success_tips, Gravity.CENTER);
                        dialogUtil.showDialog();
                        // new Handler() uses the Looper of the thread delivering this callback,
                        // and the dialog is dismissed after 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogUtil.dismissDialog();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onRequestFailed(Long code, Object errorMsg) {
                        // These three codes open LoginActivity. Any other code shows errorMsg as a
                        // toast, but only when it is non-null and its text is non-empty; otherwise
                        // the failure shows nothing.
                        if(code == 1048577L
                                || code == 1048579L
                                || code == 1048578L) {
                            //重新登录
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            //错误提示
                            if (errorMsg != null) {
                                // HttpRequestManager hands the server's message as a String.
                                String msg = errorMsg.toString();
                                if(!StringUtil.isNullOrEmpty(msg)) {
                                    ToastHelper.showToast(msg);
                                }
                            }
                        }

                    }
                }, Object.class);

    }

    private void setData(ViewHolder holder, CenterCoupon coupon) {

        holder.mCouponDesc.setText(coupon.getCouponDesc());
        // Both size arguments for the logo are StringUtil.dip2px(mContext, 70), so it is requested
        // square.
        PicassoUtilDelegate.loadImage(mContext, coupon.getCouponImage(), null, holder.mCouponLogo, StringUtil.dip2px(mContext, 70), StringUtil.dip2px(mContext, 70));
        StringUtil.formatPriceNORMB(coupon.getCouponMoney(), holder.mCouponMoney, mContext);
        // Only the four pairs of type 1 or 2 with status 1 or 2 are handled; any other pair leaves
        // the status text, type label and background as the recycled row last had them. Status 1
        // shows receive_now and status 2 shows receive_already; type 1 takes the cash coupon label
        // and background, and type 2 takes the voucher ones.
        if (coupon.getCouponType() == 1 && coupon.getStatus() == 1) {
            holder.mStatus.setText(mContext.getString(R.string.receive_now));
            holder.mCouponType.setImageResource(R.drawable.coupon_name_label);
            holder.mBackGroundLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_center_cash_coupon));
        } else if (coupon.getCouponType() == 2 && coupon.getStatus() == 1) {
            holder.mStatus.setText(mContext.getString(R.string.receive_now));
            holder.mCouponType.setImageResource(R.drawable.voucher_name_label);
            holder.mBackGroundLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_center_voucher));
        } else if (coupon.getCouponType() == 1 && coupon.getStatus() == 2) {
            holder.mStatus.setText(mContext.getString(R.string.receive_already));
            holder.mCouponType.setImageResource(R.drawable.coupon_name_label);
            holder.mBackGroundLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_center_cash_coupon));
        } else if (coupon.getCouponType() == 2 && coupon.getStatus() == 2) {
            holder.mCouponType.setImageResource(R.drawable.voucher_name_label);
            holder.mStatus.setText(mContext.getString(R.string.receive_already));
            holder.mBackGroundLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_center_voucher));
        }
        // Each limit text is written only when non-empty, so an empty description leaves the row's
        // earlier text in place.
        if (!TextUtils.isEmpty(coupon.getMoneyLimitDesc())) {
            holder.mCouponMoneyLimit.setText(coupon.getMoneyLimitDesc());
        }
        if (!TextUtils.isEmpty(coupon.getPurchaseLimitDesc())) {
            holder.mPurchaseLimit.setText(coupon.getPurchaseLimitDesc());
        }
        if (!TextUtils.isEmpty(coupon.getTimeDesc())) {
            holder.mTimeLimit.setText(coupon.getTimeDesc());
        }

    }

    /**
     * Holds the ten views looked up once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolder {

        private RelativeLayout mBackGroundLayout; //现金背景
        private TextView mCouponDesc; //优惠券描述
        private ImageView mCouponLogo; //优惠券logo
        private TextView mCouponMoney; //优惠券金额
        private ImageView mCouponType; //优惠券类型标签
        private TextView mCouponMoneyLimit; //消费金额限制
        private TextView mPurchaseLimit; //商品种类限制
        private TextView mTimeLimit; //时间限制
        private TextView mStatus; //状态
        private TextView mUsage; //使用说明
    }
}
