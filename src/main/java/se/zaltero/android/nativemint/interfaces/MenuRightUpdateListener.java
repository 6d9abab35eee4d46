package se.zaltero.android.nativemint.interfaces;

/**
* Menu right update interface
*/
public interface MenuRightUpdateListener{

	public void onMenuRightInfoUpdate();
	
	public void onMenuRightListUpdate();
	
}
