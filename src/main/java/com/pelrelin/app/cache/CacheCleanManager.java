/*
 * Deletes an app's cached files and named databases, logging each request. cleanDirectory walks a
 * directory tree and deletes files and emptied subdirectories. It skips the final delete of the
 * directory whose path matches rootPath, ignoring case, so a non-empty cache root is kept.
 * cleanExternalCache2 first checks the external storage state and returns without cleaning when
 * storage is removed, badly removed, unmountable or shared.
 */
package com.pelrelin.app.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class CacheCleanManager {
    public static void cleanInternalCache2(Context context) {
        Log.i("CacheCleanManager", "cleanInternalCache()");
        String rootPath = context.getCacheDir().getPath();
        cleanDirectory(context.getCacheDir(), rootPath);
    }

    public static void cleanDatabaseByName2(Context context, String s) {
        Log.i("CacheCleanManager", (new StringBuilder("cleanDatabaseByName(dbName ")).append(s).append(")").toString());
        context.deleteDatabase(s);
    }

    /**
     * Subdirectories are emptied by recursion before their own delete call. Example: with root
     * /cache holding a/x.tmp, x.tmp is deleted, then a, and /cache stays because its path equals
     * rootPath. A directory that is already empty is deleted at once, even the root.
     */
    private static void cleanDirectory(File file, String rootPath) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else
            if (file.isDirectory()) {
                if (file.listFiles().length == 0)
                    file.delete();
                else {
                    File children[] = file.listFiles();
                    int count = file.listFiles().length;
                    for (int j = 0; j < count; j++)
                        if (children[j].isDirectory())
                            cleanDirectory(children[j], rootPath);
                        else
                            children[j].delete();

                }
                if (!file.getPath().equalsIgnoreCase(rootPath))
                    file.delete();
            }
        }
    }

    public static void cleanExternalCache2(Context context) {
        // Only a state other than mounted is looked at further, and any state besides the four
        // listed falls through to cleaning.
        boolean mounted = Environment.getExternalStorageState().equals("mounted");
        if (!mounted) {
            String state = Environment.getExternalStorageState();
            int unavailable = 0;
            if (state.equals("removed") || state.equals("bad_removal") || state.equals("unmountable"))
                unavailable = 1;
            if (state.equals("shared"))
                unavailable = 1;
            if (unavailable != 0)
                return;
        }
        Log.i("CacheCleanManager", "cleanExternalCache()");
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir can return null when shared storage is unavailable, so cleaning
        // stops here.
        if (cacheDir == null)
            return;
        String rootPath = cacheDir.getPath();
        cleanDirectory(cacheDir, rootPath);
    }
}
