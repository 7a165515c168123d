/*
 * Stand-in for org.cryse.widget's PersistentSearchView, which no registry serves: a plain bar
 * with a home button and a text field. openSearch shows it for editing, typing reports each term,
 * the keyboard's search action reports the search, and cancelEditing or back closes it.
 */
package org.cryse.widget.persistentsearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PersistentSearchView extends LinearLayout {

    public interface HomeButtonListener {
        void onHomeButtonClick();
    }

    public interface SearchListener {
        void onSearchEditOpened();

        void onSearchEditClosed();

        boolean onSearchEditBackPressed();

        void onSearchExit();

        void onSearchTermChanged(String term);

        void onSearch(String query);

        void onSearchCleared();
    }

    private final EditText field;
    private HomeButtonListener homeButtonListener;
    private SearchListener searchListener;
    private boolean editing;

    public PersistentSearchView(Context context, AttributeSet attrs) {
        // The attrs only reach LinearLayout, while the real view reads its own persistentSV
        // styling attributes from them.
        super(context, attrs);
        ImageButton home = new ImageButton(context);
        home.setImageResource(android.R.drawable.ic_menu_search);
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeButtonListener != null)
                    homeButtonListener.onHomeButtonClick();
            }
        });
        field = new EditText(context);
        field.setSingleLine(true);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener == null)
                    return;
                if (s.length() == 0)
                    searchListener.onSearchCleared();
                else
                    searchListener.onSearchTermChanged(s.toString());
            }
        });
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchListener != null)
                    searchListener.onSearch(v.getText().toString());
                return true;
            }
        });
        addView(home);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setVisibility(GONE);
    }

    public void setHomeButtonListener(HomeButtonListener listener) {
        homeButtonListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /** The bar opens over the toolbar, where the menu item stands. */
    public void setStartPositionFromMenuItem(View menuItemView) {
    }

    public void openSearch() {
        setVisibility(VISIBLE);
        editing = true;
        field.requestFocus();
        if (searchListener != null)
            searchListener.onSearchEditOpened();
    }

    public boolean isEditing() {
        return editing;
    }

    public void cancelEditing() {
        editing = false;
        field.setText("");
        setVisibility(GONE);
        if (searchListener != null) {
            searchListener.onSearchEditClosed();
            searchListener.onSearchExit();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (editing && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && searchListener != null && searchListener.onSearchEditBackPressed())
            return true;
        return super.dispatchKeyEvent(event);
    }
}
