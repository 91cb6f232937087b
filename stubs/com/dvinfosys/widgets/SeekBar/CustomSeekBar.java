// Stand-in for the dvinfosys widgets library's seek bar, which no registry serves: Android's own
// SeekBar does the seeking and its changes reach the OnSeekChangeListener.
package com.dvinfosys.widgets.SeekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class CustomSeekBar extends FrameLayout {
    private final SeekBar seekBar;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public float getMax() {
        return seekBar.getMax();
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                listener.onStartTrackingTouch(CustomSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                listener.onStopTrackingTouch(CustomSeekBar.this);
            }
        });
    }
}
