/*
 * Backs a grid menu of modules. Each cell shows a module's name, its color on a side strip and
 * icon backdrop, a theme-dependent icon, and a quick navigation button that passes the module id
 * to an Interface_MenuShortCut. The constructor reads the stored "theme" value once and loads one
 * ModuleSetting per module whose id isn't "666", in list order. getModuleSetting maps a grid
 * position back into that shorter list, so getView can hide the quick navigation button for
 * modules with fewer than two fragments. getView builds a ViewHolder when a cell is first inflated
 * and reads it back from the view's tag when a cell is recycled.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.interfaces.Interface_MenuShortCut;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.modulesettings.ModuleSettingCreator;

public class Adapter_Grid_Menu extends BaseAdapter {
    private final String TAG = "Adapater_Grid_Menu";

    private ArrayList<Module> moduleArray;
    private ArrayList<ModuleSetting> moduleSettings;

    /**
     * Static, so it is shared by every instance of this adapter, and each constructor call
     * replaces it with an inflater from its own context.
     */
    private static LayoutInflater inflater = null;

    /**
     * Holds the cell being bound by the latest getView call; it is reassigned at the start of each
     * call.
     */
    View vi;
    /**
     * Read once in the constructor; only the value 1 turns on the silver cell fill and the
     * per-module icons in getView.
     */
    int theme;

    Context context;
    Interface_MenuShortCut menuShortcutTrigger;
    EzSPHolder spHolder;

    /**
     * moduleArray is kept by reference, but moduleSettings is built only here, so modules added to
     * the list later have no matching setting and can push getModuleSetting's index past the end.
     */
    public Adapter_Grid_Menu(Context context, ArrayList<Module> moduleArray, Interface_MenuShortCut trigger) {
        this.moduleArray = moduleArray;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");
        menuShortcutTrigger = trigger;
        moduleSettings = new ArrayList<>();
        // Load all modulesettings in order to decide if
        // quicknav button will be shown or not.
        ModuleSettingCreator moduleSetCreator = new ModuleSettingCreator();
        // Settings are appended in the same order as the non-"666" modules appear, which is the
        // order getModuleSetting's counting depends on.
        for (int i = 0; i < moduleArray.size(); i++) {
            String id = moduleArray.get(i).getId();
            // Modules with id "666" get no setting, so moduleSettings holds exactly one entry per
            // other module.
            if (!id.equals("666")) {
                ModuleSetting moduleSetting = moduleSetCreator.getModuleSetting(context, id);
                moduleSettings.add(moduleSetting);
                EzLog.d(TAG, "Added modulesetting with id : " + id);
                EzLog.d(TAG, "moduleSetting has ID = " + moduleSetting.getId());
                EzLog.d(TAG, "moduleSetting no of fragments = " + moduleSetting.getNumberOfFragments());
            }
        }
        EzLog.d(TAG, "constructed GridAdapter. no. Modules = " + moduleArray.size());
    }

    @Override
    public int getCount() {
        return moduleArray.size();
    }

    @Override
    public Module getItem(int position) {
        return moduleArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order is.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        vi = convertView;

        // New cell: look up all child views once, wire the quick navigation listener, then apply
        // backgrounds and icons.
        if (convertView == null) {
            // Inflating with a null parent means the item root's own layout_* attributes are not
            // applied from the grid.
            vi = inflater.inflate(R.layout.item_gridview_menu_grid, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) vi.findViewById(R.id.item_gridview_menu_image);
            holder.name = (TextView) vi.findViewById(R.id.item_gridview_menu_name);
            holder.background = (LinearLayout) vi.findViewById(R.id.item_gridview_menu_layout);
            holder.quicknav = (ImageView) vi.findViewById(R.id.item_gridview_menu_quicknav);
            // The listener reads the position stored as the button's tag and is set only
            // here.
            holder.quicknav.setTag(position);
            // The module is looked up from moduleArray at click time, so the click reports
            // whatever module sits at the tagged position then.
            holder.quicknav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuShortcutTrigger.triggerMenuShortcut(moduleArray.get((Integer) v.getTag()).getId());
                }
            });

            // With theme 1, a silver fill at alpha 100 of 255 is drawn behind the cell.
            if (theme == 1) {
                ShapeDrawable background = new ShapeDrawable(new RectShape());
                background.getPaint().setColor(Color.parseColor(context.getString(R.color.Silver)));
                background.getPaint().setStyle(Paint.Style.FILL);
                background.getPaint().setAlpha(100);
                background.getPaint().setStrokeWidth(1);
                holder.background.setBackgroundDrawable(background);
            }
            holder.sideColor = (LinearLayout) vi.findViewById(R.id.item_gridview_menu_sidecolor);
            holder.iconBackground = (LinearLayout) vi.findViewById(R.id.item_gridview_menu_image_background);

            // getColor must return a string Color.parseColor accepts, such as "#3F51B5"; anything
            // else throws IllegalArgumentException.
            holder.sideColor.setBackgroundColor(Color.parseColor(moduleArray.get(position).getColor()));
            holder.iconBackground.setBackgroundColor(Color.parseColor(moduleArray.get(position).getColor()));

            // This dark gray fill, alpha 160 of 255, is set on every new cell after the theme
            // branch, so it is the background the cell keeps.
            ShapeDrawable i_background = new ShapeDrawable(new RectShape());
            i_background.getPaint().setColor(Color.parseColor(context.getString(R.color.DarkGrayDarkest)));
            i_background.getPaint().setStyle(Paint.Style.FILL);
            i_background.getPaint().setAlpha(160);
            i_background.getPaint().setStrokeWidth(1);
            holder.background.setBackgroundDrawable(i_background);

            // Ids must be decimal integers or Integer.valueOf throws NumberFormatException. "666"
            // parses to 666, which matches no case.
            int module_id = Integer.valueOf(moduleArray.get(position).getId());
            // Icons change only when theme is 1; ids without a case keep the icon from the layout.
            switch (module_id) {
                case 8:
                    if (theme == 1){
                        holder.icon.setBackgroundResource(R.drawable.icon_home_info);
                    }
                    break;
                case 7:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_map));
                    }
                    break;
                case 6:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_map));
                    }
                    break;
                case 5:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_star));
                    }
                    break;
                case 4:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_social));
                    }
                    break;
                case 3:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_agenda));
                    }
                    break;
                case 2:
                    if(theme ==1){
                        holder.icon.setBackgroundResource(R.drawable.icon_home_info);
                    }
                    break;
                case 1337:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_social));
                    }
                    break;
            }

            // A module with fewer than two fragments gets its quick navigation button hidden.
            if(getModuleSetting(position) == null || getModuleSetting(position).getNumberOfFragments() < 2){
                try {
                    holder.quicknav.setVisibility(View.GONE);
                }catch(NullPointerException e){
                    e.printStackTrace();
                    holder.quicknav.setVisibility(View.GONE);
                }
            }

            // The holder is stored as the view's tag so the recycled branch below can reach the
            // child views without new lookups.
            vi.setTag(holder);
            ViewHolder temp = (ViewHolder) vi.getTag();
            temp.name.setText(moduleArray.get(position).getName());
        } else {
            // Recycled cell: every per-module value is rebound, because the view still shows
            // whatever module it held before.
            ViewHolder holder = (ViewHolder) vi.getTag();
            holder.name.setText(moduleArray.get(position).getName());
            holder.icon.setTag(position);
            // The tag is refreshed so the listener set at creation resolves this cell's current
            // position.
            holder.quicknav.setTag(position);
            holder.sideColor.setBackgroundColor(Color.parseColor(moduleArray.get(position).getColor()));
            holder.iconBackground.setBackgroundColor(Color.parseColor(moduleArray.get(position).getColor()));

            // Unlike the creation branch, visibility is set both ways, because a recycled cell may
            // have been hidden for an earlier module.
            if(getModuleSetting(position) == null || getModuleSetting(position).getNumberOfFragments() < 2){
                try {
                    holder.quicknav.setVisibility(View.GONE);
                }catch(NullPointerException e){
                    e.printStackTrace();
                    holder.quicknav.setVisibility(View.GONE);
                }
            } else {
                holder.quicknav.setVisibility(View.VISIBLE);
            }

            int module_id = Integer.valueOf(moduleArray.get(position).getId());
            switch (module_id) {
                case 8:
                    if (theme == 1){
                        holder.icon.setBackgroundResource(R.drawable.icon_home_info);
                    }
                    break;
                case 7:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_map));
                    }
                    break;
                case 6:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_map));
                    }
                    break;
                case 5:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_star));
                    }
                    break;
                case 4:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_social));
                    }
                    break;
                case 3:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_agenda));
                    }
                    break;
                case 2:
                    if(theme ==1){
                        holder.icon.setBackgroundResource(R.drawable.icon_home_info);
                    }
                    break;
                case 1337:
                    if(theme ==1){
                        holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_home_social));
                    }
                    break;
            }
        }
        return vi;
    }

    /**
     * Counts the non-"666" modules before position to find the index into moduleSettings. For ids
     * ["2","666","5"] and position 2, only index 0 counts, so index is 1, the setting for "5". A
     * "666" module returns null. Each call walks the list up to position.
     */
    private ModuleSetting getModuleSetting(int position) {
        if (moduleArray.get(position).getId().equals("666")) {
            return null;
        }
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (!moduleArray.get(i).getId().equals("666")) {
                index++;
            }
        }
        return moduleSettings.get(index);
    }

    /**
     * Caches a cell's child views; it lives in the cell's tag and is shared across rebinds.
     */
    public static class ViewHolder {
        public TextView name;
        public ImageView icon;
        public ImageView quicknav;
        public LinearLayout background;
        public LinearLayout sideColor;
        public LinearLayout iconBackground;
    }
}
