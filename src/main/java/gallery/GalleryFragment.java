/*
 * Lists image folders from the media store and the photos of one open folder, and runs copy, move,
 * delete, info and share on a selection. onCreateView starts loader 2, and onLoadFinished groups
 * its cursor rows into VideoItem folders in all and displayed, then refreshes both adapters.
 * FolderAdapter on folderList and PhotoAdapter on selectionLayout share menuEnabled, all,
 * displayed and selector.folderIndex. A tap opens a folder or toggles an item, and a long press
 * calls startSelection first. performAction collects the paths, and each change ends in
 * finishAction, which rescans the files and restarts the same loader so both lists rebuild.
 */
package gallery;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.ViewImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import model.MediaItem;
import model.VideoItem;

/**
 * The gallery tab: image folders from the media store (loader id 2), and the photos of one folder.
 * A long press starts selection, which MainActivity's bar and menu act on through performAction.
 * selectionLayout is the photo list: while it is visible a folder is open.
 */
public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // True while items are selected, so MainActivity's menu offers the actions on them.
    public boolean menuEnabled = false;
    /**
     * Both views are set in onCreateView. selectionLayout's visibility is the only record of
     * whether a folder is open, and handleBackPressed, performAction and onLoadFinished all branch
     * on it.
     */
    public View selectionLayout, emptyView;
    public RecyclerView folderList;
    // Every folder, and the folders shown (the same objects, fewer while searching).
    public List<VideoItem> all = new ArrayList<>();
    public List<VideoItem> displayed = new ArrayList<>();
    /**
     * selector holds the photo list's state and adapter, and fileSelector holds the folder list's
     * adapter. Both are inner classes working on this fragment's fields.
     */
    public Selector selector = new Selector();
    public FileSelector fileSelector = new FileSelector();
    /**
     * Read once in onCreateView from MainApplication.getViewType. True gives one-column lists with
     * item_gallery_list rows. False gives two-column folders and three-column photos with
     * item_gallery_grid rows.
     */
    public boolean listLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        folderList = view.findViewById(R.id.rv_folders);
        RecyclerView photoList = view.findViewById(R.id.rv_photos);
        selectionLayout = photoList;
        emptyView = view.findViewById(R.id.tv_empty);
        listLayout = MainApplication.getViewType(getActivity());
        folderList.setLayoutManager(new GridLayoutManager(getActivity(), listLayout ? 1 : 2));
        photoList.setLayoutManager(new GridLayoutManager(getActivity(), listLayout ? 1 : 3));
        folderList.setAdapter(fileSelector.adapter);
        photoList.setAdapter(selector.adapter);
        // initLoader reuses loader 2 if it already exists and hands its last cursor to
        // onLoadFinished. finishAction restarts this same id.
        LoaderManager.getInstance(this).initLoader(2, null, this);
        return view;
    }

    /**
     * Back leaves selection first, then the open folder. Returns false on the folder list, so the
     * activity handles the press.
     */
    public boolean handleBackPressed() {
        // In selection mode Back only clears the selection in whichever list is visible, and the
        // open folder stays open.
        if (menuEnabled) {
            if (selectionLayout.getVisibility() == View.VISIBLE) {
                selector.deselectAll();
            } else {
                fileSelector.deselectAll();
            }
            return true;
        }
        if (selectionLayout.getVisibility() == View.VISIBLE) {
            // Closing a folder drops any photo search, and the empty text then follows the number
            // of folders shown.
            selector.searching = false;
            selectionLayout.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(displayed.size() == 0 ? View.VISIBLE : View.GONE);
            fileSelector.adapter.notifyChanged();
            return true;
        }
        return false;
    }

    /**
     * Acts on the selected photos, or on all photos of the selected folders: "menu_copy" and
     * "menu_move" to a folder picked in MaxVideoDirectoryDialog, "menu_delete" after confirming,
     * "menu_info" and "menu_share".
     */
    public void performAction(String action) {
        // The paths are gathered once into a final list, so the dialog callbacks below act on
        // exactly this list.
        final ArrayList<String> paths = new ArrayList<>();
        // In an open folder only the checked photos count. On the folder list every photo of each
        // checked folder counts, so two checked folders of 3 and 5 photos give 8 paths.
        if (selectionLayout.getVisibility() == View.VISIBLE) {
            for (MediaItem item : all.get(selector.folderIndex).items) {
                if (item.selected) {
                    paths.add(item.path);
                }
            }
        } else {
            for (VideoItem folder : displayed) {
                if (folder.selected) {
                    for (MediaItem item : folder.items) {
                        paths.add(item.path);
                    }
                }
            }
        }
        // With no paths, no dialog or intent is started.
        if (paths.size() == 0) {
            Toast.makeText(getActivity(), "Nothing selected", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        switch (action) {
            case "menu_copy":
            case "menu_move":
                MaxVideoDirectoryDialog directoryDialog = new MaxVideoDirectoryDialog(new MaxVideoDirectoryDialog.OnDirectoryInterface() {
                    @Override
                    public void onSelect(Dialog dialog, String directory, int type) {
                        // changed starts with the old paths and gains each target, so the rescan
                        // in finishAction covers both where a photo left and where it arrived.
                        ArrayList<String> changed = new ArrayList<>(paths);
                        for (String path : paths) {
                            File source = new File(path);
                            File target = new File(directory, source.getName());
                            // A photo copied or moved into its own folder stays as it is.
                            if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
                                continue;
                            }
                            // Type 1 renames the file into the chosen directory. Any other type
                            // copies it with copyFile and leaves the source in place.
                            if (type == 1) {
                                source.renameTo(target);
                            } else {
                                copyFile(source, target);
                            }
                            changed.add(target.getAbsolutePath());
                        }
                        dialog.dismiss();
                        finishAction(changed);
                    }
                });
                // The dialog is told the mode under "type": 1 for move, 0 for copy.
                bundle.putInt("type", action.equals("menu_move") ? 1 : 0);
                directoryDialog.setArguments(bundle);
                directoryDialog.show(getActivity().getSupportFragmentManager(), "");
                break;
            case "menu_delete":
                MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                    @Override
                    public void ondelete(View view, Dialog dialog) {
                        // Each file is deleted on disk, and then finishAction rescans the same
                        // paths so the media store drops them.
                        for (String path : paths) {
                            new File(path).delete();
                        }
                        dialog.dismiss();
                        finishAction(paths);
                        Toast.makeText(getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancle(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                bundle.putInt("type", 1);
                deleteDialog.setArguments(bundle);
                // The dialog is not cancelable, so only its delete or cancel callback closes it.
                deleteDialog.setCancelable(false);
                deleteDialog.show(getActivity().getSupportFragmentManager(), "");
                break;
            case "menu_info":
                // One path gets the single-file info dialog. Several paths go to the multi-file
                // dialog, with "id" 0 in its arguments.
                if (paths.size() == 1) {
                    new MaxVideoInfoDialog(paths.get(0)).show(getActivity().getSupportFragmentManager(), "");
                } else {
                    MaxVideoMultiInfoDialog multiInfoDialog = new MaxVideoMultiInfoDialog(paths);
                    bundle.putInt("id", 0);
                    multiInfoDialog.setArguments(bundle);
                    multiInfoDialog.show(getActivity().getSupportFragmentManager(), "");
                }
                break;
            case "menu_share":
                ArrayList<Uri> uris = new ArrayList<>();
                for (String path : paths) {
                    // Each file is shared as a FileProvider content URI under this authority. The
                    // read grant flag below lets the receiving app open those URIs.
                    uris.add(FileProvider.getUriForFile(getActivity(), "com.pelnotra.audioplayers.fileProvider", new File(path)));
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // When no app handles ACTION_SEND_MULTIPLE for images, the exception is printed
                // and nothing else happens.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * After files changed: the media store rescans their paths, the selection ends and the list
     * reloads. Rows whose file is gone are skipped by the reload.
     */
    public void finishAction(ArrayList<String> paths) {
        // Asks the media store to rescan each path so its rows follow the disk. With null
        // callbacks this fragment is not told when the scan ends, and the restart below does not
        // wait for it.
        MediaScannerConnection.scanFile(getActivity().getApplicationContext(), paths.toArray(new String[0]), null, null);
        // Both lists are cleared, and each deselectAll also switches MainActivity out of selection
        // mode.
        selector.deselectAll();
        fileSelector.deselectAll();
        // restartLoader drops the old cursor and queries again, which calls onLoadFinished with
        // fresh rows.
        LoaderManager.getInstance(this).restartLoader(2, null, this);
    }

    public void copyFile(File source, File target) {
        // Try-with-resources closes both streams even when a read or write fails. FileOutputStream
        // replaces any existing target of the same name.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the file. Only the bytes actually read are written, so
            // the last partial buffer is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so performAction goes on with the next
            // path.
            e.printStackTrace();
        }
    }

    /**
     * Enters selection mode on a long press. Copy and cut are offered for photos, not folders.
     */
    public void startSelection(boolean photos) {
        // menuEnabled has to be true before the long-press handlers call performClick, so that the
        // click toggles the pressed item instead of opening it.
        menuEnabled = true;
        ((MainActivity) getActivity()).setSelectionMode(true, photos);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Queries every column of external images with no filter. The sort string comes from
        // MainApplication.getSortOrderBy, which is passed TITLE DESC as its second argument.
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MainApplication.getSortOrderBy(getActivity(), MediaStore.Images.Media.TITLE + " DESC"));
    }

    /**
     * Groups the photos by parent folder, folders in order of their first photo and photos in the
     * cursor's sort order. The open folder is found again by its path.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // The open folder's path is read from the old all before that list is replaced, because
        // folderIndex points into the old list.
        String openFolder = null;
        if (selectionLayout.getVisibility() == View.VISIBLE && selector.folderIndex < all.size()) {
            openFolder = all.get(selector.folderIndex).path;
        }
        List<VideoItem> folders = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File file = new File(path);
                // Rows whose file no longer exists are dropped. A folder is therefore created only
                // when it gets an existing photo, so every folder built here has an items.get(0).
                if (!file.exists() || file.getParentFile() == null) {
                    continue;
                }
                String folderPath = file.getParentFile().getAbsolutePath();
                // This is a linear search through the folders built so far. For example, rows
                // /a/1.jpg, /b/2.jpg, /a/3.jpg give folder a with 1 and 3, then folder b with 2.
                VideoItem folder = null;
                for (VideoItem f : folders) {
                    if (f.path.equals(folderPath)) {
                        folder = f;
                        break;
                    }
                }
                if (folder == null) {
                    folder = new VideoItem(folderPath);
                    folders.add(folder);
                }
                folder.items.add(new MediaItem(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),
                        path, file.getName()));
            } while (cursor.moveToNext());
        }
        all = folders;
        // displayed is a separate list so a search can narrow it without touching all. The folder
        // objects inside are shared.
        displayed = new ArrayList<>(folders);
        if (openFolder != null) {
            // The open folder is looked up again by path in the new list. The index stays -1 when
            // no folder has that path.
            selector.folderIndex = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).path.equals(openFolder)) {
                    selector.folderIndex = i;
                }
            }
            if (selector.folderIndex == -1) {
                // The open folder has no photo left.
                selectionLayout.setVisibility(View.GONE);
                folderList.setVisibility(View.VISIBLE);
            }
        }
        // A reload ends any photo search. filtered is left as it is, but shown ignores it while
        // searching is false.
        selector.searching = false;
        // While a folder is open the empty text is hidden. On the folder list it shows only when
        // there are no folders.
        if (selectionLayout.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(displayed.size() == 0 ? View.VISIBLE : View.GONE);
        }
        fileSelector.adapter.notifyChanged();
        selector.adapter.notifyChanged();
    }

    /**
     * The cursor is only read inside onLoadFinished and is not kept, so there is nothing to
     * release here.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    /**
     * Both adapters use this one holder. count shows a folder's photo count or a photo's size, and
     * select is the checkbox.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, select;
        public TextView name, count;

        public ItemHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_thumb);
            select = view.findViewById(R.id.iv_select);
            name = view.findViewById(R.id.tv_name);
            count = view.findViewById(R.id.tv_count);
        }
    }

    /**
     * The row layout follows listLayout, so the rows always match the column counts set in
     * onCreateView.
     */
    public ItemHolder newHolder(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(listLayout ? R.layout.item_gallery_list : R.layout.item_gallery_grid, parent, false));
    }

    public void showSelected(ItemHolder holder, boolean selected) {
        // The checkbox is visible only in selection mode. Its image shows the item's state with
        // the system's on and off checkbox drawables.
        holder.select.setVisibility(menuEnabled ? View.VISIBLE : View.GONE);
        holder.select.setImageResource(selected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }

    /**
     * The photos of the open folder, all.get(folderIndex), or the search matches in filtered.
     */
    public class Selector {
        public GalleryFragment outer = GalleryFragment.this;
        /**
         * Index into all of the open folder. open sets it and onLoadFinished finds it again after
         * a reload.
         */
        public int folderIndex = 0;
        public boolean searching = false;
        public List<MediaItem> filtered = new ArrayList<>();
        public PhotoAdapter adapter = new PhotoAdapter();

        /**
         * While searching, the list shows filtered instead of the folder's photos. Otherwise the
         * folder is read from displayed, which open resets to a copy of all, so the same index
         * matches. An index past the end gives an empty list.
         */
        public List<MediaItem> shown() {
            if (searching) {
                return filtered;
            }
            return folderIndex < displayed.size() ? displayed.get(folderIndex).items : new ArrayList<MediaItem>();
        }

        public void open(int position) {
            // Folder search narrows displayed; the photo list indexes every folder.
            VideoItem folder = displayed.get(position);
            // For example, if a search showed only folder c out of a, b, c, position 0 is c.
            // displayed becomes a, b, c again and folderIndex becomes 2.
            displayed = new ArrayList<>(all);
            folderIndex = all.indexOf(folder);
            searching = false;
            folderList.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyChanged();
        }

        public void deselectAll() {
            // Selection on the photo list stays within one folder, so only the open folder's
            // photos are cleared.
            if (folderIndex < all.size()) {
                for (MediaItem item : all.get(folderIndex).items) {
                    item.selected = false;
                }
            }
            menuEnabled = false;
            ((MainActivity) getActivity()).setSelectionMode(false, false);
            adapter.notifyChanged();
        }

        public class PhotoAdapter extends RecyclerView.Adapter<ItemHolder> {
            public void notifyChanged() {
                notifyDataSetChanged();
            }

            @NonNull
            @Override
            public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return newHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
                // position indexes the list returned by shown, the same one getItemCount measures.
                final MediaItem item = shown().get(position);
                holder.name.setText(FileNames.displayName(item.name));
                // The size uses integer division, so 1500 bytes shows as "1 KB" and 800 bytes as
                // "0 KB".
                holder.count.setText(new File(item.path).length() / 1024 + " KB");
                Glide.with(GalleryFragment.this).load(item.path).into(holder.thumb);
                showSelected(holder, item.selected);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuEnabled) {
                            // The tap toggles the photo and then checks the whole open folder.
                            // When nothing is left checked, deselectAll ends selection mode and
                            // notifies MainActivity.
                            item.selected = !item.selected;
                            boolean any = false;
                            for (MediaItem m : all.get(folderIndex).items) {
                                any |= m.selected;
                            }
                            if (any) {
                                adapter.notifyChanged();
                            } else {
                                deselectAll();
                            }
                            return;
                        }
                        // The viewer gets the folder path, the tapped photo's path and its index
                        // in the list as shown.
                        startActivity(new Intent(getActivity(), ViewImageActivity.class)
                                .putExtra("parentFIlepath", all.get(folderIndex).path)
                                .putExtra("imagepath", item.path)
                                .putExtra("selectedposition", shown().indexOf(item)));
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press enters selection mode if needed and then clicks the row.
                        // The click toggles the row, so the pressed photo becomes the first one
                        // selected. In selection mode a long press works like a tap.
                        if (!menuEnabled) {
                            startSelection(true);
                        }
                        v.performClick();
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shown().size();
            }
        }
    }

    /**
     * The folder list, displayed.
     */
    public class FileSelector {
        public GalleryFragment outer = GalleryFragment.this;
        public FolderAdapter adapter = new FolderAdapter();

        public void deselectAll() {
            // This walks all rather than displayed, so folders hidden by a search are cleared too.
            for (VideoItem folder : all) {
                folder.selected = false;
            }
            menuEnabled = false;
            ((MainActivity) getActivity()).setSelectionMode(false, false);
            adapter.notifyChanged();
        }

        public class FolderAdapter extends RecyclerView.Adapter<ItemHolder> {
            public void notifyChanged() {
                notifyDataSetChanged();
            }

            @NonNull
            @Override
            public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return newHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
                // The folder shown at this position. The name is the last part of its path, and
                // the count is its number of photos.
                final VideoItem folder = displayed.get(position);
                holder.name.setText(new File(folder.path).getName());
                holder.count.setText(folder.items.size() + " Photos");
                // The first photo is the folder's thumbnail. Folders built by onLoadFinished
                // always have one.
                Glide.with(GalleryFragment.this).load(folder.items.get(0).path).into(holder.thumb);
                showSelected(holder, folder.selected);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuEnabled) {
                            folder.selected = !folder.selected;
                            boolean any = false;
                            // The check covers every folder in all. Once none is checked,
                            // deselectAll leaves selection mode.
                            for (VideoItem f : all) {
                                any |= f.selected;
                            }
                            if (any) {
                                adapter.notifyChanged();
                            } else {
                                deselectAll();
                            }
                            return;
                        }
                        // Outside selection mode a tap opens the folder at the position captured
                        // when the row was bound.
                        selector.open(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!menuEnabled) {
                            // As with photos, the long press enters selection mode before
                            // performClick, so the pressed folder is selected by that click.
                            startSelection(false);
                        }
                        v.performClick();
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return displayed.size();
            }
        }
    }
}
