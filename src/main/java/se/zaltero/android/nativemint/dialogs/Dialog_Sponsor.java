/*
 * Builds a full-screen, untitled dialog that shows one Person's company details and contact
 * actions. The constructor binds the views, fills the texts with "-" for missing values, and then
 * wires only those contact buttons whose value is non-null and non-empty, tinting them with the
 * passed color string. Every tap goes to the single onClick, which maps the clicked view's id to
 * an Intent started on the host activity. The inner task fetches a bitmap off the main thread and
 * stores it in the shared ImageLoader_cacheHolder map keyed by URL. It then hides the logotype
 * spinner and places the sponsor badge below the image.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import se.zaltero.android.nativemint.adapters.ImageLoader_cacheHolder;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.jmg18.R;

/**
 * Describes the detailed window when opening a sponsor from a list.
 */
public class Dialog_Sponsor extends Dialog implements View.OnClickListener {
    private ImageView        logotype, image;
    private ImageView        twitter, facebook, linkedin;
    private TextView         company, city, country, info, phone, mail;
    private Button           visitSponsor;
    private Activity         activity;
    private Person person;
    /**
     * Passed to Color.parseColor for each active social or web button, so it must be a format
     * parseColor accepts, such as "#RRGGBB"; otherwise the constructor throws
     * IllegalArgumentException from setupButtons.
     */
    private String           color;

    public Dialog_Sponsor(Activity activity, Person object, String color) {
        super(activity);
        // Must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_sponsor_dialog);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.person = object;
        this.color = color;
        // The order matters: bindViews fills the view fields that setTexts, setImages and
        // setupButtons read, so running any of them first would dereference null fields.
        bindViews();
        setTexts();
        setImages();
        setupButtons();
    }

