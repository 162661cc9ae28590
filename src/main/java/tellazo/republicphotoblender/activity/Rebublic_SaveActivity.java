/*
 * Shows the editor's finished picture, taken from the static Rebublic_EditFilterActivity.savenext.
 * On Save it writes that picture as a PNG into the app folder on external storage and has the
 * media scanner index it. It then opens the viewer on the new file and closes itself. savenext
 * must be set before this screen starts, because both the preview and the save read it.
 */
package tellazo.republicphotoblender.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tellazo.republicphotoblender.R;

public class Rebublic_SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ImageView image = findViewById(R.id.image);
        image.setImageBitmap(Rebublic_EditFilterActivity.savenext);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.folder_name));
                dir.mkdirs();
                // A millisecond timestamp keeps the names of separate saves apart.
                File file = new File(dir, "PhotoLab_" + System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    Rebublic_EditFilterActivity.savenext.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed write the screen stays open, and nothing is scanned or opened.
                    return;
                }
                MediaScannerConnection.scanFile(Rebublic_SaveActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);

                Intent i = new Intent(Rebublic_SaveActivity.this, Rebublic_ViewImageActivity.class);
                i.putExtra("imgPath", file.getAbsolutePath());
                // back "1" makes the viewer's Back lead to the main screen, and finish() keeps
                // this screen out of the back stack.
                i.putExtra("back", "1");
                startActivity(i);
                finish();
            }
        });
    }
}
