/*
 * Pins down the Files tab's edge rules: the name filters and checks in the rename and new-folder
 * dialogs, the share and cloud-backup limits, and which rows stay listed when the box's disk is
 * shut down. Also covers the question about a picked file whose name already exists on the box,
 * and the screens shown when no box is bound. Every test reaches the screens through
 * FilesTabTest's static helpers, so rows, dialogs and file checks work the same way as in that
 * class.
 */
package com.pelrelin.app;

import static com.pelrelin.app.FilesTabTest.box;
import static com.pelrelin.app.FilesTabTest.enterName;
import static com.pelrelin.app.FilesTabTest.names;
import static com.pelrelin.app.FilesTabTest.openFiles;
import static com.pelrelin.app.FilesTabTest.openFolder;
import static com.pelrelin.app.FilesTabTest.operate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.pelrelin.account.AccountTests;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.ResponseErrorParser;
import com.pelrelin.config.EquipmentManager;

/** The rules the Files tab's jobs rest on: names, limits, the cache when the box fails, no box. */
@RunWith(RobolectricTestRunner.class)
public class FilesRulesTest {

	/**
	 * Runs before each test, so every test starts with a signed-in user, a bound box and mounted
	 * external storage.
	 */
	@Before
	public void signedInWithStorage() throws Exception {
		AppHost.signedInWithBox();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the external storage as 1000000 blocks with 900000 free and available, so no
		// download or upload here stops for lack of room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
	}

	/**
	 * String.valueOf turns a missing toast into the text "null", so a comparison fails with a
	 * message instead of a NullPointerException.
	 */
	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static String text(int id) {
		return AppHost.app().getString(id);
	}

	@Test
	public void renameFiltersTypedNamesAndKeepsTheDialogOnABadOne() throws Exception {
		// notes.txt is read from the box's Documents folder, which the other tests in this package
		// also use.
		FileList documents = openFolder("disk1/Documents", "/disk1/Documents");
		operate(documents, "notes.txt", R.id.operate_rename_button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.new_file_name_edit);
		// The edit box starts with the file's current name, so inserting at index 0 puts the dot
		// at the start of "notes.txt".
		name.getText().insert(0, ".");
		assertEquals(text(R.string.not_use_point_start), toast());
		name.getText().append("a/b");
		assertTrue(toast().startsWith(text(R.string.not_contains_next_letter)));
		// 250 characters added to a name that is already nine long are meant to go past the
		// dialog's length limit.
		char[] longName = new char[250];
		Arrays.fill(longName, 'n');
		name.getText().append(new String(longName));
		assertEquals(text(R.string.new_file_name_too_long), toast());
		// Each of the three edits was refused, so the field still holds only the original name.
		assertEquals("notes.txt", name.getText().toString());

		// ".txt" is an extension with nothing before it, so there is no base name to keep.
		name.setText(".txt");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(500);
		assertEquals(text(R.string.must_input_file_name), toast());
		// When OK is refused the dialog must stay open and the file on the box must keep its old
		// name.
		assertTrue(dialog.isShowing());
		assertTrue(box("/disk1/Documents/notes.txt").exists());
	}

	@Test
	public void aNewFolderNeedsANameNotTakenYet() throws Exception {
		FileList disk = openFolder("disk1", "/disk1");
		java.util.List<String> before = names(disk);
		// Item 0 of the popup menu opened from this view is the new-folder entry, as in
		// FilesTabTest.renameAFileAndCreateAFolder.
		disk.findViewById(R.id.main_listview_search_rank).performClick();
		ListView menu = (ListView) disk.operatePopup.getContentView().findViewById(R.id.type_listview);
		org.robolectric.Shadows.shadowOf(menu).performItemClick(0);
		AppHost.run(300);
		// Two spaces bring the same message as an empty name, so a blank name is treated as empty.
		enterName("  ");
		assertEquals(text(R.string.file_name_not_empty), toast());

		// Brings the name dialog back so a second name can be tried on the same screen.
		disk.showDialog(4);
		enterName("Documents");
		// "Documents" already exists in /disk1, and the expected toast is whatever
		// ResponseErrorParser makes of this error body. The list of names must not change.
		assertEquals(ResponseErrorParser.getErrorMessage(AppHost.app(), "{\"result\":1,\"errCode\":1004,\"errMsg\":\"exists\"}"), toast());
		assertEquals(before, names(disk));
	}

