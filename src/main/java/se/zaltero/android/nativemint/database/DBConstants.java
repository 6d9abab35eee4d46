/*
 * Holds the database file name, its schema version, and string names of tables plus the SponsorID
 * and ModuleID columns.
 */
package se.zaltero.android.nativemint.database;

public class DBConstants {
    /**
     * Not final, so other code can point the app at a different database file at runtime.
     */
    public static String DBNAME = "lobby.db";
    public static final int DATABASE_VERSION = 56;


    public static final String DELETE_PICTURE_IDS = "Pictures";
    public static final String DELETE_PRODUCT_CATEGORIES = "ProductCategories";
    public static final String DELETE_PRODUCTS = "Products";
    public static final String DELETE_EVENTS = "Events";
    public static final String DELETE_PROFILESETTINGS = "ProfileSettings";
    public static final String DELETE_USERS = "Users";
    public static final String DELETE_INFOCONTENTS = "InfoContents";
    public static final String DELETE_GUIDES = "Guides";
    public static final String DELETE_CAT_SPONSORS = "Sponsors";
    /**
     * Unlike the entries around it, SponsorID names a column; SponsorContainer reads sponsor rows
     * by this same column name.
     */
    public static final String DELETE_SPONSORS_SPONSOR_ID = "SponsorID";
    public static final String DELETE_SPONSORS_MODULE_ID = "ModuleID";
    public static final String DELETE_CONTENTS = "Contents";
    public static final String DELETE_EVENT_INFO_CATEGORIES = "EventInfoCategories";
    public static final String DELETE_THEMES = "Themes";

}
