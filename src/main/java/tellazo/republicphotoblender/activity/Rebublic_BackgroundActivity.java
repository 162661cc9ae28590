/*
 * Shows the frame drawables in framelist as a three-column grid and applies the picked one to the
 * editor. The adapter gets both the application context and this activity, and calls
 * callIntent_mixer with the tapped position. That method resets the editor's static seekbar to
 * 100, puts the frame into the editor's static frameimage view and finishes, so both static views
 * must already be set when a frame is picked.
 */
package tellazo.republicphotoblender.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.adapter.Rebublic_Frameadapter;

public class Rebublic_BackgroundActivity extends AppCompatActivity {

    Rebublic_Frameadapter bgframeadapter;
    RecyclerView recyclerframe;

    /**
     * Grid positions index this array directly, so its order is the order shown, and
     * callIntent_mixer accepts only positions 0 to 31 for its 32 entries.
     */
    public static final Integer[] framelist;

    static {
        framelist = new Integer[]{
                R.drawable.framo_1, R.drawable.framo_2, R.drawable.framo_3, R.drawable.framo_4, R.drawable.framo_5, R.drawable.framo_6, R.drawable.framo_7,
                R.drawable.framo_8, R.drawable.framo_9,
                R.drawable.framo_10, R.drawable.framo_11, R.drawable.framo_12, R.drawable.framo_13, R.drawable.framo_14, R.drawable.framo_15, R.drawable.framo_16,
                R.drawable.framo_17, R.drawable.framo_18,
                R.drawable.framo_19, R.drawable.framo_20, R.drawable.framo_21, R.drawable.framo_22, R.drawable.framo_23, R.drawable.framo_24, R.drawable.framo_25,
                R.drawable.framo_26, R.drawable.framo_27,
                R.drawable.framo_28, R.drawable.framo_29, R.drawable.framo_30, R.drawable.framo_31, R.drawable.framo_32};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);

        recyclerframe = findViewById(R.id.recycler_frame);

        TextView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        bgframeadapter = new Rebublic_Frameadapter(getApplicationContext(), this);
        recyclerframe.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerframe.setAdapter(bgframeadapter);
    }


    /**
     * The seekbar is set to 100 before the array lookup, so it has already changed when a position
     * outside 0 to 31 throws.
     */
    public void callIntent_mixer(int position) {
        Rebublic_EditFilterActivity.seekbar.setProgress(100);
        Drawable yourDrawable = getResources().getDrawable(framelist[position]);
        Rebublic_EditFilterActivity.frameimage.setImageDrawable(yourDrawable);
        finish();
    }

}
