/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the response body as a
 * string. Each static method opens its own connection to the given URL, sends the same SDK version
 * header, sets a 10-second connect timeout, and disconnects in a finally block. The body-sending
 * methods close the output stream before asking for the status. IOException is rethrown as
 * NetworkException, and a response that was read but has a status outside 2xx raises
 * HttpStatusException, both carrying the URL.
 */
package im.fir.sdk;

import android.util.JsonWriter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpHelper {

    /**
     * Lets the caller's BodyWriter build the request body through a JsonWriter over the
     * connection's output stream, then returns the response body and logs it under the "FIR" tag.
     */
    static String postJson(String str, BodyWriter bodyWriter) {
        OutputStream stream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setRequestProperty("HTTP_FIR_SDK_VERSION", "1.3.7");
            httpURLConnection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body streams without a
            // known length in advance.
            httpURLConnection.setChunkedStreamingMode(0);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.addRequestProperty("Content-Type", "application/json");
            httpURLConnection.connect();
            try {
                stream = httpURLConnection.getOutputStream();
                JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(stream));
                bodyWriter.write(jsonWriter);
                // Closing the JsonWriter flushes the buffered JSON into the stream before the
                // response code is requested.
                jsonWriter.close();
            } catch (Throwable th) {
                IoUtils.closeQuietly(stream);
                throw th;
            }
            IoUtils.closeQuietly(stream);
            int responseCode = httpURLConnection.getResponseCode();
            InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String str2 = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Every line gets a trailing newline, so a body "a" then "b" yields "a\nb\n", and
                // an empty body returns "".
                str2 = str2 + readLine + "\n";
            }
            Log.i("FIR", "Rep:" + str2);
            // anything outside 2xx is reported as a status error
            if (responseCode / 100 != 2) {
                throw new HttpStatusException(str, responseCode);
            }
            return str2;
        } catch (IOException e) {
            throw new NetworkException(str, e);
        } finally {
            // Runs on success and on every exception, including HttpStatusException, so the
            // connection is always released.
            IoUtils.disconnect(httpURLConnection);
        }
    }

    /**
     * Reads the response before checking the status, and appends lines without separators, so the
     * lines "a" and "b" come back as "ab".
     */
    static String get(String str) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setRequestProperty("HTTP_FIR_SDK_VERSION", "1.3.7");
            httpURLConnection.setRequestMethod("GET");

            InputStream inputStream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader reader = new BufferedReader(inputStreamReader);

            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            IoUtils.closeQuietly(inputStream);
            inputStreamReader.close();

            // The status is only checked after the whole body has been read, so a failing read
            // surfaces as NetworkException rather than HttpStatusException.
            int responseCode = httpURLConnection.getResponseCode();
            if ((responseCode / 100) != 2) {
                throw new HttpStatusException(str, responseCode);
            }
            return response.toString();
        } catch (IOException e) {
            throw new NetworkException(str, e);
        } finally {
            IoUtils.disconnect(httpURLConnection);
        }
    }

    /**
     * Sends the given string as UTF-8 bytes under a JSON content type. The response is built the
     * same way as in postJson, but it is not logged.
     */
    static String postText(String str, String str2) {
        OutputStream stream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setChunkedStreamingMode(0);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.addRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("HTTP_FIR_SDK_VERSION", "1.3.7");
            httpURLConnection.connect();
            try {
                byte[] bytes = str2.getBytes("UTF-8");
                stream = httpURLConnection.getOutputStream();
                stream.write(bytes);
            } catch (Throwable th) {
                IoUtils.closeQuietly(stream);
                throw th;
            }
            IoUtils.closeQuietly(stream);
            int responseCode = httpURLConnection.getResponseCode();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String str3 = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                str3 = str3 + readLine + "\n";
            }
            if (responseCode / 100 != 2) {
                throw new HttpStatusException(str, responseCode);
            }
            return str3;
        } catch (IOException e) {
            throw new NetworkException(str, e);
        } finally {
            IoUtils.disconnect(httpURLConnection);
        }
    }
}
