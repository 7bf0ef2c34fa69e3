/*
 * Static holder for one ResultListener, null until something assigns it.
 */
package app.util;

import app.voice.ResultListener;

/**
 * The game's receiver of dictated text, which the voice float sends to.
 */
public class ServiceHolder {

	public static ResultListener instance;
}
