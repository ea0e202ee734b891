/*
 * Robolectric tests of the WebView screens: about, extended about, drug, trial and calculator. The
 * helpers call the app's WebViewClient directly through shouldOverrideUrlLoading, write the
 * private files that the drug and trial pages read, and check the up button's parent activity. The
 * tests check that templates are filled with no %@ left, that links starting with "!" act inside
 * the app while web links leave it, and that missing content falls back to the internet-required
 * asset page.
 */
package org.nortador.SVS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	static String internetRequired() {
		// Read from the same asset the app loads, so pages can be compared whole.
		return MDGuideline.stringWithContentsOfAssetFile("internetrequired.html");
	}

	static boolean open(Activity activity, String url) {
		WebView webView = Screens.webView(activity);
		// True means the client handled the URL itself and the WebView does not load it.
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	static void assertUpGoesTo(Class<?> parent, Activity activity) {
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		// Checks both that the home item is handled and that NavUtils resolves the expected parent
		// activity.
		assertEquals(parent.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
	}

	static void privateFile(String name, String contents) throws Exception {
		// Written in MODE_PRIVATE under the app context's files, replacing any earlier file of
		// that name.
		FileOutputStream out = MDGuideline.mainContext.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(contents.getBytes("UTF-8"));
		out.close();
	}

	static AboutActivity about() {
		// The first launch starts AboutActivity, and this starts it from that intent.
		return Screens.start(AboutActivity.class, Screens.next(Screens.launch()));
	}

	@Test
	public void aboutFillsItsTemplateAndFollowsItsLinks() {
		AboutActivity about = about();
		String page = Screens.page(about);
		assertTrue(page.contains("background: #219ec4;"));
		assertTrue(page.contains("<img src=\"about_logo.png\""));
		assertTrue(page.contains("<h1>SVS</h1>\n<p>Interactive Practice Guidelines</p>"));
		assertTrue(page.contains("Practice guidelines of the Vascular Practice Committee"));
		// %@ is the templates' placeholder, and none may remain once the page is filled.
		assertFalse(page.contains("%@"));
		assertTrue(page.contains("<a href=\"!extended\">More information</a> <a href=\"!close\">Close</a>"));

		// "!extended" starts AboutExtendedActivity, while a web link below opens in another app
		// with ACTION_VIEW.
		assertTrue(open(about, "file:///android_asset/!extended"));
		assertEquals(AboutExtendedActivity.class.getName(), Screens.next(about).getComponent().getClassName());
		assertTrue(open(about, "https://guidelines.example/"));
		Intent link = Screens.next(about);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://guidelines.example/", link.getDataString());
		// An asset image is not overridden, so the WebView loads it itself, and only "!close"
		// finishes the screen.
		assertFalse(open(about, "file:///android_asset/about_logo.png"));
		assertFalse(about.isFinishing());
		assertTrue(open(about, "file:///android_asset/!close"));
		assertTrue(about.isFinishing());
	}

	@Test
	public void extendedAboutFillsItsSixParts() {
		AboutActivity about = about();
		open(about, "file:///android_asset/!extended");
		AboutExtendedActivity extended = Screens.start(AboutExtendedActivity.class, Screens.next(about));
		String page = Screens.page(extended);
		assertTrue(page.contains("<h1>SVS iPG</h1>\n<p>Version 1.0.0 (build 100)</p>"));
		assertTrue(page.contains("guideline writing groups"));
		assertTrue(page.contains("support, and do not replace, clinical judgement"));
		assertTrue(page.contains("All rights reserved"));
		assertTrue(open(extended, "http://guidelines.example/terms"));
		assertEquals("http://guidelines.example/terms", Screens.next(extended).getDataString());
		assertUpGoesTo(AboutActivity.class, extended);
	}

	@Test
	public void drugAndTrialShowTheirContentsOrTheInternetRequiredPage() throws Exception {
		GuidelineActivity guideline = Screens.guideline(0);
		privateFile("drug_aspirin.html", "<p>Aspirin 75 mg, about $3 a month</p>");
		privateFile("trial_anticoagulation.html", "<p>Costs $5 a day</p>");
		String table = MDGuideline.stringWithContentsOfAssetFile("chapteritemtable.html");

		Screens.click(GuidelineActivityTest.tab(guideline, 4), 1);
		DrugActivity drug = Screens.start(DrugActivity.class, Screens.next(guideline));
		// The drug page is the table template with %@ replaced by the file's text plus a newline,
		// with the dollar sign kept as written.
		assertEquals(table.replace("%@", "<p>Aspirin 75 mg, about $3 a month</p>\n"), Screens.page(drug));
		assertEquals("Aspirin", drug.getTitle());
		assertUpGoesTo(GuidelineActivity.class, drug);
		// Row 2 is Clopidogrel, which has no private file, so its page is the internet-required
		// page.
		Screens.click(GuidelineActivityTest.tab(guideline, 4), 2);
		assertEquals(internetRequired(), Screens.page(Screens.start(DrugActivity.class, Screens.next(guideline))));

		Screens.click(GuidelineActivityTest.tab(guideline, 5), 1);
		TrialActivity trial = Screens.start(TrialActivity.class, Screens.next(guideline));
		assertEquals(table.replace("%@", "<p>Costs $5 a day</p>\n"), Screens.page(trial));
		assertUpGoesTo(GuidelineActivity.class, trial);
		// Row 0, the first trial, has no private file, so it gets the same fallback.
		Screens.click(GuidelineActivityTest.tab(guideline, 5), 0);
		assertEquals(internetRequired(), Screens.page(Screens.start(TrialActivity.class, Screens.next(guideline))));
	}

	@Test
	public void calculatorDrivesMdmathFromItsTabsAndPageLoad() {
		GuidelineActivity guideline = Screens.guideline(0);
		Screens.click(GuidelineActivityTest.tab(guideline, 2), 1);
		CalculatorActivity calculator = Screens.start(CalculatorActivity.class, Screens.next(guideline));
		WebView webView = Screens.webView(calculator);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Creation shows the calculator view, and selecting action bar tabs 1 and 2 switches views
		// through javascript: URLs.
		assertEquals("javascript:switchView('calculator');", shadowOf(webView).getLastLoadedUrl());
		calculator.getActionBar().setSelectedNavigationItem(1);
		assertEquals("javascript:switchView('information');", shadowOf(webView).getLastLoadedUrl());
		calculator.getActionBar().setSelectedNavigationItem(2);
		assertEquals("javascript:switchView('references');", shadowOf(webView).getLastLoadedUrl());
		client.onPageFinished(webView, "file:///android_asset/mdmath.html");
		// Once mdmath.html finishes loading, the tag from the intent, abi for row 1, is passed to
		// loadCalculator.
		assertEquals("javascript:loadCalculator('abi');", shadowOf(webView).getLastLoadedUrl());
		client.onReceivedError(webView, -2, "offline", "file:///android_asset/mdmath.html");
		// A load error replaces the page with the internet-required asset.
		assertEquals("file:///android_asset/internetrequired.html", shadowOf(webView).getLastLoadedUrl());
		assertUpGoesTo(GuidelineActivity.class, calculator);
	}
}
