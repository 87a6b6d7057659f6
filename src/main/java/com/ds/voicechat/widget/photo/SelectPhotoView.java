/*
 * Keeps two lists: every gallery picture found, and the at most one picked. initData sets a
 * horizontal layout and an inline adapter over the first list, then loads it. updateData reloads
 * both lists. A tap goes through toggle, which rewrites the selection, redraws the strip and tells
 * the listener. Callers read the pick through getSelectFiles.
 */
package com.ds.voicechat.widget.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of the gallery's newest pictures; a tap picks one (or unpicks it), one at a time.
 */
public class SelectPhotoView extends RecyclerView {

    private final List<FileItem> files = new ArrayList<>();
    /**
     * Holds zero or one item, always one of the current files.
     */
    private final List<FileItem> selected = new ArrayList<>();
    private OnFileSelectedListener listener;

    public SelectPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData() {
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // Square cells of 90dp; at density 2 that is 180px.
                int size = (int) (90 * parent.getResources().getDisplayMetrics().density);
                image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The empty body is needed because RecyclerView.ViewHolder is abstract.
                return new ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                FileItem item = files.get(position);
                ImageView image = (ImageView) holder.itemView;
                Glide.with(image).load(item.getFilePath()).into(image);
                // A picked picture is drawn at half opacity.
                image.setAlpha(selected.contains(item) ? 0.5f : 1f);
                // Set on each bind, as a recycled view must call back with its new item.
                image.setOnClickListener(v -> toggle(item));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
        updateData();
    }

    /** Reads the gallery's pictures again, newest first. */
    public void updateData() {
        files.clear();
        // Cleared with the files, so a reload always drops the pick.
        selected.clear();
        // Only the file-path column is read, as column 0, with the newest added first.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                files.add(new FileItem(cursor.getString(0)));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The adapter is null when this runs before initData has set it.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private void toggle(FileItem item) {
        // remove reports whether the item was the pick. Say A is picked and B is tapped: remove
        // gives false, clear drops A and B is added. Only onFileSelected is heard. Tapping B again
        // leaves nothing picked and calls onFileDeselected.
        boolean wasSelected = selected.remove(item);
        selected.clear();
        if (!wasSelected) {
            selected.add(item);
        }
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            if (wasSelected) {
                listener.onFileDeselected();
            } else {
                listener.onFileSelected();
            }
        }
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    public List<FileItem> getSelectFiles() {
        // The live list, so it changes with later taps and reloads.
        return selected;
    }
}
