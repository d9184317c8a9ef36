/*
 * Keeps the thumb screen's selection list in step with the item checkboxes and restyles its header
 * and footer buttons after each change. A check adds the bean once and an uncheck removes it. The
 * new selection count is then compared with the picture count to decide whether select-all or
 * cancel-select-all is shown.
 */
package com.pelrelin.app;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.pelrelin.app.base.GalleryThumbBean;

final class ThumbSelectHandler
  implements ItemCheckListener
{
  final GalleryThumb thumb;

  ThumbSelectHandler(GalleryThumb paramGalleryThumb)
  {
    this.thumb = paramGalleryThumb;
  }

  @Override
  public final void onItemChecked(boolean isCheck, GalleryThumbBean galleryThumbBean)
  {
    // galleryThumbBean must not be null, because its local path is read for this log line.
    Log.i("GalleryThumb", "selectCount " + isCheck + " galleryThumbBean " + galleryThumbBean.getLocalPath());
    if (isCheck)
    {
      // The contains check keeps the list free of duplicates when the same item is checked twice.
      if (!this.thumb.selectedItems.contains(galleryThumbBean))
        this.thumb.selectedItems.add(galleryThumbBean);
    }
    else
    {
      this.thumb.selectedItems.remove(galleryThumbBean);
    }
    Log.i("GalleryThumb", "mSelectThumList.size() " + this.thumb.selectedItems.size());
    Log.i("GalleryThumb", "galleryThumbList.size() " + this.thumb.pictureList.size());
    Drawable localDrawable1 = this.thumb.getResources().getDrawable(R.drawable.edit_delet);
    Drawable localDrawable2 = this.thumb.getResources().getDrawable(R.drawable.edit_like);
    Drawable localDrawable3 = this.thumb.getResources().getDrawable(R.drawable.edit_deletlike);
    // With nothing selected, select-all is offered again and updateFooterButtons sets the footer
    // state.
    if (this.thumb.selectedItems.size() == 0)
    {
      this.thumb.selectAllButton.setVisibility(View.VISIBLE);
      this.thumb.cancelSelectAllButton.setVisibility(View.GONE);
      this.thumb.updateFooterButtons();
    }
    else if (this.thumb.selectedItems.size() == this.thumb.pictureList.size())
    {
      // When every picture is selected, for example 5 of 5, cancel-select-all replaces select-all
      // and the delete, like and remove-like buttons get their icons and white text.
      this.thumb.selectAllButton.setVisibility(View.GONE);
      this.thumb.cancelSelectAllButton.setVisibility(View.VISIBLE);
      this.thumb.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable1, null, null);
      this.thumb.deleteAllButton.setTextColor(this.thumb.getResources().getColor(R.color.footer_button_white));
      this.thumb.likeButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable2, null, null);
      this.thumb.likeButton.setTextColor(this.thumb.getResources().getColor(R.color.footer_button_white));
      this.thumb.removeLikeButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable3, null, null);
      this.thumb.removeLikeButton.setTextColor(this.thumb.getResources().getColor(R.color.footer_button_white));
    }
    else if (this.thumb.selectedItems.size() < this.thumb.pictureList.size())
    {
      // With a partial selection, for example 2 of 5, select-all stays visible and the footer gets
      // the same styling. A count above the picture count matches no branch and changes nothing.
      this.thumb.selectAllButton.setVisibility(View.VISIBLE);
      this.thumb.cancelSelectAllButton.setVisibility(View.GONE);
      this.thumb.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable1, null, null);
      this.thumb.deleteAllButton.setTextColor(this.thumb.getResources().getColor(R.color.footer_button_white));
      this.thumb.likeButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable2, null, null);
      this.thumb.likeButton.setTextColor(this.thumb.getResources().getColor(R.color.footer_button_white));
      this.thumb.removeLikeButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable3, null, null);
      this.thumb.removeLikeButton.setTextColor(this.thumb.getResources().getColor(R.color.footer_button_white));
    }
  }

}
