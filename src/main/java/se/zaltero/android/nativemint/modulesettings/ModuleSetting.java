/*
 * Holds one module's display settings: its name, numeric entry view, colour string, identifier, an
 * optional automatch JSON object and an ordered list of fragment settings. Fragments are appended
 * with addFragmentSetting and read back either by index or as a list of their headers, both in the
 * order they were added.
 */
package se.zaltero.android.nativemint.modulesettings;

import java.util.ArrayList;

import org.json.JSONObject;

import se.zaltero.android.nativemint.fragments.FragmentSetting;

public class ModuleSetting {

    private String moduleName;
    private int entryView;
    private ArrayList<FragmentSetting> fragmentSettings = new ArrayList<>();
    private String color;
    private JSONObject automatch;
    String id;


    /**
     * The entry view arrives as text and is parsed with Integer.valueOf, so a non-numeric value
     * throws NumberFormatException; automatch is not set here and stays null until setAutomatch is
     * called.
     */
    public ModuleSetting(String id, String moduleName, String entryView,
                         String color) {
        super();

        setModuleName(moduleName);
        setEntryView(Integer.valueOf(entryView));
        this.color = color;
        this.id = id;
    }

    /**
     * Returns a new list with one header per fragment, in the order the fragments were added.
     */
    public ArrayList<String> getHeaders() {

        ArrayList<String> headers = new ArrayList<String>();

        for (FragmentSetting fs : fragmentSettings) {
            headers.add(fs.getHeader());

        }

        return headers;
    }

    public int getNumberOfFragments() {

        if (fragmentSettings == null)
            return 0;
        else
            return fragmentSettings.size();

    }

    public void addFragmentSetting(FragmentSetting fragmentSetting) {

        fragmentSettings.add(fragmentSetting);

    }

    public FragmentSetting getFragmentSetting(int position) {

        return fragmentSettings.get(position);
    }

    public int getEntryView() {
        return entryView;
    }

    public void setEntryView(int entryView) {
        this.entryView = entryView;
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getColor() {
        return color;
    }

    public JSONObject getAutomatch() {
        return automatch;
    }

    public void setAutomatch(JSONObject automatch) {
        this.automatch = automatch;
    }


}
