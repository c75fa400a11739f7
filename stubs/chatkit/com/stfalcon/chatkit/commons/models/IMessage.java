// Stand-in for ChatKit's IMessage.
package com.stfalcon.chatkit.commons.models;

public interface IMessage {
    String getText();

    IUser getUser();
}
