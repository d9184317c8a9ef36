/*
 * Input filter for a new folder name with the same three checks, in order: a leading dot, a full
 * path over 255 bytes, and any entry of illegalCharsArray. A refused insertion becomes an empty
 * string and shows a toast. The only difference from the file-name filter is the message shown
 * when the path is too long.
 */
package com.pelrelin.app;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

// 名字输入过滤器
final class FolderNameFilter implements InputFilter {

    FolderNameFilter(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        Log.i("FileList", "source " + source + "start " + start + " end " + end + " dest "
                + dest + " dstart " + dstart + " dend " + dend);
        // The path is the list's folder, a separator and the current text, with the insertion
        // added at the end regardless of cursor position or any selected text being replaced.
        String oldPath = new StringBuilder().append(fileList.path).append(File.separator)
                .append(dest.toString()).toString();
        Log.i("FileList", "oldPath " + oldPath);
        Log.i("FileList", "oldPath bytes length " + oldPath.getBytes().length);
        String newPath = new StringBuilder().append(oldPath).append(source.toString())
                .toString();// 新文件页路径
        Log.i("FileList", "newPath " + newPath);
        Log.i("FileList", "newPath bytes length " + newPath.getBytes().length);
        // A dot is refused only at position 0 and only when source is a String equal to "."; dots
        // later in the name pass.
        if (dstart == 0 && ".".equals(source)) {
            source = "";
            Toast.makeText(fileList.context,
                    fileList.getString(R.string.not_use_point_start), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The measure is in default-charset bytes, not characters. For example, under UTF-8 a
            // 240-byte path plus six Chinese characters is 258 and is refused.
            if (newPath.getBytes().length > 255) {
                source = "";
                Toast.makeText(fileList.context,
                        fileList.getString(R.string.new_file_path_name_too_long),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The first illegal entry found stops the loop, so only one toast is shown per
                // insertion.
                for (String s : fileList.illegalCharsArray) {
                    if (source.toString().contains(s)) {
                        source = "";
                        Toast.makeText(
                                fileList.context,
                                new StringBuilder(fileList
                                        .getString(R.string.not_contains_next_letter))
                                        .append("\\ / ： * ？ \" < > |").toString(),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        }
        return source;
    }
}
