/*
 * Builds and rebuilds the app's local SQLite schema through SQLiteOpenHelper, which calls onCreate
 * when the database file has no version yet and onUpgrade when its stored version is older than
 * the one passed to the constructor. Both paths end in the same private creation method, so there
 * is a single schema definition. An upgrade migrates nothing: it clears the EzSPHolder
 * preferences, drops every table, sets firstTimeRun and showGuides again, and recreates the tables
 * empty. checkdatabase is separate from both paths and only tests whether the database file is
 * present on disk.
 */
package se.zaltero.android.nativemint.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.io.File;

import se.zaltero.android.nativemint.connection.RESTManager;

/**
 * Class that handles the creation and upgrades of the database.
 */
public class DBCreator extends SQLiteOpenHelper {

    /**
     * Uses the runtime class's simple name, so log lines from a subclass would carry the subclass
     * name rather than DBCreator.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Kept from the constructor because onUpgrade needs a Context for EzSPHolder and RESTManager,
     * and checkdatabase needs it to resolve the database path.
     */
    private Context context;
    private String DB_PATH = "";

    // Used to read and write to the database. Used and configured once.
    public DBCreator(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // SQLiteOpenHelper stores the name and version and opens nothing yet; the first
        // getReadableDatabase or getWritableDatabase call compares this version with the one in
        // the file and then runs onCreate or onUpgrade.
        super(context, name, factory, version);
        // The helper keeps this Context for its whole life, so whatever is passed here is held as
        // long as the DBCreator instance is.
        this.context = context;
    }

