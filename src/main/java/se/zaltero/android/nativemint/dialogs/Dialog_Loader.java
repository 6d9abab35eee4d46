/*
 * Shows a loading dialog with no title, whose message is set once at construction and whose layout
 * starts a "breathe" animation as soon as the dialog is built.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.zaltero.android.nativemint.jmg18.R;

public class Dialog_Loader extends Dialog
{
	ProgressBar progressBar;
	LinearLayout loadLayout;
	TextView messageTV;
	Animation breathe;
	Context c;
	private final String TAG = this.getClass().getSimpleName();
	
	public Dialog_Loader(Context context, String message)
	{
		super(context);

		// This is requested in the constructor before setContentView, since window features cannot
		// be added once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_mintloader);
		
		c = context;
		
		messageTV = (TextView)findViewById(R.id.dialog_mintload_text);
		loadLayout = (LinearLayout)findViewById(R.id.dialog_mintload_layout);
		breathe = AnimationUtils.loadAnimation(context, R.anim.load_breathe);
		progressBar = (ProgressBar)findViewById(R.id.dialog_load_progress_bar);

		messageTV.setText(message);
		loadLayout.startAnimation(breathe);
	}

	@Override
	public void onAttachedToWindow()
	{
	    super.onAttachedToWindow();
	    // Once the dialog is attached, it asks for a 32-bit RGBA window surface so the animated
	    // layout is drawn with alpha.
	    this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
}
