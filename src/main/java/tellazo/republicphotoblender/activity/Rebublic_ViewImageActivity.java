/*
 * Full-screen viewer for one saved picture: it decodes the file named by the imgPath extra, and
 * the back extra chooses where Back leads.
 */
package tellazo.republicphotoblender.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import tellazo.republicphotoblender.R;

public class Rebublic_ViewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        ImageView image = findViewById(R.id.image);
        // The file is decoded at full size; one that cannot be decoded gives null and an empty
        // view.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath")));
    }

    /**
     * Back goes to the creations screen when it opened the viewer ("2"), else to the main screen.
     */
    @Override
    public void onBackPressed() {
        if ("2".equals(getIntent().getStringExtra("back"))) {
            startActivity(new Intent(this, Rebublic_CreationActivity.class));
        } else {
            // CLEAR_TOP returns to a main screen already in the task and drops the screens above
            // it, instead of stacking another copy.
            startActivity(new Intent(this, Rebublic_MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }
}
