/*
 * Robolectric tests of contacts backup and restore, run against contacts set up through
 * PhoneContacts and files written under StubServer's box directory. openContacts() opens settings
 * through SettingsTest, marks external storage mounted and registers a ContactSyncService binder
 * so the screen's bindService reaches it. The tests press the screen's buttons, let AppHost.run()
 * carry the work through, and read the resulting dialog or toast.
 */
package com.pelrelin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pelrelin.app.service.ContactSyncService;

/** Contacts backup and restore from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The contacts screen opened from its settings row, its sync service bound the way Android binds it. */
	static ContactSyncActivity openContacts() throws Exception {
		SettingActivity settings = SettingsTest.openSettings();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The service is created directly, and its binder is registered so that binding to this
		// component returns it.
		ContactSyncService service = Robolectric.buildService(ContactSyncService.class).create().get();
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), ContactSyncService.class), service.onBind(new Intent()));
		settings.findViewById(R.id.contacts_manage).performClick();
		ContactSyncActivity screen = (ContactSyncActivity) AppHost.followStartedActivity();
		// About fifteen seconds of looper time, so that both counts are loaded before the screen
		// is returned.
		AppHost.run(3000);
		return screen;
	}

	static String text(ContactSyncActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String latestDialogMessage() {
		// Reads the message of the most recent dialog, which must be an AlertDialog.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void backupThenRestoreAddsOnlyWhatThePhoneLacks() throws Exception {
		PhoneContacts phone = PhoneContacts.install();
		phone.add("Ann", "Lee", "13800000001");
		// Bob's row id is kept so his raw contact can be deleted after the backup.
		long bob = phone.add("Bob", "Wu", "13800000002");
		ContactSyncActivity screen = openContacts();
		assertEquals("2", text(screen, R.id.prompt_local));

		screen.findViewById(R.id.backup_btn).performClick();
		AppHost.run(4000);
		assertEquals("2 contacts were backed up.", latestDialogMessage());
		assertEquals("2", text(screen, R.id.prompt_remote));
		File[] saved = new File("target/stubs/box/disk1/Contacts/" + screen.accountName).listFiles();
		// The last file listed must hold Bob's number in a vCard TEL line.
		assertTrue(new String(Files.readAllBytes(saved[saved.length - 1].toPath()), "UTF-8").contains("TEL;TYPE=cell:13800000002"));

		// After this the phone holds Ann and Carl, while the backup holds Ann and Bob.
		phone.delete(ContactsContract.RawContacts.CONTENT_URI, "_id=" + bob, null);
		phone.add("Carl", "Ma", "13800000003");
		screen.findViewById(R.id.restore_btn).performClick();
		AppHost.run(3000);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.run(4000);
		assertEquals(screen.getString(R.string.contact_sync_success_restore), latestDialogMessage());
		// Bob comes back; Ann, on the phone already, is not added twice
		assertEquals(3, phone.count());
	}

	@Test
	public void withoutContactsBackupIsRefused() throws Exception {
		PhoneContacts.install();
		ContactSyncActivity screen = openContacts();
		assertEquals("0", text(screen, R.id.prompt_local));
		screen.findViewById(R.id.backup_btn).performClick();
		// The toast is checked without AppHost.run because the refusal is shown at once.
		assertEquals(screen.getString(R.string.contact_sync_error_no_entry), ShadowToast.getTextOfLatestToast());
	}
}
