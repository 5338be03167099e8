/*
 * A saved query held as plain fields behind getters and setters that store values unchanged; the
 * text starts as "" and searchType at 0, and the class gives searchType no named values.
 */
package com.renronor.freesongmp3.database.datamodel;

/**
 * A saved search query (tb_search).
 */
public class Search {
    private long id;
    private String searchValue = "";
    private int searchType;
    private String dateAdd = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }
}
