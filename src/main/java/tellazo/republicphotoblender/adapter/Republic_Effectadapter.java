/*
 * Lists colour effects by name and, on a tap, sets the matching colour matrix as a filter on the
 * editor's shared photo view. The names and matrices arrays are parallel, so an entry added to one
 * needs its partner in the other. The filter changes only how the view draws the photo; the
 * bitmap's pixels stay as they are.
 */
package tellazo.republicphotoblender.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.activity.Rebublic_EditFilterActivity;

/**
 * The colour effects of the editor; a tap sets one on the photo, and None clears it.
 */
public class Republic_Effectadapter extends RecyclerView.Adapter<Republic_Effectadapter.ViewHolder> {

    private static final String[] names = {"None", "Gray", "Sepia", "Invert"};
    /**
     * Each matrix is the 4x5 row-major form ColorMatrix takes: rows give red, green, blue and
     * alpha out, and columns weigh the red, green, blue and alpha in, plus an offset. Gray gives
     * all three colour rows the same weights, so every pixel comes out with equal channels. Invert
     * maps each channel c to 255 - c. In every matrix the last row keeps alpha unchanged.
     */
    private static final float[][] matrices = {
            null,
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};

    private final Context context;

    public Republic_Effectadapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(names[position]);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // None's null entry clears any filter instead of building one.
                float[] matrix = matrices[holder.getAdapterPosition()];
                Rebublic_EditFilterActivity.ivPhotoImages.setColorFilter(
                        matrix == null ? null : new ColorMatrixColorFilter(new ColorMatrix(matrix)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
        }
    }
}
