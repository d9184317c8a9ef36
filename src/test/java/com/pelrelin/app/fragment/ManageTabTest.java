package com.pelrelin.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pelrelin.app.AppHost;
import com.pelrelin.app.GroupManageTab;
import com.pelrelin.app.ManageActivity;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.R;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.config.EquipmentManager;
import com.pelrelin.app.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The manage tab's pager: my shares (page 2) and the cloud backup records (page 3). */
@RunWith(RobolectricTestRunner.class)
public class ManageTabTest {

	private ManageActivity manage;

	@Before
	public void openManageTab() throws Exception {
		AppHost.online();
		ItemRecord box = new ItemRecord();
		box.type = 1;
		box.key = "PLRB000000000001";
		box.title = "Home box";
		box.owner = "2";
		AppConstants.saveEquipment(AppHost.app(), box);
		new EquipmentManager(AppHost.app()).loadCachedEquipment();
		MyApplication.getInstance().setSecondaryHandler(new Handler(Looper.getMainLooper()));
		GroupManageTab group = Robolectric.buildActivity(GroupManageTab.class).setup().get();
		manage = (ManageActivity) group.getLocalActivityManager().getActivity("share");
		assertNotNull(manage);
	}

	private Object page(int index) {
		ViewPager pager = (ViewPager) manage.findViewById(R.id.mViewPager);
		pager.setCurrentItem(index);
		AppHost.run(1500);
		return manage.getSupportFragmentManager().getFragments().get(index);
	}

	@Test
	public void sharesListedSentAgainAndStopped() throws Exception {
		HttpRequest.createShare(AppHost.app(), "/disk1/Photos/sunset.jpg");
		ShareListFragment shares = (ShareListFragment) page(2);
		assertEquals(1, shares.items.size());
		assertEquals("sunset.jpg", shares.items.get(0).name);
		assertEquals(1, shares.adapter.getCount());

		// "share" on the row: a new link goes to the system's share chooser
		ShareListFragment.downloadShareItem(shares, shares.items.get(0));
		AppHost.run(1500);
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// "cancel share" on the row, then OK: the share is gone from the box and from the list
		shares.handler.obtainMessage(10306, 0, 0).sendToTarget();
		AppHost.run(300);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1500);
		assertEquals(0, shares.items.size());
		assertEquals(0, HttpRequest.getShares(AppHost.app()).size());
	}

	@Test
	public void cloudBackupRecordsListed() throws Exception {
		HttpRequest.cloudBackupOperate(AppHost.app(), "bind", "{'name':'baidu'}");
		HttpRequest.cloudBackupOperate(AppHost.app(), "getaccesstoken", "{'name':'baidu'}");
		HttpRequest.cloudBackupOperate(AppHost.app(), "cloudupload", "{'name':'baidu','path':['/disk1/Photos/garden.jpg']}");
		CloudBackupListFragment records = (CloudBackupListFragment) page(3);
		assertEquals(1, records.items.size());
		assertEquals("garden.jpg", records.items.get(0).name);
		assertTrue(records.backupListView.getAdapter().getCount() == 1);
	}
}
