/*
 * Keeps the four service arguments in static slots that have setters only and live as long as the
 * process. Each stays null until its setter runs, and setting it again overwrites the value.
 */
package org.jar.bloc.core;

/**
 * The up to four service arguments of the game's config (BlocConfig.getServiceArgs), set at init.
 */
public class ServiceArgs {

    private static String first;
    private static String second;
    private static String third;
    private static String fourth;

    public static void setFirst(String value) {
        first = value;
    }

    public static void setSecond(String value) {
        second = value;
    }

    public static void setThird(String value) {
        third = value;
    }

    public static void setFourth(String value) {
        fourth = value;
    }
}
