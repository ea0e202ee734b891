package org.nortador.SVS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter over ListViewCommon rows. Each RowType is its own view type, so the list only hands a
 * recycled view to a row of the same type. Headings stay enabled, so they can be tapped.
 */
public class ListViewStandardAdaptor extends ArrayAdapter<ListViewCommon> {

	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}

	private final LayoutInflater inflater;

	public ListViewStandardAdaptor(Context context, List<ListViewCommon> items) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(inflater, convertView);
	}
}
