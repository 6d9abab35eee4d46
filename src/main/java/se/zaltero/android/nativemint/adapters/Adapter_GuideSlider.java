/*
 * Pages guide images in a ViewPager. Each page inflates an image layout, starts an ImageDownloader
 * fetch of its entry's Url into the ImageView, and adds the view at index 0 of the pager.
 * destroyItem removes that view. The view itself is the key object, which isViewFromObject checks
 * by identity.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import se.zaltero.android.nativemint.connection.ImageDownloader;
import se.zaltero.android.nativemint.dialogs.Dialog_Guides;
import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_GuideSlider extends PagerAdapter {
    Activity activity = null;
    Dialog_Guides.GuideData[] data = null;

    public Adapter_GuideSlider(Activity activity, Dialog_Guides.GuideData[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // data must be non-null; the page count is the array length, fixed for the adapter's life.
        return data.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_slider_guides, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // A new downloader is created for each page as the pager instantiates it, so revisiting a
        // destroyed page starts another download.
        ImageDownloader imageDownloader = new ImageDownloader(activity);
        imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
        imageDownloader.download(data[position].Url, imageView);

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
