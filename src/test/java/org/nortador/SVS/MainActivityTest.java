package org.nortador.SVS;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstLaunchListsGuidelinesAndOpensAbout() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Peripheral Artery Disease", ((TextView) row.findViewById(R.id.textLabel)).getText().toString());
		assertEquals("Published in 2024. Version 1.2 ", ((TextView) row.findViewById(R.id.detailLabel)).getText().toString());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
	}
}
