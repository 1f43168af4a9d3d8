/*
 * Builds an HttpURLConnection from a URL, a parameter map and, for POST, a header map.
 * openConnection joins the non-null parameters into an ampersand-separated string. It then either
 * adds that string to the URL for a GET or writes it as the request body for a POST. It returns
 * the connection for the caller to read.
 */
package app.support;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpRequester {
    public enum PayloadType {Text, Binary}

    public int method;
    public String url;
    public HashMap<String, String> params = new HashMap<>();
    public HashMap<String, String> headers = new HashMap<>();
    public Logger logger;
    /**
     * When true, keys and values are URL-encoded; otherwise they go out exactly as stored.
     */
    public boolean encodeParams;

    public HttpRequester(int method, Logger logger, boolean encodeParams) {
        this.method = method;
        this.logger = logger;
        this.encodeParams = encodeParams;
    }

    public void log(String s) {
        if (logger != null) logger.write("HttpRequester: " + s);
    }

    public final HttpURLConnection openConnection() throws IOException {
        HttpURLConnection httpURLCon;
        //Building URL payload.
        String payload = "";
        if (params.size() >= 1) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    String sPart = encodeParams
                            ? String.format("&%s=%s", URLEncoder.encode(key), URLEncoder.encode(params.get(key)))
                            : String.format("&%s=%s", key, params.get(key));
                    payload += sPart;
                } else log(String.format("Value of %s is null!", key));
            }
            // Drops the leading '&': with {a=1, b=2} the payload becomes a=1&b=2, in HashMap
            // order.
            payload = payload.substring(1);
        }

        // Method 2 takes the GET branch and extends the url field itself with '&' plus the
        // payload; any other value sends a POST.
        if (method == 2) {
            //GET
            if (payload.length() > 0) url += "&" + payload;
            URL getURL = new URL(url);
            log("GET URL: " + url);
            httpURLCon = (HttpURLConnection) getURL.openConnection();
        } else {
            //POST
            URL postURL = new URL(url);
            log("POST URL: " + url);
            httpURLCon = (HttpURLConnection) postURL.openConnection();
            httpURLCon.setConnectTimeout(2000);  //set before the body's write connects.
            httpURLCon.setRequestMethod("POST");
            httpURLCon.setDoOutput(true);
            //Add any headers to the connection
            for (String key : headers.keySet()) {
                // Headers are set only on the POST branch; a GET ignores the headers map.
                httpURLCon.setRequestProperty(key, headers.get(key));
            }
            try (OutputStreamWriter writer = new OutputStreamWriter(httpURLCon.getOutputStream())) {
                writer.write(payload);
                log(String.format("POST payload: %s", payload.length() > 60 ? payload.length() + " chrs" : payload));
                writer.flush();
            }
        }
        // For GET this is the only timeout set, and it takes effect because nothing has connected
        // yet.
        httpURLCon.setConnectTimeout(2000);  //set timeout to 2s.
        return httpURLCon;
    }
}
