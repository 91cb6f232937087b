// Stand-in for the dvinfosys widgets library's seek parameters, which no registry serves.
package com.dvinfosys.widgets.SeekBar;

public class SeekParams {
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
