/*
 * Turns the search filters stored in shared preferences into user-facing text: a sentence
 * explaining why an agenda or people search found nothing, and a hint about how to widen it. The
 * agenda methods read category, location and word strings plus the automatch flag, while the
 * people methods read only a word string and the flag. Every check compares these strings with "",
 * so the preference holder must return non-null strings for unset keys.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.database.DBWriter;

public class SearchDefinition {

    private final String TAG = this.getClass().getSimpleName();
    EzSPHolder spHolder;
    DBWriter db;

    public SearchDefinition(Context context){
        this.spHolder = new EzSPHolder(context);
        this.db = new DBWriter(context);
    }

    public String getSearchSpecificationsForAgenda(){

        String searchCategories = spHolder.getString("userSearchAgendaCategories");
        String searchLocations = spHolder.getString("userSearchAgendaLocations");
        String searchWords = spHolder.getString("userSearchAgendaWords");
        boolean automatch = spHolder.getBoolean("automatch");

        // Phrases are appended to "No results" in order, and the location wording depends on
        // whether a category phrase came first. For example, categories "a,b" and location "x",
        // with no words and automatch off, yield "No results for the given categories in that
        // location."
        String searchSpecifications = "No results";

        if (!searchCategories.equals("")) {
                // A comma anywhere after the first character counts as several entries; a single
                // value, or a string starting with a comma, reads as one.
                if(searchCategories.indexOf(",") > 0)
                    searchSpecifications += " for the given categories" ;
                else
                    searchSpecifications += " for the given category" ;
        }
        if (!searchLocations.equals("")) {
            if (searchLocations.indexOf(",") > 0) {
                if (searchSpecifications.equals("No results"))
                    searchSpecifications += " in the given locations";
                else
                    searchSpecifications += " in those locations";
            } else
            if (searchSpecifications.equals("No results"))
                searchSpecifications += " in the given location";
            else
                searchSpecifications += " in that location";
        }
        if (!searchWords.equals(""))
            searchSpecifications += " that contain '"+searchWords+"'";
        if (automatch){
            if(searchWords.equals(""))
                searchSpecifications += " that match your areas of interest";
            else
                searchSpecifications += " and match your areas of interest" ;
        }

        // With automatch as the only filter the whole sentence is replaced; the result is never
        // empty here, so the full stop is always added.
        if (searchCategories.equals("") && searchLocations.equals("") && searchWords.equals("") && automatch)
            searchSpecifications = "No results match your areas of interest";

        if(!searchSpecifications.equals(""))
            searchSpecifications += ".";

        return  searchSpecifications;
    }

    public String getSearchSpecificationsForPeople(String individual){

        String searchWords = spHolder.getString("userSearchPersonWords");

        boolean automatch = spHolder.getBoolean("automatch");

        String searchSpecifications = "";

        if (!searchWords.equals(""))
            searchSpecifications = "No profiles contain '"+searchWords+"'";

        if (automatch){
            searchSpecifications += " and match your areas of interest" ;
        }

        // With no words and automatch on, the " and match" phrase from above is discarded and
        // individual is inserted as given; with neither set, the result stays "" and gets no full
        // stop.
        if (searchWords.equals("") && automatch)
            searchSpecifications = "No "+individual+" matches your areas of interest";

        if(!searchSpecifications.equals(""))
            searchSpecifications += ".";

        return  searchSpecifications;
    }

    public String howToGetMorePeopleResults(){

        String searchWords = spHolder.getString("userSearchPersonWords");
        String searchSpecifications = "";

        boolean automatch = spHolder.getBoolean("automatch");

        if (!searchWords.equals(""))
            searchSpecifications = "Clear your search by pressing the icon in the bottom right corner.";

        if (searchWords.equals("") && automatch)
            searchSpecifications = "Turn off automatch by pressing the star in the top right corner.";

        return  searchSpecifications;
    }

    public String howToGetMoreAgendaResults(){

        String searchCategories = spHolder.getString("userSearchAgendaCategories");
        String searchLocations = spHolder.getString("userSearchAgendaLocations");
        String searchWords = spHolder.getString("userSearchAgendaWords");
        boolean automatch = spHolder.getBoolean("automatch");

        String searchSpecifications = "";

        if (searchCategories.equals("") && searchLocations.equals("") && searchWords.equals("") && automatch)
            searchSpecifications = "Turn off automatch by pressing the star in the top right corner.";

        // The two conditions never both hold; with no filter text and automatch off, the method
        // returns "".
        if (!searchCategories.equals("") || !searchLocations.equals("") || !searchWords.equals(""))
            searchSpecifications = "Clear your search by pressing the icon in the bottom right corner.";

        return  searchSpecifications;
    }
}
