/*
 * Keeps a writable SQLite database file seeded from an app asset and replaced when the asset's
 * user version is higher. The constructor copies the asset in if no file exists and opens it. It
 * then copies the asset again beside it, compares the two versions and swaps the files when the
 * asset is newer. query runs SQL on whichever database is open.
 */
package app.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabase {
    public SQLiteDatabase database;
    /**
     * Paths are built by plain concatenation, so this must end with a separator.
     */
    public final String dbDirectory;

    public AssetDatabase(Context context, Logger logger, String dbDirectory, String dbFileName, String assetFileName) {
        this.dbDirectory = dbDirectory;
        boolean exists = false;
        try {
            //noinspection ResultOfMethodCallIgnored
            new File(dbDirectory).mkdirs();
            exists = new File(dbDirectory + dbFileName).exists();
        } catch (Exception e){
        }

        if (!exists) {
            copyFromAssets(context, assetFileName, dbFileName);
        }
        database = SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null, SQLiteDatabase.OPEN_READWRITE);
        //checking for update
        int currentVersion, newVersion;
        // The temporary copy takes the asset's name in the same directory, so assetFileName must
        // differ from dbFileName.
        String dbNewFilePath = this.dbDirectory + assetFileName;
        File dbTempFile = new File(dbNewFilePath);
        if (dbTempFile.exists()) //noinspection ResultOfMethodCallIgnored
        {
            dbTempFile.delete();
        }
        copyFromAssets(context, assetFileName, assetFileName);
        //new file was copied, checking version
        SQLiteDatabase dbTest = SQLiteDatabase.openDatabase(this.dbDirectory + assetFileName, null, SQLiteDatabase.OPEN_READWRITE);
        newVersion = dbTest.getVersion();
        currentVersion = database.getVersion();
        dbTest.close();
        // These are SQLite user_version values: installed 3 and asset 4 replaces the file and
        // discards its rows, while equal versions keep it.
        boolean updateDatabase = newVersion > currentVersion;
        if (updateDatabase) {
            database.close();
            dbTempFile.renameTo(new File(this.dbDirectory + dbFileName));
        } else {
            //noinspection ResultOfMethodCallIgnored
            dbTempFile.delete();
        }
        if (updateDatabase) database = SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null, SQLiteDatabase.OPEN_READWRITE);
    }

    // Logging is disabled.
    public final void log(String s) {
    }

    /**
     * Copies in 1 KB chunks; any failure is caught and only passed to the disabled log, so the
     * caller goes on to open whatever file was left.
     */
    public final void copyFromAssets(Context context, String assetFileName, String targetFileName) {
        try (InputStream input = context.getAssets().open(assetFileName);
             OutputStream output = new FileOutputStream(dbDirectory + targetFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer))>0)output.write(buffer, 0, length);
            output.flush();
        } catch (Exception ex){
           log("Failed to copy DB from assets: " + ex.toString());
        }
        log(String.format("Fetched from assets %s to %s%s", assetFileName, dbDirectory, targetFileName));
    }


    /**
     * No bind arguments are passed, so values must already be in the SQL; the caller closes the
     * returned cursor.
     */
    public Cursor query(String sql){
        log("Query: " + sql);
        return database.rawQuery(sql,null);
    }
}
