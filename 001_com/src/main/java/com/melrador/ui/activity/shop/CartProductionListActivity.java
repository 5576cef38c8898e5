/*
 * Shows a list of shopping-cart items that the launching intent passes in under "extra_serial",
 * and puts the sum of their goods amounts in the title bar's right text. onCreate reads the list
 * and calls init() and the title setup; initView binds the list to a ProductionListAdapter and
 * then calls setCount. The left title text and the hardware back key both leave through gaFinish.
 */
package com.melrador.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ProductionListAdapter;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 *
 * Description: 购物车商品清单
 * 
 */
@Page(name = "商品清单")
public class CartProductionListActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    
    private ProductionListAdapter mListAdapter;

    private GATracker tracker;
    
    private ArrayList<ShoppingCartUnitItem> mList;
    
    /**
     * Sum of every item's goods amount, starting at 0; only setCount adds to it.
     */
    private int mTotalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_production_list);
        
        Intent intent = getIntent();
        if (intent != null){
            // This is an unchecked cast; if the extra is absent the list stays null and the page
            // shows no rows and a count of 0.
            mList = (ArrayList<ShoppingCartUnitItem>) intent.getSerializableExtra("extra_serial");
        }
        
        init();
        setTitleContent(R.string.product_list_two);
        setRightTextColor(getResources().getColor(R.color.look_detail_bg));
        mRightText.setVisibility(View.VISIBLE);;
        
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void initView() {
        dismissLoading();
        mListView = (ListView) findViewById(R.id.lv_production_list);
        mListAdapter = new ProductionListAdapter(this);
        mListView.setAdapter(mListAdapter);
        // Without a list the adapter gets no data, so the ListView stays empty.
        if (mList != null){
            mListAdapter.setDataList(mList);
        }
        setCount();
    }
    
    private void setCount(){
        if (mList != null){
            for (int i = 0; i< mList.size(); i++){
                // Each amount is turned into an int with intValue() before it is added; for
                // example, items with amounts 2 and 3 show a total of 5.
                mTotalCount += mList.get(i).getGoodsAmount().intValue();
            }
        }
        mRightText.setText(getString(R.string.total_count, String.valueOf(mTotalCount)));
    }

    @Override
    public void setOnClickListener() {

        mLeftText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Only the left title text is handled here; other views just fall through to the tracking
        // call.
        switch (v.getId()) {
            case R.id.left_text:  // 返回
                gaFinish();
                break;
            default:
                break;
        }
        
        // Records every click for analytics, whether or not a case above handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming the back key and calling gaFinish replaces the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            gaFinish();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
