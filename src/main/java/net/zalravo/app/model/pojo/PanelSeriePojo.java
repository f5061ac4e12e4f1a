package net.zalravo.app.model.pojo;

/**
 * One series category of the panel's get_series_categories answer, with the fields of a live category.
 */
public class PanelSeriePojo extends PanelLivePojo {
}
