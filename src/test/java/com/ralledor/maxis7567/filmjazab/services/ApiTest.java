/*
 * Calls Api directly and records what reaches each callback in answers. A refused token reaches
 * the server error callback with the status and the server's JSON body. A body that is not the
 * expected JSON, or no answer at all, reaches the local error callback as a message string. await
 * waits until the callbacks have added their entries.
 */
package com.ralledor.maxis7567.filmjazab.services;

import android.content.Context;

import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest extends WithBackend {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every callback appends here, so entries keep arrival order and can be told apart by type.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * One generic success callback, so any Api call's success lands in answers.
     */
    private <T> Response<T> answer() {
        return new Response<T>() {
            @Override
            public void respond(T response) {
                answers.add(response);
            }
        };
    }

    /**
     * Records server errors as RespondError objects.
     */
    private final ResponseError<JsonObject> serverError = new ResponseError<JsonObject>() {
        @Override
        public void error(RespondError<JsonObject> error) {
            answers.add(error);
        }
    };

    /**
     * Records local failures as plain message strings.
     */
    private final LocalError localError = new LocalError() {
        @Override
        public void error(String message) {
            answers.add(message);
        }
    };

    @Test
    public void refusedTokenReachesResponseErrorWithTheServersBody() {
        // An unreadable stored token makes the server refuse the profile request with 401.
        DataBaseTokenID.WriteTokenID(context, "not-a-token");
        Api.getProfile(context, answer(), serverError, localError);
        await(() -> !answers.isEmpty());

        // The cast holds only because a server error is the first and only answer here.
        RespondError<JsonObject> error = (RespondError<JsonObject>) answers.get(0);
        assertEquals(401, error.getStatus());
        assertEquals("ابتدا وارد حساب کاربری شوید", error.getBody().get("message").getAsString());
    }

    @Test
    public void noOrUnreadableAnswerReachesLocalError() {
        // an HTML page where a JSON array is expected
        Api.getAllTaxonomy(context, this.<JsonArray>answer(), serverError, localError, "support/chat");
        await(() -> answers.size() == 1);
        // With the server stopped, the version check gets no answer at all.
        backend.stop();
        Api.checkVersion(context, answer(), serverError, localError);
        await(() -> answers.size() == 2);

        assertTrue(answers.get(0) instanceof String);
        // Both failures are strings, so neither reached the success callback or the server error
        // callback.
        assertTrue(answers.get(1) instanceof String);
    }
}
