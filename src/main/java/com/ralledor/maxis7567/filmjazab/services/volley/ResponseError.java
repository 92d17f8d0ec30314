package com.ralledor.maxis7567.filmjazab.services.volley;

/**
 * The server answered with an error status; the body comes with it.
 */
public interface ResponseError<T> {
    void error(RespondError<T> error);
}
