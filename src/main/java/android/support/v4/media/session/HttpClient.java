/*
 * Sends a GET request and returns the whole response body decoded as UTF-8 text.
 * AppHelpers.copyStream drains the response into memory.
 */
package android.support.v4.media.session;

import androidx.lifecycle.AppHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's HTTP GET helper.
 */
public final class HttpClient {

    /**
     * Returns the body as UTF-8 text. A status outside 2xx throws an IOException.
     */
    public final String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "ColorDict (Android)");
            // getResponseCode sends the request. Any 1xx, 3xx, 4xx or 5xx code ends the call here,
            // before any body is read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                AppHelpers.copyStream(in, out);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs even when the status check or the read throws, so the connection is
            // released on every path.
            conn.disconnect();
        }
    }
}
