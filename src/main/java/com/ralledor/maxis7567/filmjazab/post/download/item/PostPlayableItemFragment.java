/*
 * Shows the quality choices for one playable item and starts playback or a download of the chosen
 * quality. newInstance packs the data JSON, the MediaFiles, the title, the position and the type
 * into arguments. onCreate restores all of these except type, which onCreateView reads straight
 * from the arguments. onCreateView builds the player's list of MediaFiles from data, turns
 * position into an index in that list, and reveals a play-and-download row for each of the 360,
 * 480, 720 and 1080 URLs that is long enough. Play buttons hand the list to PlayerActivity, and
 * download buttons use this fragment's own MediaFiles URL.
 */
package com.ralledor.maxis7567.filmjazab.post.download.item;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;
import com.ralledor.maxis7567.filmjazab.player.PlayerActivity;
import com.ralledor.maxis7567.filmjazab.player.PlayerDataUtil;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.onurkaganaldemir.ktoastlib.KToast;

import java.util.ArrayList;

public class PostPlayableItemFragment extends Fragment {
    /**
     * Holds either one JSON object, for a single item, or an array of episode objects;
     * onCreateView tells which it is by parsing it.
     */
    private String data = "";
    private String videoTitle;
    private Context context;
    /**
     * The item whose URLs decide which quality rows appear and which files the download buttons
     * fetch.
     */
    private MediaFiles mediaFiles;
    /**
     * Starts as an index into the array in data and is replaced in onCreateView by the matching
     * index into the player's list.
     */
    private int position = 0;
    private View view;

