/*
 * Shows a list of image URLs in a RecyclerView, loading each one into its row with Glide and
 * reporting taps with that row's URL. The list is replaced as a whole through setUrls. The click
 * listener is supplied separately through setListener rather than through the constructor.
 */
package com.elberio.yangonbus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elberio.mmradio.R;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter {

    // List of urls
    ArrayList<String> urls = null;

    // Listener
    OnInfoClickListener listener;

    /**
     * Used for each Glide request; Glide.with ties the loads to this context's lifecycle.
     */
    Context context;

    public InfoAdapter(Context context, ArrayList<String> urls) {
        this.urls = urls;
        this.context = context;
    }

    public InfoHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_info, parent, false);
        return new InfoHolder(rootView);
    }

    /**
     * Holders read the listener field when a tap happens, so setting it after rows exist still
     * takes effect.
     */
    public void setListener(OnInfoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the holder's url on every bind, so a recycled row reports its current URL when
     * tapped. Glide's into cancels any earlier load for the same ImageView, which keeps a recycled
     * row from showing a stale image. The placeholder shows until the image arrives, and the image
     * is centre-cropped to the view.
     */
    public void bindInfo(InfoHolder holder, int position) {
        // Get url
        holder.url = urls.get(position);

        // Bind data
        Glide.with(context)
                .load(holder.url)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.info_placeholder))
                .into(holder.imageView);
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    class InfoHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        String url;

        public InfoHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInfoClick(url);
                    }
                }
            });
        }
    }

    public interface OnInfoClickListener {
        void onInfoClick(String url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInfo((InfoHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindInfo is never called while urls is null.
        return urls == null ? 0 : urls.size();
    }

}
