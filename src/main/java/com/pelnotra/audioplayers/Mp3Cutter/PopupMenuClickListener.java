/*
 * Opens the per-row popup menu from the row's more button, themed with PopupMenu1, and passes item
 * clicks to a PopupMenuItemHandler built with this listener, which supplies the adapter and
 * position. Before the menu is shown, reflection reaches PopupMenu's private mPopup field and
 * calls setForceShowIcon(true) on it so item icons appear. If any step of that fails, the error is
 * printed and the menu still opens, just without forced icons.
 */
package com.pelnotra.audioplayers.Mp3Cutter;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.pelnotra.audioplayers.R;

import java.lang.reflect.Field;

public class PopupMenuClickListener implements View.OnClickListener {
    public final MycreationActivity.SongAdapter adapter;
    /**
     * Position captured at bind time; the item handler and delete listener use it to index the
     * activity's songs list.
     */
    public final int position;
    public final MycreationActivity.SongAdapter.SongViewHolder viewHolder;

    public PopupMenuClickListener(MycreationActivity.SongAdapter adapter, MycreationActivity.SongAdapter.SongViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    public void onClick(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this.adapter.activity, R.style.PopupMenu1);
        PopupMenu popup = new PopupMenu(wrapper, this.viewHolder.moreButton);
        // Force the popup menu to show its item icons
        try {
            // Only fields declared on the menu's own runtime class are searched, and the loop
            // stops at the first mPopup.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    classPopupHelper.getMethod("setForceShowIcon", new Class[]{Boolean.TYPE}).invoke(menuPopupHelper, new Object[]{Boolean.valueOf(true)});
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Inflated after the reflection step; the handler decides the action from the item id.
        popup.inflate(R.menu.menu_audio);
        popup.setOnMenuItemClickListener(new PopupMenuItemHandler(this));
        popup.show();
    }
}
