/*
 * Callbacks that deliver lists of conversations, messages, group members, users, friends and
 * groups, plus progress, empty-result and completion signals; only onDone has a default, which
 * does nothing.
 */
package bridge;

import android.util.Pair;

import java.util.List;

public interface ImDataListener {
    void onConversationList(List<Object> list);

    void onMessageList(List<Object> list);

    void onGroupMembers(String groupID, List<Object> nextVals);

    void onUserList(List<Object> list);

    void onFriendList(List<Object> list);

    void onGroupList(List<Object> list);

    void onProgress(Pair<String, Integer> complete);

    /** A list that was asked for came back empty. */
    void onContactListEmpty();

    default void onDone() {
    }
}
