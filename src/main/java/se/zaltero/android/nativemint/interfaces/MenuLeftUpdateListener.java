package se.zaltero.android.nativemint.interfaces;

/**
* Menu left update interface
*/
public interface MenuLeftUpdateListener{

	public void onMenuLeftListUpdate();
	
}
