/*
 * Stand-in for toptoche's SearchableSpinner, which no registry serves: a Spinner usable from a
 * layout that keeps the title and button text of its picker dialog.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    /** The picker closes on an item; its button text is not shown here. */
    public void setPositiveButton(String text) {
    }
}
