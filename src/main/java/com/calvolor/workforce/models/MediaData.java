/*
 * A document image attached to an order: its local path or URL, and its id on the server once uploaded.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class MediaData implements Serializable {
    String id;
    String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
