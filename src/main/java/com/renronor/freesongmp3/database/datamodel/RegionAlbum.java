/*
 * One placement of an online album in a list, held as plain fields behind getters and setters that
 * store values unchanged. Its keys idNation, idGenre, idArtist and typeAlbum carry the same names
 * and types as the fields of AlbumOnline.
 */
package com.renronor.freesongmp3.database.datamodel;

/**
 * A link row of tb_region_album: the online album idAlbum at place order of a region, genre, artist and album type.
 */
public class RegionAlbum {
    private String idAlbum = "";
    /**
     * Starts at 0, so a row whose place was never set comes first when rows are sorted by order
     * ascending.
     */
    private int order;
    private String idNation = ""; // region id
    private String idArtist = "";
    private String idGenre = "";
    private int typeAlbum;

    public String getIdAlbum() {
        return idAlbum;
    }

    public void setIdAlbum(String idAlbum) {
        this.idAlbum = idAlbum;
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

    public String getIdArtist() {
        return idArtist;
    }

    public void setIdArtist(String idArtist) {
        this.idArtist = idArtist;
    }

    public String getIdGenre() {
        return idGenre;
    }

    public void setIdGenre(String idGenre) {
        this.idGenre = idGenre;
    }

    public int getTypeAlbum() {
        return typeAlbum;
    }

    public void setTypeAlbum(int typeAlbum) {
        this.typeAlbum = typeAlbum;
    }
}
