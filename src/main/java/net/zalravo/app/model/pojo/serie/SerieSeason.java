/*
 * A plain holder filled through setters. season can be set, but this class offers no getter for
 * it. nameSeason keeps the text key needed to look the season up again in the episodes object.
 */
package net.zalravo.app.model.pojo.serie;

import java.util.List;

/**
 * One season of a series as SerieDetailsActivity builds it from SerieInfo.getEpisodes: its index,
 * its key in that object and its episodes.
 */
public class SerieSeason {

    private int season;
    private String nameSeason;
    private List<SerieEpi> epis;

    public void setSeason(int season) {
        this.season = season;
    }

    public String getNameSeason() {
        return nameSeason;
    }

    public void setNameSeason(String nameSeason) {
        this.nameSeason = nameSeason;
    }

    public List<SerieEpi> getEpis() {
        return epis;
    }

    public void setEpis(List<SerieEpi> epis) {
        this.epis = epis;
    }
}
