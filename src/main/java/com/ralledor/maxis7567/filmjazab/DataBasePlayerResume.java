/*
 * Saves and reads a playback position for each source key in the private "player"
 * SharedPreferences file. Zero also means "nothing saved": GetTokenID returns 0 for an unknown
 * source, and thereIsToken reports false for a stored position of exactly 0.
 */
package com.ralledor.maxis7567.filmjazab;

import android.content.Context;
import android.content.SharedPreferences;

public class DataBasePlayerResume {
    public final static long DEFAULT_TOKEN_ID = 0;

    private static final String TOKEN_DB = "player";

    public static void WriteTokenID(Context c, String src, long position) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(src, position);
        // commit writes synchronously before returning, and its success result is ignored here.
        editor.commit();
    }

    public static long GetTokenID(Context c, String src) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        return settings.getLong(src, DEFAULT_TOKEN_ID);
    }

    public static boolean thereIsToken(Context c, String src) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        return settings.getLong(src, DEFAULT_TOKEN_ID) != DEFAULT_TOKEN_ID;
    }
}
