package com.pelnotra.audioplayers.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor: row i binds the cursor moved to i, and a row's id is the
 * cursor's _id.
 */
public abstract class MaxVideoCursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;
    private int idColumn;

    public MaxVideoCursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.idColumn = cursor != null ? cursor.getColumnIndex(BaseColumns._ID) : -1;
        setHasStableIds(true);
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    /** Told the row count each time it is asked for. */
    public void onItemCount(int count) {
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolder(viewHolder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        int count = cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
        onItemCount(count);
        return count;
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && idColumn >= 0 && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return RecyclerView.NO_ID;
    }

    /** Shows the new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        idColumn = newCursor != null ? newCursor.getColumnIndex(BaseColumns._ID) : -1;
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }
}
