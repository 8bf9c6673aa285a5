/*
 * Shows picked image paths as square tiles loaded with Glide, plus one add tile after them while
 * the count is below maxImgCount. setImages replaces the held list and redraws the grid.
 * getItemCount and onBindViewHolder both treat the position equal to the list size as the add
 * tile, so the two must stay in step. Taps go to the single registered listener, which needs to be
 * set before a tile is tapped.
 */
package com.telvelin.mp.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images followed by an "add" tile while fewer than maxImgCount are picked. A tap
 * reports the image's position, or -1 for the add tile.
 */
public class ImagePJPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final ArrayList<String> mImages = new ArrayList<>();
    private final int maxImgCount;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePJPickerAdapter(Context context, List<String> images, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(images);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the paths, so later changes to the caller's list don't show until the next call.
     */
    public void setImages(List<String> images) {
        mImages.clear();
        if (images != null) mImages.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, and changing it does not redraw the grid.
     */
    public ArrayList<String> getImages() {
        return mImages;
    }

    @Override
    public int getItemCount() {
        // With maxImgCount 9, 3 images give 4 items, with the add tile at position 3. 9 images
        // give 9 items and no add tile.
        return mImages.size() < maxImgCount ? mImages.size() + 1 : mImages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Square tiles: the height follows the width the grid gives.
        ImageView iv = new ImageView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setPadding(8, 8, 8, 8);
        return new RecyclerView.ViewHolder(iv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        boolean isAdd = position == mImages.size();
        if (isAdd) {
            // Clearing any pending Glide load keeps an image request from a recycled tile from
            // landing on top of the add icon.
            Glide.with(mContext).clear(iv);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setBackgroundColor(Color.parseColor("#f1f2f4"));
            iv.setImageResource(android.R.drawable.ic_input_add);
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(mContext).load(mImages.get(position)).into(iv);
        }
        // The add tile reports -1. Image tiles read their position at tap time, so the index stays
        // correct after items move without a rebind.
        iv.setOnClickListener(v -> listener.onItemClick(v, isAdd ? -1 : holder.getAdapterPosition()));
    }
}
