/*
 * Stand-in for the AMap 3D map SDK's MapView, which no registry here serves: a plain View with no
 * tiles and no native code. It draws the markers and route lines of its AMap as plain shapes and
 * hands a tap to the marker or map listeners as a device would.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xffe6ecef);
        map = new AMap(this);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to resume or pause: no tiles are loaded and no render thread runs. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Lets go of what the map holds: its markers, lines and info window. */
    public void onDestroy() {
        map.clear();
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLaidOut();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger's lift counts, as a tap at that point. Drags and pinches never move the
        // camera here, unlike on AMap's MapView.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }
}
