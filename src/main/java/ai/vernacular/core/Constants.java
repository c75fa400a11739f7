/*
 * Holds the chat server URL, which a system property can override, and the socket event names.
 */
package ai.vernacular.core;

public class Constants {

    static final String CHAT_SERVER_URL = System.getProperty("vernacular.chatServerUrl", "https://dashboard.chat-service.example");
    static final String USER_ONLINE = "user_online";
    public static final String USER_MESSAGE = "user_message";

}
