/*
 * Loads the device's picture paths from MediaStore into images, shows them through a PhotoAdapter
 * in a grid, and returns one tapped picture to the caller. onCreate fills images before it hands
 * that same list to the adapter. onClick then uses the tapped view's adapter position as an index
 * into images, so the list order and the grid order must stay the same.
 */
package org.jar.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import app.adapter.PhotoAdapter;
import app.sdk.ResourceIds;
import app.util.ResourceIdMapper;
import org.jar.photo.bean.ImageBean;
import org.jar.support.v7.widget.GridLayoutManager;
import org.jar.support.v7.widget.RecyclerView;

/**
 * The device's pictures as thumbnails, newest first, three a row. A tap finishes with RESULT_OK
 * and the tapped picture as extra "list" (a list of one ImageBean).
 */
public class ThumbSelectActivity extends Activity implements View.OnClickListener {
    private final ArrayList<ImageBean> images = new ArrayList<>();
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the DATA column is read, so getString(0) below is the file path. try-with-resources
        // closes the cursor and skips the close when query returns null, which is why the loop
        // also checks for null.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are skipped, so index counts only the kept
                // pictures: rows a, b (deleted) and c give a the index 0 and c the index 1.
                if (path != null && new File(path).isFile()) {
                    ImageBean image = new ImageBean();
                    image.path = path;
                    image.index = images.size();
                    images.add(image);
                }
            }
        }
        list = new RecyclerView(this);
        // The second argument is the span count, so each row holds three thumbnails.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        PhotoAdapter adapter = new PhotoAdapter(ResourceIdMapper.getResourceId(this, ResourceIds.LayoutResIds.photoItem));
        list.setAdapter(adapter);
        adapter.setPhotos(images);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setOnClickListener(this);
        }
        setContentView(list);
    }

    @Override
    public void onClick(View view) {
        ArrayList<ImageBean> picked = new ArrayList<>();
        picked.add(images.get(list.getChildAdapterPosition(view)));
        // ArrayList is Serializable, so putExtra stores the one-item list as a Serializable extra.
        setResult(RESULT_OK, new Intent().putExtra("list", picked));
        finish();
    }
}
