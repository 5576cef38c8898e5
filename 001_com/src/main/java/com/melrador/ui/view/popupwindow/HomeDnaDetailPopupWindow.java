/*
 * Shows a full-screen pager of DNA detail images, starting at index id. An "n/total" counter sits
 * above a text panel for the current page's room name, room praise and brand. setData fills that
 * panel and chooses which views show; it runs once in the constructor and again on each page
 * change. The PageAdapter's show callback either dismisses the window (isdnamy) or hides and
 * restores the panel, back and share controls. isMy hides the share button, and a bottom spacer
 * appears on Xiaomi devices when the force_fsg_nav_bar setting reads 0.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrador.R;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.ui.adapter.PageAdapter;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class HomeDnaDetailPopupWindow extends PopupWindow {

    /**
     * Assigned in the constructor after the first setData call; getCurrentItem falls back to 0
     * while it is null.
     */
    private ViewPager mViewPager;

    /**
     * Panel behind the text. Its background switches between transparent and R.color.open_view,
     * and it is hidden for title-only pages.
     */
    private LinearLayout mLinearLayout;

    /**
     * Application context, used for inflation, the adapter and color lookups.
     */
    private Context applicationContext;

    private TextView txtDnaTitle;

    /**
     * dataList must be non-null and id a valid index (0 <= id < size), because setData calls
     * dataList.get(id) before the pager is set up.
     */
    public HomeDnaDetailPopupWindow(Context context, int id, final List<HttpHomeDnaDetailResponse.ImgListBean> dataList, View.OnClickListener listener,
                                    boolean isdnamy, boolean isMy){
        super(context);
        applicationContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.home_dedtail_pop, null);
        mLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_bg);
        final TextView title = (TextView) contentView.findViewById(R.id.tv_content_title);
        final TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        final TextView tv_praise = contentView.findViewById(R.id.tv_brand_Praise);
        View vBottom = contentView.findViewById(R.id.v_bottom);
        // DNA标题
        txtDnaTitle = contentView.findViewById(R.id.txt_dna_title);
        // With clipping disabled, the popup may extend past the screen edges.
        setClippingEnabled(false);
        // Must come after mLinearLayout and txtDnaTitle are assigned above, because setData writes
        // to both.
        setData(id, dataList, tv_title, tv_content, tv_praise);
        // The page counter is one-based: id 2 in a list of 5 shows "3/5".
        title.setText((1 + id)+"/"+dataList.size());
        mViewPager = (ViewPager) contentView.findViewById(R.id.view_pager);

        ImageView share = (ImageView) contentView.findViewById(R.id.iv_save_img);
        share.setVisibility(isMy ? View.GONE:View.VISIBLE);

        final PageAdapter adapter = new PageAdapter(applicationContext);
        mViewPager.setAdapter(adapter);
        // The data is set before setCurrentItem so the pager has a page id to jump to.
        adapter.setDataList(dataList);
        mViewPager.setCurrentItem(id);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(final int arg0) {
                // Reads the pager's current item, which matches the selected position, then
                // refreshes the counter and panel for it.
                int currentItem = mViewPager.getCurrentItem();
                title.setText((1 + currentItem)+"/"+dataList.size());
                setData(currentItem, dataList, tv_title, tv_content, tv_praise);
            }
        });

        final ImageView txt_back = (ImageView) contentView.findViewById(R.id.left_text);

        // In isdnamy mode the back button is hidden, and the adapter callback becomes the way to
        // close the window.
        if(isdnamy) txt_back.setVisibility(View.GONE);

        txt_back.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        share.setOnClickListener(listener);
        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimZoom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(true);

        // The adapter reports show as false or true. In isdnamy mode only false has an effect,
        // dismissing the window. Otherwise false hides the text, back and share controls and
        // clears the panel background, and true brings them back.
        adapter.setOnClickListener(new PageAdapter.OnClickListener() {

            @Override
            public void show(boolean show) {
                if (isdnamy) {
                    if (!show){
                        dismiss();
                    }

                }
                else {
                    if (!show){
                        tv_title.setVisibility(View.INVISIBLE);
                        tv_content.setVisibility(View.INVISIBLE);
                        if(mLinearLayout != null){
                            mLinearLayout.setBackgroundColor(applicationContext.getResources().getColor(R.color.transparent));
                        }
                        tv_praise.setVisibility(View.INVISIBLE);
                        txt_back.setVisibility(View.INVISIBLE);
                        share.setVisibility(View.INVISIBLE);
                    }
                    else{
                        tv_title.setVisibility(View.VISIBLE);
                        tv_content.setVisibility(View.VISIBLE);
                        tv_praise.setVisibility(View.VISIBLE);
                        if(mLinearLayout != null){
                            mLinearLayout.setBackgroundColor(applicationContext.getResources().getColor(R.color.open_view));
                        }
                        txt_back.setVisibility(View.VISIBLE);
                        // Restored share visibility still honors isMy, so the button stays gone
                        // when isMy is true.
                        share.setVisibility(isMy ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });

        //添加小米底部导航栏适配
        if (!isFullScreen(context) && isMIUI()){
            // Made visible only when force_fsg_nav_bar reads 0 (or is unset) and the manufacturer
            // is Xiaomi.
            vBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of the three texts falls back to "" when empty. The panel background turns transparent
     * only when all three are empty, so a page with only a brand keeps the open_view background.
     */
    private void setData(int id, final List<HttpHomeDnaDetailResponse.ImgListBean> dataList, final TextView tv_title, final TextView tv_content, final TextView tv_praise) {
        if(TextUtils.isEmpty(dataList.get(id).getRoomName()) && TextUtils.isEmpty(dataList.get(id).getRoomPraise()) && TextUtils.isEmpty(dataList.get(id).getBrandPraise())){
            mLinearLayout.setBackgroundColor(applicationContext.getResources().getColor(R.color.transparent));
        }else{
            mLinearLayout.setBackgroundColor(applicationContext.getResources().getColor(R.color.open_view));
        }

        if (TextUtils.isEmpty(dataList.get(id).getRoomName())){
            tv_title.setText("");
        }
        else{
            tv_title.setText(dataList.get(id).getRoomName());
        }

        if (TextUtils.isEmpty(dataList.get(id).getRoomPraise())){
            tv_content.setText("");
        }
        else{
            tv_content.setText(dataList.get(id).getRoomPraise());
        }
        // Lets long praise text scroll inside its own TextView.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (TextUtils.isEmpty(dataList.get(id).getBrandPraise())){
            tv_praise.setText("");
        }else {
            // Brand text gets the 品牌： prefix; an empty brand shows nothing, not even the prefix.
            tv_praise.setText("品牌：" + dataList.get(id).getBrandPraise());
        }

        // Title-only pages swap the panel for the single txtDnaTitle view.
        mLinearLayout.setVisibility(dataList.get(id).isOnlyTitle() ? View.GONE : View.VISIBLE);
        txtDnaTitle.setVisibility(dataList.get(id).isOnlyTitle() ? View.VISIBLE : View.GONE);
        // Any exception from StringUtil.getText is printed and swallowed, leaving txtDnaTitle with
        // its previous text.
        try {
            txtDnaTitle.setText(StringUtil.getText(dataList.get(id).getRoomName()));
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Index of the page on screen, or 0 before the pager exists.
     */
    public int getCurrentItem(){
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    /**
     * @return 是否全面屏
     */
    private boolean isFullScreen(Context context) {
        // A missing setting defaults to 0, so a device without it counts as not full screen.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * 是否是MIUI
     * */
    private boolean isMIUI(){
        // The manufacturer match ignores case, so "Xiaomi" and "XIAOMI" both return true.
        if("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            return true;
        }
        return false;
    }
}
