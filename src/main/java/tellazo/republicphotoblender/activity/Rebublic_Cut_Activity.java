/*
 * Crop screen that loads one photo, lets the user crop it and hands the result to the editor
 * through the static finalimage field. The photo comes from the shared
 * Republic__Utils.selectedImageUri when set, otherwise from tempBackgroung.jpg on external storage
 * or in internal files. It is made mutable, scaled so its longer side is 750 px, then fitted
 * inside the screen minus 50 dp, and the crop view is sized to match. Done opens the editor with
 * the crop, through the interstitial when one is loaded; skip saves the uncropped bitmap and
 * either forwards it or returns a result. The screen is kept on from onCreate until the activity
 * pauses.
 */
package tellazo.republicphotoblender.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.utils.Republic_AdjustBitmap;
import tellazo.republicphotoblender.utils.Republic__Utils;

public class Rebublic_Cut_Activity extends AppCompatActivity {

    CropImageView cropimage;
    TextView skip, textViewTitle;
    Bitmap bmp;
    int screenWidth,
            screenHeight;
    Uri selectedImageUri;
    private File mFileTemp;

    String ImagePath;
    /**
     * Read from the launching intent. It decides whether back and skip go on to other screens or
     * just finish.
     */
    Boolean isFromMain = false;
    /**
     * angle is only ever reset to 0 and never increased, so each rotate tap passes 90 to
     * rotateImage.
     */
    int angle = 0;
    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;
    private InterstitialAd interstitialAd;

    /**
     * Clears the flag set in onCreate. Nothing adds it again on resume, so after a pause the
     * screen may sleep.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cropp);
        showfbbanner();
        findByIdKanada();
        // Loading starts here so an ad may be ready by the time Done is tapped.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAd.loadAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Rebublic_Cut_Activity.this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // By this point Done has already put the crop in finalimage, so the editor opened
                // here reads the same bitmap as on the no-ad route.
                interstitialAd.loadAd();
                Intent intent = new Intent(Rebublic_Cut_Activity.this, Rebublic_EditFilterActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Free size starts out marked as selected. Each option button below gives itself this
        // colour and the other button the second colour.
        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#a5424242"));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropimage.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#ED6642"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#a5424242"));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a fixed ratio the crop box keeps the 5:5 ratio set at the end of onCreate,
                // so the crop stays square.
                cropimage.setFixedAspectRatio(true);
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#ED6642"));
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#a5424242"));
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int tempAngle = angle;
                tempAngle += 90;
                if (angle == 360) {
                    angle = 0;
                }
                cropimage.rotateImage(tempAngle);
                // Dereferences bmp, which the image-loading steps in onCreate must have set before
                // any tap.
                System.out.println("###################" + bmp.getWidth() + " ### &&&&&&&&& "
                        + bmp.getHeight());
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The crop is stored in the static field before the ad is shown, so both routes to
                // the editor find it there.
                finalimage = cropimage.getCroppedImage();

                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(Rebublic_Cut_Activity.this, Rebublic_EditFilterActivity.class);
                    startActivity(intent);
                }
            }
        });

        DisplayMetrics displaymetrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        // The shared uri takes priority. The temp file is decoded only when no uri was handed
        // over.
        if (Republic__Utils.selectedImageUri != null) {
            selectedImageUri = Republic__Utils.selectedImageUri;
            try {
                // The IOException catch below finishes the activity and returns, so the later
                // resize steps only run on a decoded bitmap.
                bmp = Republic_AdjustBitmap.getCorrectlyOrientedImage(
                        getApplicationContext(), selectedImageUri,
                        screenHeight);

                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

            } catch (IOException e1) {
                // A photo that cannot be read or decoded leaves nothing to crop.
                e1.printStackTrace();
                finish();
                return;
            }
        } else {
            // The temp file is looked for on external storage only when it is mounted, otherwise
            // in the app's own files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(),
                        "tempBackgroung.jpg");
            } else {
                mFileTemp = new File(getFilesDir(), "tempBackgroung.jpg");
            }

            // Decoded with the screen height and width as bounds, then rotated according to the
            // file's orientation data.
            bmp = Republic_AdjustBitmap
                    .decodeFile(mFileTemp, screenHeight, screenWidth);
            bmp = Republic_AdjustBitmap
                    .adjustImageOrientation(mFileTemp, bmp);

            // copy Bitmap for changing its configs.
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

        }

        // The longer side becomes 750 px, scaling up as well as down: 3000x2000 becomes 750x500,
        // 300x200 also becomes 750x500, and a square image goes to the else branch and becomes
        // 750x750.
        bmp = getResizedBitmappKanada(bmp, 750);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int newWidth = metrics.widthPixels;
        // 50 dp is taken off the screen height in pixels, e.g. 100 px at density 2.0.
        int newHeight = metrics.heightPixels - (int) (50 * getResources().getDisplayMetrics().density);
        // Fits the 750 px image into the available screen area, e.g. 750x500 into 1080x1720 gives
        // ratios 1.44 and 3.44, so it becomes 1080x720.
        bmp = resizeImageToNewSize(bmp, newWidth, newHeight);

        if (bmp != null) {
            // The view is sized to the bitmap so the crop box covers exactly the image pixels.
            cropimage.getLayoutParams().width = bmp.getWidth();
            cropimage.getLayoutParams().height = bmp.getHeight();
            System.out.println("###################" + bmp.getWidth() + " ### " + bmp.getHeight());
            cropimage.setImageBitmap(bmp);
            cropimage.setAspectRatio(5, 5);
        }

    }

    /**
     * Sets the longer side to maxSize and the other side from the width/height ratio, truncated to
     * an int.
     */
    public Bitmap getResizedBitmappKanada(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Scales by the smaller of the two axis ratios, so the result fits inside both bounds with its
     * aspect ratio kept. It can scale up, and it leaves the size unchanged only when both sides
     * already match.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int newWidth, int newHeight) {

        int width = image.getWidth();
        int height = image.getHeight();

        float newResizedWidth = newWidth;
        float newResizedHeight = newHeight;

        if (height != newHeight || width != newWidth) {
            float ratioX = newResizedWidth / width;
            float ratioY = newResizedHeight / height;
            float ratio = Math.min(ratioX, ratioY);

            newResizedWidth = width * ratio;
            newResizedHeight = height * ratio;
        }

        return Bitmap.createScaledBitmap(image, (int) newResizedWidth, (int) newResizedHeight, true);
    }

