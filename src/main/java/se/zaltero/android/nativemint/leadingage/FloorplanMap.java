package se.zaltero.android.nativemint.leadingage;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One floor: its FloorID, name, image and the pins and areas drawn on it.
 */
public class FloorplanMap {

    public String id;
    public String name;
    public Bitmap image;
    public ArrayList<FloorplanPin> pins = new ArrayList<FloorplanPin>();
    public ArrayList<FloorplanArea> areas = new ArrayList<FloorplanArea>();

    /**
     * The floor id is kept as text. pins and areas start empty.
     */
    public FloorplanMap(String floorId, String name, Bitmap image) {
        this.id = floorId;
        this.name = name;
        this.image = image;
    }
}