    /**
    * Method which creates database tables by default.
    */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Reached only for a database with no stored version, normally a newly created file, so
        // none of the tables exist yet.
        Log.v(TAG, "CREATING TABLES--------------------------");
        // Shares its table list with onUpgrade, so a table added to createDatabaseForNewAndUpgrade
        // appears both on fresh installs and after any version bump.
        createDatabaseForNewAndUpgrade(db);
    }

    /**
     * Runs every CREATE statement in order inside one try block, so the first statement that
     * throws ends the method and no table after it is created; the tables created before it stay.
     */
    private void createDatabaseForNewAndUpgrade(SQLiteDatabase db) {
        try {
            // ModuleTable and FragmentTable, like the two gamification tables, use localID as the
            // key column, while the other tables use _id; queries and cursor code must use the
            // right name for each table.
            db.execSQL("CREATE TABLE IF NOT EXISTS ModuleTable (localID INTEGER PRIMARY KEY AUTOINCREMENT, ModuleID TEXT, ModuleName TEXT, Icon TEXT, CustomMenuColor TEXT, Sorting TEXT, entryview TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS FragmentTable (localID INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, belongsTo TEXT, position TEXT, header TEXT, type TEXT, filter TEXT);");

            // Every AgendaTable column apart from the key has TEXT affinity, so StartTime, EndTime
            // and DayNumber are stored and compared as strings; for example, ordering by DayNumber
            // puts "10" before "9".
            db.execSQL("CREATE TABLE IF NOT EXISTS AgendaTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "EventID TEXT, " +
                    "ShortName TEXT, " +
                    "Description TEXT, " +
                    "StartTime TEXT, " +
                    "EndTime TEXT, " +
                    "DayNumber TEXT, " +
                    "Interests TEXT, " +
                    "Categories TEXT, " +
                    "Category TEXT, " +
                    "Speakers TEXT, " +
                    "isMyAgenda TEXT, " +
                    "isAutomatch TEXT, " +
                    "Location TEXT, " +
                    "PollWebLink TEXT, " +
                    "DocumentLink TEXT, " +
                    "ShowOnDashboard TEXT, " +
                    "ShowCheckIn TEXT, " +
                    "Tracks TEXT, " +
                    "SpeakerNames TEXT, " +
                    "ProjectID TEXT, " +
                    "Moderators TEXT, " +
                    "ModeratorNames TEXT, " +
                    "LongName TEXT, " +
                    "latLong TEXT, " +
                    "LastChanged TEXT, " +
                    "Image TEXT, " +
                    "Bookable TEXT, " +
                    "pinArray TEXT" +");");
            // SortOrder is TEXT here, so ordering tracks by it is lexical, e.g. "12" before "3",
            // unless a query casts it.
            db.execSQL("CREATE TABLE IF NOT EXISTS AgendaTracksTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Color TEXT, " +
                    "Name TEXT, " +
                    "SortOrder TEXT, " +
                    "TrackID TEXT" +
                    ");");
            // First of the PersonTable statements in this method and the one that takes effect;
            // the later PersonTable statements find the table already present and do nothing.
            // SortOrder INT and Roles INTEGER have integer affinity, so numeric strings put into
            // them are stored as numbers and sort numerically.
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "UserID TEXT, " +
                    "UUID TEXT, " +
                    "FirstName TEXT, " +
                    "LastName TEXT, " +
                    "Title TEXT, " +
                    "CompanyName TEXT, " +
                    "Description TEXT, " +
                    "UserPicture TEXT, " +
                    "UserPictureBase64 TEXT, " +
                    "Country TEXT, " +
                    "City TEXT, " +
                    "Phone TEXT, " +
                    "PhoneAreaCode TEXT, " +
                    "Email TEXT, " +
                    "UserProfileSettings TEXT, " +
                    "UserTwitter TEXT, " +
                    "UserFacebook TEXT, " +
                    "FbUserID TEXT, " +
                    "LinkedInID TEXT, " +
                    "AdminLvlID TEXT, " +
                    "DateCreated TEXT, " +
                    "GUID TEXT, " +
                    "NetworkActivated TEXT, " +
                    "Password TEXT, " +
                    "ProjectUsers TEXT, " +
                    "StandNo TEXT, " +
                    "TestUser TEXT, " +
                    "UserEvents TEXT, " +
                    "UserType TEXT, " +
                    "isFriend TEXT, " +
                    "isSynced TEXT, " +
                    "MapLocations TEXT, " +
                    "OtherSystemUserID TEXT, " +
                    "ConfirmationCode TEXT, " +
                    "USstate TEXT, " +
                    "ZipCode TEXT, " +
                    "Address TEXT, " +
                    "DocumentLink TEXT, " +
                    "SponsorLevelID TEXT, " +
                    "SortOrder INT, " +
                    "Grade TEXT, " +
                    "Logotype TEXT, " +
                    "ExhibitorLogotype TEXT, " +
                    "LogotypeBase64 TEXT, " +
                    "LinkedInPage TEXT, " +
                    "GripId TEXT, " +
                    "UserHomepage TEXT, " +
                    "ShowCheckIn TEXT, " +
                    "AddressLine2 TEXT, " +
                    "Category TEXT, " +
                    "InstagramPage TEXT, " +
                    "Roles INTEGER, " +
                    "Youtube TEXT, " +
                    "RepresentativeRole TEXT, " +
                    "RepresentedBy TEXT, " +
                    "Snapchat TEXT, " +
                    "automatch TEXT" +
                    ");");
            // Stores the sender's name, company and picture alongside each message, so a message
            // row can be shown without reading PersonTable.
            db.execSQL("CREATE TABLE IF NOT EXISTS MessageTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "MessageId TEXT, " +
                    "FromUserID TEXT, " +
                    "ToUserID TEXT, " +
                    "FirstName TEXT, " +
                    "LastName TEXT, " +
                    "CompanyName TEXT, " +
                    "UserPicture TEXT, " +
                    "Content TEXT, " +
                    "DateCreated TEXT" +
                    ");");
            // Has the same content columns as MembersInfoTable but without isDownloadedData.
            db.execSQL("CREATE TABLE IF NOT EXISTS InfoTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "InfoContentID TEXT, " +
                    "Topic TEXT, " +
                    "Sorting TEXT, " +
                    "ContentType TEXT, " +
                    "Content TEXT, " +
                    "ExternalPage TEXT, " +
                    "LoadOutsideOfApp TEXT, " +
                    "DocumentLink TEXT" +
                    ");");
            // SortOrder INT gives guides numeric ordering, unlike the TEXT SortOrder columns in
            // most other tables.
            db.execSQL("CREATE TABLE IF NOT EXISTS GuideTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Name TEXT, " +
                    "SortOrder INT, " +
                    "ImageUrl TEXT" +
                    ");");
            // InterestsTable, CategorysTable and LocationsTable hold label lists keyed by server
            // IDs kept as text.
            db.execSQL("CREATE TABLE IF NOT EXISTS InterestsTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ProfileSettingValueID TEXT, " +
                    "ValueLabel TEXT" +
                    ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS CategorysTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "EventInfoCategoryID TEXT, " +
                    "CategoryName TEXT" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS LocationsTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "LocationName TEXT" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS PhotosTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PictureID TEXT, " +
                    "Picture TEXT, " +
                    "Comment TEXT, " +
                    "DateCreated TEXT, " +
                    "Published TEXT" +
                    ");");
            // noteIsSynced, like every other column here, is TEXT, so a synced flag is matched as
            // a string value.
            db.execSQL("CREATE TABLE IF NOT EXISTS NotesTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "noteIdParent TEXT, " +
                    "ProjectID TEXT, " +
                    "noteType TEXT, " +
                    "noteText TEXT, " +
                    "noteIsSynced TEXT" +
                    ");");
            // introLinks is a single TEXT column, so any set of links for a page is held in one
            // string in this row.
            db.execSQL("CREATE TABLE IF NOT EXISTS LandingpageTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IntroPageID TEXT, " +
                    "CustomerID TEXT, " +
                    "ConnectedtoCustomerID TEXT, " +
                    "IntroTopic TEXT, " +
                    "IntroText TEXT, " +
                    "BackgroundImage TEXT, " +
                    "BackgroundColor TEXT, " +
                    "OverlayContentColor TEXT, " +
                    "OverlayTransparentLvl TEXT, " +
                    "StartProjectID TEXT, " +
                    "introLinks TEXT, " +
                    "TemplateID TEXT" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS LandingpageButtonTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IntroLinkID TEXT, " +
                    "Topic TEXT, " +
                    "StyleCode TEXT, " +
                    "btnImage TEXT, " +
                    "ContentType TEXT, " +
                    "CustomerID TEXT, " +
                    "Sorting TEXT, " +
                    "Content TEXT" +
                    ");");
            // BuildingID is also the column in FloorplansTable that ties a floor plan to its
            // building; no foreign key is declared, so SQLite does not check that the building
            // exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS BuildingsTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BuildingID TEXT, " +
                    "BuildingName TEXT" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS FloorplansTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FloorID TEXT, " +
                    "CustomFloorPlanName TEXT, " +
                    "ImageID TEXT, " +
                    "ImageBase64 TEXT, " +
                    "DefaultPlan TEXT, " +
                    "BuildingID TEXT" +
                    ");");
            // PinsTable and AreasTable share PinID, Xaxel, Yaxel, PinTypeID and FloorPlanID;
            // AreasTable adds width and height for rectangular regions.
            db.execSQL("CREATE TABLE IF NOT EXISTS PinsTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PinID TEXT, " +
                    "Xaxel TEXT, " +
                    "Yaxel TEXT, " +
                    "PinTypeID TEXT, " +
                    "FloorPlanID TEXT" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS AreasTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PinID TEXT, " +
                    "Xaxel TEXT, " +
                    "Yaxel TEXT, " +
                    "width TEXT, " +
                    "height TEXT, " +
                    "PinTypeID TEXT, " +
                    "FloorPlanID TEXT" +
                    ");");
            // LastChanged is TEXT, so comparing it to find newer documents works only if every
            // value uses the same sortable string format.
            db.execSQL("CREATE TABLE IF NOT EXISTS DocumentsTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "DocumentID TEXT, " +
                    "DocumentName TEXT, " +
                    "DocumentLink TEXT, " +
                    "MimeType TEXT, " +
                    "LastChanged TEXT, " +
                    "Sorting TEXT" +
                    ");");
            // Unlike the other tables, _id here is plain TEXT with no PRIMARY KEY, so SQLite
            // neither fills it in nor enforces uniqueness; rows are identified only by the
            // implicit rowid, and duplicate _id or ProjectID values are accepted.
            db.execSQL("CREATE TABLE IF NOT EXISTS ProjectLobbyTable (" +
                    "_id TEXT, " +
                    "ProjectID TEXT, " +
                    "AppName TEXT, " +
                    "ProjectName TEXT, " +
                    "PublicEvent TEXT, " +
                    "active TEXT, " +
                    "recent TEXT, " +
                    "Banner TEXT, " +
                    "RegistrationUrl TEXT, " +
                    "BannerIsIcon TEXT, " +
                    "Base64 TEXT, " +
                    "Icon TEXT" +
                    ");");
            // ModuleIDs holds every module ID for a sponsor in one TEXT value.
            db.execSQL("CREATE TABLE IF NOT EXISTS SponsorTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SponsorID TEXT, " +
                    "Banner TEXT, " +
                    "Content TEXT, " +
                    "ModuleIDs TEXT, " +
                    "IsProjectSponsor TEXT" +
                    ");");
            // The five Shopping tables use CREATE TABLE without IF NOT EXISTS, so if one already
            // exists execSQL throws, the catch below logs it, and every table after it in this
            // method is skipped; onUpgrade drops all five before calling this method.
            db.execSQL("CREATE TABLE ShoppingSettings " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ShoppingStartDate TEXT, " +
                    "ShoppingEndDate TEXT" +
                    ");");
            // UnitPrice and Stock are TEXT, so any arithmetic or numeric comparison on them needs
            // a conversion in the query or in Java.
            db.execSQL("CREATE TABLE ShoppingProducts " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ProductID TEXT, " +
                    "ProductName TEXT, " +
                    "Description TEXT, " +
                    "ShortDesc TEXT, " +
                    "UnitPrice TEXT, " +
                    "Currency TEXT, " +
                    "ProductCategories TEXT, " +
                    "Stock TEXT, " +
                    "Thumbnail TEXT, " +
                    "SortOrder TEXT, " +
                    "DateChanged TEXT, " +
                    "DateCreated TEXT, " +
                    "BigImage TEXT, " +
                    "ExternalLink TEXT, " +
                    "ExternalLinkText TEXT, " +
                    "OtherSystemSKU TEXT" +
                    ");");
            db.execSQL("CREATE TABLE ShoppingCategories " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ProductCategoryID TEXT, " +
                    "ProductCategoryParentID TEXT, " +
                    "ProductCategoryName TEXT, " +
                    "Description TEXT, " +
                    "DateChanged TEXT, " +
                    "DateCreated TEXT, " +
                    "SortOrder TEXT" +
                    ");");
            // ShoppingCartLocalIdentifier next to ShoppingCartID lets a cart row be stored before
            // the server has given it an ID.
            db.execSQL("CREATE TABLE ShoppingCarts " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ShoppingCartID TEXT, " +
                    "ShoppingCartLocalIdentifier TEXT, " +
                    "ShoppingCartStatusID TEXT, " +
                    "TransactionTypeID TEXT, " +
                    "DatePaid TEXT, " +
                    "ShoppingCartActive TEXT, " +
                    "DateChanged TEXT, " +
                    "DateCreated TEXT" +
                    ");");
            // BelongsToCart is the only link from a row to its cart; no foreign key is declared,
            // so deleting a cart does not remove its rows.
            db.execSQL("CREATE TABLE ShoppingCartRows " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ShoppingCartRowID TEXT, " +
                    "ShoppingCartRowLocalIdentifier TEXT, " +
                    "BelongsToCart TEXT, " +
                    "Currency TEXT, " +
                    "ProductID TEXT, " +
                    "UnitPrice TEXT, " +
                    "Units TEXT, " +
                    "DateChanged TEXT, " +
                    "DateCreated TEXT, " +
                    "ShoppingCartActive TEXT, " +
                    "verified TEXT" +
                    ");");
            // Interests is one TEXT column per offer, so matching offers to interests has to parse
            // or pattern-match this string.
            db.execSQL("CREATE TABLE IF NOT EXISTS OffersTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Description TEXT, " +
                    "DocumentLink TEXT, " +
                    "Image TEXT, " +
                    "Interests TEXT, " +
                    "LastChanged TEXT, " +
                    "Name TEXT, " +
                    "OfferID TEXT, " +
                    "Type TEXT, " +
                    "UserID TEXT" +
                    ");");
            // PositionEventID is UNIQUE, so a plain insert of an event already present fails with
            // a constraint error; refreshing existing rows needs an update, a delete first, or an
            // insert with a conflict algorithm.
            db.execSQL("CREATE TABLE IF NOT EXISTS PositionEventsTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PositionEventID TEXT UNIQUE, " +
                    "Image TEXT, " +
                    "LinkText TEXT, " +
                    "StartTime TEXT, " +
                    "Repeating TEXT, " +
                    "UserID TEXT, " +
                    "OnEnter TEXT, " +
                    "Url TEXT, " +
                    "SortOrder TEXT, " +
                    "EndTime TEXT, " +
                    "EventIds TEXT, " +
                    "HasViewed TEXT" +
                    ");");
            // BeaconID is UNIQUE, with the same insert rule as PositionEventID above; Major and
            // Minor are TEXT, so they compare as strings.
            db.execSQL("CREATE TABLE IF NOT EXISTS IbeaconsTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BeaconID TEXT UNIQUE, " +
                    "ProximityUUID TEXT, " +
                    "ZoneRadius TEXT, " +
                    "Major TEXT, " +
                    "Minor TEXT" +
                    ");");
            // BeaconIds and PositionEventIds each hold a whole list in one TEXT value, linking a
            // group to rows in IbeaconsTable and PositionEventsTable by their ID columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS IbeaconGroupsTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BeaconGroupID TEXT UNIQUE, " +
                    "BeaconIds TEXT, " +
                    "PositionEventIds TEXT" +
                    ");");
            // GeofenceID is UNIQUE; the position and size columns are TEXT, so range checks
            // against them need numeric conversion.
            db.execSQL("CREATE TABLE IF NOT EXISTS GeofencesTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "GeofenceID TEXT UNIQUE, " +
                    "Xaxel TEXT, " +
                    "Yaxel TEXT, " +
                    "Height TEXT, " +
                    "Width TEXT, " +
                    "Events TEXT, " +
                    "FloorPlanID TEXT" +
                    ");");
            // Id is UNIQUE, so a push message stored once cannot be inserted again with the same
            // Id by a plain insert.
            db.execSQL("CREATE TABLE IF NOT EXISTS PushMessagesTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Id TEXT UNIQUE, " +
                    "DateCreated TEXT, " +
                    "Message TEXT, " +
                    "Topic TEXT" +
                    ");");
            // base64Json keeps a whole payload as one Base64 TEXT value next to a few fields
            // stored as separate columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS GaltaNorDataTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FloorPlanID TEXT, " +
                    "dataDate TEXT, " +
                    "name TEXT, " +
                    "venueId TEXT, " +
                    "mapVersionId TEXT, " +
                    "mapId TEXT, " +
                    "customerId TEXT, " +
                    "floors TEXT, " +
                    "base64Json TEXT" +
                    ");");
            // SponsorLevelID is UNIQUE and is the value PersonTable's SponsorLevelID column refers
            // to; no foreign key is declared between them.
            db.execSQL("CREATE TABLE IF NOT EXISTS SponsorLevelsTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SponsorLevelID TEXT UNIQUE, " +
                    "Name TEXT, " +
                    "Color TEXT, " +
                    "SortOrder TEXT" +
                    ");");

            // Has the same columns as InfoTable plus isDownloadedData.
            db.execSQL("CREATE TABLE IF NOT EXISTS MembersInfoTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "InfoContentID TEXT, " +
                    "Topic TEXT, " +
                    "Sorting TEXT, " +
                    "ContentType TEXT, " +
                    "Content TEXT, " +
                    "isDownloadedData TEXT, " +
                    "DocumentLink TEXT, " +
                    "ExternalPage TEXT, " +
                    "LoadOutsideOfApp TEXT" +
                    ");");
            // Uses StartDateTime and EndDateTime, where AgendaTable uses StartTime and EndTime;
            // both are TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS MembersAgendaTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Address TEXT, " +
                    "AddressLine2 TEXT, " +
                    "City TEXT, " +
                    "ContactEmail TEXT, " +
                    "ContactName TEXT, " +
                    "ContactPhone TEXT, " +
                    "Country TEXT, " +
                    "Description TEXT, " +
                    "EndDateTime TEXT, " +
                    "Id TEXT, " +
                    "Location TEXT, " +
                    "LocationName TEXT, " +
                    "Name TEXT, " +
                    "PostalCode TEXT, " +
                    "ProjectID TEXT, " +
                    "Registered TEXT, " +
                    "StartDateTime TEXT" +
                    ");");
            // PersonTable already exists from the statement above, so IF NOT EXISTS turns this
            // into a no-op and none of its column list is applied.
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "UserID TEXT, " +
                    "FirstName TEXT, " +
                    "LastName TEXT, " +
                    "Title TEXT, " +
                    "CompanyName TEXT, " +
                    "Description TEXT, " +
                    "UserPicture TEXT, " +
                    "UserPictureBase64 TEXT, " +
                    "Country TEXT, " +
                    "City TEXT, " +
                    "Phone TEXT, " +
                    "PhoneAreaCode TEXT, " +
                    "Email TEXT, " +
                    "UserProfileSettings TEXT, " +
                    "UserTwitter TEXT, " +
                    "UserFacebook TEXT, " +
                    "FbUserID TEXT, " +
                    "LinkedInID TEXT, " +
                    "AdminLvlID TEXT, " +
                    "DateCreated TEXT, " +
                    "GUID TEXT, " +
                    "NetworkActivated TEXT, " +
                    "Password TEXT, " +
                    "ProjectUsers TEXT, " +
                    "StandNo TEXT, " +
                    "TestUser TEXT, " +
                    "UserEvents TEXT, " +
                    "UserType TEXT, " +
                    "isFriend TEXT, " +
                    "isSynced TEXT, " +
                    "MapLocations TEXT, " +
                    "OtherSystemUserID TEXT, " +
                    "ConfirmationCode TEXT, " +
                    "USstate TEXT, " +
                    "ZipCode TEXT, " +
                    "Address TEXT, " +
                    "DocumentLink TEXT, " +
                    "Grade TEXT, " +
                    "Logotype TEXT, " +
                    "LogotypeBase64 TEXT, " +
                    "LinkedInPage TEXT, " +
                    "UserHomepage TEXT, " +
                    "ShowCheckIn TEXT, " +
                    "AddressLine2 TEXT, " +
                    "Category TEXT, " +
                    "InstagramPage TEXT, " +
                    "Roles INTEGER, " +
                    "GripId TEXT, " +
                    "automatch TEXT" +
                    ");");

            //ONLY INDEXING STATE, WITHOUTH IMAGES
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "UserID TEXT, " +
                    "FirstName TEXT, " +
                    "LastName TEXT, " +
                    "Country TEXT, " +
                    "City TEXT, " +
                    "PhoneAreaCode TEXT, " +
                    "MapLocations TEXT, " +
                    "USstate TEXT, " +
                    "ZipCode TEXT, " +
                    "Address TEXT" +
                    ");");

            // Same as NotesTable without ProjectID.
            db.execSQL("CREATE TABLE IF NOT EXISTS MemberNotesTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "noteIdParent TEXT, " +
                    "noteType TEXT, " +
                    "noteText TEXT, " +
                    "noteIsSynced TEXT" +
                    ");");
            // Type, Url and Base64 are all TEXT, so an image may be kept either as a link or
            // inline as a Base64 string.
            db.execSQL("CREATE TABLE IF NOT EXISTS SelfieTicketTable (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Type TEXT, " +
                    "Url TEXT, " +
                    "Base64 TEXT" +
                    ");");
            // Seminars holds the seminar data in one TEXT column of this row, while
            // GamificationSeminarsTable keeps the same kind of data as one row per seminar.
            db.execSQL("CREATE TABLE IF NOT EXISTS GamificationTable " +
                    "(localID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "EarnPointsImage TEXT, " +
                    "PointsAddedImage TEXT, " +
                    "EarnPointsImagebase64 TEXT, " +
                    "PointsAddedImagebase64 TEXT, " +
                    "Seminars TEXT" +
                    ");");
            // Each points value has a matching Has flag, e.g. CheckInPoints with HasCheckInPoints;
            // both are TEXT, so the flag is read as a string value.
            db.execSQL("CREATE TABLE IF NOT EXISTS GamificationSeminarsTable " +
                    "(localID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SeminarID TEXT, " +
                    "CheckInPoints TEXT, " +
                    "DocumentPoints TEXT, " +
                    "EvaluationPoints TEXT, " +
                    "CheckInCode TEXT, " +
                    "HasCheckInPoints TEXT, " +
                    "HasDocumentPoints TEXT, " +
                    "HasEvaluationPoints TEXT, " +
                    "HasPollPoints TEXT, " +
                    "PollPoints TEXT" +
                    ");");
            // Buttons and ButtonInterface are single TEXT columns, so all buttons for a menu entry
            // are held in one string.
            db.execSQL("CREATE TABLE IF NOT EXISTS HomeNewContentTable " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BackgroundImg TEXT, " +
                    "ButtonInterface TEXT, " +
                    "Buttons TEXT, " +
                    "ContentText TEXT, " +
                    "LastChanged TEXT, " +
                    "MenuID TEXT, " +
                    "MenuTopic TEXT, " +
                    "HtmlInterface TEXT, " +
                    "Sorting TEXT" +
                    ");");
        }catch (Exception e) {
            // The exception is logged and not rethrown, so it never reaches SQLiteOpenHelper; the
            // open goes ahead with only the tables created before the failing statement.
            Log.e("Create Table error", e.getMessage());
        }
    }

    /**
    * Upgrades database tables when database version increases.
    */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Set before anything else so that the flag is already true even if a later statement in
        // this method throws.
        SPConstants.DATABASEVERSIONINCREASED = true;
        // Runs before the new preference values are written below; putting those first would mean
        // this clear wipes them.
        EzSPHolder prefsGarbage = new EzSPHolder(context);
        prefsGarbage.clear();

        // Logged at warning level because every line after this one discards local data.
        Log.w(TAG, "UPDATING FROM " + oldVersion + " TO " + newVersion + "--------------------------");
        // Drops every table the creation method builds, so the recreate at the end starts from an
        // empty schema and no rows survive; a table added to createDatabaseForNewAndUpgrade must
        // also be dropped here, or thanks to IF NOT EXISTS it would keep its old columns after an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS ModuleTable");
        db.execSQL("DROP TABLE IF EXISTS FragmentTable");
        db.execSQL("DROP TABLE IF EXISTS AgendaTable");
        db.execSQL("DROP TABLE IF EXISTS AgendaTracksTable");
        db.execSQL("DROP TABLE IF EXISTS PersonTable");
        db.execSQL("DROP TABLE IF EXISTS MessageTable");
        db.execSQL("DROP TABLE IF EXISTS InfoTable");
        db.execSQL("DROP TABLE IF EXISTS GuideTable");
        db.execSQL("DROP TABLE IF EXISTS InterestsTable");
        db.execSQL("DROP TABLE IF EXISTS CategorysTable");
        db.execSQL("DROP TABLE IF EXISTS LocationsTable");
        db.execSQL("DROP TABLE IF EXISTS PhotosTable");
        db.execSQL("DROP TABLE IF EXISTS NotesTable");
        db.execSQL("DROP TABLE IF EXISTS LandingpageTable");
        db.execSQL("DROP TABLE IF EXISTS LandingpageButtonTable");
        db.execSQL("DROP TABLE IF EXISTS BuildingsTable");
        db.execSQL("DROP TABLE IF EXISTS FloorplansTable");
        db.execSQL("DROP TABLE IF EXISTS PinsTable");
        db.execSQL("DROP TABLE IF EXISTS AreasTable");
        db.execSQL("DROP TABLE IF EXISTS DocumentsTable");
        db.execSQL("DROP TABLE IF EXISTS ProjectLobbyTable");
        db.execSQL("DROP TABLE IF EXISTS SponsorTable");
        // The drops of the five Shopping tables are what let their plain CREATE TABLE statements
        // succeed later in this upgrade.
        db.execSQL("DROP TABLE IF EXISTS ShoppingSettings");
        db.execSQL("DROP TABLE IF EXISTS ShoppingProducts");
        db.execSQL("DROP TABLE IF EXISTS ShoppingCategories");
        db.execSQL("DROP TABLE IF EXISTS ShoppingCarts");
        db.execSQL("DROP TABLE IF EXISTS ShoppingCartRows");
        db.execSQL("DROP TABLE IF EXISTS OffersTable");
        db.execSQL("DROP TABLE IF EXISTS PositionEventsTable");
        // LandingpageTable was already dropped above; IF EXISTS makes this second drop a no-op.
        db.execSQL("DROP TABLE IF EXISTS LandingpageTable");
        db.execSQL("DROP TABLE IF EXISTS IbeaconsTable");
        db.execSQL("DROP TABLE IF EXISTS IbeaconGroupsTable");
        db.execSQL("DROP TABLE IF EXISTS GeofencesTable");
        db.execSQL("DROP TABLE IF EXISTS PushMessagesTable");
        db.execSQL("DROP TABLE IF EXISTS GaltaNorDataTable");
        db.execSQL("DROP TABLE IF EXISTS SponsorLevelsTable");
        db.execSQL("DROP TABLE IF EXISTS MembersInfoTable");
        db.execSQL("DROP TABLE IF EXISTS MembersAgendaTable");
        // PersonTable was already dropped above; IF EXISTS makes both of these drops no-ops.
        db.execSQL("DROP TABLE IF EXISTS PersonTable");
        db.execSQL("DROP TABLE IF EXISTS PersonTable");
        db.execSQL("DROP TABLE IF EXISTS MemberNotesTable");
        db.execSQL("DROP TABLE IF EXISTS SelfieTicketTable");
        db.execSQL("DROP TABLE IF EXISTS GamificationTable");
        db.execSQL("DROP TABLE IF EXISTS GamificationSeminarsTable");
        db.execSQL("DROP TABLE IF EXISTS HomeNewContentTable");

        // Runs after the drops and before the recreate, while the local tables are gone; what
        // resetLastUpdated changes lives in RESTManager.
        RESTManager rstUpdt = new RESTManager(context);
        rstUpdt.resetLastUpdated();

        // Written after the clear at the start of this method, so these two flags are true in the
        // preferences when the upgrade ends.
        EzSPHolder prefs = new EzSPHolder(context);
        prefs.putBoolean("firstTimeRun", true);
        prefs.putBoolean("showGuides", true);
        // Recreates the tables with the current schema, all empty; because it catches its own
        // exceptions, a failing CREATE here also stops the rest without failing the upgrade.
        createDatabaseForNewAndUpgrade(db);
    }

    /**
     * check if the database exist
     * @return boolean true if it exists, false if it doesn't
     */
    public boolean checkdatabase() {
        // Stays false if anything below throws, so an error while checking reads the same as no
        // database.
        boolean checkdb = false;
        try {
            EzLog.d(TAG, "DATABASE CHECK FOR " + DBConstants.DBNAME);
            // Only checks whether a file exists at the context's database path for
            // DBConstants.DBNAME. It does not open the file or check the tables.
            String myPath = context.getDatabasePath(DBConstants.DBNAME).getPath();
            // The path comes from getDatabasePath and is not opened, so an empty or damaged file
            // still counts as existing.
            File dbfile = new File(myPath);
            // Gives true as soon as the file exists, even before onCreate has run on it.
            checkdb = dbfile.exists();
        } catch (Exception e) {
        }
        // Has no side effects: nothing is opened or created, so calling this does not trigger
        // onCreate or onUpgrade.
        return checkdb;
    }
}
