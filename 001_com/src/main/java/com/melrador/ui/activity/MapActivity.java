/*
 * Shows a destination point on a Baidu map and offers driving navigation to it from the device's
 * position. onCreate initializes the map SDK, centers a marker on the lat/lon extras, and starts a
 * LocationClient that reports every 1000 ms. Each non-null report reaches loadoverlay, which
 * rebuilds an info window above that marker and captures the device coordinates. Tapping the info
 * window builds two navigation intents, asks PackageManager which installed apps can handle them,
 * and lists those apps in a dialog; picking one launches the intent matched by its label. The
 * support flag records whether setup succeeded and gates all teardown in onDestroy.
 */
package com.melrador.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.adapter.BrowseApplicationInfoAdapter;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.CoordUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@Page(name = "体验店")
public class MapActivity extends AppCompatActivity {

    private LinearLayout mChooseLayout;
    private BrowseApplicationInfoAdapter browseAppAdapter = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    private List<ResolveInfo> mlistAppInfo;
    private PackageManager pm;
    private ListView listview;
    private LocationManager locationManager;
    private Location location = null;
    private Dialog dialog;
    RadioGroup.OnCheckedChangeListener radioButtonListener;

    /**
     * Cleared when SDK initialization or layout inflation throws; onDestroy then skips all map and
     * location teardown, since mMapView, mBaiduMap and mLocClient were never assigned.
     */
    private boolean support = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the SDK initialize call and setContentView sit in the try, so a failure in either
        // ends the activity before any of the view lookups below run.
        try {
            SDKInitializer.initialize(getApplicationContext());
            setContentView(R.layout.activity_map);
        } catch (Exception e) {
            ToastHelper.showToast("打开地图失败了，当前系统可能需要自行设置定位权限");
            support = false;
            finish();
            return;
        }
        initHeader();

        mMapView = findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();

        // Zoom is set before the marker is added; addMarker only recenters the map, so this level
        // 16 stays.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);

        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms makes the client report repeatedly, so onReceiveLocation and
        // loadoverlay keep running while the client is started.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Missing extras fall back to fixed default coordinates; these are the destination, and a
        // value of 0 in either one disables the navigation URIs in loadoverlay.
        lat = getIntent().getDoubleExtra("lat", 39.963175);
        lon = getIntent().getDoubleExtra("lon", 116.400244);
        pt2 = new LatLng(lat, lon);
        // loadoverlay reads mMarkerDestination's position, and that field is assigned by this
        // call.
        addMarker(new LatLng(lat, lon));

