/*
 * Shows an about screen by filling an HTML template from the app's assets and rendering it in a
 * WebView whose links act as in-page commands. setup reads about.html and maincredits.html, fills
 * the template's "%@" placeholders in order, and loads the result. The nested client intercepts
 * navigation: a URL ending in "!extended" opens AboutExtendedActivity, one ending in "!close"
 * finishes this screen, and http or https links are handed to an external viewer.
 */
package org.nortador.SVS;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends Activity {
	
	WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);

        getActionBar().hide();
                
        setContentView(R.layout.activity_about);
        
        setup();
    }
    
    public void setup() {        
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new mWebViewClient());		
		
		String aboutHTML = MDGuideline.stringWithContentsOfAssetFile("about.html");
		String mainCreditsHTML = MDGuideline.stringWithContentsOfAssetFile("maincredits.html");
		
		String logo = "about_logo.png";
		String title = "SVS";
		String publisher = "Interactive Practice Guidelines";
	
		// Each replaceFirst fills the next unfilled "%@", so these five calls must stay in the
		// same order as the placeholders in about.html.
		aboutHTML = aboutHTML.replaceFirst("%@",	"#219ec4");
		aboutHTML = aboutHTML.replaceFirst("%@",	logo);
		aboutHTML = aboutHTML.replaceFirst("%@",	title);
		aboutHTML = aboutHTML.replaceFirst("%@",	publisher);
		aboutHTML = aboutHTML.replaceFirst("%@",	mainCreditsHTML);
		
		// The asset folder as base URL lets relative references such as "about_logo.png" resolve
		// to files in assets.
		mWebView.loadDataWithBaseURL("file:///android_asset/", aboutHTML, "text/html", "utf-8", null);
    }
    
    private class mWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handledUrl = false;
        	
        	if (url.endsWith("!extended")) {
        		handledUrl = true;
        		
        		Intent intent = new Intent(AboutActivity.this, AboutExtendedActivity.class);
                startActivity(intent);
            }
        	else if (url.endsWith("!close")) {
        		handledUrl = true;
        		AboutActivity.this.finish();
            }
            else if (url.startsWith("http://") || url.startsWith("https://")) {
            	handledUrl = true;
            	
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            	startActivity(intent);
            }

            // Returning false for any other URL lets the WebView load it itself.
            return handledUrl;
        }
    }
}
