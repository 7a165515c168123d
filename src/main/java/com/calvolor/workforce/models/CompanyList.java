/*
 * Serializable description of one company option: rate ids, name, logo, days, priority, rate,
 * volumetric factor, message, a list of rate detail pairs and an Extra block. Apart from
 * setDetails, the top-level fields have getters only, so they can be set only by direct access to
 * the package-private fields.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyList implements Serializable {
    String company_id, rate_sheet_id, rate_web_id, company_name, company_logo, days
            , priority, rate, volumetric_weight_factor, message;
    /**
     * Key/value pairs of the KeyValue type, returned as the same list that is held.
     */
    ArrayList<KeyValue> rate_details;
    Extra details;
    String domestic_rate_sheet_id,rate_web_domestic_id;

    public Extra getDetails() {
        return details;
    }

    public void setDetails(Extra details) {
        this.details = details;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getRate_sheet_id() {
        return rate_sheet_id;
    }

    public String getRate_web_id() {
        return rate_web_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getDays() {
        return days;
    }

    public String getPriority() {
        return priority;
    }

    public String getRate() {
        return rate;
    }

    public String getVolumetric_weight_factor() {
        return volumetric_weight_factor;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<KeyValue> getRate_details() {
        return rate_details;
    }

    public String getDomestic_rate_sheet_id() {
        return domestic_rate_sheet_id;
    }

    public String getRate_web_domestic_id() {
        return rate_web_domestic_id;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing CompanyList;
     * creating one needs an outer instance, and serialising it also serialises that outer object.
     */
    public class Extra implements Serializable{
        String from;
        String country;
        String weight;
        String zipcode;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }
    }

    /**
     * Also non-static, with the same outer-instance rule, and it offers getters only.
     */
    public class KeyValue implements Serializable {
        String key;
        String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
