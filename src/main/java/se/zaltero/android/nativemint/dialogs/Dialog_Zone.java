/*
 * Loads one position event by id through DBWriter and shows its stored image as the background of
 * a tappable ImageView. Tapping the image opens the event's URL in a Dialog_ZoneWebView. Both that
 * tap and the close button call zoneInfoReset on delegate before dismissing. The caller must
 * assign delegate after construction; if it is left null, the NullPointerException is caught and
 * printed, and the dialog still closes.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Home;
import se.zaltero.android.nativemint.leadingage.Activity_Map;
import se.zaltero.android.nativemint.leadingage.BaseMenuActivity;

public class Dialog_Zone extends Dialog implements View.OnClickListener
{
	EditText textField;
	String positioneventImage = null, positioneventUrl = null;
	Context context;
	Adapter_Interests adapter;
	ImageView zoneimage;
	public Activity_Home delegate;
	public BaseMenuActivity delegate3;
	public Activity_Map delegate2;

	Button close;

	public Dialog_Zone(Context activity, String positionevent)
	{
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_zoneinfo);
		this.context = activity;

		// The cursor and writer are both closed before any view is touched, so only the two copied
		// strings outlive the query.
		DBWriter newEntry = new DBWriter(activity);
		Cursor positionevents = newEntry
			.loadAndUpdatePositionEventsByID(positionevent);

		// Only the first row is read. With no rows, both the image and the URL stay null.
		if (positionevents.getCount() > 0)
		{
			if (positionevents.moveToFirst())
			{
				positioneventImage = positionevents.getString(positionevents.getColumnIndex("Image"));
				positioneventUrl = positionevents.getString(positionevents.getColumnIndex("Url"));
			}
		}
		positionevents.close();
		newEntry.close();

		zoneimage = (ImageView) findViewById(R.id.zoneimage);
		zoneimage.setOnClickListener(this);

		// A null or empty image leaves the layout's default background in place.
		if (positioneventImage != null)
		{
			if (!positioneventImage.equals(""))
			{
				EzGraphicsFactory factory = new EzGraphicsFactory();
				// The stored string is turned into a bitmap by the factory and wrapped as a
				// drawable to serve as the view's background.
				Bitmap newImage = factory
					.decodeImageByteStringtoBitmap(positioneventImage);
				Drawable background = new BitmapDrawable(newImage);
				zoneimage.setBackgroundDrawable(background);
			}
		}

		close = (Button) findViewById(R.id.dialogButton);
		close.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// delegate is a public field, so it is null unless the caller sets it after
					// construction.
					delegate.zoneInfoReset();
				}
				catch (NullPointerException nu)
				{
					nu.printStackTrace();
				}
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.zoneimage:
				// A null URL makes the tap do nothing and the dialog stays open, while an empty
				// URL resets the delegate and dismisses without opening a web view.
				if (positioneventUrl != null)
				{
					if (!positioneventUrl.equals(""))
					{
						// Fresh default window params replace the new dialog's window attributes
						// before it is shown.
						WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
						Dialog_ZoneWebView test = new Dialog_ZoneWebView(
							context, positioneventUrl);
						test.getWindow().setAttributes(wmlp);
						try
						{
							delegate.zoneInfoReset();
						}
						catch (NullPointerException nu)
						{
							nu.printStackTrace();
						}
						// The web dialog is shown before this one is dismissed, so the zone view
						// is replaced rather than leaving a gap.
						test.show();
						dismiss();
					}
					else
					{

						try
						{
							delegate.zoneInfoReset();
						}
						catch (NullPointerException nu)
						{
							nu.printStackTrace();
						}
						dismiss();
					}
				}
				break;

			default:
				break;
		}
	}

}
