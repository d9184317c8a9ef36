/*
 * Runs ImageDetailActivity.startDelete for the bean captured when the prompt was built, once the
 * prompt's button is pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.base.GalleryThumbBean;

/**
 * Confirm button of a delete prompt. It deletes the bean given at construction, not whichever
 * image is shown on click.
 */
final class DeleteImageConfirmListener
  implements DialogInterface.OnClickListener
{
  final ImageDetailActivity activity;
  private final GalleryThumbBean bean;

  DeleteImageConfirmListener(ImageDetailActivity paramImageDetailActivity, GalleryThumbBean paramGalleryThumbBean)
  {
    this.activity = paramImageDetailActivity;
    this.bean = paramGalleryThumbBean;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The button index is not checked, so any button wired to this listener starts the delete.
    ImageDetailActivity.startDelete(this.activity, this.bean);
  }
}
