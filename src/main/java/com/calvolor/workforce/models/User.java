/*
 * The logged-in user, with fields named as the keys of the server's userdata (plus userid), so
 * that Gson maps the stored "user_data" onto it. save and get keep the user as JSON under "user_"
 * in the app's preferences, where SplashScreen looks for a logged-in user.
 */
package com.calvolor.workforce.models;

import android.content.Context;

import com.calvolor.workforce.Utils.SharedPrefs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * "user_" is a separate key from "user_data", which HomeScreen reads through CryptoManager.
     * Both live in the same preferences file, so keeping one up to date does not update the other.
     */
    private static final String KEY = "user_";

    /**
     * The fields are public and named as the JSON keys. Renaming one makes Gson leave it null when
     * an already stored user is loaded.
     */
    public String userid;
    public String userrole;
    public String first_name;
    public String last_name;
    public String email;
    public String phone;
    public String gender;
    public String birthday;
    public String image;
    public String mobile_verified;

    /**
     * The no-argument constructor lets Gson create instances.
     */
    public User() {
    }

    /**
     * Leaves userid, userrole, gender, image and mobile_verified null.
     */
    public User(String first_name, String last_name, String email, String phone, String birthday) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.phone = phone;
        this.birthday = birthday;
    }

    /**
     * A missing entry is reported as a checked JSONException, so callers such as
     * FullScannerActivity must handle a logged-out state. A stored string that is not valid JSON
     * makes Gson throw its own unchecked exception instead.
     */
    public static User get(Context context) throws JSONException {
        String json = SharedPrefs.getSharedPreference(context).getString(KEY, null);
        if (json == null)
            throw new JSONException("No user stored");
        return new Gson().fromJson(json, User.class);
    }

    public void save(Context context) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following get in the same process sees the new user.
        SharedPrefs.getEditor(context).putString(KEY, new Gson().toJson(this)).apply();
    }

    public static User constructFromWS(JSONObject json) throws JSONException {
        // Round-trips through text, so keys missing from the reply stay null and keys with no
        // matching field are ignored.
        return new Gson().fromJson(json.toString(), User.class);
    }

    /**
     * From the Graph "me" fields id, name, email, gender, birthday and picture.
     */
    public static User constructFromFBJSON(JSONObject json) throws JSONException {
        // optString gives "" for a missing name, so indexOf returns -1 and both names become "".
        // Only the first space splits: "Mary Ann Lee" gives first name "Mary" and last name "Ann
        // Lee", and a single word becomes the first name with last name "".
        String name = json.optString("name");
        int space = name.indexOf(' ');
        User user = new User(space < 0 ? name : name.substring(0, space), space < 0 ? "" : name.substring(space + 1),
                json.optString("email"), null, json.optString("birthday"));
        user.gender = json.optString("gender");
        JSONObject picture = json.optJSONObject("picture");
        // The url is read only from picture.data. When either level is missing, image stays null.
        if (picture != null && picture.optJSONObject("data") != null)
            user.image = picture.getJSONObject("data").optString("url");
        return user;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserrole() {
        return userrole;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getImage() {
        return image;
    }

    public String getMobile_verified() {
        return mobile_verified;
    }

    public void setMobile_verified(String mobile_verified) {
        this.mobile_verified = mobile_verified;
    }
}
