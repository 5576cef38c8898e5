package com.melrador.util.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melrador.repository.location.LocationResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The city chosen on the city screen (written through util.SharedPreferenceUtils) is the one the
 * requests read (through util.preference.SharedPreferenceUtils and PreferenceManager's store).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {

    @Test
    public void bothNamesAndThePreferenceManagerShareOneStore() {
        Context context = RuntimeEnvironment.getApplication();
        com.melrador.util.SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_code", "320100", context);
        assertEquals("320100", SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", context));
        assertEquals("320100", LocationResource.getCityCode());

        LocationResource.saveCityCode("310000");
        assertEquals("310000", com.melrador.util.SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", context));
        // nothing stored reads as empty text, not null
        assertEquals("", SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", context));
    }
}
