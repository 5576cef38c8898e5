/*
 * Walks one signed-in user through city choice, the home screen, its tabs, the store list, and a
 * store's detail and map. ChooseCityActivity first saves the located city's code in shared
 * preferences, then starts HomeActivity when a listed city is tapped. A simulated GPS fix lets the
 * store list order stores by distance. MainActivity is driven through its bottom tabs and then
 * recreated, to check that only one fragment is left visible. ExpDetailActivity and MapActivity
 * are built from intents, the map one being the intent the detail screen itself started.
 */
package com.melrador.shop;

import static com.melrador.shop.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.model.expshop.ExperienceStore;
import com.melrador.ui.activity.ChooseCityActivity;
import com.melrador.ui.activity.ExpDetailActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.MainActivity;
import com.melrador.ui.activity.MapActivity;
import com.melrador.ui.fragment.ExperienceShopFragment;
import com.melrador.ui.fragment.InspirationFragment;
import com.melrador.ui.fragment.MainFragment;
import com.melrador.ui.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A city chosen on ChooseCityActivity gives MainActivity's home (product/home170) of that city; its tabs
 * lead to the inspiration, store and personal pages; the stores near the device are listed nearest
 * first, and one opens on ExpDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class HomeAndStoresJobTest {

    /**
     * Returns the visible fragment of the given type, or null; a hidden instance of that type does
     * not count, so tab switches are detected by visibility.
     */
    private static Fragment shown(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aChosenCitysHomeListsItsItemsAndItsTabsLeadToTheStores() throws Exception {
        ShopTestSupport.store();
        ShopTestSupport.signIn("13800000001");
        // the located city's own row is chosen as a listed city is
        ChooseCityActivity located = Robolectric.buildActivity(ChooseCityActivity.class,
                new Intent().putExtra("extra_string", "上海市")).setup().get();
        // Waits until layout_root is visible before tapping the located-city row.
        idleUntil(() -> located.findViewById(R.id.layout_root).getVisibility() == android.view.View.VISIBLE);
        located.findViewById(R.id.layout_located_city).performClick();
        // Tapping the row for the passed "上海市" saves code 310000 under shared_pref_prop_city_code.
        assertEquals("310000", com.melrador.util.preference.SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", located));
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        ListView cities = choose.findViewById(R.id.lv_open_city);
        // The open-city list fills asynchronously, so the test waits for both entries before
        // reading the adapter.
        idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 2);
        assertEquals(2, cities.getAdapter().getCount());
        // Builds the first of the two open-city rows and clicks it, which must start HomeActivity.
        cities.getAdapter().getView(0, null, cities).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        // the device knows where it is (西溪), as the store list asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This fix (30.28, 120.09) is what must make 西溪体验店 the nearest store further down.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.28);
        here.setLongitude(120.09);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The permission is granted and the provider enabled before the fix is simulated, so the
        // store list's location request can be answered.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager banner = main.findViewById(R.id.pager_view);
        // The banner adapter appears once the home data has arrived; the counts below (2 banners,
        // 2 suits, 3 singles) all come from that load.
        idleUntil(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("杭州", ((TextView) main.findViewById(R.id.left_city)).getText().toString());
        assertEquals(2, ((GridView) main.findViewById(R.id.suit_list)).getAdapter().getCount());
        assertEquals(3, ((GridView) main.findViewById(R.id.single_list)).getAdapter().getCount());

        // Each tab click is followed by a wait for its fragment to become visible, since the
        // switch is not immediate.
        main.findViewById(R.id.renovation_layout).performClick();
        idleUntil(() -> shown(main, InspirationFragment.class) != null);
        main.findViewById(R.id.me_layout).performClick();
        idleUntil(() -> shown(main, MyFragment.class) != null);
        assertTrue(shown(main, MyFragment.class) != null);
        main.findViewById(R.id.experience_layout).performClick();
        idleUntil(() -> shown(main, ExperienceShopFragment.class) != null);
        ListView stores = ((PullToRefreshListView) shown(main, ExperienceShopFragment.class).getView()
                .findViewById(R.id.lv_experience_shop)).getRefreshableView();
        // The list carries header rows, so the stores are counted as the adapter count minus
        // headers, and the first store sits at index getHeaderViewsCount().
        idleUntil(() -> stores.getAdapter().getCount() - stores.getHeaderViewsCount() >= 2);
        ExperienceStore nearest = (ExperienceStore) stores.getItemAtPosition(stores.getHeaderViewsCount());
        assertEquals("西溪体验店", nearest.getCommunityName());

        // turned with its saved state, the screen shows one tab, its home, and no copies
        MainActivity turned = controller.recreate().get();
        idleUntil(() -> shown(turned, MainFragment.class) != null);
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());

        // as a page's expshopdetail:// link opens it
        Intent detail = new Intent().putExtra("extra_long", 7001L);
        // Store 7001 is passed in extra_long, and its name appearing in tv_shop_name marks the
        // detail load as done.
        ExpDetailActivity store = Robolectric.buildActivity(ExpDetailActivity.class, detail).setup().get();
        TextView name = store.findViewById(R.id.tv_shop_name);
        idleUntil(() -> "滨江花园体验店".contentEquals(name.getText()));
        assertEquals("滨江花园体验店", name.getText().toString());
        // its house type, with that house's two suits
        ListView houses = store.findViewById(R.id.lv_house);
        assertEquals(1, houses.getAdapter().getCount());
        // The row view is taken straight from the adapter, so its nested suit list can be
        // inspected without layout or scrolling.
        android.view.View house = houses.getAdapter().getView(0, null, houses);
        assertEquals("滨江花园 三室两厅", ((TextView) house.findViewById(R.id.tv_house_name)).getText().toString());
        assertEquals(2, ((ListView) house.findViewById(R.id.lv_house_suit)).getAdapter().getCount());
        // its address opens the map with the store's marker
        store.findViewById(R.id.layout_address).performClick();
        Intent where = shadowOf(store).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), where.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, where).setup().get();
        // The destination marker is held in a private field, read here by reflection; its position
        // must match the store's coordinates within 1e-6.
        java.lang.reflect.Field marker = MapActivity.class.getDeclaredField("mMarkerDestination");
        marker.setAccessible(true);
        LatLng at = ((Marker) marker.get(map)).getPosition();
        assertEquals(30.2084, at.latitude, 1e-6);
        assertEquals(120.2119, at.longitude, 1e-6);
    }
}
