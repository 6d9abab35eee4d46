package se.zaltero.android.nativemint.leadingage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * One rectangular area of a floorplan. Like a pin, its PinTypeID column holds the
 * FloorPlanPinReferences as JSON text; each reference becomes an entry of users, keyed by its
 * PinText.
 */
public class FloorplanArea {

    /**
     * What a reference opens: type 1 a person, type 2 an agenda item, gotoId its id.
     */
    public static class AreaReferenceData {
        public int type;
        public int gotoId;

        public AreaReferenceData(int type, int gotoId) {
            this.type = type;
            this.gotoId = gotoId;
        }
    }

    public int id;
    public int x;
    public int y;
    public int w;
    public int h;
    public int color;
    public boolean isVisible = true;
    /**
     * Keeps the JSON order. A repeated PinText replaces the earlier reference but keeps its first
     * position.
     */
    public LinkedHashMap<String, AreaReferenceData> users = new LinkedHashMap<String, AreaReferenceData>();

    public FloorplanArea(int id, int x, int y, int w, int h, int color, String typeId) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.color = color;
        // Bad JSON, or a reference without PinText or PinTypeID, stops the reading. References
        // read before it stay in users.
        try {
            JSONArray references = new JSONArray(typeId);
            for (int i = 0; i < references.length(); i++) {
                JSONObject object = references.getJSONObject(i);
                // An absent OtherID gives gotoId -1.
                users.put(object.getString("PinText"), new AreaReferenceData(object.getInt("PinTypeID"), object.optInt("OtherID", -1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
