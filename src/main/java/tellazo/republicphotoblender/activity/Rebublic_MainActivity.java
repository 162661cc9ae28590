/*
 * Starting screen. One button opens the system gallery to pick a photo; the other opens the
 * creations screen of saved pictures. A picked photo's uri is stored in the static
 * Republic__Utils.selectedImageUri, and the crop screen is then opened with isFromMain set. The
 * uri travels through that shared field rather than the intent, so the crop screen must read it
 * after this result has arrived.
 */
package tellazo.republicphotoblender.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.utils.Republic__Utils;

public class Rebublic_MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The request code is Rebublic_EditFilterActivity.RESULT_FROM_GALLERY, and
                // onActivityResult matches that same constant, so the two must stay in step.
                startActivityForResult(intent, Rebublic_EditFilterActivity.RESULT_FROM_GALLERY);
            }
        });

        findViewById(R.id.creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Rebublic_MainActivity.this, Rebublic_CreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked photo goes to the crop screen through the shared uri.
        if (requestCode == Rebublic_EditFilterActivity.RESULT_FROM_GALLERY && resultCode == RESULT_OK) {
            Republic__Utils.selectedImageUri = data.getData();
            Intent intent = new Intent(Rebublic_MainActivity.this, Rebublic_Cut_Activity.class);
            intent.putExtra("isFromMain", true);
            startActivity(intent);
        }
    }
}
