/*
 * Sticker picker. A tap on any sticker stores its bitmap in the static bmp and closes the screen,
 * and the editor picks it up when it resumes.
 */
package tellazo.republicphotoblender.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import tellazo.republicphotoblender.R;

public class Rebublic_StickerActivity extends AppCompatActivity {

    /**
     * The sticker picked; the editor's onResume adds it and clears it.
     */
    public static Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
    }

    /**
     * Each sticker of the layout calls this on a tap.
     */
    public void pickSticker(View v) {
        // The tapped view must be an ImageView showing a BitmapDrawable, or the casts throw.
        bmp = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        finish();
    }
}
