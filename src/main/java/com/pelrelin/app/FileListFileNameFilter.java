/*
 * Filters text typed into a file name field, rejecting an input chunk by returning "" and showing
 * a toast. It rejects a leading dot, a result path over 255 bytes, or any character listed in
 * activity.invalidNameChars. Otherwise it returns the chunk unchanged.
 */
package com.pelrelin.app;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

final class FileListFileNameFilter implements InputFilter {

	final FileList activity;

	FileListFileNameFilter(FileList filelist) {
		activity = filelist;
	}

	public final CharSequence filter(CharSequence source, int i, int j,
			Spanned spanned, int k, int l) {
		Log.i("FileList", (new StringBuilder("source ")).append(source)
				.append("start ").append(i).append(" end ").append(j)
				.append(" dest ").append(spanned).append(" dstart ")
				.append(k).append(" dend ").append(l).toString());
		// Builds the current path from the directory, the separator and the text already in the
		// field.
		String path = (new StringBuilder(String.valueOf(activity.path))).append(
				File.separator).append(spanned.toString()).toString();
		Log.i("FileList", (new StringBuilder("oldPath ")).append(path)
				.toString());
		Log.i("FileList",
				(new StringBuilder("oldPath bytes length "))
						.append(path.getBytes().length).toString());
		// Appends the incoming text at the end, whatever dstart is, to estimate the path after the
		// edit.
		path = (new StringBuilder(String.valueOf(path)))
				.append(source.toString()).toString();
		Log.i("FileList", (new StringBuilder("newPath ")).append(path)
				.toString());
		Log.i("FileList",
				(new StringBuilder("newPath bytes length "))
						.append(path.getBytes().length).toString());
		// Matches only when inserting at offset 0 and source is a String equal to ".";
		// String.equals needs a String instance.
		if (k == 0 && ".".equals(source)) {
			source = "";
			Toast.makeText(activity.context, activity.getString(R.string.not_use_point_start),
					Toast.LENGTH_SHORT).show();
		} else if (path.getBytes().length > 255) {
			source = "";
			Toast.makeText(activity.context,
					activity.getString(R.string.new_file_name_too_long), Toast.LENGTH_SHORT).show();
		} else {
			// Checks each forbidden string in turn. The first one found empties the chunk, shows a
			// single toast and stops the loop.
			String invalidNameChars[] = activity.invalidNameChars;
			int i1 = invalidNameChars.length;
			for (int j1 = 0; j1 < i1; j1++) {
				String s1 = invalidNameChars[j1];
				if (source.toString().contains(s1)) {
					source = "";
					Toast.makeText(
							activity.context,
							(new StringBuilder(String.valueOf(activity
									.getString(R.string.not_contains_next_letter))))
									.append("\\ / ： * ？ \" < > |").toString(), Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

		}
		return source;
	}
}
