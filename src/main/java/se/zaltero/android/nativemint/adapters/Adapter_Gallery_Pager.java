/*
 * Pages through photos, one fragment per photo, each built from the photo's base64 string. getItem
 * creates a new PictureFragment and passes it that string in its arguments under "image". The
 * fragment decodes the string into a bitmap when its view is created. A tap on the image asks the
 * hosting activity to toggle its UI.
 */
package se.zaltero.android.nativemint.adapters;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.parse.codec.binary.Base64;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_Gallery_Pager;

/**
 * Adapter for the FragmentPager used in the gallery.
 */
public class Adapter_Gallery_Pager extends FragmentStatePagerAdapter{

    private ArrayList<Photo> photos;

    public Adapter_Gallery_Pager(FragmentManager fm, ArrayList<Photo> photoArrayList) {
        super(fm);
        photos = photoArrayList;
    }

    @Override
    public Fragment getItem(int position) {

        PictureFragment fragment = new PictureFragment();

        Bundle bundle = new Bundle();

        // The string goes through the fragment's arguments, so the fragment can rebuild its image
        // when the system recreates it.
        bundle.putString("image", photos.get(position).getBase64());

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public int getCount() {
        return photos.size();
    }


    /**
     * Fragment class for displaying an image.
     */
    public static class PictureFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_picture, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.image);
            // The base64 text is decoded to bytes, and BitmapFactory turns those bytes into the
            // bitmap. The length argument makes the whole decoded array the input.
            img.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decodeBase64(this.getArguments().getString("image")),
                    0, Base64.decodeBase64(this.getArguments().getString("image")).length));
            // The cast means this fragment must live in an Activity_Gallery_Pager for a tap to
            // reach toggleUI.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity_Gallery_Pager) getActivity()).toggleUI();
                }
            });
            return view;
        }
    }
}
