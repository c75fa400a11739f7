/*
 * Pairs a sender with the message text so ChatKit's list adapter can show the text and tell
 * outgoing rows from incoming ones by the sender's id.
 */
package ai.vernacular.ui;

import ai.vernacular.core.User;

import com.stfalcon.chatkit.commons.models.IMessage;

public class Message implements IMessage {

    private final User user;
    private final String text;

    public Message(User user, String text) {
        this.user = user;
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public User getUser() {
        return user;
    }
}
