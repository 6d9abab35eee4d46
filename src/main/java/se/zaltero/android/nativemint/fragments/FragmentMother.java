/*
 * Abstract base for the app's fragments. Subclasses implement exeButtonPress. The fragment holds a
 * button icon resolved from a drawable name and a one-way automatch flag. context is set on attach
 * and cleared on stop.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalribex.ez.debug.EzLog;

public abstract class FragmentMother extends Fragment {

	private final String TAG = this.getClass().getSimpleName();
	int icon = 0;
	Context context;   
	boolean setButtonImageHasBeenCalled;
	boolean displayAutomatch = false;


	public abstract void exeButtonPress();

	public void setButtonImage(String imageName)
	{
		setButtonImageHasBeenCalled = true;

		EzLog.d(TAG, "DEBUG - Resource String = " + imageName);

		if(imageName == null)
		{
			this.icon = 0;
		}else
		{
			// Needs an attached activity. getIdentifier gives 0 when no drawable has that name,
			// the same value a null name produces.
			this.icon = getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
		}
		
	}

	public int getIconDrawableRes()
	{
		EzLog.d(TAG, "MOTHER setButtonImageHasBeenCalled " + setButtonImageHasBeenCalled);

		return this.icon;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// context stays null after stop until the next onAttach; onStart and onResume do not
		// restore it.
		context = null;
	}

	public void displayAutomatch() {
		displayAutomatch = true;
	}

	public boolean shouldDisplayAutomatch() {
		return displayAutomatch;
	}
}
