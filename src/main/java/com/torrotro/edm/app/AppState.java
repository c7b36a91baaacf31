package com.torrotro.edm.app;

/**
 * App-wide state shared between screens while the process lives.
 */
public class AppState {
    // Tab indexes of MainActivity, in the order of its fragment list.
    public static int shopTab = 0;
    public static int manyRaiseTab = 1;
    public static int messageTab = 2;
    public static int myTab = 3;

    // A request to show tab jumpTabIndex when MainActivity resumes; MainActivity clears both.
    public static boolean jumpToTab = false;
    public static int jumpTabIndex = -1;

    public static boolean reloadMessages = false;
    public static boolean messageListShown = false;
    public static boolean needLogin = false;
    public static long userId = 0;
}
