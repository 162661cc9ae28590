/*
 * Grid adapter over the static frame list of Rebublic_BackgroundActivity. Each cell shows one
 * drawable resource, and a tap hands that cell's position to the activity's callIntent_mixer. The
 * item count and the images are read straight from the static array on every call, so the grid
 * follows whatever that array holds.
 */
package tellazo.republicphotoblender.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.activity.Rebublic_BackgroundActivity;

/**
 * The frames of Rebublic_BackgroundActivity.framelist; a tap puts one on the editor.
 */
public class Rebublic_Frameadapter extends RecyclerView.Adapter<Rebublic_Frameadapter.ViewHolder> {

    private final Context context;
    private final Rebublic_BackgroundActivity activity;

    public Rebublic_Frameadapter(Context context, Rebublic_BackgroundActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // framelist holds drawable resource ids, indexed by position.
        holder.image.setImageResource(Rebublic_BackgroundActivity.framelist[position]);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a holder reused for another cell reports
                // the cell it shows now.
                activity.callIntent_mixer(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return Rebublic_BackgroundActivity.framelist.length;
    }

    /**
     * Rebublic_ImageAdapter shares this holder. The item_image layout's root must be the ImageView
     * itself, since the constructor casts it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
