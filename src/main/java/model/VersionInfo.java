/*
 * Holds one version-history entry as three plain properties with no validation. size is a long, so
 * files past 2 GB fit, and an unset md5 or version stays null.
 */
package model;

/**
 * One language's entry in the hot-fix version history: the file's version, md5 and size.
 */
public class VersionInfo {
    private String version;
    private String md5;
    private long size;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
