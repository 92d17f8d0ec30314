/*
 * Keeps a single Setting object as JSON under the "setting" key, in the same "player" preferences
 * file that holds resume positions, using the shared Gson instance from Api. When nothing is
 * stored, reading parses "{}" into a Setting built from an empty JSON object. thereIsToken
 * compares the raw stored text with "{}", so a saved Setting that serializes to "{}" counts as
 * absent.
 */
package com.ralledor.maxis7567.filmjazab;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralledor.maxis7567.filmjazab.player.Setting;
import com.ralledor.maxis7567.filmjazab.services.Api;

public class DataBasePlayerSetting {
    public final static String DEFAULT_TOKEN_ID = "{}";

    private static String Key = "setting";
    private static final String TOKEN_DB = "player";

    public static void WriteTokenID(Context c,Setting setting ) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Key, Api.gson.toJson(setting));
        editor.commit();
    }

    public static Setting GetTokenID(Context c) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        return Api.gson.fromJson(settings.getString(Key, DEFAULT_TOKEN_ID), Setting.class);
    }

    public static boolean thereIsToken(Context c) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
        return !settings.getString(Key, DEFAULT_TOKEN_ID).equals(DEFAULT_TOKEN_ID);
    }
}
