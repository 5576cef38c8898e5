/*
 * Shows an artist's profile page. onCreate reads the artist id from the launching intent, and
 * initView builds a list whose header view holds the avatar, name, description, and the experience
 * and creation lists. Each onResume fetches the artist record and setData pours it into that
 * header and the artwork adapter. A scroll listener fades the title bar in as the header scrolls
 * away and swaps the title, back and share icons at full opacity. Two expand toggles keep flags in
 * step with their adapters, list taps open an artwork detail screen, and ShareUtil decides whether
 * the share icon shows and supplies its popup.
 */
package com.melrador.ui.activity.art;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.Artist;
import com.melrador.model.art.HttpArtistHomeRequest;
import com.melrador.model.home.ArtWork;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ArtWorkAdapter;
import com.melrador.ui.adapter.ArtistExpAdapter;
import com.melrador.ui.view.CircleImageView;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.image.PicassoImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "艺术家主页")
public class ArtistActivity extends BaseActivity implements ShareUtil.RightImgListener, PullToRefreshBase.HeaderHideListener{

    /**
     * Pull-to-refresh wrapper around mListview, the inner ListView from getRefreshableView that
     * holds both the header view and the artwork rows.
     */
    private PullToRefreshListView mAllWorkListView;
    private ListView mListview;
    private View mListHeader;

    private View mHeadLine;
    private View mExperienceLayout;
    private View mCreationLayout;

    /**
     * mExpAdapter feeds the experience list and mCreationAdapter the creation list; both are
     * ArtistExpAdapter instances, so each keeps its own open state.
     */
    private ArtWorkAdapter mArtWorkAdapter;
    private ArtistExpAdapter mExpAdapter;
    private ArtistExpAdapter mCreationAdapter;

    private CircleImageView mAvatar;
    private ImageView mArtistGender;
    private TextView mName;
    private TextView mDescription;
    private TextView mArtWorkCount;
    private TextView mExpTitle;
    private TextView mCreationTitle;

    private CustomerListView mPersonalExpListView;
    private CustomerListView mCreationListView;

    /**
     * mHeadBg is the background block inside the list header whose height sets how far the fade
     * runs; mHeadView is the title bar whose background is faded.
     */
    private View mHeadBg;
    private View mHeadView;

    private TextView mOpenCloseBtn;
    private TextView mCreationSwitchBtn;
    private boolean open = false;// 是否处于展开状态,默认不展开
    /**
     * Same role as open, but for the creation list and its switch button.
     */
    private boolean creationOpen = false;

    /**
     * Stays null when there is no intent or no extra; it is then passed unchanged to the request
     * and to ShareUtil.
     */
    private String artistId;

    private GATracker tracker;
    private SelectSharePopupWindow mShareWindow;

