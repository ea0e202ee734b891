/*
 * Shows one drug entry in a WebView. onCreate loads the table template, then setup reads the title
 * and contents extras and starts obtainDrugHTML, which fills the template off the main thread and
 * loads it in onPostExecute. Web links open in an external app, and any other link is left for the
 * WebView to load.
 */
package org.nortador.SVS;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;

@SuppressLint("SetJavaScriptEnabled")
public class DrugActivity extends Activity {

	String mTitle;
	String mContents;
	WebView mWebView;
	String chapterItemTableHTML;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The template must be loaded before setup starts the task that reads it.
		chapterItemTableHTML = MDGuideline.stringWithContentsOfAssetFile("chapteritemtable.html");
		
		setup();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;
		switch(item.getItemId()) {
			case android.R.id.home:
				// Up returns to the parent activity declared for this one; CLEAR_TOP brings an
				// existing instance of that parent forward and closes the activities above it.
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NavUtils.navigateUpTo(this, upIntent);
				success = true;
				break;
			default:
				success =  super.onOptionsItemSelected(item);
				break;
		}
		return success;
	}
	
	public void setup() {
		final ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));
		Bundle extras = getIntent().getExtras();
		mTitle = extras.getString("title");
		mContents = extras.getString("contents");
		
		this.setTitle(mTitle);
		bar.setIcon(R.drawable.ic_summary_white);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new mWebViewClient());
		
		new obtainDrugHTML().execute();
	}
	
	private class mWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean success = false;
			if (url.startsWith("http://") || url.startsWith("https://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				success = true;
			}
			return success;
		}
	}

	class obtainDrugHTML extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			String resourceFilename = mContents;
			// An empty string from getContentsForFilename means the contents are unavailable, so
			// the internetrequired.html asset is shown instead.
			String resourceContents = MDGuideline.getContentsForFilename(resourceFilename);
			String drugItemHTML;
			if (!resourceContents.equals("")) {
				// quoteReplacement makes any $ or backslash in the contents insert literally
				// rather than act as a group reference.
				drugItemHTML = chapterItemTableHTML.replaceFirst("%@", Matcher.quoteReplacement(resourceContents));
			} else {
				drugItemHTML = MDGuideline.stringWithContentsOfAssetFile("internetrequired.html");
			}
			return drugItemHTML;
		}

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
		
		@Override
		protected void onPostExecute(String result) {
			// The asset base URL lets relative references in the HTML resolve against the app's
			// assets.
			mWebView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);
		}

	}
}
