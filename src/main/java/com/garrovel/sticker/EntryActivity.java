/*
 * Startup screen that runs StickerPackLoader.fetchStickerPacks in a LoadListTask. On success it
 * hands the list to StickerPackListActivity as a parcelable extra and closes itself. The task
 * holds the activity only through a weak reference and is cancelled in onDestroy, so a destroyed
 * screen is not updated.
 */
package com.garrovel.sticker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the sticker packs off the main thread, then opens the pack list, or shows the loader's
 * error.
 */
public class EntryActivity extends AppCompatActivity {
    private LoadListTask loadListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        loadListTask = new LoadListTask(this);
        loadListTask.execute();
    }

    private void showStickerPackList(ArrayList<StickerPack> stickerPackList) {
        Intent intent = new Intent(this, StickerPackListActivity.class);
        intent.putParcelableArrayListExtra(StickerPackListActivity.EXTRA_STICKER_PACK_LIST_DATA, stickerPackList);
        startActivity(intent);
        // Finishing removes this screen, so Back from the list does not return to the loader.
        finish();
    }

    private void showErrorMessage(String errorMessage) {
        // The spinner is hidden and the error text takes its place.
        findViewById(R.id.entry_activity_progress).setVisibility(View.GONE);
        TextView errorMessageTV = findViewById(R.id.error_message);
        errorMessageTV.setText(errorMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadListTask != null && !loadListTask.isCancelled()) {
            loadListTask.cancel(true);
        }
    }

    /**
     * The result is typed Object because it is either the pack ArrayList or an error String.
     */
    static class LoadListTask extends AsyncTask<Void, Void, Object> {
        private final WeakReference<EntryActivity> activityRef;

        LoadListTask(EntryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Gives the pack list, or the loader's error message.
         */
        @Override
        protected Object doInBackground(Void... voids) {
            EntryActivity activity = activityRef.get();
            if (activity == null) {
                // The activity is gone; onPostExecute then finds it gone as well and drops this
                // value.
                return "";
            }
            try {
                return StickerPackLoader.fetchStickerPacks(activity);
            } catch (Exception e) {
                // Any failure becomes its message, which may be null; the text view then shows
                // empty text.
                return e.getMessage();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            EntryActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only an ArrayList counts as success; any other result is treated as the error
            // message.
            if (result instanceof ArrayList) {
                activity.showStickerPackList((ArrayList<StickerPack>) result);
            } else {
                activity.showErrorMessage((String) result);
            }
        }
    }
}
