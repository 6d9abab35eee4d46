/*
 * Turns a FragmentSetting into a Fragment by switching on its type code, which comes from the
 * FragmentGenerator constants. Each case calls the matching class's newInstance. Depending on the
 * type, the setting's filter, id or automatch value is passed along. Types with no case fall to
 * default, and the method returns null, so every caller has to handle a null fragment.
 */
package se.zaltero.android.nativemint.fragments;

import android.support.v4.app.Fragment;

/**
 * Generates the fragment used by InfoActivity. Whenever a new fragment is added to the application it has to be added in this class
 * 
 *
 */
public class FragmentCreator {

	public Fragment createFragment(FragmentSetting fragSetting)
	{


		Fragment fragment = null;

		// Codes 90, 100 and 110 are defined in FragmentGenerator but have no case here, so they
		// return null like any unknown value.
		int fragmentType = fragSetting.getFragmentType();

		switch (fragmentType) {
		case FragmentGenerator.FRAGMENT_INFO_LIST:
			fragment = Fragment_Info_List.newInstance(fragSetting.getFilter());
			break;
		case FragmentGenerator.FRAGMENT_INFO:
			// For info fragments the filter is the string getFragments stored, "1" to "10", one
			// per info module.
			fragment = Fragment_Info.newInstance(fragSetting.getFilter());
			break;
		case FragmentGenerator.FRAGMENT_SPONSOR_LIST:
			fragment = Fragment_Sponsor_List.newInstance(fragSetting.getFilter());
			break;
		case FragmentGenerator.FRAGMENT_SOCIALMEDIA_FACEBOOK:
			fragment = Fragment_SM_Facebook.newInstance();
			break;
		case FragmentGenerator.FRAGMENT_SOCIALMEDIA_TWITTER:
			fragment = Fragment_SM_Twitter.newInstance();
			break;
		case FragmentGenerator.FRAGMENT_SOCIALMEDIA_LINKEDIN:
			fragment = Fragment_SM_Linkedin.newInstance();
			break;
		case FragmentGenerator.FRAGMENT_LIST_PEOPLE_SPEAKERS:
			// No filter is passed here. getFragments builds its speakers entry as type 31 with
			// filter "3", so that entry goes through the people-search case below instead.
			fragment = Fragment_List_Speakers_Search.newInstance();
			break;
		case FragmentGenerator.FRAGMENT_LIST_PEOPLE_SEARCH:
			fragment = Fragment_List_People_Search.newInstance(fragSetting.getFilter());
			break;
		case FragmentGenerator.FRAGMENT_LIST_FRIENDS:
			fragment = Fragment_List_Friends.newInstance();
			break;
		case FragmentGenerator.FRAGMENT_LIST_MESSAGE:
			fragment = Fragment_List_Messages.newInstance();
			break;
		case FragmentGenerator.FRAGMENT_LIST_AGENDA:
			// Agenda lists get both filter and id. generateAgendaFragmentsDates stores the filter
			// as the day's index in its input array.
			fragment = Fragment_List_Agenda.newInstance(fragSetting.getFilter(), fragSetting.getId());
			break;
		case FragmentGenerator.FRAGMENT_LIST_AGENDA_MY:
			fragment = Fragment_List_Agenda_My.newInstance();
			break;
		case FragmentGenerator.FRAGMENT_AUTOMATCH_EVENT:		
			// All four automatch cases pass the setting's automatch value and id. Only the target
			// class differs.
			fragment = Fragment_Automatch_Events.newInstance(fragSetting.getAutomatch(), fragSetting.getId());
			break;
		case FragmentGenerator.FRAGMENT_AUTOMATCH_VISITORS:
			fragment = Fragment_Automatch_Visitors.newInstance(fragSetting.getAutomatch(), fragSetting.getId());
			break;
		case FragmentGenerator.FRAGMENT_AUTOMATCH_SPEAKERS:
			fragment = Fragment_Automatch_Speakers.newInstance(fragSetting.getAutomatch(), fragSetting.getId());
			break;
		case FragmentGenerator.FRAGMENT_AUTOMATCH_EXIBITORS:
			fragment = Fragment_Automatch_Exhibitors.newInstance(fragSetting.getAutomatch(), fragSetting.getId());
			break;			
		case FragmentGenerator.FRAGMENT_PROFILE:
			fragment = Fragment_Profile.newInstance();
			break;			
		case FragmentGenerator.FRAGMENT_PRODUCTLIST:			
			// The product list ignores the setting and always gets the fixed arguments "1" and
			// "2".
			fragment = Fragment_Shopping.newInstance("1", "2");
			break;			
		case FragmentGenerator.FRAGMENT_SHOPPINGHISTORY:
			fragment = Fragment_Shopping_History.newInstance();
			break;

		default:
			break;
		}
		return fragment;
	}


}
