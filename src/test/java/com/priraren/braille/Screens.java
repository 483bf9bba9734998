package com.priraren.braille;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowLooper;

/** Reads what the screens show, as a person sees it. */
public final class Screens {

    private static final int[] DOTS = {R.id.dot11, R.id.dot12, R.id.dot21, R.id.dot22, R.id.dot31, R.id.dot32};

    private Screens() {
    }

    /** The action bar's menu, after pending invalidations have run. */
    public static Menu menu(Activity activity) {
        ShadowLooper.idleMainLooper();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    public static RecyclerView grid(Activity activity) {
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid;
    }

    /** The code character of each cell in the grid, read from the description that a tap shows. */
    public static String codes(Activity activity) {
        RecyclerView grid = grid(activity);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String description = String.valueOf(grid.getChildAt(i).getTag());
            codes.append(description.charAt(description.length() - 1));
        }
        return codes.toString();
    }

    /** The six dots of a cell, dot11 to dot32: 'o' full, '.' empty, 'x' error. */
    public static String dots(View cell) {
        StringBuilder dots = new StringBuilder();
        for (int id : DOTS) {
            Drawable drawable = ((ImageView) cell.findViewById(id)).getDrawable();
            int resource = shadowOf(drawable).getCreatedFromResId();
            dots.append(resource == R.drawable.dot_full ? 'o' : resource == R.drawable.dot_empty ? '.' : resource == R.drawable.dot_error ? 'x' : '?');
        }
        return dots.toString();
    }
}
