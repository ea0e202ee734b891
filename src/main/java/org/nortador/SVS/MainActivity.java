/*
 * Lists the configured guidelines, one row per guidelineList entry, after running MDGuideline's
 * startup so mainColor and guidelineList are ready. Tapping a row, or the calculators action,
 * loads that guideline's XML into MDGuideline's static state and then starts GuidelineActivity,
 * which reads that state. The calculators action always uses the first entry and adds a "tab"
 * extra of "calculators". The About screen opens automatically only on the first creation in a
 * process.
 */
package org.nortador.SVS;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Must run before the action bar and list code below, which read mainColor and
		// guidelineList.
		MDGuideline.applicationDidFinishLaunching(getBaseContext());
		
		ActionBar actionBar = this.getActionBar();
		// Color.parseColor accepts forms such as "#RRGGBB"; any other string throws
		// IllegalArgumentException.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));
		
		List<Map<String, String>> values = new ArrayList<Map<String, String>>();
		// Perform item population...
		for (NSObject rawGuidelineListItem : MDGuideline.guidelineList) {
			NSDictionary guidelineListItem = (NSDictionary)(rawGuidelineListItem);
			
			// Always empty here, so every detail line ends with a trailing space after the
			// version.
			String versionStatus = "";
			
			// The "text" and "detail" keys must match the from array given to SimpleAdapter, which
			// maps them to textLabel and detailLabel.
			Map<String, String> datum = new HashMap<String, String>(2);
			datum.put("text", guidelineListItem.get("title").toString());
			datum.put("detail", "Published in " + guidelineListItem.get("year").toString() + ". Version " + guidelineListItem.get("version").toString() + " " + versionStatus);
			values.add(datum);
		}
		
		SimpleAdapter dataAdapter = new SimpleAdapter(this, values, R.layout.listview_item,
				new String[] {"text","detail"}, new int[] { R.id.textLabel, R.id.detailLabel });
		
		// Assign adapter to List
		setListAdapter(dataAdapter);
		
		// Clearing the flag here means later onCreate calls, such as after rotation, skip the
		// config reload and do not reopen About.
		if (MDGuideline.intialLaunch) {
			MDGuideline.intialLaunch = false;
			presentAbout();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem calculatorsItem = menu.findItem(R.id.action_calculators);
		// The calculators item is shown only when the config's quickCalculators flag is set.
		if (MDGuideline.quickCalculators) {
			calculatorsItem.setVisible(true);
		} else {
			calculatorsItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_calculators:
				showCalculators();
				return true;
			case R.id.action_about:
				presentAbout();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Load the Guideline XML
		NSDictionary guidelineListItem = (NSDictionary)(MDGuideline.guidelineList[position]);
		// position indexes guidelineList directly because the adapter rows were built from it in
		// the same order.
		MDGuideline.loadGuidelineWithTag(guidelineListItem.get("tag").toString());
		// Load the Guideline Activity
		Intent intent = new Intent(this, GuidelineActivity.class);
		Bundle bundle = new Bundle();
		// The bundle is empty, so GuidelineActivity gets no "tab" extra on this path, unlike
		// showCalculators.
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	void presentAbout() {
		// Load the About Activity
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	
	void showCalculators() {
		// Does nothing when the config lists no guidelines.
		if (MDGuideline.guidelineList.length>0) {
			// Load the Guideline XML
			NSDictionary guidelineListItem = (NSDictionary)(MDGuideline.guidelineList[0]);
			MDGuideline.loadGuidelineWithTag(guidelineListItem.get("tag").toString());
			// Load the Guideline Activity
			Intent intent = new Intent(this, GuidelineActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tab","calculators");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
