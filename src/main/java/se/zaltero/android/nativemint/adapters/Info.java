/*
 * Immutable record of an info page's fields, all kept as strings as received; only the
 * load-outside-of-app flag is converted, when it is read.
 */
package se.zaltero.android.nativemint.adapters;

public class Info {

	String id, title, sorting, docWebLink, content, externalPage, loadOutsideOfApp;

	public Info(String id, String title, String sorting, String docWebLink, String content, String externalPage, String loadOutsideOfApp) {
		this.id = id;
		this.title = title;
		this.sorting = sorting;
		this.docWebLink = docWebLink;
		this.content = content;
		this.externalPage = externalPage;
		this.loadOutsideOfApp = loadOutsideOfApp;

	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public String getSorting() {
		return sorting;
	}

	public String getDocWebLink() {
		return docWebLink;
	}

	public String getContent() {
		return content;
	}

	public String getExternalPage() {
		return externalPage;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1", an empty
	 * string or null all give false.
	 */
	public Boolean getLoadOutsideOfApp() {
		Boolean boolValue;

		try {
			boolValue = Boolean.parseBoolean(loadOutsideOfApp);
		} catch (Exception e) {
			boolValue = false;
		}

		return boolValue;
	}
}
