package com.renronor.freesongmp3.database.datamodel;

/**
 * A region (nation) the online charts are asked for, e.g. ("US", "United States", "English", "",
 * true). choose marks the region picked in the region dialog. StringUtility converts a region to
 * the text SharedPreferenceManager stores and back.
 */
public class Region {
    private String id = "";
    private String name = "";
    private String language = "";
    private String flag = ""; // art shown beside the name; "" when there is none
    private boolean choose;

    public Region(String id, String name, String language, String flag, boolean choose) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.flag = flag;
        this.choose = choose;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
