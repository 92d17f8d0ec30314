package com.ralledor.maxis7567.filmjazab.services.volley;

/**
 * No usable answer: no connection, a timeout or a body that can't be read.
 */
public interface LocalError {
    void error(String message);
}
