/**
 * Stand-in for JPush's JPushInterface (not served by any registry): push is a remote service, so
 * nothing connects; only the stopped flag is kept, in SharedPreferences like the SDK keeps it, so
 * stopPush/resumePush/isPushStopped agree across restarts.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "push_stopped";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    /** Keeps the alias the app asks for (the push server that would route by it can't be had). */
    public static void setAlias(Context context, int sequence, String alias) {
        // The sequence argument is ignored and no result follows, unlike JPush, which sends the
        // alias to its server and reports the outcome with that sequence.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).apply();
    }
}
