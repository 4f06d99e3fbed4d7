/*
 * Stores one mail account's server settings: an id, the mail id and password, and protocol, port,
 * host and SSL flag for both receiving and sending. Every value is kept as a String. The SSL flags
 * use "1" for on, and the boolean helpers read and write that encoding.
 */
package com.rallato.greendao.email;

/**
 * @Description  配置
 */
public class EmailServiceBean {
    private Long id;
    private String mailId;
    private String password;

    /**
     * 接收服务配置
     */
    private String readProtocol;
    /**
     * Ports are kept as text and not parsed here.
     */
    private String readPort;
    private String readHost;
    private String readSsl;

    /**
     * 发送服务配置
     */
    private String sendProtocol;
    private String sendPort;
    private String sendHost;
    private String sendSsl;

    /**
     * Copies all eleven values as given; SSL strings are not checked, so anything other than "1"
     * later reads as off.
     */
    public EmailServiceBean(Long id, String mailId, String password, String readProtocol, String readPort, String readHost, String readSsl,
                            String sendProtocol, String sendPort, String sendHost, String sendSsl) {
        this.id = id;
        this.mailId = mailId;
        this.password = password;
        this.readProtocol = readProtocol;
        this.readPort = readPort;
        this.readHost = readHost;
        this.readSsl = readSsl;
        this.sendProtocol = sendProtocol;
        this.sendPort = sendPort;
        this.sendHost = sendHost;
        this.sendSsl = sendSsl;
    }

    public EmailServiceBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMailId() {
        return this.mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getReadProtocol() {
        return this.readProtocol;
    }

    public void setReadProtocol(String readProtocol) {
        this.readProtocol = readProtocol;
    }

    public String getReadPort() {
        return this.readPort;
    }

    public void setReadPort(String readPort) {
        this.readPort = readPort;
    }

    public String getReadHost() {
        return this.readHost;
    }

    public void setReadHost(String readHost) {
        this.readHost = readHost;
    }

    public String getReadSsl() {
        return this.readSsl;
    }

    public void setReadSsl(String readSsl) {
        this.readSsl = readSsl;
    }

    /**
     * True only for exactly "1"; null, "0", "true" or " 1" all give false.
     */
    public boolean isReadSsl() {
        return "1".equals(readSsl);
    }

    public String getSendProtocol() {
        return this.sendProtocol;
    }

    public void setSendProtocol(String sendProtocol) {
        this.sendProtocol = sendProtocol;
    }

    public String getSendPort() {
        return this.sendPort;
    }

    public void setSendPort(String sendPort) {
        this.sendPort = sendPort;
    }

    public String getSendHost() {
        return this.sendHost;
    }

    public void setSendHost(String sendHost) {
        this.sendHost = sendHost;
    }

    public String getSendSsl() {
        return this.sendSsl;
    }

    public void setSendSsl(String sendSsl) {
        this.sendSsl = sendSsl;
    }

    /**
     * Same rule as isReadSsl, applied to the sending flag.
     */
    public boolean isSendSsl() {
        return "1".equals(sendSsl);
    }

    /**
     * Writes the "1" or "0" encoding that isReadSsl reads, so getReadSsl then returns one of those
     * two strings.
     */
    public void setIsReadSsl(boolean isReadSsl) {
        if (isReadSsl) {
            this.readSsl = "1";
        } else {
            this.readSsl = "0";
        }
    }

    /**
     * Sending-side counterpart of setIsReadSsl, read back by isSendSsl.
     */
    public void setIsSeadSsl(boolean isSendSsl) {
        if (isSendSsl) {
            this.sendSsl = "1";
        } else {
            this.sendSsl = "0";
        }
    }
}
