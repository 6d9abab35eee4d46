/*
 * Shows the stored shopping history as a list on a white background. onCreateView reads the
 * history rows once through AdapterContentLoader and hands them to Adapter_Shopping_History.
 * Nothing reloads the list afterwards, so new entries appear only when the view is created again.
 */
package se.zaltero.android.nativemint.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Shopping_History;
import se.zaltero.android.nativemint.adapters.Item_Shopping_History;
import se.zaltero.android.nativemint.jmg18.R;

public class Fragment_Shopping_History extends FragmentMother {

	@SuppressWarnings("unused")
	private final String TAG = this.getClass().getSimpleName();

	int theme;

	public static Fragment newInstance() {

		Fragment_Shopping_History f = new Fragment_Shopping_History();

		Bundle args = new Bundle();

		f.setArguments(args);

		return f;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		EzSPHolder spHolder = new EzSPHolder(getActivity());

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_info_list, null);

		ListView listView = (ListView)  view.findViewById(R.id.fragment_info_list_listview);
		LinearLayout background = (LinearLayout) view.findViewById(R.id.fragment_info_background);

		background.setBackgroundColor(Color.parseColor("#FFFFFF"));

		AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
		// The whole history list is returned by this call while the view is being built, before
		// the adapter is attached.
		ArrayList<Item_Shopping_History> historyList = contentLoader.getShoppingHistory();

		// The adapter is created once per view and receives the list exactly as the loader
		// returned it.
		Adapter_Shopping_History adapter = new Adapter_Shopping_History(getActivity(), historyList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

			}
		});

		theme = spHolder.getInt("theme");

		return view;

	}

	@Override
	public void exeButtonPress() {

	}
}