	@Test
	public void emptyFilesAreNotSharedAndBackupTakesAtMostFifty() throws Exception {
		box("/disk1/Many").mkdirs();
		// 51 empty files: one is enough for the share check, and the whole set is one more than
		// the fifty in the test's name.
		for (int i = 0; i < 51; i++) {
			java.nio.file.Files.write(box("/disk1/Many/f" + i + ".txt").toPath(), new byte[0]);
		}
		FileList many = openFolder("disk1/Many", "/disk1/Many");
		operate(many, "f0.txt", R.id.operate_share_button);
		assertEquals(text(R.string.share_file_length_zero), toast());

		many.findViewById(R.id.title_edit).performClick();
		// Select all ticks all 51 rows, so the backup request goes over the limit.
		many.findViewById(R.id.select_all_view).performClick();
		many.findViewById(R.id.cloud_backup_all_view).performClick();
		AppHost.run(500);
		assertEquals(text(R.string.cloud_backup_files_more_than_max_tips), toast());
		// After the refusal the screen stays in edit mode, so the user can change the selection.
		assertTrue(many.isEditMode);
	}

	@Test
	public void theCachedRowsStayWhenTheDiskIsDown() throws Exception {
		// This first visit fills the cache for the folder while the disk is still up.
		openFolder("disk1/Documents", "/disk1/Documents");
		// From here on the box answers with an error, so the second visit can only show cached
		// rows.
		HttpRequest.shutdownDisk(AppHost.app());
		try {
			FileList documents = openFolder("disk1/Documents", "/disk1/Documents");
			assertEquals(Arrays.asList("notes.txt", "readme.txt", "shopping-list.txt"), names(documents));
			// The rows are still listed, and the toast shows ResponseErrorParser's message for
			// this error body.
			assertEquals(ResponseErrorParser.getErrorMessage(AppHost.app(), "{\"result\":1,\"errCode\":1050,\"errMsg\":\"x\"}"), toast());
		} finally {
			// Runs even when an assertion fails, so later tests find the disk running again. The
			// 2500 ms wait gives it time to come back.
			HttpRequest.restartBox2(AppHost.app());
			AppHost.run(2500);
		}
	}

	@Test
	public void aPickedFileThatExistsOnTheBoxIsAskedAboutAndANewOneIsUploaded() throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "Download/readme.txt");
		picked.getParentFile().mkdirs();
		// The phone's copy has the same name as a file already in /disk1/Documents on the box.
		java.nio.file.Files.copy(box("/disk1/Documents/readme.txt").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FileList documents = openFolder("disk1/Documents", "/disk1/Documents");
		// Passes the picked file back to the folder screen as if the file picker had returned it
		// under request code 2.
		documents.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		AppHost.run(2000);
		// A clash with an existing name brings up a question instead of uploading straight away.
		assertEquals(text(R.string.alt_file_is_exist), AccountTests.dialogMessage());

		// A name the box does not have yet goes up with no question, and its bytes must arrive
		// unchanged.
		File fresh = new File(picked.getParentFile(), "minutes.txt");
		java.nio.file.Files.write(fresh.toPath(), "minutes".getBytes());
		documents.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fresh)));
		AppHost.run(5000);
		assertEquals("minutes", new String(java.nio.file.Files.readAllBytes(box("/disk1/Documents/minutes.txt").toPath())));
	}

	@Test
	public void withoutABoxTheTabSaysSo() throws Exception {
		// Removes the bound box, so both screens must show the no-box text in place of their
		// lists.
		new EquipmentManager(AppHost.app()).unbindEquipment();
		Files files = openFiles();
		assertEquals(text(R.string.no_bound_box), ((TextView) files.findViewById(R.id.main_text)).getText().toString());
		FileList list = openFolder("disk1", "/disk1");
		assertEquals(text(R.string.no_bound_box), ((TextView) list.findViewById(R.id.main_text)).getText().toString());
		// Without a box, the pull-to-refresh view is not shown.
		assertFalse(list.pullRefreshView.isShown());
	}
}