        // The dialog and listview built here are reused by every info-window tap; only their
        // adapter is replaced.
        initDialog();
    }

    /**
     * Inflates the app chooser layout once and wraps it in an untitled dialog sized to its
     * content; the dialog is shown later only when at least one handler app is found.
     */
    private void initDialog() {
        mChooseLayout = (LinearLayout) LinearLayout.inflate(getApplicationContext(), R.layout.browse_app_list, null);

        listview = (ListView) mChooseLayout.findViewById(R.id.listviewApp);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(mChooseLayout, params);
    }

    private void initHeader() {
        TextView title = (TextView) findViewById(R.id.title_content);
        title.setText(R.string.map_title);

        // The header's left text works as a back button.
        View left = findViewById(R.id.left_text);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 添加图标
     *
     * @param latlng
     */
    private void addMarker(LatLng latlng) {
        // Uses the shared bd icon at zIndex 9; the returned overlay is kept so loadoverlay can
        // read its position and onDestroy can remove it.
        MarkerOptions options = new MarkerOptions().position(latlng)
                .icon(bd).perspective(true).zIndex(9);
        mMarkerDestination = (Marker) (mBaiduMap.addOverlay(options));

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(latlng);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }


    BaiduMap mBaiduMap;
    MapView mMapView;
    LocationClient mLocClient;
    boolean isFirstLoc = true;// 是否首次定位
    private double lat, lon;// 卖家地址的经纬度
    LatLng pt1;
    LatLng pt2;
    private Marker mMarkerDestination;
    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Receives device fixes in bd09ll, as configured in onCreate, and hands the latitude and
         * longitude to loadoverlay.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            double l1 = location.getLatitude();// 我当前的经纬度
            double l2 = location.getLongitude();
            loadoverlay(l1, l2);
        }

    }

    private InfoWindow mInfoWindow;

    /**
     * latitude/longitude are the device fix, while the lat/lon fields are the destination. Each
     * call builds a fresh bitmap label from the extra_string intent extra and replaces the shown
     * info window, so its click listener holds the most recent fix.
     */
    private void loadoverlay(final double latitude, final double longitude) {
        String extra_string = getIntent().getStringExtra("extra_string");

        //第一步：把地址title转变为view视图； BitmapDescriptor BitmapDescriptorFactory.fromView(view);
        TextView textView = new TextView(getApplicationContext());
        // Caps the label at three quarters of the screen width; for example, a 1080 px screen
        // gives 810 px. Longer text is cut with an ellipsis on a single line.
        textView.setMaxWidth(DeviceUtils.getDisplayWidth(this) * 3 / 4);
        textView.setBackgroundResource(R.drawable.bg_popup);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(StringUtil.dip2px(this, 5), StringUtil.dip2px(this, 11), StringUtil.dip2px(this, 3), StringUtil.dip2px(this, 5));
        textView.setText(extra_string);
        Drawable nav = getResources().getDrawable(R.drawable.icon_right_navi);
        // The bounds make the icon 40-(-7)=47 dp wide and 18-(-8)=26 dp tall, shifted 7 dp left
        // and 8 dp up from the drawable's origin.
        nav.setBounds(StringUtil.dip2px(this, -7), StringUtil.dip2px(this, -8), StringUtil.dip2px(this, 40), StringUtil.dip2px(this, 18));
        textView.setCompoundDrawables(null, null, nav, null);

        //第二步：把view转变为BitmapDescriptor对象
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromView(textView);

        final InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick() {
                Uri gaodeUri = null, baiduUri = null;
                // A zero in any of the four coordinates leaves both URIs null, so the two intents
                // below carry no data.
                if (lat != 0 && lon != 0 && latitude != 0 && longitude != 0) {
                    String myLatLon = lat + "," + lon;
                    String otherLatLon = latitude + "," + longitude;
                    new LatLng(latitude, longitude);
                    new LatLng(lat, lon);
                    // The gaodeIntent URI gets both points passed through
                    // CoordUtils.Convert_BD09_To_GCJ02, while the other URI keeps the raw bd09ll
                    // strings.
                    LatLng resLatLon = CoordUtils.Convert_BD09_To_GCJ02(latitude, longitude);//高德经纬度
                    LatLng resLatLon1 = CoordUtils.Convert_BD09_To_GCJ02(lat, lon);//当前点转为高德
                    String otherGdLatLon = resLatLon.latitude + "," + resLatLon.longitude;
                    String myGdLatLon = resLatLon1.latitude + "," + resLatLon1.longitude;

                    // In both URIs the device fix is the start and the marker is the end:
                    // otherLatLon and otherGdLatLon come from latitude/longitude, and myLatLon and
                    // myGdLatLon come from lat/lon.
                    gaodeUri = Uri.parse("wechatnav://type=nav&fromcoord=" + otherGdLatLon + "&tocoord=" + myGdLatLon);
                    baiduUri = Uri.parse("bdapp://map/direction?origin=" + otherLatLon + "&destination=" + myLatLon + "&mode=driving");
                }
                final Intent gaodeIntent = new Intent(Intent.ACTION_VIEW, gaodeUri);
                // 调起百度地图 客户端
                final Intent intent = new Intent(Intent.ACTION_VIEW, baiduUri);

                // 导航软件
                mlistAppInfo = new ArrayList<ResolveInfo>();
                mlistAppInfo.addAll(queryIntentActivities(gaodeIntent));
                mlistAppInfo.addAll(queryIntentActivities(intent));

                // With no handler the dialog stays hidden, but the empty adapter is still
                // installed below.
                if (!mlistAppInfo.isEmpty()) {
                    dialog.show();
                }
                browseAppAdapter = new BrowseApplicationInfoAdapter(MapActivity.this, mlistAppInfo);
                listview.setAdapter(browseAppAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // pm was assigned by queryIntentActivities in this same tap, before the
                        // dialog could show, so loadLabel has a PackageManager here.
                        ResolveInfo singleInfo = browseAppAdapter.getItem(position);

                        if (singleInfo != null) {
                            String strTitle = String.valueOf(singleInfo.loadLabel(pm)).trim();
                            // The app label picks the intent. A label containing the first string
                            // launches gaodeIntent, and one equal to the second launches intent.
                            // Any other label leaves the dialog open.
                            if (strTitle.contains("高德地图")) {
                                startActivity(gaodeIntent);
                                dialog.dismiss();
                            }
                            if (strTitle.equals("百度地图")) {
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            }
        };

        // The info window is anchored to the destination marker, not to the device fix, with a y
        // offset of -20.
        LatLng ll = mMarkerDestination.getPosition();
        //第三步：初始化InfoWindow，传入view、地理坐标，y轴偏移量；
        mInfoWindow = new InfoWindow(bitmap, ll, -20,
                listener);
        //第四步：调用show();
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    protected void onPause() {
        // The MapView is forwarded the activity's pause and resume so its rendering follows the
        // activity lifecycle.
        mMapView.onPause();
        super.onPause();
        AnalyticsManager.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        // A page view is sent on every resume, not only on first creation.
        GATracker gaTracker = new GATracker(this);
        gaTracker.sendTracker("/体验地址");
        AnalyticsManager.onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        if (support) {
            // 退出时销毁定位
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            if (null != mMarkerDestination) {
                mMarkerDestination.remove();
            }
            mBaiduMap.clear();
            mBaiduMap = null;
            mMapView.onDestroy();
            mMapView = null;
            // The dialog is dismissed while its window still exists, before super.onDestroy.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    private List<ResolveInfo> queryIntentActivities(Intent intent) {
        // Also stores the PackageManager in pm, which the chooser's item click later uses to load
        // labels.
        pm = getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that accept the DEFAULT category, which
        // are the ones startActivity can launch with this implicit intent.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
