package org.nortador.SVS;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class AboutExtendedActivity extends Activity {		
	WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_extended);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		setup();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledItem = false;
        
        switch (item.getItemId()) {
        case android.R.id.home:        	
            // The parent comes from the activity's declared parent; FLAG_ACTIVITY_CLEAR_TOP brings
            // an existing parent instance forward and closes what sits above it, so Up does not
            // stack a second copy.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, upIntent);

        	handledItem = true;
            break;
        default:
        	handledItem = super.onOptionsItemSelected(item);
            break;
        }
        
        return handledItem;
    }
    
    public void setup() {
    	ActionBar actionBar = getActionBar();
    	actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));
    	
    	mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);		
		mWebView.setWebViewClient(new mWebViewClient());		 
		 		 		
		String aboutExtendedHTML = MDGuideline.stringWithContentsOfAssetFile("aboutextended.html");		
		
		String extendedCreditsHTML = MDGuideline.stringWithContentsOfAssetFile("extendedcredits.html");		
		
		String disclaimerHTML = MDGuideline.stringWithContentsOfAssetFile("disclaimer.html");
		
		String copyrightHTML = MDGuideline.stringWithContentsOfAssetFile("copyright.html");
		
		String title = "SVS iPG";
		String versionIndex	= "1.0.0";
		String versionBuild	= "100";
		
		aboutExtendedHTML = aboutExtendedHTML.replaceFirst("%@",	title);
		aboutExtendedHTML = aboutExtendedHTML.replaceFirst("%@",	versionIndex);
		aboutExtendedHTML = aboutExtendedHTML.replaceFirst("%@",	versionBuild);
		aboutExtendedHTML = aboutExtendedHTML.replaceFirst("%@",	extendedCreditsHTML);
		aboutExtendedHTML = aboutExtendedHTML.replaceFirst("%@",	disclaimerHTML);
		aboutExtendedHTML = aboutExtendedHTML.replaceFirst("%@",	copyrightHTML);
		
		mWebView.loadDataWithBaseURL("file:///android_asset/", aboutExtendedHTML, "text/html", "utf-8", null);
    }
    
    private class mWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handledUrl = false;
        	
            // Unlike the plain about screen, "!extended" and "!close" URLs get no special handling
            // here, so they load inside the WebView.
            if (url.startsWith("http://") || url.startsWith("https://")) {
            	handledUrl = true;
            	
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            	startActivity(intent);
            }

            return handledUrl;
        }
    }
}
