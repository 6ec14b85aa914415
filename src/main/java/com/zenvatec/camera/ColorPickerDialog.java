package com.zenvatec.camera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog with a row of colour swatches. The colour it was given is marked with "*"; picking a
 * swatch hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * Opaque ARGB values. The mark appears only if initialColor equals one of these exactly, alpha
     * included.
     */
    private static final int[] COLORS = {
        0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFFFFFFFF, 0xFF000000
    };

    public ColorPickerDialog(Context context, final OnColorChangedListener listener, int initialColor) {
        super(context);
        setTitle("Pick a Color");
        LinearLayout row = new LinearLayout(context);
        for (final int color : COLORS) {
            Button swatch = new Button(context);
            swatch.setBackgroundColor(color);
            // The inverse colour keeps the mark readable on every swatch.
            swatch.setTextColor(color ^ 0x00FFFFFF);
            if (color == initialColor)
                swatch.setText("*");
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each listener captures its own loop value, so a click reports that swatch's
                    // colour.
                    listener.colorChanged(color);
                    dismiss();
                }
            });
            // Width 0 with weight 1 shares the row equally among the swatches. The height is 96
            // px.
            row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
        }
        setContentView(row);
    }
}
