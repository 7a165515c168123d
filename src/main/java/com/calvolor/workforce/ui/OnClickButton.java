package com.calvolor.workforce.ui;

/**
 * Listener for custom action
 *
 */
public interface OnClickButton {
    public void onClick(int tag);
    public void onSkipClick(int tag);
}
