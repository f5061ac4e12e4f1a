package net.zalravo.app.model.pojo;

/**
 * The "data" payload of GetSITCountCallback. Nothing reads its content.
 */
public class SITCountPojo {
}
