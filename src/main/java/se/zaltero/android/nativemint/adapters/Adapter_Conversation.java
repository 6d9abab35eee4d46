/*
 * Shows the messages of a two-person conversation as a list, choosing one of two row layouts per
 * message depending on whether it is addressed to the current profile. The conversation is held in
 * a field that updateMessages replaces with a fresh copy from ConversationHandler. After the swap
 * it refreshes the list and scrolls to the newest message. getView records its parent as the
 * ListView used for that scroll, fills the row's avatar, text, name and time, and passes image
 * loading to ImageHandler.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Conversation extends BaseAdapter {

    private ListView listView = null;
    private Conversation conversation;
    private Activity activity;
    private ProfileManager profileMgr;
    private LayoutInflater inflater;

    public Adapter_Conversation(Activity a, Conversation conversation) {
        this.activity = a;
        this.conversation = conversation;
        profileMgr = new ProfileManager(a);
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fetches the conversation again by the other participant's ID. If person 1 is the current
     * profile, person 2's ID is used; otherwise person 1's. For example, with person 1 = me and
     * person 2 = B, the fetch uses B's ID together with mine.
     */
    public void updateMessages() {

        String conversationID = conversation.getPerson1ID();

        if (conversationID.equalsIgnoreCase(profileMgr.getID())) {
            conversationID = conversation.getPerson2ID();
        }

        conversation = null;
        conversation = ConversationHandler.getInstance().getConversation(activity, conversationID, profileMgr.getID());

        notifyDataSetChanged();

        // listView is only set in getView, so the selection is skipped until the list has drawn at
        // least one row.
        if (listView != null) {
            listView.setSelection(conversation.getMessages().size() - 1);
        }
    }

    public Conversation getConversation() {

        return conversation;
    }


    @Override
    public int getCount() {
        return conversation.getMessages().size();
    }

    @Override
    public Object getItem(int position) {
        return conversation.getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder = null;
        // The parent is kept so updateMessages can scroll this list to its last message.
        listView = (ListView) parent;
        Message message = conversation.getMessages().get(position);

        boolean message_from_me = false;

        // True when the message's recipient is the current profile. It picks the row layout, and
        // below it decides whether the sender's name or the "you" string is shown.
        if (message.getToID().equalsIgnoreCase(profileMgr.getID())) {

            message_from_me = true;

        }


        // A recycled row is kept only when its tag's text matches the layout kind this message
        // needs. Otherwise it is dropped and a fresh row is inflated below, because the two
        // layouts differ.
        if (vi != null) {

            if (message_from_me == true && vi.getTag().toString().equalsIgnoreCase("from_me")) {

                holder = (ViewHolder) vi.getTag();

            } else if (!message_from_me && vi.getTag().toString().equalsIgnoreCase("from_other")) {

                holder = (ViewHolder) vi.getTag();

            } else {

                vi = null;
                holder = null;

            }

        }

        if (vi == null) {

            holder = new ViewHolder();

            if (message_from_me) {

                vi = inflater.inflate(R.layout.message_from, null);
                vi.setTag("from_me");

            } else {

                vi = inflater.inflate(R.layout.message_to, null);
                vi.setTag("from_other");
            }


            holder.image = (ImageView) vi.findViewById(R.id.image);
            holder.message = (TextView) vi.findViewById(R.id.message);
            holder.name = (TextView) vi.findViewById(R.id.name);
            holder.time = (TextView) vi.findViewById(R.id.time);

            // The holder replaces the layout-kind string as the row's tag.
            vi.setTag(holder);

        }

        //Image
        holder.image.setImageResource(R.drawable.nopic);

        // The placeholder set just above clears any avatar left over from a recycled row. The tag
        // records which sender this view now shows, alongside the view passed to loadProfileImage.
        holder.image.setTag(message.getFromID());

        ImageHandler.getInstance(activity).loadProfileImage(message.getFromID(), message.getFromImageURL(), "", holder.image);

        //Message

        holder.message.setText(message.getMessage());

        //Name
        if (message.getToID().equalsIgnoreCase(profileMgr.getID())) {

            holder.name.setText(message.getFromName());

        } else {

            holder.name.setText(activity.getResources().getString(R.string.com_itmmobile_mint_conversation_strings_you));
        }

        //Time
        if (message.getTime().equals("now")) {
            // A time of the literal "now" shows the just-now string. Any other value is formatted
            // by EzUnixTime.messageDateFormat.
            holder.time.setText(activity.getResources().getString(R.string.com_itmmobile_mint_conversation_strings_just_now));
        } else {

            EzUnixTime ezUnixTime = new EzUnixTime();

            holder.time.setText(ezUnixTime.messageDateFormat(message.getTime()));
        }

        return vi;
    }

    private class ViewHolder {

        private TextView message;
        private TextView time;
        private TextView name;
        private ImageView image;

    }
}
