/*
 * Keeps the signed-in user's details and a few screen selections, such as gallery, project and
 * date range, in one private SharedPreferences file, so they survive app restarts. Each setter
 * writes one string key and commits at once, and each getter reads that key back.
 * createLoginSession writes the identity fields and a logged-in flag in a single commit.
 * isLoggedIn and checkLogin read that flag, which stays false until createLoginSession has run.
 * The constructor opens the file and the editor that every other method depends on.
 */
package com.lanrelin.liveon.propertystreet.Session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanrelin.liveon.propertystreet.Activity.MainActivity;

public class SessionManager {

    /**
     * Opened once in the constructor; every getter and isLoggedIn read through it.
     */
    SharedPreferences pref;

    /**
     * One editor is reused for all writes; each setter puts a value and then commits, so no change
     * stays pending between calls.
     */
    SharedPreferences.Editor editor;

    /**
     * Used to open the preferences file and, in checkLogin, to start MainActivity.
     */
    Context _context;

    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * File name for getSharedPreferences; any instance opened with the same name reads and writes
     * the same stored values.
     */
    private static final String PREF_NAME = "liveon";

    /**
     * Private key for the boolean flag, written only by createLoginSession and read only by
     * isLoggedIn.
     */
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * Public key names for the stored strings; each setter and getter pair uses one of them.
     */
    public static final String NAME = "name";

    public static final String EMPID = "empid";

    public static final String DEVICEID = "deviceid";

    public static final String MOBILE = "mobile";

    public static final String EMPNAME = "empname";

    public static final String USERDEVICEID = "userdeviceid";

    public static final String MPIN = "mpin";

    public static final String IS_ONLINE = "false";

    public static final String MOB_VERSION = "mob_version";

    public static final String DEVICEID_TOKEN = "devicei_TOKEN";

    public static final String ACTION_NAME = "action_name";

    public static final String FROM_DATE = "from_date";

    public static final String TO_DATE = "to_date";

    public static final String PROJECT_ID = "project_id";

    public static final String GALLERY_ID= "gallery_id";

    public static final String GALLERY_NAME= "gallery_name";

    public static final String STAFFID= "staffid";

    public static final String EMP_PIC= "emp_pic";

    // Constructor

    public SessionManager(Context context) {

        this._context = context;

        // SharedPreferences caches the file per name inside the process, so separate
        // SessionManager instances see each other's committed values.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        editor = pref.edit();

    }

    /**
     * Setters all follow one pattern: put the string, then commit() synchronously so the value is
     * on disk before the method returns. Passing null stores null, which the matching getter then
     * returns.
     */
    public void setGalleryId(String gallery_id) {

        editor.putString(GALLERY_ID, gallery_id);

        editor.commit();

    }

    public void setGalleryName(String gallery_name) {

        editor.putString(GALLERY_NAME, gallery_name);

        editor.commit();

    }

    public void setProjectId(String project_id) {

        editor.putString(PROJECT_ID, project_id);

        editor.commit();

    }

    public void setEmpPic(String emp_pic) {

        editor.putString(EMP_PIC, emp_pic);

        editor.commit();

    }

    public void setStaffid(String staff_id) {

        editor.putString(STAFFID, staff_id);

        editor.commit();

    }

    public void setDeviceid(String deviceid) {

        editor.putString(DEVICEID, deviceid);

        editor.commit();

    }

    public void setActionName(String action_name) {

        editor.putString(ACTION_NAME, action_name);

        editor.commit();

    }

    public void setFromDate(String from_date) {

        editor.putString(FROM_DATE, from_date);

        editor.commit();

    }

    public void setToDate(String to_date) {

        editor.putString(TO_DATE, to_date);

        editor.commit();

    }

    public void setEmpid(String empid) {

        editor.putString(EMPID, empid);

        editor.commit();

    }

    public void setMpin(String mpin) {

        editor.putString(MPIN, mpin);

        editor.commit();

    }

    public void setMobVersion(String mob_version) {

        editor.putString(MOB_VERSION, mob_version);

        editor.commit();

    }

    public void setMobile(String mobile) {

        editor.putString(MOBILE, mobile);

        editor.commit();

    }

    public void setEmpname(String empname) {

        editor.putString(EMPNAME, empname);

        editor.commit();

    }

    public void setName(String name) {

        editor.putString(NAME, name);

        editor.commit();

    }

    /**
     * The parameter is stored under DEVICEID_TOKEN even though it is called name.
     */
    public void setDeviceid_Token(String name) {

        editor.putString(DEVICEID_TOKEN, name);

        editor.commit();

    }

    public void setUserdeviceid(String userdeviceid) {

        editor.putString(USERDEVICEID, userdeviceid);

        editor.commit();

    }

