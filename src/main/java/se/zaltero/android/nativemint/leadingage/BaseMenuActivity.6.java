package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Left;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Right;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Base activity for screens with a sliding menu. The left menu is an expandable list of modules,
 * and the right menu is shown for module 13.
 */
public abstract class BaseMenuActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenListener, MenuLeftUpdateListener, MenuRightUpdateListener, Interface_QuestionCallBack {

	protected EzSPHolder spHolder;
    private DBWriter db;
    private ArrayList<Module> modules;
    private CustomLabels customLabels;
    private Adapter_Menu_Right adapter;
    private Adapter_Menu_Left ladapter;

    /**
     * Child titles per left-menu group, keyed by module name. A later module with the same name
     * replaces the earlier entry. The click handlers read this map by name.
     */
    private final HashMap<String, List<String>> children = new HashMap<String, List<String>>();
	private AdapterContentLoader acl;
	/**
	 * Set while the left menu is built from module 4 and the saved friend count. When true, the
	 * children of module 4 are read as attendees (child 0) and business cards (child 1) instead of
	 * social media pages.
	 */
	private boolean showBusinesscards = false;
    
	/**
	 * Builds the left menu from acl.getMenuModules(). The lists groupNames, headerIds,
	 * grouplistColors and modsettngs grow in step, one entry per shown group, so index N in each
	 * list is group position N in the list view. Any branch that adds to one of them must add to
	 * all of them. Otherwise the click handlers read another module's settings.
	 */
	public void setupLeftMenu(){

		final ProfileManager profilemanager = new ProfileManager(this);
		TextView menuheader = (TextView) findViewById(R.id.menu_header);
		menuheader.setText(getResources().getString(R.string.com_itmmobile_mint_refresh_data));

		ImageView app_update = (ImageView) findViewById(R.id.menu_updateapp);

		// A stored color without a leading "#" gets one, so "FF0000" becomes "#FF0000" before the
		// pattern check.
		String oddcolor = new EzSPHolder(this).getString("UpdateButtonColor");

		if(!oddcolor.startsWith("#")){
			oddcolor = "#"+oddcolor;
		}

		// Accepts only #RGB, #RRGGBB or #AARRGGBB. Color.parseColor throws
		// IllegalArgumentException on other input, so the pattern guards the call.
		Pattern p = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
		Matcher matcher = p.matcher(oddcolor);
		if(matcher.matches()){ 
			Color.parseColor(oddcolor);
		}

		app_update.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				updateApp();
			}
		});

		final ExpandableListView elv = (ExpandableListView) findViewById(R.id.exp_list);

		final List<String> groupNames = new ArrayList<String>();
		final List<String> headerIds = new ArrayList<String>();
		final List<Bitmap> grouplist = new ArrayList<Bitmap>();
		final List<String> grouplistColors = new ArrayList<String>();
		final List<ModuleSetting> modsettngs = new ArrayList<ModuleSetting>();



		// modules is a field because both click listeners scan it again to map a clicked group
		// back to its Module.
		modules = acl.getMenuModules();
		
		
		List<String> generaltempChildren = null;
		List<String> socialmediaChildren=null;
		// Read once before the loop. Module 16 gets its own branch only when Roles is exactly "0".
		// Otherwise id 16 falls through to the general branch at the end of the chain.
		String rolls = spHolder.getString("Roles");
		for(Module m : modules){
			//Decide whether the module gets a menu entry and which children it has
			boolean newmodule = false;

			
				// The flag is set before the skip check, so module 31 marks the gamification
				// module as present even when it gets no menu entry because the user is not signed
				// in.
				if(m.getId().equalsIgnoreCase("31")){
					SPConstants.HASGAMIFICATIONMODULE=true;
				}
				
				// A continue here skips the children.put at the end of the loop, so these ids
				// leave no entry in children.
				if(m.getId().equals("18")|| m.getId().equals("19")|| m.getId().equals("34")){
					// These modules get no menu entry
					continue;
				}
				
				else if(m.getId().equals("4")){
					// Module 4 always gets a group. Its children are only fragment headers equal
					// to "Participants". When there are no children, the group itself opens
					// Activity_People.
					groupNames.add(m.getName());
					headerIds.add(m.getId());
					grouplistColors.add(m.getColor());
					ModuleSetting ms = getModuleSetting(m.getId());
					modsettngs.add(ms);
					generaltempChildren = new ArrayList<String>();
					
					// ms.getNumberOfFragments() runs before the null test, so a null setting for
					// module 4 throws here.
					if(ms.getNumberOfFragments()>1 && ms!= null){
						for(int i = 0; i < ms.getNumberOfFragments(); i++) {
							
							if (ms != null && ms.getFragmentSetting(i).getHeader().equals("Participants"))
								generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
						}
						
					}
					else if(m.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE)) && db.countFriends() > 0){
						showBusinesscards = true;
					}else if(m.getName().equals(customLabels.getCustomLabel(CustomLabels.FragmentLabel.PEOPLE))&& db.countFriends() == 0){
						showBusinesscards = false;
						generaltempChildren = new ArrayList<String>();
						
					}else{
						if(db.countFriends() > 0){
							showBusinesscards = true;
						}
					}

					newmodule = true;
					
				}
				else if(m.getId().equals("19")){
					// The social media group reuses module 4's settings. Facebook and Twitter
					// children come from its fragment headers.
					ModuleSetting ms = getModuleSetting("4");
					if(ms != null){
						if(ms.getNumberOfFragments()>1 && ms!= null){
							groupNames.add(m.getName());
							headerIds.add(m.getId());
							grouplistColors.add(m.getColor());
							modsettngs.add(ms);
							socialmediaChildren = new ArrayList<String>();
							for(int i = 0; i < ms.getNumberOfFragments(); i++) {
								if (ms != null && ms.getFragmentSetting(i).getHeader().equals("Facebook"))
									socialmediaChildren.add(ms.getFragmentSetting(i).getHeader());
								else if (ms != null && ms.getFragmentSetting(i).getHeader().equals("Twitter"))
									socialmediaChildren.add(ms.getFragmentSetting(i).getHeader());
							}

						}
					}

					newmodule = true;
				}
				else if (m.getId().equals("16") && rolls.equals("0")){
					groupNames.add(m.getName());
					headerIds.add(m.getId());
					grouplistColors.add(m.getColor());
					ModuleSetting ms = getModuleSetting(m.getId());
					modsettngs.add(ms);
					generaltempChildren = new ArrayList<String>();
					if(!m.getId().equals("2") && !m.getId().equals("8")  && !m.getId().equals("14") && !m.getId().equals("22") && !m.getId().equals("23") && !m.getId().equals("24") && !m.getId().equals("25") && !m.getId().equals("26") && !m.getId().equals("27") && !m.getId().equals("28")){
						if(!m.getId().equals("13") &&!m.getId().equals("1")){
							if(ms!=null){
								if(ms.getNumberOfFragments()>1){
									for(int i = 0; i < ms.getNumberOfFragments(); i++) {
										generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
										Log.i("xxx","2"+ms.getFragmentSetting(i).getHeader());
									}
								}
							}
						}
					}else{
						ArrayList<Info> infos = getInfos(ms);
						// Children are listed only when there are two or more. A single Info is
						// opened straight from the group click.
						if(infos.size()>1){
							for(int i = 0; i < infos.size(); i++)
							{
								generaltempChildren.add(infos.get(i).getTitle());
								Log.i("xxx","1"+infos.get(i).getTitle());
							}
						}
					}

					newmodule = true;

				}
				else if(m.getId().equals("29")){
					// Module 29 is shown only to a signed-in user. When the user is signed out, no
					// group is added, but the loop still puts this module's name into children.
					if(profilemanager.isSignedIn()){
						groupNames.add(m.getName());
						headerIds.add(m.getId());
						grouplistColors.add(m.getColor());
						ModuleSetting ms = getModuleSetting(m.getId());
						modsettngs.add(ms);
						generaltempChildren = new ArrayList<String>();
						if(!m.getId().equals("2") && !m.getId().equals("8")  && !m.getId().equals("14") && !m.getId().equals("22") && !m.getId().equals("23") && !m.getId().equals("24") && !m.getId().equals("25") && !m.getId().equals("26") && !m.getId().equals("27") && !m.getId().equals("28")){
							if(!m.getId().equals("13") &&!m.getId().equals("1")){
								if(ms!=null){
									if(ms.getNumberOfFragments()>1){
										for(int i = 0; i < ms.getNumberOfFragments(); i++) {
											generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
											Log.i("xxx","4"+ms.getFragmentSetting(i).getHeader());
										}
									}
								}
							}
						}else{
							ArrayList<Info> infos = getInfos(ms);
							if(infos.size()>1){
								for(int i = 0; i < infos.size(); i++)
								{
									generaltempChildren.add(infos.get(i).getTitle());
									Log.i("xxx","3"+infos.get(i).getTitle());
								}
							}
						}

						newmodule = true;
					}
				}
				else if(m.getId().equals("31")){
					// Module 31 is shown only to a signed-in user, the same way as module 29.
					if(profilemanager.isSignedIn()){
						groupNames.add(m.getName());
						headerIds.add(m.getId());
						grouplistColors.add(m.getColor());
						ModuleSetting ms = getModuleSetting(m.getId());
						modsettngs.add(ms);
						generaltempChildren = new ArrayList<String>();
						if(!m.getId().equals("2") && !m.getId().equals("8")  && !m.getId().equals("14") && !m.getId().equals("22") && !m.getId().equals("23") && !m.getId().equals("24") && !m.getId().equals("25") && !m.getId().equals("26") && !m.getId().equals("27") && !m.getId().equals("28")){
							if(!m.getId().equals("13") &&!m.getId().equals("1")){
								if(ms!=null){
									if(ms.getNumberOfFragments()>1){
										for(int i = 0; i < ms.getNumberOfFragments(); i++) {
											generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
											Log.i("xxx","6"+ms.getFragmentSetting(i).getHeader());
										}
									}
								}
							}
						}else{
							ArrayList<Info> infos = getInfos(ms);
							if(infos.size()>1){
								for(int i = 0; i < infos.size(); i++)
								{
									generaltempChildren.add(infos.get(i).getTitle());
									Log.i("xxx","5"+infos.get(i).getTitle());
								}
							}
						}

						newmodule = true;
					}
				} else {
					
					// Default branch. Every other module id gets a group.
					groupNames.add(m.getName());
					headerIds.add(m.getId());
					grouplistColors.add(m.getColor());
					ModuleSetting ms = getModuleSetting(m.getId());
					modsettngs.add(ms);
					generaltempChildren = new ArrayList<String>();
				
					// These ids are Info-based modules. Their children are Info titles from
					// getInfos(ms), and only when there are two or more, so a single Info opens
					// directly on group click.
					if(m.getId().equals("2") || m.getId().equals("8")  || m.getId().equals("14") || m.getId().equals("22") || m.getId().equals("23") || m.getId().equals("24") || m.getId().equals("25") || m.getId().equals("26") || m.getId().equals("27") || m.getId().equals("28")){
						ArrayList<Info> infos = getInfos(ms);
						if(infos.size()>1){
							for(int i = 0; i < infos.size(); i++)
							{
								generaltempChildren.add(infos.get(i).getTitle());
								Log.i("xxx","7"+infos.get(i).getTitle());
							}
						}
					}else{
						// Module 13 opens the right menu and module 1 is home, so neither gets
						// children. A null ms also gives no children.
						if(!m.getId().equals("13") &&!m.getId().equals("1")){
							if(ms!=null){
								if(ms.getNumberOfFragments()>1){
									for(int i = 0; i < ms.getNumberOfFragments(); i++) {
										// Fragments with id "11" or "3" never become child
										// entries.
										if(!ms.getFragmentSetting(i).getId().equalsIgnoreCase("11")){
											if(!ms.getFragmentSetting(i).getId().equalsIgnoreCase("3")){
										generaltempChildren.add(ms.getFragmentSetting(i).getHeader());
										Log.i("time",""+ms.getFragmentSetting(i).getHeader());
											}
										}
										}
									
								}
							}
						}
					}

					newmodule = true;

				}


			// grouplist gets a bitmap only for modules that added a group, so it stays the same
			// length as groupNames.
			if(newmodule){
				Bitmap bitmapo= null;
				String encodeImage = "";
				byte[] decodedString = "".getBytes();
				
				// Module ids must be numeric. A non-numeric id throws NumberFormatException and
				// stops the menu build.
				int moduleid = Integer.parseInt(m.getId());
				// An empty image string selects a bundled icon by module id. Ids not in the switch
				// get icon_info.
				if(m.getImage().equalsIgnoreCase("")||!newmodule){

					switch (moduleid) {
					case 1:
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_home);
						break;
					case 2:
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 3: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_agenda); 
						break;
					case 4: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 5: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera);
						break;
					case 6: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_floorplan);
						break;
					case 7: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_floorplan);
						break;
					case 8: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 9: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 13: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_note);
						break;
					case 14: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 15: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_automatch);
						break;
					case 16: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qrcode);
						break;
					case 17: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_position);
						break;
					case 19: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 20: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 22: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 23: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 24: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 25: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 26: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 27: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 28: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
						break;
					case 29: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ticket); 
						profilemanager.isSignedIn();

						break;
					case 31: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gamepad); 

						break;
					case 35: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_community);
						break;
					case 36: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_agenda);
						break;
					case 37: 
						bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grip_menu);
						break;
					default: bitmapo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info); break;
					}
					if(newmodule){
						grouplist.add(bitmapo);
					}
				}else{

					//Get image

					encodeImage = m.getImage();
					// The module image is a Base64-encoded bitmap. It is decoded and scaled to
					// 53×53 so server icons match the size of the bundled ones.
					decodedString = Base64.decode(encodeImage, Base64.DEFAULT);
					Bitmap  decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

					Bitmap  bitmapo1 = getResizedBitmap(decodedByte, 53, 53);
					decodedByte.getWidth();
					decodedByte.getHeight();

					bitmapo1.getWidth();
					bitmapo1.getHeight();

					if(newmodule){
						grouplist.add(bitmapo1);
					}
				}
			}
			// Id 19 stores the social media list. All other ids store the list made in their
			// branch, and that list may still hold an earlier module's list when the branch made
			// none.
			if(Integer.parseInt(m.getId())!=19){
				children.put(m.getName(), generaltempChildren);
			}else{
				children.put(m.getName(), socialmediaChildren);
			}
		}
		// A copy of modsettngs for the listeners, indexed by group position like groupNames.
		final ArrayList<ModuleSetting> modsettngsfinal = new ArrayList<ModuleSetting>(
				modsettngs);
		ladapter = new Adapter_Menu_Left(this, groupNames, children, grouplistColors, grouplist);
		Log.i("children", ""+children);
		elv.setAdapter(ladapter);
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Group clicks do nothing while users are still loading, which is when the stored
				// flag is not "false".
				if(spHolder.getString("isLoadingUsers").equalsIgnoreCase("false")){

					String headerName = groupNames.get(groupPosition);
					String headerId = headerIds.get(groupPosition);

					// Find the object selected
					for(Module m : modules) {
						if (m.getName().equals(headerName) && m.getId().equals(headerId)) {
							// Toggles the group position in the shared expanded-position list,
							// stored as strings. If the position is present it is removed,
							// otherwise it is appended. Example: with ["0","2"], a click on group
							// 2 leaves ["0"], and a click on group 5 gives ["0","2","5"].
							if(children.get(m.getName()).size()>0&&SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION!=null){
								if(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size()>0){
									for(int i = 0; i < SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size(); i++){
										if(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.get(i).equalsIgnoreCase(groupPosition+"")){
											for(int ii = 0; ii < SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size(); ii++){
												if(Integer.parseInt(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.get(ii))==(groupPosition)){
													SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.remove(ii);
													break;
												}
											}	
											break;
										}else if(i==(SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.size()-1)){
											SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.add(""+groupPosition);
											break;
										}
									}
								}else{
									SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.add(""+groupPosition);
								}
							}

							// Runs only when the group has one child or none. Groups with two or
							// more children return false so the list view expands or collapses
							// them.
							Intent newAct = null;

							// An agenda with a single child opens that child directly
							if(children.get(m.getName()).size() == 1 && Integer.parseInt(m.getId()) == 3) {
								// Project "1451" requires sign-in for the agenda, map, scan, grip
								// and some info modules.
								if(RESTManager.PROJID.equalsIgnoreCase("1451")){
									if(profilemanager.isSignedIn()){
										newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);			
										newAct.putExtra("header", children.get(m.getName()).get(0));
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									}else{
										Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
									}

								}else{

									newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);	
									newAct.putExtra("agendaDay", 0);
									newAct.putExtra("header", children.get(m.getName()).get(0));
									newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								}

								if (newAct != null) {
									// The extra tells the next screen to open with its sliding
									// menu open. The old activity is finished so menu navigation
									// does not stack screens.
									newAct.putExtra("SlidingActivityHelper.open", true);
									newAct.putExtra("moduleColor",  m.getColor());
									newAct.putExtra("moduleID", m.getId());
									startActivity(newAct);
									finish();
								}

								// newAct.getFlags() returns an int, and Integer.valueOf never
								// gives null, so the transition is always cleared when newAct
								// exists.
								if (newAct != null && Integer.valueOf(newAct.getFlags()) != null)
									overridePendingTransition(0, 0);
								return false;
							}
							else if(children.get(m.getName()).size() < 1) {//If there is no children

									// A group with no children acts as a direct link. The switch
									// chooses the target by module id.
									switch (Integer.parseInt(m.getId())) {
									// Module 13 refreshes the right menu adapter and slides the
									// secondary menu in.
									case 13:
										try {
											adapter.notifyDataSetChanged();
											getSlidingMenu().showSecondaryMenu(true);
										} catch (IndexOutOfBoundsException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									// 07 and 03 below are int literals equal to 7 and 3.
									case 07://Map

										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_MapOptimized.class);	
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												newAct.putExtra("menu", false);}else{
													Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
												}
										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_MapOptimized.class);	
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											newAct.putExtra("menu", false);
										}

										break;
									case 20://Documents
										newAct = new Intent(BaseMenuActivity.this, Activity_DocumentsList.class);
										newAct.putExtra("headerTitle", m.getName().toUpperCase());
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 29: // mobile ticket
										newAct = new Intent(BaseMenuActivity.this, Activity_SelfieTicketOptimized.class);	
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 15://Automatch
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(!profilemanager.isSignedIn()){
												if(RESTManager.PROJID.equalsIgnoreCase("1451")){
													// For project "1451", a signed-out user sees this
													// dialog, and the break leaves the switch without
													// setting newAct.
													AlertDialog.Builder builder = new AlertDialog.Builder(BaseMenuActivity.this, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
													// Add the buttons
													builder.setMessage("Please login to use Automatch.");
													builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															return;
														}
													});
													// Create the AlertDialog
													AlertDialog dialog = builder.create();

													dialog.show();
													break;
												}
											}
											newAct = new Intent(BaseMenuActivity.this, Activity_Automatch.class);
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_Automatch.class);
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										}
										break;
									case 17://Means sponsors
										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "4");
										newAct.putExtra("userTypeName", "sponsors");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 9://Means exhibitors
										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "2");
										newAct.putExtra("userTypeName", "exhibitors");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;


									case 03://Agenda without children
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
												newAct.putExtra("agendaDay", 0);
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												newAct.putExtra("header", m.getName().toUpperCase());
												newAct.putExtra("moduleID", m.getId());
												newAct.putExtra("SlidingActivityHelper.open", true);
												newAct.putExtra("moduleColor",  m.getColor());
												startActivity(newAct);
												finish();
											}else{
												Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
											}

										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
											newAct.putExtra("agendaDay", 0);
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
										}
										break;
									case 6:
									case 36:
										break;
									case 5: //Gallery
										newAct = new Intent(BaseMenuActivity.this, Activity_Gallery_Grid.class);
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 16 ://Scan
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_QRScan.class);	
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);


											}else{

												Toast.makeText(BaseMenuActivity.this, getResources().getString(R.string.com_itmmobile_mint_basemenu_participating_qr_scan_login_fail), Toast.LENGTH_LONG).show();
											}

										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_QRScan.class);	
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
										}
										break;

									case 1://Home
										newAct = new Intent(BaseMenuActivity.this, Activity_Home.class);
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

										break;

									case 37://Grip
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												newAct = new Intent(BaseMenuActivity.this, Activity_Grip.class);			
												startActivity(newAct);

											}else{
												Toast.makeText(BaseMenuActivity.this, "Please sign in to use this feature.", Toast.LENGTH_LONG).show();
											}

										}else{
											newAct = new Intent(BaseMenuActivity.this, Activity_Grip.class);			
											startActivity(newAct);

										}
										break;
									// Single-Info modules read item 0 from the settings at
									// groupPosition. This relies on modsettngsfinal lining up with
									// the groups. Any exception, including an empty Info list,
									// opens the empty screen for the module.
									case 24:
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback6", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
											newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
											newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 28:
										// Ids 28, 25, 27, 22, 26, 23, 14 and the general path of 2
										// and 8 need a network connection. Without one, a toast is
										// shown and nothing opens.
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback10", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 25:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback7", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 27:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback9", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 22:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 26:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											newAct = getInfoLinkIntent(info);
											newAct.putExtra("socialmediaHeader", info.getTitle());
											newAct.putExtra("moduleID", m.getId());
											newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(newAct);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 2: // Info

										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												try {
													Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);

													newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info

												} catch (Exception e) {
													openEmptyWhenInfoIntentFailed(m.getName());
												}

											}else{
												Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
											}
											break;
										}




										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-2", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											// An Info marked to load outside the app opens its
											// external page in another app through ACTION_VIEW,
											// and this activity stays open.
											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												// Here newAct is only built. The shared block after
												// the switch starts it and adds the header and color
												// extras.
												break;
											}

										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 23://Proceedings
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-23", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);
												finish();
											}

										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 8:
										if(RESTManager.PROJID.equalsIgnoreCase("1451")){
											if(profilemanager.isSignedIn()){
												try {
													Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
													Log.i("backtoback", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");


													newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info

													newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
													newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
													newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
													startActivity(newAct);
													finish();

												} catch (Exception e) {
													e.printStackTrace();
													openEmptyWhenInfoIntentFailed(m.getName());
												}

											}else{
												Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
											}
											break;
										}



										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);
												finish();
											}

										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}
										break;
									case 31: //gamification 
										// The gamification screen reads the header name from this
										// shared static.
										SPConstants.GAMIFICATIONHEADERNAME = m.getName();
										newAct = new Intent(BaseMenuActivity.this, Activity_Gamification.class);
										newAct.putExtra("gamificationMode", "general");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 14:
										if(!new RESTManager(getBaseContext()).networkAvailable()){ // Check network connectivity
											Toast.makeText(getBaseContext(), getResources().getString(R.string.com_itmmobile_mint_general_internet_required), Toast.LENGTH_LONG).show();
											break;
										}
										try {
											Info info = getInfos(modsettngsfinal.get(groupPosition)).get(0);
											Log.i("backtoback-14", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

											if (info.getLoadOutsideOfApp()) {
												Intent newAct7 = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
												newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct7);
											} else {
												newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
												newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
												newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
												newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
												startActivity(newAct);
												finish();
											}
										} catch (Exception e) {
											openEmptyWhenInfoIntentFailed(m.getName());
										}

										break;
									// Social media (19) and participants (4) without children both
									// open the attendee list.
									case 19:
									case 4:	// Participants

										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "1");
										newAct.putExtra("userTypeName", "attendees");
										newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										break;
									case 35: //Speakers with moderators
										newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
										newAct.putExtra("userType", "8");
										newAct.putExtra("userTypeName", "speakerswithmoderators");
										// Started here and again after the switch, because newAct
										// is not null there either.
										startActivity(newAct);
										break;

									default: // When module is not supported 
										Toast.makeText(BaseMenuActivity.this, "Module not supported. Please contact the support for this application.", Toast.LENGTH_LONG).show();
										break;
									}



									// Common launch for the cases that left newAct set. It adds
									// header, module id, menu-open and color extras, and then
									// finishes this activity.
									if (newAct != null) {
										newAct.putExtra("header", m.getName().toUpperCase());
										newAct.putExtra("moduleID", m.getId());
										newAct.putExtra("SlidingActivityHelper.open", true);
										newAct.putExtra("moduleColor",  m.getColor());
										startActivity(newAct);

										finish();

										if (newAct != null && Integer.valueOf(newAct.getFlags()) != null)
											overridePendingTransition(0, 0);
										// continue goes on scanning the remaining modules instead
										// of returning. A later module matching the same name and
										// id would be handled again.
										continue;
									}
									return false;
							}
						}
					}
				}else{
					// The result of this comparison is not used.
					RESTManager.PROJID.equalsIgnoreCase("84");
				}

				return false;
			}

		});

		// Child clicks map the group back to its module by name and id, as group clicks do.
		// childPosition is an index into that module's children list.
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				String headerName = groupNames.get(groupPosition);
				String headerId = headerIds.get(groupPosition);
				// Find the object selected
				for(Module m : modules) {
					if (!m.getName().equals(headerName) || !m.getId().equals(headerId)) {
						continue;
					}

					Integer.parseInt(m.getId());

					Intent newAct = null;
					switch (Integer.parseInt(m.getId())) {


					case 03: //agenda
						if(RESTManager.PROJID.equalsIgnoreCase("1451")){
							if(profilemanager.isSignedIn()){
								newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);			
								// The child index is passed as the agenda day, so child 0 is the
								// first day.
								newAct.putExtra("agendaDay", childPosition);
								newAct.putExtra("header", children.get(m.getName()).get(childPosition));
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							}else{
								Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
							}

						}else{
							newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);			
							newAct.putExtra("agendaDay", childPosition);
							newAct.putExtra("header", children.get(m.getName()).get(childPosition));
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						}
						break;
					case 13:

						break;

					case 16://Scan
						break;
					case 14:
						try {	
							// For Info modules, the child index is the Info index, because the
							// children were built from the same getInfos list in order.
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							newAct = getInfoLinkIntent(info);
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;

					case 29:
						break;
					case 31:
						break;

					case 4:	// Participant - Display Activity_People
						// With business cards on, child 0 lists attendees using the header of
						// fragment 0, and child 1 lists the user's business cards.
						if (showBusinesscards) {
							if (childPosition == 0) {
								newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
								newAct.putExtra("userType", "1");
								newAct.putExtra("userTypeName", "attendees");
								newAct.putExtra("header", modsettngsfinal.get(groupPosition).getFragmentSetting(0).getHeader());
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							} else if (childPosition == 1) {
								newAct = new Intent(BaseMenuActivity.this, Activity_People.class);
								newAct.putExtra("userType", "1");
								newAct.putExtra("userTypeName", "businesscards");
								newAct.putExtra("header", customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS));
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
							}
							break;
						}						

						// Otherwise the child is a social media page
						Intent newAct7 = null;
						try {
							// Fragment type 70 is Twitter and 60 is Facebook. Both read the page
							// from stored settings.
							int fragmentType = modsettngsfinal.get(groupPosition).getFragmentSetting(childPosition).getFragmentType();
							if (fragmentType == 70) { // Social media Twitter
								String socialmediaUrl = spHolder.getString("TwitterPage");
								if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
									// Proceed
								} else {
									socialmediaUrl = "https://twitter.com/"+socialmediaUrl;
								}
								newAct7 = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
								newAct7.putExtra("socialmediaUrl", socialmediaUrl);
								newAct7.putExtra("socialmediaHeader", "Twitter");
								newAct7.putExtra("moduleID", m.getId());
								newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(newAct7);
								finish();


							} else if (fragmentType == 60) { // Social media Facebook
								String socialmediaUrl = spHolder.getString("FacebookFanPage");
								if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
									// Proceed
								} else {
									socialmediaUrl = "https://"+socialmediaUrl;
								}
								newAct7 = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
								newAct7.putExtra("socialmediaUrl", socialmediaUrl);
								newAct7.putExtra("socialmediaHeader", "Facebook");
								newAct7.putExtra("moduleID", m.getId());
								newAct7.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(newAct7);
								finish();


							} else {
								Toast.makeText(BaseMenuActivity.this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							newAct = newAct7;
							e.printStackTrace();
							Toast.makeText(BaseMenuActivity.this, "Unknown Social Media Type! Please contact the support for this application.", Toast.LENGTH_LONG).show();
						}
						break;
					case 19: // Community opens Activity_Socialmedia
						// Offset by one. Child N of the social media group maps to fragment N+1 of
						// module 4's settings. There is no try here, so an index past the fragment
						// count throws out of the listener.
						int fragmentType = modsettngsfinal.get(groupPosition).getFragmentSetting(childPosition + 1).getFragmentType();
						if (fragmentType == 70) { // Social media Twitter
							String socialmediaUrl = spHolder.getString("TwitterPage");
							if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
								// Proceed
							} else {
								socialmediaUrl = "https://twitter.com/"+socialmediaUrl;
							}
							Intent socialmediaIntent = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
							socialmediaIntent.putExtra("socialmediaUrl", socialmediaUrl);
							socialmediaIntent.putExtra("socialmediaHeader", "Twitter");
							socialmediaIntent.putExtra("moduleID", m.getId());
							socialmediaIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(socialmediaIntent);
							finish();
						} else if (fragmentType == 60) { // Social media Facebook
							String socialmediaUrl = spHolder.getString("FacebookFanPage");
							if (socialmediaUrl.startsWith("http://") || socialmediaUrl.startsWith("https://")) {
								// Proceed
							} else {
								socialmediaUrl = "https://"+socialmediaUrl;
							}
							Intent socialmediaIntent = new Intent(BaseMenuActivity.this, Activity_Socialmedia.class);
							socialmediaIntent.putExtra("socialmediaUrl", socialmediaUrl);
							socialmediaIntent.putExtra("socialmediaHeader", "Facebook");
							socialmediaIntent.putExtra("moduleID", m.getId());
							socialmediaIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(socialmediaIntent);
							finish();
						}
						break;
					case 36: //Agenda tracks
						// Agenda tracks always require sign-in, whatever the project. The child
						// index is passed as agendaDay together with the cameFromAgendaTracks
						// flag.
						if(profilemanager.isSignedIn()){
							newAct = new Intent(BaseMenuActivity.this, Activity_Agenda.class);
							newAct.putExtra("agendaDay", childPosition);
							newAct.putExtra("header", children.get(m.getName()).get(childPosition));
							newAct.putExtra("cameFromAgendaTracks", "true");
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						}else{
							Toast.makeText(getBaseContext(), "You need to be logged in", Toast.LENGTH_SHORT).show();
						}
						break;
					case 6:
						break;
					case 8:
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							// The log always shows Info 0, whichever child was clicked.
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							if (info.getLoadOutsideOfApp()) {
								Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getExternalPage()));
								externalIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(externalIntent);
							} else {
								newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
								newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
								newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
								newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							}
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;																																													

					case 22:
					case 24: 
					case 28:
					case 25:
					case 27:
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;

					case 23://Proceedings
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;						

					case 26:
						try {
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							Log.i("backtoback-8", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");

							newAct = getInfoLinkIntent(info); // Get a web/socialmedia intent for a specific Info
							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;	
					case 35:
						break;


					case 37:
						break;
					case 2: // Info


						try {
							Log.i("backtoback-child-num", m.getId()+"");
							Info info = getInfos(modsettngsfinal.get(groupPosition)).get(childPosition);
							newAct = getInfoLinkIntent(info);
							Log.i("backtoback-child", getInfos(modsettngsfinal.get(groupPosition)).get(0)+"");


							newAct.putExtra("socialmediaHeader", info.getTitle()); // This is used for socialmedia
							newAct.putExtra("moduleID", m.getId()); // This is used for socialmedia
							newAct.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(newAct);
							finish();
						} catch (Exception e) {
							openEmptyWhenInfoIntentFailed(m.getName());
						}
						break;



					default: // Module not handled on child click
						break;
					}




					// Cases that launched their own screen, or did nothing, leave newAct null and
					// stop the module scan here.
					if (newAct == null) {
						break;
					}
					newAct.putExtra("SlidingActivityHelper.open", true);
					newAct.putExtra("moduleColor",  m.getColor());
					newAct.putExtra("moduleID",  m.getId());
					startActivity(newAct);
					finish();

					if (newAct != null && Integer.valueOf(newAct.getFlags()) != null)
						overridePendingTransition(0, 0);


				}
				// Returning false leaves the list view's default child-click handling in place.
				return false;
			}
		});

	}
}
