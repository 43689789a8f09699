/*
 * Lets the user browse folders under external storage and pick one as the target of a copy, move
 * or unhide, named by an int "type" argument. getFolderList is the only place that changes
 * location. It rebuilds directoryModels for the folder list and headerModels for a breadcrumb bar.
 * Both adapters read those outer fields on every bind, so reassigning the lists and calling
 * notifyDataSetChanged keeps both views in step. Folder rows and breadcrumbs call getFolderList
 * again. OK hands currentDirectoryLocation and the type to OnDirectoryInterface. The new-folder
 * icon opens MaxVideoNewFolderDialog, which creates a child folder and refreshes the list.
 */
package com.pelnotra.audioplayers.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MaxVideoDirectoryDialog extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    /**
     * The top of navigation, set in onCreateDialog; it is the first breadcrumb and the point where
     * getHeaderPath stops.
     */
    File rootDirectory;
    RecyclerView rv_directory, rv_header;
    DirectoryAdapter directoryAdapter;
    HeaderAdapter adepter_header;
    TextView tv_cancle, tv_ok, tv_pressok, tv_title;
    /**
     * The path last listed by getFolderList; OK reports it, and new folders are created inside it.
     */
    String currentDirectoryLocation;
    ImageView iv_newfolder;

    /**
     * The framework needs a no-argument constructor to recreate the fragment. An instance built
     * this way has no listener, so it closes at once (see onCreate).
     */
    public MaxVideoDirectoryDialog() {
    }

    public MaxVideoDirectoryDialog(OnDirectoryInterface onDirectoryInterface) {
        this.onDirectoryInterface = onDirectoryInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost its listener with the old screen.
        if (onDirectoryInterface == null) {
            dismiss();
        }
    }

    /**
     * Rows for the folder list and the breadcrumb bar. They are replaced, not cleared, on each
     * navigation; this works because the adapters read these fields instead of holding the lists
     * themselves.
     */
    ArrayList<DirectoryModel> directoryModels = new ArrayList<>();
    ArrayList<DirectoryModel> headerModels = new ArrayList<>();
    OnDirectoryInterface onDirectoryInterface;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.max_hd_dialog_filenamager);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);


        tv_pressok = dialog.findViewById(R.id.tv_pressok);
        tv_title = dialog.findViewById(R.id.tv_title);

        rv_directory = dialog.findViewById(R.id.rv_directory);
        rv_header = dialog.findViewById(R.id.rv_header);

        tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_ok = dialog.findViewById(R.id.tv_ok);
        iv_newfolder = dialog.findViewById(R.id.iv_newfolder);


        // A missing "type" reads as 0 and gives "Copy to". Values above 2 keep the layout's title.
        // The same number is passed back through onSelect.
        if (getArguments().getInt("type", 0) == 0) {
            tv_title.setText("Copy to");
        } else if (getArguments().getInt("type", 0) == 1) {
            tv_title.setText("Move to");
        } else if (getArguments().getInt("type", 0) == 2) {
            tv_title.setText("Unhide to");
        }

        directoryAdapter = new DirectoryAdapter();
        rv_directory.setHasFixedSize(true);
        rv_directory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_directory.setAdapter(directoryAdapter);


        adepter_header = new HeaderAdapter();
        rv_header.setHasFixedSize(true);
        rv_header.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_header.setAdapter(adepter_header);

        // This must be set before the first getFolderList call, which reads it to build the
        // breadcrumbs.
        rootDirectory = Environment.getExternalStorageDirectory();
        getFolderList(rootDirectory.getAbsolutePath());

        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        iv_newfolder.setOnClickListener(this);

        return dialog;
    }

    /**
     * When path is not an existing directory, nothing changes: the location, lists and views stay
     * as they were.
     */
    private void getFolderList(String path) {
        File rootFile = new File(path);
        if (rootFile.exists() && rootFile.isDirectory()) {
            currentDirectoryLocation = path;
            directoryModels = new ArrayList<>();
            headerModels = new ArrayList<>();
            File[] files = rootFile.listFiles();

            // listFiles() returns null when the directory can't be read
            if (files != null) {
                for (int i = 0; i < files.length; i++) {

                    // Only subfolders are listed, in the order listFiles returns them. Plain files
                    // are skipped, so a folder that holds only files counts as empty.
                    if (files[i].isDirectory() == true) {
                        directoryModels.add(new DirectoryModel(files[i].getName(), files[i].getAbsolutePath(),
                                files[i].lastModified()));

                    }

                }
            }

            // An empty folder hides the list and shows tv_pressok in its place; OK can still
            // choose the current folder.
            if (directoryModels.size() == 0) {
                rv_directory.setVisibility(View.GONE);
                tv_pressok.setVisibility(View.VISIBLE);
            } else {
                tv_pressok.setVisibility(View.GONE);
                rv_directory.setVisibility(View.VISIBLE);
            }
            directoryAdapter.notifyDataSetChanged();

            // Example with root /storage/emulated/0 and path /storage/emulated/0/Music/Pop:
            // getHeaderPath adds Pop, then Music, and then the root entry is appended. Reversing
            // gives root, Music, Pop, so the bar reads from root down to the current folder.
            getHeaderPath(rootFile.getAbsolutePath());
            headerModels.add(new DirectoryModel("root", rootDirectory.getAbsolutePath(), 0));
            Collections.reverse(headerModels);
            adepter_header.notifyDataSetChanged();
        }
    }

    /**
     * Walks from path up to rootDirectory, adding every folder except the root itself, deepest
     * first. The path must lie under rootDirectory, because the recursion ends only on a
     * case-insensitive match with it.
     */
    public void getHeaderPath(String path) {
        File file = new File(path);
        if (file.getAbsolutePath().equalsIgnoreCase(rootDirectory.getAbsolutePath())) {
            return;
        }

        headerModels.add(new DirectoryModel(file.getName(), file.getAbsolutePath(), 0));
        getHeaderPath(file.getParentFile().getAbsolutePath());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                dialog.dismiss();
                break;
            case R.id.tv_ok:
                // The dialog is handed to the listener instead of being dismissed here, so it
                // stays open unless the listener closes it.
                onDirectoryInterface.onSelect(dialog, currentDirectoryLocation, getArguments().getInt("type", 0));
                break;
            case R.id.iv_newfolder:
                new MaxVideoNewFolderDialog(new MaxVideoNewFolderDialog.OnNewFolderInterface() {
                    @Override
                    public void onnewFolder(View view, Dialog dialog, String folderName) {
                        // The folder is created inside the folder being shown. The list refreshes
                        // only when a new folder was made; an existing name just closes the
                        // prompt.
                        File file = new File(currentDirectoryLocation, folderName);

                        if (!file.exists() && !file.isDirectory()) {
                            file.mkdirs();
                            file.mkdir();
                            getFolderList(currentDirectoryLocation);
                        }
                        dialog.dismiss();

                    }
                }).show(getFragmentManager(), "");
        }
    }

    public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_adepter_header, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myViewHOlder = (MyViewHolder) holder;
            myViewHOlder.tv_foldername.setText(headerModels.get(position).name);

            myViewHOlder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time. Every navigation calls
                    // notifyDataSetChanged, which rebinds the rows with current positions.
                    File file = new File(headerModels.get(position).path);
                    getFolderList(file.getAbsolutePath());

                }
            });
        }

        @Override
        public int getItemCount() {
            return headerModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_foldername;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_foldername = itemView.findViewById(R.id.tv_foldername);

            }
        }
    }

    public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_adepter_filemanager, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myViewHOlder = (MyViewHolder) holder;
            myViewHOlder.tv_foldername.setText(directoryModels.get(position).name);

            // Month/day/year, a run of spaces, then 24-hour time, in the device's default locale
            // and time zone.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy       HH:mm:ss");
            String datetime = format.format(new Date(directoryModels.get(position).timemilisecond));
            myViewHOlder.tv_datetime.setText(datetime);

            myViewHOlder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(directoryModels.get(position).path);
                    getFolderList(file.getAbsolutePath());

                }
            });
        }

        @Override
        public int getItemCount() {
            return directoryModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_foldername, tv_datetime;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_foldername = itemView.findViewById(R.id.tv_foldername);
                tv_datetime = itemView.findViewById(R.id.tv_datetime);
            }
        }
    }

    /**
     * An inner, non-static class, so creating one needs the enclosing dialog instance.
     */
    class DirectoryModel {
        String name, path;
        /**
         * The folder's lastModified in milliseconds; breadcrumb entries carry 0 because they show
         * no time.
         */
        long timemilisecond;

        public DirectoryModel(String name, String path, long timemilisecond) {
            this.name = name;
            this.path = path;
            this.timemilisecond = timemilisecond;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getTimemilisecond() {
            return timemilisecond;
        }

        public void setTimemilisecond(long timemilisecond) {
            this.timemilisecond = timemilisecond;
        }
    }

    public interface OnDirectoryInterface {
        /**
         * type repeats the "type" argument, so a single listener can tell copy, move and unhide
         * apart.
         */
        void onSelect(Dialog dialog, String directory, int type);
    }

}
