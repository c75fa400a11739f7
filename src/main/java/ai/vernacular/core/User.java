/*
 * Holds a chat participant's fixed id, name and avatar, and exposes the id as the ChatKit user
 * identity that message rows are matched against.
 */
package ai.vernacular.core;

import com.stfalcon.chatkit.commons.models.IUser;

public class User implements IUser {

    private final String id;
    private final String name;
    private final String avatar;

    public User(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
