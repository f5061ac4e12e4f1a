/*
 * Gson wrapper binding the info member of a response to a VodInfoPojo, with no other fields.
 */
package net.zalravo.app.model.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.zalravo.app.model.pojo.VodInfoPojo;

public class VodInfoCallback {
    @SerializedName("info")
    @Expose
    private VodInfoPojo info;

    public VodInfoPojo getInfo(){
        return info;
    }

    public void setInfo(VodInfoPojo info) {
        this.info = info;
    }
}
