package se.zaltero.android.nativemint.leadingage;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Info;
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
 * Base for activities with a sliding menu that opens a module's child screen from a tapped menu
 * entry. Subclasses supply getModuleSetting, getInfos and getInfoLinkIntent.
 */
public abstract class BaseMenuActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener,
        Interface_QuestionCallBack {

    private boolean showBusinesscards;
    protected EzSPHolder spHolder;
    private ProfileManager profileMgr;

    /**
     * Maps a module name to the child headers shown under it in the menu. A value can be null when
     * a branch below never built a list, for example id 29 while signed out.
     */
    private final HashMap<String, List<String>> children = new HashMap<String, List<String>>();

    private CustomLabels customLabels;
    private DBWriter db;

    private AdapterContentLoader acl;

    /**
     * Looks up the module by its menu header, rebuilds that module's child list in children, then
     * opens the screen for childPosition. childPosition must index the same list that was built
     * here. Module ids must be numeric strings, because they are later passed to Integer.parseInt.
     */
    public void gotoModuleChild(String header, int childPosition) {
        se.zaltero.android.nativemint.adapters.Module module;
        List<String> infoHeaders = null;
        ArrayList<String> socialMediaHeaders = null;
        String moduleName = null;
        String moduleId = null;
        ModuleSetting moduleSettings = null;
        Intent intent = null;

        module = acl.getModule(header);
        final String roles = spHolder.getString("Roles");

        // Nothing else can run without a module, since every later step reads its id or name.
        if (module == null) {
            Toast.makeText(getBaseContext(), "No module found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Ids 18, 19, 20 and 34 skip the child rebuild. moduleName then stays null, so the name
        // check further down fails and no screen opens for them.
        if (!module.getId().equals("18") && !module.getId().equals("19") && !module.getId().equals("20")
                && !module.getId().equals("34")) {
            if (module.getId().equals("4")) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                moduleSettings = getModuleSetting(module.getId());
                infoHeaders = new ArrayList<String>();

                // With several fragments, only the "Participants" header is listed. With one
                // fragment, the friend count decides whether business cards are offered. If no
                // branch matches, showBusinesscards keeps its value from an earlier call, because
                // it is a field.
                if (moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        if (moduleSettings.getFragmentSetting(i).getHeader().equals("Participants")) {
                            infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        }
                    }
                } else if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE)) && db.countFriends() > 0) {
                    showBusinesscards = true;
                } else if (module.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE)) && db.countFriends() == 0) {
                    showBusinesscards = false;
                    infoHeaders = new ArrayList<String>();
                } else if (db.countFriends() > 0) {
                    showBusinesscards = true;
                }
            } else if (module.getId().equals("19")) {
                moduleSettings = getModuleSetting("4"); //To get the information from number 4

                if (moduleSettings.getNumberOfFragments() > 1) {
                    moduleName = module.getName();
                    moduleId = module.getId();
                    module.getColor();
                    socialMediaHeaders = new ArrayList<String>();
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        if (moduleSettings.getFragmentSetting(i).getHeader().equals("Facebook")) {
                            socialMediaHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        } else if (moduleSettings.getFragmentSetting(i).getHeader().equals("Twitter")) {
                            socialMediaHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        }
                    }
                }
            } else if (module.getId().equals("16") && roles.equals("0")) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                infoHeaders = new ArrayList<String>();
                moduleSettings = getModuleSetting(module.getId());
                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                        || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                    // For link-style modules the children are Info titles. They are listed only
                    // when there is more than one Info, so a single Info leaves the list empty.
                    ArrayList<Info> infos = getInfos(moduleSettings);
                    if (infos.size() > 1) {
                        for (int i = 0; i < infos.size(); i++) {
                            infoHeaders.add(infos.get(i).getTitle());
                            Log.i("xxx", "1" + infos.get(i).getTitle());
                        }
                    }
                } else if (!module.getId().equals("13") && !module.getId().equals("1")
                        && moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        Log.i("xxx", "2" + moduleSettings.getFragmentSetting(i).getHeader());
                    }
                }
            } else if (module.getId().equals("29")) {
                // Id 29 is opened only when signed in. Signed out, moduleName stays null, so
                // nothing opens and children receives a null entry.
                if (profileMgr.isSignedIn()) {
                    moduleName = module.getName();
                    moduleId = module.getId();
                    module.getColor();
                    moduleSettings = getModuleSetting(module.getId());
                    infoHeaders = new ArrayList<String>();
                    if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                            || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                            || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                        ArrayList<Info> infos = getInfos(moduleSettings);
                        if (infos.size() > 1) {
                            for (int i = 0; i < infos.size(); i++) {
                                infoHeaders.add(infos.get(i).getTitle());
                                Log.i("xxx", "3" + infos.get(i).getTitle());
                            }
                        }
                    } else if (!module.getId().equals("13") && !module.getId().equals("1")
                            && moduleSettings.getNumberOfFragments() > 1) {
                        for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                            infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                            Log.i("xxx", "4" + moduleSettings.getFragmentSetting(i).getHeader());
                        }
                    }
                }
            } else if (!module.getId().equals("31")) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                moduleSettings = getModuleSetting(module.getId());
                infoHeaders = new ArrayList<String>();

                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                        || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSettings);
                    if (infos.size() > 1) {
                        for (int i = 0; i < infos.size(); i++) {
                            infoHeaders.add(infos.get(i).getTitle());
                            Log.i("xxx", "7" + infos.get(i).getTitle());
                        }
                    }
                } else if (!module.getId().equals("13") && !module.getId().equals("1")
                        && moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        // Fragment ids 11 and 3 are never shown as children in this branch. The
                        // comparison ignores case.
                        if (!moduleSettings.getFragmentSetting(i).getId().equalsIgnoreCase("11")
                                && !moduleSettings.getFragmentSetting(i).getId().equalsIgnoreCase("3")) {
                            infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                            Log.i("time", moduleSettings.getFragmentSetting(i).getHeader() + "");
                        }
                    }
                }
            } else if (profileMgr.isSignedIn()) {
                moduleName = module.getName();
                moduleId = module.getId();
                module.getColor();
                moduleSettings = getModuleSetting(module.getId());
                infoHeaders = new ArrayList<String>();
                if (module.getId().equals("2") || module.getId().equals("8") || module.getId().equals("14")
                        || module.getId().equals("22") || module.getId().equals("23") || module.getId().equals("24") || module.getId().equals("25")
                        || module.getId().equals("26") || module.getId().equals("27") || module.getId().equals("28")) {
                    ArrayList<Info> infos = getInfos(moduleSettings);
                    if (infos.size() > 1) {
                        for (int i = 0; i < infos.size(); i++) {
                            infoHeaders.add(infos.get(i).getTitle());
                            Log.i("xxx", "5" + infos.get(i).getTitle());
                        }
                    }
                } else if (!module.getId().equals("13") && !module.getId().equals("1")
                        && moduleSettings.getNumberOfFragments() > 1) {
                    for (int i = 0; i < moduleSettings.getNumberOfFragments(); i++) {
                        infoHeaders.add(moduleSettings.getFragmentSetting(i).getHeader());
                        Log.i("xxx", "6" + moduleSettings.getFragmentSetting(i).getHeader());
                    }
                }
            }
            // Integer.parseInt throws NumberFormatException if the id is not numeric.
            if (Integer.parseInt(module.getId()) != 19) {
                children.put(module.getName(), infoHeaders);
            } else {
                children.put(module.getName(), socialMediaHeaders);
            }
        }

        // Only modules whose children were resolved above are opened
        if (module.getName().equals(moduleName) && module.getId().equals(moduleId)) {
            //Success Open the menu
            switch (Integer.parseInt(module.getId())) {
                case 2:

                    // A link child needs the network. Without it, only a toast is shown and no
                    // intent is built.
                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Log.i("backtoback-child-num", module.getId() + "");
                        // get(childPosition) throws IndexOutOfBoundsException if the position is
                        // past the Info list. That list comes from the same moduleSettings used to
                        // build the headers.
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                    break;
                case 3:

                    // For project 1451 alone, the agenda requires sign-in. Every other project
                    // opens it directly.
                    if (RESTManager.PROJID.equalsIgnoreCase("1451")) {

                        if (profileMgr.isSignedIn()) {
                            intent = new Intent(this, Activity_Agenda.class);
                            intent.putExtra("agendaDay", childPosition);
                            // The header is read back from the list stored in children above, so
                            // the position must match that list. The read fails if the stored
                            // value is null.
                            intent.putExtra("header", children.get(module.getName()).get(childPosition));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        } else {
                            Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        intent = new Intent(this, Activity_Agenda.class);
                        intent.putExtra("agendaDay", childPosition);
                        intent.putExtra("header", children.get(module.getName()).get(childPosition));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    break;
                case 4:

                    // With business cards on, position 0 opens attendees and position 1 opens
                    // business cards. Any other position leaves intent null, so nothing opens. The
                    // break sits inside this block, so the social media handling below runs only
                    // when business cards are off.
                    if (showBusinesscards) {

                        if (childPosition == 0) {
                            intent = new Intent(this, Activity_People.class);
                            intent.putExtra("userType", "1");
                            intent.putExtra("userTypeName", "attendees");
                            intent.putExtra("header", moduleSettings.getFragmentSetting(0).getHeader());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        } else if (childPosition == 1) {
                            intent = new Intent(this, Activity_People.class);
                            intent.putExtra("userType", "1");
                            intent.putExtra("userTypeName", "businesscards");
                            intent.putExtra("header", customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        }

                        break;
                    }
                    Intent socialIntent = null;
                    try {
                        // The fragment type picks the network: 70 is Twitter and 60 is Facebook.
                        // getFragmentSetting is read at childPosition directly, with no offset.
                        int fragmentType = moduleSettings.getFragmentSetting(childPosition).getFragmentType();
                        if (fragmentType == 70) {
                            String url = spHolder.getString("TwitterPage");
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "https://twitter.com/" + url;
                            }
                            socialIntent = new Intent(this, Activity_Socialmedia.class);
                            socialIntent.putExtra("socialmediaUrl", url);
                            socialIntent.putExtra("socialmediaHeader", "Twitter");
                            socialIntent.putExtra("moduleID", module.getId());
                            socialIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(socialIntent);
                        } else if (fragmentType == 60) {
                            String url = spHolder.getString("FacebookFanPage");
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "https://" + url;
                            }
                            socialIntent = new Intent(this, Activity_Socialmedia.class);
                            socialIntent.putExtra("socialmediaUrl", url);
                            socialIntent.putExtra("socialmediaHeader", "Facebook");
                            socialIntent.putExtra("moduleID", module.getId());
                            socialIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(socialIntent);
                        } else {
                            Toast.makeText(this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception ex) {
                        // An intent that failed to start is retried below
                        intent = socialIntent;
                        ex.printStackTrace();
                        Toast.makeText(this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case 8:
                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    break;
                // Module 13 has no child screen. intent stays null and nothing opens.
                case 13:
                    break;
                case 14:

                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }

                    break;
                case 19: {
                    // The social media children are listed after the first fragment
                    int fragmentType = moduleSettings.getFragmentSetting(childPosition + 1).getFragmentType();
                    // Same URL rules as the social media branch of module 4: 70 is Twitter and 60
                    // is Facebook.
                    if (fragmentType == 70) {
                        String url = spHolder.getString("TwitterPage");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "https://twitter.com/" + url;
                        }
                        Intent streamIntent = new Intent(this, Activity_Socialmedia.class);
                        streamIntent.putExtra("socialmediaUrl", url);
                        streamIntent.putExtra("socialmediaHeader", "Twitter");
                        streamIntent.putExtra("moduleID", module.getId());
                        streamIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    } else if (fragmentType == 60) {
                        String url = spHolder.getString("FacebookFanPage");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "https://" + url;
                        }
                        Intent streamIntent = new Intent(this, Activity_Socialmedia.class);
                        streamIntent.putExtra("socialmediaUrl", url);
                        streamIntent.putExtra("socialmediaHeader", "Facebook");
                        streamIntent.putExtra("moduleID", module.getId());
                        streamIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    break;
                }
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    // Ids 22 to 28 share the network-checked link handling used by 8 and 14.
                    if (!new RESTManager(this).networkAvailable()) {
                        Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_general_internet_required),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Info info = getInfos(moduleSettings).get(childPosition);
                        intent = getInfoLinkIntent(info);
                        intent.putExtra("socialmediaHeader", info.getTitle());
                        intent.putExtra("moduleID", module.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }

                    break;
                case 36:

                    // The agenda-tracks module always requires sign-in, whatever the project. The
                    // "cameFromAgendaTracks" extra is passed as the string "true", not a boolean.
                    if (profileMgr.isSignedIn()) {
                        intent = new Intent(this, Activity_Agenda.class);
                        intent.putExtra("agendaDay", childPosition);
                        intent.putExtra("header", children.get(module.getName()).get(childPosition));
                        intent.putExtra("cameFromAgendaTracks", "true");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    } else {
                        Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
            // Every screen opened from here gets these common extras. "moduleID" is written again
            // with the same value that the cases may already have set.
            if (intent != null) {
                intent.putExtra("SlidingActivityHelper.open", true);
                intent.putExtra("moduleColor", module.getColor());
                intent.putExtra("moduleID", module.getId());
                intent.putExtra("fromHomePage", true);
                startActivity(intent);
            }
            // Integer.valueOf never returns null, so this test reduces to intent != null. Passing
            // 0, 0 removes the transition animation for the screen just started.
            if (intent != null && Integer.valueOf(intent.getFlags()) != null) {
                overridePendingTransition(0, 0);
            }

        }

    }

}
