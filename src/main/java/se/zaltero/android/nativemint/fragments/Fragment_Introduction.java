/*
 * Shows one of three help images, picked by the "pos" argument.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_Introduction extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing container with attachToRoot false applies the parent's layout params and leaves
		// the attaching to the fragment manager.
		View view = inflater.inflate(R.layout.fragment_introduction, container, false);
		
		// Pass in argument on which screen we are on
		int currentPage = getArguments().getInt("pos");
		
		ImageView image = (ImageView) view.findViewById(R.id.image);
		
		// A "pos" of 0, 1 or 2 picks help_1, help_2 or help_3; any other value makes onCreateView
		// return null, so the fragment has no view.
		switch (currentPage) {
		case 0:
			image.setImageResource(R.drawable.help_1);
			break;
		case 1:
			image.setImageResource(R.drawable.help_2);
			break;
		case 2:
			image.setImageResource(R.drawable.help_3);
			break;
		default:
			return null;
		}
		
		return view;
	}
}
