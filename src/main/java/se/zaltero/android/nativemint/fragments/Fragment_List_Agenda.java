/*
 * Lists agenda items for a filter and drives an agenda search through the activity's action
 * button. onCreateView reads the search flag and theme from EzSPHolder and calls displayAutomatch.
 * It then loads items from AdapterContentLoader.getAgenda(filter) into Adapter_Agenda and opens
 * Dialog_Agenda for a tapped item. exeButtonPress switches between opening Dialog_Agenda_Search
 * and clearing the stored search. interestingEvent, on this fragment that both dialogs receive,
 * refreshes the activity's adapters and re-reads the search flag. Preference keys such as
 * "SearchAgendaActive" and the userSearchAgenda values carry search state between the dialogs,
 * this fragment and Activity_ContentDisplayer.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.database.dao.FragmentDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Agenda_Search;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_Agenda extends FragmentMother implements InterestingEvent {
    private final String TAG = getClass().getSimpleName();
    ListView listView;
    String filter;
    String color;
    String id;
    int theme;
    EzSPHolder spHolder;
    /**
     * Copy of the stored "SearchAgendaActive" flag, read in onCreateView and interestingEvent and
     * set false in exeButtonPress; it picks the button icon and the button action.
     */
    boolean searchIsActive;

    /**
     * Fade-in played on the list after each refresh started by the button or by interestingEvent.
     */
    Animation fadeIn;

    public static Fragment newInstance(String filter, String id){
        Fragment_List_Agenda fragment_list = new Fragment_List_Agenda();

        Bundle b = new Bundle();
        b.putString("filter", filter);
        b.putString("id", id);
        fragment_list.setArguments(b);
        return fragment_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        spHolder = new EzSPHolder(getActivity());
        // The id is the key FragmentDAO deletes when there are no agenda items.
        id = getArguments().getString("id");

        EzLog.d(TAG, "NEWSEARCH - Words value in create agenda fragment = " + spHolder.getString("userSearchAgendaWords"));

        searchIsActive = spHolder.getBoolean("SearchAgendaActive");
        theme = spHolder.getInt("theme");

        EzLog.d(TAG, "THEME PARK = " + theme);

        // Called before the view is inflated.
        displayAutomatch();

        color = ((Activity_ContentDisplayer)getActivity()).moduleColor;

        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) root.findViewById(R.id.listView);

        filter = getArguments().getString("filter");
        AdapterContentLoader adapterMain = new AdapterContentLoader(getActivity());

        final ArrayList<Agenda> agenda = adapterMain.getAgenda(filter);
        final Adapter_Agenda adap = new Adapter_Agenda(getActivity(), agenda, false, color);
        listView.setAdapter(adap);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the adapter at the tapped position; a row whose id is the
                // string "header" opens no dialog.
                Agenda agenda = (Agenda) adapterView.getAdapter().getItem(position);

                if(!agenda.getId().equals("header")) {
                    Dialog_Agenda dialog_agenda = new Dialog_Agenda(getActivity(), agenda.getId(), color, Fragment_List_Agenda.this);
                    dialog_agenda.show();
                }
            }
        });

        //Without agenda items (and outside automatch) this fragment's entry is deleted.
        if(agenda == null && !spHolder.getBoolean("automatch")){
            FragmentDAO fragmentDAO = new FragmentDAO(getActivity());
            fragmentDAO.deleteId(id);
        }

        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        EzLog.d(TAG, "MINTBUGG - Agenda fragment onStart()!");

        // The icon is set in onStart, so it is applied again each time the fragment starts, not
        // only when it is created.
        setButtonIcon();
    }

    @Override
    public void onResume(){
        super.onResume();
        EzLog.d(TAG, "MINTBUGG - Agenda fragment onResume!");
    }

    /**
     * Sets no icon when there are neither agenda locations nor categories, or when the theme is
     * not 1. Otherwise it sets the minus icon while a search is active and the search icon while
     * none is. For example, theme 1 with HasCategories true and an active search gives
     * "btn_circle_icon_minus".
     */
    private void setButtonIcon(){
        //Locations or categories are required to be able to search for agendas.
        if(spHolder.getBoolean("HasAgendaLocations") || spHolder.getBoolean("HasCategories")) {
            if (searchIsActive) {
                //The icon is only set for the white theme (1).
                if(theme==1) {
                    setButtonImage("btn_circle_icon_minus");
                }
            } else {
                if(theme==1) {
                    setButtonImage("ic_search");
                }
            }
        }
    }

    @Override
    public void exeButtonPress() {
        // Dialog.show() does not block, so updateAdapters runs right away, before the user has
        // chosen anything in the search dialog.
        if(!searchIsActive){
            Dialog_Agenda_Search dialog_agenda_search = new Dialog_Agenda_Search(getActivity(), Fragment_List_Agenda.this, color);
            dialog_agenda_search.show();
            ((Activity_ContentDisplayer)getActivity()).updateAdapters();
        }
        else{
            // Both the stored flag and the field are cleared, so later reads of either agree.
            spHolder.putBoolean("SearchAgendaActive", false);
            searchIsActive = false;

            //Reset the searching for agendas.
            spHolder.delete("userSearchAgendaCategories");
            spHolder.delete("userSearchAgendaLocations");
            spHolder.delete("userSearchAgendaWords");

            //We also need to refresh the agenda items from the database.
            spHolder.putBoolean("updateadapters", true);
            ((Activity_ContentDisplayer)getActivity()).updateAdapters();

            // The list fades in after the activity has been asked to refresh, showing the cleared
            // search.
            listView.startAnimation(fadeIn);
        }
    }

    @Override
    public void interestingEvent() {
        //Make sure to refresh all of the data in the adapters.
        Activity_ContentDisplayer contdis = (Activity_ContentDisplayer) getActivity();

        // The cast means this fragment must be hosted by Activity_ContentDisplayer.
        contdis.updateAdapters();

        listView.startAnimation(fadeIn);
        // The stored search state decides whether the next button press clears the search.
        searchIsActive = spHolder.getBoolean("SearchAgendaActive");
    }
}
