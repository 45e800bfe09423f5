/*
 * Stores the song sort order in the default shared preferences behind a lazily created instance.
 * getInstance builds that instance from the application context on its first call. The constructor
 * assigns the static preferences field, which every instance then reads and writes.
 * setSongSortOrder writes from a background AsyncTask, so a getSongSortOrder call made right after
 * it may still return the old value; with nothing stored it returns "title_key".
 */
package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

public final class SortPreferences {


    private static SortPreferences instance = null;

    public SortPreferences(Context context) {

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public static final SortPreferences getInstance(Context context) {

        if (instance == null) {

            instance = new SortPreferences(context.getApplicationContext());

        }

        return instance;

    }

    private static SharedPreferences preferences;

    private void saveString(String key, String data) {

        new AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... params) {

                SharedPreferences.Editor editor = preferences.edit();

                editor.putString(key, data);

                editor.apply();

                return null;

            }

        }.execute();

    }

    public final String getSongSortOrder() {

        return preferences.getString("song_sort_order", "title_key");

    }

    public void setSongSortOrder(String sortOrder) {

        saveString("song_sort_order", sortOrder);

    }

}
