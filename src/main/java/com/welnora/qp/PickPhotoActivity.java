/*
 * Loads every image path from the media store, newest first, into a grid. Ticks live only in the
 * GridView's checked-item state: each cell's checkbox is redrawn from it, clicks change it, and
 * Done reads it back. Thumbnails are decoded again each time a cell is bound.
 */
package com.welnora.qp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Album screen: a grid of the device's images where up to the "pickphotosize" extra can be ticked.
 * Done returns the ticked paths as "intent_img_list_select" with result code 21793; back returns
 * RESULT_CANCELED with no data.
 */
public class PickPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_photo);
        // With no extra the limit is 9.
        final int max = getIntent().getIntExtra("pickphotosize", 9);
        final ArrayList<String> paths = new ArrayList<>();
        // Only the file-path column is read; a null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        final GridView grid = (GridView) findViewById(R.id.pick_grid);
        // Resource 0 is never used, because getView always supplies a view, inflating pick_item
        // only when it has none to reuse.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.pick_item, parent, false);
                }
                ((ImageView) view.findViewById(R.id.pick_image)).setImageBitmap(thumbnail(paths.get(position)));
                ((CheckBox) view.findViewById(R.id.pick_check)).setChecked(grid.isItemChecked(position));
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has already toggled the tick; a tick past the limit is taken back.
                if (grid.getCheckedItemCount() > max) {
                    grid.setItemChecked(position, false);
                    Toast.makeText(PickPhotoActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                }
                // Redraws every cell so each checkbox again matches isItemChecked, including a
                // tick that was just taken back.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.pick_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks positions in grid order, so selected paths keep the newest-first order of
                // the query.
                ArrayList<String> selected = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (grid.isItemChecked(i)) {
                        selected.add(paths.get(i));
                    }
                }
                // The caller must match code 21793, not RESULT_OK; the list is empty if nothing
                // was ticked.
                setResult(21793, new Intent().putExtra("intent_img_list_select", selected));
                finish();
            }
        });
    }

    /** Decodes the image at about 200 pixels wide, so the grid holds no full-size bitmaps. */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample size is the width over 200, at least 1. For example, a 1000-pixel-wide image
        // gives 5. Anything under 400 pixels wide gives 0 or 1, which becomes 1, so the image
        // decodes at full size.
        options.inSampleSize = Math.max(1, options.outWidth / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
