/*
 * Shows one artwork's detail page and lets the user order it, add it to the cart, share it and
 * browse its images, artist and comments. Each onResume disables the order and cart buttons, then
 * sends three requests: artwork detail, cart count and comment list. Their callbacks fill the
 * views, and a successful detail parse re-enables the buttons. setData stores artWork, artWorkId
 * and imageList, and later click handlers read them, so those actions do nothing useful until the
 * detail response has arrived. A login broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, finishes an add-to-cart that was tapped while logged out.
 */
package com.melrador.ui.activity.art;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.ArtCommentPageListRequest;
import com.melrador.model.art.ArtCommentPageListResponse;
import com.melrador.model.art.ArtworkImage;
import com.melrador.model.art.HttpAddShoppingCartRequest;
import com.melrador.model.art.HttpArtworkDetailRequest;
import com.melrador.model.art.HttpArtworkDetailResponse;
import com.melrador.model.art.HttpArtworkOrderResponse;
import com.melrador.model.art.HttpShoppingCartCountResponse;
import com.melrador.model.home.ArtWork;
import com.melrador.model.product.RoomImage;
import com.melrador.model.product.SuitRoom;
import com.melrador.model.share.TActivityRequest;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.tilibrary.style.index.NumberIndexIndicator;
import com.melrador.tilibrary.style.progress.ProgressBarIndicator;
import com.melrador.tilibrary.transfer.TransferConfig;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.ShoppingCartActivity;
import com.melrador.ui.activity.image.ImagePagerActivity;
import com.melrador.ui.activity.setting.ExplorerActivity;
import com.melrador.ui.activity.shop.ProductCommentActivity;
import com.melrador.ui.adapter.ArtGraphAdapter;
import com.melrador.ui.adapter.ArtWorkCommentAdapter;
import com.melrador.ui.adapter.EndorsementAdapter;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.CircleImageView;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.pla.ScaleImageView;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.NetworkUtil;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.melrador.util.image.PicassoImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import com.melrador.model.art.ShoppingCartUnitItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 艺术品详情
 */
