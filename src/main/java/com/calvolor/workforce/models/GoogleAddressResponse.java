/*
 * One geocoding result for a zip code: its address components and its position.
 */
package com.calvolor.workforce.models;

import java.util.List;

/**
 * No setters or constructors: the fields can only be filled by reflection, as a JSON mapper does,
 * and otherwise stay null.
 */
public class GoogleAddressResponse {
    List<AddressComponent> address_components;
    Geometry geometry;

    public List<AddressComponent> getAddress_components() {
        return address_components;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * The nested classes are static, so a mapper can create them without an outer instance.
     */
    public static class AddressComponent {
        String long_name;
        /**
         * One component can carry several types, so a caller looking for one kind should test
         * whether the list contains it.
         */
        List<String> types;

        public String getLong_name() {
            return long_name;
        }

        public List<String> getTypes() {
            return types;
        }
    }

    public static class Geometry {
        Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        /**
         * lat and lng are kept as Strings and must be parsed by the caller.
         */
        String lat;
        String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
