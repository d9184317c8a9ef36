/*
 * Shows one page of the introduction: an image chosen by an index, and a help button that only the
 * last page shows. The index travels from newInstance through the fragment arguments and is read
 * back in onCreate. onCreateView finds the image and button views. onActivityCreated uses both the
 * index and the views, which works because Android calls these three methods in that order.
 * onDestroy then releases the image from the view.
 */
package com.pelrelin.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public final class IntroducePageFragment extends Fragment {
	private Button		helpButton;
	/**
	 * Index into IntroduceDetailActivity.PAGE_IMAGES, read from the arguments in onCreate.
	 */
	private int			imageIndex;
	private ImageView	imageView;

	/**
	 * The argument is unboxed with intValue(), so it must not be null.
	 */
	public static IntroducePageFragment newInstance(Integer imageresid) {
		IntroducePageFragment f = new IntroducePageFragment();
		Bundle args = new Bundle();
		Log.i("ImageDetailFragment", "imageresids " + imageresid);
		// Stored as a primitive int under "extra_image_data", the same key onCreate reads back.
		args.putInt("extra_image_data", imageresid.intValue());
		f.setArguments(args);
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help_detail_fragment, container, false);

		this.imageView = ((ImageView) v.findViewById(R.id.imageView));
		this.helpButton = ((Button) v.findViewById(R.id.account_regiter_help_button));

		return v;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If getArguments() returns null, the index becomes -1.
		this.imageIndex = (getArguments() != null ? getArguments().getInt("extra_image_data") : -1);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The button is shown only when this page's resource id equals the last entry of
		// PAGE_IMAGES. An earlier duplicate of that id would show it too.
		int imageResId = IntroduceDetailActivity.PAGE_IMAGES[this.imageIndex];
		if (imageResId == IntroduceDetailActivity.PAGE_IMAGES[(IntroduceDetailActivity.PAGE_IMAGES.length - 1)].intValue()) {
			// 0 is View.VISIBLE and 8 is View.GONE, so other pages take no space for the button.
			this.helpButton.setVisibility(View.VISIBLE);
			this.helpButton.setOnClickListener(new HelpButtonListener(this));
		} else {
			this.helpButton.setVisibility(View.GONE);
		}

		this.imageView.setImageResource(imageResId);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// The view is null if a() never ran; clearing the drawable drops the image reference.
		if (this.imageView != null)
			this.imageView.setImageDrawable(null);
	}

}
