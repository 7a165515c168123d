/*
 * The outbound manifests, from manifest_master/get_maniest_list.
 */
package com.calvolor.workforce.models;

import java.util.List;

public class MenifestResponse {
    List<Menifiest> data;

    public List<Menifiest> getData() {
        return data;
    }
}
