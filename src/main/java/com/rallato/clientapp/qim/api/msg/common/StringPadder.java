package com.rallato.clientapp.qim.api.msg.common;

public class StringPadder {

    /**
     * Left-pads text with '0' characters to a length of 64, for example "ab" becomes 62 zeros
     * followed by "ab". Text longer than 64 makes replace throw StringIndexOutOfBoundsException.
     */
    public static String padWithZeros(String text) {
        // 创建一个长度为64的StringBuilder
        StringBuilder standerText = new StringBuilder("0000000000000000000000000000000000000000000000000000000000000000");
        int length = standerText.length();
        System.out.println("standerText:" + length);
        return standerText.replace(length - text.length(), length, text).toString();
    }
}
