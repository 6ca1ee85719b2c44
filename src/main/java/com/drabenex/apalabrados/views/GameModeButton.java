/*
 * Compound button that inflates a layout of icon, mode name, time value and time unit. It fills
 * them from styled XML attributes or sets time and colours from code.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.TimeUtils;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widgetv2.CustomLinearButton;

public class GameModeButton extends CustomLinearButton {

   
    public GameModeButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        loadButton(attrs);
        
    }
    
    public GameModeButton(final Context context) {
        super(context);
        
        loadButton(null);
        
    }
    
    
    private void loadButton(final AttributeSet attrs) {
        // Inflation comes first so the findViewById calls below resolve; without attrs the
        // layout's own defaults remain.
        inflate(getContext(), R.layout.new_game_mode_button_layout, this);

        if(attrs != null) {
            // Values are read by position in the GameModeButton styleable; position 5 colours all
            // three texts, defaulting to black.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, com.drabenex.apalabrados.R.styleable.GameModeButton);

            ImageView icon = (ImageView) findViewById(R.id.new_game_mode_button_icon);
            icon.setImageDrawable(a.getDrawable(2));
    
            TextView name = (TextView) findViewById(R.id.new_game_mode_button_name);
            name.setText(a.getString(3));
            name.setTextColor(a.getColor(5, Color.BLACK));
    
            TextView time = (TextView) findViewById(R.id.new_game_mode_button_time);
            time.setText(a.getString(0));
            time.setTextColor(a.getColor(5, Color.BLACK)); 
    
            TextView timeUnit = (TextView) findViewById(R.id.new_game_mode_button_time_unit);
            timeUnit.setText(a.getString(1));
            timeUnit.setTextColor(a.getColor(5, Color.BLACK));
    
            // Recycled once all values are read, since the array must not be used afterwards.
            a.recycle();
        }
    }
    
    
    /**
     * Overwrites any XML time with the largest unit TimeUtils finds for the duration and its value
     * in that unit.
     */
    public void setExpirationTime (final long milliseconds) {
        
        TextView time = (TextView) findViewById(R.id.new_game_mode_button_time);
        TextView timeUnit = (TextView) findViewById(R.id.new_game_mode_button_time_unit);
        
        String unit = TimeUtils.getLargestTimeUnit(milliseconds, getResources());
        String timeValue = TimeUtils.getLargestTimeValue(milliseconds);
        
        timeUnit.setText(unit);
        time.setText(timeValue);
        
    }
    
    
    /**
     * Colours the three texts together, leaving the icon unchanged.
     */
    public void setModeTextColor(final int color) {
        ((TextView) findViewById(R.id.new_game_mode_button_name)).setTextColor(color);
        ((TextView) findViewById(R.id.new_game_mode_button_time)).setTextColor(color);
        ((TextView) findViewById(R.id.new_game_mode_button_time_unit)).setTextColor(color);
    }

}
