/*
 * Shows hidden albums as a two-column grid of cards. An album is any non-empty directory under
 * .com.pelnotra.audioplayers/ plus folderName on external storage. onResume rebuilds the album
 * list from disk each time the page returns to the front and notifies the adapter. The adapter
 * then reads each album's files again when it binds a card, for the count and the thumbnail.
 * VideosFragment reuses all of this and changes only folderName and isPhotos.
 */
package hidden;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageListActivity;
import com.pelnotra.audioplayers.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The vault hub's "Images" page: one card per non-empty album under .Photos, reloaded on every
 * resume; a tap opens the album in HideImageListActivity.
 */
public class ImagesFragment extends Fragment {
    /**
     * Subclasses set these two in their constructor, which runs before onResume reads folderName
     * and before a card passes isPhotos on.
     */
    public String folderName = ".Photos";
    public boolean isPhotos = true;
    public ArrayList<File> albums = new ArrayList<>();
    public RecyclerView albumList;
    public TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hidden, container, false);
        albumList = view.findViewById(R.id.rv_hidden);
        emptyText = view.findViewById(R.id.tv_empty_data);
        albumList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        albumList.setAdapter(new AlbumAdapter());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new list replaces the old one, so albums deleted or emptied since the last visit
        // disappear.
        albums = new ArrayList<>();
        File[] dirs = new File(Environment.getExternalStorageDirectory(), ".com.pelnotra.audioplayers/" + folderName).listFiles();
        // listFiles returns null when the vault folder does not exist or cannot be read. In that
        // case no albums are listed and the empty text shows.
        if (dirs != null) {
            for (File dir : dirs) {
                File[] files = dir.listFiles();
                // Empty directories are skipped, which keeps a files[0] available for the
                // thumbnail when each card is bound.
                if (files != null && files.length != 0) {
                    albums.add(dir);
                }
            }
        }
        emptyText.setVisibility(albums.size() == 0 ? View.VISIBLE : View.GONE);
        albumList.getAdapter().notifyDataSetChanged();
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
        public class AlbumHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView albumName, count;

            public AlbumHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_image);
                albumName = itemView.findViewById(R.id.tv_foldername);
                count = itemView.findViewById(R.id.tv_imagecount);
                // The card layout's delete button is hidden on this page.
                itemView.findViewById(R.id.iv_bottom_delete).setVisibility(View.GONE);
            }
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_vault_image_folderlist, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            File album = albums.get(position);
            // The album is listed again at bind time, so the count and thumbnail reflect the disk
            // now. The thumbnail is whatever file listFiles returns first.
            File[] files = album.listFiles();
            holder.albumName.setText(album.getName());
            holder.count.setText("" + files.length);
            Glide.with(ImagesFragment.this).load(files[0].getAbsolutePath()).into(holder.thumbnail);
            // A tap opens HideImageListActivity with the album's absolute path and whether this
            // page holds photos or videos.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(getContext(), HideImageListActivity.class)
                    .putExtra("folderpath", album.getAbsolutePath()).putExtra("isPhotos", isPhotos)));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
