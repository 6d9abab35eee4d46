package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Right;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Base for menu-driven screens: a sliding menu activity that also listens for menu updates and
 * question callbacks. gotoModule is the single place that turns a module ID into a child list or a
 * target screen.
 */
public abstract class BaseMenuActivity extends SlidingFragmentActivity implements
        SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener, Interface_QuestionCallBack {

    /**
     * Maps a module name to its sub-entries. Keyed by name, not ID, so two modules with the same
     * name share and overwrite one entry.
     */
    private final HashMap<String, List<String>> children = new HashMap<>();
    private Adapter_Menu_Right adapter;
    private ArrayList<Module> modules;
    private ProfileManager profileMgr;
    private DBWriter db;
    private Activity activity;
    private AdapterContentLoader acl;
    protected EzSPHolder spHolder;
    private boolean showBusinesscards;
    private CustomLabels customLabels;

    /**
     * Opens the module with the given ID. If the module has exactly one child entry and its ID is
     * 3, Agenda opens with that entry as header. If it has two or more, a child list screen opens.
     * With no entries, the switch on the module ID picks the screen. The color argument is not
     * read; the color comes from the module itself.
     */
    public void gotoModule(String moduleID, String color) {

        int moduleSelected = 0;

        //Get the Selected Module from MainList
        Module module;

        // Looks the module up among the loaded modules. It may be null; the null check comes only
        // after the special case for ID 4.
        module = acl.getModule(moduleID);
        ArrayList<Module> modules = acl.getMenuModules();

        // Module 4 is looked up again from the database table, so it can be found even when the
        // loader does not return it. The first row with ModuleID 4 wins, and the others are
        // ignored.
        if (moduleID.equalsIgnoreCase("4")) {

            DBWriter writer = new DBWriter(activity);
            Cursor cursor = writer.getModules();
            int count = cursor.getCount();

            // An empty cursor skips the loop, so module keeps the loader's result, which can be
            // null.
            if (cursor.moveToFirst()) {
                do {
                    String menuModuleID = cursor.getString(cursor.getColumnIndex("ModuleID"));
                    if (menuModuleID.equalsIgnoreCase("4")) {

                        module = new Module(cursor.getString(cursor.getColumnIndex("ModuleID")),
                                cursor.getString(cursor.getColumnIndex("ModuleName")), cursor
                                .getString(cursor.getColumnIndex("Icon")), cursor
                                .getString(cursor.getColumnIndex("CustomMenuColor")));
                        break;
                    }
                } while (cursor.moveToNext());
            }

        }

        int id = 0;
        // Read before the null check because the ID 16 branch compares it. It must not be null
        // when module 16 is reached, since equals is called on it.
        String roles = spHolder.getString("Roles");

        // Stops here for unknown IDs. Everything below dereferences module freely.
        if (module == null) {
            Toast.makeText(getBaseContext(), "No module found", Toast.LENGTH_SHORT).show();
            return;
        }

        String moduleName = null;
        String moduleId = null;
        String moduleColor = null;
        ModuleSetting moduleSetting = null;

        // IDs 18, 19, 20 and 34 take empty branches. moduleName stays null, so the later
        // name-and-ID check fails and nothing opens. Because 19 is caught here, the inner 19
        // branch below is never reached.
        if (module.getId().equals("18")) {

        } else if (module.getId().equals("19")) {

        } else if (module.getId().equals("20")) {

        } else if (module.getId().equals("34")) {

        } else {

            // For Participants, only a fragment whose header is exactly "Participants" becomes a
            // child. With one fragment or none, the child list stays empty and the friend count
            // only sets showBusinesscards.
            if (module.getId().equals("4")) {
                moduleName = module.getName();
                moduleId = module.getId();
                moduleColor = module.getColor();

                moduleSetting = getModuleSetting(module.getId());

                ArrayList<String> childList = new ArrayList<>();

                // Uses "greater than 1": a single fragment never yields children, so the direct
                // screen opens instead of a list.
                if (moduleSetting.getNumberOfFragments() > 1) {

                    for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                        if (moduleSetting.getFragmentSetting(i).getHeader().equals("Participants"))
                            childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                    }

                } else {
                    // Compared against the project's custom label for people. If the module was
                    // renamed to something else, only the third branch applies.
                    if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE))
                            && db.countFriends() > 0) {
                        showBusinesscards = true;
                    } else if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE))
                            && db.countFriends() == 0) {
                        showBusinesscards = false;
                        childList = new ArrayList<>();
                    } else if (db.countFriends() > 0) {
                        showBusinesscards = true;
                    }
                }
                children.put(module.getName(), childList);

            } else if (module.getId().equals("19")) {

                // Social media children come from module 4's settings, not module 19's. When that
                // setting has one fragment or fewer, childList stays null, and the lookup of
                // children further down would throw on it.
                ModuleSetting socialMedia = getModuleSetting("4");

                List<String> childList = null;

                if (socialMedia.getNumberOfFragments() > 1) {
                    moduleName = module.getName();
                    moduleId = module.getId();
                    moduleColor = module.getColor();

                    childList = new ArrayList<>();

                    for (int i = 0; i < socialMedia.getNumberOfFragments(); i++) {
                        if (socialMedia.getFragmentSetting(i).getHeader().equals("Facebook"))
                            childList.add(socialMedia.getFragmentSetting(i).getHeader());
                        else if (socialMedia.getFragmentSetting(i).getHeader().equals("Twitter"))
                            childList.add(socialMedia.getFragmentSetting(i).getHeader());
                    }
                }

                // Both branches store the same list; only the 19 path also carries over the social
                // media setting for the switch below.
                if (Integer.parseInt(module.getId()) != 19) {
                    children.put(module.getName(), childList);
                } else {
                    children.put(module.getName(), childList);
                    moduleSetting = socialMedia;
                }


            } else if (module.getId().equals("16")
                    && roles.equals("0")) {

                ArrayList<String> childList = new ArrayList<>();

                moduleName = module.getName();
                moduleId = module.getId();
                moduleColor = module.getColor();

                moduleSetting = getModuleSetting(module.getId());

                // These checks test IDs 2, 8, 14 and 22 to 28, but inside the 16, 29 and 31
                // branches the ID is already fixed, so only the else path can run there.
                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                        || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                        || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSetting);

                    if (infos.size() > 1) {

                        for (int i = 0; i < infos.size(); i++) {

                            childList.add(infos.get(i).getTitle());

                            Log.i("xxx", "" + 1 + infos.get(i).getTitle());

                        }

                    }
                } else {

                    // Modules 13 and 1 never get children, so they always reach the direct switch
                    // (open the right menu, or Home).
                    if (!module.getId().equals("13")
                            && !module.getId().equals("1")) {

                        if (moduleSetting.getNumberOfFragments() > 1) {

                            for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                                childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                                Log.i("xxx", "" + 2 + moduleSetting.getFragmentSetting(i).getHeader());

                            }

                        }

                    }
                }

                children.put(module.getName(), childList);

            } else if (module.getId().equals("29")) {

                // Without sign-in, the stored list is null and moduleName stays null, so the later
                // block is skipped; the login dialog is the only effect. The last argument, 3, is
                // passed through to showDialog.
                if (profileMgr.isSignedIn()) {

                    ArrayList<String> childList = new ArrayList<>();

                    moduleName = module.getName();
                    moduleId = module.getId();
                    moduleColor = module.getColor();

                    moduleSetting = getModuleSetting(module.getId());

                    if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                            || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                            || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                            || module.getId().equals("28")) {
                        ArrayList<Info> infos = getInfos(moduleSetting);

                        if (infos.size() > 1) {

                            for (int i = 0; i < infos.size(); i++) {


                                childList.add(infos.get(i).getTitle());

                                Log.i("xxx", "" + 3 + infos.get(i).getTitle());

                            }
                        }
                    } else {

                        if (!module.getId().equals("13")
                                && !module.getId().equals("1")) {

                            if (moduleSetting.getNumberOfFragments() > 1) {

                                for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {
                                    childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                                    Log.i("xxx", "" + 4 + moduleSetting.getFragmentSetting(i).getHeader());

                                }

                            }

                        }
                    }

                    children.put(module.getName(), childList);

                } else {

                    showDialog(getResources().getString(R.string.com_itmmobile_mint_need_login_title),
                            getResources().getString(R.string.com_itmmobile_mint_need_login_message),
                            getResources().getString(R.string.com_itmmobile_mint_need_login_login),
                            getResources().getString(R.string.com_itmmobile_mint_need_login_cancel), 3);

                    // Stores null, not an empty list. Any code that reads children for this name
                    // must handle null.
                    children.put(module.getName(), null);
                }
            } else if (module.getId().equals("31")) {

                if (profileMgr.isSignedIn()) {

                    ArrayList<String> childList = new ArrayList<>();

                    moduleName = module.getName();
                    moduleId = module.getId();
                    moduleColor = module.getColor();

                    moduleSetting = getModuleSetting(module.getId());

                    if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                            || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                            || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                            || module.getId().equals("28")) {
                        ArrayList<Info> infos = getInfos(moduleSetting);

                        if (infos.size() > 1) {

                            for (int i = 0; i < infos.size(); i++) {

                                childList.add(infos.get(i).getTitle());

                                Log.i("xxx", "" + 5 + infos.get(i).getTitle());

                            }
                        }
                    } else {

                        if (!module.getId().equals("13")
                                && !module.getId().equals("1")) {

                            if (moduleSetting.getNumberOfFragments() > 1) {

                                for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                                    childList.add(moduleSetting.getFragmentSetting(i).getHeader());
                                    Log.i("xxx", "" + 6 + moduleSetting.getFragmentSetting(i).getHeader());
                                }
                            }
                        }
                    }

                    children.put(module.getName(), childList);

                } else {

                    // Same as module 29 but with no prompt. An unsigned user tapping module 31
                    // sees nothing happen.
                    children.put(module.getName(), null);
                }

            } else {

                // This is the generic path for all other IDs, including 2 and 8 and 22 to 28,
                // where the info-based children are built.
                moduleName = module.getName();
                moduleId = module.getId();
                moduleColor = module.getColor();

                ArrayList<String> childList = new ArrayList<>();

                moduleSetting = getModuleSetting(module.getId());

                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24")
                        || module.getId().equals("25") || module.getId().equals("26") || module.getId().equals("27")
                        || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSetting);

                    // A single info entry gives no children. The switch below then opens that
                    // entry directly with infos.get(0).
                    if (infos.size() > 1) {

                        for (int i = 0; i < infos.size(); i++) {

                            childList.add(infos.get(i).getTitle());

                            Log.i("xxx", "" + 7 + infos.get(i).getTitle());

                        }
                    }
                } else {

                    if (!module.getId().equals("13")
                            && !module.getId().equals("1")) {

                        if (moduleSetting.getNumberOfFragments() > 1) {

                            for (int i = 0; i < moduleSetting.getNumberOfFragments(); i++) {

                                // Fragment IDs 11 and 3 are never listed as children, so they do
                                // not count toward the child-list size.
                                if (!moduleSetting.getFragmentSetting(i).getId().equalsIgnoreCase("11")
                                        && !moduleSetting.getFragmentSetting(i).getId().equalsIgnoreCase("3")) {

                                    String hader = moduleSetting.getFragmentSetting(i).getHeader();
                                    childList.add(moduleSetting.getFragmentSetting(i).getHeader());

                                    Log.i("time", "" + moduleSetting.getFragmentSetting(i).getHeader());
                                }
                            }
                        }
                    }
                }

                children.put(module.getName(), childList);
            }
        }

        Log.i("children", "" + children);

        // While users are still loading, nothing opens. The else branch below does nothing for
        // either project ID.
        if (spHolder.getString("isLoadingUsers").equalsIgnoreCase("false")) {

            // True only when a branch above copied the module's name and ID. Empty branches and
            // blocked sign-ins leave these null and skip navigation.
            if (module.getName().equals(moduleName) && module.getId().equals(moduleId)) {

                ArrayList<String> menu = new ArrayList<>();

                List<String> itemList = children.get(module.getName());
                // itemList can be null for module 19 when social media has one fragment or fewer,
                // and this call would then throw.
                for (int j = 0; j < itemList.size(); j++) {
                    String child = children.get(module.getName()).get(j);
                    menu.add(children.get(module.getName()).get(j));
                }

                int deviderSize = children.get(module.getName()).size();

                if (deviderSize > 0) {

                    Intent deviderIntent;

                    // A single child only leads anywhere for module 3. Any other ID with one child
                    // falls out of the switch and returns without opening a screen.
                    if (deviderSize == 1) {

                        int mod = Integer.parseInt(module.getId());

                        switch (mod) {
                            case 3:
                                // Project 1451 needs sign-in for the agenda; other projects open
                                // it directly, starting on day 0.
                                if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                                    if (profileMgr.isSignedIn()) {

                                        deviderIntent = new Intent(this, Activity_Agenda.class);

                                        // id is always 0 here, so this is the only child.
                                        deviderIntent.putExtra("header", children.get(module.getName()).get(id));

                                        // 65536 is the value of Intent.FLAG_ACTIVITY_NO_ANIMATION,
                                        // used together with overridePendingTransition(0, 0) so
                                        // the switch shows no animation.
                                        deviderIntent.setFlags(65536);

                                    } else {
                                        Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT)
                                                .show();

                                        deviderIntent = null;
                                    }

                                } else {

                                    deviderIntent = new Intent(this, Activity_Agenda.class);
                                    deviderIntent.putExtra("agendaDay", 0);

                                    deviderIntent.putExtra("header", children.get(module.getName()).get(id));

                                    deviderIntent.setFlags(65536);

                                }

                                if (deviderIntent != null) {

                                    deviderIntent.putExtra("SlidingActivityHelper.open", true);
                                    deviderIntent.putExtra("moduleColor", module.getColor());
                                    deviderIntent.putExtra("moduleID", module.getId());
                                    startActivity(deviderIntent);

                                }

                                // getFlags returns an int, so the boxed value is never null. This
                                // test reduces to checking that the intent is not null.
                                if (deviderIntent != null && Integer.valueOf(deviderIntent.getFlags()) != null) {
                                    overridePendingTransition(0, 0);
                                }
                                break;
                        }
                    } else {

                        // Two or more children open the list screen, which gets the plain titles
                        // and the module name as header.
                        Intent intent = new Intent(this, Activity_HomeNew_ChildList.class);

                        intent.setFlags(65536);

                        intent.putExtra("childList", menu);
                        intent.putExtra("header", module.getName());
                        intent.putExtra("moduleID", module.getId());
                        intent.putExtra("fromHomePage", true);
                        startActivity(intent);

                    }
                    // Any non-empty child list ends here, so the per-ID switch below only runs for
                    // modules without children.
                    return;
                }

                Intent intent;

                // Throws NumberFormatException if the ID is not numeric. Each case either builds
                // an intent or sets it to null after showing its own message.
                switch (Integer.parseInt(module.getId())) {

                    // Home
                    case 1:

                        intent = new Intent(this, Activity_Home.class);

                        intent.setFlags(65536);

                        break;

                    case 2:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                ArrayList<Info> infos = getInfos(moduleSetting);

                                // infos.get(0) here has no try block, unlike the other info cases.
                                // An empty info list throws out of gotoModule.
                                intent = getInfoLinkIntent(infos.get(0));

                            } else {
                                Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                                intent = null;
                            }

                        } else {

                            RESTManager restMgr = new RESTManager(getBaseContext());
                            if (restMgr.networkAvailable()) {

                                ArrayList<Info> infos = getInfos(moduleSetting);

                                intent = getInfoLinkIntent(infos.get(0));

                            } else {

                                Toast.makeText(
                                        getBaseContext(),
                                        getResources().getString(
                                                R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();

                                intent = null;
                            }

                        }

                        break;

                    // Agenda
                    case 3:

                        intent = new Intent(this, Activity_Agenda.class);
                        intent.putExtra("agendaDay", 0);

                        intent.setFlags(65536);

                        break;

                    // Participants
                    case 4:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "1");
                        intent.putExtra("userTypeName", "attendees");

                        intent.setFlags(65536);

                        break;

                    case 19:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "1");
                        intent.putExtra("userTypeName", "attendees");

                        intent.setFlags(65536);

                        break;

                    // Exhibitors
                    case 9:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "2");
                        intent.putExtra("userTypeName", "exhibitors");

                        intent.setFlags(65536);

                        break;

                    // Media
                    case 5:

                        intent = new Intent(this, Activity_Gallery_Grid.class);

                        intent.setFlags(65536);

                        break;

                    case 8:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                // If building the info intent throws, for example on an empty
                                // list, the tap is dropped after logging, with no message to the
                                // user.
                                try {

                                    ArrayList<Info> infos = getInfos(moduleSetting);
                                    Info info = infos.get(0);

                                    intent = getInfoLinkIntent(info);
                                    intent.putExtra("socialmediaHeader", info.getTitle());
                                    intent.putExtra("moduleID", module.getId());

                                    intent.setFlags(65536);

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    intent = null;
                                }
                            } else {
                                Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                                intent = null;
                            }

                        } else {

                            RESTManager restMgr = new RESTManager(this);
                            if (restMgr.networkAvailable()) {

                                try {

                                    ArrayList<Info> infos = getInfos(moduleSetting);
                                    Info info = infos.get(0);

                                    intent = getInfoLinkIntent(info);
                                    intent.putExtra("socialmediaHeader", info.getTitle());
                                    intent.putExtra("moduleID", module.getId());

                                    intent.setFlags(65536);

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    intent = null;
                                }

                            } else {

                                Toast.makeText(this,
                                        getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                        Toast.LENGTH_LONG).show();


                                intent = null;
                            }

                        }
                        break;

                    // IDs 36 and 6 are accepted but open nothing, so they do not hit the "not
                    // supported" message.
                    case 36:
                        intent = null;
                        break;

                    // Maps
                    case 7:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_MapOptimized.class);

                                intent.setFlags(65536);

                                intent.putExtra("menu", false);

                            } else {
                                Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                                intent = null;
                            }

                        } else {

                            intent = new Intent(this, Activity_MapOptimized.class);

                            intent.setFlags(65536);

                            intent.putExtra("menu", false);

                        }
                        break;

                    case 6:

                        intent = null;
                        break;

                    // QRScan
                    case 16:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_QRScan.class);

                                intent.setFlags(65536);

                            } else {
                                Toast.makeText(
                                        this,
                                        getResources().getString(
                                                R.string.com_itmmobile_mint_basemenu_participating_qr_scan_login_fail),
                                        Toast.LENGTH_LONG).show();
                                intent = null;
                            }

                        } else {

                            intent = new Intent(this, Activity_QRScan.class);

                            intent.setFlags(65536);

                        }
                        break;

                    // Sponsors
                    case 17:

                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "4");
                        intent.putExtra("userTypeName", "sponsors");

                        intent.setFlags(65536);

                        break;

                    // Open info link
                    case 27:

                        RESTManager restMgr = new RESTManager(this);
                        if (restMgr.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }

                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // SelfieTicket
                    case 29:

                        intent = new Intent(this, Activity_SelfieTicketOptimized.class);

                        intent.setFlags(65536);

                        break;

                    // Speakers with moderators
                    case 35:

                        // No no-animation flag is set here, so this screen opens with the default
                        // transition. The transition override further down still runs, because
                        // intent is not null.
                        intent = new Intent(this, Activity_People.class);
                        intent.putExtra("userType", "8");
                        intent.putExtra("userTypeName", "speakerswithmoderators");

                        break;

                    // Automatch
                    case 15:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_Automatch.class);

                                intent.setFlags(65536);

                            } else {

                                // Project 1451 shows an OK-only notice. Other projects offer a
                                // login through the three-argument showDialog.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,
                                        R.style.Theme_AppCompat_Light_Dialog_Alert);
                                alertDialog.setMessage("Please login to use Automatch.");

                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.create().show();
                                intent = null;
                            }

                        } else {

                            if (profileMgr.isSignedIn()) {

                                intent = new Intent(this, Activity_Automatch.class);

                                intent.setFlags(65536);

                            } else {

                                showDialog(
                                        "Not logged in",
                                        "You need to be logged in before you can use Automatch. Do you want to login?",
                                        3);

                                intent = null;
                            }

                        }
                        break;

                    // Grip
                    case 37:

                        if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                            if (profileMgr.isSignedIn()) {

                                // Project 1451 starts Grip here and leaves intent set, so the
                                // shared launch below starts it a second time. Other projects
                                // start it only once, below.
                                intent = new Intent(this, Activity_Grip.class);
                                startActivity(intent);

                            } else {

                                Toast.makeText(this, "Please sign in to use this feature.", Toast.LENGTH_LONG).show();

                                intent = null;
                            }

                        } else {

                            intent = new Intent(this, Activity_Grip.class);

                        }
                        break;

                    // Gamification
                    case 31:

                        intent = new Intent(this, Activity_Gamification.class);
                        intent.putExtra("gamificationMode", "general");

                        intent.setFlags(65536);

                        break;

                    // Open info link
                    case 14:

                        RESTManager connMgr14 = new RESTManager(getBaseContext());
                        if (connMgr14.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(getBaseContext(),
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 22:

                        RESTManager connMgr = new RESTManager(this);
                        if (connMgr.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link, or the external page outside of the app
                    case 23:

                        RESTManager connMgr1 = new RESTManager(getBaseContext());
                        if (connMgr1.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                // Pages marked to load outside the app open in an external viewer
                                // via ACTION_VIEW. intent is then nulled so the shared launch
                                // below does not open them again.
                                if (info.getLoadOutsideOfApp()) {

                                    intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse(info.getExternalPage()));

                                    intent.setFlags(65536);

                                    startActivity(intent);

                                    intent = null;

                                } else {

                                    intent = getInfoLinkIntent(info);
                                    intent.putExtra("socialmediaHeader", info.getTitle());
                                    intent.putExtra("moduleID", module.getId());

                                    intent.setFlags(65536);
                                }

                            } catch (Exception e) {

                                // Unlike its sibling cases, a failure here opens a fallback screen
                                // named after the module instead of only logging.
                                openEmptyWhenInfoIntentFailed(module.getName());
                                intent = null;
                            }
                        } else {

                            Toast.makeText(getBaseContext(),
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 24:

                        RESTManager connMgr24 = new RESTManager(this);
                        if (connMgr24.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 25:

                        RESTManager connMgr25 = new RESTManager(this);
                        if (connMgr25.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 26:

                        RESTManager connMgr26 = new RESTManager(this);
                        if (connMgr26.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open info link
                    case 28:

                        RESTManager connMgr28 = new RESTManager(this);
                        if (connMgr28.networkAvailable()) {

                            try {

                                ArrayList<Info> infos = getInfos(moduleSetting);
                                Info info = infos.get(0);

                                intent = getInfoLinkIntent(info);
                                intent.putExtra("socialmediaHeader", info.getTitle());
                                intent.putExtra("moduleID", module.getId());

                                intent.setFlags(65536);

                            } catch (Exception e) {

                                e.printStackTrace();
                                intent = null;
                            }
                        } else {

                            Toast.makeText(this,
                                    getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                    Toast.LENGTH_LONG).show();


                            intent = null;
                        }
                        break;

                    // Open the right menu
                    case 13:

                        // Refreshes the right-menu adapter before showing it, so it reflects
                        // current data. Exceptions are logged and the menu simply may not open.
                        try {

                            adapter.notifyDataSetChanged();

                            getSlidingMenu().showSecondaryMenu(true);

                        } catch (IndexOutOfBoundsException ioobe) {

                            ioobe.printStackTrace();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        intent = null;
                        break;

                    // Any ID not listed, including 18, 19, 20 and 34 if they got this far, lands
                    // here.
                    default:
                        Toast.makeText(this,
                                "Module not supported. Please contact the support for this application.",
                                Toast.LENGTH_LONG).show();
                        intent = null;
                        break;
                }

                if (intent != null) {
                    // Common extras are added last, so header, socialmediaHeader and moduleID
                    // overwrite any values a case set earlier.
                    intent.putExtra("header", module.getName());
                    intent.putExtra("socialmediaHeader", module.getName());
                    intent.putExtra("moduleID", module.getId());
                    intent.putExtra("SlidingActivityHelper.open", true);
                    intent.putExtra("moduleColor", module.getColor());

                    intent.putExtra("fromHomePage", true);

                    startActivity(intent);
                }
                // Always true when intent is not null. It suppresses the transition for every
                // launch from the switch.
                if (intent != null && Integer.valueOf(intent.getFlags()) != null) {
                    overridePendingTransition(0, 0);
                }
            }

        } else {

            String projID = RESTManager.PROJID;

            if (projID.equalsIgnoreCase("84")) {

            }

        }

    }


}
