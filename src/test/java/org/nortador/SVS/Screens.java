/*
 * Shared Robolectric steps for the test classes: launching MainActivity as a first launch,
 * stepping through the intents that screens start, clicking list rows, and reading lists and
 * WebView pages as text. Each step idles the main looper, so posted work finishes before results
 * are read. next consumes the started intent, so a second call returns the one after it, or null.
 */
package org.nortador.SVS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: launches the app's screens as the app itself joins them and reads their lists. */
final class Screens {

	static MainActivity launch() {
		// Set before creation, so MainActivity treats this launch as the first and starts
		// AboutActivity.
		MDGuideline.intialLaunch = true;
		return Robolectric.setupActivity(MainActivity.class);
	}

	static Intent next(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen; its AsyncTasks run in place. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Runs every AsyncTask on the calling thread, so the screen's loaded content exists once
		// setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static GuidelineActivity guideline(int row) {
		MainActivity main = launch();
		// Drops the first-launch about intent, so the next intent read is the row's.
		next(main);
		click(main.getListView(), row);
		return start(GuidelineActivity.class, next(main));
	}

	static void click(ListView list, int position) {
		// Passes no row view and uses the position as the row id.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String page(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the HTML last given to loadDataWithBaseURL on the screen's R.id.webview.
		return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
	}

	static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	/** The list's rows: "# heading", a plain text, or "text | detail" and " [badge]" where shown. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh, with no recycled view.
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof TextView) {
				// A row that is a bare TextView is a heading only when it has the separator id;
				// otherwise its text is added as it is.
				rows.add((row.getId() == R.id.separator ? "# " : "") + ((TextView) row).getText());
				continue;
			}
			TextView detail = (TextView) row.findViewById(R.id.detailLabel);
			rows.add(((TextView) row.findViewById(R.id.textLabel)).getText()
					+ (detail.getVisibility() == View.VISIBLE ? " | " + detail.getText() : "")
					+ (row.findViewById(R.id.imageView).getVisibility() == View.VISIBLE ? " [badge]" : ""));
		}
		return rows;
	}
}
