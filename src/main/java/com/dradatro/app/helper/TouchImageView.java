package com.dradatro.app.helper;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** The question image: loaded from its URL, and zoomed about its centre. */
public class TouchImageView extends NetworkImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the view about its pivot, which defaults to the centre. A zoom of 1 is unscaled.
     */
    public void setZoom(float zoom) {
        setScaleX(zoom);
        setScaleY(zoom);
    }

    public void resetZoom() {
        setZoom(1f);
    }
}
