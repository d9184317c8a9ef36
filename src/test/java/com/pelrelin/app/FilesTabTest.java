package com.pelrelin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTabTest {

	/** The Files screen as the tab group starts it (its LocalActivityManager can't start a child here: a plain parent stands in). */
	static Files openFiles() {
		Robolectric.buildActivity(MainTabHost.class).setup();
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityController<Files> c = Robolectric.buildActivity(Files.class, new Intent(parent, Files.class));
		ReflectionHelpers.setField(c.get(), "mParent", parent);
		Files files = c.setup().get();
		AppHost.run(3000);
		return files;
	}

	@Test
	public void explore() throws Exception {
		AppHost.signedInWithBox("secret12");
		Files files = openFiles();
		ListView list = (ListView) files.findViewById(R.id.disk_listview);
		System.out.println("ROWS " + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()));
		AppHost.savePicture(files.getWindow().getDecorView(), new File("target/screens/files-1.png"));
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
	}
}
