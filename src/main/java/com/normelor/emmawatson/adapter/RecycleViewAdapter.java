/*
 * Binds a list of wallpaper maps to grid cells, one row_of_wallpaper view each, loading each map's
 * Constant.IMAGE with Picasso. Tapping a cell starts FullScreenImageActivity with the tapped
 * position, the whole list and Constant.LAST_SELECTED_APP, so the viewer can page through the same
 * list starting at that wallpaper. The list is held by reference, so getItemCount reports its
 * current size.
 */
package com.normelor.emmawatson.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.activity.FullScreenImageActivity;
import com.normelor.emmawatson.classes.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ImageViewHolder> {
    /**
     * ArrayList and HashMap are Serializable, which lets the whole list travel as one Intent
     * extra; each map needs an IMAGE entry.
     */
    ArrayList<HashMap<String, String>> arrOfImages;
    Context context;

    public RecycleViewAdapter(ArrayList<HashMap<String, String>> arrOfImages, Context context) {
        this.arrOfImages = arrOfImages;
        this.context = context;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imgWallpaper;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imgWallpaper = itemView.findViewById(R.id.imgWallpaper);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_of_wallpaper, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        String image = arrOfImages.get(position).get(Constant.IMAGE);
        if (image.contains(context.getPackageName()))
            image = "file://" + image;
        // fit() waits until the cell has a size, and centerCrop fills it, cutting off whatever
        // overflows.
        Picasso.with(context).load(image).placeholder(R.drawable.ic_default_bg).fit().centerCrop().into(holder.imgWallpaper);

        // Holders are recycled, so each bind replaces the listener left from the row's previous
        // position.
        holder.imgWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullScreenImageActivity.class);
                intent.putExtra(Constant.POSITION_KEY, position);
                intent.putExtra(Constant.ARRAY_OF_IMAGES_KEY, arrOfImages);
                // The last selected category travels under FESTIVAL_NAME_KEY.
                intent.putExtra(Constant.FESTIVAL_NAME_KEY, Constant.LAST_SELECTED_APP);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrOfImages.size();
    }
}
