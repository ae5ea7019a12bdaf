/*
 * Shows each saved picture as a whole item_creation view, loading the value of its e() with Glide.
 * A tap opens PreviewActivity with the string form of e() in the "imagePath" extra and finishes
 * the host activity. refresh rebinds every row after the caller has changed the list, which it
 * shares with this adapter.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import C3.b_2;
import ph.talrolor.dslr.R;
import ph.talrolor.dslr.design.PreviewActivity;

/** The saved pictures; a tap opens one in PreviewActivity. */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<b_2> pictures;

    public CreationAdapter(Activity activity, ArrayList<b_2> pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    /** Shows the list again after it changed. */
    public void refresh() {
        // notifyDataSetChanged rebinds every visible row without item animations.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The inflated item_creation root is cast straight to ImageView, so that layout's root
        // must be an ImageView or binding throws ClassCastException.
        Glide.with(activity).load(pictures.get(position).e()).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            Intent preview = new Intent(activity, PreviewActivity.class);
            // The position is read at tap time, so a list changed by refresh still opens the
            // tapped picture. PreviewActivity must read this back under the same "imagePath" key.
            preview.putExtra("imagePath", pictures.get(holder.getAdapterPosition()).e().toString());
            activity.startActivity(preview);
            // Finishing the host after starting the preview takes this list off the back stack, so
            // Back from the preview does not return here.
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
