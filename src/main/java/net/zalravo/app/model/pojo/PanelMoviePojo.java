package net.zalravo.app.model.pojo;

/**
 * One movie category of the panel's get_vod_categories answer, with the fields of a live category.
 */
public class PanelMoviePojo extends PanelLivePojo {
}
