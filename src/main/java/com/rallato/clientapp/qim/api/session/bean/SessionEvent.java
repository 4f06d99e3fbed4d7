/*
 * Carries one session change notification: its type is fixed at construction, and the timestamp,
 * title, member list and session object are filled in afterwards through setters. getKey returns
 * the type's enum name, so every event of the same type yields the same key whatever its other
 * fields hold.
 */
package com.rallato.clientapp.qim.api.session.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import bean.Keyed;

import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo;

public class SessionEvent implements Keyed {

  /**
   * The type has no setter, so the value given here stays for the event's whole life.
   */
  public SessionEvent(@NonNull SessionEventType type) {
    this.eventType = type;
  }

  @NonNull
  @Override
  public String getKey() {
    return eventType.name();
  }

  public enum SessionEventType {

    //新增会话
    NewSession,
    //删除会话
    DelSession,
    //清空会话消息
    ClearSessionMsg,
    //会话信息变更
    SessionInfoChange,
    //会话成员数量变更
    SessionMemberCountChange,
    //腾讯会话变更
    TIMSessionChange,
    //会话排序变更
    SessionSortChange,
    //会话消息未读数变更
    SessionUnreadChange,
    //会话总未读数变更
    SessionTotalUnreadChange,
    //会话消息已读变更
    SessionMsgHaveRead,
    //会话里的成员信息变更
    SessionMemberInfo;

  }

  private long timestamp; //事件发生时间

  public long getTimestamp() {
    return timestamp;
  }

  public String getSessionTitle() {
    return sessionTitle;
  }

  @Nullable
  public List<QGroupMemberInfo> getMembers() {
    // Null until setMembers is called, or when setMembers is passed null.
    return members;
  }

  public SessionEventType getEventType() {
    return eventType;
  }

  public QSessionInfo getSessionInfo() {
    return sessionInfo;
  }

  // 传入秒，保存为毫秒
  public void setTimestamp(long timestamp) {
    // Multiplies by 1000 with no overflow check, so 5 becomes 5000; until this is called,
    // getTimestamp returns 0.
    this.timestamp = timestamp * 1000L;
  }

  public void setSessionTitle(String sessionTitle) {
    this.sessionTitle = sessionTitle;
  }

  public void setMembers(List<QGroupMemberInfo> members) {
    this.members = members;
  }

  private String sessionTitle; //会话标题
  private List<QGroupMemberInfo> members; //群人员列表
  private SessionEventType eventType; //事件类型

  public void setSessionInfo(QSessionInfo sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  private QSessionInfo sessionInfo; //会话对象

}
