/*
 * Supplies the drawable resource id used as the progress dialog's loading image.
 */
package com.geetest.sensebot;

/**
 * The images of the captcha's progress dialog.
 */
public class GifResources {

    public int getLoadingGif() {
        return R.drawable.gt3_loading;
    }
}
