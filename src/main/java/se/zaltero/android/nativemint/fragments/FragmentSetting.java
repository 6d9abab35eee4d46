/*
 * Holds the settings for one fragment: an id, a position string, a header, a numeric fragment
 * type, a filter string and an optional automatch JSON object. Both constructors fill the fields
 * through the setters, and the five-argument one leaves automatch null. Id and position have
 * private setters, so they are fixed once construction finishes, while header, type, filter and
 * automatch stay writable.
 */
package se.zaltero.android.nativemint.fragments;

import org.json.JSONObject;

public class FragmentSetting {
	private String header;
	private int fragmentType;
	private String filter;
	private String position;
	private String id;
	private JSONObject automatch;
	public FragmentSetting(String id, String position, String header, int fragmentType, String filter) {
		super();
		setHeader(header);
		setFragmentType(fragmentType);
		setFilter(filter);
		setId(id);
		setPosition(position);

	}
	public FragmentSetting(String id, String position, String header, int fragmentType, String filter, JSONObject automatch) {
		super();
		setHeader(header);
		setFragmentType(fragmentType);
		setFilter(filter);
		setId(id);
		setPosition(position);
		setAutomatch(automatch);

	}
	public String getId() {
		return id;
	}
	/**
	 * Private, so callers cannot change the id after construction; setPosition below is restricted
	 * the same way.
	 */
	private void setId(String id) {
		this.id = id;
	}
	public String getPosition() {
		return position;
	}
	private void setPosition(String position) {
		this.position = position;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getFragmentType() {
		return fragmentType;
	}
	public void setFragmentType(int fragmentType) {
		this.fragmentType = fragmentType;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public JSONObject getAutomatch() {
		return automatch;
	}
	public void setAutomatch(JSONObject automatch) {
		this.automatch = automatch;
	}

}
