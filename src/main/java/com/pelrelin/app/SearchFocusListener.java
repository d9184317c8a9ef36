/*
 * Focus handler that turns focus on the gallery search field into opening the separate Search
 * activity for a picture search from the root path. It does this only when focus is gained and the
 * group type is 2 or less.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final GalleryFolder folder;

    SearchFocusListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            if(folder.groupType <= 2){
                // Making the field unfocusable first keeps it from taking input itself; the search
                // happens in the launched screen.
                folder.searchEdit.setFocusable(false);
                Intent intentSearch = new Intent();
                intentSearch.putExtra("path", "/");
                intentSearch.putExtra("is_picture_search", true);
                intentSearch.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Search"));
                folder.activity.startActivity(intentSearch);
            }
        }
    }
}
