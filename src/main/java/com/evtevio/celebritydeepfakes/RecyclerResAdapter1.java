/*
 * Binds each path of the given list to a row that shows the image at that path and a delete
 * button. Taps on either go to a single listener with the row's current position and path. The
 * list is read at bind time and at click time, so the count and rows follow whatever the owner has
 * put into it. The owner must call the adapter's notify methods after changing the list for the
 * shown rows to match.
 */
package com.evtevio.celebritydeepfakes;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the saved faces of the list it is given, which it keeps rather than copies.
 */
public class RecyclerResAdapter1 extends RecyclerView.Adapter<RecyclerResAdapter1.ViewHolder> {
    private Context context;
    private ArrayList<String> faces;
    /**
     * Set through setListner and null until then; both click handlers call it without a check, so
     * it must be set before any row can be tapped.
     */
    private OnItemClickListener listner;

    /**
     * Both callbacks get the row's position together with the path at that position in the list.
     */
    public interface OnItemClickListener {
        void onImageClick(int pos, String resUri);

        void onDeleteClick(int pos, String resUri);
    }

    public RecyclerResAdapter1(Context context, ArrayList<String> faces) {
        this.context = context;
        this.faces = faces;
    }

    public void setListner(OnItemClickListener listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_face, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageURI(Uri.parse(faces.get(position)));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so after a
                // removal shifts the rows, the reported index and path are those of the row as it
                // stands now.
                int pos = holder.getAdapterPosition();
                listner.onImageClick(pos, faces.get(pos));
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                listner.onDeleteClick(pos, faces.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View btn_delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
