package com.renronor.freesongmp3.database.datamodel;

/**
 * A link row of tb_region_song: the online song idSong at place order of the chart of a region and genre.
 */
public class RegionSong {
    private String idSong = "";
    private int order;
    private String idNation = ""; // region id
    private String idGenre = "";

    public String getIdSong() {
        return idSong;
    }

    public void setIdSong(String idSong) {
        this.idSong = idSong;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getIdNation() {
        return idNation;
    }

    public void setIdNation(String idNation) {
        this.idNation = idNation;
    }

    public String getIdGenre() {
        return idGenre;
    }

    public void setIdGenre(String idGenre) {
        this.idGenre = idGenre;
    }
}
