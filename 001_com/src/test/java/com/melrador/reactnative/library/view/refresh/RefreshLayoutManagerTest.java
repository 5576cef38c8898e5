/*
 * Creates an IHomeRefreshLayout with a ReactApplicationContext and calls
 * RefreshLayoutManager.headerStyle as the JS prop would, reading the layout's mHeader field after
 * each call. The sequence is: classic on creation, then store-house, then gif, whose view must be
 * attached under the layout. Last comes an unknown name, which must leave the gif header in place.
 */
package com.melrador.reactnative.library.view.refresh;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.melrador.reactnative.library.view.refresh.header.ClassicHeader;
import com.melrador.reactnative.library.view.refresh.header.IHomeRefreshHeader;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The React Native "RefreshLayout" starts with the classic header, and its headerStyle prop puts
 * in the header it names; an unknown style keeps the one it has.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutManagerTest {

    @Test
    public void headerStylePutsInTheNamedHeader() {
        IHomeRefreshLayout layout = new IHomeRefreshLayout(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        RefreshLayoutManager manager = new RefreshLayoutManager();
        assertTrue(layout.mHeader instanceof ClassicHeader);

        manager.headerStyle(layout, "store-house");
        assertTrue(layout.mHeader instanceof StoreHouseHeader);
        manager.headerStyle(layout, "gif");
        RefreshHeader gif = layout.mHeader;
        assertTrue(gif instanceof IHomeRefreshHeader);
        // The gif header's view is added as a child of the layout, not just stored in the field.
        assertSame(layout, gif.getView().getParent());
        manager.headerStyle(layout, "unknown");
        // The same instance, not a new one of the same type, so an unknown name changes nothing.
        assertSame(gif, layout.mHeader);
    }
}
