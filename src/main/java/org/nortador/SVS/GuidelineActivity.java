/*
 * Shows one guideline as a drawer-driven Android screen. Each drawer position maps through
 * MDGuideline.guidelineTabs to a tab key such as "videos" or "summary", and a PlaceholderFragment
 * lists the matching MDGuideline DOM node list. Choosing a drawer item clears the static search
 * query and swaps in a new fragment. That fragment's view creation sets the static
 * selectedDrawerIndex, which the action-bar title and icon, the list building and the click
 * handling all read. The action-bar SearchView writes the same static query and asks the current
 * fragment to rebuild its list. Each list row carries an integer tag pointing back into the node
 * list, and onListItemClick turns that tag into a viewer activity, a browser page or a PDF.
 */
package org.nortador.SVS;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GuidelineActivity extends Activity
implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Drawer fragment looked up from the layout in onCreate; it must be assigned before setUp runs
	 * and before onCreateOptionsMenu asks isDrawerOpen.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Action bar title: it starts as the guideline's "title" entry, is replaced by a section name
	 * in onSectionAttached, and is applied by restoreActionBar.
	 */
	private CharSequence mTitle;
	/**
	 * Static index into MDGuideline.guidelineTabs for the tab on screen. The fragment's
	 * onCreateView writes it, and restoreActionBar, refreshList and onListItemClick read it.
	 * Because it is static, the most recently created fragment decides its value.
	 */
	private static int selectedDrawerIndex;
	/**
	 * Fragment most recently swapped in by onNavigationDrawerItemSelected; both search listeners
	 * call refreshList on it, so a tab must have been selected before the user types.
	 */
	PlaceholderFragment currentPlaceholderFragment;
	/**
	 * Static search text shared with the nested fragment. An empty string means no filter, and
	 * refreshList and onListItemClick both branch on it, so it is kept as a string and never set
	 * to null here.
	 */
	static String mSearchQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guideline);

		ActionBar bar = getActionBar();
		// Color.parseColor throws IllegalArgumentException when MDGuideline.mainColor is not a
		// colour string it recognises.
		bar.setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));

		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = MDGuideline.guideline.get("title");
		
		// The static query outlives any single activity instance, so it is cleared here to stop an
		// earlier search from filtering the first list.
		mSearchQuery = "";

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// When the launch extras carry a "tab" string, the drawer is asked to select the item with
		// that tag; without it, no tab is forced from here.
		Bundle b = getIntent().getExtras();
		if(b.containsKey("tab"))
		{
			String tab = b.getString("tab");
			switchToTab(tab);
		}
	}

    private void switchToTab (String tab)
    {
        // Passes the tab key unchanged to the drawer fragment's selectItemWithTag.
        mNavigationDrawerFragment.selectItemWithTag(tab);
    }
        
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		mSearchQuery = "";
		// The query is cleared first so the new fragment's first refreshList shows everything; the
		// container's content is then replaced with a fresh fragment for this position.
		FragmentManager fragmentManager = getFragmentManager();
        // Stored before the transaction so the search listeners reach the new fragment. The
        // fragment's view is only created later, when the committed transaction runs.
        currentPlaceholderFragment = PlaceholderFragment.newInstance(position);
		fragmentManager.beginTransaction()
		.replace(R.id.container, currentPlaceholderFragment)
		.commit();
	}

	/**
	 * Maps the tab key at the given position to a localized section title; keys other than the
	 * eight listed leave mTitle as it was, such as the guideline title set in onCreate. It is
	 * called from the fragment's onAttach, before onCreateView updates selectedDrawerIndex, so it
	 * takes the position as a parameter.
	 */
	public void onSectionAttached(int position) {
		if(MDGuideline.guidelineTabs.get(position).equals("videos"))
		{
			mTitle = getString(R.string.title_section_videos);
		}else if(MDGuideline.guidelineTabs.get(position).equals("summary"))
		{
			mTitle = getString(R.string.title_section_summary);
		}else if(MDGuideline.guidelineTabs.get(position).equals("calculators"))
		{
			mTitle = getString(R.string.title_section_calculators);
		}else if(MDGuideline.guidelineTabs.get(position).equals("algorithms"))
		{
			mTitle = getString(R.string.title_section_algorithms);
		}else if(MDGuideline.guidelineTabs.get(position).equals("drugs"))
		{
			mTitle = getString(R.string.title_section_drugs);
		}else if(MDGuideline.guidelineTabs.get(position).equals("trials"))
		{
			mTitle = getString(R.string.title_section_trials);
		}else if(MDGuideline.guidelineTabs.get(position).equals("references"))
		{
			mTitle = getString(R.string.title_section_references);
		}else if(MDGuideline.guidelineTabs.get(position).equals("library"))
		{
			mTitle = getString(R.string.title_section_library);
		}
	}

	/**
	 * Applies mTitle and picks an icon from the tab at selectedDrawerIndex; any key not listed
	 * falls back to the launcher icon. onCreateOptionsMenu calls it each time the menu is built
	 * with the drawer closed.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
        if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("videos"))
        {
        	actionBar.setIcon(R.drawable.ic_videos_white);
        }
        else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("summary"))
        {
        	actionBar.setIcon(R.drawable.ic_summary_white);
        }
        else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("calculators"))
        {
        	actionBar.setIcon(R.drawable.ic_calculators_white);
        }
        else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("algorithms"))
        {
        	actionBar.setIcon(R.drawable.ic_algorithms_white);
        }
        else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("drugs"))
        {
        	actionBar.setIcon(R.drawable.ic_drugs_white);
        }
        else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("trials"))
        {
        	actionBar.setIcon(R.drawable.ic_trials_white);
        }
        else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("references"))
        {
        	actionBar.setIcon(R.drawable.ic_references_white);
        }
        else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("library"))
        {
        	actionBar.setIcon(R.drawable.ic_library_white);
        }
        else
        {
        	actionBar.setIcon(R.drawable.ic_launcher);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With the drawer closed, this inflates the guideline menu and wires up search; with it
		// open, the menu is left to the superclass, so no search field is shown.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.guideline, menu);
			restoreActionBar();
			// SearchManager supplies the searchable configuration registered for this activity's
			// component, which the SearchView needs to show its hint and behaviour.
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
			{
				@Override        
				public boolean onQueryTextChange(String newText)
				{
					{
						// Every keystroke rewrites the shared query and rebuilds the current
						// fragment's list at once, so filtering is live; returning true marks the
						// change as handled.
						mSearchQuery = newText;
						currentPlaceholderFragment.refreshList();
					}
					return true;
				}
				@Override
				public boolean onQueryTextSubmit(String query)
				{
					if(mSearchQuery != query)
					{
						// On submit, the query is stored and the list is rebuilt if the text
						// changed, and then the soft keyboard is hidden.
						mSearchQuery = query;
						currentPlaceholderFragment.refreshList();
					}
					
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        // Hides the soft keyboard using the window token of the focused view, so the
			        // filtered list is not covered after submitting.
			        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Returning true tells SearchView that the submit was handled, so it does not
					// launch its own search intent.
					return true;
				}
			};
			searchView.setOnQueryTextListener(textChangeListener);

			// Returning true makes the inflated menu with its search field visible.
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends ListFragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			// The drawer position is kept in the arguments bundle rather than a field, so it
			// survives when the framework re-creates the fragment through the empty constructor.
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Fragments need a public no-argument constructor; the framework calls it on re-creation
		 * and then restores the arguments set in newInstance.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_guideline, container, false);
			// Publishes this fragment's position as the static selected tab. From here on,
			// restoreActionBar, refreshList and clicks all use it.
			selectedDrawerIndex = getArguments().getInt(ARG_SECTION_NUMBER);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The first list build waits until the host activity exists, because refreshList
			// passes getActivity() to the adapter.
			refreshList();
		}
		
		/**
		 * Rebuilds the whole adapter on each call. It picks the node list for the current tab,
		 * walks its top-level nodes in document order, turns each into a heading or an item
		 * filtered by mSearchQuery, and tags each with a number that onListItemClick turns back
		 * into a node.
		 */
		public void refreshList(){
			List<ListViewCommon> items = new ArrayList<ListViewCommon>();
			NodeList topLevelElementNodes = null;
			// The tab key selects which MDGuideline node list to show. onListItemClick repeats
			// this mapping, and the two must stay in step because row tags are indices into the
			// chosen list.
			if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("videos"))
			{
				topLevelElementNodes = MDGuideline.guidelineVideoNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("summary"))
			{
				topLevelElementNodes = MDGuideline.guidelineChapterNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("calculators"))
			{
				topLevelElementNodes = MDGuideline.guidelineCalculatorNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("algorithms"))
			{
				topLevelElementNodes = MDGuideline.guidelineAlgorithmNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("drugs"))
			{
				topLevelElementNodes = MDGuideline.guidelineDrugNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("trials"))
			{
				topLevelElementNodes = MDGuideline.guidelineTrialNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("references"))
			{
				topLevelElementNodes = MDGuideline.guidelineReferencesNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("library"))
			{
				topLevelElementNodes = MDGuideline.guidelineDocumentNodes;
			}

			// Counts the entries of the current kind to build default labels like "Video 3". For
			// videos it is incremented before the search filter, so a video keeps its number while
			// others are filtered out.
			int listViewItemCount = 0;
			
			String Title = "";
			String Detail = "";
			int time;
			// Holds the text of the last section node seen and is not reset per node, so chapter
			// items found later in a search can name the section they fall under.
			String sectionTitle = "";
			for (int i=0; i < topLevelElementNodes.getLength(); i++) {

				Node subElement = topLevelElementNodes.item(i);
				NodeList subElementNodes = subElement.getChildNodes();

				// Cleared for each node so a title or subtitle from the previous sibling does not
				// carry over.
				Title = "";
				Detail = "";

				if(subElement.getNodeName().equals("section"))
				{
					// In the summary tab with an active search, headings are not added, but
					// sectionTitle is still recorded so it can appear in item details. Other tabs
					// keep section headings even while filtering.
					sectionTitle = subElement.getTextContent();
					if(mSearchQuery.equals("")  || !MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("summary"))
					{
						items.add(new ListViewHeading(sectionTitle, i));
					}
				}else if(subElement.getNodeName().equals("video"))
				{
					listViewItemCount++;
					time = 0;

					// If a child name repeats, the last one read wins; without a time child the
					// duration stays 0.
					for(int j=0; j < subElementNodes.getLength(); j++)
					{
						if(subElementNodes.item(j).getNodeName().equals("title"))
						{
							Title = subElementNodes.item(j).getTextContent();
						}else if(subElementNodes.item(j).getNodeName().equals("time"))
						{
							// Integer.parseInt throws NumberFormatException when the time text is
							// not a plain integer, surrounding whitespace included.
							time = Integer.parseInt(subElementNodes.item(j).getTextContent());
						}else if(subElementNodes.item(j).getNodeName().equals("subtitle"))
						{
							Detail = subElementNodes.item(j).getTextContent();
						}
					}
					// Example: the third video with no subtitle gets Detail "Video 3", and then
					// its duration from MDGuideline.formatSeconds is appended in parentheses.
					if(Detail.equals(""))
					{
						Detail = "Video " + listViewItemCount;
					}
					Detail += " (" + MDGuideline.formatSeconds(time) + ")";
					
					//SearchView
					if(mSearchQuery.equals("")  || Title.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())) || Detail.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())))
					{
						// Matching is case-insensitive in the default locale and uses the whole
						// query as one substring of the title or the detail. Because the detail
						// holds the default label and duration, a query of "video 3" also matches.
						items.add(new ListViewItem(Title, Detail, i));
					}
					
				}else if(subElement.getNodeName().equals("chapter"))
				{
					// Without a search, each chapter becomes one row tagged with its own index. A
					// tap on it opens the chapter as a whole.
					if(mSearchQuery.equals(""))
					{
						listViewItemCount++;
						Title = "";
						Detail = "";						
						for(int j=0; j < subElementNodes.getLength(); j++)
						{
							if(subElementNodes.item(j).getNodeName().equals("title"))
							{
								Title = subElementNodes.item(j).getTextContent();
							}else if(subElementNodes.item(j).getNodeName().equals("subtitle"))
							{
								Detail = subElementNodes.item(j).getTextContent();
							}
						}
						if(Detail.equals(""))
						{
							Detail = "Chapter " + listViewItemCount;
						}
						//SearchView
						if(mSearchQuery.equals("") || Title.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())) || Detail.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())))
						{
							items.add(new ListViewItem(Title, Detail, i));
						}
					}else
					{
						// While searching, list the matching information, table and figure
						// items of the chapter; tags encode ci * 1000000 + j * 1000 + i.
						String tabTitle;
						// Filled from the chapter's title child as children are read in order, so
						// the heading only shows the chapter title if that child comes before the
						// first matching item.
						String chapterTitle = "";
						
						// Set once an informations, tables or figures container has been met,
						// which turns on the scan of that child's items below.
						boolean chapterTitleFound = false;
						// Makes sure the chapter heading is added only once, just before the
						// chapter's first matching item, and not at all when nothing in the
						// chapter matches.
						boolean chapterTitleAdded = false;
						
						for(int j=0; j < subElementNodes.getLength(); j++)
						{
							tabTitle = "";
							
							if(subElementNodes.item(j).getNodeName().equals("title"))
							{
								chapterTitle = subElementNodes.item(j).getTextContent();
							}else if(subElementNodes.item(j).getNodeName().equals("informations"))
							{
								// Only element nodes carry attributes. A "title" attribute renames
								// the group, and getAttribute returns an empty string when it is
								// absent, so the default label below is used.
								if(subElementNodes.item(j).getNodeType() == Node.ELEMENT_NODE){
									Element e = (Element) subElementNodes.item(j);
									tabTitle = e.getAttribute("title");
								}
								
								if(tabTitle.equals("")){
									tabTitle = "Information";
								}
								chapterTitleFound = true;
							}else if(subElementNodes.item(j).getNodeName().equals("tables"))
							{
								if(subElementNodes.item(j).getNodeType() == Node.ELEMENT_NODE){
									Element e = (Element) subElementNodes.item(j);
									tabTitle = e.getAttribute("title");
								}
								
								if(tabTitle.equals("")){
									tabTitle = "Tables";
								}
								chapterTitleFound = true;
							}else if(subElementNodes.item(j).getNodeName().equals("figures"))
							{
								if(subElementNodes.item(j).getNodeType() == Node.ELEMENT_NODE){
									Element e = (Element) subElementNodes.item(j);
									tabTitle = e.getAttribute("title");
								}
								
								if(tabTitle.equals("")){
									tabTitle = "Figures";
								}
								chapterTitleFound = true;
							}
							
							if(chapterTitleFound){
								// Each child of the container is checked, but only information,
								// table and figure nodes become candidates; other children, such
								// as whitespace text nodes, are skipped.
								NodeList chapterTopLevelElementNodes = subElementNodes.item(j).getChildNodes();
								for (int ci = 0; ci < chapterTopLevelElementNodes.getLength(); ci++) 
								{
									Node chapterSubElement = chapterTopLevelElementNodes.item(ci);
									NodeList chapterSubElementNodes = chapterSubElement.getChildNodes();

									Title = "";
									Detail = "";

									boolean chapterItemFound = false;
									if(chapterSubElement.getNodeName().equals("information"))
									{
										for(int cj=0; cj < chapterSubElementNodes.getLength(); cj++)
										{										
											if(chapterSubElementNodes.item(cj).getNodeName().equals("title"))
											{
												Title = chapterSubElementNodes.item(cj).getTextContent();
												
												// The detail names the group and, when a section has
												// been seen, that section too, for example "Tables,
												// Diagnosis".
												Detail = tabTitle;
												if(!sectionTitle.equals("")){
													Detail += ", " + sectionTitle;
												}										
											}
										}
										chapterItemFound = true;
									}else if(chapterSubElement.getNodeName().equals("table"))
									{
										for(int cj=0; cj < chapterSubElementNodes.getLength(); cj++)
										{
											if(chapterSubElementNodes.item(cj).getNodeName().equals("title"))
											{
												Title = chapterSubElementNodes.item(cj).getTextContent();
												
												Detail = tabTitle;
												if(!sectionTitle.equals("")){
													Detail += ", " + sectionTitle;
												}										
											}
										}
										chapterItemFound = true;
									}else if(chapterSubElement.getNodeName().equals("figure"))
									{
										for(int cj=0; cj < chapterSubElementNodes.getLength(); cj++)
										{
											if(chapterSubElementNodes.item(cj).getNodeName().equals("title"))
											{
												Title = chapterSubElementNodes.item(cj).getTextContent();
												
												Detail = tabTitle;
												if(!sectionTitle.equals("")){
													Detail += ", " + sectionTitle;
												}
											}
										}
										chapterItemFound = true;
									}

									if(chapterItemFound)
									{						
										boolean titleHit = true;
										// Chapter items use word matching: the query is lowercased
										// and split on single spaces, and every non-empty word
										// must occur in the title, in any order. For example,
										// "failure heart" matches "Acute Heart Failure", while
										// "heart  failure" yields an empty middle word that is
										// skipped. Unlike the other tabs, the detail is not
										// searched here.
										String[] searchTextWords = mSearchQuery.toLowerCase(Locale.getDefault()).split(" ");
										for (int si = 0; si < searchTextWords.length; si++) {
											if(!searchTextWords[si].equals(""))
											{
												if(!Title.toLowerCase(Locale.getDefault()).contains(searchTextWords[si]))
												{
													titleHit = false;
													break;
												}
											}
										}
										
										if(mSearchQuery.equals("") || titleHit)
										{
											listViewItemCount++;

											if(!chapterTitleAdded)
											{
												if(mSearchQuery.equals(""))
												{
													items.add(new ListViewHeading(chapterTitle, i));
												}else
												{
													// The heading gets the same tag as the first
													// matching item under it, so a tap on it opens that
													// item. For chapter index 5, container child 3 and
													// item 2, the tag is 3*1000 + 5 + 1000000*2 =
													// 2003005; decoding relies on the chapter and
													// container indices each being below 1000.
													items.add(new ListViewHeading(chapterTitle, (j*1000 + i) + (1000 * 1000 * ci)));
												}
												chapterTitleAdded = true;
											}
											if(mSearchQuery.equals(""))
											{
												items.add(new ListViewItem(Title, Detail, i));
											}else
											{
												// Item tags use the same packing as the heading
												// above, and onListItemClick takes them apart again.
												items.add(new ListViewItem(Title, Detail, (j*1000 + i) + (1000 * 1000 * ci)));
											}
										}
									}
								}
							}
						}
					}
				}else if(subElement.getNodeName().equals("calculator"))
				{
					// Calculators, drugs, trials and documents all read their title and subtitle
					// the same way and use the whole-query substring match; they get no default
					// label, so the detail can stay empty.
					listViewItemCount++;
					Title = "";
					Detail = "";						
					for(int j=0; j < subElementNodes.getLength(); j++)
					{
						if(subElementNodes.item(j).getNodeName().equals("title"))
						{
							Title = subElementNodes.item(j).getTextContent();
						}else if(subElementNodes.item(j).getNodeName().equals("subtitle"))
						{
							Detail = subElementNodes.item(j).getTextContent();
						}
					}
					//SearchView
					if(mSearchQuery.equals("") || Title.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())) || Detail.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())))
					{
						items.add(new ListViewItem(Title, Detail, i));
					}					
				}else if(subElement.getNodeName().equals("drug"))
				{
					listViewItemCount++;
					Title = "";
					Detail = "";						
					for(int j=0; j < subElementNodes.getLength(); j++)
					{
						if(subElementNodes.item(j).getNodeName().equals("title"))
						{
							Title = subElementNodes.item(j).getTextContent();
						}else if(subElementNodes.item(j).getNodeName().equals("subtitle"))
						{
							Detail = subElementNodes.item(j).getTextContent();
						}
					}
					//SearchView
					if(mSearchQuery.equals("") || Title.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())) || Detail.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())))
					{
						items.add(new ListViewItem(Title, Detail, i));
					}					
				}else if(subElement.getNodeName().equals("trial"))
				{
					listViewItemCount++;
					Title = "";
					Detail = "";						
					for(int j=0; j < subElementNodes.getLength(); j++)
					{
						if(subElementNodes.item(j).getNodeName().equals("title"))
						{
							Title = subElementNodes.item(j).getTextContent();
						}else if(subElementNodes.item(j).getNodeName().equals("subtitle"))
						{
							Detail = subElementNodes.item(j).getTextContent();
						}
					}
					//SearchView
					if(mSearchQuery.equals("") || Title.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())) || Detail.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())))
					{
						items.add(new ListViewItem(Title, Detail, i));
					}	
				}else if(subElement.getNodeName().equals("reference"))
				{
					listViewItemCount++;
					Title = "";
					Detail = "";						
					for(int j=0; j < subElementNodes.getLength(); j++)
					{
						// Reference rows take their title from the "summary" child and their
						// detail from the "pmid" child.
						if(subElementNodes.item(j).getNodeName().equals("summary"))
						{
							Title = subElementNodes.item(j).getTextContent();
						}else if(subElementNodes.item(j).getNodeName().equals("pmid"))
						{
							Detail = subElementNodes.item(j).getTextContent();
						}
					}
					if(!Detail.equals(""))
					{
						// The prefix is added only when a PMID exists. Because matching runs on
						// the prefixed text, a query of "pmid" matches every reference that has
						// one.
						Detail = "PMID: " + Detail;
					}

					//SearchView
					if(mSearchQuery.equals("") || Title.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())) || Detail.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())))
					{
						items.add(new ListViewItem(Title, Detail, i));
					}	

				}else if(subElement.getNodeName().equals("document"))
				{
					listViewItemCount++;
					Title = "";
					Detail = "";						
					for(int j=0; j < subElementNodes.getLength(); j++)
					{
						if(subElementNodes.item(j).getNodeName().equals("title"))
						{
							Title = subElementNodes.item(j).getTextContent();
						}else if(subElementNodes.item(j).getNodeName().equals("subtitle"))
						{
							Detail = subElementNodes.item(j).getTextContent();
						}
					}

					if(mSearchQuery.equals("") || Title.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())) || Detail.toLowerCase(Locale.getDefault()).contains(mSearchQuery.toLowerCase(Locale.getDefault())))
					{
						items.add(new ListViewItem(Title, Detail, i));
					}
				}
			}
			// A new adapter replaces the old one, so the list shows exactly the rows from this
			// pass.
			ListViewStandardAdaptor adapter = new ListViewStandardAdaptor(getActivity(), items);
			setListAdapter(adapter);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			ListViewCommon listItem = (ListViewCommon)l.getItemAtPosition(position);
			// Stay -1 unless the tag is a packed summary-search tag.
			int guidelineChapterTabItemIndex = -1;
			int guidelineChapterTabSubItemIndex = -1;

			int guidelineItemIndex;
			
			// Only summary-tab rows built during a search carry packed tags; in every other case
			// the tag is the plain index into the node list.
			if(!mSearchQuery.equals("") && MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("summary"))
			{
				int remainder = listItem.getTag();
				// Decoding example: 2003005 / 1000000 gives item 2; the remainder 3005 / 1000
				// gives container child 3; 3005 % 1000 gives chapter index 5.
				guidelineChapterTabSubItemIndex = remainder / 1000000;

				remainder = remainder % (1000 * 1000);
				guidelineChapterTabItemIndex = remainder / 1000;
				
				remainder = remainder % 1000;
				guidelineItemIndex = remainder;
			}else
			{
				guidelineItemIndex = listItem.getTag();
			}
			
			// Same tab-to-node-list mapping as refreshList, so the tag's index refers to the same
			// node that produced the row.
			NodeList topLevelElementNodes = null;
			if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("videos"))
			{
				topLevelElementNodes = MDGuideline.guidelineVideoNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("summary"))
			{
				topLevelElementNodes = MDGuideline.guidelineChapterNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("calculators"))
			{
				topLevelElementNodes = MDGuideline.guidelineCalculatorNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("algorithms"))
			{
				topLevelElementNodes = MDGuideline.guidelineAlgorithmNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("drugs"))
			{
				topLevelElementNodes = MDGuideline.guidelineDrugNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("trials"))
			{
				topLevelElementNodes = MDGuideline.guidelineTrialNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("references"))
			{
				topLevelElementNodes = MDGuideline.guidelineReferencesNodes;
			}else if(MDGuideline.guidelineTabs.get(selectedDrawerIndex).equals("library"))
			{
				topLevelElementNodes = MDGuideline.guidelineDocumentNodes;
			}

			Node subElement = topLevelElementNodes.item(guidelineItemIndex);
			NodeList subElementNodes = subElement.getChildNodes();

			// Section headings open nothing.
			if(subElement.getNodeName().equals("section"))
			{
				//do nothing
			}else if(subElement.getNodeName().equals("video"))
			{
				String filename = "";
				// The first filename child is used; the video then opens with ACTION_VIEW on a web
				// address built from the guideline's "tag" entry and this filename, leaving
				// playback to whichever app handles it.
				for(int j=0; j<subElementNodes.getLength(); j++)
				{
					if(subElementNodes.item(j).getNodeName().equals("filename"))
					{
						filename = subElementNodes.item(j).getTextContent();
						break;
					}
				}

				String url = "https://content.example/data/mdguideline/" + MDGuideline.guideline.get("tag") + "/" + filename;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return;
			}else if(subElement.getNodeName().equals("chapter"))
			{
				if(mSearchQuery.equals(""))
				{
					// The chosen chapter node is stored in the static
					// MDGuideline.guidelineChapterNode before ChapterActivity starts; only the
					// title goes into the extras.
					MDGuideline.guidelineChapterNode = subElement;
	
					String title = "";
					for(int j=0; j<subElementNodes.getLength(); j++)
					{
						if(subElementNodes.item(j).getNodeName().equals("title"))
						{
							title = subElementNodes.item(j).getTextContent();
							break;
						}
					}
	
					Intent intent = new Intent(getActivity(), ChapterActivity.class);
					Bundle b = new Bundle();
					b.putString("title", title);
	
					intent.putExtras(b);
					getActivity().startActivity(intent);
				}else
				{
					// During a search, the container index selects the chapter's child and the
					// item index selects the node inside it, matching the positions refreshList
					// packed into the tag.
					Node guidelineChapterTabSubItemNode = subElementNodes.item(guidelineChapterTabItemIndex).getChildNodes().item(guidelineChapterTabSubItemIndex);
					NodeList guidelineChapterTabSubItemSubNode = guidelineChapterTabSubItemNode.getChildNodes();
					if(guidelineChapterTabSubItemNode.getNodeName().equals("information"))
					{
						String title = "";
						String contents = "";
						for(int j=0; j<guidelineChapterTabSubItemSubNode.getLength(); j++)
						{
							if(guidelineChapterTabSubItemSubNode.item(j).getNodeName().equals("title"))
							{
								title = guidelineChapterTabSubItemSubNode.item(j).getTextContent();
							}else if(guidelineChapterTabSubItemSubNode.item(j).getNodeName().equals("contents"))
							{
								contents = guidelineChapterTabSubItemSubNode.item(j).getTextContent();
							}
						}

						// Information items go to ChapterItemActivity with type "informations",
						// passing their title and contents.
						Intent intent = new Intent(getActivity(), ChapterItemActivity.class);
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("type", "informations");
						b.putString("contents", contents);
						intent.putExtras(b);
						startActivity(intent);
						return;
					}else if(guidelineChapterTabSubItemNode.getNodeName().equals("table"))
					{	
						String title = "";
						String contents = "";
						for(int j=0; j<guidelineChapterTabSubItemSubNode.getLength(); j++)
						{
							if(guidelineChapterTabSubItemSubNode.item(j).getNodeName().equals("title"))
							{
								title = guidelineChapterTabSubItemSubNode.item(j).getTextContent();
							}else if(guidelineChapterTabSubItemSubNode.item(j).getNodeName().equals("contents"))
							{
								contents = guidelineChapterTabSubItemSubNode.item(j).getTextContent();
							}
						}
						// Tables reuse the same activity and keys as information items, with type
						// "tables".
						Intent intent = new Intent(getActivity(), ChapterItemActivity.class);
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("type", "tables");
						b.putString("contents", contents);
				
						intent.putExtras(b);
						startActivity(intent);
						return;
					}else if(guidelineChapterTabSubItemNode.getNodeName().equals("figure"))
					{
						String title = "";
						String filename = "";
						String description = "";
						for(int j=0; j<guidelineChapterTabSubItemSubNode.getLength(); j++)
						{
							if(guidelineChapterTabSubItemSubNode.item(j).getNodeName().equals("title"))
							{
								title = guidelineChapterTabSubItemSubNode.item(j).getTextContent();
							}else if(guidelineChapterTabSubItemSubNode.item(j).getNodeName().equals("filename"))
							{
								filename = guidelineChapterTabSubItemSubNode.item(j).getTextContent();
							}else if(guidelineChapterTabSubItemSubNode.item(j).getNodeName().equals("description"))
							{
								description = guidelineChapterTabSubItemSubNode.item(j).getTextContent();
							}
						}

						// Figures send a filename and description instead of contents, with type
						// "figures".
						Intent intent = new Intent(getActivity(), ChapterItemActivity.class);
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("type", "figures");
						b.putString("filename", filename);
						b.putString("description", description);
						intent.putExtras(b);
						startActivity(intent);

						return;
					}
				}
			}else if(subElement.getNodeName().equals("calculator"))
			{
				// The tag and title children are passed to CalculatorActivity; any that are
				// missing are sent as empty strings.
				String calculatortag = "";
				String title = "";
				for(int j=0; j<subElementNodes.getLength(); j++)
				{
					if(subElementNodes.item(j).getNodeName().equals("tag"))
					{
						calculatortag = subElementNodes.item(j).getTextContent();
					}else if(subElementNodes.item(j).getNodeName().equals("title"))
					{
						title = subElementNodes.item(j).getTextContent();
					}
				}

				Intent intent = new Intent(getActivity(), CalculatorActivity.class);
				Bundle b = new Bundle();
				b.putString("tag", calculatortag);
				b.putString("title", title);

				intent.putExtras(b);
				getActivity().startActivity(intent);
			}else if(subElement.getNodeName().equals("drug"))
			{
				String title = "";
				String contents = "";
				for(int j=0; j<subElementNodes.getLength(); j++)
				{
					if(subElementNodes.item(j).getNodeName().equals("title"))
					{
						title = subElementNodes.item(j).getTextContent();
					}else if(subElementNodes.item(j).getNodeName().equals("contents"))
					{
						contents = subElementNodes.item(j).getTextContent();
					}
				}

				// Drugs open DrugActivity with their title and contents; missing children are sent
				// as empty strings.
				Intent intent = new Intent(getActivity(), DrugActivity.class);
				Bundle b = new Bundle();
				b.putString("title", title);
				b.putString("contents", contents);

				intent.putExtras(b);
				getActivity().startActivity(intent);
			}else if(subElement.getNodeName().equals("trial"))
			{
				String title = "";
				String contents = "";
				for(int j=0; j<subElementNodes.getLength(); j++)
				{
					if(subElementNodes.item(j).getNodeName().equals("title"))
					{
						title = subElementNodes.item(j).getTextContent();
					}else if(subElementNodes.item(j).getNodeName().equals("contents"))
					{
						contents = subElementNodes.item(j).getTextContent();
					}
				}

				// Trials open TrialActivity with the same title and contents keys as drugs.
				Intent intent = new Intent(getActivity(), TrialActivity.class);
				Bundle b = new Bundle();
				b.putString("title", title);
				b.putString("contents", contents);

				intent.putExtras(b);
				getActivity().startActivity(intent);
			}else if(subElement.getNodeName().equals("reference"))
			{
				String pmid = "";
				// Only the first pmid child is used; a reference without one opens nothing.
				for(int j=0; j<subElementNodes.getLength(); j++)
				{
					if(subElementNodes.item(j).getNodeName().equals("pmid"))
					{
						pmid = subElementNodes.item(j).getTextContent();
						break;
					}
				}

				if(!pmid.equals(""))
				{
					// Opens the PubMed page for this PMID through ACTION_VIEW, so it is handled by
					// a browser.
					String url = "http://www.ncbi.nlm.nih.gov/pubmed/" + pmid;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);				
				}

			}else if(subElement.getNodeName().equals("document"))
			{
				String filename = "";
				// Only the first filename child is used; an empty filename opens nothing.
				for(int j=0; j<subElementNodes.getLength(); j++)
				{
					if(subElementNodes.item(j).getNodeName().equals("filename"))
					{
						filename = subElementNodes.item(j).getTextContent();
						break;
					}
				}

				if(!filename.equals("")){
					// Becomes true whenever the local copy cannot be shown, which switches to the
					// online viewer below.
					Boolean tryInternet = false;

					// A local copy is used only when MDGuideline reports the filename as cached
					// and the file also exists at the cached path.
					if(MDGuideline.isFilenameCached(filename)){
						File file =  new File(MDGuideline.cachedPathForFilename(filename));
						if(file.exists()){
							Uri path = Uri.fromFile(file);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The cached file is offered as a PDF, so only apps that accept that
							// MIME type can take it.
							intent.setDataAndType(path, "application/pdf");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							try {
								startActivity(intent);
							} 
							catch(ActivityNotFoundException e) {
								// ActivityNotFoundException means no installed app can show the
								// PDF, so it falls back to the online viewer instead of failing.
								tryInternet = true;
							}
						}else{
							tryInternet = true;
						}
					}else{
						tryInternet = true;
					}

					if(tryInternet){
						// Fallback: opens an online document viewer pointed at the file's web
						// address, which is built from the guideline tag and the filename.
						String url = "https://docs.google.com/gview?embedded=true&url=https://content.example/data/mdguideline/" + MDGuideline.guideline.get("tag") + "/" + filename;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}else{
						return;
					}
				}
				return;
			}
		}

		@Override
		public void onAttach(Activity activity) {
			// Requires the host to be a GuidelineActivity, because of the cast. It reports this
			// fragment's position so the section title is set before the action bar is restored.
			super.onAttach(activity);
			((GuidelineActivity) activity).onSectionAttached(
					getArguments().getInt(ARG_SECTION_NUMBER));
		}
	}
	
}
