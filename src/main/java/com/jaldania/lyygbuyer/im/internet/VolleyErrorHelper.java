package com.jaldania.lyygbuyer.im.internet;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jaldania.lyygbuyer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 处理网络请求的错误
 */
public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     *
     * @param error
     * @param context
     * @return
     */
    public static String getMessage(Object error, Context context) {

        // Timeout is tested first and gets the "server down" text rather than the network text.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }


    /**
     * Determines whether the error is related to network
     *
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     *
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }


    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     *
     * @param err
     * @param context
     * @return
     */
    private static String handleServerError(Object err, Context context) {

        // Only reached for ServerError or AuthFailureError, so the cast holds.
        VolleyError error = (VolleyError) err;
        String errorMessage = "";
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // For 404, 422 and 401 the body is parsed as a flat JSON object of strings, and its
            // "error" value is shown if present.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType()
                        );

                        if (result != null && result.containsKey("error")) {
                            errorMessage = result.get("error");
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // invalid request
                    errorMessage = error.getMessage();
                    break;
                default:
                    errorMessage = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        }
        else {
            // No response at all means nothing server-specific can be shown.
            errorMessage = context.getResources().getString(R.string.generic_error);
        }
        return errorMessage;
    }


}
