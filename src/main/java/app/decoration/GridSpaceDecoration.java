/*
 * A grid spacing decoration that fixes both of SpaceItemDecoration's flags to true and passes on
 * the size and colour.
 */
package app.decoration;

import app.widget.SpaceItemDecoration;

/**
 * Leaves space to the right of and below each cell of a grid, painted in a colour.
 */
public class GridSpaceDecoration extends SpaceItemDecoration {

    public GridSpaceDecoration(int spacePx, int color) {
        super(spacePx, color, true, true);
    }
}
