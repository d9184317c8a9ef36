/*
 * Supplies one ImageDetailFragment per entry of activity.thumbs, which it reads live on every
 * call. getItem builds each page's image url from the thumb. getItemPosition returns POSITION_NONE
 * (-2), so every notifyDataSetChanged rebuilds all pages, and a deleted or changed thumb is never
 * shown from a stale fragment.
 */
package com.pelrelin.app;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.HttpRequest;

import share.system.Logger;

final class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final ImageDetailActivity activity;

	public ImagePagerAdapter(ImageDetailActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
        return activity.thumbs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        String url = null;
        GalleryThumbBean thumb = (GalleryThumbBean) activity.thumbs.get(position);
        try {
            // Thumbs whose position is 10 get a download url built from their thumbnail path; all
            // others get the full-size image url by name.
            if (10 == thumb.getPosition()) {
                url = HttpRequest.getBaiduDownloadUrl(activity, thumb.getThumbnailPath());
                Logger.log(ImageDetailActivity.class,url);
            } else {
                url = HttpRequest.getThumbImageUrl(activity, thumb.getName(), false);
                Logger.log(ImageDetailActivity.class,url);
            }
            // A non-empty uri on the thumb replaces whichever server url was built.
            if (!TextUtils.isEmpty(thumb.getUri())) {
                url = thumb.getUri();
            }
        } catch (Exception e) {
            // On failure the page is still created, with a null url or whatever value url held
            // before the exception.
            e.printStackTrace();
        }
        return ImageDetailFragment.newInstance(url);
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

	@Override
	public final int getItemPosition(Object object) {
		return -2;
	}
    
}
