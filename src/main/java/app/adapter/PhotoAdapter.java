/*
 * Binds a list of ImageBean pictures to rows through BaseAdapter2. setPhotos hands the list to
 * setNewData. convert loads each picture's path, as a file URI, into the row's ImageView through
 * ImageLoader, with a light grey placeholder until it loads.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import adapter.BaseAdapter2;
import adapter.BaseViewHolder;
import app.media.ImageLoader;
import org.jar.photo.bean.ImageBean;

/**
 * Shows picked pictures: each row of the given layout is an ImageView that gets the picture's
 * file, cropped to the row's width.
 */
public class PhotoAdapter extends BaseAdapter2<ImageBean, BaseViewHolder> {

    public PhotoAdapter(int layoutId) {
        super(layoutId);
    }

    /** Shows these pictures; the list is kept, so later changes show on the next setPhotos. */
    public void setPhotos(List<ImageBean> photos) {
        setNewData(photos);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageBean photo) {
        // The row's item view itself must be an ImageView, or this cast fails.
        ImageView view = (ImageView) holder.getItemView();
        // A layout width of MATCH_PARENT (-1) or WRAP_CONTENT (-2) is not a pixel size, so max
        // keeps the crop size at least 1; for example -1 becomes 1.
        int size = Math.max(1, view.getLayoutParams().width);
        ImageLoader.loadCropped(view.getContext(), size, new ColorDrawable(Color.LTGRAY), view, Uri.fromFile(new File(photo.path)));
    }
}
