/*
 * Groups three category lists that the caller builds rather than Gson. There are no annotations,
 * so each list is null until its setter runs. Each getter hands back the same ArrayList it holds,
 * so a caller changing it changes this object.
 */
package net.zalravo.app.model.pojo;

import java.util.ArrayList;

/**
 * The live, movie and series categories that XtreamPanelAPIPresenter.panelAPI collects, one list
 * per type.
 */
public class PanelCategoriesPojo {

    private ArrayList<PanelLivePojo> live;
    private ArrayList<PanelMoviePojo> movie;
    private ArrayList<PanelSeriePojo> serie;

    public ArrayList<PanelLivePojo> getLive() {
        return live;
    }

    public void setLive(ArrayList<PanelLivePojo> live) {
        this.live = live;
    }

    public ArrayList<PanelMoviePojo> getMovie() {
        return movie;
    }

    public void setMovie(ArrayList<PanelMoviePojo> movie) {
        this.movie = movie;
    }

    public ArrayList<PanelSeriePojo> getSerie() {
        return serie;
    }

    public void setSerie(ArrayList<PanelSeriePojo> serie) {
        this.serie = serie;
    }
}
