/*
 * Robolectric tests of MDGuideline's static helpers: time formatting, loading a guideline by tag
 * from assets, and the sync queue with its update-check bookkeeping. Screens.launch runs first in
 * the tests that need the app's context.
 */
package org.nortador.SVS;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDGuidelineTest {

	@Test
	public void formatSecondsHasThreeForms() {
		// Hours appear from 3600 seconds on and do not wrap at a day, so 90000 seconds gives
		// 25:00:00.
		assertEquals("01:02:05", MDGuideline.formatSeconds(3725));
		assertEquals("25:00:00", MDGuideline.formatSeconds(90000));
		// Under an hour the form is minutes:seconds, and under a minute it is two-digit seconds
		// with an "s", so 0 gives 00s.
		assertEquals("02:05", MDGuideline.formatSeconds(125));
		assertEquals("01:00", MDGuideline.formatSeconds(60));
		assertEquals("45s", MDGuideline.formatSeconds(45));
		assertEquals("00s", MDGuideline.formatSeconds(0));
	}

	@Test
	public void loadingATagWithoutAnAssetFails() {
		Screens.launch();
		// A tag with no asset returns false; a known tag returns true and fills guidelineTabs,
		// guideline and guidelineAbout.
		assertFalse(MDGuideline.loadGuidelineWithTag("missing"));
		assertTrue(MDGuideline.loadGuidelineWithTag("venous"));
		assertEquals(asList("summary", "calculators", "references"), MDGuideline.guidelineTabs);
		assertEquals("Chronic Venous Disease", MDGuideline.guideline.get("title"));
		assertEquals("maincredits.html", MDGuideline.guidelineAbout.get("mainCredits"));
	}

	@Test
	public void syncQueueAddsOnceOnlineAndMarksFinishedUpdateChecks() {
		Screens.launch();
		MDGuideline.loadGuidelineWithTag("pad");
		MDGuideline.addToSyncQueueWithFilenameForGuidelineTag("index.xml", "pad");
		// A second add with the same filename and tag is dropped, so the three parallel lists keep
		// one entry each.
		MDGuideline.addToSyncQueueWithFilenameForGuidelineTag("index.xml", "pad");
		assertEquals(asList("https://guidelines.example/data/mdguideline/pad/index.xml"), MDGuideline.syncQueuePaths);
		assertEquals(asList("index.xml"), MDGuideline.syncQueueFilenames);
		assertEquals(asList("pad"), MDGuideline.syncQueueGuidelineTags);
		// The same filename for another tag is a new entry, and its path is built from that tag.
		MDGuideline.addToSyncQueueWithFilenameForGuidelineTag("index.xml", "venous");
		assertEquals("https://guidelines.example/data/mdguideline/venous/index.xml", MDGuideline.syncQueuePaths.get(1));

		MDGuideline.guidelineTagsRequiringUpdateCheck.add("pad");
		// Finishing a file other than index.xml leaves the check pending; finishing index.xml
		// moves the tag from guidelineTagsRequiringUpdateCheck to guidelineTagsMarkedLatest.
		MDGuideline.syncQueueItemFinishedWithFilenameForGuidelineTag("pad_full.pdf", "pad");
		assertEquals(asList("pad"), MDGuideline.guidelineTagsRequiringUpdateCheck);
		MDGuideline.syncQueueItemFinishedWithFilenameForGuidelineTag("index.xml", "pad");
		assertEquals(asList(), MDGuideline.guidelineTagsRequiringUpdateCheck);
		assertEquals(asList("pad"), MDGuideline.guidelineTagsMarkedLatest);

		ConnectivityManager connectivity = (ConnectivityManager) MDGuideline.mainContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(MDGuideline.internetAvailable());
		// With no active network, the add is skipped and the queue keeps its two entries.
		MDGuideline.addToSyncQueueWithFilenameForGuidelineTag("pad_leaflet.pdf", "pad");
		assertEquals(2, MDGuideline.syncQueuePaths.size());
	}
}
