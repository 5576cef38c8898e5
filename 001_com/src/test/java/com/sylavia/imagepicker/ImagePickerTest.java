/*
 * Calls launchImageLibrary with a maximum of one photo, then checks the started intent and the
 * SelectionSpec singleton it filled. It then registers Media as the MediaStore provider and builds
 * ImagePickerActivity from that intent. The grid must list only the two images, and the apply
 * button must start disabled. After two taps against a maximum of one, apply must return RESULT_OK
 * with a single item, which ImagePicker.obtainResult decodes into Response objects.
 */
package com.sylavia.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sylavia.imagepicker.internal.entity.SelectionSpec;
import com.sylavia.imagepicker.ui.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * JS's launchImageLibrary opens the picker with its options; the picker lists the phone's media of
 * the chosen types and returns what was picked, no more than the maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The phone's media store: two pictures and a video. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{"/sdcard/DCIM/a.jpg", "image/jpeg", 10L, 4, 3, 0L},
                    {"/sdcard/DCIM/b.png", "image/png", 20L, 8, 6, 0L},
                    {"/sdcard/DCIM/c.mp4", "video/mp4", 30L, 16, 9, 5000L}};
            for (Object[] row : rows) {
                // Filters on the selection arguments: when they hold image/jpeg and image/png, the
                // two pictures pass and the video row is dropped, which gives the grid's two
                // items.
                if (Arrays.asList(args).contains(row[1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void libraryOpensThePickerThatReturnsWhatWasPicked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.onHostResume(host);
        new IhomeImagePickerModule(reactContext).launchImageLibrary(
                JavaOnlyMap.of("maxNum", 1, "mediaType", "photo", "countable", true), args -> { });

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(IhomeImagePickerModule.REQUEST_LAUNCH_IMAGE_LIBRARY, started.requestCode);
        // SelectionSpec is a process-wide singleton that the module fills before starting the
        // picker, so it is checked right after launch.
        assertEquals(MimeType.ofImage(), SelectionSpec.getInstance().mimeTypeSet);

        // Registered under MediaStore.AUTHORITY so that the picker's media queries reach Media
        // instead of an empty store.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_media);
        assertEquals(2, grid.getAdapter().getItemCount());
        Button apply = picker.findViewById(R.id.btn_apply);
        // Nothing is picked yet, so apply starts disabled.
        assertFalse(apply.isEnabled());

        // Two taps against a maxNum of 1; the result below holds a single item.
        tap(grid, 1);
        tap(grid, 0);
        // performClick returns true only when a click listener ran, so this also checks that apply
        // became usable.
        assertTrue(apply.performClick());

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // obtainResult turns the result intent back into Response items; for this png the type
        // must be 0 and fileName the last path segment.
        List<Response> picked = ImagePicker.obtainResult(result);
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/b.png", picked.get(0).path);
        assertEquals("b.png", picked.get(0).fileName);
        assertEquals(0, picked.get(0).type);
    }

    /**
     * The grid is measured and laid out at 1080×1920 before each lookup, because
     * findViewHolderForAdapterPosition returns null until the RecyclerView has laid out its
     * children.
     */
    private static void tap(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
