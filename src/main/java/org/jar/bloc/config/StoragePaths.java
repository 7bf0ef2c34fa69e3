/*
 * Holds one static root directory, null until CommonUtils sets it.
 */
package org.jar.bloc.config;

/**
 * Where the community SDK writes its files (screenshots); set by CommonUtils from the app's files
 * directory.
 */
public class StoragePaths {

    public static String rootDir;
}
