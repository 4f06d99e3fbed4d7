/*
 * Event that carries an optional TimUserInfo and is keyed by the name of its EventType; the user
 * info stays null until setUserInfo runs.
 */
package app.userinfo;

import androidx.annotation.NonNull;

import bean.Keyed;

public class UserInfoChangeEvent implements Keyed {
    private EventType eventType;
    private TimUserInfo userInfo;

    public UserInfoChangeEvent(@NonNull EventType eventType) {
        this.eventType = eventType;
    }

    @NonNull
    @Override
    public String getKey() {
        // EventType has one constant, so every event's key is the string UserInfoChange.
        return eventType.name();
    }

    public TimUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TimUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public enum EventType {
        UserInfoChange
    }
}