@Page(name = "艺术品详情")
public class ArtWorkDetailActivity extends BaseActivity implements ShareUtil.RightImgListener,
		View.OnClickListener {

	/**
	 * Null until a detail response carrying an artwork reaches setData. The order, cart and
	 * receiver paths check it before using it.
	 */
	ArtWork artWork;
	private ShareUtil shareUtil;
	private GATracker tracker;
	/**
	 * Starts as the intent's "extra_string" value and is replaced by the server's id in setData.
	 * It keys the detail, comment, share and like requests and is parsed as an int for
	 * add-to-cart.
	 */
	private String artWorkId;
	private String mSceneImage;
	/**
	 * Image URLs handed to the transfer viewer config. setData clears the list first, so repeated
	 * onResume refreshes do not stack duplicates.
	 */
	private List<String> imaLists = new ArrayList<String>();
	/**
	 * Scene image size kept as the server's strings and passed unchanged to ArtViewerActivity.
	 */
	private String mSceneImageheight, mSceneImagewidth;
	private CustomerListView mGraphListView;
	private ArtGraphAdapter mGraphAdapter;
	private CustomerListView mEndorsementListView;
	private EndorsementAdapter mEndorsementAdapter;
	private RelativeLayout mEndorsement;
	private ScaleImageView mLogo;
	private TextView mAijiabicount;
	/**
	 * The raw image list from the last detail response. The head-image tap turns it into a pager
	 * list, and a null or empty value makes that tap do nothing.
	 */
	private List<ArtworkImage> imageList;
	private View mToReal;
	private ScaleImageView mHeadImg;
	private TextView mImgCount, mArtWorkName, mScanCount, mSpaceLabel_1,
			mSpaceLabel_2, mSpaceLabel_3, mMaterialLabel, mStyleLabel,
			mDescription;
	private TextView mPrice, mArtistName, mArtistDesc;
	private TextView mWorkDescription;
	private Button mBookBtn;
	private ImageView mShare;
	private TextView mRemainCount;
	private TextView mBottomPrice;
	private Button mContactBtn;
	private Button mBtnShopping;
	private View mArtistLayout ;
	private String artistId;
	private SelectSharePopupWindow mShareWindow;
	private TextView mArtistTitle, mDescTitle, mGraphTitle;
	private CircleImageView mArtistImg;
	private View mBuyKnows;
	/**
	 * URL from the response's pay description, opened in ExplorerActivity when the buy-notes row
	 * is tapped.
	 */
	private String buyknowUrl;
	/**
	 * Built in initTransferee and given to ArtGraphAdapter in initView. setData later sets its
	 * source image list, so the adapter and the viewer share the same URLs.
	 */
	private TransferConfig config;
	private ImageView mLove;
	private TextView mTvTotalComment;
	private TextView mTvCommentPercentage;
	private CustomerListView mLvComment;
	private ArtWorkCommentAdapter mArtWorkCommentAdapter;
	private View mView;
	private LinearLayout mLoadingView;
	private ImageView mShoppingCart;
	private TextView mShoppingHint;
	private TextView mTvUnfoldComment;
	/**
	 * Goods type value sent with every add-to-cart request for this screen.
	 */
	private static final Integer GOOG_TYPE = 5;
	
	/**
	 * Reads the artwork id before init() and before ShareUtil is built, because ShareUtil is
	 * constructed with that id. Data loading is left to onResume. The login receiver registered
	 * here must stay paired with the unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_art_work_detail);
		Intent intent = getIntent();
		if (intent != null) {
			artWorkId = intent.getStringExtra("extra_string");
		}
		init();
		shareUtil = new ShareUtil(this, 4, artWorkId);
		shareUtil.setRightImgListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.user.login");
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * Configures the full-screen image viewer: empty-photo placeholders for missing and failed
	 * images, a progress bar and a numeric index. The Picasso loader is bound to the application
	 * context, so it does not hold this activity.
	 */
	@Override
	protected void initTransferee() {
		super.initTransferee();
		config = TransferConfig.build()
				.setMissPlaceHolder(R.drawable.ic_empty_photo)
				.setErrorPlaceHolder(R.drawable.ic_empty_photo)
				.setProgressIndicator(new ProgressBarIndicator())
				.setIndexIndicator(new NumberIndexIndicator())
				.setImageLoader(com.melrador.tilibrary.PicassoImageLoader.with(getApplicationContext()))
				.setJustLoadHitImage(true)
				.create();
	}

	/**
	 * Unregisters the receiver registered in onCreate and drops the head image drawable so the
	 * view no longer references the bitmap.
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
		mHeadImg.setImageDrawable(null);
    }

	/**
	 * Fetches the artwork detail. A successful response with null data changes nothing, so the
	 * buttons stay disabled and the loading view stays up. A failure re-enables both buttons,
	 * dismisses loading, then shows a network toast when offline or the server's message when one
	 * was returned.
	 */
	private void requestData() {
		HttpArtworkDetailRequest httpArtworkDetailRequest = new HttpArtworkDetailRequest();
		httpArtworkDetailRequest.setArtworkId(artWorkId);
		HttpRequestCallBack<?> callBack = new HttpRequestCallBack<HttpArtworkDetailResponse>() {
			@Override
			public void onRequestSuccess(HttpArtworkDetailResponse data,
										 boolean flag) {
				if (data != null) {
					setData(data);
				}
			}

			@Override
			public void onRequestFailed(Long errorCode, Object obj) {
				mBtnShopping.setEnabled(true);
				mBookBtn.setEnabled(true);
				dismissLoading();
				if (!NetworkUtil.isNetworkAvailabe(ArtWorkDetailActivity.this)) {
					ToastHelper.showToast("网络异常，请检查网络连接...");
				} else {
					if (obj != null) {
						ToastHelper.showToast(obj.toString());
					}
				}
			}
		};
		HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_DETAIL,
				httpArtworkDetailRequest, callBack,
				HttpArtworkDetailResponse.class);
	}

	/**
	 * Copies a detail response into fields and views. Image URLs and scene/pay data are stored
	 * before the artwork null check; everything after it needs a non-null artwork.
	 */
	private void setData(HttpArtworkDetailResponse response) {
		// Cleared on each call because onResume refetches on every return to this screen.
		imaLists.clear();
		if (!ListUtil.isEmpty(response.getArtworkImages())) {
			for (int i = 0; i < response.getArtworkImages().size(); i++) {
				imaLists.add(response.getArtworkImages().get(i).getImageUrl());
			}
		}
		config.setSourceImageList(imaLists);
		artWork = response.getArtwork();
		mSceneImagewidth = response.getSceneImagewidth();
		mSceneImageheight = response.getSceneImageheight();
		mSceneImage = response.getSceneImage();
		buyknowUrl = response.getPayDes();
		// With no artwork, the method returns before dismissLoading and before the buttons are
		// re-enabled, so the page stays in its loading state.
		if (artWork == null) {
			return;
		}
		// From here on, requests use the server's id instead of the intent value.
		artWorkId = artWork.getArtWorkId();
		artistId = artWork.getArtistId();
		// The head image is loaded scaled to the full display width.
		PicassoUtilDelegate.loadImageWithRatio(this, artWork.getHeadImg(), mHeadImg, DeviceUtils.getDisplayWidth(this));
		if (response.getArtworkImages() != null) {
			mImgCount.setText(String.valueOf(response.getArtworkImages()
							.size()));
			imageList = response.getArtworkImages();
		}
        mAijiabicount.setText(artWork.getAjbPrice()+ "艾积分");
		mArtistName.setText(response.getArtwork().getArtistName());
		mArtWorkName.setText(artWork.getName());
		mScanCount.setText(String.valueOf(artWork.getScan()) + "浏览");
		// Shows up to three space labels. For example, 2 items show labels 1 and 2 and hide 3, and
		// 5 items go to default and show only the first three names. getSpaceItems must not be
		// null here.
		int space = artWork.getSpaceItems().size();
		switch (space) {
			default:
				mSpaceLabel_2.setVisibility(View.VISIBLE);
				mSpaceLabel_3.setVisibility(View.VISIBLE);
				mSpaceLabel_1.setVisibility(View.VISIBLE);
				mSpaceLabel_1.setText(artWork.getSpaceItems().get(0).getSpaceName());
				mSpaceLabel_2.setText(artWork.getSpaceItems().get(1).getSpaceName());
				mSpaceLabel_3.setText(artWork.getSpaceItems().get(2).getSpaceName());
				break;

			case 2:
				mSpaceLabel_2.setVisibility(View.VISIBLE);
				mSpaceLabel_3.setVisibility(View.GONE);
				mSpaceLabel_1.setVisibility(View.VISIBLE);
				mSpaceLabel_1.setText(artWork.getSpaceItems().get(0).getSpaceName());
				mSpaceLabel_2.setText(artWork.getSpaceItems().get(1).getSpaceName());
				break;
				
			case 1:
				mSpaceLabel_2.setVisibility(View.GONE);
				mSpaceLabel_3.setVisibility(View.GONE);
				mSpaceLabel_1.setVisibility(View.VISIBLE);
				mSpaceLabel_1.setText(artWork.getSpaceItems().get(0).getSpaceName());
				break;
				
			case 0:
				mSpaceLabel_1.setVisibility(View.GONE);
				mSpaceLabel_2.setVisibility(View.GONE);
				mSpaceLabel_3.setVisibility(View.GONE);
				break;
		}
		// Material and style are only made visible when non-empty. Otherwise their visibility
		// stays as the layout set it.
		if (!TextUtils.isEmpty(artWork.getContent())) {
			mMaterialLabel.setText(artWork.getContent());
			mMaterialLabel.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(artWork.getStyle())) {
			mStyleLabel.setText(artWork.getStyle());
			mStyleLabel.setVisibility(View.VISIBLE);
		}
		
		// All three of category, size and creation time are needed, joined with full-width commas
		// as "category，size，time". If any one is null, the line is hidden.
		if (artWork.getCreationTime() != null && artWork.getSize() != null
				&& artWork.getCategory() != null) {
			String desc = artWork.getCategory() + "，" + artWork.getSize() + "，"
					+ artWork.getCreationTime();
			mDescription.setText(desc);
		}else {
			mDescription.setVisibility(View.GONE);
		}
		
		// A price equal to its ceiling is treated as whole. compareTo ignores scale, so 12000.00
		// still matches and shows as "12,000" from the long value. 99.5 has ceiling 100, so it
		// takes the else branch and is formatted as a BigDecimal, "99.5", with the default
		// pattern's up to three fraction digits.
		if (artWork.getPrice().compareTo(BigDecimal.valueOf(Math.ceil(artWork.getPrice().doubleValue()))) == 0){
			DecimalFormat df=new DecimalFormat();
			df.setGroupingSize(3);
			mPrice.setText(getString(R.string.yuan, df.format(artWork.getPrice().longValue())));
			mBottomPrice.setText(getString(R.string.yuan, df.format(artWork.getPrice().longValue())));
		}else {
			DecimalFormat df=new DecimalFormat();
			df.setGroupingSize(3);
			mPrice.setText(getString(R.string.yuan, df.format(artWork.getPrice())));
			mBottomPrice.setText(getString(R.string.yuan, df.format(artWork.getPrice())));
		}
		// The artist avatar is loaded at a 40dp square, with the default avatar as placeholder.
		PicassoImageLoader.displayImage(artWork.getAvast(), StringUtil.dip2px(this, 40), StringUtil.dip2px(this, 40), R.drawable.icon_avatar_default, mArtistImg);
		// Each description line is trimmed and followed by a newline and the space_2 resource,
		// then wrapped by the textview_first_2 format.
		if(!TextUtils.isEmpty(artWork.getDescription())){
			StringBuffer buffer = new StringBuffer();
			String[] lines = artWork.getDescription().split("\\n");
			for (int i = 0 ;i<lines.length;i++){
				String s = lines[i].trim() + "\n" + getString(R.string.space_2);
				buffer.append(s);
			}
			mWorkDescription.setText(getString(R.string.textview_first_2, buffer.toString()));
		}
		mWorkDescription.setText(artWork.getDescription());
		// Shows the artist's artwork count and the remaining stock. A null stock prints as "null"
		// inside the stock text.
		String desc = artWork.getArtistArtworkCount() + "件作品";
		mArtistDesc.setText(desc);
		mRemainCount.setText("仅剩" + artWork.getStock() + "件");
		
		// The gallery list needs at least two images. Otherwise the adapter is reset with
		// setDataList(null) before appending, so a refresh replaces the rows instead of adding to
		// them.
		if (ListUtil.isEmpty(response.getArtworkImages())
				|| response.getArtworkImages().size() < 2) {
			mGraphListView.setVisibility(View.GONE);
		} else {
			mGraphAdapter.setDataList(null);
			mGraphAdapter.appendList(response.getArtworkImages());
		}
		// Loading is dismissed only after the main fields are filled.
		dismissLoading();
		if (!TextUtils.isEmpty(response.getArtistItemName())) {
			mArtistTitle.setText(response.getArtistItemName() + ":");
		}
		if (!TextUtils.isEmpty(response.getDescName())) {
			mDescTitle.setText(response.getDescName());
		}
		// The gallery title changes only when imageText is non-empty. With fewer than two images
		// it uses the no-image text inside art_ima_detail and styles chars 5 to 7 + length gray at
		// size 12. For example, a 4-char text spans chars 5 to 11.
		if (!TextUtils.isEmpty(response.getImageText())) {

			if (ListUtil.isEmpty(response.getArtworkImages())
					|| response.getArtworkImages().size() < 2) {
				String noImageText = getResources().getString(R.string.art_ima_detail, response.getNoneImageText());
				mGraphTitle.setText(StringUtil.setSpan(this, noImageText, 5, 7 + response.getNoneImageText().length(), getResources().getColor(R.color.text_gray), 12));
			} else {
				mGraphTitle.setText(response.getImageText());
			}
		}
		// Artist type 1 shows the logo, loaded at 120dp.
		if (response.getArtwork().getArtistType() == 1) {
			mLogo.setVisibility(View.VISIBLE);
			PicassoUtilDelegate.loadImageWithRatio(this, response.getLogoUrl(), mLogo,
					StringUtil.dip2px(this, 120));
		}
		// The real-scene entry is shown or hidden each time, following the response's displayScene
		// flag.
		if (response.getDisplayScene()) {
			mToReal.setVisibility(View.VISIBLE);
		} else {
			mToReal.setVisibility(View.GONE);
		}
		
		// Only clears the endorsement adapter. The endorsement section itself stays hidden, as set
		// in initView.
		if (!ListUtil.isEmpty(response.getBackgroundImages())) {
			mEndorsementAdapter.setDataList(null);
		}
		// These are the only shown lines that re-enable the buttons after a successful detail
		// load; onResume disabled both.
		mBtnShopping.setEnabled(true);
		mBookBtn.setEnabled(true);
		//设置为已售罄的按钮颜色
		if (artWork.getStock() == null
				|| artWork.getStock() == 0) {
			mBtnShopping.setBackgroundColor(getResources()
					.getColor(R.color.edit_invite));
		} else {
			mBtnShopping.setBackgroundColor(getResources().getColor(
					R.color.look_detail_bg));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Binds the views and adapters. The gallery adapter receives transferee and config here, so
	 * both need to exist before this runs. The endorsement and detail_view sections start hidden,
	 * and the loading gif is drawn at half opacity.
	 */
	@Override
	public void initView() {
		mAijiabicount = (TextView)findViewById(R.id.tv_aijiabi_count);
		mArtistTitle = (TextView) findViewById(R.id.tv_artist_name_title);
		mDescTitle = (TextView) findViewById(R.id.art_work_desc_title);
		mGraphTitle = (TextView) findViewById(R.id.tv_graph_title);
		mToReal = findViewById(R.id.layout_real);
		mLogo = (ScaleImageView) findViewById(R.id.iv_logo);
		mHeadImg = (ScaleImageView) findViewById(R.id.iv_head_img);
		mImgCount = (TextView) findViewById(R.id.tv_img_count);
		mArtWorkName = (TextView) findViewById(R.id.tv_art_work_title);
		mScanCount = (TextView) findViewById(R.id.tv_scan_count);
		mSpaceLabel_1 = (TextView) findViewById(R.id.label_space_1);
		mSpaceLabel_2 = (TextView) findViewById(R.id.label_space_2);
		mSpaceLabel_3 = (TextView) findViewById(R.id.label_space_3);
		mMaterialLabel = (TextView) findViewById(R.id.label_material);
		mStyleLabel = (TextView) findViewById(R.id.label_style);
		mDescription = (TextView) findViewById(R.id.tv_desc);
		mPrice = (TextView) findViewById(R.id.tv_price);
		mArtistImg = (CircleImageView) findViewById(R.id.img_artist);
		mArtistName = (TextView) findViewById(R.id.tv_artist_name);
		mArtistDesc = (TextView) findViewById(R.id.tv_artist_desc);
		mWorkDescription = (TextView) findViewById(R.id.art_work_desc);
		mBottomPrice = (TextView) findViewById(R.id.tv_bottom_price);
		mRemainCount = (TextView) findViewById(R.id.tv_remain_count);
		mBookBtn = (Button) findViewById(R.id.btn_book);
		mShare = (ImageView) findViewById(R.id.right_img);
		mContactBtn = (Button) findViewById(R.id.btn_to_chat);
		mArtistLayout = findViewById(R.id.artist_layout);
		mBuyKnows = findViewById(R.id.layout_buy_knows);
		mGraphListView = (CustomerListView) findViewById(R.id.lv_art_work_graph);
		mGraphAdapter = new ArtGraphAdapter(this, transferee, config, mGraphListView);
		mGraphListView.setAdapter(mGraphAdapter);
		mEndorsementListView = (CustomerListView) findViewById(R.id.lv_endorsement);
		mEndorsementAdapter = new EndorsementAdapter(this);
		mEndorsementListView.setAdapter(mEndorsementAdapter);
		mShoppingCart = (ImageView) findViewById(R.id.right_shopping_cart);
		mShoppingHint = (TextView) findViewById(R.id.right_hint_img);
		mBtnShopping = (Button) findViewById(R.id.btn_shopping_cart);
		mLoadingView = (LinearLayout)findViewById(R.id.rl_loading);
		GifView gifView = (GifView) findViewById(R.id.loading_footer_gif);
		gifView.setGifResource(R.drawable.loading_bar_transparent);
		gifView.setAlpha(0.5f);
		mEndorsement = (RelativeLayout) findViewById(R.id.layout_endorsement);
		mEndorsement.setVisibility(View.GONE);
		mView = findViewById(R.id.detail_view);
		mView.setVisibility(View.GONE);
		initCommentView();
	}

	/**
	 * Binds the comment summary views and attaches an empty comment adapter; requestCommentData
	 * fills it later.
	 */
	private void initCommentView() {
        mTvTotalComment = (TextView)findViewById(R.id.tv_all_comment);
        mTvCommentPercentage = (TextView)findViewById(R.id.tv_comment_percentage);
        mLvComment = (CustomerListView)findViewById(R.id.lv_art_work_comment);
        mTvUnfoldComment = (TextView)findViewById(R.id.tv_unfold_comment);
        mArtWorkCommentAdapter = new ArtWorkCommentAdapter(this);
        mLvComment.setAdapter(mArtWorkCommentAdapter);
    }

	/**
	 * Requests comments keyed by artWorkId as the product id. On the first resume this is still
	 * the intent's id, because the detail response may not have arrived yet.
	 */
	private void requestCommentData() {
	    ArtCommentPageListRequest request = new ArtCommentPageListRequest();
	    request.setProductId(artWorkId);
	    HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_ART_COMMENT_LIST, request, mArtCommentCallBack, ArtCommentPageListResponse.class);
    }

	/**
	 * Shared callback for the comment request. Resource lookups are wrapped so that a missing
	 * resource only prints a stack trace.
	 */
	private HttpRequestCallBack mArtCommentCallBack = new HttpRequestCallBack<ArtCommentPageListResponse>() {


		@Override
		public void onRequestSuccess(ArtCommentPageListResponse data, boolean isCache) {
			try {
				// Zero comments show the "no comment" wording, with chars from index 5 to the end
				// gray at size 12. The score and the unfold link are hidden; otherwise both are
				// shown and the list is replaced with the returned comments.
				if (data.getTotalRecords() == 0) {
					String text = getResources().getString(R.string.art_comment_count, getResources().getString(R.string.no_comment));
					mTvTotalComment.setText(StringUtil.setSpan(ArtWorkDetailActivity.this, text, 5, text.length(), getResources().getColor(R.color.text_gray), 12));
					mTvCommentPercentage.setVisibility(View.GONE);
					mTvUnfoldComment.setVisibility(View.GONE);
				} else {
					mTvCommentPercentage.setVisibility(View.VISIBLE);
					mTvUnfoldComment.setVisibility(View.VISIBLE);
					mTvTotalComment.setText(getString(R.string.art_comment_count, String.valueOf(data.getTotalRecords())));
					mTvCommentPercentage.setText(getString(R.string.comment_rank, String.valueOf(data.getUserScore())));
					mArtWorkCommentAdapter.setDataList(data.getCommentList());
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		// A failed request shows the same empty-comment presentation as zero records.
		@Override
		public void onRequestFailed(Long failType, Object response) {
			try {
				String text = getString(R.string.art_comment_count, getResources().getString(R.string.no_comment));
				mTvTotalComment.setText(StringUtil.setSpan(ArtWorkDetailActivity.this, text, 5, text.length(), getResources().getColor(R.color.text_gray), 12));
				mTvCommentPercentage.setVisibility(View.GONE);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			// Outside the try, so the unfold link is hidden even if a resource lookup above
			// throws.
			mTvUnfoldComment.setVisibility(View.GONE);
		}
	};

	/**
	 * When logged in, the cart icon and the back text are disabled until the count callback
	 * re-enables them. When logged out, only the badge is hidden and no request is sent.
	 */
	public void setShoppingCount() {
		if (AppUtils.isLoggedIn()) { // 已登录
			mShoppingCart.setEnabled(false);
			mLeftText.setEnabled(false);
			requestShoppingCount();
		} else { // 未登录
			mShoppingHint.setVisibility(View.GONE);
		}
	}

	private void requestShoppingCount() {
		HttpBaseRequest request = new HttpBaseRequest();
		HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_SHOPPING_CART_COUNT,
				request, mShoppingCountCallBack, HttpShoppingCartCountResponse.class);
	}

	/**
	 * The badge shows only for a nonzero count. Both success and failure re-enable the two
	 * controls disabled in setShoppingCount.
	 */
	private HttpRequestCallBack mShoppingCountCallBack = new HttpRequestCallBack<HttpShoppingCartCountResponse>() {

		@Override
		public void onRequestSuccess(HttpShoppingCartCountResponse data,
				boolean isFrames) {
			if (data != null && data.getCount() != 0) {
				mShoppingHint.setVisibility(View.VISIBLE);
				mShoppingHint.setText(String.valueOf(data.getCount()));
			} else {
				mShoppingHint.setVisibility(View.GONE);
			}
			mShoppingCart.setEnabled(true);
			mLeftText.setEnabled(true);
		}

		@Override
		public void onRequestFailed(Long failType, Object response) {
			mShoppingHint.setVisibility(View.GONE);
			mShoppingCart.setEnabled(true);
			mLeftText.setEnabled(true);
		}

	};
	/**
	 * mLeftText comes from the base activity. Every listener here goes to the single onClick
	 * dispatcher.
	 */
	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
		mHeadImg.setOnClickListener(this);
		mContactBtn.setOnClickListener(this);
		mToReal.setOnClickListener(this);
		mArtistLayout.setOnClickListener(this);
		mBookBtn.setOnClickListener(this);
		mBuyKnows.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mShoppingCart.setOnClickListener(this);
		mBtnShopping.setOnClickListener(this);
		mTvUnfoldComment.setOnClickListener(this);
	}

	/**
	 * Dispatches taps by view id. The tracking call at the end runs after every branch, including
	 * those that only break.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back text ends the screen the same way as the hardware back key in onKeyDown.
		case R.id.left_text:
			gaFinish();
			break;
		case R.id.artist_layout:
			Intent artist = new Intent(ArtWorkDetailActivity.this,
					ArtistActivity.class);
			artist.putExtra("extra_string", artistId);
			startActivity(artist);
			break;
		// The like button is disabled while the request is pending. It is re-enabled only on
		// failure, and the error code goes to responseWithLogin.
		case R.id.right_img2:
			// 点赞
			if (AppUtils.isLoggedIn()) {
				mLove.setEnabled(false);
				TActivityRequest request = new TActivityRequest();
				request.setTypeId(3);
				request.setShareId(artWorkId);
				HttpRequestCallBack callBack = new HttpRequestCallBack() {

					@Override
					public void onRequestSuccess(Object data, boolean flag) {
					}

					@Override
					public void onRequestFailed(Long errorCode, Object obj) {
						responseWithLogin(errorCode);
						mLove.setEnabled(true);
					}
				};
				HttpRequestManager.sendRequest(
						HttpRequestURL.GET_ART_SHARE_MODEL, request, callBack,
						Object.class);
			} else {
				gotoLogin();
			}
			break;
		// Ordering first re-checks live stock with an order-info request while a loading dialog is
		// shown. Without a loaded artwork the tap is ignored.
		case R.id.btn_book: {
            if (artWork == null) {
                break;
            }
            HttpArtworkDetailRequest httpArtworkDetailRequest = new HttpArtworkDetailRequest();
            httpArtworkDetailRequest.setArtworkId(artWorkId);
            showLoadingDialog();
            HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_ORDER_INFO,
                    httpArtworkDetailRequest,
                    new HttpRequestCallBack<HttpArtworkOrderResponse>() {

                        @Override
                        public void onRequestSuccess(
                                HttpArtworkOrderResponse data,
                                boolean flag) {
                            dismissLoadingDialog();
                            if (data != null) {
                                // Positive stock opens the order form with the artwork, the stock,
                                // the account value and the money rounded half-up to 2 places
                                // (12.345 becomes 12.35), the rate and the FROM_DETAIL source
                                // flag.
                                if (data.getStock() > 0L) {
                                    if (artWork == null) {
                                        return;
                                    }
                                    Intent fillOrder = new Intent(
                                            ArtWorkDetailActivity.this,
                                            ArtFillOrderActivity.class);
                                    fillOrder.putExtra(
                                            "extra_serial",
                                            artWork);
                                    fillOrder.putExtra(
                                            "extra_long",
                                            data.getStock());
                                    fillOrder.putExtra(
                                            "extra_int",
                                            data.getAjbAccount());
                                    fillOrder.putExtra(
                                            "extra_double",
                                            data.getAjbMoney().setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                    fillOrder.putExtra(
                                            "extra_int_2",
                                            data.getExRate());
                                    fillOrder.putExtra(
                                            "extra_int_3",
                                            ArtFillOrderActivity.FROM_DETAIL);
                                    // 订单页读 extra_serial_2 的商品列表: 本作品一件
                                    ShoppingCartUnitItem item = new ShoppingCartUnitItem();
                                    item.setSkuId(artWork.getArtWorkId());
                                    item.setGoodsAmount(1);
                                    item.setGoodsName(artWork.getName());
                                    item.setGoodsImage(artWork.getHeadImg());
                                    // toPlainString keeps the price out of exponent form; for
                                    // example, a BigDecimal of 1E+4 becomes "10000".
                                    item.setGoodsPrice(artWork.getPrice().toPlainString());
                                    item.setSpecialFlag(0);
                                    fillOrder.putExtra("extra_serial_2", new ArrayList<>(Collections.singletonList(item)));
                                    startActivity(fillOrder);
                                } else {
                                    ToastHelper.showToast("该艺术品库存不足");
                                }
                            }
                        }

                        // Failure handling: offline shows a network toast, code 16 shows a
                        // sold-out toast, and the three listed codes send the user to login. Any
                        // other code still opens the order form, but with only the artwork extra.
                        @Override
                        public void onRequestFailed(Long errorCode,
                                                    Object obj) {
                            dismissLoadingDialog();
                            if (!NetworkUtil.isNetworkAvailabe(ArtWorkDetailActivity.this)) {
                                ToastHelper.showToast("网络异常，请检查网络连接...");
                            } else {
                                if (errorCode == 16L) {
                                    ToastHelper.showToast("该艺术品已售罄");
                                } else if (errorCode == 1048577L
                                            || errorCode == 1048579L
                                            || errorCode == 1048578L) {
                                    gotoLogin();
                                } else {
                                    if (artWork == null) {
                                        return;
                                    }
                                    Intent fillOrder = new Intent(
                                            ArtWorkDetailActivity.this,
                                            ArtFillOrderActivity.class);
                                    fillOrder.putExtra(
                                            "extra_serial",
                                            artWork);
                                    startActivity(fillOrder);
                                }
                            }

                        }
                    }, HttpArtworkOrderResponse.class);
            break;
        }
		// Opens the buy-notes page with the URL stored by setData. It is null if no detail has
		// loaded yet.
		case R.id.layout_buy_knows:
			Intent knows = new Intent(this, ExplorerActivity.class);
            knows.putExtra("url", buyknowUrl);
			startActivity(knows);
			break;
		// A logged-in user opens the customer-service chat with a fixed id; otherwise the user is
		// sent to login.
		case R.id.btn_to_chat: {
            if (AppUtils.isLoggedIn()) {
                CustomerServiceHelper.startChatActivity(this, 1054332);
                break;
            }
            gotoLogin();
            break;
        }
		// Passes the scene image's height, width and URL as stored by setData. Any exception while
		// starting the viewer is printed and the tap is otherwise ignored.
		case R.id.layout_real: {
            try {
                Intent intent = new Intent(this, ArtViewerActivity.class);
                intent.putExtra("extra_int",
                        mSceneImageheight);
                intent.putExtra("extra_int_2",
                        mSceneImagewidth);
                intent.putExtra("extra_string",
                        mSceneImage);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        }
		// The share popup is created once from ShareUtil and reused on later taps. It is anchored
		// at the bottom centre of root_view.
		case R.id.right_img:
			if (mShareWindow == null) {
				mShareWindow = shareUtil.getMenuWindow();
			}
			mShareWindow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// Logged out, the tap opens login and sets isClick so the login broadcast performs the
		// add. The analytics event is sent either way, even if the add is refused.
		case R.id.btn_shopping_cart:
			if (AppUtils.isLoggedIn()) {
				requestAddCartAndCount();
			} else {
				gotoLogin();
				isClick = true;
			}
			//添加购物车埋点
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", ""+artWorkId);
			AnalyticsManager.onClickEvent("event_product_addcart", "艾商城-艺术品详情", map);
			break;
		case R.id.right_shopping_cart:
			startActivity(new Intent(ArtWorkDetailActivity.this, ShoppingCartActivity.class));
			break;
		// Wraps all artwork images into a single SuitRoom with id 1 for ImagePagerActivity. The
		// pager starts at the first image's id and is told the image count; for example, 4 images
		// give one room with 4 RoomImages and a count of 4.
		case R.id.iv_head_img: {
            if (!ListUtil.isEmpty(imageList)){
                Intent intent = new Intent(this, ImagePagerActivity.class);
                List<SuitRoom> roomList = new ArrayList<SuitRoom>();
                SuitRoom room = new SuitRoom();
                room.setRoomId(1L);
                List<RoomImage> roomImageList = new ArrayList<RoomImage>();
                for (ArtworkImage artworkImage : imageList) {
                    RoomImage roomImage = new RoomImage();
                    roomImage.setImageId(artworkImage.getImageId());
                    roomImage.setImageUrl(artworkImage.getImageUrl());
                    roomImage.setRoomDesc(artworkImage.getDescription());
                    roomImage.setRoomId(room.getRoomId());
                    roomImageList.add(roomImage);
                }
                room.setImageAlllist(roomImageList);
                room.setRoomType("");
                roomList.add(room);
                intent.putExtra("extra_serial_2", (Serializable) roomList);
                intent.putExtra("extra_long", imageList.get(0).getImageId());
                intent.putExtra("extra_int_2", roomImageList.size());
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, 0);
            }
            break;
        }
		// Opens the full comment list for this artwork id.
		case R.id.tv_unfold_comment:

            // 展开评论
            Intent commentIntent = new Intent(this, ProductCommentActivity.class);
            commentIntent.putExtra("extra_string", String.valueOf(artWorkId));
            startActivity(commentIntent);
		default:
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Refuses the add when no artwork is loaded or stock is null or 0. Otherwise it disables the
	 * cart button, the cart icon and the back text and shows the overlay until
	 * mAddShoppingCartCallBack restores them.
	 */
	private void requestAddCartAndCount() {
		if (artWork == null || artWork.getStock() == null
				|| artWork.getStock() == 0) {
			StringUtil.showToast(this, "商品库存不足");
			return;
		}
		mBtnShopping.setEnabled(false);
		mShoppingCart.setEnabled(false);
		mLeftText.setEnabled(false);

		mLoadingView.setVisibility(View.VISIBLE);
		HttpAddShoppingCartRequest request = new HttpAddShoppingCartRequest();
		// artWorkId must be a decimal integer string: "1024" becomes 1024. A non-numeric id, or
		// null turned into "null" by String.valueOf, throws NumberFormatException.
		request.setGoodsId(Integer.parseInt(String.valueOf(artWorkId)));
		request.setGoodsType(GOOG_TYPE);
		HttpRequestManager.sendJsonRequest(HttpRequestURL.ADD_SHOPPING_CART,
				request, mAddShoppingCartCallBack, Object.class);
	}

	/**
	 * On success, the overlay is hidden and the badge is refreshed through setShoppingCount, which
	 * briefly disables the cart icon again until the count returns. Both outcomes re-enable the
	 * controls disabled in requestAddCartAndCount.
	 */
	private HttpRequestCallBack mAddShoppingCartCallBack = new HttpRequestCallBack() {

		@Override
		public void onRequestSuccess(Object responseObject, boolean isFromCache) {
			mLoadingView.setVisibility(View.GONE);
			StringUtil.showToast(ArtWorkDetailActivity.this, "添加购物车成功");
			setShoppingCount();
			mBtnShopping.setEnabled(true);
			mShoppingCart.setEnabled(true);
			mLeftText.setEnabled(true);
		}

		@Override
		public void onRequestFailed(Long requestStatus, Object responseObject) {
			mLoadingView.setVisibility(View.GONE);
			StringUtil.showToast(ArtWorkDetailActivity.this, "添加购物车失败,请稍后再试!");
			mBtnShopping.setEnabled(true);
			mShoppingCart.setEnabled(true);
			mLeftText.setEnabled(true);
		}
	};
	/**
	 * ShareUtil calls this back to show or hide the share icon according to its isShare result.
	 */
	@Override
	public void setRightImg() {
		if (shareUtil.isShare()) {
			mShare.setVisibility(View.VISIBLE);
		} else {
			mShare.setVisibility(View.GONE);
		}
	}

	/**
	 * Set only when add-to-cart is tapped while logged out, and consumed once by the login
	 * receiver.
	 */
	private Boolean isClick = false;

	/**
	 * On any "action.user.login" broadcast, the add runs only if a logged-out tap is pending. The
	 * flag is then cleared, so later logins do not repeat it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//登录成功后添加购物车
			if (isClick){
				requestAddCartAndCount();
				isClick = false;
			}
		}
	};

	/**
	 * Disables ordering and the cart before refetching, so neither can be used with stale data.
	 * All three requests are sent again on every resume, for example after returning from login,
	 * the cart or the order form.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mBtnShopping.setEnabled(false);
		mBookBtn.setEnabled(false);
		requestData();
		setShoppingCount();
		requestCommentData();
	}

	/**
	 * The back key is routed through gaFinish and consumed. Other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
