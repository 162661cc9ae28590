/*
 * Lists the saved pictures of the creations screen in the order of the list it is given. Each
 * thumbnail is loaded from its file path through the creations screen's shared image loader. A tap
 * collects every item's path in that same order and passes it, with the tapped position, path and
 * item, to callIntent_PhotoLab. In CreationActivityTest that call opens the viewer with back "2".
 */
package tellazo.republicphotoblender.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.activity.Rebublic_CreationActivity;
import tellazo.republicphotoblender.utils.Republic_CreatedGridview;

/**
 * The thumbnails of the saved pictures; a tap opens the viewer on one.
 */
public class Rebublic_ImageAdapter extends RecyclerView.Adapter<Rebublic_Frameadapter.ViewHolder> {

    private final Rebublic_CreationActivity activity;
    private final ArrayList<Republic_CreatedGridview> items;

    public Rebublic_ImageAdapter(Rebublic_CreationActivity activity, ArrayList<Republic_CreatedGridview> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Rebublic_Frameadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Rebublic_Frameadapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Rebublic_Frameadapter.ViewHolder holder, int position) {
        Rebublic_CreationActivity.imgLoader.displayImage("file://" + items.get(position).getPath(), holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it matches the list as it stands when
                // tapped, and the path list is rebuilt on every tap for the same reason.
                int pos = holder.getAdapterPosition();
                ArrayList<String> paths = new ArrayList<>();
                for (Republic_CreatedGridview item : items) {
                    paths.add(item.getPath());
                }
                activity.callIntent_PhotoLab(items.get(pos).getPath(), pos, paths, items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
