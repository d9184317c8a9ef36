/*
 * Switches MainTabHost's tabs when a radio button in the group is checked. Each case sets the
 * title text, shows the classify arrows only on the classify tab, and selects the tab by its tag.
 * The tags come from tabNames in a fixed order: 0 directory, 1 classify, 2 manage, 3 more.
 * tabNames must list the tabs in that order.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.RadioGroup;

import com.pelrelin.app.util.PreferenceHelper;

final class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final MainTabHost host;

	TabCheckedChangeListener(MainTabHost host) {
		super();
		this.host = host;
	}

	@Override
	public final void onCheckedChanged(RadioGroup view, int id) {
		switch (id) {
		case R.id.radio_btn_directory:
			host.titleName.setText(host
					.getString(R.string.title_cloud_steward));
			host.classifyArrows.setVisibility(View.GONE);
			host.tabHost
					.setCurrentTabByTag(host.tabNames[0]);
			break;
		case R.id.radio_btn_classify:
			// The classify title is the name of the group type currently stored through
			// PreferenceHelper.
			host.titleName.setText(host
					.getTypeName(PreferenceHelper.getGroupType(host)));
			host.classifyArrows.setVisibility(View.VISIBLE);
			host.tabHost
					.setCurrentTabByTag(host.tabNames[1]);
			break;
		case R.id.radio_btn_manage:
			host.titleName.setText(host.getString(R.string.tab_manage));
			host.classifyArrows.setVisibility(View.GONE);
			host.tabHost
					.setCurrentTabByTag(host.tabNames[2]);
			break;
		case R.id.radio_btn_more:
			host.titleName.setText(host.getString(R.string.tab_more));
			host.classifyArrows.setVisibility(View.GONE);
			host.tabHost
					.setCurrentTabByTag(host.tabNames[3]);
			break;
		default:
			break;
		}
	}
}
