/*
 * Gson fills the three fields by their JSON names, and the class exposes getters only.
 * PanelMoviePojo and PanelSeriePojo extend it unchanged, so one shape serves all three category
 * kinds.
 */
package net.zalravo.app.model.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One live category of the panel's get_live_categories answer.
 */
public class PanelLivePojo {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    /**
     * An Integer, so a missing parent_id binds to null rather than 0.
     */
    @SerializedName("parent_id")
    @Expose
    private Integer parentId;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getParentId() {
        return parentId;
    }
}
