/*
 * Gson response wrapper that binds the data member to a single SITCountPojo on top of
 * CommonResponseCallback's fields.
 */
package net.zalravo.app.model.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.zalravo.app.model.pojo.SITCountPojo;

public class GetSITCountCallback extends CommonResponseCallback {

    @SerializedName("data")
    @Expose
    public SITCountPojo sitCount;

    public SITCountPojo getSitCount() {
        return sitCount;
    }

    public void setSitCount(SITCountPojo sitCount) {
        this.sitCount = sitCount;
    }
}
