/*
 * Shows a single document button for an info item, hiding it unless the link is non-empty and not
 * "null". A tap hands the link to an ACTION_VIEW intent. Links containing ".pdf" first ask for
 * confirmation in an AlertDialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Dialog_Dialog_Options_Info extends Dialog implements android.view.View.OnClickListener{
	private final String TAG = this.getClass().getSimpleName();
	Button document;
	String docWebLink;
	String color;
	Context context;
	
	public Dialog_Dialog_Options_Info(Context context, String color, String docWebLink) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dialog_options_info);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		this.context=context;
		this.color=color;
		
		// Normalises only the parameter, so the equals checks below can be called on it.
		if(docWebLink==null){
			docWebLink="";
		}
		
		
		//DOCUMENT
		document = (Button) findViewById(R.id.dialog_dialog_options_info_document);
		CustomLabels customLabels = new CustomLabels(context);
		String tempDocument = customLabels.getCustomLabel(CustomLabels.FragmentLabel.INFO_DOCUMENT);
		
		// Labels of "", "null" or "DokumentLink" are ignored in favour of the layout's text.
		if(!tempDocument.equals("") && !tempDocument.equals("null") && !tempDocument.equals("DokumentLink")){
			document.setText(tempDocument);
		}
		
		// docWebLink is assigned only here, so the click handler is reached only with a real link.
		if(!docWebLink.equals("") && !docWebLink.equals("null") ){
			this.docWebLink = docWebLink;
			document.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
			document.setOnClickListener(this);
		}else{
			document.setVisibility(View.GONE);
		}
		
		
		EzSPHolder spHolder = new EzSPHolder(context);
		int theme = spHolder.getInt("theme");
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dialog_dialog_options_info_document:
			
			// Matches ".pdf" anywhere in the string; for example "a.pdf?x=1" also gets the
			// confirmation.
			if(docWebLink.contains(".pdf")){
				final AlertDialog.Builder d = new AlertDialog.Builder(context, org.altbeacon.beacon.R.style.Theme_AppCompat_Light_Dialog_Alert);
				d.setMessage("This will download a PDF file to your phone. Continue?");
				d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                // Both branches send the link with the MIME type "text/html", so a PDF
		                // link is dispatched the same way as a page.
		                Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse(docWebLink), "text/html");
					    context.startActivity(i);
		            }
		        });
				d.setNegativeButton("No", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// "No" closes only the confirmation; the options dialog stays open.
		            	dialog.cancel();
		            }
				});
				AlertDialog alert11 = d.create();
				alert11.setTitle("PDF");
				alert11.show();
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(docWebLink), "text/html");
			    context.startActivity(intent);
			}
		
			    
			break;
		default:
			break;
		}
	}
}
