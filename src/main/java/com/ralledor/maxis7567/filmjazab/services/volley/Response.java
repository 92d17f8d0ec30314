package com.ralledor.maxis7567.filmjazab.services.volley;

/**
 * The server's successful answer, delivered on the main thread.
 */
public interface Response<T> {
    void respond(T response);
}
