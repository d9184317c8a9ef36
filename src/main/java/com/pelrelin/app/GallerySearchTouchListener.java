/*
 * Touch handler that makes GalleryFolder's search text act as a button. Pressing it empties the
 * text; releasing it restores the hint and opens the Search screen for a picture search from the
 * root path. Because down and up both return true, the view's own touch handling never runs for
 * them.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class GallerySearchTouchListener implements View.OnTouchListener {
    private final TextView searchWord;
    final GalleryFolder folder;

    GallerySearchTouchListener(GalleryFolder folder, TextView searchWord) {
        this.folder = folder;
        this.searchWord = searchWord;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consumes only down and up events; other actions return false and pass on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hint text is cleared on press. It is restored on release, just before the search
            // screen opens at the root.
            searchWord.setText("");
            return true;
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            searchWord.setText(folder.activity.getString(R.string.main_listview_search_myfile));
            Intent intentSearch = new Intent();
            // Same extras as SearchFocusListener, but with no groupType check.
            intentSearch.putExtra("path", "/");
            intentSearch.putExtra("is_picture_search", true);
            // The target is named by package and class strings, so renaming Search or the package
            // needs the same change here.
            intentSearch.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Search"));
            folder.activity.startActivity(intentSearch);
            return true; 
            
        }else{
            return false;
        }
    }
}
