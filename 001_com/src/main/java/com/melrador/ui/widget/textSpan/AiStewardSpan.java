package com.melrador.ui.widget.textSpan;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.melrador.util.helper.CustomerServiceHelper;

/**
 * 消息里的“联系艾管家”:点击后打开客服会话
 */
public class AiStewardSpan extends ClickableSpan {
    private Context mContext;

    public AiStewardSpan(Context context, String text) {
        mContext = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        CustomerServiceHelper.startChatActivity(mContext);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
