package se.zaltero.android.nativemint.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import se.zaltero.android.nativemint.fragments.Fragment_Introduction;

/**
 * The three help pages of Activity_Introduction; each page is a Fragment_Introduction given its
 * position as the "pos" argument.
 */
public class Adapter_Introduction extends FragmentPagerAdapter {

	public Adapter_Introduction(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only for pages not yet in the manager, so a new
		// fragment each time is expected.
		Fragment_Introduction f = new Fragment_Introduction();
		Bundle args = new Bundle();
		// Passed as an argument so the position survives the fragment being recreated.
		args.putInt("pos", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public int getCount() {
		// Always three pages, at positions 0 to 2.
		return 3;
	}
}
