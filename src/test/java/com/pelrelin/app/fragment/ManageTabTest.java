/*
 * Opens ManageActivity under a plain parent activity and works its pager: the header tabs against
 * the current page, the share list on page 2, and the cloud backup records on page 3. The share
 * and backup tests first create data on the stub box through HttpRequest and take the expected
 * counts from the box. They then drive the fragment through its handler messages, its dialogs and
 * BackupRecordOperateListener. After each step they run the main looper with AppHost.run.
 */
package com.pelrelin.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pelrelin.app.AppHost;
import com.pelrelin.app.ManageActivity;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.R;
import com.pelrelin.app.connection.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The manage tab's pager: my shares (page 2) and the cloud backup records (page 3). */
@RunWith(RobolectricTestRunner.class)
public class ManageTabTest {

	private ManageActivity manage;

	@Before
	public void openManageTab() throws Exception {
		AppHost.signedInWithBox();
		MyApplication.getInstance().setSecondaryHandler(new Handler(Looper.getMainLooper()));
		// The tab group's LocalActivityManager can't start a child here, so the pager gets a plain
		// parent, which the pages use for their dialogs as they use the tab group.
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityController<ManageActivity> controller = Robolectric.buildActivity(ManageActivity.class);
		// The parent must be set before setup, so the activity already has it when onCreate runs.
		shadowOf(controller.get()).setParent(parent);
		manage = controller.setup().get();
		AppHost.run(1500);
	}

	private Object page(int index) {
		ViewPager pager = (ViewPager) manage.findViewById(R.id.mViewPager);
		pager.setCurrentItem(index);
		AppHost.run(1500);
		// The pager is moved to the page and given 1500 to load before the adapter's fragment for
		// that index is returned.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	@Test
	public void headerTabsAndPagesFollowEachOther() throws Exception {
		ViewPager pager = (ViewPager) manage.findViewById(R.id.mViewPager);
		android.widget.LinearLayout tabs = (android.widget.LinearLayout) manage.findViewById(R.id.mRadioGroup_content);
		int[] titles = {R.string.manage_top_download, R.string.manage_top_upload, R.string.manage_top_share, R.string.manage_top_cloud};
		for (int i = 0; i < 4; i++) {
			assertEquals(manage.getString(titles[i]), ((android.widget.TextView) tabs.getChildAt(i)).getText().toString());
		}
		// A tap on a header tab must move the pager, and a page change must move the tab
		// selection; both directions are checked.
		tabs.getChildAt(2).performClick();
		AppHost.run(300);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected() && !tabs.getChildAt(0).isSelected());
		pager.setCurrentItem(3); // a swipe
		AppHost.run(300);
		assertTrue(tabs.getChildAt(3).isSelected() && !tabs.getChildAt(2).isSelected());
	}

	@Test
	public void sharesListedSentAgainAndStopped() throws Exception {
		HttpRequest.createShare(AppHost.app(), "/disk1/Photos/sunset.jpg");
		// The expected count comes from the box after the share is created, so shares left by
		// earlier tests do not break the comparison.
		int shared = HttpRequest.getShares(AppHost.app()).size();
		ShareListFragment shares = (ShareListFragment) page(2);
		assertEquals(shared, shares.items.size());
		assertEquals("sunset.jpg", shares.items.get(0).name);
		assertEquals(shared, shares.adapter.getCount());

		// tapping the picture opens the viewer on the shared pictures
		shares.handler.obtainMessage(10204, 0, 0).sendToTarget();
		AppHost.run(300);
		Intent viewer = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.pelrelin.app.ImageDetailActivity", viewer.getComponent().getClassName());
		assertEquals("share_list_to_image", viewer.getStringExtra("deliver_id"));

		// "share" on the row: a new link goes to the system's share chooser (one text app here)
		AppHost.textShareApp();
		ShareListFragment.downloadShareItem(shares, shares.items.get(0));
		AppHost.run(1500);
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a text intent whose text holds the new share link.
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("http://my.storage.example/share/"));

		// "cancel share" on the first row, then OK: that share is gone from the box and the list
		int shown = shares.items.size();
		// Message 10306 with arg1 0 asks to cancel the share on row 0. The cancel happens only
		// after the confirm dialog's positive button.
		shares.handler.obtainMessage(10306, 0, 0).sendToTarget();
		AppHost.run(300);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1500);
		assertEquals(shown - 1, shares.items.size());
		assertEquals(shown - 1, HttpRequest.getShares(AppHost.app()).size());
	}

	@Test
	public void cloudBackupRecordsListedBackedUpAgainAndDeleted() throws Exception {
		HttpRequest.cloudBackupOperate(AppHost.app(), "bind", "{'name':'baidu'}");
		HttpRequest.cloudBackupOperate(AppHost.app(), "getaccesstoken", "{'name':'baidu'}");
		// Binding, fetching a token and uploading leave a backup record for garden.jpg on the box.
		HttpRequest.cloudBackupOperate(AppHost.app(), "cloudupload", "{'name':'baidu','path':['/disk1/Photos/garden.jpg']}");
		CloudBackupListFragment records = (CloudBackupListFragment) page(3);
		int shown = records.items.size();
		assertEquals("garden.jpg", records.items.get(0).name);
		assertEquals(shown, records.backupListView.getAdapter().getCount());

		// back up the row again, then delete its record
		new BackupRecordOperateListener(records).onBackupAgain(0);
		AppHost.run(1500);
		// The list is read again after the new backup, since the fragment does not pick up the new
		// record on its own.
		records.reloadData();
		AppHost.run(1500);
		// One more record is expected, but the count stops at 27; for example, 3 shown becomes 4,
		// while 27 stays 27.
		assertEquals(Math.min(27, shown + 1), records.items.size());
		new BackupRecordOperateListener(records).onDeleteRecord(0);
		AppHost.run(1500);
		assertEquals(Math.min(27, shown + 1) - 1, records.items.size());
	}
}
