/*
 * Shows the result of a submission passed in by intent, with a confirm button that closes the page
 * and a tappable support phone number. The title and status text depend on an integer extra. The
 * number comes from a saved preference, with a string resource as fallback, and tapping it dials
 * that same number.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.AppUtils;
import com.melrador.util.preference.SharedPreferenceUtils;

/**
 * 提交状态页面
 */
public class SubmitStatusActivity extends com.melrador.ui.BaseActivity implements View.OnClickListener {
    private TextView mStatusTitle;
    private Button mConfirmBtn;
    private TextView mCallUs;
    private Long suitId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_status);
        dismissLoading();
        init();

        Intent intent = getIntent();

        // With no intent, the title and status text are left unset.
        if(null != intent) {
            // 代表是否成功提交，1为成功提交，其他为提交失败
            int isSuccess =intent.getIntExtra("extra_int", 0) ;
            suitId =intent.getLongExtra("extra_long", 0L) ;

            if (isSuccess==1){
                setTitleContent("提交成功");
                mStatusTitle.setText(R.string.status_success);
            }else{
                setTitleContent("提交失败");
                mStatusTitle.setText(R.string.status_failed);
            }
        }


    }

    @Override
    public void initView() {
        mStatusTitle = (TextView)findViewById(R.id.status_title);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
        mCallUs = (TextView) findViewById(R.id.tv_call);
        // A saved city phone number takes priority over the built-in one; onClick repeats the
        // lookup when the number is tapped.
        if (SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_tel", this) != null) {
            mCallUs.setText(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_tel", this));
        } else {
            mCallUs.setText(getString(R.string.our_phone));
        }
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mCallUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm and the back text both close the page; the phone row dials the number chosen by
        // the same rule as initView.
        switch (v.getId()) {
        case R.id.btn_confirm:
            finish();
            break;
        case R.id.left_text:
            finish();
            break;
        case R.id.tv_call:
            if (SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_tel", this) != null) {
                AppUtils.dialNumber(SubmitStatusActivity.this,
                        SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_tel", this));
            } else {
                AppUtils.dialNumber(SubmitStatusActivity.this, this.getString(R.string.our_phone));
            }
            break;
        default:
            break;
        }
    }

}
