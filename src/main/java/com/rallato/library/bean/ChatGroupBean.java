package com.rallato.library.bean;

import java.io.Serializable;

/**
 * A group chat kept in ChatContact.mChatGroupBeans, the list of groups offered when a group is
 * mentioned by its number.
 */
public class ChatGroupBean implements Serializable {
}
