// Stand-in for part of the fir.im SDK (im.fir.sdk), which no registry serves: writes a JSON request body for HttpHelper.postJson.
package im.fir.sdk;

import android.util.JsonWriter;

import java.io.IOException;

interface BodyWriter {
    void write(JsonWriter writer) throws IOException;
}
