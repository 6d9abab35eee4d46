/*
 * Shows only the static fragment_sm_linkedin layout; it loads no data and its button action does
 * nothing.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_SM_Linkedin extends FragmentMother {
	

	/**
	 * @return a new instance of this fragment
	 */
	public static Fragment newInstance() {
		Fragment fragment = new Fragment_SM_Linkedin();
		Bundle args = new Bundle();
		// The arguments Bundle is empty.
		fragment.setArguments(args);
		return fragment;
	}
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass result is ignored, and the layout is inflated without a parent.
		super.onCreateView(inflater, container, savedInstanceState);
		
		// define xml views
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_sm_linkedin, null);
        
        return root;
    }

	@Override
	public void exeButtonPress() {
	}

}
