/*
 * Inflates a fixed checkout layout and reads the saved "theme" value into a field; it has no other
 * behavior, and its button hook is empty.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_CheckOut extends FragmentMother {

    private final String TAG = getClass().getSimpleName();
    int theme;
    ViewGroup root;

    /**
     * The Bundle is empty, but setting it means getArguments() returns non-null for this fragment.
     */
    public static Fragment newInstance(){
        Fragment_CheckOut fragment = new Fragment_CheckOut();

        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_paypal, null);
        EzSPHolder spHolder = new EzSPHolder(getActivity());
        theme = spHolder.getInt("theme");

        return root;
    }

    @Override
    public void exeButtonPress() {

    }
}
