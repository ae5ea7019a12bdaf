/*
 * Binds each OverlayItem's thumbnail into an item_thumb image. On a tap it calls
 * DSLRActivity.instance.loadOverlayImages with the mode string and the tapped position.
 * AbcdAdapter, MaskAdapter and PipAdapter differ only in the mode they pass to the constructor.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import model.OverlayItem;
import ph.talrolor.dslr.R;
import ph.talrolor.dslr.design.DSLRActivity;

/** The editor's shape lists: each item's thumbnail; a tap puts that shape on the photo. */
class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.Holder> {
    private final Context context;
    /**
     * The wildcard lets each subclass pass its own ArrayList of an OverlayItem subtype. Only
     * thumbPath is read here.
     */
    private final List<? extends OverlayItem> items;
    /**
     * Passed unchanged to loadOverlayImages; together with the position, it is all that call
     * receives to tell the lists apart.
     */
    private final String mode;

    ThumbAdapter(Context context, List<? extends OverlayItem> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item_thumb root is cast to ImageView, and thumbPath must parse as a Uri that Glide
        // can load.
        Glide.with(context).load(Uri.parse(items.get(position).thumbPath)).into((ImageView) holder.itemView);
        // The position is read when tapped rather than when bound, so a recycled holder reports
        // its current row.
        holder.itemView.setOnClickListener(v -> DSLRActivity.instance.loadOverlayImages(mode, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
