/*
 * Heading row holding a title and a tag. getView reuses a recycled view when one is given,
 * otherwise inflates the heading layout, and then sets the separator label to the title.
 */
package org.nortador.SVS;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ListViewHeading implements ListViewCommon {

	private final String title;
	public final int tag;
	
	public ListViewHeading(String _title, int _tag) {
		title = _title;
		tag = _tag;
	}

	@Override
	public int getTag() {
		return tag;
	}
	
	@Override
	public int getViewType() {
		// The row type is the enum ordinal, so reordering RowType changes the value reported here.
		return ListViewStandardAdaptor.RowType.HEADER_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.listview_heading, null);
		}
		
		final TextView textLabel = (TextView)view.findViewById(R.id.separator);
		textLabel.setText(title);
		
		return view;
	}
	
}
