/*
 * Gson binds the answer's info object into fields that have getters only. Each getter returns the
 * bound value as it is. That includes the backdrop ArrayList itself, so a caller changing that
 * list changes this object.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "info" object of the panel's get_vod_info answer. VodDeserializer brings backdrop_path to a
 * flat list of strings before it is bound here.
 */
public class VodInfoPojo {

    @SerializedName("movie_image")
    @Expose
    private String movieImage;
    @SerializedName("director")
    @Expose
    private String director;
    @SerializedName("cast")
    @Expose
    private String cast;
    /**
     * The key is releasedate in lower case here, unlike releaseDate in SerieInfo1, so the two
     * classes cannot share one answer shape for this field.
     */
    @SerializedName("releasedate")
    @Expose
    private String releasedate;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("plot")
    @Expose
    private String plot;
    @SerializedName("genre")
    @Expose
    private String genre;
    /**
     * Named after its JSON key youtube_trailer, and its getter keeps the underscore.
     */
    @SerializedName("youtube_trailer")
    @Expose
    private String youtube_trailer;
    /**
     * Anything other than an array of strings for this key fails Gson's parse of the whole info
     * object.
     */
    @SerializedName("backdrop_path")
    @Expose
    private ArrayList<String> backdrop_path;

    public String getMovieImage() {
        return movieImage;
    }

    public String getDirector() {
        return director;
    }

    public String getCast() {
        return cast;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public String getRating() {
        return rating;
    }

    public String getPlot() {
        return plot;
    }

    public String getGenre() {
        return genre;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public ArrayList<String> getBackdrop_path() {
        return backdrop_path;
    }
}
