/*
 * Shows one chapter item in a WebView by filling an HTML template on a background task. onCreate
 * reads three asset templates, then setup takes the title, type, file name, contents and
 * description from the launching intent's extras and starts obtainChapterItemHTML. That task's
 * doInBackground builds the page from those fields and its onPostExecute loads the result. The
 * type extra picks the informations, tables or figures branch, and any other value yields an empty
 * page. Link taps go through mWebViewClient, which passes web links and PDF files to other apps.
 */
package org.nortador.SVS;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.regex.Matcher;

@SuppressLint("SetJavaScriptEnabled")
public class ChapterItemActivity extends Activity {

	String mTitle;
	String mType;
	String mFilename;
	String mContents;
	String mDescription;
	WebView mWebView;
	String chapterItemInformationsHTML;
	String chapterItemTableHTML;
	String chapterItemFigureHTML;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_item);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The templates must be loaded before setup runs, since the task it starts reads these
		// fields on a background thread.
		chapterItemInformationsHTML = MDGuideline.stringWithContentsOfAssetFile("chapteriteminformation.html");
		chapterItemTableHTML = MDGuideline.stringWithContentsOfAssetFile("chapteritemtable.html");
		chapterItemFigureHTML = MDGuideline.stringWithContentsOfAssetFile("chapteritemfigure.html");
		
		setup();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;
		// The Up button behaves like Back, returning to whichever screen launched this one.
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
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
		// The launching intent must carry extras, and the type extra must be present because the
		// task calls equals on it.
		Bundle extras = this.getIntent().getExtras();
		mTitle = extras.getString("title");
		mType = extras.getString("type");
		mFilename = extras.getString("filename");
		mContents = extras.getString("contents");
		mDescription = extras.getString("description");
		
		this.setTitle(mTitle);
		bar.setIcon(R.drawable.ic_summary_white);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new mWebViewClient());
		
		new obtainChapterItemHTML().execute();
	}
	
	/**
	 * Returning true consumes a tap so the WebView does not navigate. Returning false lets the
	 * WebView load the URL itself, which is what happens to links that are neither web addresses
	 * nor PDF files.
	 */
	private class mWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	boolean success = false;
			if (url.startsWith("http://") || url.startsWith("https://")) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				success = true;
				
			} else if (url.endsWith(".pdf") || url.endsWith(".PDF")){
				
				//open the PDF file from the cache if possible, otherwise view it online
				String filename = url.substring(url.lastIndexOf("/") + 1);
				// The name is the text after the last slash, so a URL ending in a slash gives an
				// empty name: nothing is opened, though the tap is still consumed.
				if (!filename.equals("")) {
					Boolean internet = false;
					String cachePath = "";
					// A cached copy is opened in an external PDF viewer; if no app handles that
					// type, the ActivityNotFoundException switches to the online fallback.
					if (MDGuideline.isFilenameCached(filename)) {
						cachePath = MDGuideline.cachedPathForFilename(filename);
						File requestFile = new File(cachePath);
						if (requestFile.exists()) {
							Uri path = Uri.fromFile(requestFile);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(path, "application/pdf");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								internet = true;
							}
						}
					} else {
						internet = true;
					}
	
					// The fallback opens the file in an online document viewer, with an address
					// built from the guideline's tag and the file name.
					if (internet) {
						String urlString = "https://docs.google.com/gview?embedded=true&url=https://guideline-data.example/data/mdguideline/"+MDGuideline.guideline.get("tag")+"/"+filename;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
						startActivity(intent);
					}
				}
				success = true;
			}
	        return success;
	    }

	}

	class obtainChapterItemHTML extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			String chapterItemHTML = "";
			// Informations fills two placeholders in order: first a fixed literal, then the
			// resource contents. An empty result from getContentsForFilename counts as unavailable
			// and shows the internetrequired.html asset instead.
			if (mType.equals("informations")) {
				String resourceFilename = mContents;
				String resourceContents = MDGuideline.getContentsForFilename(resourceFilename);
				if (!resourceContents.equals("")) {
					chapterItemHTML = chapterItemInformationsHTML.replaceFirst("%@", "#371585");
					// Matcher.quoteReplacement makes any $ or backslash in the contents insert
					// literally; otherwise replaceFirst would read them as group references.
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", Matcher.quoteReplacement(resourceContents));
				} else {
					chapterItemHTML = MDGuideline.stringWithContentsOfAssetFile("internetrequired.html");
				}
			} else if (mType.equals("tables")) {
				String resourceFilename = mContents;
				String resourceContents = MDGuideline.getContentsForFilename(resourceFilename);
				if (!resourceContents.equals("")) {
					chapterItemHTML = chapterItemTableHTML.replaceFirst("%@", Matcher.quoteReplacement(resourceContents));
				} else {
					chapterItemHTML = MDGuideline.stringWithContentsOfAssetFile("internetrequired.html");
				}
			} else if (mType.equals("figures")) {
				String resourceFilename = mFilename;

				Display display = getWindowManager().getDefaultDisplay();
		        Point size = new Point();
		        display.getSize(size);

		        DisplayMetrics metrics = getResources().getDisplayMetrics();
		        // The margins are removed in pixels and the result is then converted to
		        // density-independent units. For example, a 1080 by 1920 display at density 3
		        // gives width (1080 - 30) / 3 = 350 and height (1920 - 130) / 3 = 596 after
		        // truncation.
		        int width = size.x - 30;
		        int height = size.y - 100 - 30;
		        width = (int) (width / metrics.density);
		        height = (int) (height / metrics.density);

				if (MDGuideline.isFilenameCached(resourceFilename)) {
					String resourceURL = MDGuideline.cachedPathForFilename(resourceFilename);
					// Repeated replaceFirst calls fill placeholders in template order: the two %i
					// get width and height, then the four %@ get the image URL twice, the title
					// and the description.
					chapterItemHTML = chapterItemFigureHTML.replaceFirst("%i", ""+width);
					chapterItemHTML = chapterItemHTML.replaceFirst("%i", ""+height);
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", resourceURL);
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", resourceURL);
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", Matcher.quoteReplacement(mTitle));
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", Matcher.quoteReplacement(mDescription));
				} else if (MDGuideline.internetAvailable()) {
					String resourceURL = "https://guideline-data.example/data/mdguideline/"+MDGuideline.guideline.get("tag")+"/"+resourceFilename;
					chapterItemHTML = chapterItemFigureHTML.replaceFirst("%i", ""+width);
					chapterItemHTML = chapterItemHTML.replaceFirst("%i", ""+height);
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", resourceURL);
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", resourceURL);
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", Matcher.quoteReplacement(mTitle));
					chapterItemHTML = chapterItemHTML.replaceFirst("%@", Matcher.quoteReplacement(mDescription));
					Log.v("MDGuideline", chapterItemHTML);
				} else {
					chapterItemHTML = MDGuideline.stringWithContentsOfAssetFile("internetrequired.html");
				}
			}
			return chapterItemHTML;
		}

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
		
		@Override
		protected void onPostExecute(String result) {
			// The asset base URL lets relative links and resources in the generated HTML resolve
			// against the app's assets folder.
			mWebView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);
		}

	}
}
