/*
 * Builds MediaFiles from download JSON in two shapes: an array of objects that each carry "title"
 * and "link", or one object keyed "360", "480", "720" and "1080". isObjectUrlEmpty checks the
 * object shape and reports true only when none of its four links holds text.
 */
package com.ralledor.maxis7567.filmjazab.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;

public class PlayerDataUtil {
    public static MediaFiles convertStringJsonToMediaFile(JsonArray downloads, String title) {
        MediaFiles mediaFiles = new MediaFiles();
        mediaFiles.setTitle(title);
        // Elements that are not objects are skipped. Each object's title is tested for "360", then
        // "480", "720" and "1080", and the first match wins; for example, "1080p" fails the first
        // three tests and fills url1080. A title with no match is ignored, a later match for the
        // same quality overwrites an earlier one, and an object with no "title" key throws a
        // NullPointerException.
        for (JsonElement e : downloads) {
            if (e.isJsonObject()) {
                if (e.getAsJsonObject().get("title").getAsString().contains("360"))
                    mediaFiles.setUrl360(e.getAsJsonObject().get("link").getAsString());
                else if (e.getAsJsonObject().get("title").getAsString().contains("480"))
                    mediaFiles.setUrl480(e.getAsJsonObject().get("link").getAsString());
                else if (e.getAsJsonObject().get("title").getAsString().contains("720"))
                    mediaFiles.setUrl720(e.getAsJsonObject().get("link").getAsString());
                else if (e.getAsJsonObject().get("title").getAsString().contains("1080"))
                    mediaFiles.setUrl1080(e.getAsJsonObject().get("link").getAsString());
            }
        }
        return mediaFiles;
    }

    public static MediaFiles convertStringJsonToMediaFile(JsonObject downloads, String title) {
        MediaFiles mediaFiles = new MediaFiles();
        mediaFiles.setTitle(title);
        // All four keys must be present, because get returns null for a missing key and the
        // getAsString call then throws.
        mediaFiles.setUrl360(downloads.get("360").getAsString());
        mediaFiles.setUrl480(downloads.get("480").getAsString());
        mediaFiles.setUrl720(downloads.get("720").getAsString());
        mediaFiles.setUrl1080(downloads.get("1080").getAsString());
        return mediaFiles;
    }

    public static boolean isObjectUrlEmpty(JsonObject downloads){
        // Each flag is true only if its own quality and every lower one are empty, so the result
        // is true only when all four are JSON null or empty strings. For example, if 360 is empty
        // but 480 holds "x", is480Empty is false and so is the result. isJsonNull is checked first
        // so getAsString is never called on a JSON null.
        boolean is360Empty = downloads.get("360").isJsonNull() || downloads.get("360").getAsString().length() <= 0;
        boolean is480Empty = (downloads.get("480").isJsonNull() || downloads.get("480").getAsString().length() <= 0) && is360Empty;
        boolean is720Empty = (downloads.get("720").isJsonNull() || downloads.get("720").getAsString().length() <= 0) && is480Empty;
        return (downloads.get("1080").isJsonNull() || downloads.get("1080").getAsString().length() <= 0) && is720Empty;
    }
}
