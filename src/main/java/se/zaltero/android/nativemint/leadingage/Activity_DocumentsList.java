/*
 * Lists documents from DocumentsModel in a RecyclerView and opens the tapped one in
 * Activity_DocumentReader by passing its ID as a string extra. onCreate builds the top bar with a
 * menu button on the left and a profile button on the right, then initList fills the list. Back
 * opens the sliding menu instead of leaving the screen whenever a sliding menu exists.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.models.DocumentsModel;

public class Activity_DocumentsList extends BaseMenuActivity {

    private ProfileManager profileMgr;
    private RecyclerView list;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listLayoutManager;
    private String headerTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_documentslist);

        this.profileMgr = new ProfileManager(this);
        this.headerTitle = this.getIntent().getStringExtra("headerTitle");

        this.setupTopBar(
                headerTitle,
                BaseMenuActivity.ButtonType.MENU,
                this.getMenuButtonListener("left"),
                BaseMenuActivity.ButtonType.PROFILE,
                this.getMenuButtonListener("right"),
                0,
                0);

        initList();
    }

    @Override
    public void onBackPressed(){
        // When the menu already shows, back does nothing; the activity closes through super only
        // when there is no sliding menu.
        if(this.getSlidingMenu() != null){
            if(!this.getSlidingMenu().isMenuShowing()){
                this.getSlidingMenu().showMenu();
            }
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(String button) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    getSlidingMenu().showMenu(true);
                } else if (button.equals("right")) {
                    // The right menu is built right before it is shown, each time the button is
                    // tapped.
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };
    }

    private void initList() {
        // Read once here; the list does not reload while the screen is open.
        final DocumentsModel.Document[] docs = DocumentsModel.getInstance().getDocuments(this);
        list = (RecyclerView) findViewById(R.id.list);
        list.setHasFixedSize(true);

        listLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(listLayoutManager);

        listAdapter = new ListAdapter(docs, new ListAdapter.ClickListener() {
            @Override
            public void onItemClicked(DocumentsModel.Document doc) {
                Log.d("TEST", "CLICKED" + doc.name + " | " + doc.link);
                Intent intent = new Intent(Activity_DocumentsList.this, Activity_DocumentReader.class);
                // The ID is sent as a string, e.g. 42 becomes "42", because the reader reads it
                // with getStringExtra and takes its stored-document path when it is non-null.
                intent.putExtra("documentID", Integer.toString(doc.id));
                // The reader opens without a transition animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);
            }
        });

        list.setAdapter(listAdapter);
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean res) {}

    /**
     * Binds each document's name to a row and reports taps on the row to the ClickListener.
     */
    private static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        public interface ClickListener {
            void onItemClicked(DocumentsModel.Document doc);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView textView;

            public ViewHolder(View v) {
                super(v);
            }
        }

        private DocumentsModel.Document[] data = new DocumentsModel.Document[0];
        private ClickListener listener = null;

        /**
         * A null array keeps the empty default and no listener, so getItemCount returns 0 and
         * nothing is clickable.
         */
        public ListAdapter(DocumentsModel.Document[] documents, ClickListener listener) {
            if(documents == null)
                return;

            this.data = documents;
            this.listener = listener;
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_documents, parent, false);
            // Rows fill the list width and wrap their content height.
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ListAdapter.ViewHolder holder = new ListAdapter.ViewHolder(v);
            holder.textView = (AppCompatTextView) v.findViewById(R.id.text);
            return holder;
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder holder, final int position) {
            holder.textView.setText(data[position].name);

            // With a null listener rows are shown but taps do nothing.
            if(listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClicked(data[position]);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.length;
        }
    }
}
