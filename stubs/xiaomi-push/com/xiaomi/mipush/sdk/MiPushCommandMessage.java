// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which is not served on Maven Central and needs
// the Xiaomi push service, which does not exist here. The result of a push command; a plain value holder.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments = new ArrayList<>();
    private long resultCode;
    private String reason;

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public List<String> getCommandArguments() { return commandArguments; }
    public void setCommandArguments(List<String> args) { this.commandArguments = args; }
    public long getResultCode() { return resultCode; }
    public void setResultCode(long resultCode) { this.resultCode = resultCode; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