    /**
     * Getters all follow one pattern: if pref is set, they return the stored string, or null when
     * the key was never written. Only when pref is null do they return "". For example,
     * getGalleryId before any setGalleryId call yields null, not "", so callers must handle both.
     */
    public String getGalleryId() {

        if (pref != null) {
            String gallery_id = pref.getString(GALLERY_ID, null);

            // Both branches return the same value, the stored string or null.
            if (gallery_id != null)
                return gallery_id;
            else
                return null;

        } else {
            // Reached only when pref is null, giving an empty string in place of null.
            return "";
        }

    }

    public String getGalleryName() {

        if (pref != null) {
            String gallery_name = pref.getString(GALLERY_NAME, null);

            if (gallery_name != null)
                return gallery_name;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getProjectId() {

        if (pref != null) {
            String project_id = pref.getString(PROJECT_ID, null);

            if (project_id != null)
                return project_id;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getEmpPic() {

        if (pref != null) {
            String staff_pic = pref.getString(EMP_PIC, null);

            if (staff_pic != null)
                return staff_pic;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getStaffid() {

        if (pref != null) {
            String staff_id = pref.getString(STAFFID, null);

            if (staff_id != null)
                return staff_id;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getMobile() {

        if (pref != null) {
            String mobile = pref.getString(MOBILE, null);

            if (mobile != null)
                return mobile;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getName() {

        if (pref != null) {
            String name = pref.getString(NAME, null);

            if (name != null)
                return name;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getActionName() {

        if (pref != null) {
            String action_name = pref.getString(ACTION_NAME, null);

            if (action_name != null)
                return action_name;
            else
                return null;

        } else {
            return "";
        }

    }

    /**
     * Reads FROM_DATE despite the local variable name.
     */
    public String getFromDate() {

        if (pref != null) {
            String action_name = pref.getString(FROM_DATE, null);

            if (action_name != null)
                return action_name;
            else
                return null;

        } else {
            return "";
        }

    }

    /**
     * Reads TO_DATE; the variable name is reused from getActionName.
     */
    public String getToDate() {

        if (pref != null) {
            String action_name = pref.getString(TO_DATE, null);

            if (action_name != null)
                return action_name;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getUserdeviceid() {

        if (pref != null) {
            String userdeviceid = pref.getString(USERDEVICEID, null);

            if (userdeviceid != null)

                return userdeviceid;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getMobVersion() {
        if (pref != null) {
            String mob_version = pref.getString(MOB_VERSION, null);

            if (mob_version != null)

                return mob_version;
            else
                return null;

        } else {
            return "";
        }
    }

    public String getDeviceidToken() {
        if (pref != null) {
            String name = pref.getString(DEVICEID_TOKEN, null);

            if (name != null)

                return name;
            else
                return null;

        } else {
            return "";
        }

    }

    public String getEmpid() {

        if (pref != null) {
            String empid = pref.getString(EMPID, null);
            if (empid != null)
                return empid;
            else
                return null;
        } else {
            return "";
        }

    }

    public String getMpin() {

        if (pref != null) {
            String mpin = pref.getString(MPIN, null);
            if (mpin != null)
                return mpin;
            else
                return null;
        } else {
            return "";
        }

    }

    public String getEmpname() {

        if (pref != null) {
            String Empname = pref.getString(EMPNAME, null);
            if (Empname != null)
                return Empname;
            else
                return null;
        } else {
            return "";
        }

    }

    public String getDeviceid() {

        if (pref != null) {
            String deviceid = pref.getString(DEVICEID, null);
            if (deviceid != null)
                return deviceid;
            else
                return null;
        } else {
            return "";
        }

    }

    /**
     * Writes the six identity fields and sets IS_LOGIN to true in one commit, so isLoggedIn
     * becomes true only together with these values. Other keys, such as MPIN or the gallery
     * entries, are left as they were.
     */
    public void createLoginSession(String empid, String empname, String name, String userdeviceid,
                                   String mobile, String deviceid) {

        // Without this flag, checkLogin would keep redirecting even after these details were
        // saved.
        editor.putBoolean(IS_LOGIN, true);

        editor.putString(EMPNAME, empname);

        editor.putString(MOBILE, mobile);

        editor.putString(NAME, name);

        editor.putString(EMPID, empid);

        editor.putString(USERDEVICEID, userdeviceid);

        editor.putString(DEVICEID, deviceid);

        // A single commit applies all seven puts together.
        editor.commit();

    }

    /**
     * Does nothing when the flag is true. Otherwise it starts MainActivity but does not finish or
     * stop the caller, so code after the call still runs.
     */
    public void checkLogin() {
        if (!this.isLoggedIn()) {
            // _context may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK, which is added below.
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Launches asynchronously; the current screen stays until the new task comes forward.
            _context.startActivity(i);

        }

    }

    /**
     * Returns false on a fresh install or whenever IS_LOGIN was never written, because false is
     * the default passed to getBoolean.
     */
    public boolean isLoggedIn() {

        // Unlike the string getters, this reads pref without checking it for null first.
        return pref.getBoolean(IS_LOGIN, false);
    }

}
