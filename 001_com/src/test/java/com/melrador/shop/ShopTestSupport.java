package com.melrador.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/** Signing a seeded user in and waiting for the stand-in's replies, for the shop's job tests. */
final class ShopTestSupport {
    private ShopTestSupport() {
    }

    static Store store() throws Exception {
        return BackendServer.start().store();
    }

    static void signIn(String mobile) throws Exception {
        com.melrador.content.Calls.signIn(mobile);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
