package net.zalravo.app.model.callback;

/**
 * Base of GetDepartmentCallback and GetSITCountCallback. Nothing reads a field of its own.
 */
public class CommonResponseCallback {
}
