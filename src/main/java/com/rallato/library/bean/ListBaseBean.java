package com.rallato.library.bean;

import java.util.List;

/** One page of a paged list answer: its rows and the number of pages there are. */
public class ListBaseBean<T> extends BaseBean {
    private List<T> records;
    private int pages;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
