package com.rallato.clientapp.qim.http.bean;


/** Paging fields of a list answer: current page, page count, total. */
public class QServerListBean implements QIApiBean {
    private int current;
    private int pages;
    private int total;

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{current=" + current + ", pages=" + pages + ", total=" + total + '}';
    }
}
