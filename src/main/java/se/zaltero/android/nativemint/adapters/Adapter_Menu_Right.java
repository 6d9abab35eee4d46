/*
 * Backs the right-hand side menu list. It flattens four groups of items (messages, event notes,
 * user notes and notifications) into one display list, puts a count header before each group, and
 * ends with fixed agenda and contacts rows. getView picks a view type from each item, inflates and
 * binds the matching row layout through a ViewHolder, and wires click handlers. These handlers
 * open note dialogs, show notification text, or delete an entry from the local database, the
 * remote API (through DeleteNoteAsync) and the in-memory lists. The filter rebuilds the display
 * list from a constraint string that turns each group's items on or off while keeping every header
 * row.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Note;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.BaseMenuActivity;
import se.zaltero.android.nativemint.models.UsersModel;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Rows are recycled per view type. getViewTypeCount reports one type per HomeEventListItem.Type
 * value and getItemViewType returns the item's own type, so a convertView handed back to getView
 * matches the layout its holder was built for.
 */
public class Adapter_Menu_Right extends BaseAdapter implements Filterable
{
    private LayoutInflater mInflater;
    /**
     * The four group lists are the caller's own objects, stored by reference, so deletions and
     * updateNotificationList change what the caller holds. allItems is the unfiltered flattened
     * list. modifiedAllItems is what getCount, getItem and getView read; it starts as the very
     * same object as allItems and becomes a separate list after the first filter run.
     */
    private ArrayList<HomeEventListItem> messages,eventNotes,userNotes,notifications,allItems,modifiedAllItems;
    private Activity activity;
    private EzUnixTime unixConverter;
    private CustomLabels customLabels;
    private DBWriter db;
    /**
     * The activity must be a BaseMenuActivity that also implements MenuRightUpdateListener,
     * because the note and delete click handlers cast it to both and would throw
     * ClassCastException otherwise. All four lists must be non-null, since createFullList reads
     * their sizes at once.
     */
    public Adapter_Menu_Right(Activity context, ArrayList<HomeEventListItem> messages, ArrayList<HomeEventListItem> eventNotes,ArrayList<HomeEventListItem> userNotes, ArrayList<HomeEventListItem> notifications)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messages = messages;
        this.eventNotes = eventNotes;
        this.userNotes = userNotes;
        this.notifications = notifications;
        activity = context;
        unixConverter = new EzUnixTime();
        customLabels = new CustomLabels(activity);
        db = new DBWriter(activity);
        // Runs last because it reads the group lists and customLabels assigned above.
        createFullList();
    }

    /**
     * Clears the current notifications list in place, so any other holder of that list sees it
     * empty, then adopts the new list. Rows already copied into allItems or modifiedAllItems stay
     * as they were. The new notifications appear only when a filter run rebuilds the display list
     * from the group lists.
     */
    public void updateNotificationList(ArrayList<HomeEventListItem> newNotifications){
        notifications.clear();
        notifications = null;

        notifications = newNotifications;
        notifyDataSetChanged();
    }

    /**
     * Builds the display order header, group items, header, group items, and so on, followed by
     * the agenda and contacts rows. Each header stores its group size as a string in the count
     * field. Example: 2 messages, 0 event notes, 1 user note and 3 notifications give
     * 1+2+1+0+1+1+1+3+2 = 12 rows, and an empty group still gets its header with "0".
     */
    private void createFullList(){
        allItems = new ArrayList<>();
        // The first argument is the key that case 0 of getView later reads back through
        // getImageURL to choose the header icon, so it must stay one of the keys matched there.
        allItems.add(new HomeEventListItem("message", customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES), "", Integer.toString(messages.size()),"","", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem li : messages){
            allItems.add(li);
        }

        allItems.add(new HomeEventListItem("note", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES), "", Integer.toString(eventNotes.size()),"","", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem li : eventNotes){
            allItems.add(li);
        }

        allItems.add(new HomeEventListItem("note_user", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES), "", Integer.toString(userNotes.size()),"","", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem li : userNotes){
            allItems.add(li);
        }

        // Here the notifications header carries the key "message", so it shows the email icon.
        // performFiltering builds this header with "notification" instead, which selects the info
        // icon.
        allItems.add(new HomeEventListItem("message", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS), "", Integer.toString(notifications.size()),"","", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem li : notifications){
            allItems.add(li);
        }


        // These two rows take notifications.size() as their count, but cases 5 and 6 of getView
        // hide the count view, so the number is not shown.
        allItems.add(new HomeEventListItem("my_agenda", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY), "", Integer.toString(notifications.size()),"","", HomeEventListItem.Type.MYAGENDA));
        allItems.add(new HomeEventListItem("my_contacts", "My Contacts", "", Integer.toString(notifications.size()),"","", HomeEventListItem.Type.MYCONTACTS));


        // Plain reference assignment: until a filter publishes a new list, removing a row from
        // modifiedAllItems also removes it from allItems.
        modifiedAllItems = allItems;
    }

    /**
     * Forces a redraw by taking out the first row, notifying, putting it back and notifying again.
     * get(0) needs a non-empty list, and both createFullList and the filter add six fixed rows, so
     * the display list starts with at least those.
     */
    public void notifyAdapter(){
        if(modifiedAllItems.size() >= 0){
            HomeEventListItem item = modifiedAllItems.get(0);
            modifiedAllItems.remove(0);
            notifyDataSetChanged();
            modifiedAllItems.add(0, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return modifiedAllItems.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return HomeEventListItem.Type.values().length;
    }

    @Override
    public int getCount()
    {
        return modifiedAllItems.size();
    }

    @Override
    public HomeEventListItem getItem(int position)
    {
        return modifiedAllItems.get(position);
    }

    @Override
    public long getItemId(int position){
        // The ID is the row position, so it changes whenever rows are removed or the filter swaps
        // the list.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parts)
    {
        // pos is final because the click handlers created below capture it. A handler later reads
        // modifiedAllItems.get(pos), which refers to whatever item sits at that position when the
        // click happens.
        View vi = convertView;
        final int type = getItemViewType(pos);

        final ViewHolder holder;

        // A holder is built only when a fresh view is inflated. Recycled views reuse the holder
        // stored in their tag, and only the fields their layout set are filled.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    vi = mInflater.inflate(R.layout.menu_right_list_header, null);

                    holder.header = (TextView) vi.findViewById(R.id.type_text);
                    holder.content = (TextView) vi.findViewById(R.id.amount);
                    holder.typeImage = (ImageView) vi.findViewById(R.id.type_image);
                    holder.menuImage = (ImageView) vi.findViewById(R.id.menu_image);
                    holder.add = (ImageButton) vi.findViewById(R.id.add);
                    // Only group headers get the down-arrow image at inflate time; case 0 then
                    // shows or hides it on every bind.
                    holder.menuImage.setImageResource(R.drawable.menu_down);

                    break;
                case 1:
                    vi = mInflater.inflate(R.layout.menu_right_conversation_item, null);
                    holder.image = (ImageView) vi.findViewById(R.id.image);
                    holder.header = (TextView) vi.findViewById(R.id.header);
                    holder.time = (TextView) vi.findViewById(R.id.time);
                    holder.content = (TextView) vi.findViewById(R.id.content);
                    holder.star = (ImageView) vi.findViewById(R.id.star);
                    break;
                case 2:
                    vi = mInflater.inflate(R.layout.menu_right_note_item, null);
                    holder.itemLayout = (LinearLayout) vi.findViewById(R.id.root_layout);
                    holder.header = (TextView) vi.findViewById(R.id.header);
                    holder.time = (TextView) vi.findViewById(R.id.time);
                    holder.content = (TextView) vi.findViewById(R.id.content);
                    holder.delete = (ImageButton) vi.findViewById(R.id.delete);

                    break;
                case 3:
                    vi = mInflater.inflate(R.layout.menu_right_note_item_user, null);
                    holder.header = (TextView) vi.findViewById(R.id.header);
                    holder.itemLayout = (LinearLayout) vi.findViewById(R.id.root_layout);
                    holder.image = (ImageView) vi.findViewById(R.id.image);
                    holder.content = (TextView) vi.findViewById(R.id.content);
                    holder.delete = (ImageButton) vi.findViewById(R.id.delete);
                    break;
                case 4:
                    vi = mInflater.inflate(R.layout.menu_right_notification_item_new, null);
                    holder.header = (TextView) vi.findViewById(R.id.header);
                    holder.content = (TextView) vi.findViewById(R.id.content);
                    holder.time = (TextView) vi.findViewById(R.id.time);
                    // The notification layout has a time view, but it is hidden here and case 4
                    // never fills it.
                    holder.time.setVisibility(View.GONE);
                    holder.image = (ImageView) vi.findViewById(R.id.image);
                    holder.delete = (ImageButton) vi.findViewById(R.id.delete);
                    break;

                case 5:
                    // Types 5 and 6 reuse the group header layout but bind fixed labels and hide
                    // the count, arrow and add button.
                    vi = mInflater.inflate(R.layout.menu_right_list_header, null);

                    holder.header = (TextView) vi.findViewById(R.id.type_text);
                    holder.content = (TextView) vi.findViewById(R.id.amount);
                    holder.typeImage = (ImageView) vi.findViewById(R.id.type_image);
                    holder.menuImage = (ImageView) vi.findViewById(R.id.menu_image);
                    holder.add = (ImageButton) vi.findViewById(R.id.add);
                    break;

                case 6:
                    vi = mInflater.inflate(R.layout.menu_right_list_header, null);

                    holder.header = (TextView) vi.findViewById(R.id.type_text);
                    holder.content = (TextView) vi.findViewById(R.id.amount);
                    holder.typeImage = (ImageView) vi.findViewById(R.id.type_image);
                    holder.menuImage = (ImageView) vi.findViewById(R.id.menu_image);
                    holder.add = (ImageButton) vi.findViewById(R.id.add);
                    break;

            }

            new Utils(activity);
            // The theme colour is applied to the header once per inflated view. Cases 2, 3 and 4
            // set their own header colour on every bind, so for those types this colour is
            // overwritten.
            holder.header.setTextColor(Utils.getThemeColor("ThemeColor"));

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        switch(type){
            case 1:
                // The image view is tagged with the sender ID and reset to the placeholder before
                // any load, so a recycled row does not keep the previous sender's picture while
                // loadProfileImage works.
                holder.image.setTag(modifiedAllItems.get(pos).getFromID());
                holder.image.setImageResource(R.drawable.nopic);
                holder.image.setVisibility(View.VISIBLE);
                // getImageURL must not return null here because trim is called on it. A blank URL
                // skips the load and leaves the placeholder.
                if(!modifiedAllItems.get(pos).getImageURL().trim().equalsIgnoreCase("")) {
                    ImageHandler.getInstance(activity).loadProfileImage(modifiedAllItems.get(pos).getFromID(), modifiedAllItems.get(pos).getImageURL(), "", holder.image);
                }


                // A missing user or one not marked as a friend gets the inactive star; the star is
                // reset on every bind because views are recycled.
                UsersModel.User contact = UsersModel.getInstance().getUser(modifiedAllItems.get(pos).getFromID(),activity);
                if(contact != null && contact.isFriend){
                    holder.star.setImageResource(R.drawable.icon_star_active);
                }else{
                    holder.star.setImageResource(R.drawable.icon_star_inactive);
                }
                holder.header.setText(modifiedAllItems.get(pos).getHeader());
                holder.header.setTypeface(Typeface.DEFAULT_BOLD);
                holder.content.setTypeface(Typeface.DEFAULT);
                String MESSAGE = modifiedAllItems.get(pos).getContent();
                // The content is rendered as HTML, so tags in the message text show as formatting
                // rather than literal text.
                holder.content.setText(Html.fromHtml(modifiedAllItems.get(pos).getContent()));
                // The exact string "/Date(0+0000)/" is treated as "no response yet" and shows a
                // resource string. Any other value is formatted as a day and date by EzUnixTime.
                holder.time.setText(modifiedAllItems.get(pos).getTime().equals("/Date(0+0000)/") ? activity.getResources().getString(R.string.com_itmmobile_mint_conversation_right_menu_strings_no_response) : new EzUnixTime().getDayTextAndDateForMessageSubmenuFromunix(modifiedAllItems.get(pos).getTime()));
                break;
            case 0:
                // The count badge background must be a LayerDrawable that has a GradientDrawable
                // layer with id rounded_rectangle, or these casts throw. Its fill is recoloured to
                // the theme colour on every bind.
                GradientDrawable buttonDrawable2 = (GradientDrawable) ((LayerDrawable) holder.content.getBackground()).findDrawableByLayerId(R.id.rounded_rectangle);
                new Utils(activity);
                buttonDrawable2.setColor(Utils.getThemeColor("ThemeColor"));
                Log.i("IMGURL",modifiedAllItems.get(pos).getImageURL());
                holder.header.setText(modifiedAllItems.get(pos).getHeader().toUpperCase());
                // The header's key picks the icon. Keys matching none of these branches keep
                // whatever icon and visibility the recycled view last had.
                if(modifiedAllItems.get(pos).getImageURL().equals("message")){
                    holder.typeImage.setImageResource(R.drawable.icon_email);
                    holder.add.setVisibility(View.GONE);
                }else if(modifiedAllItems.get(pos).getImageURL().equals("note")){
                    holder.typeImage.setImageResource(R.drawable.icon_pencil);
                    holder.add.setVisibility(View.GONE);
                }else if(modifiedAllItems.get(pos).getImageURL().equals("note_user")){
                    holder.typeImage.setImageResource(R.drawable.icon_pencil);
                    holder.add.setVisibility(View.GONE);
                }else if(modifiedAllItems.get(pos).getImageURL().equals("notification")){
                    holder.typeImage.setImageResource(R.drawable.icon_info);
                    holder.add.setVisibility(View.GONE);
                }else if(modifiedAllItems.get(pos).getImageURL().equals("my_agenda")){
                    holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY).toUpperCase());
                    holder.typeImage.setImageResource(R.drawable.icon_agenda);
                    holder.menuImage.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                }else if(modifiedAllItems.get(pos).getImageURL().equals("my_contacts")){
                    holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS).toUpperCase());
                    holder.typeImage.setImageResource(R.drawable.icon_community);
                    holder.menuImage.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                }
                // The grey tint is applied to every header icon after the key-based choice above.
                holder.typeImage.setColorFilter(activity.getResources().getColor(R.color.GrayMedium));

                // The count field must parse as an int, or parseInt throws NumberFormatException.
                // Example: "3" shows the badge with 3 and the arrow, and "0" shows "0" with the
                // arrow hidden.
                if(Integer.parseInt(modifiedAllItems.get(pos).getContent()) > 0){
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText(modifiedAllItems.get(pos).getContent());
                    holder.menuImage.setVisibility(View.VISIBLE);
                    holder.menuImage.setColorFilter(activity.getResources().getColor(R.color.GrayMedium));
                }else{
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText("0");
                    // INVISIBLE keeps the arrow's space so header text lines up with headers that
                    // show it. The agenda and contacts keys then hide their badge entirely.
                    holder.menuImage.setVisibility(View.INVISIBLE);

                    if(modifiedAllItems.get(pos).getImageURL().equals("my_agenda") || modifiedAllItems.get(pos).getImageURL().equals("my_contacts")){
                        holder.content.setVisibility(View.GONE);
                    }
                }

                
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ProfileManager pm = new ProfileManager(activity);

                        if(!pm.getID().equals("")){

                        }else{
                            Toast.makeText(activity,"You must login first.",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                break;
            case 2:
                holder.header.setText(modifiedAllItems.get(pos).getHeader());
                // Event notes use grey header text. This colour must be set on every bind because
                // the header colour from inflate time is different.
                holder.header.setTextColor(Color.parseColor("#afafaf"));
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String header = modifiedAllItems.get(pos).getHeader();
                        // The "1" type string matches the one passed to DeleteNoteAsync, which
                        // sends the event-note API call. The note text from the item's content
                        // prefills the dialog.
                        Dialog_Note note = new Dialog_Note(activity, "#000000", modifiedAllItems.get(pos).getFromID(), "1", (MenuRightUpdateListener)activity, false, false, modifiedAllItems.get(pos).getContent(), false);
                        note.setTitle(modifiedAllItems.get(pos).getHeader());
                        note.show();

                    }
                });

                holder.content.setText(modifiedAllItems.get(pos).getContent());

                // The delete runs in this order: local database by note ID, background API delete,
                // removal from the eventNotes source list, then removal from the display list.
                // Removing from eventNotes keeps a later filter run from bringing the note back
                // and makes its header count drop.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // First remove from database
                        db.deleteEventNote(modifiedAllItems.get(pos).getFromID());

                        // Second, delete the note from API
                        DeleteNoteAsync deleteNote = new DeleteNoteAsync(modifiedAllItems.get(pos).getFromID(), "1");
                        deleteNote.execute();

                        // Remove from list
                        for (int i = 0; i < eventNotes.size(); i++){
                            // The match is on content, ignoring case, and only the first match is
                            // removed. If two event notes share the same text, the first one in
                            // the list goes, even if it is not the row that was tapped.
                            if(eventNotes.get(i).getContent().equalsIgnoreCase(modifiedAllItems.get(pos).getContent())){
                                eventNotes.remove(i);
                                break;
                            }
                        }

                        // This must come after the loop, because the loop reads the item at pos to
                        // compare contents.
                        modifiedAllItems.remove(pos);

                        notifyDataSetChanged();
                        ((BaseMenuActivity) activity).setupRightMenu();
                    }
                });
                break;
            case 3:
                Log.i("ID", "" + modifiedAllItems.get(pos).getFromID());
                final String personCompany;
                String tmp_companyName = "";
                String tmp_imageBase64 = "";
                String tmp_userRoles = "";
                String tmp_userName = "";
                // Looks up the person the note belongs to. When no row is found, the company,
                // image, roles and name stay empty strings.
                Cursor c = db.getPersonByID(modifiedAllItems.get(pos).getFromID());
                if(c.moveToFirst()) {
                    Log.i("COMPANY", "" + c.getString(c.getColumnIndex("CompanyName")));
                    tmp_companyName = c.getString(c.getColumnIndex("CompanyName"));
                    tmp_imageBase64 = c.getString(c.getColumnIndex("UserPictureBase64"));
                    tmp_userRoles = c.getString(c.getColumnIndex("Roles"));
                    tmp_userName = c.getString(c.getColumnIndex("FirstName")) + " " + c.getString(c.getColumnIndex("LastName"));
                }
                // The cursor is closed whether or not a row was found.
                c.close();

                final String personImageBase64 = tmp_imageBase64;

                // Without role bit 2 the person's name is shown instead of the company name
                try {
                    // Example: Roles "3" gives 3 & 2 = 2, so the company name stays. Roles "5"
                    // gives 5 & 2 = 0, so the full name replaces it. An empty or non-numeric roles
                    // value makes parseInt throw; the empty catch swallows it and the company name
                    // is kept.
                    if((Integer.parseInt(tmp_userRoles) & 2) == 0){
                        tmp_companyName = tmp_userName;
                    }
                }catch(Exception e){}

                personCompany = tmp_companyName;

                // For user notes the note text goes in the header line, and the company or person
                // name goes in the second line.
                holder.header.setText(modifiedAllItems.get(pos).getContent());
                holder.header.setTextColor(Color.parseColor("#000000"));

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Type "2" marks a user note, matching the API branch in DeleteNoteAsync.
                        // The dialog title is the company or person name worked out above.
                        Dialog_Note note = new Dialog_Note(activity, "#000000", modifiedAllItems.get(pos).getFromID()+"", "2", (MenuRightUpdateListener)activity, false, false, modifiedAllItems.get(pos).getContent(), false);
                        note.setTitle(personCompany);
                        note.show();

                    }
                });

                if(personImageBase64 != null && !personImageBase64.equals("")){
                    // Base64.decode throws IllegalArgumentException on malformed input. If the
                    // bytes are not a readable image, decodeByteArray returns null and the image
                    // view is left empty.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(Base64.decode(personImageBase64, Base64.DEFAULT), 0, Base64.decode(personImageBase64, Base64.DEFAULT).length);
                    holder.image.setImageBitmap(decodedByte); // Put image to image view
                }else{
                    holder.image.setImageResource(R.drawable.nopic);
                }
                holder.content.setText(personCompany);
                holder.content.setTextColor(Color.parseColor("#afafaf"));

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // First remove from database
                        db.deleteUserNote(modifiedAllItems.get(pos).getContent());

                        // Second, delete the note from API
                        DeleteNoteAsync deleteNote = new DeleteNoteAsync(modifiedAllItems.get(pos).getFromID(), "2");
                        deleteNote.execute();

                        // Remove from list
                        for (int i = 0; i < userNotes.size(); i++){
                            // Like the event-note handler, this removes only the first user note
                            // whose text matches ignoring case, and it must run before the display
                            // row is removed.
                            if(userNotes.get(i).getContent().equalsIgnoreCase(modifiedAllItems.get(pos).getContent())){
                                userNotes.remove(i);
                                break;
                            }
                        }
                        modifiedAllItems.remove(pos);
                        notifyDataSetChanged();

                        ((BaseMenuActivity) activity).setupRightMenu();
                    }
                });
                break;
            case 4:
                holder.header.setText(activity.getResources().getString(R.string.com_itmmobile_mint_event_message));
                holder.header.setTextColor(Color.parseColor("#afafaf"));
                // Notifications show a fixed title in the header line and the item's header text
                // in the content line.
                holder.content.setText(modifiedAllItems.get(pos).getHeader());
                holder.image.setTag(modifiedAllItems.get(pos).getFromID());
                holder.image.setImageResource(R.drawable.app_icon);

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Deletion here is local only; no API call is made for notifications.
                        db.deletePositionEvent(modifiedAllItems.get(pos).getFromID());
                        Log.i("haler", modifiedAllItems.get(pos).getFromID());

                        for (int i = 0; i < notifications.size(); i++){
                            // The source list is matched on getContent, while the row displays
                            // getHeader. So the item removed from notifications is found by a
                            // field the row does not show.
                            if(notifications.get(i).getContent().equalsIgnoreCase(modifiedAllItems.get(pos).getContent())){
                                notifications.remove(i);
                                break;
                            }
                        }

                        modifiedAllItems.remove(pos);
                        notifyDataSetChanged();
                        ((BaseMenuActivity) activity).setupRightMenu();
                    }
                });

                // Tapping the text shows the item's full header text in a dialog with a single OK
                // button that dismisses it.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Light_Dialog_Alert);

                        builder.setMessage(modifiedAllItems.get(pos).getHeader())
                                .setTitle(activity.getResources().getString(R.string.com_itmmobile_mint_event_message));

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });


                break;
            case 5:
                holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY).toUpperCase());
                holder.typeImage.setImageResource(R.drawable.icon_agenda);
                holder.menuImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                break;
            case 6:
                holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS).toUpperCase());
                holder.typeImage.setImageResource(R.drawable.icon_community);
                holder.menuImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                break;
        }

        // Re-setting the header from String.valueOf of its own text replaces any styled
        // CharSequence with a plain string, dropping span formatting.
        if(holder.header != null){
            holder.header.setText(String.valueOf(holder.header.getText()));
        }

        return vi;
    }

    @Override
    public android.widget.Filter getFilter() {
        android.widget.Filter filter = new android.widget.Filter() {



            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs on a worker thread; the result list is swapped in here on
                // the UI thread. From then on modifiedAllItems is a separate list from allItems.
                modifiedAllItems = (ArrayList<HomeEventListItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // These are the defaults for groups the constraint does not mention: messages,
                // event notes and user notes hidden, and notifications shown.
                boolean messagesFilter = false, eventNotesFilter = false, userNotesFilter = false, notificationsFilter = true;
                FilterResults results = new FilterResults();

                ArrayList<HomeEventListItem> filteredList = new ArrayList<>();

                // The patterns are searched anywhere in the constraint, and the non-greedy group
                // stops at the first ">". Boolean.parseBoolean returns true only for "true" in any
                // case, so "yes" or "1" turns a group off. A null constraint would make matcher
                // throw.
                Pattern r = Pattern.compile("messages<(.*?)>");
                Matcher m = r.matcher(constraint);
                if (m.find()){
                    messagesFilter = Boolean.parseBoolean(m.group(1));
                }

                r = Pattern.compile("eventnotes<(.*?)>");
                m = r.matcher(constraint);
                if (m.find()){
                    eventNotesFilter = Boolean.parseBoolean(m.group(1));
                }

                r = Pattern.compile("usernotes<(.*?)>");
                m = r.matcher(constraint);
                if (m.find()){
                    userNotesFilter = Boolean.parseBoolean(m.group(1));
                }

                r = Pattern.compile("notifications<(.*?)>");
                Log.i("NOTIF",""+ constraint);
                m = r.matcher(constraint);
                if (m.find()){
                    notificationsFilter = Boolean.parseBoolean(m.group(1));
                }

                // Headers are added whether or not their group is shown, and they keep the full
                // group size. A hidden group therefore still shows its item count.
                filteredList.add(new HomeEventListItem("message", customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES), "", Integer.toString(messages.size()),"","", HomeEventListItem.Type.SEPARATOR));
                if(messagesFilter){
                    for(HomeEventListItem li : messages){
                        filteredList.add(li);
                    }
                }


                filteredList.add(new HomeEventListItem("note", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES), "", Integer.toString(eventNotes.size()),"","", HomeEventListItem.Type.SEPARATOR));
                if(eventNotesFilter){
                    for(HomeEventListItem li : eventNotes){
                        filteredList.add(li);
                    }
                }
                filteredList.add(new HomeEventListItem("note_user", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES), "",  Integer.toString(userNotes.size()),"","", HomeEventListItem.Type.SEPARATOR));
                if(userNotesFilter){
                    for(HomeEventListItem li : userNotes){
                        filteredList.add(li);
                    }
                }
                filteredList.add(new HomeEventListItem("notification", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS), "", Integer.toString(notifications.size()),"","", HomeEventListItem.Type.SEPARATOR));
                if(notificationsFilter){
                    for(HomeEventListItem li : notifications){
                        filteredList.add(li);
                    }
                }
                // The agenda and contacts rows get "0" here, which passes the parseInt in case 0
                // of getView and keeps the badge hidden.
                filteredList.add(new HomeEventListItem("my_agenda", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY), "","0","","", HomeEventListItem.Type.MYAGENDA));
                filteredList.add(new HomeEventListItem("my_contacts", "My Contacts", "","0","","", HomeEventListItem.Type.MYCONTACTS));

                results.count = filteredList.size();
                results.values = filteredList;

                return results;
            }
        };
        return filter;
    }


    /**
     * Holds the views found in a row's layout. Fields that the row's layout does not contain stay
     * null, for example star exists only for type 1 and delete only for types 2, 3 and 4.
     */
    private class ViewHolder
    {
        private TextView header,content,time;
        private RoundedImageView imageRound;
        private ImageView image;
        private ImageView typeImage;
        private ImageView menuImage;
        private ImageView star;
        private ImageButton add,delete;
        private LinearLayout itemLayout;
    }

    /**
     * Sends one note deletion to the API off the UI thread. The result is not checked, so the
     * local deletion stands whatever the server does.
     */
    private class DeleteNoteAsync extends AsyncTask<Void, Void, Void> {

        String pId,type;
        RESTManager restManager = new RESTManager(activity);
        public DeleteNoteAsync(String id, String type){
            pId = id;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Type "2" (case-insensitive) deletes a user note; any other type string deletes an
            // event note.
            if(type.equalsIgnoreCase("2")){
                restManager.deleteUserNoteFromAPI(pId);
            }else{
                restManager.deleteEventNoteFromAPI(pId);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }
}
