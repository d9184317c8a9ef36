/*
 * Rejects typed input for a file name field, showing a toast and returning an empty replacement,
 * when it would start the name with a dot, push the name past 255 bytes, or contain any of the
 * folder's illegal characters; otherwise the input is kept unchanged.
 */
package com.pelrelin.app;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

final class FileNameInputFilter implements InputFilter {
	
	final GalleryFolder folder;
	
	FileNameInputFilter(GalleryFolder galleryFolder){
		this.folder = galleryFolder;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		Log.i("Gallery", "source " + source + "start " + start + " end " + end + " dest " + dest + " dstart " + dstart + " dend " + dend);
		String str = File.separator + dest.toString();//获取当前编辑框中的内容
		Log.i("Gallery", "oldPath " + str);
		Log.i("Gallery", "oldPath bytes length " + str.getBytes().length);
		// The length check counts a separator, the current field text and the inserted text in the
		// default charset; for example, 250 bytes of existing text plus 5 new bytes gives 256 and
		// is rejected.
		str = str + source.toString();
		Log.i("Gallery", "newPath " + str);
		Log.i("Gallery", "newPath bytes length " + str.getBytes().length);

		if (dstart == 0 && ".".equals(source)) {
			Toast.makeText(folder.activity, folder.getString(R.string.not_use_point_start), Toast.LENGTH_SHORT).show();
			return "";
		} 
		else if (str.getBytes().length > 255) {
			Toast.makeText(folder.activity, folder.getString(R.string.new_file_name_too_long), Toast.LENGTH_SHORT).show();
			return "";
		}
        String[] strArr = folder.illegalFileChars;
        int length = strArr.length;
   	 	int i = 0;
        while (i < length) {
            if (source.toString().contains(strArr[i])) {  
                Toast.makeText(folder.activity, folder.getString(R.string.not_contains_next_letter) + "\\ / ： * ？ \" < > |", Toast.LENGTH_LONG).show();
                return "";
            }
            i++;
        }
        return source;
	}
        
}
