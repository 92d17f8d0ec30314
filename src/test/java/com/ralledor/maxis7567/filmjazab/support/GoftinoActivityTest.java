package com.ralledor.maxis7567.filmjazab.support;

import android.content.Intent;
import android.webkit.WebView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoftinoActivityTest extends WithBackend {

    @Test
    public void drawerSupportRowOpensTheChatPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_menu_support).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoftinoActivity.class.getName(), intent.getComponent().getClassName());

        GoftinoActivity chat = Robolectric.buildActivity(GoftinoActivity.class, intent).setup().get();
        WebView webView = chat.findViewById(R.id.gogtino_webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(backend.url() + "support/chat", url);
        // what the WebView would show: the backend's stand-in page
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("پشتیبانی"));
        }
    }
}