    private ShareUtil shareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        Intent intent = getIntent();
        if (intent != null) {
            artistId = intent.getStringExtra("extra_string");
        }
        init();
        setTitleContent("艺术家主页");
        setRightImageRes(R.drawable.icon_share_white);
        // Created after init(); the share click handler only reads shareUtil when tapped, and
        // setRightImg reports back through this listener.
        shareUtil = new ShareUtil(this, 5, artistId);
        shareUtil.setRightImgListener(this); 
    }

    private void requestData() {
        HttpArtistHomeRequest request = new HttpArtistHomeRequest();
        request.setArtistId(artistId);
        // Cached and fresh responses both go to setData, so the header may be filled twice per
        // request. The failure handler is empty, so the views keep whatever they showed before.
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ARTIST_HOME_PAGE, request,
                new HttpRequestCallBack<Artist>() {

                    @Override
                    public void onRequestSuccess(Artist rspBean, boolean isCacheData) {
                        if (rspBean != null) {
                            setData(rspBean);
                        }
                    }

                    @Override
                    public void onRequestFailed(Long rspCode, Object data) {

                    }
                },  
                Artist.class);
    }

    private void setData(Artist artist) {
        PicassoImageLoader.displayImage(artist.getAvast(), R.drawable.icon_avatar_default, mAvatar);
        String strWork = "全部作品  " + artist.getArtworkCount() + "件";
        // The span runs from index 5 to the end. The four-character label plus two spaces fills
        // indices 0 to 5, so for a count of 12 the span covers the second space, "12" and the
        // final character.
        SpannableStringBuilder ssb = StringUtil.setSpan(this, strWork, 5, strWork.length(), getResources().getColor(R.color.text_gray), 12);
        mArtWorkCount.setText(ssb);
        mName.setText(artist.getName());
        // Empty brief, experience title or statement leaves the text the layout or an earlier
        // response put there.
        if (!TextUtils.isEmpty(artist.getBrief())) {
            mDescription.setText(artist.getBrief());
        }
        if (!TextUtils.isEmpty(artist.getSelfExp())) {
            mExpTitle.setText(artist.getSelfExp());
        }
        if (!TextUtils.isEmpty(artist.getCreateStatement())) {
            mCreationTitle.setText(artist.getCreateStatement());
        }
        // An empty or null list hides the whole section; otherwise the section is shown and its
        // adapter is emptied with setDataList(null) before appendList. Because requestData runs on
        // every resume, this pair runs again each time.
        if (ListUtil.isEmpty(artist.getExperience())) {
            mExperienceLayout.setVisibility(View.GONE);
        } else {
            mExperienceLayout.setVisibility(View.VISIBLE);
            mExpAdapter.setDataList(null);
            mExpAdapter.appendList(artist.getExperience());
        }
        if (ListUtil.isEmpty(artist.getSelfDesc())) {
            mCreationLayout.setVisibility(View.GONE);
        } else {
            mCreationLayout.setVisibility(View.VISIBLE);
            mCreationAdapter.setDataList(null);
            mCreationAdapter.appendList(artist.getSelfDesc());
        }
        mArtWorkAdapter.setDataList(null);
        mArtWorkAdapter.appendList(artist.getArtworkList());
        // Gender code 1 picks the male icon and 2 the female icon; any other value hides the icon.
        if (artist.getGendar() == 1) {
            mArtistGender.setImageResource(R.drawable.icon_male);
        } else if (artist.getGendar() == 2) {
            mArtistGender.setImageResource(R.drawable.icon_female);
        } else {
            mArtistGender.setVisibility(View.GONE);
        }
        // The toggle shows only for more than three experience entries, so 3 entries hide it and 4
        // show it. INVISIBLE keeps its space in the header.
        if (artist.getExperience() == null || artist.getExperience().size() <= 3) {
            mOpenCloseBtn.setVisibility(View.INVISIBLE);
        } else {
            mOpenCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        dismissLoading();
        mHeadView = findViewById(R.id.title_root);
        mHeadLine = findViewById(R.id.title_line);
        // Inflated with no parent because it is attached as a list header below rather than into a
        // layout.
        mListHeader = LayoutInflater.from(this).inflate(R.layout.artist_header, null);
        mHeadBg = mListHeader.findViewById(R.id.head_layout);
        mExperienceLayout = mListHeader.findViewById(R.id.layout_personal_exp);
        mCreationLayout = mListHeader.findViewById(R.id.layout_creation);
        mExpTitle = (TextView) mListHeader.findViewById(R.id.tv_personal_experience_title);
        mCreationTitle = (TextView) mListHeader.findViewById(R.id.tv_creation_title);
        mArtWorkCount = (TextView) mListHeader.findViewById(R.id.tv_artist_work);
        mAvatar = (CircleImageView) mListHeader.findViewById(R.id.iv_artist_avatar);
        mArtistGender = (ImageView) mListHeader.findViewById(R.id.iv_artist_gender);
        mName = (TextView) mListHeader.findViewById(R.id.tv_artist_name);
        mDescription = (TextView) mListHeader.findViewById(R.id.tv_artist_desc);
        mPersonalExpListView = (CustomerListView) mListHeader.findViewById(R.id.lv_personal_experience);
        mCreationListView = (CustomerListView) mListHeader.findViewById(R.id.lv_creation);
        mCreationSwitchBtn = (TextView) mListHeader.findViewById(R.id.tv_open_close_creation);
        mOpenCloseBtn = (TextView) mListHeader.findViewById(R.id.tv_open_close);
        mAllWorkListView = (PullToRefreshListView) findViewById(R.id.lv_art_work);
        mAllWorkListView.setHeaderHideListener(this);
        mListview = mAllWorkListView.getRefreshableView();
        // The header is added before setAdapter; older Android versions reject addHeaderView once
        // an adapter is set.
        mListview.addHeaderView(mListHeader);
        mExpAdapter = new ArtistExpAdapter(this);
        mArtWorkAdapter = new ArtWorkAdapter(this);
        mCreationAdapter = new ArtistExpAdapter(this);
        mCreationListView.setAdapter(mCreationAdapter);
        mPersonalExpListView.setAdapter(mExpAdapter);
        mListview.setAdapter(mArtWorkAdapter);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When position 1 is the first visible row, child 0 is that row and its top offset
                // drives the fade; above or below that position the bar is set to a fixed state.
                if (firstVisibleItem == 1) {
                    // Title bar opacity follows how far the header background has scrolled away
                    View child = mListview.getChildAt(0);
                    float alpha = 0.0F;
                    if (child != null) {
                        // Scroll distance divided by the fade range. With a header background of
                        // 600 px, a title bar of 100 px and a child top of -250, alpha = 250 / 500
                        // = 0.5 and h = 127; at a top of -500, alpha reaches 1.0 and h = 255.
                        alpha = -(float) child.getTop() / ((float) mHeadBg.getHeight() - mHeadView.getHeight());
                    }
                    int h = (int) (255 * alpha);
                    if (h < 255) {
                        // h is shifted into the top byte as the alpha channel; while below 255 the
                        // bar stays translucent, with white title, back and share icons.
                        mHeadView.setBackgroundColor((h << 24) + 15597568 + 60928 + 238);
                        mHeadLine.setVisibility(View.GONE);
                        mTitle.setTextColor(getResources().getColor(R.color.white));
                        mLeftText.setImageResource(R.drawable.icon_back_white);
                        setRightImageRes(R.drawable.icon_share_white);
                    } else {
                        // At full opacity the bar turns solid white with a divider line and dark
                        // icons.
                        mHeadView.setBackgroundColor(getResources().getColor(R.color.white));
                        mHeadLine.setVisibility(View.VISIBLE);
                        mTitle.setTextColor(getResources().getColor(R.color.gray_1));
                        mLeftText.setImageResource(R.drawable.icon_arrow_left);
                        setRightImageRes(R.drawable.icon_share_new);
                    }
                } else if (firstVisibleItem < 1) {
                    // Before position 1 reaches the top, the bar gets this fixed color and no
                    // divider.
                    mHeadView.setBackgroundColor(0xeeeeee);
                    mHeadLine.setVisibility(View.GONE);
                } else if (firstVisibleItem > 1) {
                    // Once the header has scrolled fully past, the bar stays solid white with its
                    // divider.
                    mHeadView.setBackgroundColor(getResources().getColor(R.color.white));
                    mHeadLine.setVisibility(View.VISIBLE);
                }
            } 
        });
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        mOpenCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The adapter receives the new state before the flag flips, and the label then
                // names what the next tap will do.
                mExpAdapter.setOpen(!open);
                if (!open) {
                    mOpenCloseBtn.setText("收起");
                    mOpenCloseBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_close, 0);
                } else {
                    mOpenCloseBtn.setText("展开");
                    mOpenCloseBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_open, 0);
                }
                open = !open;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCreationSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Mirrors the experience toggle, using creationOpen and mCreationAdapter.
                mCreationAdapter.setOpen(!creationOpen);
                if (!creationOpen) {
                    mCreationSwitchBtn.setText("收起");
                    mCreationSwitchBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_close, 0);
                } else {
                    mCreationSwitchBtn.setText("展开");
                    mCreationSwitchBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_open, 0);
                }
                creationOpen = !creationOpen;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAllWorkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so with one header, position 3 maps to adapter
                // item 2; taps on the header are ignored.
                if (position >= mListview.getHeaderViewsCount()) {
                    ArtWork work = (ArtWork) mArtWorkAdapter.getItem(position - mListview.getHeaderViewsCount());
                    if (work != null) {
                        Intent intent = new Intent(ArtistActivity.this, ArtWorkDetailActivity.class);
                        intent.putExtra("extra_string", work.getArtWorkId());
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup is built on the first tap and reused afterwards.
                if(mShareWindow == null){
                    mShareWindow = shareUtil.getMenuWindow();
                }
                // Anchored to root_view, docked at the bottom centre.
                mShareWindow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate, so the page reflects
        // changes made in screens opened from it.
        requestData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through gaFinish, the same path as the title-bar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void setRightImg() {
        if (shareUtil.isShare()){
            mRightImg.setVisibility(View.VISIBLE);
        }else{
            mRightImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideHead() {
        mHeadView.setVisibility(View.GONE);
    }

    @Override
    public void showHead() {
        mHeadView.setVisibility(View.VISIBLE);
    }
}
