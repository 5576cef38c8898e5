/*
 * Shows the products being booked, grouped into rooms, and keeps the payable total, the unit count
 * and a recycle-bin badge up to date as rooms are removed and restored. The launching intent
 * supplies the original rooms, the original product list, a price and a count. Removed rooms move
 * from mBookSummaryList into garbageList through deleteSpace, which reprices with countPrice.
 * Products sent back by GarbageActivity return through onActivityResult, which reprices with
 * countPrice2. Both paths then call setData to redraw. Submitting first checks the access token,
 * then opens the order screen or the login screen.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.model.user.HttpObjResponse;
import com.melrador.model.user.UserAccessTokenRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.order.FillOrderActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.adapter.PartSpaceAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Page(name = "预订")
public class PartBookActivity extends com.melrador.ui.BaseActivity implements View.OnClickListener,
        PartSpaceAdapter.DeleteSpaceListener {
    private RelativeLayout mBottomLayout;
    private LinearLayout mDeleteAll;
    private CustomerListView mPartFrameListView;
    private PartSpaceAdapter mPartSpaceAdapter;
    private TextView mTotalPriceView;
    private Button mBookButton;
    private TextView mGabageCountView;
    /**
     * Units currently booked: starts from the intent count, drops in deleteSpace, rises when
     * products are restored, and is forced to 0 together with the price if either goes negative.
     */
    private int mCount;
    private double mTotalPrice = 0.00;
    /**
     * When true, setData disables the book button whatever the count and price are.
     */
    private boolean flag = false;
    /**
     * Read from "extra_int": 1 picks the suit title, 2 the space title, any other value the
     * product title; it is also handed to the adapter.
     */
    private int bookType;

    private ImageView mRightImg2;

    /**
     * Request code for GarbageActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_GABAGE = 1;
    public static final String INTENT_CONSTANT_PRICE = "price";
    public static final String INTENT_CONSTANT_COUNT = "count";
    public static final String PRODUCT_SUMMARY_LIST = "summary_list";
    public static final String INTENT_ROOM_LIST = "roomList";

    private List<Room> mRoomList;
    /**
     * The original product set with its counts; both pricing paths use it as the baseline for
     * deciding whether a booking is complete.
     */
    private List<ProductSummary> mProductSummaryList;
    /**
     * Flat list of the products still booked; rooms shown in the list are regrouped from it.
     */
    private List<ProductSummary> mBookSummaryList;
    private List<Room> mBookRoomList;
    private List<Room> mProductRoomList;

    private long mComposeId;
    private long mSpaceId;

    private String pageName;

    /**
     * Price from the intent, never changed afterwards; countPrice2 adds surcharges to it when the
     * booking covers the whole original set.
     */
    private double mTotalPriceshow;
    private int mTotalCount;

    private double mTotalMarketPrice;

    /**
     * Products removed through deleteSpace, offered back in GarbageActivity; mGabageCount holds
     * their total units.
     */
    private List<ProductSummary> garbageList;
    private int mGabageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_book);
        Intent intent = getIntent();
        bookType = intent.getIntExtra("extra_int", 0);
        init();
        dismissLoading();

        // Unchecked casts of serializable extras; either list is null when its extra is absent and
        // is then replaced by an empty list.
        mRoomList = (List<Room>) intent.getSerializableExtra(INTENT_ROOM_LIST);
        mProductSummaryList = (List<ProductSummary>) intent.getSerializableExtra(PRODUCT_SUMMARY_LIST);

        mBookSummaryList = new ArrayList<>();

        if (mRoomList != null) {
            mPartSpaceAdapter.setRoomList(mRoomList);
            // getSummaryList also writes each room's id and price onto its products, which the
            // grouping and pricing code later reads.
            mBookSummaryList.addAll(getSummaryList(mRoomList));
        } else {
            mRoomList = new ArrayList<>();
        }

        mTotalPriceshow = intent.getDoubleExtra(INTENT_CONSTANT_PRICE, 0);
        // Both price fields start from the same extra, but only mTotalPrice changes afterwards.
        mTotalPrice = intent.getDoubleExtra(INTENT_CONSTANT_PRICE, 0);

        if (mProductSummaryList != null) {
            mProductRoomList = getSuitContentList(mProductSummaryList);
            // countMarketPartPrice adds onto the field, which is still 0 here, so the assignment
            // stores just the sum of the list.
            mTotalMarketPrice = countMarketPartPrice(mProductSummaryList);
        } else {
            mProductSummaryList = new ArrayList<>();
        }

        mCount = intent.getIntExtra(INTENT_CONSTANT_COUNT, 0);
        mTotalCount = intent.getIntExtra(INTENT_CONSTANT_COUNT, 0);

        mComposeId = intent.getLongExtra("composeId", 0);
        mSpaceId = intent.getLongExtra("spaceId", 0);

        garbageList = new ArrayList<>();

        // Title and page name follow bookType.
        if (bookType == 1) {
            setTitleContent(R.string.suit_book);
            pageName = "/套装预订";
        } else if (bookType == 2) {
            setTitleContent(R.string.space_book);
            pageName = "/空间预订";
        } else {
            setTitleContent(R.string.product_book);
            pageName = "/商品预订";
        }

        // Runs last because it reads the booked list, count and price that were set above.
        setData();
    }

    /**
     * Spins the right-hand icon after a room is deleted. The duration is 360000 divided by the
     * screen width in pixels, using integer division; for example, 1080 px gives 333 ms.
     */
    public void rotate() {
        Animation rotate = AnimationUtils
                .loadAnimation(PartBookActivity.this, R.anim.huishoutip);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(360000 / DeviceUtils.getDisplayInfo(this).widthPixels);
        mRightImg.startAnimation(rotate);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adds market price × count for each product onto mTotalMarketPrice and returns the field, so
     * the result includes whatever the field already held; for example, items at 10×2 and 5×1 add
     * 25.
     */
    private double countMarketPartPrice(List<ProductSummary> productList) {
        for (ProductSummary summary : productList) {
            mTotalMarketPrice += summary.getPriceMarket() * summary.getProductCount();
        }

        return mTotalMarketPrice;
    }

    /**
     * Flattens rooms into one product list, stamping each product in place with its room's id and
     * price. It returns an empty list when ListUtil.isEmpty reports the input empty.
     */
    public static List<ProductSummary> getSummaryList(List<Room> roomContentList) {
        List<ProductSummary> productSummaryList = new ArrayList<>();
        if (!ListUtil.isEmpty(roomContentList)) {
            for (Room room : roomContentList) {
                for (ProductSummary productSummary : room.getProductSummaryList()) {
                    productSummary.setRoomId(room.getRoomId());
                    productSummary.setRoomPrice(room.getRoomPrice());
                    productSummaryList.add(productSummary);
                }
            }
        }

        return productSummaryList;
    }

    /**
     * Groups products into Room objects by getFirstContentsName, keeping first-seen order through
     * the LinkedHashMap. For example, A(kitchen), B(bath), C(kitchen) become kitchen[A,C] and
     * bath[B]. Each room takes its id and price from its first product.
     */
    public static  List<Room> getSuitContentList(List<ProductSummary> mProductContentsList1) {
        Map<String, List<ProductSummary>> map = new LinkedHashMap<>();
        List<Room> roomContentList = new ArrayList<>();
        if (!ListUtil.isEmpty(mProductContentsList1)) {
            for (ProductSummary detail : mProductContentsList1) {
                String name = detail.getFirstContentsName();
                List<ProductSummary> productSummaryList;
                if (map.containsKey(name)) {
                    productSummaryList = map.get(name);
                } else {
                    productSummaryList = new ArrayList<>();
                }

                productSummaryList.add(detail);
                map.put(name, productSummaryList);
            }

            for (Map.Entry<String, List<ProductSummary>> entry : map.entrySet()) {
                String key = entry.getKey();
                List<ProductSummary> productSummaryList = entry.getValue();
                Room suitContent = new Room();
                suitContent.setName(key);
                suitContent.setProductSummaryList(productSummaryList);

                if (productSummaryList != null && !productSummaryList.isEmpty()) {
                    suitContent.setRoomId(productSummaryList.get(0).getRoomId());
                    suitContent.setRoomPrice(productSummaryList.get(0).getRoomPrice());
                }

                roomContentList.add(suitContent);
            }
        }

        return roomContentList;
    }

    /**
     * Handles the token check. An obj of 1 opens FillOrderActivity with the current price, the ids
     * and the booked products regrouped into rooms. Any other value opens LoginActivity. A null
     * result does nothing.
     */
    private HttpRequestCallBack<HttpObjResponse> accessTokenCallBack = new HttpRequestCallBack<HttpObjResponse>() {

        @Override
        public void onRequestSuccess(HttpObjResponse result, boolean islastRequest) {
            if (result != null) {

                if (result.getObj().longValue() == 1L) {
                    Intent intent = new Intent(PartBookActivity.this, FillOrderActivity.class);
                    intent.putExtra(INTENT_CONSTANT_PRICE, mTotalPrice);
                    intent.putExtra("composeId", mComposeId);
                    intent.putExtra("spaceId", mSpaceId);
                    intent.putExtra("room_list", (Serializable) getSuitContentList(mBookSummaryList));
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(PartBookActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }

        }

        @Override
        public void onRequestFailed(Long state, Object response) {
            // Only these three failure states lead to login; any other failure is ignored.
            if (state == 1048577L || state == 1048579L || state == 1048578L) {
                Intent intent = new Intent(PartBookActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            }

        }
    };

    /**
     * Sends the stored token for validation; when no token is stored, the request goes out without
     * one. The reply arrives in accessTokenCallBack.
     */
    private void requestAccessTokenData() {

        UserAccessTokenRequest request = new UserAccessTokenRequest();
        String accessToken = UserResource.getAccessToken();
        if (accessToken != null) {
            request.setAccessToken(accessToken);
        }

        HttpRequestManager.sendRequest(HttpRequestURL.CHECK_ACCESSTOKEN, request, accessTokenCallBack,
                HttpObjResponse.class);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both right images open the recycle bin with garbageList regrouped into rooms; the submit
        // button starts the token check.
        switch (v.getId()) {
            case R.id.left_text:
                gaFinish();
                break;

            case R.id.right_img2:
            case R.id.right_img:
                Intent intent = new Intent(this, GarbageActivity.class);
                intent.putExtra(INTENT_ROOM_LIST, (Serializable) getSuitContentList(garbageList));
                startActivityForResult(intent, REQUEST_CODE_GABAGE);
                break;
            case R.id.bt_submit_order:
                requestAccessTokenData();
                break;
            default:
                break;
        }
        // Runs after the switch, so every click is tracked, including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initView() {
        mRightImg2 = (ImageView) findViewById(R.id.right_img2);

        mPartFrameListView = (CustomerListView) findViewById(R.id.lv_part_content);
        mDeleteAll = (LinearLayout) findViewById(R.id.layout_delete_all);
        mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        // The activity registers itself as the delete listener, so removing a room in a row calls
        // deleteSpace.
        mPartSpaceAdapter = new PartSpaceAdapter(this, true);
        mPartSpaceAdapter.setDeleteSpaceListener(this);
        mPartFrameListView.setAdapter(mPartSpaceAdapter);
        mPartSpaceAdapter.setBookType(bookType);
        if (mRoomList != null) {
            mPartSpaceAdapter.setRoomList(mRoomList);
        }
        mTotalPriceView = (TextView) findViewById(R.id.tv_total_price);
        mBookButton = (Button) findViewById(R.id.bt_submit_order);

        mGabageCountView = (TextView) findViewById(R.id.right_hint_img);
        // Hidden until setData finds a positive garbage count.
        mGabageCountView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through gaFinish, like the left text, and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GABAGE:
                if (resultCode == RESULT_OK) {
                    //接收回收站页面传过来的商品列表
                    List<ProductSummary> productSummaries = (List<ProductSummary>) data.getSerializableExtra("product_summary_list");
                    if (!mBookSummaryList.contains(productSummaries)) {
                        // Restored products are appended before the loop, so every pass below
                        // prices the same full booked list.
                        mBookSummaryList.addAll(productSummaries);

                        List<ProductSummary> curSummaryList = new ArrayList<>();
                        for (ProductSummary summary : productSummaries) {
                            for (ProductSummary bookSum : garbageList) {
                                // Collects garbage entries with the same productId so they can be
                                // removed after the loop.
                                if (bookSum.getProductId().compareTo(summary.getProductId()) == 0) {
                                    curSummaryList.add(bookSum);
                                }
                            }
                            // The lists do not change inside the loop, so each pass yields the
                            // same total and the last one stands.
                            mTotalPrice = countPrice2(mBookSummaryList, mProductSummaryList);
                            mTotalMarketPrice += summary.getPriceMarket() * summary.getProductCount();
                            mCount += summary.getProductCount();
                            mGabageCount -= summary.getProductCount();
                        }

                        // Removal happens after iterating garbageList, because removing during the
                        // loop would throw ConcurrentModificationException.
                        garbageList.removeAll(curSummaryList);

                        // Regrouped from the flat list so the adapter sees restored products under
                        // their rooms.
                        mRoomList = getSuitContentList(mBookSummaryList);

                        mPartSpaceAdapter.setRoomList(mRoomList);

                        setData();
                    }

                }
                break;
        }
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mRightImg2.setOnClickListener(this);
        mBookButton.setOnClickListener(this);
    }

    private void setData() {

        // An empty booking shows the delete-all layout and hides the price bar; otherwise the
        // reverse.
        if (!mBookSummaryList.isEmpty()) {
            mDeleteAll.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mDeleteAll.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
        }

        if (mCount < 0 || mTotalPrice < 0) {
            mCount = 0;
            mTotalPrice = 0;
        }

        // Always two decimals with groups of three in the default locale; for example, 12345.6
        // becomes "12,345.60".
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        formatter.setGroupingSize(3);
        String priceString = formatter.format(mTotalPrice);
        mTotalPriceView.setText(getString(R.string.yuan, priceString));
        mBookButton.setText(getString(R.string.confirm_book, String.valueOf(mCount)));

        if (mGabageCount > 0) {
            mGabageCountView.setText(String.valueOf(mGabageCount));
            mGabageCountView.setVisibility(View.VISIBLE);
        } else {
            mGabageCountView.setVisibility(View.GONE);
        }

        // Booking is blocked when there are no units, when the price is exactly zero, or when flag
        // is set.
        if (mCount == 0 || mTotalPrice == 0.00 || flag) {
            mBookButton.setEnabled(false);
        } else {
            mBookButton.setEnabled(true);
        }

    }

    /**
     * Returns false if any booked product has a lower count than the original product with the
     * same id; booked products with no match are ignored. For example, booked A×1 against original
     * A×2 gives false.
     */
    private boolean isCountEqual(List<ProductSummary> bookSummaries, List<ProductSummary> productSummaries) {
        boolean isEqual = true;
        for (ProductSummary summary1 : bookSummaries) {
            for (ProductSummary summary2 : productSummaries) {
                if (summary1.getProductId().compareTo(summary2.getProductId()) == 0) {
                    if (summary1.getProductCount() < summary2.getProductCount()) {
                        isEqual = false;
                    }
                }
            }
        }


        return isEqual;
    }

    /**
     * Regroups both lists into rooms by name. A complete booked room costs its room price plus any
     * extra units, while an incomplete room costs current price × count per product. For example,
     * an original kitchen at 100 with A×1, booked with A×3 at 20 each, gives 100 + 20×2 = 140.
     */
    private double countPrice(List<ProductSummary> bookSummaries, List<ProductSummary> productSummaries) {
        double totalPrice = 0 ;
        List<Room> bookRooms = getSuitContentList(bookSummaries);
        List<Room> productRooms = getSuitContentList(productSummaries);

        // Rooms are matched by name here, but countRoomAddPrice below matches them by roomId.
        List<Room> untotalRooms = getUntotalRoom(bookRooms, productRooms);
        List<Room> needToJudge = new ArrayList<>();

        for (Room room1 : bookRooms) {
            for (Room room2 : untotalRooms) {
                if (room1.getName().equals(room2.getName())) {
                    needToJudge.add(room1);

                }
            }
        }

        // complete rooms are charged at room price, incomplete ones per product
        bookRooms.removeAll(needToJudge);

        for (Room room : bookRooms) {
            totalPrice += room.getRoomPrice();
        }

        double add = countRoomAddPrice(bookRooms, productRooms);
        totalPrice += add;

        // These products are billed individually because their rooms fall short of the original.
        for (ProductSummary summary : getSummaryList(needToJudge)) {
            totalPrice += summary.getPriceCurrent() * summary.getProductCount();
        }


        return totalPrice;
    }

    /**
     * A booked room counts as incomplete when the same-named original room has more products, or
     * when any booked count falls below the original count.
     */
    private List<Room> getUntotalRoom(List<Room> bookRoomList, List<Room> productRoomList) {
        List<Room> roomList = new ArrayList<>();
        for (Room room1 : bookRoomList) {
            for (Room room2 : productRoomList) {
                if (room1.getName().equals(room2.getName())) {
                    if (room1.getProductSummaryList().size() < room2.getProductSummaryList().size()) {
                        roomList.add(room1);
                    } else {
                        if (!isCountEqual(room1.getProductSummaryList(), room2.getProductSummaryList())) {
                            if (!roomList.contains(room1)) {
                                roomList.add(room1);
                            }
                        }
                    }
                }
            }
        }

        return roomList;
    }

    /**
     * Filled by isOverTotalSuit and read by countPrice2 right after that call, so the call order
     * matters.
     */
    private double addPrice = 0;

    /**
     * If the booking covers the original set at or above its counts, the total is the intent price
     * plus the surplus units. For example, 500 plus A×3 against A×2 at 40 gives 540. Otherwise it
     * falls back to countPrice.
     */
    private double countPrice2(List<ProductSummary> bookSummaries, List<ProductSummary> productSummaries) {
        double totalPrice = 0;

        // Must run before addPrice is read, since it resets the field and then fills it.
        if (isOverTotalSuit(bookSummaries, productSummaries)) {
            totalPrice = mTotalPriceshow + addPrice;
        } else {
            totalPrice = countPrice(bookSummaries, productSummaries);
        }

        return totalPrice;
    }

    private boolean isOverTotalSuit(List<ProductSummary> bookSummaries, List<ProductSummary> productSummaries) {
        boolean isOver = true;
        addPrice = 0;
        // Compares only list lengths, so having fewer booked entries than original entries rules
        // out full coverage at once.
        if (bookSummaries.size() < productSummaries.size()) {
            isOver = false;
        } else {
            for (ProductSummary summary1 : bookSummaries) {
                for (ProductSummary summary2 : productSummaries) {
                    if (summary1.getProductId().compareTo(summary2.getProductId()) == 0) {
                        if (summary1.getProductCount() >= summary2.getProductCount()) {
                            addPrice += summary1.getPriceCurrent()
                                    * (summary1.getProductCount() - summary2.getProductCount());
                        } else {
                            isOver = false;
                            // Leaves only the inner loop; the outer loop goes on, but isOver stays
                            // false.
                            break;
                        }
                    }
                }
            }
        }


        return isOver;
    }

    /**
     * Reset at the start of each countRoomAddPrice call.
     */
    private double addPriceRoom = 0;

    /**
     * For rooms with equal roomId, sums current price × surplus for each product booked above its
     * original count; equal or lower counts add nothing.
     */
    private double countRoomAddPrice(List<Room> bookRoomList, List<Room> productRoomList) {
        addPriceRoom = 0;
        for (Room room1 : bookRoomList) {
            for (Room room2 : productRoomList) {
                if (room1.getRoomId().compareTo(room2.getRoomId()) == 0) {
                    for (ProductSummary summary1 : room1.getProductSummaryList()) {
                        for (ProductSummary summary2 : room2.getProductSummaryList()) {
                            if (summary1.getProductId().compareTo(summary2.getProductId()) == 0
                                    && summary1.getProductCount() > summary2.getProductCount()) {
                                addPriceRoom +=
                                        summary1.getPriceCurrent() * (summary1.getProductCount() - summary2.getProductCount());
                            }

                        }
                    }
                }
            }
        }


        return addPriceRoom;
    }

    /**
     * Called from the adapter when a room is removed. The room moves to the recycle bin only if
     * the booked list contains all of its products, compared with equals.
     */
    @Override
    public void deleteSpace(Room room) {
        mTotalPrice = 0.00;
        if (mBookSummaryList.containsAll(room.getProductSummaryList())) {
            mBookSummaryList.removeAll(room.getProductSummaryList());

            // Kept so that GarbageActivity can offer these products back.
            garbageList.addAll(room.getProductSummaryList());

            mBookRoomList = getSuitContentList(mBookSummaryList);
            // Repriced against the original set, so removing a room usually makes the other rooms
            // fall back to room or per-product pricing.
            mTotalPrice = countPrice(mBookSummaryList, mProductSummaryList);

            for (ProductSummary summary : room.getProductSummaryList()) {
                mCount -= summary.getProductCount();
                mTotalMarketPrice -= summary.getPriceMarket() * summary.getProductCount();
                mGabageCount += summary.getProductCount();
            }
            mPartSpaceAdapter.setRoomList(this.mBookRoomList);
            setData();
            // The icon spin signals that something went into the recycle bin.
            rotate();
        }
    }
}
