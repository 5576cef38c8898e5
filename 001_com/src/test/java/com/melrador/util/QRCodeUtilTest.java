/*
 * Checks QRCodeUtil.createQRCodeBitmap under Robolectric's native graphics, so pixels are really
 * drawn. A URL at 200×200 must give a bitmap of that width, white at the corner and largely dark
 * along the diagonal into the top-left pattern. Empty content or a negative size must give null.
 */
package com.melrador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilTest {

    @Test
    public void encodesContentIntoAQrBitmapOfTheAskedSize() {
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap("https://m.shop.example/invite?code=42", 200, 200);
        assertNotNull(bitmap);
        assertEquals(200, bitmap.getWidth());
        // the quiet zone is light, the finder pattern in the top-left corner dark
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
        // Counts black pixels at (i, i) for i below 60; more than 10 out of 60 separates a drawn
        // pattern from a blank bitmap without fixing the exact module size.
        int dark = 0;
        for (int i = 0; i < 60; i++) {
            if (bitmap.getPixel(i, i) == Color.BLACK) dark++;
        }
        assertTrue(dark > 10);
    }

    @Test
    public void refusesEmptyContentAndBadSizes() {
        assertNull(QRCodeUtil.createQRCodeBitmap("", 200, 200));
        // A negative width alone is enough to get null, even with non-empty content.
        assertNull(QRCodeUtil.createQRCodeBitmap("x", -1, 200));
    }
}
