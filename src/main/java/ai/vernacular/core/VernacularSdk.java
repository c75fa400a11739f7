/*
 * Keeps one process-wide SDK instance that holds the access token, the current user and a
 * socket.io connection. init stores the token, builds an anonymous user from the device's Android
 * ID, then opens the socket and announces that user online with the token. login later swaps only
 * the stored user. The static getters expose this state, so they return null until init has run.
 */
package ai.vernacular.core;

import android.app.Application;
import android.provider.Settings;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main entry point for accessing the SDK
 */
public class VernacularSdk {

    private String accessToken;
    private User user;

    private Socket mSocket;

    private VernacularSdk() {
    }

    /**
     * Created eagerly when the class loads, so every static method works on this same instance.
     */
    private static VernacularSdk sdkInstance = new VernacularSdk();

    private static VernacularSdk getSdkInstance() {
        return sdkInstance;
    }

    public static void init(Application app, String token) {

        getSdkInstance().setAccessToken(token);

        String anonymousId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The display name is the Android ID with a "User-" prefix, so an ID abc gives User-abc.
        getSdkInstance().setUser(new User(anonymousId, "User-" + anonymousId, "http://1plusx.com/app/mu-plugins/all-in-one-seo-pack-pro/images/default-user-image.png"));

        // Runs last because the user_online payload reads the token and user set just above.
        getSdkInstance().initSocket();

    }

    public static void login(User user) {
        // Only replaces the stored user and does not send a new user_online event.
        getSdkInstance().setUser(user);
    }

    private void setAccessToken(String token) {
        this.accessToken = token;
    }

    private void setUser(User user) {
        this.user = user;
    }

    private void initSocket() {
        try {
            mSocket = IO.socket(Constants.CHAT_SERVER_URL);
            mSocket.connect();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", getAccessToken());
            jsonObject.put("user_id", getUser().getId());
            mSocket.emit(Constants.USER_ONLINE, jsonObject);
        } catch (URISyntaxException e) {
            // The URL is a constant or the vernacular.chatServerUrl property, so failing here means a bad setup.
            throw new RuntimeException(e);
        } catch (JSONException e) {
            // On a JSON error the user_online event is not emitted, but the socket stays
            // connected.
            e.printStackTrace();
        }
    }

    public static Socket getSocket() {
        return getSdkInstance().mSocket;
    }

    public static String getAccessToken() {
        return getSdkInstance().accessToken;
    }

    public static User getUser() {
        return getSdkInstance().user;
    }
}
