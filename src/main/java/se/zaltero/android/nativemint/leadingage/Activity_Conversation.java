/*
 * Runs one message thread: it lists the messages of the Conversation passed in the intent and
 * sends new ones to the other participant. onCreate reads the extras and calls setupContent, which
 * wires the send button, the text box and the list. A tap on send starts SendMsgAsyncTask, which
 * posts the message through RESTManager, appends a local copy on success and calls setupContent
 * again to rebuild the list. hasSentNewMessage is shared by the task and onBackPressed, which
 * returns it to the caller as the "update" result extra.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Conversation;
import se.zaltero.android.nativemint.adapters.Conversation;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.jmg18.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Conversation extends BaseMenuActivity {

    private Conversation conversation;
    private Adapter_Conversation adapter;

    private ListView messages;
    private EditText newMessage;
    private Button send;

    private ProfileManager profileMgr;
    private RESTManager restMgr;

    /**
     * Set only after a successful send and returned by onBackPressed so the calling screen knows
     * whether to refresh.
     */
    private boolean hasSentNewMessage;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_conversation);
        this.setupTopBar(
                this.getIntent().getStringExtra("header"),
                BaseMenuActivity.ButtonType.BACK,
                this.getMenuButtonListener("left"),
                BaseMenuActivity.ButtonType.NONE,
                null,
                2,
                2);

        // The conversation must arrive as a Serializable extra under "conversation"; setupContent
        // hands it to the adapter.
        this.conversation = (Conversation) this.getIntent().getSerializableExtra("conversation");
        this.profileMgr = new ProfileManager(this);
        this.restMgr = new RESTManager(this);

        this.hasSentNewMessage = false;

        this.setupContent();
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(String button) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    onBackPressed();
                }
            }
        };
    }

    @Override
    public void onBackPressed(){
        // The result is always RESULT_OK; the caller tells a changed thread from an unchanged one
        // only by the boolean "update" extra.
        Intent i = new Intent();
        i.putExtra("update", this.hasSentNewMessage);
        this.setResult(RESULT_OK, i);
        this.finish();
    }

    /**
     * Also runs after each successful send, so the adapter and listeners are rebuilt from the
     * conversation with the new message in it.
     */
    private void setupContent(){

        int offset = 10;
        int offsetLeftAndRight = 20;

        // applyDimension scales dp by screen density: on a density 2.0 screen, 10dp gives 20px
        // vertical and 20dp gives 40px horizontal padding.
        int paddingDp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, offset, getResources().getDisplayMetrics());

        int paddingLeftandRightDp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, offsetLeftAndRight, getResources().getDisplayMetrics());

        this.send = (Button) this.findViewById(R.id.send);
        this.send.setText(this.getResources().getString(R.string.com_itmmobile_mint_submit));

        final LayerDrawable grayBG = (LayerDrawable) this.getResources().getDrawable(R.drawable.slightly_rounded_rectangle_blue_mint);
        // mutate gives this drawable its own state, so the gray filter does not tint other users
        // of the same resource.
        grayBG.mutate();
        grayBG.setColorFilter(new PorterDuffColorFilter(this.getResources().getColor(R.color.GrayLightDarkest),
                PorterDuff.Mode.SRC_ATOP));

        final StateListDrawable blueBG = (StateListDrawable) this.getResources().getDrawable(R.drawable.button_selector_blue_mint);
        new Utils(this);
        blueBG.setColorFilter(new PorterDuffColorFilter(Utils.getThemeColor("ThemeColor"),
                PorterDuff.Mode.SRC_ATOP));

        new Utils(this);
        this.send.setBackgroundTintList(ColorStateList.valueOf(Utils.getThemeColor("ThemeColor")));
        this.send.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
        this.send.setTextColor(
                this.getResources().getColor(R.color.White, null));
        this.send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is ignored; the button is disabled until
                // onPostExecute re-enables it, which blocks a second send while one is running.
                if(newMessage.getText().toString().trim().length() > 0) {
                    send.setEnabled(false);
                    new SendMsgAsyncTask().execute();
                }
            }
        });

        this.newMessage = (EditText) this.findViewById(R.id.new_message);
        this.newMessage.setHint(this.getResources().getString(R.string.com_itmmobile_mint_conversation_type_message));
        this.newMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button turns theme-colored with white text when the box has any character,
                // and gray with black text when it is empty.
                if(s.length() > 0) {
                    send.setBackground(blueBG);
                    send.setTextColor(getResources().getColor(R.color.White));
                    // setBackground can replace the view padding with the drawable's, so the same
                    // padding is set again after each swap.
                    send.setPadding(
                            paddingLeftandRightDp,
                            paddingDp,
                            paddingLeftandRightDp,
                            paddingDp);

                } else {
                    send.setBackground(grayBG);
                    send.setTextColor(getResources().getColor(R.color.Black));
                    send.setPadding(paddingLeftandRightDp,
                            paddingDp,
                            paddingLeftandRightDp,
                            paddingDp);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.messages = (ListView) this.findViewById(R.id.messages);
        this.adapter = new Adapter_Conversation(this, this.conversation);
        // The adapter is also published through a static field on SPConstants.
        SPConstants.ADAPTERCONVERSATION= this.adapter;
        this.messages.setAdapter(this.adapter);
        // Posting delays the scroll until the list has laid out its items; setSelection on the
        // last index shows the newest message, e.g. index 4 of 5.
        this.messages.post(new Runnable() {
            @Override
            public void run() {
                messages.setSelection(adapter.getCount() - 1);
            }
        });

    }


    @Override
    public void onPause(){
        super.onPause();



    }

    /**
     * Sends the text box contents as a message; sucess starts false and stays false whenever an
     * exception skips the call, which leads to the failure toast.
     */
    private class SendMsgAsyncTask extends AsyncTask<Void, Void, Void> {

        private JSONObject jsonMessageObject;
        private boolean sucess;
        /**
         * Built with the task, so each send gets its own non-cancelable loader dialog.
         */
        private Dialog_Loader wait = new Dialog_Loader(Activity_Conversation.this, "Sending Message...");
        @Override
        protected void onPreExecute() {
            wait.setCancelable(false);
            wait.show();
            conversation = null;
            // Uses the conversation the adapter returns, so the recipient lookup and the local
            // append act on the list's data.
            conversation = adapter.getConversation();

        }

        @Override
        protected Void doInBackground(Void... params) {
            jsonMessageObject = new JSONObject();

            try {
                jsonMessageObject.put("FromUserID", Integer.valueOf(profileMgr.getID()));
                jsonMessageObject.put("Content", newMessage.getText().toString().trim());
                jsonMessageObject.put("MessageTypeID", 1);
                jsonMessageObject.put("Status", 0);
                jsonMessageObject.put("Subject", "");
                // The recipient is whichever participant is not the current profile: if Person1ID
                // equals the profile ID, e.g. both "7", the message goes to Person2ID. A
                // non-numeric ID throws NumberFormatException and the send is skipped.
                jsonMessageObject.put("ToUserID", Integer.valueOf(conversation.getPerson1ID().equals(profileMgr.getID()) ?
                        conversation.getPerson2ID() : conversation.getPerson1ID()));

                // The server result decides success; getMessages runs right after on the same
                // background thread.
                sucess = restMgr.sendMessage(jsonMessageObject);
                restMgr.getMessages();

            } catch (NumberFormatException e) {
                EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
                e.printStackTrace();
            } catch (JSONException e) {
                EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if(sucess){
                wait.dismiss();
                newMessage.setText("");
                // The local copy gets ID "-1" and time "now", so it shows at once without waiting
                // for a server refresh.
                hasSentNewMessage = true;

                // DO OFFLINE UPDATE
                Message msg = new Message("-1",
                        profileMgr.getID(),
                        jsonMessageObject.optString("ToUserID"),
                        jsonMessageObject.optString("Content"),
                        "now",
                        profileMgr.getNameFirst(),
                        profileMgr.getNameLast(),
                        profileMgr.getCompany(),
                        profileMgr.getImage()
                );

                conversation.getMessages().add(msg);

                // Setup UI again
                setupContent();
            }else{
                Toast.makeText(Activity_Conversation.this, "Failed to send message", Toast.LENGTH_SHORT).show();
                wait.dismiss();
            }
            // Runs after both branches, so the button is usable again whether or not the send
            // worked.
            send.setEnabled(true);
        }
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean res) {
    }
}
