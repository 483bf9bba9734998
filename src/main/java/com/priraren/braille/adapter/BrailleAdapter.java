package com.priraren.braille.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priraren.braille.R;
import com.priraren.braille.cache.BrailleTable;
import com.priraren.braille.model.BrailleCell;
import com.priraren.braille.fragment.BrailleToTextFragment;

/**
 * The adapter that displays a text as Braille chars.
 *
 * @see #bindHolder(BrailleViewHolder, int)
 * @see #updateText(String, View)
 */
public class BrailleAdapter extends RecyclerView.Adapter {

    private Context context;
    private char[] chars;

    /**
     * If true, the {@link #listener} will be used to respond to long-click events on the views,
     * passing it the choosen character's {@link BrailleCell}.
     */
    private boolean selectable;

    /**
     * The listener notified when an item is long-clicked.
     */
    private BrailleToTextFragment listener;

    /**
     * Instantiate the adapter with the given parameteres.
     * @param context the current context being used.
     * @param chars the char array being represented in this adapter.
     */
    public BrailleAdapter(Context context, char[] chars) {
        // With selectable false and no listener, long-clicks are never consumed.
        this(context, chars, false, null);
    }

    /**
     * Instantiate the adapter with the given parameters.
     * @param context the current context being used.
     * @param chars the char array being represented in this adapter.
     * @param selectable if true, the adapter will pass long-clicked items to the {@code listener}.
     * @param listener the listener that will be used to respond to item long-click event.
     */
    public BrailleAdapter(Context context, char[] chars, boolean selectable, BrailleToTextFragment listener) {
        this.context = context;
        // Copies the array so later writes to the caller's array do not change what is shown. A
        // null array throws here.
        this.chars = chars.clone();
        this.selectable = selectable;
        this.listener = listener;
    }

    /**
     * Based on whether a dot is enabled for the current selected {@link BrailleCell}, this returns
     * the appropriate drawable resource to use for that dot.
     * @param dotEnabled whether the dot is enabled
     * @return the drawable resource id for the given parameter.
     */
    private int getDrawableResource(boolean dotEnabled) {
        if(dotEnabled) {
            return R.drawable.dot_full;
        } else {
            return R.drawable.dot_empty;
        }
    }

    /**
     * Returns a String representing the given {@link BrailleCell}, to be shown when the item is clicked.
     * @param cell a {@link BrailleCell} to be used for generating the description.
     * @return a formatted description based on the dots enabled of the given parameter.
     */
    private String getCellDescription(BrailleCell cell) {
        // Lists the set dots in order, each followed by a space. For example, dots 1 and 4 give "1
        // 4 ", and the separator and a space are then appended.
        String dots = "";
        if(cell.hasDot1()) {
            dots += "1 ";
        }
        if(cell.hasDot2()) {
            dots += "2 ";
        }
        if(cell.hasDot3()) {
            dots += "3 ";
        }
        if(cell.hasDot4()) {
            dots += "4 ";
        }
        if(cell.hasDot5()) {
            dots += "5 ";
        }
        if(cell.hasDot6()) {
            dots += "6 ";
        }
        // A cell with no dots yields an empty string without the separator, so the description is
        // just the character.
        if(!TextUtils.isEmpty(dots)) {
            return dots + this.context.getString(R.string.separator) + " ";
        }
        return dots;
    }

    /**
     * Inflates this adapter's holder view.
     * @param viewGroup the group to use to inflate this adapter's holder.
     * @param viewType the view type, not used.
     * @return the view holder for the inflated view.
     */
    public BrailleViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_braille, viewGroup, false);
        return new BrailleViewHolder(itemView);
    }

    /**
     * Binds the view specified by the holder with the {@link BrailleCell} at the given index.
     * @param holder the view holder to receive the model data.
     * @param position the position of the item requested to be bound by the adapter.
     */
    public void bindHolder(final BrailleViewHolder holder, int position) {
        String key = String.valueOf(chars[position]);
        // Fills the shared table on first use. populate clears before filling, so it runs only
        // while the table is empty.
        if(BrailleTable.getCells().isEmpty()) {
            BrailleTable.populate();
        }
        BrailleCell cell = BrailleTable.getCells().get(key);
        // When no cell comes back for the character, a fresh cell marked invalid is used so the
        // position still renders.
        if(cell == null) {
            cell = new BrailleCell();
            cell.setInvalid(true);
        }

        // A final copy is needed because cell is reassigned above, and the anonymous listener can
        // only capture effectively final locals.
        final BrailleCell captured = cell;

        String cellDescription = key;
        if(!cell.isInvalid()) {
            // Image ids name row then column, so the left column shows dots 1-3 and the right
            // column shows dots 4-6.
            holder.dot11Image.setImageResource(getDrawableResource(cell.hasDot1()));
            holder.dot12Image.setImageResource(getDrawableResource(cell.hasDot4()));
            holder.dot21Image.setImageResource(getDrawableResource(cell.hasDot2()));
            holder.dot22Image.setImageResource(getDrawableResource(cell.hasDot5()));
            holder.dot31Image.setImageResource(getDrawableResource(cell.hasDot3()));
            holder.dot32Image.setImageResource(getDrawableResource(cell.hasDot6()));
            cellDescription = getCellDescription(cell) + key;
        } else {
            // Unknown characters show the error drawable on all six dots, and their description
            // stays the bare character.
            holder.dot11Image.setImageResource(R.drawable.dot_error);
            holder.dot12Image.setImageResource(R.drawable.dot_error);
            holder.dot21Image.setImageResource(R.drawable.dot_error);
            holder.dot22Image.setImageResource(R.drawable.dot_error);
            holder.dot31Image.setImageResource(R.drawable.dot_error);
            holder.dot32Image.setImageResource(R.drawable.dot_error);
        }

        holder.rootView.setTag(cellDescription);

        // Set on every bind because holders are recycled and the listener must use this item's
        // cell.
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(selectable) {
                    if (listener != null) {
                        // Reads the position at click time rather than the bound one, which can be
                        // stale after changes. NO_POSITION is skipped because no item can be
                        // passed on.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            listener.showEditDialog(captured, adapterPosition);
                        }
                    }
                    // Consumes the long-click whenever the adapter is selectable, even with no
                    // listener.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Replaces the current {@link #chars} with the given parameter, and
     * calls {@link #notifyDataSetChanged()}.
     *
     * Notifying the change will also hide or show the {@code indicator} view parameter.
     * @param text the text to be used for this adapter.
     * @param indicator the view that will be hidden or shown if the given text is empty or not.
     */
    public void updateText(String text, View indicator) {
        // An empty string leaves zero items and shows the indicator. A null string throws.
        this.chars = text.toCharArray();

        if(indicator != null) {
            indicator.setVisibility(chars.length < 1 ? View.VISIBLE : View.GONE);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chars.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BrailleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

}
