/*
 * Holds one chatbot assistant message payload: a title, a body, an optional list of recommended
 * items and an optional link. The template code is kept as a raw string and turned into a
 * TemplateType only when it is read, so an unrecognised code still deserializes.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.List;

public class QChatBotAsst implements QIApiBean {

    /**
     * Defaults of empty strings keep the getters non-null when a payload leaves these fields out;
     * recommends and link stay null until set.
     */
    private String title = "";
    private String templateId = "";
    private String content = "";
    private List<QMsgRecommendItem> recommends = null;
    private QMsgChatBoxLink link = null;

    public String getContent() {
        return content;
    }

    public QMsgChatBoxLink getLink() {
        return link;
    }

    public List<QMsgRecommendItem> getRecommends() {
        return recommends;
    }

    /**
     * Converts on every call rather than caching. The default empty templateId maps to Q_UKONW.
     */
    public TemplateType getTemplateId() {
        return TemplateType.valueChatBotTypeOf(templateId);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the presence of a link decides whether the link view is shown; its contents are not
     * checked.
     */
    public boolean isShowLinkView() {
        return link != null;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(QMsgChatBoxLink link) {
        this.link = link;
    }

    public void setRecommends(List<QMsgRecommendItem> recommends) {
        this.recommends = recommends;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    /**
     * Each constant carries the wire code that valueChatBotTypeOf matches against.
     */
    public enum TemplateType {
        Q_MSG_RECOMMED("R0001"),
        Q_MSG_KG_LIB("K0001"),
        Q_UKONW("");

        private String msgType;

        TemplateType(String msgType) {
            this.msgType = msgType;
        }

        public String getMsgType() {
            return msgType;
        }

        /**
         * Matches only the two exact codes. Any other string, including the empty code of Q_UKONW,
         * falls to the default and returns Q_UKONW.
         */
        public static TemplateType valueChatBotTypeOf(String type) {
            switch (type) {
                case "R0001"://推荐内容
                    return Q_MSG_RECOMMED;
                case "K0001":
                    return Q_MSG_KG_LIB;
                default:
                    return Q_UKONW;
            }
        }
    }
}
