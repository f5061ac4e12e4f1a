/*
 * Gson fills all six fields by their JSON names. Setters exist only for name, series id, cover and
 * category id, so num and last_modified keep the values the panel sent.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One series of the panel's get_series answer, as XtreamPanelAPIPresenter.serieAPI hands it on and
 * LiveStreamDBHandler stores and returns it.
 */
public class Serie {

    @SerializedName("num")
    @Expose
    private Integer num;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * An Integer, so it stays null when series_id is missing. Unboxing it for
     * RetrofitPost.serieInfo, which takes an int, then throws NullPointerException.
     */
    @SerializedName("series_id")
    @Expose
    private Integer seriesId;
    @SerializedName("cover")
    @Expose
    private String cover;
    /**
     * Kept as the panel's text; nothing here parses it into a time.
     */
    @SerializedName("last_modified")
    @Expose
    private String lastModified;
    @SerializedName("category_id")
    @Expose
    private String categoryId;

    public Integer getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Integer seriesId) {
        this.seriesId = seriesId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
