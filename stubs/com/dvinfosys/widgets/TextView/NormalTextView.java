// Stand-in for the dvinfosys widgets library's text view, which no registry serves.
package com.dvinfosys.widgets.TextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NormalTextView extends TextView {
    public NormalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
