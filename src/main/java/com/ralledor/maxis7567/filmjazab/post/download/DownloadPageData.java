/*
 * Static holder for the downloads JSON text that EpisodesActivity reads and parses into seasons.
 */
package com.ralledor.maxis7567.filmjazab.post.download;

public class DownloadPageData {
    public static String data = "";
}
