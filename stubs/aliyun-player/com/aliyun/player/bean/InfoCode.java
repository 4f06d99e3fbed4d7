// Stand-in for the Aliyun player SDK (com.aliyun.player, AliyunPlayer), which is not served on Maven
// Central and plays through its native core, which cannot load on the JVM under Robolectric. Kinds
// of player information.
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown, LoopingStart, BufferedPosition, CurrentPosition, AutoPlayStart
}
