/*
 * Shows a list of Note objects as message-style rows, each with a delete button, and keeps that
 * list in step with deletions and incoming updates. Tapping delete opens a confirm dialog. On Yes,
 * the note is deleted from the local database through DBWriter, a background DeleteNoteAsync asks
 * RESTManager to delete it remotely as a user or event note depending on its type, and the note is
 * then removed from the list and the view refreshed. notifyDataChange merges updates by parent id,
 * moving the updated note to the top, or appends notes during the initial sync. getView, the
 * dialog callback and notifyDataChange all read or change the same notes list.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Note extends BaseAdapter {

	private static final String TAG = "noteAdapter";

	private Activity context;
	private CopyOnWriteArrayList<Note> notes;
	private LayoutInflater inflater = null;

	public ViewHolder holder;
	Context con;
	int theme;

	View itemView;
	int position;
	DBWriter db;
	boolean projectHasInterests;

	public Adapter_Note(Activity context, CopyOnWriteArrayList<Note> notes) {

		this.context = context;
		// Keeps the application context alongside the Activity, which the dialog and Toast use.
		this.con = context.getApplicationContext();
		db = new DBWriter(context);
		EzSPHolder spHolder = new EzSPHolder(context);
		// Theme and the HasInterests flag are read once from preferences at construction.
		theme = spHolder
				.getInt("theme");
		
		projectHasInterests = spHolder.getBoolean("HasInterests");

		this.notes = notes;

		// notes must not be null, since size() is called on it here. An empty list is swapped for
		// a new one, so the caller's list does not see notes added later through notifyDataChange.
		if (this.notes.size() == 0) {
			this.notes = new CopyOnWriteArrayList<Note>();
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Returns 0 instead of throwing if notes is null when the count is asked for.
		try {
			return notes.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public CharSequence getItem(int pos) {
		// Returns the note's getNote value, which showDialog also passes to deleteUserNote as the
		// local id.
		return notes.get(pos).getNote();
	}
	public CharSequence getParentID(int pos) {
		return notes.get(pos).getNoteParentID();
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		this.position = position;
		itemView = convertView;

		if (convertView == null) {

			itemView = inflater.inflate(R.layout.item_list_message, null);
			holder = new ViewHolder();

			holder.name = (TextView) itemView.findViewById(R.id.header);
			holder.note = (TextView) itemView
					.findViewById(org.altbeacon.beacon.R.id.message);
			holder.time = (TextView) itemView
					.findViewById(com.onesignal.R.id.time);
			holder.image = (ImageView) itemView
					.findViewById(org.altbeacon.beacon.R.id.image);
			holder.icon = (ImageView) itemView
					.findViewById(R.id.penIcon);
			holder.layout = (LinearLayout) itemView
					.findViewById(R.id.fragment_message_layout);

			itemView.setTag(holder);

		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// Notes never show a time, so any text left in a recycled row is cleared.
		holder.time.setText("");
		// An empty full name marks the user's own note, shown as "You". Other names are tinted
		// with the theme color.
		if (notes.get(position).getFullName().equals("")) {
			holder.name.setText("You");
		} else {
			holder.name.setText(notes.get(position).getFullName());
			holder.name.setTextColor(new Utils(context).getThemeColor("ThemeColor"));
		}

		holder.note.setText(notes.get(position).getNote());
		// Note rows show the pen icon and hide the sender image of the shared message layout.
		holder.icon.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);

		// The delete button is looked up on every bind instead of being kept in the holder.
		ImageView deleteNote = (ImageView) itemView
				.findViewById(R.id.deleteNote);

		deleteNote.setVisibility(View.VISIBLE);

		// getBackground can return null when no background is set. The catch prints the resulting
		// exception so that binding still finishes.
		try {
			PorterDuffColorFilter filter = new PorterDuffColorFilter(
					Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
			deleteNote.getBackground().setColorFilter(filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// the row this delete button belongs to
		final int clickedPosition = position;
		deleteNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vg0) {
				showDialog("Delete Note",
						"Are you sure you want to delete this note?", clickedPosition);
			}
		});

		return itemView;
	}

	public String getName(int position) {
		return notes.get(position).getFullName();
	}

	/**
	 * The note at the position is taken when the dialog is shown, so a later change to the list
	 * does not point it at a different note.
	 */
	private void showDialog(String title, String msg, final int notePosition) {
		final Note note = notes.get(notePosition);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle(title).setMessage(msg)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same getNote value that getItem returns serves as the id for the
						// local database delete.
						String _id = note.getNote();
						String noteParentID = note
								.getNoteParentID();
						db.deleteUserNote(_id);
						Toast.makeText(context, "Note Deleted !",
								Toast.LENGTH_SHORT).show();

						// The remote delete runs on a background thread, keyed by the note's
						// parent id and type.
						new DeleteNoteAsync(noteParentID, note
								.getType()).execute();
						
						// Removes the captured object rather than an index, so the right note goes
						// even if positions have shifted since the dialog opened.
						notes.remove(note);
						notifyDataSetChanged();
						db.close();
						
					}
				}).setNegativeButton("No", null)
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	public int getnotesSize() {
		return notes.size();
	}

	private class DeleteNoteAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed, with the adapter's Activity as context.
		 */
		RESTManager restManager = new RESTManager(context);
		String pId;
		String type;

		public DeleteNoteAsync(String pId1, String type) {
			this.pId = pId1;
			this.type = type;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			
			// A type of "2", compared without regard to case, is deleted as a user note. Any other
			// type is deleted as an event note.
			if(type.equalsIgnoreCase("2")){
				restManager.deleteUserNoteFromAPI(pId);
			} else {
				restManager.deleteEventNoteFromAPI(pId);
			}				

			return null;
		}

		@Override
		protected void onPostExecute(Void voids) {
		}
	}

	/**
	 * When the list is empty, only a note from the initial sync is taken. When not called from the
	 * initial sync, a note whose parent id matches an existing one updates it and moves it to the
	 * top; with no match it is dropped. From the initial sync the note is appended.
	 */
	public void notifyDataChange(Note note, boolean viaInitSync) {
		if (notes.size() != 0 || (note != null && viaInitSync)) {

			if (note != null) {
				
				if (!viaInitSync) {
					// Example: with list [A, B, C] and an update whose parent id matches C, C
					// takes the new value and the list becomes [C, A, B]. Only the first match is
					// handled, because the loop breaks after it.
					for (int i = 0; i < notes.size(); i++) {
						if (note.getNoteParentID().equals(notes.get(i)
								.getNoteParentID())) {

							notes.get(i).setNewValue(note.getNote());
							Note temp = notes.get(i);
							// Removing and then inserting at 0 is how the updated note moves to
							// the top while the other notes keep their order.
							notes.remove(i);
							notes.add(0, temp);
							break;
						}
					}
				} else {
					
					notes.add(note);
				}
			}
			notes.get(0).setFullName(notes.get(0).getFullName());
			this.notifyDataSetChanged();
		}
	}

	public class ViewHolder {
		public TextView name;
		public TextView note;
		public TextView time;
		public ImageView image;
		public ImageView icon;
		public LinearLayout layout;
	}
}
