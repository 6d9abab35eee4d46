/*
 * Lists info entries by title. getItem returns an entry's id string rather than the entry, and
 * getTitle returns its title. getView inflates a row only when no recycled view is given and binds
 * just the title. The "theme" setting is read once at construction.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.jmg18.R;

public class Adapter_Info extends BaseAdapter{
	private final String TAG = this.getClass().getSimpleName();
	
	private ArrayList<Info> infos;
	
	private LayoutInflater inflater = null;
	
	Context context;
	/**
	 * Public and overwritten on each getView call, so it refers to the holder of the row bound
	 * most recently.
	 */
	public ViewHolder holder;
	View vi;
	int theme;
	
	public Adapter_Info(Context context, ArrayList<Info> infos){
		this.context = context;
		this.theme = new EzSPHolder(context).getInt("theme");
		this.infos = infos;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	/**
	 * Callers get the entry's id, not the Info object, from this adapter's items.
	 */
	@Override
	public String getItem(int position) {
		return infos.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getTitle(int position) {
		return infos.get(position).getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		vi = convertView;
		
		// New row: child views are looked up once and the holder is kept in the row's tag for
		// later rebinds.
		if(convertView == null){
			vi = inflater.inflate(R.layout.item_list_infolist, null);
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.item_list_info_title);
			holder.background = (LinearLayout) vi.findViewById(R.id.item_list_info_background);
			vi.setTag(holder);
			holder = (ViewHolder)vi.getTag();
		}else{
			holder = (ViewHolder)vi.getTag();
		}
		// The title is set on every call because a recycled row still shows the previous entry's
		// title.
		holder.title.setText(infos.get(position).getTitle());
		switch(theme){
			case 1:
				break;
		}
		return vi;
	}

	public class ViewHolder{
		public TextView title;
		public LinearLayout background;
	}
}
