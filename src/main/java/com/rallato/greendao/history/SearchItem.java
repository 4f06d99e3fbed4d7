/*
 * Holds one search-history record: search text, an identifier, a millisecond timestamp and an
 * integer search type, plus a Long id. Equality and hashing both read only the id, so in a HashSet
 * or HashMap two records with the same id collapse into one whatever their other fields hold.
 */
package com.rallato.greendao.history;

import java.util.Objects;

public class SearchItem {
    private Long id;
    private String searchKey;
    private String identifier;
    private Long systemTime;
    private int searchType;

    public SearchItem(Long id, String searchKey, String identifier, Long systemTime, int searchType) {
        this.id = id;
        this.searchKey = searchKey;
        this.identifier = identifier;
        this.systemTime = systemTime;
        this.searchType = searchType;
    }

    /**
     * Leaves id null until the item is stored; such an item equals only items without an id.
     */
    public SearchItem(String searchKey, String identifier, Long systemTime, int searchType) {
        this.searchKey = searchKey;
        this.identifier = identifier;
        this.systemTime = systemTime;
        this.searchType = searchType;
    }

    /**
     * Stamps the record with System.currentTimeMillis() at construction, so the time marks when
     * the object was built, not when it was saved.
     */
    public SearchItem(String searchKey, String identifier, int searchType) {
        this.searchKey = searchKey;
        this.identifier = identifier;
        this.systemTime = System.currentTimeMillis();
        this.searchType = searchType;
    }

    /**
     * Leaves every field at its default: id, key, identifier and time are null, and searchType is
     * 0.
     */
    public SearchItem() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        // instanceof also accepts subclasses, and Objects.equals treats two null ids as equal.
        if (obj instanceof SearchItem) {
            return Objects.equals(this.id, ((SearchItem) obj).getId());
        }

        // Two items match whenever their ids match (both null included), whatever their keys, types
        // or times.
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a null id hashes to 0, so all items without an id share one bucket.
        return id == null ? 0 : id.hashCode();
    }

    public Long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getSearchKey() {
        // Returns "" rather than null, while toString prints the raw field, so a missing key shows
        // there as null.
        return searchKey == null ? "" : searchKey;
    }

    public int getSearchType() {
        return searchType;
    }

    public Long getSystemTime() {
        return systemTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSystemTime(Long systemTime) {
        this.systemTime = systemTime;
    }

    @Override
    public String toString() {
        return "SearchItem{" +
                "id=" + id +
                ", searchKey='" + searchKey + '\'' +
                ", identifier='" + identifier + '\'' +
                ", systemTime=" + systemTime +
                ", searchType=" + searchType +
                '}';
    }
}
