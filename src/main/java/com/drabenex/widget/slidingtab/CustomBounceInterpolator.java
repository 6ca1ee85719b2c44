/*
 * Maps animation progress to four triangle pulses, each rising from 0 to 1 and falling back within
 * one quarter of the run, so the value ends at 0.
 */
package com.drabenex.widget.slidingtab;

import android.view.animation.LinearInterpolator;

public class CustomBounceInterpolator extends LinearInterpolator {

    /**
     * Constructor
     */
    public CustomBounceInterpolator() {
    }

    public float getInterpolation(float input) {

        // Each eighth of the input has slope +8 or −8. For example, 0.3 gives (0.3−0.25)·8 = 0.4,
        // and 0.125 gives (0.25−0.125)·8 = 1.
        if(input < 0.125){
            return input * 8;
        } else if(input < 0.250){
            return (0.250f - input) * 8;
        } else if(input < 0.375){
            return (input - 0.250f) * 8;
        } else if(input < 0.5){
            return (0.5f - input) * 8;
        } else if(input < 0.625){
            return (input - 0.5f) * 8;
        } else if(input < 0.75){
            return (0.75f - input) * 8;
        } else if(input < 0.875){
            return( input - 0.75f) * 8;
        } else {
            return (1.0f - input) * 8;
        }
    }
}
