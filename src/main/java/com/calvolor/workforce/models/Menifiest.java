/*
 * Gson model for a manifest with seven string fields: id, number, forwarding target, driver name,
 * vehicle number, note and print. Each field carries @Expose, so it is still read and written when
 * Gson is built with excludeFieldsWithoutExposeAnnotation; with a default Gson the annotation
 * changes nothing. A field added later without @Expose would be silently skipped by such a Gson
 * instance. Missing keys leave fields null.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Menifiest {

    @Expose
    @SerializedName("manifest_id")
    private String manifest_id;

    @Expose
    @SerializedName("manifest_number")
    private String manifest_number;

    @Expose
    @SerializedName("forwarding_to")
    private String forwarding_to;

    @Expose
    @SerializedName("driver_name")
    private String driver_name;

    @Expose
    @SerializedName("vehicle_no")
    private String vehicle_no;

    @Expose
    @SerializedName("note")
    private String note;

    /**
     * "print" is a plain string; nothing in this class interprets its value.
     */
    @Expose
    @SerializedName("print")
    private String print;

    public String getManifest_id() {
        return manifest_id;
    }

    public void setManifest_id(String manifest_id) {
        this.manifest_id = manifest_id;
    }

    public String getManifest_number() {
        return manifest_number;
    }

    public void setManifest_number(String manifest_number) {
        this.manifest_number = manifest_number;
    }

    public String getForwarding_to() {
        return forwarding_to;
    }

    public void setForwarding_to(String forwarding_to) {
        this.forwarding_to = forwarding_to;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrint() {
        return print;
    }

    public void setPrint(String print) {
        this.print = print;
    }
}
