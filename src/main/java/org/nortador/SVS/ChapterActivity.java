/*
 * Shows one guideline chapter, taken from the DOM node MDGuideline.guidelineChapterNode, as
 * action-bar tabs, each holding a list. onCreate adds a tab for each "informations", "tables" or
 * "figures" child element, in document order, and stores the tab's title and child nodes at the
 * same index in two static lists. Selecting a tab records its index, and reloadList builds rows
 * from that tab's nodes. onListItemClick walks the same nodes and counts rows the same way to find
 * the clicked entry, then opens ChapterItemActivity with its data. The static lists and index are
 * shared by these methods and by every instance.
 */
package org.nortador.SVS;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChapterActivity extends ListActivity
	implements ActionBar.TabListener
{
	
	/**
	 * Parallel to chapterTabNodeLists: index i in both lists belongs to tab position i, because
	 * entries are added in the same order as the tabs.
	 */
	public static ArrayList<String> chapterTabs;
	public static ArrayList<NodeList> chapterTabNodeLists;
	
	/**
	 * Set only by onTabSelected. Both reloadList and onListItemClick read the tab's nodes through
	 * it.
	 */
	private static int selectedTabIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter);

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(MDGuideline.mainColor)));
		actionBar.setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		String title = b.getString("title"); 			
		setTitle(title);
		actionBar.setIcon(R.drawable.ic_summary_white);
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		final Locale l = Locale.getDefault();
		
		// Recreated on every onCreate, which discards the data of any chapter shown earlier.
		chapterTabs = new ArrayList<String>();
		chapterTabNodeLists = new ArrayList<NodeList>();
		
		// Extract the data to the tabs
        NodeList topLevelElementNodes = MDGuideline.guidelineChapterNode.getChildNodes();

        for (int i = 0; i < topLevelElementNodes.getLength(); i++) {
        	// Only element nodes are considered, so whitespace text between elements is skipped.
        	// Elements with other names get no tab.
        	if (topLevelElementNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        		Element subElement = (Element) topLevelElementNodes.item(i);
	        	if (subElement.getNodeName().equals("informations")) {
	        		String tabTitle = subElement.getAttribute("title");
	        		// getAttribute returns an empty string when the attribute is absent, which
	        		// triggers the default title.
	        		if (tabTitle.equals("")) {
	        			tabTitle = "Information";
	        		}
	        		
	        		chapterTabs.add(tabTitle);
	        		chapterTabNodeLists.add(subElement.getChildNodes());
	        		
	        		// The list entries are added before the tab because adding the first tab
	        		// selects it at once, and reloadList then reads chapterTabNodeLists at that
	        		// index.
	        		actionBar.addTab(actionBar.newTab()
							.setText(tabTitle.toUpperCase(l))
							.setTabListener(this));
	        	} else if (subElement.getNodeName().equals("tables")) {
	        		String tabTitle = subElement.getAttribute("title");
	        		if (tabTitle.equals("")) {
	        			tabTitle = "Tables";
	        		}
	        		
	        		chapterTabs.add(tabTitle);
	        		chapterTabNodeLists.add(subElement.getChildNodes());
	        		
	        		actionBar.addTab(actionBar.newTab()
							.setText(tabTitle.toUpperCase(l))
							.setTabListener(this));
	        	} else if (subElement.getNodeName().equals("figures")) {
	        		String tabTitle = subElement.getAttribute("title");
	        		if (tabTitle.equals("")) {
	        			tabTitle = "Figures";
	        		}
	        		
	        		chapterTabs.add(tabTitle);
	        		chapterTabNodeLists.add(subElement.getChildNodes());
	        		
	        		actionBar.addTab(actionBar.newTab()
							.setText(tabTitle.toUpperCase(l))
							.setTabListener(this));
	        	}
        	}
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chapter, menu);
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
		// Show the list for the selected tab.
		selectedTabIndex = tab.getPosition();
		
		reloadList();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
	
	public void reloadList() {
		// Adds one row for each "section", "information", "table" or "figure" child; all other
		// nodes, including whitespace text, produce no row. A section becomes a heading showing
		// its whole text. The other three become items whose detail is always empty. The index
		// passed with each row is the node's position in the node list, not its row position.
		List<ListViewCommon> items = new ArrayList<ListViewCommon>();
			
		// Extract the data to the tabs
        NodeList topLevelElementNodes = ChapterActivity.chapterTabNodeLists.get(selectedTabIndex);

        for (int i = 0; i < topLevelElementNodes.getLength(); i++) {
        	Node subElement = topLevelElementNodes.item(i);
        	NodeList subElementNodes = subElement.getChildNodes();
        	
        	String title = "";
        	String detail = "";
        	
        	if (subElement.getNodeName().equals("section")) {
        		items.add(new ListViewHeading(subElement.getTextContent(), i));
	    	} else if (subElement.getNodeName().equals("information")) {
	    		for (int j = 0; j < subElementNodes.getLength(); j++) {
					// If there are several "title" children, the last one wins. With none, the
					// title stays empty.
					if (subElementNodes.item(j).getNodeName().equals("title")) {
						title = subElementNodes.item(j).getTextContent();
					}
				}
	    		
	    		items.add(new ListViewItem(title, detail, i));	    		
			} else if (subElement.getNodeName().equals("table")) {
				for (int j = 0; j < subElementNodes.getLength(); j++) {
					if (subElementNodes.item(j).getNodeName().equals("title")) {
						title = subElementNodes.item(j).getTextContent();
					}
				}			

				items.add(new ListViewItem(title, detail, i));
			} else if (subElement.getNodeName().equals("figure")) {
				for (int j = 0; j < subElementNodes.getLength(); j++) {
	    			if (subElementNodes.item(j).getNodeName().equals("title")) {
	    				title = subElementNodes.item(j).getTextContent();
	    			}
				}					

				items.add(new ListViewItem(title, detail, i));
			}
        }

		ListViewStandardAdaptor adapter = new ListViewStandardAdaptor(this, items);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position,
			long id) {
		// Get the current node and determine its attributes...
		NodeList topLevelElementNodes = ChapterActivity.chapterTabNodeLists.get(selectedTabIndex);

        // Rebuilds the row numbering of reloadList, so both methods must count the same four node
        // types in the same order. Example: the children text, section, text, information, table
        // give rows 0 (heading), 1 (information) and 2 (table). A click at position 2 matches the
        // table when the counter reaches 2. Clicking a heading matches nothing and does nothing.
        int listViewCommonCount = 0;
        for (int i = 0; i < topLevelElementNodes.getLength(); i++) {
        	Node subElement = topLevelElementNodes.item(i);
        	NodeList subElementNodes = subElement.getChildNodes();
        	
        	if (subElement.getNodeName().equals("section")) {
        		listViewCommonCount++;
	    	} else if (subElement.getNodeName().equals("information")) {
	    		// Once a match launches its screen, the counter only grows, so no later node can
	    		// match.
	    		if (listViewCommonCount == position) {
	    			String title = "";
		    		String contents = "";
	    			for (int j = 0; j < subElementNodes.getLength(); j++) {
	        			if (subElementNodes.item(j).getNodeName().equals("title")) {
	        				title = subElementNodes.item(j).getTextContent();
	        			} else if (subElementNodes.item(j).getNodeName().equals("contents")) {
	        				contents = subElementNodes.item(j).getTextContent();
	        			}
	    			}
	    			Intent intent = new Intent(ChapterActivity.this, ChapterItemActivity.class);	        		
	        		Bundle b = new Bundle();
	        		b.putString("title", title);
	        		// The type extra uses the tab element names ("informations", "tables",
	        		// "figures"), not the item names.
	        		b.putString("type", "informations");
	        		b.putString("contents", contents);
	        		intent.putExtras(b);
	        		
	        		startActivity(intent);
	    		}
	    		
				listViewCommonCount++;
			} else if (subElement.getNodeName().equals("table")) {
				if (listViewCommonCount == position) {
					String title = "";
					String contents = "";
    				for (int j = 0; j < subElementNodes.getLength(); j++) {
            			if (subElementNodes.item(j).getNodeName().equals("title")) {
            				title = subElementNodes.item(j).getTextContent();
            			} else if (subElementNodes.item(j).getNodeName().equals("contents")) {
            				contents = subElementNodes.item(j).getTextContent();
            			}
        			}
    				Intent intent = new Intent(ChapterActivity.this, ChapterItemActivity.class);	        		
	        		Bundle b = new Bundle();
	        		b.putString("title", title);
	        		b.putString("type", "tables");
	        		b.putString("contents", contents);
	        		intent.putExtras(b);
	        		
	        		startActivity(intent);
        		}
        		
				listViewCommonCount++;
			} else if (subElement.getNodeName().equals("figure")) {
				if (listViewCommonCount == position) {
					String title = "";
					String filename = "";
					String description = "";
    				for (int j = 0; j < subElementNodes.getLength(); j++) {
            			if (subElementNodes.item(j).getNodeName().equals("title")) {
            				title = subElementNodes.item(j).getTextContent();
            			} else if (subElementNodes.item(j).getNodeName().equals("filename")) {
            				filename = subElementNodes.item(j).getTextContent();
            			} else if (subElementNodes.item(j).getNodeName().equals("description")) {
            				description = subElementNodes.item(j).getTextContent();
            			}
        			}		
    				
    				Intent intent = new Intent(this, ChapterItemActivity.class);
	        		Bundle b = new Bundle();
	        		// For figures, the title extra carries the current tab's name rather than the
	        		// figure's own title, and the image is passed as filename and description
	        		// instead of contents.
	        		b.putString("title", ChapterActivity.chapterTabs.get(selectedTabIndex));
	        		b.putString("type", "figures");
	        		b.putString("filename", filename);
	        		b.putString("description", description);
	        		intent.putExtras(b);
	        		
	        		startActivity(intent);	        		
				}
    					
				// Incremented whether or not this figure matched, to keep the count in step with
				// reloadList's rows.
				listViewCommonCount++;				
			}
        }
	}
}
