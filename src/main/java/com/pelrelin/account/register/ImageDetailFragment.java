/*
 * One help page in the pager: it shows a drawable chosen from HelpDetailActivity.imageIds, plus a
 * close button that appears only on the last page. The value passed to newInstance travels through
 * the fragment arguments under extra_image_data and is read back in onCreate. onActivityCreated
 * then uses it as an index into that array, after onCreateView has found the views.
 */
package com.pelrelin.account.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.ViewIds;

/**
 * 功能介绍界面的ImageFragment
 * 
 */
public final class ImageDetailFragment extends Fragment {

	/**
	 * 内容展示的界面的哟ImageView控件
	 */
	private ImageView imageView;

	private Button closeButton;

	private int imageResId;

	/**
	 * 创建展示指定位置图片的Fragment
	 */
	public static ImageDetailFragment newInstance(Integer imageResId) {
		// The value goes in the arguments bundle rather than a field, because the framework may
		// recreate the fragment through the empty constructor and restores its arguments.
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		Log.i("ImageDetailFragment", "imageresids " + imageResId);
		args.putInt("extra_image_data", imageResId);
		f.setArguments(args);
		return f;
	}

	public ImageDetailFragment() {

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.image_detail_fragment, container,
				false);
		imageView = (ImageView) v.findViewById(ViewIds.detail_image);
		closeButton = (Button) v.findViewById(ViewIds.close_button);
		return v;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageResId = getArguments() != null ? getArguments().getInt(
				"extra_image_data") : -1;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final int resId = HelpDetailActivity.imageIds[imageResId];

		// The check compares drawable ids, so the page counts as last whenever its drawable equals
		// the final array entry.
		if (resId == HelpDetailActivity.imageIds[HelpDetailActivity.imageIds.length - 1]) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new ImageDetailCloseListener(this));
		} else {
			closeButton.setVisibility(View.GONE);
		}
		imageView.setImageResource(resId);

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			imageView.setImageDrawable(null);
		}
	}
}
