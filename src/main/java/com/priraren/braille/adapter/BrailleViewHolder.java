package com.priraren.braille.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.priraren.braille.R;

/**
 * The class acting as included view holder for the {@code R.layout#item_braille} layout.
 * See {@link BrailleAdapter} for its useage.
 */
class BrailleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** The root view of the {@code R.layout#item_braille} layout.*/
    View rootView;

    /** The view representing the {@link com.priraren.braille.model.BrailleCell#hasDot1()} dot. */
    AppCompatImageView dot11Image;

    /** The view representing the {@link com.priraren.braille.model.BrailleCell#hasDot4()} dot. */
    AppCompatImageView dot12Image;

    /** The view representing the {@link com.priraren.braille.model.BrailleCell#hasDot2()} dot. */
    AppCompatImageView dot21Image;

    /** The view representing the {@link com.priraren.braille.model.BrailleCell#hasDot5()} dot. */
    AppCompatImageView dot22Image;

    /** The view representing the {@link com.priraren.braille.model.BrailleCell#hasDot3()} dot. */
    AppCompatImageView dot31Image;

    /** The view representing the {@link com.priraren.braille.model.BrailleCell#hasDot6()} dot. */
    AppCompatImageView dot32Image;

    /** A toast to show the description for the root view when {@link #onClick(View)} is called. */
    private Toast toast;

    /**
     * Holds one cell's six dot views. The click listener on the root reads the tag set by
     * BrailleAdapter.bindHolder.
     */
    BrailleViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        rootView.setOnClickListener(this);

        // Ids read dot, row, column, giving three rows by two columns.
        dot11Image = itemView.findViewById(R.id.dot11);
        dot12Image = itemView.findViewById(R.id.dot12);
        dot21Image = itemView.findViewById(R.id.dot21);
        dot22Image = itemView.findViewById(R.id.dot22);
        dot31Image = itemView.findViewById(R.id.dot31);
        dot32Image = itemView.findViewById(R.id.dot32);
    }


    /**
     * Displays a Toast of the given {@code message} on screen for the given {@link Context}
     * @param context the context being used to display the given message
     * @param message the message to be shown to the user
     */
    private void showToast(Context context, String message) {
        // With a null context no toast is shown.
        if(context != null) {
            // Cancelling the previous toast makes a new click replace it instead of queueing
            // behind it.
            if(toast != null) {
                try {
                    toast.cancel();
                } catch(Throwable mayHappen) {
                    //catchall clause.
                }
            }
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if(v != null) {
                String description = String.valueOf(v.getTag());
                if (!TextUtils.isEmpty(description)) {
                    showToast(v.getContext(), description);
                }
            }
        } catch(Throwable t) {
        }
    }
}
