/*
 * Shows a product catalogue as a drill-down list with a running cart total, and lets the user
 * change quantities and open checkout. Tapping a category pushes its parent ID onto
 * browsingHistory and records the header text in headerHistory. The back button reloads the parent
 * level and then pops that stack. Every reload goes through getProducts, which reads fragmentType,
 * fragmentFilter and currentCategoryID, so those fields must be set before updateAdapter runs.
 * Quantity changes, onResume and the InterestingEvent callback refresh the existing adapter and
 * recompute the sum, so onCreateView must have created the adapter first.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;
import java.util.HashMap;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Products;
import se.zaltero.android.nativemint.adapters.ProductCategoryItem;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Checkout;
import se.zaltero.android.nativemint.dialogs.Dialog_ProductDetail;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_ProductAmountChange;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.shopping.CartManager;

public class Fragment_Shopping extends FragmentMother implements Interface_ProductAmountChange, InterestingEvent {

    @SuppressWarnings("unused")
    private final String TAG = this.getClass().getSimpleName();

    // UI
    ListView listView;
    Button shoppingButton;

    TextView sumTV;

    Adapter_Products adapter;

    EzSPHolder spHolder;

    FragmentActivity activity;

    Animation fadeIn;

    String color;

    int theme;

    // LISTVIEW
    TextView listHeader;
    Button productListBack;
    /**
     * Stack of the parent IDs passed on the way down, where the string "null" marks the top level;
     * its top entry is the level the back button returns to.
     */
    ArrayList<String> browsingHistory = new ArrayList<String>();
    /**
     * Category whose children getProducts loads; a Java null means the top level, and it is still
     * null when the first list is built.
     */
    String currentCategoryID;
    boolean searchIsActive;
    /**
     * Maps a parent ID to the header of the category opened from it, so the header for a level is
     * found by the ID pushed when leaving it; tapping FRUIT at the top stores "null" -> "FRUIT".
     */
    HashMap<String, String> headerHistory = new HashMap<String, String>();
    final String INITIAL_LIST_HEADER = "ALL ITEMS";

    CartManager cartMgr;

    int fragmentType;
    int fragmentFilter;

    String adapterType;

    /**
     * Both arguments are stored as strings and parsed with Integer.valueOf in onCreateView, so
     * they must be decimal integers or creating the view throws NumberFormatException.
     */
    public static Fragment newInstance(String type, String filter) {
        Fragment_Shopping f = new Fragment_Shopping();

        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("filter", filter);

        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_shopping, null);

        spHolder = new EzSPHolder(getActivity());
        cartMgr = new CartManager(getActivity());

        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);

        // The hosting activity must be an Activity_ContentDisplayer, otherwise this cast throws
        // ClassCastException.
        color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
        adapterType = getArguments().getString("type");
        listView = (ListView) view.findViewById(R.id.fragment_shopping_listview);


        LinearLayout shoppingLayout = (LinearLayout) view.findViewById(R.id.fragment_shopping_bottomlayout_included);

        sumTV = (TextView) view.findViewById(R.id.shoppingsum);

        Button shoppingButton = (Button) shoppingLayout.findViewById(R.id.shoppingbutton);

        int themeColor = new Utils(context).getThemeColor("ThemeColor");
        shoppingButton.setBackgroundColor(themeColor);

        shoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog_Checkout dialogCheckout = new Dialog_Checkout(getActivity(), Fragment_Shopping.this);
                dialogCheckout.show();

            }
        });

        listHeader = (TextView) view.findViewById(R.id.fragment_shopping_listheader);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Adapter_Products currentAdapter = (Adapter_Products) parent.getAdapter();
                ProductCategoryItem item = currentAdapter.getProductCategoryItem(position);

                // Example: at the top level, tapping FRUIT, whose parent is null, stores "null" ->
                // "FRUIT", pushes "null", shows FRUIT and reveals the back button; tapping APPLES
                // inside it, with parent ID 5, then stores "5" -> "APPLES" and pushes "5".
                if(item.isCategory()) {

                    currentCategoryID = item.getID();

                    String parentID = item.getParentID();
                    // Null parents are keyed by the string "null" so they match the value
                    // getLastIDFromBrowsingHistory returns on an empty stack.
                    if(parentID == null) parentID = "null";

                    // Stored before updateBrowsingHistory, which reads this entry back to set the
                    // header.
                    headerHistory.put(parentID, item.getName().toUpperCase());

                    updateBrowsingHistory(parentID, true);
                    updateAdapter(item.getID());

                }
                else {

                    // Products open a detail dialog, which is given this fragment.
                    Dialog_ProductDetail detailDialog = new Dialog_ProductDetail(getActivity(), item.getID(), Fragment_Shopping.this);
                    detailDialog.show();

                }
            }
        });

        productListBack = (Button) view.findViewById(R.id.fragment_shopping_backbutton);
        productListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter is reloaded before the top entry is popped. currentCategoryID is set
                // to the parent first, so getProducts reads the level being returned to.
                String newID = getLastIDFromBrowsingHistory();
                currentCategoryID = "null".equals(newID) ? null : newID;
                updateAdapter(newID);
                // Continuing the example at APPLES with stack ["null","5"], currentCategoryID
                // becomes "5" and FRUIT's contents load. Then "5" is removed and the header comes
                // from headerHistory["null"], which gives FRUIT. One more press loads the top
                // level, empties the stack, restores ALL ITEMS and hides the button.
                updateBrowsingHistory(null, false);

            }
        });

        // Parsed here, before the first updateAdapter call below, because getProducts switches on
        // these two fields.
        fragmentType = Integer.valueOf(getArguments().getString("type"));
        fragmentFilter = Integer.valueOf(getArguments().getString("filter"));

        int adapterType = fragmentType;
        int adapterTypeCopy = fragmentType;

        theme = spHolder.getInt("theme");

        // currentCategoryID is still null, so this first list is the top level, or the flat
        // product list when the filter is 2.
        updateAdapter("null");

        setListHeader(INITIAL_LIST_HEADER);

        return view;

    }



    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the list and sum when the fragment returns to the foreground; this depends on
        // onCreateView having already set the adapter.
        interestingEvent();

    }

    /**
     * The rows come from getProducts, which reads currentCategoryID, so callers set that field
     * before calling. A new adapter replaces the old one and the list fades in.
     */
    private void updateAdapter(String ID) {

        ArrayList<ProductCategoryItem> productsAndCategories = getProducts();

        adapter = new Adapter_Products(getActivity(), productsAndCategories, color, this, true);

        listView.setAdapter(adapter);
        listView.startAnimation(fadeIn);

        setSum();

    }

    /**
     * Shows the cart total as the string CartManager builds; it runs after every rebuild or
     * refresh so the total follows cart edits.
     */
    private void setSum() {

        String sum = cartMgr.calculateCartSum(true);
        sumTV.setText(sum);

    }

    /**
     * Going forward pushes ID and shows the header stored for it; going back pops the top ID and
     * shows the header stored for the new top. Either way, an empty stack afterwards hides the
     * back button and replaces the header just set with ALL ITEMS.
     */
    private void updateBrowsingHistory(String ID, boolean forward) {

        if(!forward) {

            // ArrayList.remove(Object) removes the first equal entry, which is the top one only
            // while each ID appears once in the stack.
            browsingHistory.remove(getLastIDFromBrowsingHistory());

            String backHeader = headerHistory.get(getLastIDFromBrowsingHistory());
            setListHeader(backHeader);

        }
        else {

            browsingHistory.add(ID);

            String forwardHeader = headerHistory.get(ID);
            setListHeader(forwardHeader);

        }

        if(browsingHistory.size() == 0) {

            productListBack.setVisibility(View.INVISIBLE);
            setListHeader(INITIAL_LIST_HEADER);

        }
        else {

            productListBack.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Returns "null" when the history is empty. ArrayList.get with index -1 throws
     * IndexOutOfBoundsException, which is caught below.
     */
    private String getLastIDFromBrowsingHistory() {
        try {
            return browsingHistory.get(browsingHistory.size() - 1);
        }
        catch(IndexOutOfBoundsException e) {

            e.printStackTrace();
            return "null";

        }
    }

    private void setListHeader(String header) {
        listHeader.setText(header.toUpperCase());
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void exeButtonPress() {

    }

    /**
     * The product ID and amount arrive as strings that must parse as integers. When the active
     * cart is not editable, nothing changes and a toast is shown instead.
     */
    @Override
    public void changeAmount(String productID, String newAmount) {

        DBWriter dbw = new DBWriter(getActivity());

        if(dbw.isActiveCartEditable()) {

            int productIDInteger = Integer.valueOf(productID);

            cartMgr.updateOrCreateCartRow(productIDInteger, Integer.valueOf(newAmount));

            ArrayList<ProductCategoryItem> productsAndCategories = getProducts();
            // Refreshes the existing adapter instead of creating a new one, so unlike
            // updateAdapter there is no fade-in.
            adapter.updateProductList(productsAndCategories);
            adapter.notifyDataSetChanged();

            setSum();
        }
        else {

            Toast.makeText(getActivity(), "Cart is Locked. Please complete your purchase or wait for confirmation.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Type 1 with filter 1, and type 2, list the products and subcategories of currentCategoryID.
     * Type 1 with filter 2 lists every product regardless of category. Any other combination
     * returns null.
     */
    private ArrayList<ProductCategoryItem> getProducts() {

        ArrayList<ProductCategoryItem> productsAndCategories = null;

        switch(fragmentType) {

            case 1:

                switch(fragmentFilter) {

                    case 1:

                        productsAndCategories = new AdapterContentLoader(getActivity()).getAllProductsAndCategoriesForCategory(currentCategoryID);
                        break;

                    case 2:

                        productsAndCategories = new AdapterContentLoader(getActivity()).getAllProducts();
                        break;

                }

                break;
            case 2:

                productsAndCategories = new AdapterContentLoader(getActivity()).getAllProductsAndCategoriesForCategory(currentCategoryID);
                break;

        }

        return productsAndCategories;
    }

    @Override
    public void interestingEvent() {

        // Same refresh as a successful changeAmount; the checkout and product detail dialogs are
        // handed this fragment.
        ArrayList<ProductCategoryItem> productsAndCategories = getProducts();
        adapter.updateProductList(productsAndCategories);
        adapter.notifyDataSetChanged();

        setSum();

    }
}
