/*
 * Holds a text and an int code. toString returns only the text, which FullPageUploadTask relies on
 * when it joins a list of labels into a JSON array.
 */
package com.geetest.deepknow.storage;

public class Label {
    private String text;
    private int code;

    public Label(String text, int code) {
        this.text = text;
        this.code = code;
    }

    @Override
    public String toString() {
        return text;
    }

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

}
