/*
 * Describes an offline notice: a code, where -1 means an expired user signature and 1001 means a
 * forced logout, plus a reason and the token that was kicked. create() parses it with Gson and
 * returns null on any failure, so callers must check for null.
 */
package com.rallato.clientapp.qim.api.global.bean;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import io.reactivex.annotations.Nullable;

public class QGlobalOfflineContent implements QIApiBean
{
    /**
     * userSig过期
     */
    public static final int CODE_USERSIG_EXPIRED = -1;
    /**
     * 多点登录,被踢下线
     */
    public static final int CODE_FORCE_OFFLINE = 1001;
    /**
     * @see #CODE_FORCE_OFFLINE
     * @see #CODE_USERSIG_EXPIRED
     */
    private int code;
    /**
     * 理由
     */
    private String reason;
    /**
     * 被踢的token
     */
    private String exceptToken;
    
    /**
     * Any parse exception is swallowed and null is returned. A null json string also yields null.
     */
    @Nullable public static QGlobalOfflineContent create(String json)
    {
        try
        {
            // A message with no "code" key leaves code at 0, which matches neither constant.
            return new Gson().fromJson(json, QGlobalOfflineContent.class);
        }
        catch (Exception e)
        {
        }
        return null;
    }
    
    public int getCode()
    {
        return code;
    }
    
    public String getExceptToken()
    {
        return exceptToken;
    }
    
    public String getReason()
    {
        return reason;
    }
    
    public void setCode(int code)
    {
        this.code = code;
    }
    
    public void setExceptToken(String exceptToken)
    {
        this.exceptToken = exceptToken;
    }
    
    public void setReason(String reason)
    {
        this.reason = reason;
    }
    
    @Override public String toString()
    {
        // Prints all three fields, including the kicked token.
        return "QGlobalOfflineContent{" + "code=" + code + ", reason='" + reason + '\'' + ", exceptToken='" + exceptToken
                + '\'' + '}';
    }
}
