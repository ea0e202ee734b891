/*
 * Row contract: each row builds or refills its own view and reports a row-type index and a tag.
 */
package org.nortador.SVS;

import android.view.LayoutInflater;
import android.view.View;

public interface ListViewCommon {
	
	public View getView(LayoutInflater inflater, View convertView);
	public int getViewType();
	public int getTag();

}
