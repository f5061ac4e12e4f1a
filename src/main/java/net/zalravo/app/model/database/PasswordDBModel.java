/*
 * Pairs a user name (userDetail) with its password as two plain String fields, each null until its
 * setter runs.
 */
package net.zalravo.app.model.database;

/**
 * The parental password of one panel user name.
 */
public class PasswordDBModel {

    private String userDetail;
    private String userPassword;

    public String getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(String userDetail) {
        this.userDetail = userDetail;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
