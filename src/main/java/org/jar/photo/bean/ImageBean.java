/*
 * A plain holder with public fields; the fixed serialVersionUID lets it travel inside Serializable
 * extras.
 */
package org.jar.photo.bean;

import java.io.Serializable;

/**
 * A picked picture: its file path and its place among the picked ones. It travels in Intent
 * extras ("images", "list") as part of a Serializable list.
 */
public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public int index;

    public ImageBean() {
    }
}
