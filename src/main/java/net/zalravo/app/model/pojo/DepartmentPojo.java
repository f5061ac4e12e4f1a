package net.zalravo.app.model.pojo;

/**
 * The "departments" payload of GetDepartmentCallback. Nothing reads its content.
 */
public class DepartmentPojo {
}
