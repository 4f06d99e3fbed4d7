/*
 * Describes a silent business message: its company id, a numeric type, and a raw JSON content
 * string that is only present for the 6814 offline type. create() parses the whole message with
 * Gson and returns null when parsing fails, so callers must check for null.
 */
package com.rallato.clientapp.qim.api.global.bean;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import io.reactivex.annotations.Nullable;

public class QGlobalBusiContentSilent implements QIApiBean
{
    /**
     * 被踢下线
     */
    public static final int CODE_OFFLINE_TYPE = 6814;
    /**
     * 企业id
     */
    private String companyId;
    /**
     * 内容,json数据,
     * <p>
     * 下线,code=6814时,有
     *
     * @see #CODE_OFFLINE_TYPE
     */
    private String content;
    /**
     * 消息类型
     *
     * @see #CODE_OFFLINE_TYPE
     */
    private int type;
    
    /**
     * Any exception from Gson is swallowed and null is returned. A null json string also yields
     * null.
     */
    @Nullable
    public static QGlobalBusiContentSilent create(String json)
    {
        try
        {
            // Builds a new Gson for each call and fills the fields by name. Missing keys leave
            // companyId and content null and type 0.
            return new Gson().fromJson(json, QGlobalBusiContentSilent.class);
        }
        catch (Exception e)
        {
        }
        return null;
    }
    
    public String getCompanyId()
    {
        return companyId;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setCompanyId(String companyId)
    {
        this.companyId = companyId;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    @Override
    public String toString()
    {
        // Prints the content string raw, without parsing it.
        return "QGlobalBusiContentSilent{" + "companyId='" + companyId + '\'' + ", content='" + content + '\''
                + ", type=" + type + '}';
    }
}
