/*
 * One page of the tutorial: header, message, image and its buttons.
 */
package com.calvolor.workforce.models;

/**
 * Unlike the other models, it is not Serializable, so it cannot go in an Intent extra as it
 * stands.
 */
public class TutorialModel {
    /**
     * buttoncount is a plain int that starts at 0. Only one button text is stored, and nothing
     * here ties the count to it.
     */
    int buttoncount;
    String buttonOneText;
    String header;
    String message;
    /**
     * image is an int, not a URL or bitmap, and it starts at 0 until set.
     */
    int image;

    public int getButtoncount() {
        return buttoncount;
    }

    public void setButtoncount(int buttoncount) {
        this.buttoncount = buttoncount;
    }

    public String getButtonOneText() {
        return buttonOneText;
    }

    public void setButtonOneText(String buttonOneText) {
        this.buttonOneText = buttonOneText;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
