package com.melrador.ui.widget.textSpan;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.melrador.account.Constant;
import com.melrador.ui.activity.common.WebActivity;

/**
 * 《隐私政策》链接:点击后在 WebActivity 中打开隐私政策页
 */
public class AiHomePrivacySpan extends ClickableSpan {
    private Context mContext;

    public AiHomePrivacySpan(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", Constant.IHOME_PRIVACY_URL);
        mContext.startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
