/*
 * Gives Robolectric tests the phone's image index: install registers this provider under the
 * MediaStore authority, and takePicture writes a file into the camera folder the upload service
 * searches, then inserts its row through the app's content resolver. The provider keeps one
 * in-memory SQLite table, created in onCreate and shared by insert and query, so install must run
 * before takePicture or the insert has no provider to reach. Uris outside /images/media get an
 * empty cursor, and delete and update change nothing.
 */
package com.pelrelin.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelrelin.app.service.CameraUploadService;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;

/**
 * The host's part: the phone's picture index (MediaStore's images table) that Robolectric lacks, with the
 * columns the app reads. Thumbnails are never made here, so their table is always empty.
 */
public class PhoneGallery extends ContentProvider {

	/**
	 * Made by onCreate and held only by this provider instance, so each install that builds a new
	 * provider starts with an empty gallery.
	 */
	private SQLiteDatabase db;

	/** Puts an empty gallery under the "media" authority. */
	public static void install() {
		Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
	}

	/**
	 * Saves a picture in the camera's folder and indexes it as the camera app would; returns its content uri.
	 * The folder is the one the app looks in: its pattern "_data LIKE '<storage>%<DCIM>%'" is fixed when the
	 * class loads, and Robolectric's DCIM lies outside its storage folder, so the two parts are joined here.
	 */
	public static Uri takePicture(String name, byte[] bytes) throws Exception {
		String pattern = CameraUploadService.localImageSelection;
		// Takes the text between the first and last single quote and splits it on '%', which drops
		// the empty piece after a trailing '%'. For a pattern _data LIKE '/sd%/DCIM%' the parts
		// are "/sd" and "/DCIM", so the picture is written to /sd/DCIM/Camera/<name>, and that
		// path matches the pattern.
		String[] parts = pattern.substring(pattern.indexOf('\'') + 1, pattern.lastIndexOf('\'')).split("%");
		File file = new File(parts[0] + parts[1], "Camera/" + name);
		// The Camera folder may not exist yet; the result of mkdirs is not checked, and a failure
		// shows up in the write that follows.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Going through the resolver rather than writing to db directly reaches insert below,
		// which also notifies observers of the new row's uri.
		return AppHost.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	@Override
	public boolean onCreate() {
		// create(null) opens a database with no file behind it, so nothing outlives the provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key, _data text, _display_name text, mime_type text, bucket_id text, bucket_display_name text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Thumbnail queries and any other uri not under /images/media get an empty cursor with
		// _id, image_id and _data columns.
		if (!uri.getPath().contains("/images/media")) {
			return new MatrixCursor(new String[] {"_id", "image_id", "_data"});
		}
		// A uri ending in an id, such as .../images/media/7, is answered with row 7 only, and the
		// caller's selection is replaced.
		if (!uri.getLastPathSegment().equals("media")) {
			selection = "_id = " + ContentUris.parseId(uri);
		}
		return db.query("images", projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// db.insert returns the new rowid, or -1 on failure, and that value is appended to the
		// given uri. For example, the first picture gives .../images/media/1.
		Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
