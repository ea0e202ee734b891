/*
 * Drives the guideline's side drawer: a list of section titles built from
 * MDGuideline.guidelineTabs. Row taps and tag lookups all go through selectItem, which records the
 * position, checks the row, closes the drawer and reports the position to the hosting activity.
 * The host must implement NavigationDrawerCallbacks and must call setUp once the view exists, so
 * the drawer is joined to the action bar's home button. Until setUp runs, mDrawerLayout is null,
 * isDrawerOpen returns false and selectItem skips closing. mCurrentSelectedPosition carries a
 * choice made before the view exists into onCreateView, where its row is checked.
 */
package org.nortador.SVS;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The guideline's navigation drawer. It lists MDGuideline.guidelineTabs by their section titles
 * and tells the hosting activity which one is selected.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by the activity that hosts this fragment.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	/**
	 * Starts at 0, so onCreate reports the first tab and onCreateView checks its row.
	 */
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host does not implement the interface; it is
		// set before onCreate, so the selection made there reaches the activity.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first tab is shown when the guideline opens.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the drawer toggle receive the action bar's home button.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// Tab names match the suffixes of the R.string.title_section_* titles.
		ArrayList<String> titles = new ArrayList<String>();
		for (String tab : MDGuideline.guidelineTabs) {
			// getIdentifier returns 0 when no title_section_<tab> string exists, and getString
			// then throws Resources.NotFoundException, so every tab name needs a matching string;
			// a tab "summary" looks up title_section_summary.
			titles.add(getString(getResources().getIdentifier("title_section_" + tab, "string", getActivity().getPackageName())));
		}
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, android.R.id.text1, titles));
		// Checks the row chosen before the list existed, since the selectItem call in onCreate
		// found no list to check.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Joins the drawer to the action bar's home button.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId must name this fragment's container in the activity layout, because
		// closeDrawer and isDrawerOpen are given that view.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Rebuilds the options menu on each close and open, so the action items are
				// created again for the drawer's new state.
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Matches the home icon to whether the drawer is already open.
		mDrawerToggle.syncState();
	}

	/**
	 * Selects the row whose tab name equals tag. An unknown tag changes nothing.
	 */
	public void selectItemWithTag(String tag) {
		// indexOf gives -1 for a tag not in the list, and the check below skips it; with tabs
		// [summary, calculators, references], "calculators" selects row 1.
		int position = MDGuideline.guidelineTabs.indexOf(tag);
		if (position >= 0) {
			selectItem(position);
		}
	}

	private void selectItem(int position) {
		// Stored first, so a later onCreateView checks this row even when no list exists yet; the
		// callback comes last, after the drawer is closed.
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home-button taps to open or close the drawer, and any other item
		// falls through to the default.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
