/*
 * Robolectric tests of the chapter screen. Each test reaches it by opening guideline 0, tapping a
 * row of its Summary tab and starting ChapterActivity with the intent that tap fired. tap switches
 * the action bar tab, clicks a list row and returns the next started intent. assertEntry checks
 * that intent as a ChapterItemActivity launch with a title, a type and one content extra under a
 * key that depends on the type. The tests cover the tabs per chapter element, the pages built from
 * private files, and how figure and PDF links pick a cached file or the online viewer.
 */
package org.nortador.SVS;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {

	/**
	 * row indexes the Summary tab, whose row 0 is a heading, so row 1 is the first chapter and row
	 * 3 the second.
	 */
	static ChapterActivity chapter(int row) {
		GuidelineActivity guideline = Screens.guideline(0);
		Screens.click(GuidelineActivityTest.tab(guideline, 1), row);
		return Screens.start(ChapterActivity.class, Screens.next(guideline));
	}

	static Intent tap(ChapterActivity chapter, int tab, int row) {
		// The tab is selected before the click, so row indexes count within that tab's list.
		chapter.getActionBar().setSelectedNavigationItem(tab);
		Screens.click(chapter.getListView(), row);
		return Screens.next(chapter);
	}

	static void assertEntry(Intent entry, String title, String type, String key, String value) {
		assertEquals(ChapterItemActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(title, entry.getStringExtra("title"));
		assertEquals(type, entry.getStringExtra("type"));
		// The key is "contents" for informations and tables and "filename" for figures, as the
		// calls below show.
		assertEquals(value, entry.getStringExtra(key));
	}

	@Test
	public void chapterShowsATabPerElementAndOpensItsEntries() {
		ChapterActivity chapter = chapter(1);
		ActionBar bar = chapter.getActionBar();
		assertEquals("1. Screening and diagnosis", chapter.getTitle());
		assertEquals(3, bar.getTabCount());
		assertEquals(asList("RECOMMENDATIONS", "TABLES", "FIGURES"),
				asList(bar.getTabAt(0).getText(), bar.getTabAt(1).getText(), bar.getTabAt(2).getText()));
		// Row 0 is a heading, so tap(chapter, 0, 2) below opens the second entry.
		assertEquals(asList("# Screening", "Who should have an ankle pressure test", "Resting and exercise testing"),
				Screens.rows(chapter.getListView()));
		assertEntry(tap(chapter, 0, 2), "Resting and exercise testing", "informations", "contents", "pad_testing.html");
		assertEntry(tap(chapter, 1, 0), "Ankle pressure thresholds", "tables", "contents", "pad_thresholds.html");
		// After tab 1 is selected, the list holds only that tab's one table.
		assertEquals(asList("Ankle pressure thresholds"), Screens.rows(chapter.getListView()));
		Intent figure = tap(chapter, 2, 0);
		assertEntry(figure, "Figures", "figures", "filename", "cuff_placement.png");
		assertEquals("Where the cuff and the Doppler probe go.", figure.getStringExtra("description"));
		WebScreensTest.assertUpGoesTo(GuidelineActivity.class, chapter);

		// The second chapter has different elements, so it shows two tabs of its own.
		ActionBar second = chapter(3).getActionBar();
		assertEquals(asList("INFORMATION", "MEDICINES"), asList(second.getTabAt(0).getText(), second.getTabAt(1).getText()));
	}

	@Test
	public void informationPageFillsItsTemplateWithTheContentsFile() throws Exception {
		ChapterActivity chapter = chapter(1);
		// Written to the app's private files, where the item screen reads its contents file; the
		// dollar sign checks that the text reaches the template unchanged.
		WebScreensTest.privateFile("pad_testing.html", "<h2>Resting test</h2><p>About $12 a test</p>");
		ChapterItemActivity item = Screens.start(ChapterItemActivity.class, tap(chapter, 0, 2));
		String page = Screens.page(item);
		assertTrue(page.contains("h1, h2, h3, strong { color: #371585; }"));
		assertTrue(page.contains("<body>\n<h2>Resting test</h2><p>About $12 a test</p>\n\n</body>"));
		// No private file was written for row 1, so its screen shows the internetrequired.html
		// asset instead.
		assertEquals(WebScreensTest.internetRequired(), Screens.page(Screens.start(ChapterItemActivity.class, tap(chapter, 0, 1))));
	}

	@Test
	public void figuresAndPdfLinksUseTheCachedCopyOrGoOnline() throws Exception {
		ChapterActivity chapter = chapter(1);
		Intent figure = tap(chapter, 2, 0);
		File cached = new File(MDGuideline.fileForGuidelineTag("pad"), "cuff_placement.png");
		// An empty file in the guideline's directory counts as cached, so the page both links to
		// and shows that local path.
		cached.createNewFile();
		ChapterItemActivity item = Screens.start(ChapterItemActivity.class, figure);
		String page = Screens.page(item);
		assertTrue(page.contains("<a href=\"" + cached.getPath() + "\"><img src=\"" + cached.getPath() + "\""));
		assertTrue(page.contains("<h3>Figures</h3>\n<p>Where the cuff and the Doppler probe go.</p>"));

		File pdf = new File(MDGuideline.fileForGuidelineTag("pad"), "pad_full.pdf");
		pdf.createNewFile();
		// The client takes over a PDF link under the asset folder; with pad_full.pdf cached, it
		// opens the local file as application/pdf.
		assertTrue(WebScreensTest.open(item, "file:///android_asset/pad_full.pdf"));
		Intent local = Screens.next(item);
		assertEquals("application/pdf", local.getType());
		assertEquals(pdf.getPath(), local.getData().getPath());
		// other.PDF has no cached copy; the upper-case extension is still handled, and the link
		// goes to the online viewer with the guideline's remote path.
		assertTrue(WebScreensTest.open(item, "file:///android_asset/other.PDF"));
		assertEquals("https://docs.google.com/gview?embedded=true&url=https://guideline-data.example/data/mdguideline/pad/other.PDF",
				Screens.next(item).getDataString());

		// With the cached figure removed and no active network, the same figure intent now shows
		// the internet-required page.
		cached.delete();
		ConnectivityManager connectivity = (ConnectivityManager) item.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(WebScreensTest.internetRequired(), Screens.page(Screens.start(ChapterItemActivity.class, figure)));
	}
}
