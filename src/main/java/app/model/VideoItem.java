/*
 * A plain data holder filled through its setters; of its fields, only the path has a getter.
 */
package app.model;

/**
 * One video of the device's media store: its id, file path, duration in ms and the path of its
 * stored thumbnail, if one exists.
 */
public class VideoItem {
    private String id;
    private String path;
    private String thumbnailPath;
    private int duration;

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
