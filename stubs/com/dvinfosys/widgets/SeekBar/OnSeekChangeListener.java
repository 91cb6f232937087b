// Stand-in for the dvinfosys widgets library's seek listener, which no registry serves.
package com.dvinfosys.widgets.SeekBar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(CustomSeekBar seekBar);

    void onStopTrackingTouch(CustomSeekBar seekBar);
}
