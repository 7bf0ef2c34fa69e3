/*
 * Video helpers for the media store. getVideos builds a VideoItem for each video row, takes the
 * first matching thumbnail row for its thumbnail path, and keeps only items whose file exists. The
 * cursors live in static fields so closeCursors can close whichever ones are still held.
 * formatDuration renders a millisecond duration for display.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import app.model.VideoItem;
import app.util.FileUtil;

public class VideoUtils {
    private static MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * Shared by every call of getVideos, and released through closeCursors.
     */
    private static Cursor videoCursor;
    private static Cursor thumbnailCursor;

    // Formats the minutes and seconds within the current hour as "mm : ss"
    public static String formatDuration(long duration) {
        String minute = null;
        String second = null;
        try {
            // Whole days and hours are subtracted first, so minutes never exceed 59. For example,
            // 3,725,000 ms is 1 h 2 min 5 s and gives "02 : 05".
            long day = duration / (24 * 60 * 60 * 1000);
            duration -= day * (24 * 60 * 60 * 1000);

            long hour = duration / (60 * 60 * 1000);
            duration -= hour * (60 * 60 * 1000);

            long minuteLong = duration / (60 * 1000);
            long secondLong = (duration - minuteLong * (60 * 1000)) / 1000;

            // Values under ten get a leading zero so both fields are two digits.
            if (minuteLong < 10) {
                minute = "0" + minuteLong;
            } else {
                minute = "" + minuteLong;
            }

            if (secondLong < 10) {
                second = "0" + secondLong;
            } else {
                second = "" + secondLong;
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
        return minute + " : " + second;
    }

    public static List<VideoItem> getVideos(Context context) {
        List<VideoItem> videos = new ArrayList<>();
        String[] thumbnailColumns = new String[]{"_data", "video_id"};
        String[] videoColumns = new String[]{"_id", "_data", "duration"};
        // The video query has no selection or sort order, so items follow the provider's default
        // order.
        videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, null);
        if(videoCursor == null) {
            // A null cursor gives an empty list.
            return videos;
        } else {
            if(videoCursor.moveToFirst()) {
                do {
                    VideoItem video = new VideoItem();
                    int videoId = videoCursor.getInt(videoCursor.getColumnIndex("_id"));
                    // One thumbnail query runs per video, filtered by that video's _id.
                    thumbnailCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumns, "video_id=" + videoId, null, null);
                    if(thumbnailCursor == null) {
                        // A null thumbnail cursor ends the whole scan with null instead of a list.
                        return null;
                    }

                    // Only the first thumbnail row is used, and a video with none keeps an unset
                    // thumbnail path.
                    if(thumbnailCursor.moveToFirst()) {
                        video.setThumbnailPath(thumbnailCursor.getString(thumbnailCursor.getColumnIndex("_data")));
                    }

                    thumbnailCursor.close();
                    video.setPath(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")));
                    video.setDuration(videoCursor.getInt(videoCursor.getColumnIndexOrThrow("duration")));
                    video.setId(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_id")));
                    // Rows whose file no longer exists on disk are left out of the result.
                    if(FileUtil.isExistingFile(video.getPath())) {
                        videos.add(video);
                    }
                } while(videoCursor.moveToNext());
            }

            // Closing here, after the last row, means a full scan leaves nothing open for
            // closeCursors.
            videoCursor.close();

            return videos;
        }
    }


    /**
     * Closing and nulling both fields means later calls skip cursors already released, and any
     * error thrown while closing is printed instead of propagated.
     */
    public static void closeCursors() {
        try {
            if(thumbnailCursor != null) {
                thumbnailCursor.close();
            }

            if(videoCursor != null) {
                videoCursor.close();
            }

            thumbnailCursor = null;
            videoCursor = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
