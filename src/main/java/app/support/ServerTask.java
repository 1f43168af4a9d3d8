/*
 * Sends form-encoded POST requests to the app server on an AsyncTask and hands the reply text to a
 * listener on the UI thread. start merges token, cmd and prod into params, URL-encodes them into
 * one body string and executes the task. doInBackground posts that body to url and reads the
 * reply, and onPostExecute passes the reply on. RegisterTask only prepares its fields, so its
 * caller must call start, while PingTask starts itself from its constructor.
 */
package app.support;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class ServerTask extends AsyncTask {
    public String cmd;
    public String token;
    public String prod;
    public String url;
    public HashMap<String, String> params = new HashMap<>();
    public ResponseListener listener;
    public Logger logger;

    public ServerTask () {
            // Lifts StrictMode checks on the thread that builds the task, which includes network
            // access there.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
    }

    public void log(String text) {
        if (logger != null) logger.write("AppServer: " + text);
    }

    /**
     * Masks token and purchToken and reports only the lengths of data and ImageData, so those
     * values stay out of the log.
     */
    public final void logPayload() {
        String payload = "";
        for (String key : params.keySet()) {
            payload += " " + key + "=";
            switch (key){
                case "token":
                    payload += "<token>";
                    break;
                case "data":
                    payload += "[ data: " + params.get(key).length() + " symbols]";
                    break;
                case "ImageData":
                    payload += "[" + params.get(key).length() + " symbols]";
                    break;
                case "purchToken" :
                    payload += "<purchToken>";
                    break;
                 default:
                    payload += params.get(key);
             }
        }
        log("Payload:" + payload);
    }

    /**
     * The app server's address. The system property verbos.server points the app at another
     * server, such as the local stand-in in stubs/.
     */
    public static String serverUrl() {
        return System.getProperty("verbos.server", "https://api.example/s/register.php");
    }

    public interface ResponseListener {
        void onResult (String result);
    }

    /**
     * An AsyncTask runs only once, so each instance can be started once. With token "t" and cmd
     * "ping", the body reads like token=t&cmd=ping, in HashMap order.
     */
    public void start (ResponseListener listener) {
        this.listener = listener;
        if (token != null) params.put("token", token);
        if (cmd != null) params.put("cmd", cmd);
        if (prod != null) params.put("prod", prod);

        String sParams = "";
        for (String key: params.keySet()) {
            if (params.get(key) != null) {
                String sPart = String.format("&%s=%s", URLEncoder.encode(key), URLEncoder.encode(params.get(key)));
                sParams += sPart;
            } else log(String.format("Value of %s is null!", key));
        }
        sParams = sParams.substring(1);
        this.execute(sParams);
    }

    /**
     * These are inner classes, so each needs an enclosing ServerTask instance; both also run the
     * ServerTask constructor and its StrictMode change.
     */
    public class RegisterTask extends ServerTask {
        public RegisterTask(Logger logger, String prod, String token, String buildType, int version) {
            this.logger = logger;
            this.prod = prod;
            this.token = token;
            params.put("buildType", buildType);
            params.put("version", String.format("%s", version));
            this.url = serverUrl();
        }
    }

    public class PingTask extends ServerTask {
        public PingTask(
                Logger logger, String token, String language, String buildType, int version, String prod,
                ResponseListener listener,
                String extraInfo
        ) {
            this.cmd = "ping";
            this.token = token;
            // Ping requests are not logged.
            this.logger = null;
            this.prod = prod;
            this.url = serverUrl();
            params.put("lang",language);
            params.put("buildType", buildType);
            params.put("version", String.format("%s",version));
            // A null extraInfo is skipped by start, and the notice about it goes nowhere because
            // logger is null.
            params.put("extraInfo", extraInfo);
            start(listener);
        }
    }

    @Override
    public Object doInBackground(Object[] objects) {
        String reply = "";
        // The single argument is the encoded body built by start.
        String payload = (String) objects[0];
        try {
            log("Remote: " + this.url);
            logPayload();
            URL sendUrl = new URL(this.url);
            HttpURLConnection httpConnection = (HttpURLConnection) sendUrl.openConnection();
            // A 3 s connect timeout; reading the reply has no timeout set.
            httpConnection.setConnectTimeout(3000);
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            try (OutputStreamWriter writer = new OutputStreamWriter(httpConnection.getOutputStream())) {
                writer.write(payload);
                writer.flush();
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()))) {
                String line;
                // Lines are joined without separators, so a two-line reply "a" and "b" arrives as
                // "ab".
                while ((line = reader.readLine())!=null) { reply += line; }
            }
        } catch (Exception ex) {
            log("Exception: " + ex.toString());
            // Any failure, including an HTTP error status thrown by getInputStream, yields the
            // literal "EXCEPTION", which listeners must tell apart from a real reply.
            reply = "EXCEPTION";
        }
        return reply;
    }

    @Override
    public void onPostExecute(Object o) {
        String result = (String) o;
        // Runs on the UI thread; with no listener the reply is dropped.
        if (this.listener != null) this.listener.onResult(result);
        super.onPostExecute(o);
    }
}
