/*
 * Tests the support classes on their own, without any activity. AssetDatabase copies a bundled
 * database into a directory and keeps or replaces the copy according to its version. Logger writes
 * lines to a file or only to its static in-memory list. HttpRequester builds GET and POST
 * requests, checked against a local JDK HttpServer. SettingsStore falls back to defaults held in a
 * SettingsCache.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.support.AssetDatabase;
import app.support.HttpRequester;
import app.support.Logger;
import app.support.SettingsStore;

public class SharedPartsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts the rows of the verb table and then closes the underlying database, so each call uses
     * up its AssetDatabase; callers open a new one for every count.
     */
    private int verbs(AssetDatabase db) {
        Cursor c = db.query("SELECT count(*) FROM verb");
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.database.close();
        return n;
    }

    /**
     * The directory string must end with "/", as the callers build it; "verbs.db" is the live file
     * and "verbs_master.db" the other file name the class is given.
     */
    private AssetDatabase open(String dir) {
        return new AssetDatabase(context, null, dir, "verbs.db", "verbs_master.db");
    }

    @Test
    public void theBundledDatabaseReplacesTheLiveOneOnlyWhenItsVersionIsHigher() throws Exception {
        // A fresh directory gets version 1 and the 14 bundled verbs, and the insert makes 15; no
        // verbs_master.db file is left behind. Reopening, and even setting the live version to 5,
        // keep the 15 rows. Once the version is set to 0, below the bundled 1, the next open
        // replaces the file, so the version is back to 1 and the count back to 14.
        String dir = Files.createTempDirectory("db").toString() + "/";
        AssetDatabase db = open(dir);
        assertEquals(1, db.database.getVersion());
        db.database.execSQL("INSERT INTO verb (Verb) VALUES ('cantar')");
        assertEquals(15, verbs(db));
        assertFalse(new File(dir + "verbs_master.db").exists());

        assertEquals(15, verbs(open(dir)));
        db = open(dir);
        db.database.setVersion(5);
        assertEquals(15, verbs(db));
        assertEquals(15, verbs(open(dir)));

        db = open(dir);
        db.database.setVersion(0);
        db.database.close();
        db = open(dir);
        assertEquals(1, db.database.getVersion());
        assertEquals(14, verbs(db));
    }

    @Test
    public void loggerAppendsToItsFileOrKeepsEntriesOnlyInMemory() throws Exception {
        // The path is a prefix: the logger adds ".log", or "-yyyy-MM-dd.log" for today's date once
        // dailyRotate is set, using the same pattern and default locale as the check below. Two
        // writes give two lines, the second ending "[Test] two". With a null path the entry only
        // goes to the static Logger.entries list, which the last assertion reads.
        String path = Files.createTempDirectory("log") + "/app";
        Logger logger = new Logger("Test", path);
        logger.write("one");
        logger.write("two");
        List<String> lines = Files.readAllLines(new File(path + ".log").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).endsWith("[Test] two"));

        logger.dailyRotate = true;
        logger.write("three");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(new File(path + "-" + day + ".log").exists());

        new Logger("Test", null).write("memory only");
        assertTrue(Logger.entries.get(Logger.entries.size() - 1).endsWith(" memory only"));
    }

    @Test
    public void httpRequesterSendsGetParamsInTheUrlAndPostsTheRest() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Port 0 lets the system choose a free port. The handler records the method, the URI, the
        // X-App header and the body, then answers 200 with -1, which tells HttpServer there is no
        // response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-App") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/r?x=1";
        try {
            // The first requester's params are added to the URL's existing query after "&". The
            // server sees no X-App header for this request, so the expected line shows null and an
            // empty body.
            HttpRequester get = new HttpRequester(2, null, false);
            get.url = url;
            get.params.put("a", "b");
            get.headers.put("X-App", "verbos");
            assertEquals(200, get.openConnection().getResponseCode());

            HttpRequester post = new HttpRequester(1, null, true);
            post.url = url;
            post.params.put("q", "a b&c");
            post.headers.put("X-App", "verbos");
            // The second requester keeps the URL unchanged, sends the header and puts the params
            // in a form-encoded body, so "a b&c" arrives as "a+b%26c".
            HttpURLConnection connection = post.openConnection();
            assertEquals(200, connection.getResponseCode());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it bound to
            // the port.
            server.stop(0);
        }
        assertEquals(Arrays.asList("GET /r?x=1&a=b null ", "POST /r?x=1 verbos q=a+b%26c"), seen);
    }

    @Test
    public void cachedValuesAreDefaultsAndListsComeBackNew() {
        // A value in the cache is returned as the default until setInt overrides it. A list stored
        // as "uno", "dos", "uno" comes back with 2 entries, and adding to a returned list does not
        // change what the store returns next time.
        SettingsStore.SettingsCache cache = new SettingsStore.SettingsCache();
        cache.intValues.put("LEVEL", 7);
        SettingsStore store = new SettingsStore(context, "store-test", null, cache);
        assertEquals(7, store.getInt("LEVEL"));
        store.setInt("LEVEL", 2);
        assertEquals(2, store.getInt("LEVEL"));

        store.setStringList("WORDS", Arrays.asList("uno", "dos", "uno"));
        List<String> words = store.getStringList("WORDS");
        words.add("tres");
        assertEquals(2, store.getStringList("WORDS").size());
    }
}
