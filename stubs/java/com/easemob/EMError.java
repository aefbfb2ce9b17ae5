// Stands in for the EaseMob chat SDK 2.x (com.easemob): the error codes this stand-in reports.
package com.easemob;

public class EMError {
    /** Empty user name or password at login. */
    public static final int INVALID_PASSWORD_USERNAME = -1005;
    /** A call that needs a logged-in user made while nobody is logged in. */
    public static final int NOT_LOGGED_IN = -1003;
    /** A recording or attachment file that does not exist or is empty. */
    public static final int FILE_INVALID = -1011;
    /** The account was removed on the server side. */
    public static final int USER_REMOVED = -1023;
    /** The same account logged in on another device. */
    public static final int CONNECTION_CONFLICT = -1014;
}
