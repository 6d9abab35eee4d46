/*
 * Shows images whose data arrives as strings, decoding each one into a drawable when its row is
 * bound. Rows are recycled through an ImageHolderView kept in each row's tag. clearCacheMemory
 * forwards to the ImageLoader_Gallery, which is built with the maximum image size.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.ImageLoader_Gallery;

public class Adapter_Gallery extends BaseAdapter {

	private Activity activity;

	ProgressBar pd;

	private ArrayList<String> imageData;
	/**
	 * The inflater is static, so all instances share one and each constructor replaces it with one
	 * from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader_Gallery imageLoader;

	private EzGraphicsFactory factory;


	public Adapter_Gallery(Activity a, ArrayList<String> d, int maxImageSize, ProgressBar progress) {

		activity = a;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader_Gallery(activity.getApplicationContext(), maxImageSize);

		imageData = d;

		pd = progress;

		factory = new EzGraphicsFactory();

	}

	public void clearCacheMemory(){

		imageLoader.clearCache();

	}

	@Override
	public int getCount() {
		return imageData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// A row is inflated only when none is recycled. Either way its holder is read back from
		// the tag below.
		View vi = convertView;
		ImageHolderView holder = null;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.galleryitem, null); 

			holder = new ImageHolderView();

			holder.image = (ImageView) vi.findViewById(R.id.galleryitem_imageview); 
			holder.progressBar = (ProgressBar) vi.findViewById(R.id.galleryitem_progressbar); 

			vi.setTag(holder); 

		}

		holder = (ImageHolderView) vi.getTag(); 

		// The image view's tag holds its raw data string.
		holder.image.setTag(imageData.get(position));

		// If decoding throws a NullPointerException, it is printed and swallowed. The row is still
		// returned, showing whatever drawable it last held.
		try{

			String data = imageData.get(position);

			holder.image.setImageDrawable(factory.decodeImageByteStringtoBitmapDrawable(data));

		} catch(NullPointerException e){
			e.printStackTrace();
		}

	

		return vi;
	}

	public static class ImageHolderView{

		public ProgressBar progressBar;
		public ImageView image;

	}

	public static class ViewHolder{

		public ImageView image;

	}



}
