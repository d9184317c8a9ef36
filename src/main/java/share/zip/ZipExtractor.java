/*
 * Walks the entries of the zip, makes their folders and copies each file's bytes into the target
 * folder through an 8 KB buffer. An entry whose path lands outside the folder stops the whole
 * extraction with an IOException, and files written before it stay.
 */
package share.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file into a folder.
 */
public final class ZipExtractor {
	public static void unzip(File zip, String dir) throws IOException {
		File root = new File(dir);
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName());
				// Canonical paths resolve "..", so an entry "../x" under "/data/out" becomes
				// "/data/x" and is refused.
				String rootPath = root.getCanonicalPath();
				String targetPath = target.getCanonicalPath();
				// The separator after the root keeps a sibling such as "/data/out2" from passing
				// as inside "/data/out".
				if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
					throw new IOException("Entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are made here for files whose folder entry is missing or comes
				// later in the zip.
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					// Both streams are closed even when the copy throws.
					out.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
