/*
 * List row with a main text, an optional detail line and a tag. Text starting with a number from 1
 * to 11 followed by a dot and a space gets a matching numbered badge with the prefix removed,
 * while other text is shown whole with no badge. The detail label is hidden when the detail is
 * empty.
 */
package org.nortador.SVS;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ListViewItem implements ListViewCommon {

	private final String text;
	private final String detail;
	public final int tag;
	
	public ListViewItem(String _text, String _detail, int _tag) {
		text = _text;
		detail = _detail;
		tag = _tag;
	}
	
	@Override
	public int getTag() {
		return tag;
	}

	private boolean isCellNumbered() {
		// Only the exact forms 1. through 11. with a trailing space count, so 12. Item or 1.Item
		// is not numbered. A text such as 10. Dose does not match 1. because its second character
		// is 0.
		if (text.startsWith("1. ") || text.startsWith("2. ") || text.startsWith("3. ") || text.startsWith("4. ") || text.startsWith("5. ") || text.startsWith("6. ") || text.startsWith("7. ") || text.startsWith("8. ") || text.startsWith("9. ") || text.startsWith("10. ") || text.startsWith("11. ")) {
			return true;
		}
		return false;
	}

	/**
	 * Each pattern is anchored at the start, so a number later in the text is kept.
	 */
	private String trimNumber(String _text) {
		String trimmedNumber = _text.replaceFirst("^11\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^10\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^9\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^8\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^7\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^6\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^5\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^4\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^3\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^2\\. ", "");
		trimmedNumber = trimmedNumber.replaceFirst("^1\\. ", "");
		return trimmedNumber;
	}
	
	@Override
	public int getViewType() {
		// Reported as the LIST_ITEM ordinal, so this value depends on the order of RowType.
		return ListViewStandardAdaptor.RowType.LIST_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.listview_item, null);
		}

		final ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
		final TextView textLabel = (TextView)view.findViewById(R.id.textLabel);
		final TextView detailLabel = (TextView)view.findViewById(R.id.detailLabel);

		// Each visibility is set in both branches because convertView may be a recycled row that
		// was showing the other state.
		if (isCellNumbered()) {
			// For example, 10. Follow-up gets the numbereditem10 badge and the label Follow-up.
			if (text.startsWith("1. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem1);
			} else if (text.startsWith("2. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem2);
			} else if (text.startsWith("3. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem3);
			} else if (text.startsWith("4. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem4);
			} else if (text.startsWith("5. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem5);
			} else if (text.startsWith("6. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem6);
			} else if (text.startsWith("7. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem7);
			} else if (text.startsWith("8. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem8);
			} else if (text.startsWith("9. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem9);
			} else if (text.startsWith("10. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem10);
			} else if (text.startsWith("11. ")) {
				imageView.setBackgroundResource(R.drawable.numbereditem11);
			}
			imageView.setVisibility(View.VISIBLE);
			
			textLabel.setText(trimNumber(text));
		} else {
			imageView.setVisibility(View.GONE);
			textLabel.setText(text);
		}
		detailLabel.setText(detail);
		
		// Hiding an empty detail leaves only the main label in the row, and the VISIBLE branch
		// restores it on a recycled view that had been hidden.
		if (detail.equals("")) {
			detailLabel.setVisibility(View.GONE);
		} else {
			detailLabel.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

}
