/*
 * Shows one trial's content in a WebView. onCreate loads an HTML template from assets and then
 * calls setup, which reads a title and a filename from the launching intent, styles the action
 * bar, and starts a background task. That task builds the page from the template and the file's
 * content, and the page is then loaded on the UI thread.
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
public class TrialActivity extends Activity {
    String mTitle;
    String mContents;

	String chapterItemTableHTML ;
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial);
	    
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The template must be loaded before setup runs, because the background task started there
		// reads this field.
		chapterItemTableHTML = MDGuideline.stringWithContentsOfAssetFile("chapteritemtable.html");
		setup();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			
			// If the parent activity is already on the back stack, CLEAR_TOP closes the activities
			// above it instead of creating a second copy.
			upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NavUtils.navigateUpTo(this, upIntent);

			return true;
		}
        return super.onOptionsItemSelected(item);
	}
	
    public void setup() {
        
        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));

        // The launching intent must carry extras; otherwise getString is called on null and
        // throws.
        Bundle extras = getIntent().getExtras();
        mTitle = extras.getString("title");
        // This extra holds a filename that the background task looks up, not the HTML itself.
        mContents = extras.getString("contents");
        setTitle(mTitle);   
        bar.setIcon(R.drawable.ic_summary_white);
        mWebView = (WebView) findViewById(R.id.webview);
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.setWebViewClient(new mWebViewClient());
    	
    	new obtainTrialHTML().execute();

    }
    
    private class mWebViewClient extends WebViewClient {
         
        // Web links open in an external browser; everything else loads in the WebView.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	if (url.startsWith("http://") || url.startsWith("https://")) {
        		Intent goToNewTab = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		startActivity(goToNewTab);
        		return true;
        	}
        	// Returning false lets the WebView load other schemes itself, such as the file URLs
        	// under the asset base.
        	return false;
        }
    }
    

    class obtainTrialHTML extends AsyncTask<Void, Integer, String>  {
    	
    	protected String doInBackground(Void... voids ) {
	        String resourceFilename = mContents;
	        String trialItemHTML = null;
	        String resourceContents = MDGuideline.getContentsForFilename(resourceFilename);

	     	// An empty result selects the bundled internetrequired page instead of the filled
	     	// template.
	     	if (!resourceContents.equals("")) {
				// Only the first %@ marker is replaced, and quoteReplacement escapes any $ or \ so
				// the content is inserted literally.
				trialItemHTML = chapterItemTableHTML.replaceFirst("%@", Matcher.quoteReplacement(resourceContents));
			}
			else {
				trialItemHTML = MDGuideline.stringWithContentsOfAssetFile("internetrequired.html");
			}
	     	return trialItemHTML;
    	}
    	
       	protected void onProgressUpdate( Integer... progress ) {
       	}

       	protected void onPostExecute( String trialHTML ) {
    		// Using the asset folder as the base URL lets relative links in the page resolve to
    		// files bundled with the app.
    		mWebView.loadDataWithBaseURL("file:///android_asset/", trialHTML, "text/html", 
    			    "utf-8",null);
    	}
	}

}
