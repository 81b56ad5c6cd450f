/*
 * Turns a Volley error into a message string for display, with texts read from app resources.
 * Timeouts get a server-down text, and server or auth failures get a server-supplied or
 * server-down text. Connection failures get a no-internet text, and anything else gets a generic
 * text. For 401, 404 and 422 responses it prefers the error field of a JSON body.
 */
package com.jaldania.weizhuanbao.im.internet;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jaldania.weizhuanbao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context) {
        // The cast holds because isServerProblem only passes ServerError or AuthFailureError, and
        // both are VolleyError subclasses.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        String result = "";
        if (response != null) {
            switch (response.statusCode) {
                case 401:
                case 404:
                case 422:
                    try {
                        Gson gson = new Gson();
                        // The body is decoded with the platform default charset and read as a map
                        // of strings, so {"error":"bad code"} yields bad code. A body that isn't
                        // such a map throws, and the result falls back to the error's own message,
                        // which may be null.
                        Map<String, String> result1 = gson.fromJson(new String(response.data), new TypeToken<Map<String, String>>(){}.getType());
                        if (result1 != null && result1.containsKey("error")) {
                            result = result1.get("error");
                        } else {
                            result = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = error.getMessage();
                    }
                    break;
                default:
                    // Any other status, such as 500, gives the server-down text.
                    result = context.getResources().getString(R.string.generic_server_down);
                    break;
            }

        } else {
            // When there is no response there is no status to inspect, so the generic text is
            // used.
            result = context.getResources().getString(R.string.generic_error);
        }
        return result;
    }
}
