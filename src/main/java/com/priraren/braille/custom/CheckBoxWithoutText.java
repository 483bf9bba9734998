package com.priraren.braille.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * A check box that shows only its box, one for each dot of the dot editor.
 */
public class CheckBoxWithoutText extends AppCompatCheckBox {

    public CheckBoxWithoutText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(null);
    }
}
