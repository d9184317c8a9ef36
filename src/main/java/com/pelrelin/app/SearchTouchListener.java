/*
 * Touch handler for the search text view. Pressing clears its text, releasing restores the search
 * hint and opens Search with the current path, and any other action returns false so it stays
 * unhandled.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class SearchTouchListener
  implements View.OnTouchListener
{
  final FileList activity;
  private final TextView searchText;

  SearchTouchListener(FileList paramFileList, TextView paramTextView)
  {
    this.activity = paramFileList;
    this.searchText = paramTextView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean handled = true;
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.searchText.setText("");
    }
    else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
    {
      this.searchText.setText(this.activity.context.getString(R.string.main_listview_search_myfile));
      Intent localIntent = new Intent();
      localIntent.putExtra("path", this.activity.path);
      // Search is named by explicit package and class strings, the same way handler message 53
      // opens it.
      localIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Search"));
      this.activity.context.startActivity(localIntent);
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
