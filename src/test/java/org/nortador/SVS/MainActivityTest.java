/*
 * Robolectric tests of the first screen: its guideline list, the about screen on first launch, and
 * the menu items that open About and the first guideline's Calculators tab.
 */
package org.nortador.SVS;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstLaunchListsGuidelinesAndOpensAbout() {
		// Screens.launch marks this as a first launch, so AboutActivity starts as well.
		MainActivity main = Screens.launch();
		assertEquals(asList("Peripheral Artery Disease | Published in 2024. Version 1.2 ",
				"Chronic Venous Disease | Published in 2023. Version 1.0 "), Screens.rows(main.getListView()));
		assertEquals(AboutActivity.class.getName(), Screens.next(main).getComponent().getClassName());
		// Later launches open no about screen.
		assertNull(Screens.next(Robolectric.setupActivity(MainActivity.class)));
	}

	@Test
	public void menuOpensCalculatorsOfTheFirstGuidelineAndAbout() {
		MainActivity main = Screens.launch();
		// Consumes the first-launch about intent, so later reads return the menu's intents.
		Screens.next(main);
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_calculators).isVisible());
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_about));
		assertEquals(AboutActivity.class.getName(), Screens.next(main).getComponent().getClassName());

		// The "tab" extra makes GuidelineActivity open on Calculators rather than its first tab.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_calculators));
		Intent calculators = Screens.next(main);
		assertEquals("calculators", calculators.getStringExtra("tab"));
		GuidelineActivity guideline = Screens.start(GuidelineActivity.class, calculators);
		assertEquals(asList("# Haemodynamics", "Ankle-brachial index | Ankle over arm systolic pressure",
				"Toe-brachial index | Toe over arm systolic pressure"),
				Screens.rows((ListView) guideline.findViewById(android.R.id.list)));
		assertEquals("Calculators", guideline.getActionBar().getTitle());
	}
}