    @Override
    public void onClick(View arg0) {
        // Only views given this listener in setupButtons arrive here, so each case fires only when
        // its Person value was non-null and non-empty.
        switch (arg0.getId()) {
            case R.id.contact_mail:
                Intent sendmail = new Intent(android.content.Intent.ACTION_SEND);
                sendmail.setType("plain/text");
                sendmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { person.getEmail() });
                sendmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                sendmail.putExtra(android.content.Intent.EXTRA_TEXT, "");
                // The chooser wraps the send intent, so the user picks a mail app on each tap
                // instead of a stored default.
                activity.startActivity(Intent.createChooser(sendmail, "Send mail..."));
                break;
            case R.id.contact_phone:
                Intent call = new Intent(Intent.ACTION_DIAL);
                // The "tel:" scheme makes ACTION_DIAL open the dialer with the number filled in
                // but not dialled; a phone value of "123" becomes tel:123.
                call.setData(Uri.parse("tel:" + person.getPhone()));
                activity.startActivity(call);
                break;
            case R.id.contact_social_facebook:
                Intent facebook = new Intent(Intent.ACTION_VIEW);
                // The stored string is parsed as-is, and whichever app handles ACTION_VIEW for
                // that URI opens it; the same holds for the other social and web cases.
                facebook.setData(Uri.parse(person.getFacebook()));
                activity.startActivity(facebook);
                break;
            case R.id.contact_social_linkedin:
                Intent linkedin = new Intent(Intent.ACTION_VIEW);
                linkedin.setData(Uri.parse(person.getLinkedinPage()));
                activity.startActivity(linkedin);
                break;
            case R.id.contact_social_twitter:
                Intent twitter = new Intent(Intent.ACTION_VIEW);
                twitter.setData(Uri.parse(person.getTwitter()));
                activity.startActivity(twitter);
                break;
            case R.id.contact_social_webpage:
                Intent webpage = new Intent(Intent.ACTION_VIEW);
                webpage.setData(Uri.parse(person.getHomepage()));
                activity.startActivity(webpage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog directly rather than deferring to the default handling.
        dismiss();
    }

    /**
     * Each of the four link buttons follows the same rule: a non-empty value gets the theme tint
     * and this dialog as its listener, while null or "" leaves it gray with no listener, so taps
     * on it do nothing. Phone and mail only gain a listener and keep their layout styling.
     */
    private void setupButtons() {

        // Twitter
        if (person.getTwitter() != null) {
            if (!person.getTwitter().equals("")) {
                twitter.setBackgroundColor(Color.parseColor(color));
                twitter.setOnClickListener(this);
            } else {
                twitter.setBackgroundColor(Color.GRAY);
            }
        } else {
            twitter.setBackgroundColor(Color.GRAY);
        }
        // Facebook
        if (person.getFacebook() != null) {
            if (!person.getFacebook().equals("")) {
                facebook.setBackgroundColor(Color.parseColor(color));
                facebook.setOnClickListener(this);
            } else {
                facebook.setBackgroundColor(Color.GRAY);
            }
        } else {
            facebook.setBackgroundColor(Color.GRAY);
        }
        // LinkedIn
        if (person.getLinkedinPage() != null) {
            if (!person.getLinkedinPage().equals("")) {
                linkedin.setBackgroundColor(Color.parseColor(color));
                linkedin.setOnClickListener(this);
            } else {
                linkedin.setBackgroundColor(Color.GRAY);
            }
        } else {
            linkedin.setBackgroundColor(Color.GRAY);
        }
        // Website
        if (person.getHomepage() != null) {
            if (!person.getHomepage().equals("")) {
                visitSponsor.setBackgroundColor(Color.parseColor(color));
                visitSponsor.setOnClickListener(this);
            } else {
                visitSponsor.setBackgroundColor(Color.GRAY);
            }
        } else {
            visitSponsor.setBackgroundColor(Color.GRAY);
        }
        // Phone
        if (person.getPhone() != null) {
            if (!person.getPhone().equals("")) {
                phone.setOnClickListener(this);
            }
        }
        // Mail
        if (person.getEmail() != null) {
            if (!person.getEmail().equals("")) {
                mail.setOnClickListener(this);
            }
        }
    }

    private void setImages() {
        if (person.getProfilePicture() != null) {
            person.getProfilePicture().equals("");
        }

        // Logotype
        if (person.getLogotype() != null) {
            person.getLogotype().equals("");
        }
    }

    /**
     * Each field shows "-" when its value is null or "". City and state share one line, so a city
     * "Lund" with no state reads "Lund, -".
     */
    private void setTexts() {
        String _company = person.getCompany() != null ? (person.getCompany().equals("") ? "-" : person.getCompany()) : "-";
        String _city = person.getCity() != null ? (person.getCity().equals("") ? "-" : person.getCity()) : "-";
        String _state = person.getState() != null ? (person.getState().equals("") ? "-" : person.getState()) : "-";
        String _country = person.getCountry() != null ? (person.getCountry().equals("") ? "-" : person.getCountry()) : "-";
        String _info = person.getDescription() != null ? (person.getDescription().equals("") ? "-" : person.getDescription()) : "-";
        String _phone = person.getPhone() != null ? (person.getPhone().equals("") ? "-" : person.getPhone()) : "-";
        String _mail = person.getEmail() != null ? (person.getEmail().equals("") ? "-" : person.getEmail()) : "-";

        company.setText(_company);
        city.setText(_city + ", " + _state);
        country.setText(_country);
        info.setText(_info);
        phone.setText(_phone);
        mail.setText(_mail);
    }

    /**
     * Looks up every view in fragment_sponsor_dialog. The phone and mail TextViews and the webpage
     * Button use the same ids that onClick switches on, so tapping them dispatches through those
     * cases.
     */
    private void bindViews() {
        logotype = (ImageView) findViewById(R.id.logotype);
        image = (ImageView) findViewById(R.id.image);

        twitter = (ImageView) findViewById(R.id.contact_social_twitter);
        facebook = (ImageView) findViewById(R.id.contact_social_facebook);
        linkedin = (ImageView) findViewById(R.id.contact_social_linkedin);

        company = (TextView) findViewById(R.id.company);
        city = (TextView) findViewById(R.id.city);
        country = (TextView) findViewById(R.id.country);
        info = (TextView) findViewById(R.id.info);
        phone = (TextView) findViewById(R.id.contact_phone);
        mail = (TextView) findViewById(R.id.contact_mail);
        visitSponsor = (Button) findViewById(R.id.contact_social_webpage);
    }

    /**
     * Downloads one image URL, given as the first argument to execute, into the ImageView passed
     * in; further arguments are ignored.
     */
    private class DownladImageTask extends AsyncTask<String, Void, Integer> {
        private ImageView bmImage;
        private Bitmap icon;
        private String url;

        public DownladImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the main thread. An IOException is printed and leaves icon null. The returned 1
         * is constant, and onPostExecute checks icon rather than this result.
         */
        protected Integer doInBackground(String... urls) {
            url = urls[0];
            icon = null;
            try {
                InputStream in = new java.net.URL(url).openStream();
                icon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 1;
        }

        /**
         * Runs on the UI thread, so touching the ImageView and layout here is allowed.
         */
        protected void onPostExecute(Integer result) {
            if (icon != null) {
                bmImage.setImageBitmap(icon);

                // Read-modify-write of the shared cache: a map is created if the holder has none,
                // and a bitmap is added only if its URL is not already a key, so the first bitmap
                // stored for a URL is kept.
                HashMap<String, Bitmap> cache = ImageLoader_cacheHolder.INSTANCE.getCache();
                if (cache == null)
                    cache = new HashMap<String, Bitmap>();
                if (!cache.containsKey(url))
                    cache.put(url, icon);
                ImageLoader_cacheHolder.INSTANCE.setCache(cache);

            } else {
                // On a failed download a bundled icon is shown instead, so the slot is never left
                // empty.
                bmImage.setImageResource(R.drawable.icon_social);
            }
            // Called on both success and failure, so the spinner is hidden either way.
            applyParametersToLogotype(bmImage);
        }
    }

    private void applyParametersToLogotype(ImageView bmImage) {
        // Setting the view's own params again makes it request a new layout pass after its image
        // has changed.
        LayoutParams layout = bmImage.getLayoutParams();
        bmImage.setLayoutParams(layout);

        ProgressBar logotype_progress = (ProgressBar) findViewById(R.id.logotype_progress);
        logotype_progress.setVisibility(View.GONE);

        // Place the sponsor badge below the logotype
        RelativeLayout container = (RelativeLayout) findViewById(R.id.sponsor_badge);
        // The cast requires the badge's layout params to be RelativeLayout params, which holds
        // only while its parent is a RelativeLayout; otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutfoo = (android.widget.RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutfoo.addRule(RelativeLayout.BELOW, bmImage.getId());
        container.setLayoutParams(layoutfoo);
    }
}
