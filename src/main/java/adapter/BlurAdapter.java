/*
 * Binds each BlurItem's thumbnail and name into an item_blur row of a RecyclerView. A tap sends
 * the row's current position to DSLRActivity.instance.applyBlurEffect, and that position is all
 * the method receives. The list is kept by reference, so a caller that changes it must notify the
 * adapter before the rows update.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import model.BlurItem;
import ph.talrolor.dslr.R;
import ph.talrolor.dslr.design.DSLRActivity;

/** The blur list: each type's thumbnail and name; a tap re-blurs the photo with that type. */
public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.Holder> {
    private final Context context;
    private final ArrayList<BlurItem> items;

    public BlurAdapter(Context context, ArrayList<BlurItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blur, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BlurItem item = items.get(position);
        // thumbPath is parsed as a Uri, so it must be a Uri string that Glide can open.
        Glide.with(context).load(Uri.parse(item.thumbPath)).into(holder.thumb);
        holder.name.setText(item.name);
        // The position is read when the row is tapped, not taken from the bind, so a recycled or
        // moved holder reports its current row. During a layout change it can be NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> DSLRActivity.instance.applyBlurEffect(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.item_thumb);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
