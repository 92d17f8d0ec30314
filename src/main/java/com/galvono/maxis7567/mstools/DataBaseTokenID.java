/*
 * Stores, reads and clears a single string token under one key of a private SharedPreferences
 * file. DEFAULT_TOKEN_ID serves as the no-token value: GetTokenID falls back to it and
 * thereIsToken compares against it.
 */
package com.galvono.maxis7567.mstools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's token in the "token" preferences file.
 */
public class DataBaseTokenID {
    /**
     * Sentinel for "no token". Writing this value counts as signed out, whoever writes it.
     */
    public final static String DEFAULT_TOKEN_ID = "";

    private static final String TOKEN_DB = "token";
    private static final String TOKEN_KEY = "token_id";

    public static void WriteTokenID(Context c, String token) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TOKEN_KEY, token);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Returns DEFAULT_TOKEN_ID when no token is saved.
     */
    public static String GetTokenID(Context c) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        return settings.getString(TOKEN_KEY, DEFAULT_TOKEN_ID);
    }

    public static boolean thereIsToken(Context c) {
        return !GetTokenID(c).equals(DEFAULT_TOKEN_ID);
    }

    /**
     * Overwrites the key rather than removing it; GetTokenID returns the sentinel in both cases.
     */
    public static void ResetTokenID(Context c) {
        WriteTokenID(c, DEFAULT_TOKEN_ID);
    }
}
