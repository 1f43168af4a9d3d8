/*
 * Base class for the app's Robolectric tests. Its @Before runs ahead of any subclass @Before, so
 * each test's servers, services and activities start on emptied static state.
 */
package es.garlelor.verbosenespanyol;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.support.Logger;
import app.util.AppServices;

/**
 * Starts each test as the phone starts the app: Firebase's init provider first (Robolectric
 * starts no provider of the manifest), with the app's static services emptied, since
 * Robolectric keeps static fields from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startApp() {
        AppServices.prefs = null;
        // The open database is closed before the reference is dropped, so no test leaves an open
        // handle behind.
        if (AppServices.database != null) AppServices.database.database.close();
        AppServices.database = null;
        AppServices.billing = null;
        ActivityMain.adapter = null;
        // Cleared so that log checks see only the current test's entries.
        Logger.entries.clear();
        // Without this the init provider would find a default app left over from the last test,
        // and Firebase refuses to initialize that twice.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "es.garlelor.verbosenespanyol.firebaseinitprovider");
    }
}
