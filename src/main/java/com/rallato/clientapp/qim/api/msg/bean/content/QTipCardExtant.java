/*
 * Holds the tip part of a card for reading only: a title, the link items, each with a title and a
 * virtual url, and how many rows they take.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.List;

/** The tip part of a custom card: a title and rows of links (cardRow rows). */
public class QTipCardExtant implements QIApiBean {
    private String cardTitle;
    private List<CardItem> cardItems;
    /**
     * Starts at 1, and stays 1 unless something overwrites the field, since the class has no
     * setter.
     */
    private int cardRow = 1;

    public String getCardTitle() {
        return cardTitle;
    }

    public List<CardItem> getCardItems() {
        return cardItems;
    }

    public int getCardRow() {
        return cardRow;
    }

    public static class CardItem implements QIApiBean {
        private String title;
        private String virtualUrl;

        public String getTitle() {
            return title;
        }

        public String getVirtualUrl() {
            return virtualUrl;
        }
    }
}
