/*
 * Binds a list of Message objects to item_list_message rows, each showing the sender name, message
 * text and a formatted time. If the constructor is given an empty or null list and a placeholder
 * is wanted, it swaps in a new one-element list holding a placeholder message whose ids are "-1".
 * getView recognizes that placeholder by its "-1" sender id and shows the app icon for it. Rows
 * are reused through a ViewHolder stored as each row's tag.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzUnixTime;
import com.lorentzos.flingswipe.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class Adapter_Message extends BaseAdapter {

	private static final String TAG = "LazyAdapter";

	private Activity context;
	private CopyOnWriteArrayList<Message> messages;
	private LayoutInflater inflater = null;

	/**
	 * Holds the holder of whichever row was bound last, because each getView call overwrites it.
	 */
	public ViewHolder holder;
	int theme;

	EzUnixTime unixTimeConverter;

	View itemView;

	public Adapter_Message(Activity context,
			CopyOnWriteArrayList<Message> messages, boolean showPlaceHolder) {

		// Reads the "theme" int from preferences once, at construction.
		theme = new EzSPHolder(context)
				.getInt("theme");
		unixTimeConverter = new EzUnixTime();

		this.context = context;
		this.messages = messages;

		// An empty list is replaced rather than filled. The caller's own list therefore stays
		// empty, and later changes to it are not seen by this adapter.
		if (this.messages != null && this.messages.size() == 0 && showPlaceHolder) {
			this.messages = new CopyOnWriteArrayList<Message>();
			this.messages.add(new Message("-1", "-1",
					"-1",
					"No messages yet, but feel free to connect with anyone in the app!", "",
					context.getString(R.string.app_name), "", "", ""));
		}

		// Same placeholder for a null list. With showPlaceHolder false, the list is kept exactly
		// as passed.
		if (this.messages == null && showPlaceHolder) {
			this.messages = new CopyOnWriteArrayList<Message>();
			this.messages.add(new Message("-1", "-1",
					"-1",
					"No messages yet, but feel free to connect with anyone in the app!", "",
					context.getString(R.string.app_name), "", "", ""));
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public CharSequence getItem(int pos) {
		// Returns the message id as a CharSequence, not the Message itself.
		return messages.get(pos).getMessageID();
	}

	public CharSequence getFromID(int pos) {
		return messages.get(pos).getFromID();
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		itemView = convertView;

		if (convertView == null) {

			itemView = inflater.inflate(
					se.zaltero.android.nativemint.jmg18.R.layout.item_list_message,
					null);
			holder = new ViewHolder();

			holder.name = (TextView) itemView
					.findViewById(se.zaltero.android.nativemint.jmg18.R.id.header);
			holder.message = (TextView) itemView
					.findViewById(org.altbeacon.beacon.R.id.message);
			holder.time = (TextView) itemView
					.findViewById(com.onesignal.R.id.time);
			holder.image = (ImageView) itemView
					.findViewById(org.altbeacon.beacon.R.id.image);

			holder.layout = (LinearLayout) itemView
					.findViewById(se.zaltero.android.nativemint.jmg18.R.id.fragment_message_layout);

			itemView.setTag(holder);

		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// An empty sender name marks the user's own message, shown as "You". Otherwise the row
		// shows first name, last name and company in the form "first last, company".
		if (messages.get(position).getFromName().equals("")) {
			holder.name.setText("You");
		} else {
			holder.name.setText(messages.get(position).getFromName() + " "
					+ messages.get(position).getFromNameLast() + ", "
					+ messages.get(position).getFromCompany());
		}
		int tag = theme;

		holder.message.setText(messages.get(position).getMessage());

		// getUnixDateFormated is used only as a check. If it returns "failTime" the time is
		// blanked, and otherwise the time shown comes from the custom-time-zone formatter.
		if (!unixTimeConverter.getUnixDateFormated(
				messages.get(position).getTime()).equals("failTime"))
			holder.time.setText(unixTimeConverter
					.getUnixDateFormatedWithCustomTimeZone(messages
							.get(position).getTime()));
		else
			holder.time.setText("");

		// Stores the sender's image URL as the ImageView's tag. Only the placeholder row, with
		// sender id "-1", gets a picture set here: the app icon.
		holder.image.setTag(messages.get(position).getFromImageURL());

		if (messages.get(position).getFromID().equals("-1")) {
			holder.image
					.setImageResource(se.zaltero.android.nativemint.jmg18.R.drawable.app_icon);
		}
		return itemView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView message;
		public TextView time;
		public ImageView image;
		public LinearLayout layout;
	}
}
