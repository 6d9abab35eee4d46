// Stand-in for CWAC Parcel's ParcelHelper (com.commonsware.cwac.parcel, not served by a registry):
// only the resource lookup by name that the positioning client calls.
package com.commonsware.cwac.parcel;

import android.content.Context;

public class ParcelHelper {
	private final Context context;

	public ParcelHelper(Context context) {
		this.context = context;
	}

	/** id of the application's resource of this name and type, 0 if there is none */
	public int getIdentifier(String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
}
