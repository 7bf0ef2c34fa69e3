/*
 * Keeps the float's last drag position in shared static fields, which start at 0,0.
 */
package org.jar.bloc.config;

/**
 * The last position of the window float, as its drag left it.
 */
public class FloatPosition {

    public static int x;

    public static int y;
}
