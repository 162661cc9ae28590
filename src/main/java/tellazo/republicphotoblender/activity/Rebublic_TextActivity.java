/*
 * Text entry. Done draws the typed text once, black at size 60, onto a bitmap just big enough for
 * it, stores it in the static bmap and closes the screen.
 */
package tellazo.republicphotoblender.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import tellazo.republicphotoblender.R;

public class Rebublic_TextActivity extends AppCompatActivity {

    /**
     * The typed text drawn as a picture; the editor's onResume adds it and clears it.
     */
    public static Bitmap bmap;
    public static EditText edittxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        edittxt = findViewById(R.id.edittxt);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text still gives a picture; the editor's own check leaves it out.
                String text = edittxt.getText().toString();
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Dark text, so the editor's white glow around it shows.
                paint.setColor(Color.BLACK);
                paint.setTextSize(60);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // The width is the measured text width rounded up, and at least 1 because a
                // zero-width bitmap cannot be created. The height spans the font's top to bottom;
                // for example, top -60 and bottom 15 give a bitmap 75 pixels high.
                bmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
                        (int) Math.ceil(metrics.bottom - metrics.top), Bitmap.Config.ARGB_8888);
                // Drawing at y = -top puts the baseline low enough that the tallest glyphs start
                // at row 0; with top -60 the baseline sits at 60.
                new Canvas(bmap).drawText(text, 0, -metrics.top, paint);
                finish();
            }
        });
    }
}
