/*
 * Launches MainActivity with the launcher's MAIN intent and prints what it shows: the action bar
 * colour, each guideline row's label and detail, and the screen started next, or "nothing".
 * Nothing is asserted, so the output is the result.
 */
package org.nortador.SVS;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app on Robolectric, its host here, as the launcher would, and prints what the first
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("org.nortador.SVS", "org.nortador.SVS.MainActivity");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The platform's own action_bar_container id is found by name, because it is not in the
		// app's R class.
		View container = activity.getWindow().getDecorView().findViewById(
				activity.getResources().getIdentifier("action_bar_container", "id", "android"));
		// The background is read by reflection from the container's mBackground field and cast to
		// ColorDrawable.
		ColorDrawable bar = ReflectionHelpers.getField(container, "mBackground");
		// Integer.toHexString prints the ARGB value with alpha first and no leading zeros.
		System.out.println("Action bar colour: #" + Integer.toHexString(bar.getColor()));
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row is built with no recycled view and read through its textLabel and
			// detailLabel.
			System.out.println("Guideline: " + ((TextView) row.findViewById(R.id.textLabel)).getText()
					+ " / " + ((TextView) row.findViewById(R.id.detailLabel)).getText());
		}
		// Read without idling the main looper first.
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		System.out.println("Opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
	}
}
