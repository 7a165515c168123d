/*
 * A single callback signalling that data changed, carrying no details.
 */
package com.calvolor.workforce.Utils;

public interface RecyclerViewClickListener {

    void onDataChange();
}