    /**
     * Opened from the main screen, back clears the activities above main and returns there.
     * Otherwise it only finishes, returning to whatever launched this screen.
     */
    public void onBackPressed() {
        if (isFromMain) {
            Intent intent = new Intent(this, Rebublic_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Must run before the listeners and the image setup in onCreate, which use cropimage.
     */
    void findByIdKanada() {
        cropimage = findViewById(R.id.cropimage);
        skip = findViewById(R.id.skip);

        // Skip saves the uncropped bitmap. From main it clears the shared uri, so a later open
        // uses the temp file, then hands the uncropped bitmap to the editor as Done hands on the
        // crop. Otherwise it returns RESULT_OK with no data.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uncropped bitmap is saved on both routes before branching.
                Republic__Utils.saveBitmapImage(bmp);
                if (isFromMain) {

                    Republic__Utils.selectedImageUri = null;
                    finalimage = bmp;
                    Intent intent = new Intent(Rebublic_Cut_Activity.this, Rebublic_EditFilterActivity.class);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);

                    finish();
                }
            }
        });

    }

    protected void onDestroy() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void showfbbanner() {
        adView = new AdView(this, getString(R.string.banner_ad_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    /**
     * Static handoff from Done or skip to the editor. It keeps the last bitmap until one of them
     * replaces it.
     */
    public static Bitmap finalimage;


    /**
     * Writes the bitmap as a PNG in /Temp and returns its file uri, or null when the PNG cannot be
     * written. Every existing file in /Temp is deleted first, even when the bitmap is null or
     * recycled and null is returned.
     */
    public Uri saveBitmaps(Bitmap bitmap) {
        File myDir;
        File tempDirectory;

        String root = String.valueOf(Environment.getExternalStorageDirectory());
        tempDirectory = new File(
                root + "/Temp");

        if (tempDirectory.isDirectory()) {

            String[] children = tempDirectory.list();
            for (int i = 0; i < children.length; i++) {
                new File(tempDirectory, children[i]).delete();
            }
        }

        if (bitmap == null) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }

        String root1 = String.valueOf(Environment.getExternalStorageDirectory());
        myDir = new File(root1 + "/Temp");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The file name uses a random number from 0 to 999, e.g. Temp_42.png.
        Random generator = new Random();
        int n = 1000;
        n = generator.nextInt(n);
        String fname = String.format("%s_%d.png", "Temp", n);
        final File file = new File(myDir, fname);
        // An existing file of the same name is deleted and recreated empty before it is written.
        if (file.exists() && file.delete()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream out;
        try {
            // If the output stream cannot be opened, the path is registered in the MediaStore with
            // TITLE Temp and type image/jpeg, and its file uri is returned without the bitmap
            // being written.
            out = new FileOutputStream(file);
        } catch (Exception e) {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            Uri uri = Uri.fromFile(file.getAbsoluteFile());
            this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri;
        }
        try {
            // The 100 quality value has no effect for PNG, which is lossless. When compress
            // reports failure the stream is still closed before null is returned.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (!written) {
                return null;
            }
        } catch (Throwable e) {
            // A failed compression or write returns null, as a missing bitmap does.
            return null;
        }
        return Uri.fromFile(file.getAbsoluteFile());
    }

}
