package com.melrador.reactnative.library.api.message;

import static org.junit.Assert.assertEquals;

import com.melrador.reactnative.library.utils.IHomeRouteUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Native events for React Native go out on the EventBus to the screens that registered for them
 * (ReactNativeDelegate hands them on to JS); a route pushed from native code goes the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeMessageManagerTest {

    public static class Screen {
        final List<NativeEventMessage> received = new ArrayList<>();

        @Subscribe
        public void onEventMessage(NativeEventMessage message) {
            received.add(message);
        }
    }

    @Test
    public void pushedRouteReachesRegisteredScreensUntilTheyUnregister() {
        Screen screen = new Screen();
        ReactNativeMessageManager manager = ReactNativeMessageManager.getInstance();
        manager.resigter(screen);
        IHomeRouteUtil.push("rn://im/chat?token=t1");
        manager.unregister(screen);
        IHomeRouteUtil.push("native://user/login");

        assertEquals(1, screen.received.size());
        assertEquals(IHomeRouteUtil.ACTION_ROUTE_PUSH, screen.received.get(0).getAction());
        assertEquals("{\"url\":\"rn://im/chat?token=t1\"}", screen.received.get(0).getData());
    }
}
