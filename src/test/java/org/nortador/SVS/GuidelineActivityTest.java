/*
 * Robolectric tests of the guideline screen opened from main list row 0: its drawer, each tab's
 * list, search filtering and the intents that row taps fire. The helpers drawer, tab and tap are
 * also used by the other test classes. tab opens the drawer, clicks a row, closes the drawer
 * without animation and returns the list that then carries android.R.id.list. tap then clicks a
 * row of that list and returns the intent it started, or null. searchView walks the window's view
 * tree to reach the action bar's search field. Rows are compared in the text form that
 * Screens.rows produces.
 */
package org.nortador.SVS;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.StrictMode;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidelineActivityTest {

	/**
	 * The fragment's view is the ListView built in onCreateView, so its rows are the tab titles.
	 */
	static ListView drawer(GuidelineActivity activity) {
		return (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
	}

	static ListView tab(GuidelineActivity activity, int drawerRow) {
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Opened without animation, as a user would open it before tapping a row.
		drawerLayout.openDrawer(GravityCompat.START, false);
		Screens.click(drawer(activity), drawerRow);
		// Ends the drawer's closing animation, which does not run here.
		drawerLayout.closeDrawer(GravityCompat.START, false);
		// Runs queued main-looper work, so the activity has acted on the selection before the list
		// is read; the intent it returns is dropped.
		Screens.next(activity);
		// Looked up after the selection, so the caller gets the list that now shows the chosen
		// tab.
		return (ListView) activity.findViewById(android.R.id.list);
	}

	static SearchView searchView(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		// Depth-first: returns the first SearchView met, or null when the tree has none; for a
		// view that is not a ViewGroup the loop ends at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = searchView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static Intent tap(GuidelineActivity activity, int drawerRow, int row) {
		Screens.click(tab(activity, drawerRow), row);
		// Null when the row starts nothing, as for a heading.
		return Screens.next(activity);
	}

	@Test
	public void openingAGuidelineListsItsTabsAndShowsTheFirst() {
		GuidelineActivity activity = Screens.guideline(0);
		assertEquals(asList("Videos", "Summary", "Calculators", "Algorithms", "Drugs", "Trials", "References", "Library"),
				Screens.rows(drawer(activity)));
		// The durations appear in the forms MDGuidelineTest checks for formatSeconds, such as
		// 02:05, 45s and 01:02:05.
		assertEquals(asList("# Examination", "Taking the ankle-brachial index | Doppler technique (02:05) [badge]",
				"Pulse examination at 10 sites | Video 2 (45s) [badge]", "# Treatment", "Supervised exercise therapy | Video 3 (01:02:05)"),
				Screens.rows((ListView) activity.findViewById(android.R.id.list)));
		// The action bar title follows the selected tab: "Videos" here, and "Library" after tab 7
		// below.
		assertEquals("Videos", activity.getActionBar().getTitle());

		// Guideline 1 defines three tabs, so its drawer lists only those.
		assertEquals(asList("Summary", "Calculators", "References"), Screens.rows(drawer(Screens.guideline(1))));
	}

	@Test
	public void eachTabListsItsHeadingsAndRows() {
		GuidelineActivity activity = Screens.guideline(0);
		assertEquals(asList("# Diagnosis", "Screening and diagnosis | Who to test and how [badge]", "# Treatment",
				"Claudication | Chapter 2 [badge]", "12. Chronic limb-threatening ischaemia | Rest pain and tissue loss"),
				Screens.rows(tab(activity, 1)));
		assertEquals(asList("# Haemodynamics", "Ankle-brachial index | Ankle over arm systolic pressure",
				"Toe-brachial index | Toe over arm systolic pressure"), Screens.rows(tab(activity, 2)));
		assertEquals(asList("# Work-up", "Suspected peripheral artery disease | Chart, PDF", "# Management",
				"Claudication | Chart, PDF"), Screens.rows(tab(activity, 3)));
		assertEquals(asList("# Antiplatelets", "Aspirin | 75 to 100 mg daily", "Clopidogrel | 75 mg daily",
				"# Lipid lowering", "Atorvastatin | 40 to 80 mg daily"), Screens.rows(tab(activity, 4)));
		// The Trials and References tabs have no headings.
		assertEquals(asList("Exercise versus stenting | Claudication, two years",
				"Low-dose anticoagulation | Stable disease, three years"), Screens.rows(tab(activity, 5)));
		assertEquals(asList("Example reference: the ankle-brachial index and cardiovascular risk. | PMID: 18612690",
				"Example reference without a PMID: committee consensus on terms."), Screens.rows(tab(activity, 6)));
		assertEquals(asList("Full guideline | PDF, 2024", "Patient leaflet | PDF, 2024"), Screens.rows(tab(activity, 7)));
		assertEquals("Library", activity.getActionBar().getTitle());
	}

	@Test
	public void searchFiltersTheTabAndListsMatchingChapterEntries() {
		GuidelineActivity activity = Screens.guideline(0);
		SearchView search = searchView(activity.getWindow().getDecorView());
		// Matching ignores case, and headings stay even when every row under them is filtered out,
		// as "# Treatment" shows.
		search.setQuery("ANKLE", false);
		assertEquals(asList("# Examination", "Taking the ankle-brachial index | Doppler technique (02:05) [badge]", "# Treatment"),
				Screens.rows((ListView) activity.findViewById(android.R.id.list)));
		// Detail text is searched too: "45s" matches only that row's duration.
		search.setQuery("45s", false);
		assertEquals(asList("# Examination", "Pulse examination at 10 sites | Video 2 (45s) [badge]", "# Treatment"),
				Screens.rows((ListView) activity.findViewById(android.R.id.list)));

		tab(activity, 1);
		// Closing the drawer rebuilt the menu, and with it the SearchView.
		searchView(activity.getWindow().getDecorView()).setQuery("pressure  Ankle", false);
		ListView summary = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(asList("# 1. Screening and diagnosis",
				"Who should have an ankle pressure test | Recommendations, Diagnosis",
				"Ankle pressure thresholds | Tables, Diagnosis",
				"Cuff placement for ankle pressure | Figures, Diagnosis"), Screens.rows(summary));

		Screens.click(summary, 2);
		Intent table = Screens.next(activity);
		assertEquals(ChapterItemActivity.class.getName(), table.getComponent().getClassName());
		assertEquals("Ankle pressure thresholds", table.getStringExtra("title"));
		assertEquals("tables", table.getStringExtra("type"));
		assertEquals("pad_thresholds.html", table.getStringExtra("contents"));
		// Position 0 is the chapter heading, and tapping it gives the same title as the first
		// entry below it.
		Screens.click(summary, 0);
		Intent first = Screens.next(activity);
		assertEquals("Who should have an ankle pressure test", first.getStringExtra("title"));
		assertEquals("informations", first.getStringExtra("type"));
		Screens.click(summary, 3);
		Intent figure = Screens.next(activity);
		assertEquals("figures", figure.getStringExtra("type"));
		assertEquals("cuff_placement.png", figure.getStringExtra("filename"));
	}

	@Test
	public void tappingRowsOpensTheirScreens() {
		GuidelineActivity activity = Screens.guideline(0);
		// Row 0 of the Videos tab is a heading, so nothing starts.
		assertNull(tap(activity, 0, 0));
		Intent video = tap(activity, 0, 1);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://content.example/data/mdguideline/pad/abi_technique.mp4", video.getDataString());
		Intent chapter = tap(activity, 1, 1);
		assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
		assertEquals("1. Screening and diagnosis", chapter.getStringExtra("title"));
		Intent calculator = tap(activity, 2, 2);
		assertEquals(CalculatorActivity.class.getName(), calculator.getComponent().getClassName());
		assertEquals("tbi", calculator.getStringExtra("tag"));
		assertEquals("Toe-brachial index", calculator.getStringExtra("title"));
		// Algorithm rows open their PDF through the online viewer.
		assertEquals("https://docs.google.com/gview?embedded=true&url=https://content.example/data/mdguideline/pad/pad_algorithm_claudication.pdf",
				tap(activity, 3, 3).getDataString());
		Intent drug = tap(activity, 4, 4);
		assertEquals(DrugActivity.class.getName(), drug.getComponent().getClassName());
		assertEquals("Atorvastatin", drug.getStringExtra("title"));
		assertEquals("drug_atorvastatin.html", drug.getStringExtra("contents"));
		Intent trial = tap(activity, 5, 1);
		assertEquals(TrialActivity.class.getName(), trial.getComponent().getClassName());
		assertEquals("trial_anticoagulation.html", trial.getStringExtra("contents"));
		// A reference with a PMID opens its PubMed page, and one without a PMID starts nothing.
		assertEquals("http://www.ncbi.nlm.nih.gov/pubmed/18612690", tap(activity, 6, 0).getDataString());
		assertNull(tap(activity, 6, 1));
	}

	@Test
	public void libraryDocumentsOpenTheCachedCopyOrTheOnlineViewer() throws Exception {
		GuidelineActivity activity = Screens.guideline(0);
		File cached = new File(MDGuideline.fileForGuidelineTag("pad"), "pad_full.pdf");
		cached.createNewFile();
		// The platform's part for the manifest's target: from 24 on, a file:// URI in an intent throws.
		if (activity.getApplicationInfo().targetSdkVersion >= 24) {
			StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
		}
		Intent local = tap(activity, 7, 0);
		assertEquals(Intent.ACTION_VIEW, local.getAction());
		assertEquals(cached.getPath(), local.getData().getPath());
		assertEquals("application/pdf", local.getType());
		// The leaflet has no cached copy, so it goes to the online viewer.
		assertEquals("https://docs.google.com/gview?embedded=true&url=https://content.example/data/mdguideline/pad/pad_leaflet.pdf",
				tap(activity, 7, 1).getDataString());
	}
}
