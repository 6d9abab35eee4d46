package se.zaltero.android.nativemint.leadingage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * One pin of a floorplan. The PinTypeID column of PinsTable holds the pin's FloorPlanPinReferences
 * as JSON text; each reference becomes an entry of users, keyed by its PinText.
 */
public class FloorplanPin {

    /**
     * What a reference opens: type 1 a person, type 2 an agenda item, gotoId its id.
     */
    public static class PinReferenceData {
        public int type;
        public int gotoId;

        public PinReferenceData(int type, int gotoId) {
            this.type = type;
            this.gotoId = gotoId;
        }
    }

    public int id;
    public float x;
    public float y;
    public int color;
    public boolean isVisible = true;
    /**
     * Starts false and is not changed in this class.
     */
    public boolean disregardOpacity = false;
    /**
     * Insertion-ordered. A repeated PinText replaces the earlier reference but keeps its first
     * position.
     */
    public LinkedHashMap<String, PinReferenceData> users = new LinkedHashMap<String, PinReferenceData>();

    /**
     * y arrives as an int and is stored as a float like x.
     */
    public FloorplanPin(int id, float x, int y, int color, String pinTypeId) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.color = color;
        // Read the way Dialog_PinContent reads them: an absent OtherID gives -1, bad JSON keeps
        // the references read before it.
        try {
            JSONArray references = new JSONArray(pinTypeId);
            for (int i = 0; i < references.length(); i++) {
                JSONObject object = references.getJSONObject(i);
                // getString and getInt throw when PinText or PinTypeID is missing, which ends the
                // loop.
                users.put(object.getString("PinText"), new PinReferenceData(object.getInt("PinTypeID"), object.optInt("OtherID", -1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
