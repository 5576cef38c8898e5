/*
 * Shows the photos of several rooms in one pager, with a strip of rooms below it and a counter
 * that counts images within the current room. onCreate flattens every room's image list into
 * roomImages in room order before calling init(), and initView uses both roomImages and
 * suitRoomList to build the pager and the strip. The opening page is chosen by the image id from
 * the intent. Swiping maps the current image back to its room to update the strip and the counter,
 * and tapping a room jumps to that room's first image. The save button fetches the current bitmap
 * on a worker thread, and the handler writes it to a file.
 */
package com.melrador.ui.activity.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrador.R;
import com.melrador.model.product.RoomImage;
import com.melrador.model.product.SuitRoom;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ImgBottomRoomAdapter;
import com.melrador.ui.fragment.ImageDetailFragment;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.ui.view.imageViewPager.HackyViewPager;
import com.melrador.util.BitmapUtil;
import com.melrador.util.FileUtils;
import com.melrador.util.ListUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@Page(name = "图片展示")
public class ImagePagerActivity extends BaseActivity {
    /**
     * Image treated as current, set at startup and on each page change; the save button reads it.
     */
    private RoomImage mRoomImg;
    private final static int LOAD_SUCCESS = 1;
    private HackyViewPager mPager;
    private List<SuitRoom> suitRoomList;
    private ArrayList<RoomImage> roomImages;
    private ImagePagerAdapter mAdapter;
    private TextView indicator;
    private HorizontalListView mRoomListView;
    private ImgBottomRoomAdapter adapter;
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * The no-argument Handler binds to the thread that builds the activity, so saving runs on the
     * main thread once the worker thread posts the bitmap as msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_SUCCESS:
                    Bitmap bm = (Bitmap) msg.obj;
                    FileUtils.saveBitmap(ImagePagerActivity.this, bm);
                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // With the default 0, the search below only matches an image whose id is 0; otherwise the
        // pager stays on page 0.
        Long imageId = getIntent().getLongExtra("extra_long", 0);
        // Used only for the first counter text, before a page change replaces it with a count
        // within the room.
        int len = getIntent().getIntExtra("extra_int_2", 0);
        suitRoomList = (List<SuitRoom>) getIntent().getSerializableExtra("extra_serial_2");
        roomImages = new ArrayList<RoomImage>();
        // Images are appended room by room, so each room's images sit together in roomImages, in
        // suitRoomList order; rooms with a null list add nothing.
        for (SuitRoom suitRoom : suitRoomList) {
            if (suitRoom.getImageAlllist() != null) {
                roomImages.addAll(suitRoom.getImageAlllist());
            }
        }
        init();
        indicator = (TextView) findViewById(R.id.indicator);
        String tempStr = getString(R.string.viewpager_indicator, 1, len);
        // Styles the leading number: the span runs from 0 to the length of "1".
        SpannableStringBuilder builder = StringUtil.setSpan(this, tempStr, 0, "1".length(), getResources().getColor(R.color.home_orange), 20);
        indicator.setText(builder);
        setTitleContent(R.string.image_display);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                RoomImage room = roomImages.get(position);
                mRoomImg = room;
                for (SuitRoom suitRoom : suitRoomList) {
                    // Rooms are matched by roomId value; an image with a null roomId matches no
                    // room and leaves the strip and counter unchanged.
                    if (room.getRoomId() != null && room.getRoomId().compareTo(suitRoom.getRoomId()) == 0) {
                        adapter.reload(suitRoom.getRoomId());
                        // The counter is relative to the room: the third image of a room holding 5
                        // images gives 2 + 1 = 3 of 5.
                        String tempStr = getString(R.string.viewpager_indicator, suitRoom.getImageAlllist().indexOf(room) + 1, suitRoom.getImageAlllist().size());
                        // The span covers the digits of that number, so position 10 styles 2
                        // characters.
                        SpannableStringBuilder builder = StringUtil.setSpan(ImagePagerActivity.this, tempStr, 0, String.valueOf(suitRoom.getImageAlllist().indexOf(room) + 1).length(), getResources().getColor(R.color.home_orange), 20);
                        indicator.setText(builder);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // setCurrentItem does not fire onPageSelected when the target is page 0, which is already
        // current, so mRoomImg and the strip's room are set here directly.
        for (RoomImage room : roomImages) {
            if (room.getImageId() != null && room.getImageId().compareTo(imageId) == 0) {
                mPager.setCurrentItem(roomImages.indexOf(room));
                mRoomImg = room;
                adapter.setRoomId(room.getRoomId());
                break;
            }
        }
    }

    @Override
    public void initView() {
        dismissLoading();
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mRoomListView = (HorizontalListView) findViewById(R.id.lv_space);
        adapter = new ImgBottomRoomAdapter(this);
        mRoomListView.setAdapter(adapter);
        // Rooms without images are removed from suitRoomList itself, which onPageSelected later
        // loops over, and so never reach the strip. roomImages is unaffected because such rooms
        // added no images. It also means that every room in the strip has a first image for a tap
        // to jump to.
        List<SuitRoom> emptyRoomList = new ArrayList<>();
        for (SuitRoom room : suitRoomList) {
            if (ListUtil.isEmpty(room.getImageAlllist())) {
                emptyRoomList.add(room);
            }
        }
        suitRoomList.removeAll(emptyRoomList);
        adapter.appendList(suitRoomList);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), roomImages);
        mPager.setAdapter(mAdapter);
        // With one room or none the strip is hidden; INVISIBLE keeps its space in the layout.
        if (suitRoomList.size() <= 1) {
            mRoomListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                // 0 gives no enter animation to the activity coming back to the front; zoom_out
                // plays as this one leaves.
                overridePendingTransition(0, R.anim.zoom_out);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The bitmap is fetched off the main thread for the image shown at click time,
                // then handed to mHandler for saving.
                final RoomImage img = mRoomImg != null ? mRoomImg
                        : (roomImages.isEmpty() ? null : roomImages.get(mPager.getCurrentItem()));
                if (img != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtil.returnSaveBitMap(img.getImageUrl(), ImagePagerActivity.this);
                            mHandler.obtainMessage(LOAD_SUCCESS, bitmap).sendToTarget();
                        }
                    }).start();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuitRoom room = (SuitRoom) adapter.getItem(position);
                // addAll copied the same RoomImage references into roomImages, so indexOf finds
                // the room's first image there. get(0) has an element because empty rooms were
                // removed in initView.
                mPager.setCurrentItem(roomImages.indexOf(room.getImageAlllist().get(0)));
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.zoom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one ImageDetailFragment per entry of the flat image list. The state adapter may
     * destroy fragments that are off screen and rebuild them later through getItem.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<RoomImage> fileList;
        public ImageDetailFragment mCurrentFragment;
        public FragmentManager mFragmentManager;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<RoomImage> fileList) {
            super(fm);
            this.mFragmentManager = fm;
            this.fileList = fileList;
        }

        @Override
        public int getCount() {

            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // mCurrentFragment is whichever fragment was built last, and with page preloading that
            // can be a neighbour of the visible page.
            mCurrentFragment = ImageDetailFragment.newInstance(fileList.get(position));
            return mCurrentFragment;
        }
    }
}
