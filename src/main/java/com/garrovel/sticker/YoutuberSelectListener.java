package com.garrovel.sticker;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.widget.ListAdapter;

/**
 * The youtuber chooser's click: the picked name's sticker drawables become the sticker sheet's
 * content, and the sheet opens. Entry 0 repeats the last pick.
 */
class YoutuberSelectListener implements DialogInterface.OnClickListener {
    /** youtuber_stickers holds this many drawables for each name, in the chooser's order. */
    private static final int STICKERS_PER_YOUTUBER = 2;
    final EditImageActivity activity;

    YoutuberSelectListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ListAdapter names = ((android.app.AlertDialog) dialog).getListView().getAdapter();
        String name = names.getItem(which).toString();
        int index = 0;
        for (int i = 1; i < names.getCount(); i++) {
            if (names.getItem(i).toString().equals(name)) {
                index = i;
            }
        }
        // Nothing picked yet: entry 0 is only the placeholder.
        if (index == 0) {
            return;
        }
        activity.selectedYoutuber = name;
        TypedArray stickers = activity.getResources().obtainTypedArray(R.array.youtuber_stickers);
        int[] ids = new int[STICKERS_PER_YOUTUBER];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = stickers.getResourceId((index - 1) * STICKERS_PER_YOUTUBER + i, 0);
        }
        stickers.recycle();
        EditImageActivity.pixelBuffer = ids;
        activity.filterFragment.show(activity.getSupportFragmentManager(), activity.filterFragment.getTag());
    }
}
