/*
 * Holds the server base URL and the relative paths of its service calls; a full request URL is
 * BASE_URL followed by one path, as DialogUtil's department lookup does with GET_DEPARTMENTS.
 */
package com.zennenex.dailyupdate.helper;

/**
 * Constants only; nothing here is instantiated or changed at runtime.
 */
public class EndPoint {

    /**
     * Ends with a slash, and no path starts with one, so plain concatenation gives a well-formed
     * URL.
     */
    public static final String BASE_URL="https://api.dailyupdate.example/dailyUpdateApi/";
    public static final String GET_USERS           = "Service1.svc/getUser";
    public static final String GET_USERS_UNDER_MANAGER           = "Service1.svc/getUserUnderManager";
    public static final String GET_ROLES           = "Service1.svc/getRole";
    public static final String GET_DEPARTMENTS     = "Service1.svc/getDept";
    public static final String GET_MANAGERS   = "Service1.svc/getManager";
    public static final String GET_ALL_UPDATES   = "UpdateService.svc/getUserUpdates";
    public static final String GET_FEEDS   = "UpdateService.svc/getFeeds";
    /**
     * Unlike the other paths, this one ends with a slash.
     */
    public static final String GET_TASK_TYPE   = "Service1.svc/getTaskType/";
    public static final String GET_USERS_FOR_ADMIN   = "Service1.svc/getUserForAdmin";

    public static final String REGISTER_USER       = "Service1.svc/registerUser";
    public static final String LOGIN_USER          = "Service1.svc/loginUser";
    public static final String UPDATE_USER         = "Service1.svc/updateUser";
    public static final String DELETE_USER         = "Service1.svc/deleteUser";
    public static final String INSERT_ROLE         = "Service1.svc/addRole";
    public static final String INSERT_DEPT         = "Service1.svc/addDept";
    public static final String INSERT_TASK_TYPE         = "Service1.svc/addTaskType";
    public static final String INSERT_UPDATES        = "UpdateService.svc/addUpdate";
}
