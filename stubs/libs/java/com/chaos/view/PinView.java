// Stand-in for the pinview library's PinView (com.chaos.view): it is served only built on AndroidX,
// and this app uses the support library; this is a plain support AppCompatEditText for the OTP
// digits, inflated from a layout; it draws no per-digit boxes.
package com.chaos.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PinView extends AppCompatEditText {
    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