    /**
     * type only matters when data is an array: "sub" selects each entry's sub field, and any other
     * value selects dub.
     */
    public static PostPlayableItemFragment newInstance(String data, MediaFiles mediaFiles, String videoTitle, int position, String type) {
        PostPlayableItemFragment fragment = new PostPlayableItemFragment();
        Bundle args = new Bundle();
        args.putString("videoTitle", videoTitle);
        args.putString("type", type);
        args.putString("data", data);
        args.putInt("position", position);
        args.putParcelable("mediaFile", mediaFiles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the click handlers, which use it to build the player intent and to reach the
        // download service.
        this.context = getContext();
        if (getArguments() != null) {
            this.data = getArguments().getString("data");
            this.videoTitle = getArguments().getString("videoTitle");
            this.mediaFiles = getArguments().getParcelable("mediaFile");
            this.position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_post_playable_item, container, false);
        // Parsed once to tell an object from an array; the array branch parses data again as a
        // JsonArray.
        JsonElement jsonElement = Api.gson.fromJson(data, JsonElement.class);
        ArrayList<MediaFiles> list = new ArrayList<>();

        // A lone object means a single item, so the list holds only mediaFiles and position is
        // left as given.
        if (jsonElement.isJsonObject()) {
            // The list holds this same reference, so the new title is on the object the fragment
            // keeps as well.
            mediaFiles.setTitle(videoTitle);
            list.add(mediaFiles);
        } else {
            JsonArray allData = Api.gson.fromJson(data, JsonArray.class);
            // listPosition keeps the original position only if position lies past the end of the
            // array.
            int index = 0, listPosition = position;
            for (JsonElement json : allData) {
                // position counts the entries of data; the player needs this episode's place in list.
                if (index++ == position) listPosition = list.size();
                if (json.isJsonObject()) {
                    JsonObject jsonObject = json.getAsJsonObject();
                    // Each object entry needs a title; without one, get returns null and this line
                    // throws.
                    String title = jsonObject.get("title").getAsString();
                    // With no type argument the default is "sub".
                    if (getArguments().getString("type", "sub").equals("sub")) {
                        // A missing sub key, or a sub value that is neither an array nor an
                        // object, adds nothing for this entry, so later entries move down one
                        // place in list.
                        if (jsonObject.get("sub") != null) {
                            // sub may be an array or an object. An empty array, or an object with
                            // no URL, adds nothing.
                            if (jsonObject.get("sub").isJsonArray()) {
                                JsonArray subArray = jsonObject.get("sub").getAsJsonArray();
                                if (!subArray.isEmpty()) {
                                    list.add(PlayerDataUtil.convertStringJsonToMediaFile(subArray, title));
                                }
                            } else if (jsonObject.get("sub").isJsonObject()) {
                                JsonObject subObject = jsonObject.get("sub").getAsJsonObject();
                                if (!PlayerDataUtil.isObjectUrlEmpty(subObject)) {
                                    list.add(PlayerDataUtil.convertStringJsonToMediaFile(subObject, title));
                                }
                            }
                        }
                    } else {
                        // Same handling as the sub branch, applied to the dub field.
                        if (jsonObject.get("dub") != null) {
                            if (jsonObject.get("dub").isJsonArray()) {
                                JsonArray dubArray = jsonObject.get("dub").getAsJsonArray();
                                if (!dubArray.isEmpty()) {
                                    list.add(PlayerDataUtil.convertStringJsonToMediaFile(dubArray, title));
                                }
                            } else if (jsonObject.get("dub").isJsonObject()) {
                                JsonObject dubObject = jsonObject.get("dub").getAsJsonObject();
                                if (!PlayerDataUtil.isObjectUrlEmpty(dubObject)) {
                                    list.add(PlayerDataUtil.convertStringJsonToMediaFile(dubObject, title));
                                }
                            }
                        }
                    }
                }
            }
            // From here on position indexes list, which is the value every play button sends.
            position = listPosition;
        }

        // Each quality row is made visible only when its URL is longer than five characters, so an
        // empty string leaves it as the layout defines it.
        if (mediaFiles.getUrl360().length() > 5) {
            view.findViewById(R.id.frag_post_playable_item_360).setVisibility(View.VISIBLE);
            // The player receives the whole list, the starting index position and the 360 quality;
            // position is read when the button is tapped.
            view.findViewById(R.id.frag_post_playable_item_360_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("videoArrayList", list);
                    intent.putExtra("video_title", videoTitle);
                    intent.putExtra("position", position);
                    intent.putExtra("selected_quality", PlayerActivity.VideoQuality.Q360);
                    startActivity(intent);
                }
            });
            // Downloads use mediaFiles' own URL, not the list entry at position; in the
            // single-object case these are the same object.
            view.findViewById(R.id.frag_post_playable_item_360_downlaod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hand the link to ADM; fall back to the system download manager if it is missing
                    try {
                        // The explicit component makes startActivity throw when that app is
                        // absent, which sends control to the catch branch; the URL travels in
                        // EXTRA_TEXT.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setPackage("com.dv.adm");
                        intent.setComponent(new ComponentName("com.dv.adm", "com.dv.get.AEditor"));
                        intent.putExtra(Intent.EXTRA_TEXT, mediaFiles.getUrl360());
                        startActivity(intent);
                    } catch (Exception e) {
                        // Fallback path: the file name is guessed from the URL and its extension,
                        // and the file is saved in the public Downloads folder with a notification
                        // shown during and after the download, marked for media scanning.
                        String filename = URLUtil.guessFileName(mediaFiles.getUrl360(), null,
                                MimeTypeMap.getFileExtensionFromUrl(mediaFiles.getUrl360()));
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mediaFiles.getUrl360()));
                        request.setDescription("Downloading file...");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager
                                .Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        // The toast shows for about two seconds at the bottom and only signals
                        // that the request was queued.
                        KToast.infoToast(getActivity(), "Downloading file...", Gravity.BOTTOM, 2000);
                    }
                }
            });
        }
        // Same as the 360 row, with the 480 URL and quality.
        if (mediaFiles.getUrl480().length() > 5) {
            view.findViewById(R.id.frag_post_playable_item_480).setVisibility(View.VISIBLE);
            view.findViewById(R.id.frag_post_playable_item_480_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("videoArrayList", list);
                    intent.putExtra("video_title", videoTitle);
                    intent.putExtra("position", position);
                    intent.putExtra("selected_quality", PlayerActivity.VideoQuality.Q480);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.frag_post_playable_item_480_downlaod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hand the link to ADM; fall back to the system download manager if it is missing
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setPackage("com.dv.adm");
                        intent.setComponent(new ComponentName("com.dv.adm", "com.dv.get.AEditor"));
                        intent.putExtra(Intent.EXTRA_TEXT, mediaFiles.getUrl480());
                        startActivity(intent);
                    } catch (Exception e) {
                        String filename = URLUtil.guessFileName(mediaFiles.getUrl480(), null,
                                MimeTypeMap.getFileExtensionFromUrl(mediaFiles.getUrl480()));
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mediaFiles.getUrl480()));
                        request.setDescription("Downloading file...");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager
                                .Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        KToast.infoToast(getActivity(), "Downloading file...", Gravity.BOTTOM, 2000);
                    }
                }
            });
        }
        // Same as the 360 row, with the 720 URL and quality.
        if (mediaFiles.getUrl720().length() > 5) {
            view.findViewById(R.id.frag_post_playable_item_720).setVisibility(View.VISIBLE);
            view.findViewById(R.id.frag_post_playable_item_720_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("videoArrayList", list);
                    intent.putExtra("video_title", videoTitle);
                    intent.putExtra("position", position);
                    intent.putExtra("selected_quality", PlayerActivity.VideoQuality.Q720);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.frag_post_playable_item_720_downlaod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hand the link to ADM; fall back to the system download manager if it is missing
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setPackage("com.dv.adm");
                        intent.setComponent(new ComponentName("com.dv.adm", "com.dv.get.AEditor"));
                        intent.putExtra(Intent.EXTRA_TEXT, mediaFiles.getUrl720());
                        startActivity(intent);
                    } catch (Exception e) {
                        String filename = URLUtil.guessFileName(mediaFiles.getUrl720(), null,
                                MimeTypeMap.getFileExtensionFromUrl(mediaFiles.getUrl720()));
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mediaFiles.getUrl720()));
                        request.setDescription("Downloading file...");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager
                                .Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        KToast.infoToast(getActivity(), "Downloading file...", Gravity.BOTTOM, 2000);
                    }
                }
            });
        }
        // The last of the four rows; each row is checked on its own, so any mix of qualities can
        // be shown.
        if (mediaFiles.getUrl1080().length() > 5) {
            view.findViewById(R.id.frag_post_playable_item_1080).setVisibility(View.VISIBLE);
            view.findViewById(R.id.frag_post_playable_item_1080_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("videoArrayList", list);
                    intent.putExtra("video_title", videoTitle);
                    intent.putExtra("position", position);
                    intent.putExtra("selected_quality", PlayerActivity.VideoQuality.Q1080);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.frag_post_playable_item_1080_downlaod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hand the link to ADM; fall back to the system download manager if it is missing
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setPackage("com.dv.adm");
                        intent.setComponent(new ComponentName("com.dv.adm", "com.dv.get.AEditor"));
                        intent.putExtra(Intent.EXTRA_TEXT, mediaFiles.getUrl1080());
                        startActivity(intent);
                    } catch (Exception e) {
                        String filename = URLUtil.guessFileName(mediaFiles.getUrl1080(), null,
                                MimeTypeMap.getFileExtensionFromUrl(mediaFiles.getUrl1080()));
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mediaFiles.getUrl1080()));
                        request.setDescription("Downloading file...");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager
                                .Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        KToast.infoToast(getActivity(), "Downloading file...", Gravity.BOTTOM, 2000);
                    }
                }
            });
        }

        // Only the visible rows have listeners; rows with short URLs stay unwired.
        return view;
    }
}
