/*
 * Each public method picks an HTTP method, a path relative to baseUrl, an optional JSON body and
 * the expected JSON type, then passes them to send. send builds one Volley request that reads the
 * saved token once and parses the answer with the shared Gson into that type. It routes failures
 * in two ways: an error answer whose body is a JSON object goes to responseError with its status
 * code, and everything else, including unreadable answers and network failures, goes to
 * localError. Every request uses a single static queue tied to the application context.
 */
package com.ralledor.maxis7567.filmjazab.services;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Every call to the backend server, with the JSON the screens parse. Answers and errors are
 * delivered on the main thread.
 */
public class Api {
    /**
     * Shared by send and by screens such as SinglePostActivity that parse answers into models.
     */
    public static Gson gson = new Gson();
    // the server's base address, ending in "/"
    public static String baseUrl = System.getProperty("filmjazab.server", "");

    /**
     * Created lazily by queue and replaced only when the application context differs from
     * queueContext.
     */
    private static RequestQueue queue;
    private static Context queueContext;

    public static void checkVersion(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Request.Method.GET, "version", null, JsonObject.class, response, responseError, localError);
    }

    public static void login(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, String username, String password) {
        // The credentials go in the JSON body of a POST, not in the URL.
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        send(context, Request.Method.POST, "login", body, JsonObject.class, response, responseError, localError);
    }

    public static void getProfile(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Request.Method.GET, "profile", null, JsonObject.class, response, responseError, localError);
    }

    public static void editProfile(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject data) {
        // Same path as getProfile; only the method and the body differ.
        send(context, Request.Method.POST, "profile", data, JsonObject.class, response, responseError, localError);
    }

    public static void getNotifications(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Request.Method.GET, "notifications", null, JsonObject.class, response, responseError, localError);
    }

    public static void getHomeData(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Request.Method.GET, "home", null, JsonObject.class, response, responseError, localError);
    }

    public static void getPostData(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, int id) {
        // Example: id 42 requests baseUrl + "posts/42".
        send(context, Request.Method.GET, "posts/" + id, null, JsonObject.class, response, responseError, localError);
    }

    // data: {"post": id, "add": 1 to add or 0 to remove}
    public static void addToWatchList(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, JsonObject data) {
        send(context, Request.Method.POST, "watchlist", data, JsonObject.class, response, responseError, localError);
    }

    public static void getPlayList(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError) {
        // Same path as addToWatchList, read with GET and parsed as an array.
        send(context, Request.Method.GET, "watchlist", null, JsonArray.class, response, responseError, localError);
    }

    public static void likePost(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, int id, boolean like) {
        JsonObject body = new JsonObject();
        // like is sent as a JSON boolean, e.g. {"like":true}.
        body.addProperty("like", like);
        send(context, Request.Method.POST, "posts/" + id + "/like", body, JsonObject.class, response, responseError, localError);
    }

    public static void getActorsData(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, int id) {
        send(context, Request.Method.GET, "actors/" + id, null, JsonObject.class, response, responseError, localError);
    }

    public static void getActorsList(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError, int page) {
        // page is appended as it is; page 2 gives "actors?page=2".
        send(context, Request.Method.GET, "actors?page=" + page, null, JsonArray.class, response, responseError, localError);
    }

    // path: a taxonomy with its query, e.g. "genres?per_page=1000"
    public static void getAllTaxonomy(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError, String path) {
        // path is appended without encoding, so the caller must pass a ready query string.
        send(context, Request.Method.GET, path, null, JsonArray.class, response, responseError, localError);
    }

    public static void getTransactions(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Request.Method.GET, "transactions", null, JsonArray.class, response, responseError, localError);
    }

    // query: "?page=1&per_page=30&..." as SearchFragment builds it, its search text already encoded
    public static void search(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError, String query) {
        // Uri.encode leaves ?, &, = and % alone, so the query's structure and its already encoded
        // parts survive; a raw space would become %20, while an existing "%20" stays as it is.
        send(context, Request.Method.GET, "posts" + Uri.encode(query, "?&=%"), null, JsonArray.class, response, responseError, localError);
    }

    // the posts of one taxonomy, e.g. type "articles" and its id
    public static void getMorePostWithType(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError, String type, int id, int page) {
        // Example: type "genres", id 5 and page 1 give "posts?page=1&genres=5".
        send(context, Request.Method.GET, "posts?page=" + page + "&" + type + "=" + id, null, JsonArray.class, response, responseError, localError);
    }

    // url: a list's name, "list-all-special" or "list-all-new"
    public static void getMorePostWithUrl(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError, String url, int page) {
        send(context, Request.Method.GET, url + "?page=" + page, null, JsonArray.class, response, responseError, localError);
    }

    public static void getCollections(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError, int page, String search) {
        // A null search is sent as an empty value; here the whole search text is encoded, unlike
        // in search.
        send(context, Request.Method.GET, "collections?page=" + page + "&search=" + Uri.encode(search == null ? "" : search), null, JsonArray.class, response, responseError, localError);
    }

    public static void getPackages(Context context, Response<JsonArray> response, ResponseError<JsonObject> responseError, LocalError localError) {
        send(context, Request.Method.GET, "packages", null, JsonArray.class, response, responseError, localError);
    }

    public static void buyPackage(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, int packageId) {
        // An empty JSON object is sent, so the POST carries "{}" instead of no body.
        send(context, Request.Method.POST, "packages/" + packageId + "/buy", new JsonObject(), JsonObject.class, response, responseError, localError);
    }

    public static void reportLink(Context context, Response<JsonObject> response, ResponseError<JsonObject> responseError, LocalError localError, int postId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("post", postId);
        body.addProperty("text", text);
        send(context, Request.Method.POST, "reports", body, JsonObject.class, response, responseError, localError);
    }

    /**
     * Sends one request; a signed-in user's token goes in the Authorization header. An answer of
     * the wrong JSON type counts as unreadable.
     */
    private static <T extends JsonElement> void send(Context context, int method, String path, JsonObject body, Class<T> type,
                                                     Response<T> response, ResponseError<JsonObject> responseError, LocalError localError) {
        // The token is read once per call, before the request is queued, and getHeaders sends that
        // captured value.
        final String token = DataBaseTokenID.thereIsToken(context) ? DataBaseTokenID.GetTokenID(context) : null;
        Request<T> request = new Request<T>(method, baseUrl + path, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse answer = error.networkResponse;
                // A ParseError from parseNetworkResponse always goes to localError, even though it
                // came from a successful answer.
                if (!(error instanceof ParseError) && answer != null) {
                    JsonObject errorBody = null;
                    try {
                        // If the body is empty, not JSON or not an object, errorBody stays null
                        // and the error falls through to localError.
                        errorBody = gson.fromJson(new String(answer.data, StandardCharsets.UTF_8), JsonObject.class);
                    } catch (Exception ignored) {
                    }
                    if (errorBody != null) {
                        responseError.error(new RespondError<>(answer.statusCode, errorBody));
                        return;
                    }
                }
                // localError gets Volley's error text, for example on a timeout, with no
                // connection, or for an error answer without a JSON object body.
                localError.error(error.toString());
            }
        }) {
            @Override
            protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse answer) {
                try {
                    // The body is decoded as UTF-8 whatever charset the answer's headers name.
                    T data = gson.fromJson(new String(answer.data, StandardCharsets.UTF_8), type);
                    // Gson returns null for an empty body. That case becomes a ParseError, so
                    // response never receives null.
                    if (data == null) throw new IllegalStateException("empty answer");
                    return com.android.volley.Response.success(data, HttpHeaderParser.parseCacheHeaders(answer));
                } catch (Exception e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T data) {
                // Volley calls this on the main thread, which lets the screens touch views inside
                // respond.
                response.respond(data);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // When no one is signed in, no Authorization header is sent at all.
                if (token != null) headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // This header is declared even for GET requests, where getBody returns null.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A null body means the request carries no payload, as with every GET here.
                return body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            }
        };
        // no silent repeats: a POST must reach the server at most once
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        // Caching is off, so each call reaches the server rather than returning a stored answer.
        request.setShouldCache(false);
        queue(context).add(request);
    }

    // one queue per application
    private static RequestQueue queue(Context context) {
        // Using the application context keeps an Activity out of the static field.
        Context app = context.getApplicationContext();
        // A new queue is made only the first time or when the application context differs; the old
        // queue is stopped first so its dispatcher threads end.
        if (queue == null || queueContext != app) {
            if (queue != null) queue.stop();
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }
}
