/*
 * Gson binds the same class to both answers, so a field that one answer lacks stays null. Every
 * field has a getter only, so nothing but Gson sets it.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A series as the panel describes it: one item of get_series (MainSerieCategory) and the "info"
 * object of get_series_info (serie.SerieInfo).
 */
public class SerieInfo1 {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("cover")
    @Expose
    private String cover;
    @SerializedName("plot")
    @Expose
    private String plot;
    @SerializedName("cast")
    @Expose
    private String cast;
    @SerializedName("director")
    @Expose
    private String director;
    @SerializedName("genre")
    @Expose
    private String genre;
    /**
     * Bound from the key releaseDate in camel case, unlike the snake-case keys beside it; an
     * answer spelling it another way leaves it null.
     */
    @SerializedName("releaseDate")
    @Expose
    private String releaseDate;
    /**
     * rating is text while rating5based is a Float, and neither is derived from the other here.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("rating_5based")
    @Expose
    private Float rating5based;
    /**
     * A list of strings, so the JSON must hold an array of strings for this key; a single string
     * there makes Gson fail the whole parse of the answer.
     */
    @SerializedName("backdrop_path")
    @Expose
    private List<String> backdrop_path;
    @SerializedName("youtube_trailer")
    @Expose
    private String youtubeTrailer;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getRating() {
        return rating;
    }

    public Float getRating5based() {
        return rating5based;
    }

    public List<String> getBackdrop_path() {
        return backdrop_path;
    }

    public String getYoutubeTrailer() {
        return youtubeTrailer;
    }
}
