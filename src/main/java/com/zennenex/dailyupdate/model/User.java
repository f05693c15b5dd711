/*
 * Read-mostly holder for the logged-in user: storeUser in the tests parses loginUser's DATA object
 * into it and keeps it through SessionManager. Only name, email, gender and profile_img have
 * setters.
 */
package com.zennenex.dailyupdate.model;

/**
 * A user as the server sends it. Gson fills the fields by their JSON names.
 */
public class User {

    private String user_id;
    private String name;
    private String mobile;
    private String email;
    private String gender;
    private String role_id;
    private String role_name;
    private String dept_id;
    private String dept_name;
    /**
     * Has neither getter nor setter, so Gson is the only thing that sets it here.
     */
    private String reporting_to;
    private String reporting_to_name;
    private String profile_img;
    /**
     * Upper case to match its JSON key exactly, since a default Gson maps keys by field name.
     */
    private String TODAYS_COUNT;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getDept_id() {
        return dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getReporting_to_name() {
        return reporting_to_name;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getTODAYS_COUNT() {
        return TODAYS_COUNT;
    }
}
