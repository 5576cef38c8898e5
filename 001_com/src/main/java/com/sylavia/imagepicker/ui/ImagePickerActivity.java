/*
 * Shows the phone's pictures and videos of the chosen types in a grid, newest first, and returns
 * the picked ones to the caller. onCreate reads the shared SelectionSpec, loads every matching row
 * from MediaStore into mMedia, then binds a grid whose taps toggle items in mSelected. When
 * capture is on, the grid gains a leading camera cell, and a successful capture ends this screen
 * with the camera's own result. The apply button returns mSelected as Responses under
 * EXTRA_RESULT_SELECTION.
 */
package com.sylavia.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavia.camera.ui.CameraActivity;
import com.sylavia.imagepicker.MimeType;
import com.sylavia.imagepicker.R;
import com.sylavia.imagepicker.Response;
import com.sylavia.imagepicker.internal.entity.SelectionSpec;
import com.sylavia.imagepicker.internal.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择: the phone's pictures and videos of the chosen types in a grid, newest first; taps
 * select up to the maximum per type (with mediaTypeExclusive, of one type only), the first cell
 * opens the camera when capture is on, and the button returns the selection as Responses under
 * EXTRA_RESULT_SELECTION.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * ImagePicker.obtainResult reads the selection from the result intent under this key.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /**
     * Tags the camera launch so onActivityResult can tell the capture apart from other results.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;

    private SelectionSpec mSpec;
    private final List<Response> mMedia = new ArrayList<>();
    private final ArrayList<Response> mSelected = new ArrayList<>();
    private Button mApply;
    private RecyclerView.Adapter<MediaHolder> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window and the views
        // inflated later.
        mSpec = SelectionSpec.getInstance();
        if (mSpec.themeId != 0) {
            setTheme(mSpec.themeId);
        }
        super.onCreate(savedInstanceState);
        // Without an initialised spec the screen closes as cancelled before any layout or query.
        if (!mSpec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_image_picker);
        if (mSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }
        loadMedia();
        RecyclerView recyclerView = findViewById(R.id.rv_media);
        recyclerView.setLayoutManager(new GridLayoutManager(this, mSpec.spanCount));
        mAdapter = new MediaAdapter();
        recyclerView.setAdapter(mAdapter);
        mApply = findViewById(R.id.btn_apply);
        mApply.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, mSelected);
            setResult(RESULT_OK, result);
            finish();
        });
        updateApply();
    }

    /**
     * Builds a MIME_TYPE IN clause with one placeholder per chosen type; two types give "IN (?,?)"
     * with their names as arguments in set order.
     */
    private void loadMedia() {
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType type : mSpec.mimeTypeSet) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.getMimeTypeName());
        }
        selection.append(")");
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DURATION};
        // Try-with-resources closes the cursor; a null cursor simply leaves mMedia empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection.toString(), args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                Response item = new Response();
                item.path = cursor.getString(0);
                // Type 1 marks a video and 0 an image; toggle and the per-type maximums rely on
                // this split.
                item.type = MimeType.isVideo(cursor.getString(1)) ? 1 : 0;
                item.fileSize = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                // Only videos keep a duration, narrowed from the long column to int.
                item.duration = item.type == 1 ? (int) cursor.getLong(5) : 0;
                item.uri = Uri.fromFile(new File(item.path)).toString();
                item.fileName = PathUtils.getFileName(item.path);
                mMedia.add(item);
            }
        }
    }

    /**
     * Selects or unselects one medium; a new one is refused past the maximum of its type, or
     * beside a medium of the other type when the types are exclusive.
     */
    private void toggle(Response item) {
        // A tap on an already selected item only unselects it; List.remove matches by equals.
        if (mSelected.remove(item)) {
            return;
        }
        // Counts the selected items of the new item's type; with mediaTypeExclusive, any selected
        // item of the other type refuses the tap at once.
        int sameType = 0;
        for (Response selected : mSelected) {
            if (selected.type == item.type) {
                sameType++;
            } else if (mSpec.mediaTypeExclusive) {
                return;
            }
        }
        // With maxImageSelectable 9 and nine images selected, sameType is 9 and a tenth image is
        // not added.
        if (sameType < (item.type == 1 ? mSpec.maxVideoSelectable : mSpec.maxImageSelectable)) {
            mSelected.add(item);
        }
    }

    /**
     * The button stays disabled until something is picked, and its label carries the current
     * count.
     */
    private void updateApply() {
        mApply.setEnabled(!mSelected.isEmpty());
        mApply.setText(getString(R.string.image_picker_apply, mSelected.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled capture leaves the picker open.
        super.onActivityResult(requestCode, resultCode, data);
        // the camera's capture is the result
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView check;

        MediaHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_media_thumbnail);
            check = itemView.findViewById(R.id.tv_media_check);
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {

        /**
         * With capture on, grid position 0 is the camera cell and position p shows mMedia[p - 1].
         */
        private int offset() {
            return mSpec.capture ? 1 : 0;
        }

        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
            if (position < offset()) {
                holder.thumbnail.setImageDrawable(null);
                holder.check.setText(R.string.image_picker_capture);
                holder.itemView.setOnClickListener(v -> startActivityForResult(
                        new Intent(ImagePickerActivity.this, CameraActivity.class), REQUEST_CODE_CAPTURE));
                return;
            }
            Response item = mMedia.get(position - offset());
            // A cell is the screen width divided by the column count; 1080 px over 3 columns gives
            // 360, and a thumbnailScale of 0.5 loads a 180 px thumbnail.
            int size = holder.itemView.getResources().getDisplayMetrics().widthPixels / mSpec.spanCount;
            mSpec.imageEngine.loadThumbnail(ImagePickerActivity.this, (int) (size * mSpec.thumbnailScale),
                    holder.thumbnail, Uri.parse(item.uri));
            int index = mSelected.indexOf(item);
            // A selected item shows its 1-based place in the selection when countable, else a
            // tick; an unselected one shows nothing.
            holder.check.setText(index < 0 ? "" : mSpec.countable ? String.valueOf(index + 1) : "✓");
            holder.itemView.setOnClickListener(v -> {
                toggle(item);
                updateApply();
                // Every cell is rebound because one toggle can shift the numbers shown on other
                // selected cells.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the camera cell when capture is on.
            return mMedia.size() + offset();
        }
    }
}
