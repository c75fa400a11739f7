/*
 * Runs the chat screen and SDK under Robolectric against a local Node chat server started once for
 * the whole class. Each test first sets the device id to "dev1" and initializes the SDK with the
 * token "tok". It then checks the screen and compares the server's logged stdout lines as exact
 * strings. Socket replies arrive asynchronously, so checks go through await, which polls and runs
 * pending main-looper work between tries.
 */
package ai.vernacular;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ai.vernacular.core.*;
import ai.vernacular.ui.*;
import android.app.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import com.stfalcon.chatkit.messages.*;
import java.io.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;

@RunWith(RobolectricTestRunner.class)
public class VernacularChatTest {

    /**
     * Holds every server stdout line after the first, filled by a background reader thread while
     * test threads call contains, hence a copy-on-write list.
     */
    private static final List<String> serverLines = new CopyOnWriteArrayList<>();
    private static Process server;
    /**
     * Set by open(), so these stay null in tests that never open the screen.
     */
    private ActivityController<?> screen;
    private Activity activity;
    private MessagesList list;
    private MessageInput input;

    @BeforeClass
    public static void startServer() throws Exception {
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/chat-server/server.js");
        builder.environment().put("PORT", "0");
        server = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the first line is printed, so no test starts before the server is
        // listening.
        String[] listening = out.readLine().split(" ");
        assertEquals("listening", listening[0]);
        // Drains the remaining output for the rest of the run so each later line lands in
        // serverLines.
        new Thread(() -> out.lines().forEach(serverLines::add)).start();
        System.setProperty("vernacular.chatServerUrl", "http://127.0.0.1:" + listening[1]);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void init() {
        Application app = RuntimeEnvironment.getApplication();
        // "dev1" is the device user id expected in the server lines and in row prefixes such as
        // "dev1: hi".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        VernacularSdk.init(app, "tok");
    }

    @Test
    public void initAnnouncesTheDeviceUser() throws Exception {
        await(() -> VernacularSdk.getSocket().connected());
        // Exact string match, so key order and spacing of the logged JSON matter.
        await(() -> serverLines.contains("user_online {\"access_token\":\"tok\",\"user_id\":\"dev1\"}"));
    }

    @Test
    public void chatScreenShowsListAndInputWithDeleteHidden() {
        open();
        assertNotNull(list);
        assertNotNull(input);
        assertFalse(deleteShown());
        screen.destroy();
        // Destroying the screen must leave no socket listener registered under the device id.
        assertFalse(VernacularSdk.getSocket().hasListeners("dev1"));
    }

    @Test
    public void sentMessagesShowAtOnceReachTheServerAndTheirAnswersArrive() throws Exception {
        open();
        // Blank text is dropped by the input before reaching the screen, so the list stays empty.
        send("");
        assertEquals(0, list.getCount());
        for (String text : new String[] {"hi", "yo"}) {
            send(text);
            // The sent message is the last row before any reply arrives.
            assertEquals("dev1: " + text, row(list.getCount() - 1));
            assertEquals("", ((EditText) input.getChildAt(0)).getText().toString());
            await(() -> serverLines.contains(
                    "user_message {\"name\":\"User-dev1\",\"id\":\"dev1\",\"access_token\":\"tok\",\"message\":\"" + text + "\"}"));
            // The server answers as user "0" with the text prefixed by "echo: ".
            await(() -> row(list.getCount() - 1).equals("0: echo: " + text));
        }
    }

    @Test
    public void messagesSentAfterLoginCarryTheNewUser() throws Exception {
        // Logging in before opening the screen makes later messages carry "u7" and "Ann".
        VernacularSdk.login(new User("u7", "Ann", null));
        open();
        send("hello");
        await(() -> serverLines.contains(
                "user_message {\"name\":\"Ann\",\"id\":\"u7\",\"access_token\":\"tok\",\"message\":\"hello\"}"));
        // Two rows: the sent "hello" and its echo.
        await(() -> list.getCount() == 2);
    }

    @Test
    public void longPressSelectsDeleteRemovesAndBackClearsThenLeaves() throws Exception {
        open();
        send("one");
        send("two");
        // Both sends show at once, so the rows run one, two, then the two echoes, and deleting row
        // 0 leaves "dev1: two" first.
        await(() -> list.getChildCount() == 4);
        list.getChildAt(0).performLongClick();
        assertTrue(deleteShown());
        menu().performIdentifierAction(R.id.vai_action_delete, 0);
        assertEquals(3, list.getCount());
        assertEquals("dev1: two", row(0));
        assertFalse(deleteShown());

        list.getChildAt(0).performLongClick();
        // The first back press only clears the selection, and the second one finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(deleteShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void open() {
        Application app = RuntimeEnvironment.getApplication();
        VernacularChatActivity.start(app);
        // Builds the activity from the intent that start() actually fired, so it gets the same
        // extras.
        screen = Robolectric.buildActivity(VernacularChatActivity.class, shadowOf(app).getNextStartedActivity())
                .setup();
        activity = screen.get();
        list = activity.findViewById(R.id.messagesList);
        input = activity.findViewById(R.id.input);
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private boolean deleteShown() {
        return menu().findItem(R.id.vai_action_delete).isVisible();
    }

    private void send(String text) {
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
    }

    private String row(int position) {
        Message message = (Message) list.getItemAtPosition(position);
        return message.getUser().getId() + ": " + message.getText();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries 50 ms apart, about 10 seconds, and each pass runs queued main-looper
        // tasks so posted socket callbacks take effect.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
