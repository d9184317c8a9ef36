/*
 * Shows one image as a pager page, with pinch zoom and a download-progress label. onCreate reads
 * the image url from the arguments and onCreateView finds the views; onActivityCreated needs both.
 * It loads a path under external storage straight from disk, and passes any other url to the host
 * activity's shared fetcher. A PercentageReceiver, registered only while the host is an
 * ImageDetailActivity, writes progress into percentText. onDestroyView unregisters it under the
 * same host check and cancels any pending load.
 */
package com.pelrelin.app;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelin.app.gallery.fetch.DeviceCheck;
import com.pelrelin.app.gallery.fetch.ImageFetcher;
import com.pelrelin.app.gallery.fetch.ImageWorker;
import com.pelrelin.app.gallery.zoom.PhotoView;

import share.system.BitmapLoader;

public class ImageDetailFragment extends Fragment {
    String imageUrl;
    private PhotoView imageView;
    private ImageFetcher imageLoader;
    TextView percentText;
    /**
     * Holds a back-reference to this fragment so onReceive can read imageUrl and percentText.
     */
    private PercentageReceiver percentReceiver = new PercentageReceiver(this, (byte) 0);

    /**
     * The url is stored under "extra_image_data", the key onCreate reads back. The adapter passes
     * null here when building the url fails.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("extra_image_data", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (PhotoView) v.findViewById(R.id.imageView);
        percentText = (TextView) v.findViewById(R.id.download_percent_text);
        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the fragment was created without arguments.
        imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(ImageDetailFragment.class.getSimpleName(), "setUserVisibleHint(isVisibleToUser " + isVisibleToUser + "),mImageUrl:" + imageUrl);
        // The pager can call this before onCreateView, while imageView is still null. Zoom is only
        // reset when the page is leaving view.
        if (!isVisibleToUser && imageView != null) {
            Log.d(ImageDetailFragment.class.getSimpleName(), "mImageView.getScale() " + imageView.getScale());
            if (imageView.getScale() > 1.0f) {
                RectF rect = imageView.getDisplayRect();
                if (rect != null) {
                    Log.d(ImageDetailFragment.class.getSimpleName(), "rect.centerX() " + rect.centerX());
                    Log.d(ImageDetailFragment.class.getSimpleName(), "rect.centerY() " + rect.centerY());
                    // Returns a zoomed page to scale 1 around the centre of what is on screen, for
                    // example from 2.5 to 1, so it is not still zoomed when swiped back.
                    imageView.setScale(1.0f, rect.centerX(), rect.centerY());
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (ImageDetailActivity.class.isInstance(getActivity())) {
        	// The action string must match the one PercentageReceiver compares against, character
        	// for character, or no progress ever arrives.
        	getActivity().registerReceiver(percentReceiver, new IntentFilter("package com.pelrelin.app.gallery.util.PERCENTAGE"));
            // Paths under external storage are decoded directly on this thread; every other url
            // goes through the fetcher owned by the activity.
            if (imageUrl.startsWith(Environment.getExternalStorageDirectory() + "")) {
                Bitmap bitmap = BitmapLoader.loadBitmap(imageUrl, true);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // A placeholder image replaces a file that could not be decoded.
                    imageView.setImageResource(R.drawable.image_load_failed);
                }
            } else {
            	imageLoader = ((ImageDetailActivity) getActivity()).getGalleryLoader();
            	imageLoader.loadImage(imageUrl, imageView);
            }
        }
        // Taps reach the activity only when it implements the listener and
        // DeviceCheck.isSupported() is true.
        if (View.OnClickListener.class.isInstance(getActivity()) && DeviceCheck.isSupported()) {
            imageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    @Override
    public final void onDestroyView() {
        if (imageView != null) {
        	// Uses the same host check as registration, so unregisterReceiver is only called for a
        	// receiver that was registered.
        	if (ImageDetailActivity.class.isInstance(getActivity())) getActivity().unregisterReceiver(percentReceiver);
            // Stops any fetch still bound to this view, then drops the drawable so the bitmap is
            // no longer held by the view.
            ImageWorker.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Drops the reference to the activity's fetcher; the fragment never owned it.
        imageLoader = null;
        super.onDestroy();
    }
}
