/*
 * Shows a chat screen that lists the SDK user's typed messages as outgoing and emits each one to
 * the server as a user_message event. Text that arrives on the socket event named by the user's ID
 * is listed as incoming, from a fixed business author. The activity reuses the socket and user
 * from VernacularSdk, so init must run before the activity is created. Selecting messages in the
 * list controls the delete action in the options menu and changes what the back button does.
 */
package ai.vernacular.ui;

import ai.vernacular.R;
import ai.vernacular.core.Constants;
import ai.vernacular.core.User;
import ai.vernacular.core.VernacularSdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class VernacularChatActivity extends AppCompatActivity
        implements MessagesListAdapter.SelectionListener {

    /**
     * Starts the activity with no extras, because all of its state comes from the SDK when it is
     * created.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VernacularChatActivity.class);
        context.startActivity(starter);
    }

    private MessagesList messagesList;
    private MessagesListAdapter<Message> adapter;

    private int selectionCount;
    private Menu optionsMenu;

    /**
     * This is the shared SDK socket; the activity only adds and removes its own listener and never
     * disconnects it.
     */
    Socket mSocket;

    User me;
    User business;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vai_activity_chat);

        // Both calls return null if VernacularSdk.init has not run, and the socket and user calls
        // below then throw.
        mSocket = VernacularSdk.getSocket();
        me = VernacularSdk.getUser(); // this is you
        business = new User("0", null, null); // this is your business, only ID is important

        messagesList = (MessagesList) findViewById(R.id.messagesList);
        initMessageAdapter();

        MessageInput input = (MessageInput) findViewById(R.id.input);
        input.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                // the message is added to the list immediately, then sent to the server
                adapter.addToStart(new Message(me, input.toString()), true);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The name and ID are read from the SDK on each send, not from the me field
                    // captured in onCreate.
                    jsonObject.put("name", VernacularSdk.getUser().getName());
                    jsonObject.put("id", VernacularSdk.getUser().getId());
                    jsonObject.put("access_token", VernacularSdk.getAccessToken());
                    jsonObject.put("message", input.toString());
                    mSocket.emit(Constants.USER_MESSAGE, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning true tells ChatKit to clear the input field.
                return true;
            }
        });

        // Listens on an event named by the user's own ID, so a user with ID abc receives messages
        // from the event abc.
        mSocket.on(me.getId(), onNewMessage);
    }

    @Override
    protected void onDestroy() {
        // Removes this exact listener so the shared socket stops calling into a destroyed
        // activity.
        mSocket.off(me.getId(), onNewMessage);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.vai_chat_actions_menu, menu);
        // Hides the delete item at first, because no message is selected yet.
        onSelectionChanged(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.vai_action_delete) {
            adapter.deleteSelectedMessages();
        }
        return true;
    }

    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
        // Depends on optionsMenu having been set by onCreateOptionsMenu.
        optionsMenu.findItem(R.id.vai_action_delete).setVisible(count > 0);
    }

    @Override
    public void onBackPressed() {
        // Back first clears an active selection and leaves the screen only when nothing is
        // selected.
        if (selectionCount == 0) {
            super.onBackPressed();
        } else {
            adapter.unselectAllItems();
        }
    }

    public void initMessageAdapter() {
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Picasso.with(VernacularChatActivity.this).load(url).into(imageView);
            }
        };
        // ChatKit shows messages whose author ID matches this ID as outgoing, so text authored by
        // the business ID 0 appears on the other side.
        adapter = new MessagesListAdapter<Message>(me.getId(), imageLoader);
        adapter.enableSelectionMode(this);
        adapter.setLoadMoreListener(new MessagesListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
            }
        });
        messagesList.setAdapter(adapter);
    }

    // adds messages received on the user's channel as messages from the business
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks arrive off the main thread, so the adapter is changed only on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first argument must be a String, and any other payload type fails this
                    // cast.
                    String data = (String) args[0];
                    adapter.addToStart(new Message(business, data), true);
                }
            });
        }
    };
}
