/*
 * Hosts one content module as a swipeable set of tab fragments, with the module chosen by the
 * launching intent and falling back to module 13 when none is given. onCreate reads the intent
 * extras into fields first, then builds a ModuleSetting from them, wraps it in a
 * SwipeyTabsPagerAdapter shared by the ViewPager and the tab strip, and colours and themes the
 * header, side streak and bottom button. The floating button and the automatch background follow
 * whichever page is current: they are shown with grow animations and hidden by shrink animations
 * whose end callback sets them GONE. Preference flags tie it to other screens: "updateadapters"
 * forces a pager refresh on resume, and search filters are cleared on create and their active
 * flags reset on stop. QR scan results arriving through onActivityResult add business cards
 * locally or queue an external sync.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzMeasurer;
import com.zalribex.ez.utils.EzUnixTime;

import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.ImageLoader_cacheHolder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import se.zaltero.android.nativemint.custom.SponsorContainer;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.fragments.FragmentMother;
import se.zaltero.android.nativemint.fragments.Fragment_List_Messages;
import se.zaltero.android.nativemint.interfaces.Callback_ProfileUpdate;
import se.zaltero.android.nativemint.interfaces.Callback_businesscards;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.modulesettings.ModuleSettingCreator;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabs;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabsPagerAdapter;

/**
 * Listens for its own shrink animations so views are only hidden once they finish; the profile and
 * business-card callbacks both end by refreshing the pager through updateAdapters.
 */
public class Activity_ContentDisplayer extends FragmentActivity implements Animation.AnimationListener, Callback_ProfileUpdate, Callback_businesscards
{

    private static String TAG = "Activity_ContentDisplayer";
    private Menu menu;
    /**
     * Colour string from the intent; when it is null the theme colour is used instead, and the
     * null-module fallback fills it from the module setting.
     */
    public String moduleColor;
    SwipeyTabsPagerAdapter adapter;
    FragmentManager fragmentManager;
    private RelativeLayout bottomMaster;
    private LinearLayout button;
    private LinearLayout buttonIconBG;

    /**
     * Agenda tab position from the intent, passed on to the setting creator only for module "3".
     */
    private int agendaPosition;

    EzSPHolder spHolder;
    /**
     * Module identifier that every module-specific branch compares against; a null value is
     * replaced with "13" inside getModuleSetting.
     */
    String moduleID;
    private ModuleSetting moduleSetting;
    private se.zaltero.android.nativemint.swipeytabs.SwipeyTabs mTabs;
    private ViewPager mViewPager;

    /**
     * Automatch data parsed from the intent and used only to build the setting for module "666";
     * stays null when parsing fails.
     */
    JSONObject automatchJSON;

    Animation iconGrow;
    Animation iconShrink;
    Animation iconImageGrow;
    Animation automatchShrink;
    Animation automatchGrow;

    private LinearLayout backColor;

    /**
     * Theme index from preferences; only the values 1 and 2 change colours or icons, and any other
     * value keeps the layout defaults.
     */
    int theme;
    /**
     * When false, setButtonIconAndAutomatch never touches the automatch background.
     */
    boolean projectHasInterests;

    private boolean automatch;

    Intent messageServiceIntent;

    private TextView title;

    public ImageView backArrow;
    public ImageView buttonIcon;
    private ImageView automatchButton;
    private ImageView backHomeBtn;

    private LinearLayout automatchBackground;
    
    ProfileManager profileMgr;

    private SponsorContainer sponsorContainer;
    private String infoHeader;
    private String infoID;

