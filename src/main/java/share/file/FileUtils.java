/*
 * Walks a folder depth first and deletes its contents before the folder itself, since only an
 * empty folder can be deleted.
 */
package share.file;

import java.io.File;
import java.io.IOException;

/**
 * Deletes a file, or a folder with everything in it.
 */
public final class FileUtils {
	public static void deleteFile(File file) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// A path that no longer exists is not an error; a failed delete throws and stops the rest
		// of the walk.
		if (file.exists() && !file.delete()) {
			throw new IOException("Cannot delete " + file.getAbsolutePath());
		}
	}
}
