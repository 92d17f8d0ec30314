package com.ralledor.maxis7567.filmjazab.services.volley;

/**
 * An HTTP error status with the server's error body.
 */
public class RespondError<T> {
    private int status;
    private T body;

    public RespondError(int status, T body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public T getBody() {
        return body;
    }
}
