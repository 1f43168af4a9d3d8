/*
 * Reads and writes typed values in a private SharedPreferences file, with a SettingsCache
 * supplying per-key defaults for keys not stored yet. Getters pass the cached value as the
 * default, or 0, 0f or an empty set when there is none. Setters write through with apply and leave
 * the cache alone.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsStore {

    public SharedPreferences prefs;
    public Logger logger;
    /**
     * Default values by key; getters read it, but no method in the class writes to it.
     */
    public static class SettingsCache{
        public Map<String, Integer> intValues = new HashMap<>();
        public Map<String, HashSet<String>> stringSetValues = new HashMap<>();
        public Map<String, String> stringValues = new HashMap<>();
        public Map<String, Float> floatValues = new HashMap<>();
    }
    public SettingsCache cache = new SettingsCache();
    public boolean loggingEnabled = true;

    public SettingsStore(Context context, String name, Logger logger, SettingsStore.SettingsCache cache) {
        this.logger = logger;
        // Keeps the given object, so stores built with the same cache share one set of defaults.
        this.cache = cache;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    public SettingsStore(Context context, String name, Logger logger) {
        this.logger = logger;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    public final void log(String s) {
        if(logger != null && loggingEnabled) logger.write("AppConf: " + s);
    }

    public List<String> getStringList(String key) {
        Set<String> set;
        if ((set = cache.stringSetValues.get(key)) == null) set = Collections.emptySet();
        Set<String> d = prefs.getStringSet(key, set);
        // Copied into a new list so callers can change it without touching the set
        // SharedPreferences returned.
        List<String> list = new ArrayList<>(d);
        log(String.format("Loaded %s = [%s elements]", key, d.size()));
        return list;
    }
    public void setStringList(String key, List<String> value) {
        // A set drops duplicates and order: ["a", "b", "a"] is stored as two elements.
        Set<String> set = new HashSet<>();
        for (String s : value) set.add(s);
        prefs.edit().putStringSet(key, set).apply();
        log(String.format("Setting %s to [%s elements]", key, set.size()));
    }
    public float getFloat(String key) {
        Float d;
        if ((d = cache.floatValues.get(key)) == null) d = 0f;
        float f = prefs.getFloat(key, d);
        log(String.format("Loaded float %s = %s", key, f));
        return f;
    }
    public int getInt(String key) {
        Integer d;
        if ((d = cache.intValues.get(key)) == null) d = 0;
        // Unlike the other getters, this one logs nothing.
        return prefs.getInt(key, d);
    }
    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        log(String.format("Setting %s to %s", key, value));
    }

}
