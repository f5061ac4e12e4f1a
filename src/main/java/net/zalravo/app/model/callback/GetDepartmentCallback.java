/*
 * Gson response wrapper that adds the departments member, bound as a single DepartmentPojo, to the
 * shared fields of CommonResponseCallback.
 */
package net.zalravo.app.model.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.zalravo.app.model.pojo.DepartmentPojo;

public class GetDepartmentCallback extends CommonResponseCallback {

    @SerializedName("departments")
    @Expose
    private DepartmentPojo departments;

    public DepartmentPojo getDepartments() {
        return departments;
    }

    public void setDepartments(DepartmentPojo departments) {
        this.departments = departments;
    }

}
