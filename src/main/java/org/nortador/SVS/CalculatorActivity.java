/*
 * Hosts a calculator web page and switches its views through three action-bar tabs. onCreate reads
 * a title and a calculator tag from the intent extras, keeps the tag in a static field, and loads
 * mdmath.html from assets. When a page finishes loading, the client sets two colour variables and
 * calls loadCalculator with that tag. Selecting a tab calls the page's switchView with the
 * matching view name. A load error replaces the page with internetrequired.html.
 */
package org.nortador.SVS;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CalculatorActivity extends Activity 	
	implements ActionBar.TabListener
{	
	WebView mWebView;
	
	// Static so the nested WebView client can read it. Each onCreate overwrites it, so the most
	// recently created calculator's tag is the one injected.
	static String mCalculatorTag;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
         
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));
		actionBar.setDisplayHomeAsUpEnabled(true);
        
        Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so callers must always supply
		// "title" and "tag".
		Bundle b = intent.getExtras();
		String title = b.getString("title");
		mCalculatorTag = b.getString("tag");		
        
		setTitle(title);
		actionBar.setIcon(R.drawable.ic_calculators_white);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new mWebViewClient());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
	        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
	    }
		mWebView.loadUrl("file:///android_asset/mdmath.html");
		
		// In tab mode, the first tab added becomes selected, so onTabSelected runs for the
		// calculator tab during onCreate.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		final Locale l = Locale.getDefault();
		
		// Add calculator tab
		actionBar.addTab(actionBar.newTab()
			.setText(getString(R.string.title_section_calculator).toUpperCase(l))
			.setTabListener(this));
		
		// Add information tab
		actionBar.addTab(actionBar.newTab()
			.setText(getString(R.string.title_section_information).toUpperCase(l))
			.setTabListener(this));
		
		// Add reference tab
		actionBar.addTab(actionBar.newTab()
			.setText(getString(R.string.title_section_references).toUpperCase(l))
			.setTabListener(this));
    }
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calculator, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledItem = false;
        
        switch (item.getItemId()) {
        case android.R.id.home:        	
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

    @Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Switch the web page to the view matching the selected tab.
    	if (tab.getPosition() == 0) {
    		mWebView.loadUrl("javascript:switchView('calculator');");
    	} else if (tab.getPosition() == 1) {
    		mWebView.loadUrl("javascript:switchView('information');");
    	} else if (tab.getPosition() == 2) {
    		mWebView.loadUrl("javascript:switchView('references');");
    	}    			
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}	
	
    private class mWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {   
        	Log.v("MDGuideline", "shouldOverrideUrlLoading: " + url);
            boolean handledUrl = false;
        	
            if (url.startsWith("http://") || url.startsWith("https://")) {
            	handledUrl = true;
            	
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            	startActivity(intent);
            }

            return handledUrl;
        }
        
		/**
		 * Runs after every finished load, including internetrequired.html after an error. The
		 * colour variables are set before loadCalculator so the page has them when the calculator
		 * is built. The tag is inserted inside single quotes as a JavaScript string.
		 */
		public void onPageFinished(WebView view, String url) {
			Log.v("MDGuideline", "onPageFinished: " + url);
			
			mWebView.loadUrl("javascript:mainColor='#c92b27';");
			mWebView.loadUrl("javascript:alternateColor='#219ec4';");
			mWebView.loadUrl("javascript:loadCalculator('" + mCalculatorTag + "');");
		}
		
		/**
		 * Replaces the failed page with the bundled notice page, which needs no network.
		 */
		public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
			Log.v("MDGuideline", "onReceivedError: " + failingUrl);
        	mWebView.loadUrl("file:///android_asset/internetrequired.html");
        }
    }


}
