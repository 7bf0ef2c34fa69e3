/*
 * A single process-wide static flag, off until the game turns it on.
 */
package org.jar.bloc.core;

/**
 * The game's debug switch (SdkManager.setDebugMode): while set, the SDK's own log is written.
 */
public class DebugSettings {

    public static boolean debugMode = false;
}
