/*
 * Carries one row of a per-user category lock as three String fields, so a row is only identified
 * by the category id and the user name together.
 */
package net.zalravo.app.model.database;

/**
 * The lock of one live category for one panel user name: status "1" locked, "0" unlocked.
 */
public class PasswordStatusDBModel {

    private String passwordStatusCategoryId;
    private String passwordStatusUserDetail;
    /**
     * Kept as text, so a check compares against the strings "1" and "0"; the field is null until
     * setPasswordStatus runs.
     */
    private String passwordStatus;

    public String getPasswordStatusCategoryId() {
        return passwordStatusCategoryId;
    }

    public void setPasswordStatusCategoryId(String passwordStatusCategoryId) {
        this.passwordStatusCategoryId = passwordStatusCategoryId;
    }

    public String getPasswordStatusUserDetail() {
        return passwordStatusUserDetail;
    }

    public void setPasswordStatusUserDetail(String passwordStatusUserDetail) {
        this.passwordStatusUserDetail = passwordStatusUserDetail;
    }

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(String passwordStatus) {
        this.passwordStatus = passwordStatus;
    }
}
