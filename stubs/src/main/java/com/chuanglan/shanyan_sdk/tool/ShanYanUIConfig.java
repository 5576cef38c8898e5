/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): see OneKeyLoginManager.
 * The look of the auth page, kept as given; no auth page opens here.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * Holds the auth-page settings given to its Builder: each setter stores its arguments in the one
 * config instance the Builder owns, and build() hands back that same instance.
 */
public class ShanYanUIConfig {
    boolean dialogTheme;
    int dialogWidth;
    int dialogHeight;
    int dialogX;
    int dialogY;
    boolean dialogBottom;
    String navText;
    Drawable navReturnImg;
    int navReturnBtnOffsetX;
    boolean authNavHidden;
    boolean logoHidden;
    int numberColor;
    int numFieldOffsetY;
    int numberSize;
    boolean numberBold;
    boolean sloganHidden;
    int sloganOffsetY;
    String logBtnText;
    int logBtnTextColor;
    Drawable logBtnImg;
    int logBtnOffsetY;
    int logBtnTextSize;
    int logBtnWidth;
    int logBtnHeight;
    String privacyOneName;
    String privacyOneUrl;
    int privacyBaseColor;
    int privacyColor;
    int privacyOffsetBottomY;
    boolean privacyState;
    boolean checkBoxHidden;
    String privacyText1;
    String privacyText2;
    String privacyText3;
    String privacyText4;
    String privacyText5;
    boolean shanYanSloganHidden;
    View loadingView;
    View customView;
    boolean customViewAlignParentTop;
    int customViewLeft;
    int customViewTop;
    int customViewRight;
    int customViewBottom;
    ShanYanCustomInterface customViewListener;

    private ShanYanUIConfig() {
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean dialogTheme, int dialogWidth, int dialogHeight, int dialogX, int dialogY, boolean dialogBottom) {
            config.dialogTheme = dialogTheme;
            config.dialogWidth = dialogWidth;
            config.dialogHeight = dialogHeight;
            config.dialogX = dialogX;
            config.dialogY = dialogY;
            config.dialogBottom = dialogBottom;
            return this;
        }

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable navReturnImg) {
            config.navReturnImg = navReturnImg;
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int navReturnBtnOffsetX) {
            config.navReturnBtnOffsetX = navReturnBtnOffsetX;
            return this;
        }

        public Builder setAuthNavHidden(boolean authNavHidden) {
            config.authNavHidden = authNavHidden;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            config.logoHidden = logoHidden;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            config.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            config.numberSize = numberSize;
            return this;
        }

        public Builder setNumberBold(boolean numberBold) {
            config.numberBold = numberBold;
            return this;
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            config.sloganHidden = sloganHidden;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            config.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            config.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable logBtnImg) {
            config.logBtnImg = logBtnImg;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            config.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            config.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            config.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            config.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setAppPrivacyOne(String privacyOneName, String privacyOneUrl) {
            config.privacyOneName = privacyOneName;
            config.privacyOneUrl = privacyOneUrl;
            return this;
        }

        public Builder setAppPrivacyColor(int privacyBaseColor, int privacyColor) {
            config.privacyBaseColor = privacyBaseColor;
            config.privacyColor = privacyColor;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            config.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            config.privacyState = privacyState;
            return this;
        }

        public Builder setCheckBoxHidden(boolean checkBoxHidden) {
            config.checkBoxHidden = checkBoxHidden;
            return this;
        }

        public Builder setPrivacyText(String privacyText1, String privacyText2, String privacyText3, String privacyText4, String privacyText5) {
            config.privacyText1 = privacyText1;
            config.privacyText2 = privacyText2;
            config.privacyText3 = privacyText3;
            config.privacyText4 = privacyText4;
            config.privacyText5 = privacyText5;
            return this;
        }

        public Builder setShanYanSloganHidden(boolean shanYanSloganHidden) {
            config.shanYanSloganHidden = shanYanSloganHidden;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            config.loadingView = loadingView;
            return this;
        }

        public Builder setRelativeCustomView(View customView, boolean customViewAlignParentTop, int customViewLeft, int customViewTop, int customViewRight, int customViewBottom, ShanYanCustomInterface customViewListener) {
            config.customView = customView;
            config.customViewAlignParentTop = customViewAlignParentTop;
            config.customViewLeft = customViewLeft;
            config.customViewTop = customViewTop;
            config.customViewRight = customViewRight;
            config.customViewBottom = customViewBottom;
            config.customViewListener = customViewListener;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
