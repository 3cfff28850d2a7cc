/*
 * A compound title bar that inflates a fixed layout and keeps references to its left image, left
 * text, title, title icon, right text and two right images. XML attributes can set the title and
 * the right text, and the right text is made visible when it is given. By default the left image
 * finishes the hosting Activity, until setLeftOnClickListener replaces that. Setters that put an
 * image or text into a part also make that part visible, and otherwise visibility comes from the
 * layout. Getters hand out the title icon, right text and second right image for direct
 * configuration.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.bhex.app.R;

/**
 * A screen's title bar: a left image (back, by default it closes the screen) or left text, the
 * title with an optional icon at its right, and a right text or right image.
 * The layout sets the title and the right text with app:topbar_title and app:topbar_right_text.
 */
public class TopBar extends RelativeLayout {

    private ImageView leftImg;
    private TextView leftText;
    private TextView title;
    private ImageView titleIcon;
    private TextView rightText;
    private ImageView rightImg;
    private ImageView rightImg2;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_topbar_layout, this, true);
        leftImg = (ImageView) findViewById(R.id.title_bar_left_img);
        leftText = (TextView) findViewById(R.id.title_bar_left_text);
        title = (TextView) findViewById(R.id.title_bar_title);
        titleIcon = (ImageView) findViewById(R.id.title_bar_title_icon);
        rightText = (TextView) findViewById(R.id.title_bar_right_text);
        rightImg = (ImageView) findViewById(R.id.title_bar_right_image);
        rightImg2 = (ImageView) findViewById(R.id.title_bar_right_image2);
        // Attributes are read only when the bar is inflated from XML; a bar built in code keeps
        // the layout's defaults.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
            // A missing attribute reads as null, which leaves the title empty.
            setTitle(a.getString(R.styleable.TopBar_topbar_title));
            String right = a.getString(R.styleable.TopBar_topbar_right_text);
            // Without the attribute, the right text keeps whatever visibility the layout gives it.
            if (right != null) {
                rightText.setText(right);
                rightText.setVisibility(VISIBLE);
            }
            a.recycle();
        }
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleAppearance(int style) {
        title.setTextAppearance(getContext(), style);
    }

    /**
     * The title and its icon get the same listener, so tapping either one has the same effect.
     */
    public void setTitleOnClickListener(OnClickListener listener) {
        title.setOnClickListener(listener);
        titleIcon.setOnClickListener(listener);
    }

    public void setTitleRightDrawable(int resId) {
        titleIcon.setImageResource(resId);
        titleIcon.setVisibility(VISIBLE);
    }

    public View getTitleIcon() {
        return titleIcon;
    }

    public void setLeftImg(int resId) {
        leftImg.setImageResource(resId);
        leftImg.setVisibility(VISIBLE);
    }

    public void setLeftImgVisible(int visibility) {
        leftImg.setVisibility(visibility);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
    }

    /**
     * setLeftText makes the text visible first, and then the text style and background resource
     * are applied.
     */
    public void setLeftTextAndBackGround(String text, int style, int background) {
        setLeftText(text);
        leftText.setTextAppearance(getContext(), style);
        leftText.setBackgroundResource(background);
    }

    /**
     * This replaces the default finish-on-tap of the left image as well as setting the left text's
     * listener.
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setRightTextAppearance(Context context, int style) {
        rightText.setTextAppearance(context, style);
    }

    /** The second right image, left of the first; hidden until the caller shows it. */
    public ImageView getRightImg2() {
        return rightImg2;
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(VISIBLE);
    }

    /**
     * The right text and first right image share this listener; rightImg2 is not included here and
     * is wired through getRightImg2.
     */
    public void setRightOnClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
        rightImg.setOnClickListener(listener);
    }
}
