/*
 * Feeds an ExpandableListView with a left-hand menu. Group rows come from the header list, each
 * group's child rows come from the map entry keyed by that header's text, and an optional bitmap
 * at the same group position supplies the icon. A header whose list holds exactly one entry is
 * reported as childless, so it shows no arrow and cannot open. When a group row is bound, it is
 * expanded if its position appears in the string list SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION,
 * and is then styled as open (theme color from Utils) or closed (gray and black).
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Menu_Left extends BaseExpandableListAdapter {

	private Context context;
	private List<String> headers;
	/**
	 * Keyed by header text. Every header in headers needs an entry here, because getChild and
	 * getChildrenCount call get() or size() on the looked-up list without a null check.
	 */
	private HashMap<String, List<String>> children;
	/**
	 * Indexed by group position. It may be shorter than headers or hold nulls, and such groups
	 * show no icon.
	 */
	private List<Bitmap> icons;

	public Adapter_Menu_Left(Context context, List<String> headers,
			HashMap<String, List<String>> children, List<String> eventsList,
			List<Bitmap> icons) {
		this.context = context;
		this.headers = headers;
		this.icons = icons;
		this.children = children;
	}

	/**
	 * Looks up the header at groupPosition, then the entry at childPosition in that header's list.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(this.headers.get(groupPosition)).get(
				childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, android.view.View convertView,
			ViewGroup parent) {

		String childText = (String) getChild(groupPosition, childPosition);

		// Inflates only when no recycled row is passed in. A recycled row keeps its layout and
		// just gets new text and color.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.menu_left_item_child,
					null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(com.onesignal.R.id.text);
		txtListChild.setTextColor(context.getResources().getColor(
				R.color.Black));
		txtListChild.setText(childText);

		return convertView;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			android.view.View convertView, ViewGroup parent) {

		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater
					.inflate(R.layout.menu_left_item, null);
		}
		TextView title = (TextView) convertView
				.findViewById(com.onesignal.R.id.text);
		View colorUnderline = convertView.findViewById(R.id.color);

		ImageView icon = (ImageView) convertView
				.findViewById(org.altbeacon.beacon.R.id.image);

		ImageView menuArrow = (ImageView) convertView
				.findViewById(R.id.menu_image);

		if (se.zaltero.android.nativemint.database.SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION != null) {

			for (int i = 0; i < se.zaltero.android.nativemint.database.SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION
					.size(); i++) {

				// Each stored entry is a string parsed as an int, so a non-numeric entry makes
				// parseInt throw NumberFormatException. On a match the parent is cast to
				// ExpandableListView and told to expand, and the local isExpanded is forced true
				// so that this same pass draws the open style.
				if (Integer
						.parseInt(se.zaltero.android.nativemint.database.SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION
								.get(i)) == groupPosition) {
					((ExpandableListView) parent).expandGroup(groupPosition);
					isExpanded = true;
					break;
				}
			}
		}

		// The arrow shows only when the header's list holds two or more entries, since
		// getChildrenCount reports 0 for lists of size 0 or 1.
		if (getChildrenCount(groupPosition) > 0) {
			menuArrow.setVisibility(View.VISIBLE);
			menuArrow.setColorFilter(context.getResources().getColor(
					R.color.GrayMedium));

		} else
			menuArrow.setVisibility(View.INVISIBLE);

		if (getChildrenCount(groupPosition) == 1) {
			menuArrow.setVisibility(View.INVISIBLE);
			isExpanded = false;
		}

		// Both checks are needed. The first keeps a short icon list from throwing
		// IndexOutOfBoundsException, and the second skips groups given a null bitmap.
		if (groupPosition < icons.size() && icons.get(groupPosition) != null) {
			icon.setVisibility(View.VISIBLE);

			icon.setImageBitmap(icons.get(groupPosition));
			icon.setColorFilter(new PorterDuffColorFilter(ContextCompat
					.getColor(context, R.color.GrayMedium),
					android.graphics.PorterDuff.Mode.SRC_ATOP));
		} else {
			icon.setVisibility(View.INVISIBLE);
		}

		// Titles are always drawn in upper case, whatever the stored header text.
		title.setText(headerTitle.toUpperCase());
		title.setTextColor(context.getResources().getColor(R.color.Black));

		// The open style needs both flags. A group forced open from the saved positions but
		// holding a single entry (count 0) is still drawn closed.
		if (isExpanded && getChildrenCount(groupPosition) > 0) {

			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.GrayLight));

			colorUnderline.setVisibility(View.VISIBLE);
			colorUnderline.setBackgroundColor(new Utils(context)
					.getThemeColor("ThemeColor"));

			if (groupPosition < icons.size() && icons.get(groupPosition) != null) {
				icon.setColorFilter(new PorterDuffColorFilter(new Utils(context)
						.getThemeColor("ThemeColor"),
						android.graphics.PorterDuff.Mode.SRC_ATOP));
			}

			title.setTextColor(new Utils(context)
					.getThemeColor("ThemeColor"));

			menuArrow.setImageResource(R.drawable.menu_up);
			menuArrow.setColorFilter(new PorterDuffColorFilter(new Utils(
					context).getThemeColor("ThemeColor"),
					android.graphics.PorterDuff.Mode.SRC_ATOP));

		} else {

			// Every property set in the open branch is set back here. Otherwise a recycled row
			// that was last drawn open would keep its light gray background, visible underline,
			// theme tint and up arrow.
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.item_list_selector_white));

			colorUnderline.setBackgroundColor(context.getResources().getColor(
					R.color.Black));

			colorUnderline.setVisibility(View.INVISIBLE);

			if (groupPosition < icons.size() && icons.get(groupPosition) != null) {

				icon.setColorFilter(new PorterDuffColorFilter(ContextCompat
						.getColor(context, R.color.GrayMedium),
						android.graphics.PorterDuff.Mode.SRC_ATOP));
			}

			title.setTextColor(context.getResources().getColor(R.color.Black));

			menuArrow.setImageResource(R.drawable.menu_down);
			menuArrow.setColorFilter(new PorterDuffColorFilter(context
					.getResources().getColor(R.color.GrayMedium),
					android.graphics.PorterDuff.Mode.SRC_ATOP));

		}

		return convertView;
	}

	/**
	 * Folds a lone child into its group. A list of size 1 gives 0, size 3 gives 3 and size 0 gives
	 * 0, so only lists with two or more entries can expand.
	 */
	public int getChildrenCount(int groupPosition) {

		if (this.children.get(this.headers.get(groupPosition)).size() == 1)
			return 0;

		else
			return this.children.get(this.headers.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return this.headers.get(groupPosition);
	}

	public int getGroupCount() {
		return this.headers.size();
	}

	/**
	 * Group and child ids are plain positions, which is why hasStableIds returns false below.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public void updateLeftMenu() {
	}
}