    public ImageView menuRight;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentdisplayer);
        profileMgr = new ProfileManager(this);
        
        spHolder = new EzSPHolder(this);

        // Polls for new messages while signed in; "stop" false keeps it running.
        if (profileMgr.isSignedIn()) {
            messageServiceIntent = new Intent(this, Service_CheckMessage.class).putExtra("uID", profileMgr.getID()).putExtra("stop", "false");
            startService(messageServiceIntent);
        }
        
        fragmentManager = getSupportFragmentManager();
        
        EzSPHolder spHolder = new EzSPHolder(this);
        theme = spHolder.getInt("theme");
        projectHasInterests = spHolder.getBoolean("HasInterests");

        Intent spawnerIntent = getIntent();
        try
        {
            // Any failure, including a missing extra, is only logged and leaves automatchJSON
            // null, so a later module "666" setting is built from null.
            automatchJSON = new JSONObject(this.getIntent().getStringExtra("automatchJSON"));
        }catch(Exception e){
            e.printStackTrace();
        }
        // These extras, agendaPosition and automatchJSON must be stored before getModuleSetting
        // runs, because that method reads them from the fields rather than taking them as
        // arguments.
        infoID = spawnerIntent.getStringExtra("infoID");
        infoHeader = spawnerIntent.getStringExtra("infoHeader");

        agendaPosition = spawnerIntent.getIntExtra("agendaPosition", -57);

        moduleID = spawnerIntent.getStringExtra("moduleID");
        // -1 means no page was requested; it is later replaced by today's agenda page or by the
        // module's default entry view.
        int entryView = spawnerIntent.getIntExtra("EntryView", -1);
        moduleColor = spawnerIntent.getStringExtra("moduleColor");
        String openMessageID = null;
        
        try
        {
       openMessageID = spawnerIntent.getStringExtra("openConvertsation");
        }catch(Exception e){
            e.printStackTrace();
        }

        // Fills moduleSetting and may rewrite moduleID and moduleColor, so it must run before the
        // title, filter, adapter and colour steps below.
        getModuleSetting(moduleID);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SwipeyTabs) findViewById(R.id.swipeytabs);
        title = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);
        LinearLayout streakLayout = (LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);
        LinearLayout iconLayout = (LinearLayout) findViewById(R.id.activity_contentdisplayer_iconlayout);
        automatchBackground = (LinearLayout) findViewById(R.id.activity_contentdisplayer_automatchbackground);
        
        sponsorContainer = (SponsorContainer) findViewById(R.id.sponsorContainer);
        // Sponsors are loaded per module; whether any exist later decides the bottom bar
        // background and the pager padding.
        sponsorContainer.loadSponsors(moduleID);
        
        // Any NullPointerException in the rest of setup, such as a null moduleSetting, is caught
        // at the end, logged, and the activity finishes.
        try{
        title.setText(moduleSetting.getModuleName());

        // For these info-type modules the first fragment setting is filtered by the intent's
        // infoID, set before the adapter is built from moduleSetting.
        if(moduleID.equals("2") || moduleID.equals("8") || moduleID.equals("14") || moduleID.equals("22") || moduleID.equals("23") || moduleID.equals("24") || moduleID.equals("25") || moduleID.equals("26") || moduleID.equals("27") || moduleID.equals("28"))
        {
            moduleSetting.getFragmentSetting(0).setFilter(infoID);
        }

        adapter = new SwipeyTabsPagerAdapter(this, fragmentManager, mViewPager, moduleSetting);

        // Message fragments are asked to open the conversation before the adapter is attached to
        // the pager.
        if (openMessageID != null)
        {
            // Only the first message list opens the conversation
            for (Fragment currFrag : adapter.getFragments())
            {
                if (currFrag instanceof Fragment_List_Messages)
                {
                    ((Fragment_List_Messages) currFrag).openMessage(openMessageID, this);
                    break;
                }
            }
        }
        mViewPager.setAdapter(adapter);
        mTabs.setAdapter(adapter);
        mTabs.setCallBack(this);
        // The tab strip receives page changes, so swiping the pager also moves the highlighted
        // tab.
        mViewPager.setOnPageChangeListener(mTabs);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.bottomLayout);
        button = (LinearLayout) rl.findViewById(R.id.mintbutton);

        // Hidden at first; setButtonIconAndAutomatch shows it only when the current page supplies
        // a positive icon resource.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every page in the adapter is cast to FragmentMother; the press is delegated to
                // the page that is current at click time.
                FragmentMother currFragment = (FragmentMother)adapter.getItem(mViewPager.getCurrentItem());
                currFragment.exeButtonPress();
                buttonIconBG.startAnimation(iconImageGrow);
            }
        });

        buttonIcon = (ImageView) button.findViewById(R.id.mintbuttonimage);
        buttonIconBG = (LinearLayout) button.findViewById(R.id.mintbuttonimagebackground);
        
        if(theme == 2)
        {
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_bg_dark));
        }

        iconGrow = AnimationUtils.loadAnimation(this, R.anim.icon_grow);
        iconShrink = AnimationUtils.loadAnimation(this, R.anim.icon_shrink);
        iconImageGrow = AnimationUtils.loadAnimation(this, R.anim.icon_grow_image);
        automatchShrink = AnimationUtils.loadAnimation(this, R.anim.icon_automatch_shrink);
        automatchGrow = AnimationUtils.loadAnimation(this, R.anim.icon_automatch_grow);

        // Only the shrink animations report back, because onAnimationEnd only has to set views
        // GONE after shrinking; grow animations need no callback.
        iconShrink.setAnimationListener(this);
        automatchShrink.setAnimationListener(this);

        int parsed;
        try
        {
            // A null moduleColor throws and falls back to the theme colour; the one parsed colour
            // then tints the icon background, tabs, side streak, icon area and automatch
            // background.
            parsed = Color.parseColor(moduleColor);
        } catch(NullPointerException npe)
        {
            npe.printStackTrace();
            Utils utils = new Utils(this);
            parsed = Utils.getThemeColor("ThemeColor");
        }
        buttonIconBG.setBackgroundColor(parsed);
        mTabs.setBackgroundColor(parsed);
        streakLayout.setBackgroundColor(parsed);
        iconLayout.setBackgroundColor(parsed);
        automatchBackground.setBackgroundColor(parsed);
        
        
        automatch = spHolder.getBoolean("automatch");
        

        automatchButton = (ImageView) findViewById(R.id.activity_contentdisplayer_btn_automatch);
        automatchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        
        backHomeBtn = (ImageView)findViewById(R.id.homeicon);
        
        backHomeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The home icon, side streak, back arrow, right menu icon and title all go back
                // only for module "666"; for any other module these clicks do nothing here.
                if(moduleID.equals("666"))
                {
                    onBackPressed();
                }
            }
        });

        backColor = (LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);
        backColor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(moduleID.equals("666"))
                {
                    onBackPressed();
                }
            }
        });
        backArrow = (ImageView) findViewById(R.id.backarrow);
        backArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(moduleID.equals("666"))
                {
                    onBackPressed();
                }
            }
        });

        menuRight = (ImageView) findViewById(R.id.menu_right);
        menuRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(moduleID.equals("666"))
                {
                    onBackPressed();
                }
            }
        });

        RelativeLayout toggleHeader = (RelativeLayout) findViewById(R.id.agenda_header);
        TextView toggleOnClickListener = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);
        toggleOnClickListener.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(moduleID.equals("666"))
                {
                    onBackPressed();
                }
            }
        });

        // Theme 1 only recolours the header; theme 2 darkens both the bottom layout and the header
        // and turns the title white.
        switch (theme)
        {
            case 1:
                toggleHeader.setBackgroundColor(Color.parseColor(getString(R.color.Mercury)));
                break;

            case 2:
                rl.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
                toggleHeader.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
                toggleOnClickListener.setTextColor(Color.parseColor(getString(R.color.White)));

                break;
        }
        // Home icon per module: "2", "8", "14" and "22" to "28" get the info icon, "3" the agenda
        // icon, and "4", "9" and "13" the social icon, each with a dark variant for theme 2.
        if (moduleID.equals("2"))
        {

            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                    break;
            }
        }

        if (moduleID.equals("3"))
        {

            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_agenda);

                    break;
                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_agenda_dark);

                    break;
            }
        }
        if (moduleID.equals("4"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_social);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_social_dark);

                    break;
            }
        }

        if (moduleID.equals("8"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                    break;
            }
        }

        if (moduleID.equals("13"))
        {

            switch (theme)
            {

                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_social);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_social_dark);
                    break;
            }
        }

        if (moduleID.equals("14"))
        {

            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("22"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("23"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("24"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("25"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("26"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("27"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("28"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);

                    break;
            }
        }
        if (moduleID.equals("9"))
        {
            switch (theme)
            {
                case 1:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_social);
                    break;

                case 2:
                    backHomeBtn.setBackgroundResource(R.drawable.icon_home_social_dark);

                    break;
            }
        }

        // Saved agenda and person search filters are deleted on every creation, so each new
        // display starts unfiltered.
        spHolder.delete("userSearchAgendaCategories");
        spHolder.delete("userSearchAgendaLocations");
        spHolder.delete("userSearchAgendaWords");

        spHolder.delete("userSearchPersonCategories");
        spHolder.delete("userSearchPersonLocations");
        spHolder.delete("userSearchPersonWords");
        
        EzLog.d(TAG,"NEWSEARCH - DELETED ALL SEARCH!");

        if (moduleID.equals("3"))
        {
            EzUnixTime currentTime = new EzUnixTime();
            // Example: a 10-digit seconds value such as 1700000000 gets three zeros appended,
            // giving 1700000000000, which equals seconds times 1000.
            String unixCurrentTime = Long.valueOf(System.currentTimeMillis() / 1000).toString();

            // Pad the seconds value out to a 13-digit millisecond timestamp
            while (unixCurrentTime.length() != 13)
            {
                unixCurrentTime += "0";
            }

            // The timestamp is wrapped in the "/Date(...+0000)/" form before being turned into the
            // day text compared with the tab headers.
            String day = currentTime.getDayTextAndDateFromunix("/Date(" + unixCurrentTime + "+0000)/");

            // Open the agenda tab whose header matches today
            for (int k = 0; k < moduleSetting.getNumberOfFragments(); k++)
            {
                // Each matching header overwrites entryView, so if several tabs match, the last
                // one wins; the position string must parse as an integer.
                if (day.equalsIgnoreCase(moduleSetting.getFragmentSetting(k).getHeader()))
                {
                    entryView = Integer.parseInt(moduleSetting.getFragmentSetting(k).getPosition());
                }

            }

            // No matching day: fall back to position 2
            if (entryView == -1)
            {
                entryView = 2;
            }

        }

        try
        {
            // With no requested page, the module's own default entry view is opened, which is 1
            // for the null-module fallback.
            if (entryView == -1)
            {
                mViewPager.setCurrentItem(moduleSetting.getEntryView());
            } else
            {
                mViewPager.setCurrentItem(entryView);
            }

        } catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
        
        // Without sponsors the bottom layout becomes fully transparent; with sponsors the pager
        // keeps 60 dp free at the bottom while the sponsor bar is shown.
        if(!sponsorContainer.hasSponsors())
        {
            rl.setBackgroundColor(Color.parseColor("#00000000"));
        }
        else
        {
            EzMeasurer measurer = new EzMeasurer(this);
            mViewPager.setPadding(0, 0, 0, measurer.getPixelsForDp(60));
        }
        
        }
        catch(NullPointerException e)
        {
            EzLog.d(TAG,"nullpointer! in oncreate()");
            e.printStackTrace();
            this.finish();
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Chooses the setting creator overload by module: "3" uses agendaPosition, the info modules
     * "2", "8", "14" and "22" to "28" use infoHeader, "666" uses automatchJSON, and every other id
     * uses the plain overload. A null id writes "13" into the moduleID field rather than the
     * parameter, takes the module's colour as moduleColor and opens page 1. This keeps onCreate's
     * later moduleID.equals calls from failing.
     */
    private void getModuleSetting(String moduleId)
    {

        if (moduleId != null)
        {
            if (moduleId.equals("666") || moduleId.equals("2") || moduleId.equals("8") || moduleId.equals("14") || moduleId.equals("3") || moduleId.equals("22") || moduleId.equals("23") || moduleId.equals("24") || moduleId.equals("25") || moduleId.equals("26") || moduleId.equals("27") || moduleId.equals("28"))
            {
                if (moduleId.equals("3"))
                {
                    moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleId, agendaPosition);
                }

                else if (moduleId.equals("2") || moduleId.equals("8") || moduleId.equals("14") || moduleId.equals("22") || moduleId.equals("23") || moduleId.equals("24") || moduleId.equals("25") || moduleId.equals("26") || moduleId.equals("27") || moduleId.equals("28"))
                {
                    moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleId, infoHeader);
                } else if (moduleId.equals("666"))
                {

                    moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleId, automatchJSON);
                }
            } else
            {
                moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleId);
            
                EzLog.d(TAG,"WHACK nr of fragments = "+  moduleSetting.getNumberOfFragments());
            }

        } else
        {

            // No module given: fall back to module 13
            moduleID = "13";

            moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleID);
            moduleColor = moduleSetting.getColor();

            moduleSetting.setEntryView(1);
        }
    }

    /**
     * Restarts sponsor rotation, applies a pending pager refresh, and after a single 500 ms
     * countdown updates the button and automatch views for the current page; onTick is empty
     * because the interval equals the whole duration.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        sponsorContainer.setPaused(false);
        updateAdaptersIfNeeded();
        new CountDownTimer(500,500)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {}

            @Override
            public void onFinish()
            {
                setButtonIconAndAutomatch();
                EzLog.d(TAG, "CHECK Countdowntimer has finished(), should have set the buttonIconandautomaycj....");
            }
        }.start();
    }

    /**
     * Clears the shared image cache and marks both agenda and person search as inactive in
     * preferences before the activity stops.
     */
    @Override
    public void onStop()
    {
        fragmentManager = null;
        ImageLoader_cacheHolder.INSTANCE.clearCacheHolder();
        EzSPHolder holder = new EzSPHolder(this);
        holder.putBoolean("SearchAgendaActive",false);
        holder.putBoolean("SearchPersonActive",false);
        super.onStop();
    }   

    @Override
    public void onPause()
    {
        super.onPause();
        sponsorContainer.setPaused(true);
    }

    /**
     * Back presses are only logged; the default key handling still runs and returns its result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            EzLog.d(TAG, "PRESSED BACKBUTTON!!!!");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * "updateadapters" is a preference flag that is consumed here: it triggers one refresh and is
     * reset to false, so the refresh happens once per flag set.
     */
    private void updateAdaptersIfNeeded()
    {

        if (spHolder.getBoolean("updateadapters"))
        {
            updateAdapters();

            spHolder.putBoolean("updateadapters", false);
        }
    }

    /**
     * Reattaching the same adapter makes the pager and tabs rebuild their pages; the saved index
     * is restored without smooth scrolling, and tab animations are cleared before and after the
     * swap.
     */
    public void updateAdapters()
    {
        mTabs.clearAnimations();
        int currentItem = mViewPager.getCurrentItem();
        mViewPager.setAdapter(adapter);
        mTabs.setAdapter(adapter);
        mViewPager.setCurrentItem(currentItem, false);
        mTabs.clearAnimations();
        setButtonIconAndAutomatch();
    }
    
    /**
     * Rebuilds the module setting and a new adapter from the current field values and repeats
     * onCreate's wiring; the current page is not restored, so the pager starts again at its first
     * page.
     */
    public void reloadFragments()
    {
        getModuleSetting(moduleID);
        adapter = new SwipeyTabsPagerAdapter(this, fragmentManager, mViewPager, moduleSetting);
        mViewPager.setAdapter(adapter);
        mTabs.setAdapter(adapter);
        mTabs.setCallBack(this);
        mViewPager.setOnPageChangeListener(mTabs);
    }

    /**
     * The current page decides both floating controls: a positive icon resource shows and sets the
     * button and plays the image pulse, while zero or a negative value hides it. The automatch
     * background is changed only when the project has interests and only on a state change, so a
     * view that is already shown or hidden is left as it is.
     */
    public void setButtonIconAndAutomatch()
    {
        EzLog.d(TAG, " setButtonIcon!!!");
        Fragment currentFragment = adapter.getItem(mViewPager.getCurrentItem());
        FragmentMother currFragment = (FragmentMother)currentFragment;
        int buttonRes = currFragment.getIconDrawableRes();
        if (buttonRes > 0)
        {
            setMintButtonVisible(true);
            buttonIcon.setBackgroundResource(buttonRes);
            buttonIconBG.startAnimation(iconImageGrow);
        } else
        {
            EzLog.w(TAG, "int for the icon resource was null!");
            setMintButtonVisible(false);
        }

        if (projectHasInterests)
        {
            boolean shouldTurnOnAutomatch = currFragment.shouldDisplayAutomatch();

            if (shouldTurnOnAutomatch && automatchBackground.getVisibility() == View.GONE)
            {
                automatchBackground.setVisibility(View.VISIBLE);
                automatchBackground.startAnimation(automatchGrow);
            }

            if (!shouldTurnOnAutomatch && automatchBackground.getVisibility() == View.VISIBLE)
            {
                automatchBackground.startAnimation(automatchShrink);
            }
        }
    }

    /**
     * Animates only on a change of state; hiding starts the shrink and leaves the view VISIBLE
     * until onAnimationEnd sets it GONE.
     */
    public void setMintButtonVisible(boolean visible)
    {
        if (visible && button.getVisibility() == View.GONE)
        {
            button.setVisibility(View.VISIBLE);
            button.startAnimation(iconGrow);
        }
        if (!visible && button.getVisibility() == View.VISIBLE)
        {
            button.startAnimation(iconShrink);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       super.onActivityResult(requestCode, resultCode, data);
       // parseActivityResult returns null for results that are not from a scan, so other activity
       // results fall through without effect.
       IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
       if(scanResult != null)
       {
           
           String contents = scanResult.getContents();
           if(contents != null)
           {
               contents = contents.trim();
               boolean resultSuccess = false;
               
               // Example: "MINTID: 42 " becomes "42" and is inserted as a friend; an empty id
               // after the prefix counts as failure and shows the error toast.
               if(contents.startsWith("MINTID:"))
               {
                   contents = contents.replace("MINTID:", "");
                   contents = contents.trim();
                   if(!contents.equals(""))
                   {
                       DBWriter writer = new DBWriter(this);
                       resultSuccess = writer.insertFriend(contents);
                   }
                   else
                   {
                       resultSuccess = false;
                   }
                   
                   if(resultSuccess) Toast.makeText(this, "Added business card.", Toast.LENGTH_SHORT).show();
                   else Toast.makeText(this, "Canxt find the user. Please update the app content and scan again.", Toast.LENGTH_LONG).show();
               }
               else if(contents.contains("^"))
               {
                   if(profileMgr.isSignedIn())
                   {
                       String codeToCheck = contents.substring(0, contents.indexOf("^"));
                       if(!codeToCheck.equals(""))
                       {
                           DBWriter writer = new DBWriter(this);
                           Cursor allFriends = writer.getFriendByOtherSystemIDConfirmationCode(codeToCheck);
                           // Only an unknown confirmation code is queued in "ScanExternalArrays"
                           // and synced; the sync flag is cleared first so syncExternalQRScan
                           // treats the scan as not yet synced.
                           if(!allFriends.moveToFirst())
                           {
                               Toast.makeText(this, "Syncing Scan", Toast.LENGTH_SHORT).show();
                               spHolder.putDIYArrayString("ScanExternalArrays", codeToCheck);
                               SyncManager syncManager = new SyncManager(this);
                               syncManager.setSynced("syncExternalScan", false);
                               syncManager.syncExternalQRScan(this);
                           }
                           else
                           {
                               Toast.makeText(this, "You already have this person's business card.", Toast.LENGTH_LONG).show();
                           }
                           // The cursor and the writer are closed on both branches once the lookup
                           // is done.
                           allFriends.close();
                           writer.close();
                       }

                   }
                   else
                   {
                       Toast.makeText(this, "Please sign in to scan", Toast.LENGTH_LONG).show();
                   }
               }
               else
               {
                   Toast.makeText(this, "This QR code is not supported.", Toast.LENGTH_LONG).show();
               }
           }
       }
    }




    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    /**
     * Fires only for the two shrink animations; this is where the button and automatch background
     * actually become GONE.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {

        if (animation == iconShrink)
        {
            button.setVisibility(View.GONE);
        }

        if (animation == automatchShrink)
        {
            automatchBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    /**
     * Index 1 saves the filter as the profile interests and persists the automatch flag; for every
     * index the in-memory flag is set and the pager is refreshed.
     */
    @Override
    public void updateProfile(int index, String filter)
    {

        if(index==1)
        {
            ProfileManager profMgr = new ProfileManager(this);
            profMgr.setInterests(filter);
            
            EzSPHolder holder = new EzSPHolder(this);
            holder.putBoolean("automatch", true);
        }
        automatch = true;
        updateAdapters();
    }

    /**
     * A business-card change only needs the pages rebuilt, which updateAdapters does while keeping
     * the current page.
     */
    @Override
    public void updateBusinesscards()
    {
        updateAdapters();
       
    }

}
