/*
 * Lists people of one user type, given in the fragment arguments, and opens a sponsor dialog when
 * one of them is tapped. onCreateView loads the people through AdapterContentLoader. If that
 * returns an empty list, it calls UserDAO.resetLastChanged. Rows with the ID "header" and the row
 * matching ProfileManager's ID do not open the dialog.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Sponsor;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_Sponsor_List extends FragmentMother {

    private ListView listView;

    private String color;
    private String userType;

    private Adapter_Sponsor adapter;

    /**
     * userType is expected to be "1" or "2", and other values get an empty colorType. A null value
     * makes the string switch in onCreateView throw NullPointerException.
     */
    public static Fragment newInstance(String userType) {

        Fragment_Sponsor_List f = new Fragment_Sponsor_List();

        Bundle args = new Bundle();
        args.putString("userType", userType);

        f.setArguments(args);

        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_list_search, null);

        userType = getArguments().getString("userType");

        color = ((Activity_ContentDisplayer)getActivity()).moduleColor;

        listView = (ListView) view.findViewById(R.id.listView);

        AdapterContentLoader loader = new AdapterContentLoader(getActivity());

        ArrayList<Person> peopleList = loader.getPeopleByUserType(userType, "");

        // A null list skips this check and still goes to the adapter; only a non-null list with no
        // entries triggers the reset.
        if (peopleList != null) {
            if (peopleList.size() < 1) {
                RESTManager restMgr = new RESTManager(getActivity());

                UserDAO userDao = new UserDAO(getActivity());
                userDao.resetLastChanged();
            }
        }

        EzSPHolder spHolder = new EzSPHolder(getActivity());
        // automatch is the inverse of the stored preference: a stored true gives false, and a
        // stored false gives true.
        boolean automatch = spHolder.getBoolean("automatch") ? false : true;

        String colorType = "";
        // Only type "2" gets colorType "sponsor"; type "1" and any other value keep the empty
        // string.
        switch (userType) {
            case "1":

                break;

            case "2":

                colorType = "sponsor";
                break;
        }

        adapter = new Adapter_Sponsor(getActivity(), peopleList, color, automatch, colorType, userType);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Person person = (Person) adapterView.getAdapter().getItem(position);

                // Rows whose ID is "header", and the row whose ID matches ProfileManager's ID, do
                // nothing when tapped. A new ProfileManager is created on each tap to read that
                // ID.
                if(!person.getId().equals("header") && !person.getId().equals(new ProfileManager(getActivity()).getID())) {

                    Dialog_Sponsor dialog = new Dialog_Sponsor(getActivity(), person, color);
                    dialog.show();

                }

            }
        });

        return view;
    }

    @Override
    public void exeButtonPress() {

    }

}
