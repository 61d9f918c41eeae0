/*
 * Base adapter for lists whose rows can be checked. It answers count and items from the shared
 * list and keeps a checked flag per position, which subclasses apply by passing each row through
 * mark in getView. Changing or clearing the flags redraws the list.
 */
package audio.videoplayerhd.mp3player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows the activity's own list, not a copy, and marks the checked rows.
 */
abstract class CheckableAdapter<T> extends BaseAdapter
{
    protected final Context context;
    protected final List<T> items;
    /**
     * Keyed by position, not by item; unset positions read as false.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();

    CheckableAdapter (Context context, List<T> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount ()
    {
        return items.size();
    }

    @Override
    public Object getItem (int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId (int position)
    {
        return position;
    }

    /**
     * Marks the row of a checked position.
     */
    protected View mark (View row, int position)
    {
        // Both colours are set because rows are reused: a recycled row would otherwise keep the
        // grey of the position it showed before.
        row.setBackgroundColor(checked.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return row;
    }

    public void setItemChecked (int position, boolean isChecked)
    {
        checked.put(position, isChecked);
        notifyDataSetChanged();
    }

    public void clearSelection ()
    {
        checked.clear();
        notifyDataSetChanged();
    }
}
