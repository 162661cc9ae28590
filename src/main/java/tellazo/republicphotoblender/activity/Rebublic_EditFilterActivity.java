/*
 * Shows the cut-out photo from Rebublic_Cut_Activity, faded through a mask, inside a movable image
 * view that sits over a frame image in flEditor, and wires the toolbar buttons around it. Two seek
 * bars set the opacity of the frame and of the photo, flip mirrors the photo, and the effect and
 * adjust buttons toggle two panels so that at most one is opened at a time. The frame, sticker,
 * text and gallery buttons hand off to other screens; sticker and text bitmaps come back through
 * static fields that onResume reads, adds to flEditor as overlay views and then clears. Save
 * renders flEditor into the static savenext before the save screen starts. The frame and save
 * buttons first show an interstitial ad when one has loaded, and in that case the ad's dismiss
 * callback does the navigation.
 */
package tellazo.republicphotoblender.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.adapter.Republic_Effectadapter;
import tellazo.republicphotoblender.fingerview.Rebublic__FingerView;
import tellazo.republicphotoblender.touchview.Republic_MultiTouchListener;
import tellazo.republicphotoblender.utils.Republic_AdjustBitmap;
import tellazo.republicphotoblender.utils.Republic__Utils;

public class Rebublic_EditFilterActivity extends AppCompatActivity {

    /**
     * Static, so the view reference outlives this instance; findviewbyid reassigns it on every
     * onCreate before MaskImage writes the masked bitmap into it.
     */
    public static ImageView ivPhotoImages;
    FrameLayout flEditor;
    Uri B;
    private Bitmap croppedImage, croppedEditImage;
    /**
     * Set by the save button to a full render of flEditor just before the save screen is started,
     * either directly or from the save ad's dismiss callback.
     */
    public static Bitmap savenext;
    private int w, h;
    private DisplayMetrics Dm;
    private String applicationName;
    private File mGalleryFolder;
    private static final float BLUR_RADIUS = 25;
    File mFileTemp;
    TextView back, save;
    File mFileTemp2;
    Uri selectedImageUri;
    private Uri mImageSavedUri;
    int BitWidth, BitHeight, BitWidth2, BitHeight2, width;
    /**
     * Static references to the two opacity bars: seekbar drives frameimage and sbimage drives
     * ivPhotoImages.
     */
    public static SeekBar seekbar, sbimage;
    private ImageLoader imgLoader;
    String path;
    File file;
    Bitmap selectedImg;
    public static Uri imageUri;
    /**
     * Request code checked in onActivityResult; the camera branch there copies the static imageUri
     * into Republic__Utils.selectedImageUri and opens the cut screen.
     */
    private static final int RE_CAMERA = 5;
    /**
     * Request code for the gallery pick started by the add-image button; its result replaces the
     * frame image.
     */
    public static final int RESULT_FROM_GALLERY = 2;
    public static ImageView frameimage;
    RelativeLayout effectlay, adjustlay;
    Republic_Effectadapter bgeffectadapter;
    LinearLayout effect, adjust, frame, addimage, flip;
    RecyclerView recyclereffect, recyclerframe;
    /**
     * Overlays added in onResume, each tagged with its index here; being static, the list keeps
     * its entries across new instances of this activity.
     */
    public static ArrayList<Rebublic__FingerView> viewsList = new ArrayList<>();
    /**
     * Index in viewsList of the overlay added most recently.
     */
    public static int selectedPos;
    int pos = 0;
    /**
     * Latest text overlay (sfv) and latest sticker overlay (sfv2); both stay null until onResume
     * adds one.
     */
    Rebublic__FingerView sfv;
    Rebublic__FingerView sfv2;
    /**
     * Track whether the adjust or effect panel is open, so that a second tap on the same button
     * closes it.
     */
    boolean adjustflag = false, effectflag = false;

    /**
     * One interstitial for the frame button and one for save; each listener reloads its ad and
     * navigates only after the ad is dismissed.
     */
    private InterstitialAd interstitialAdgallery;
    private InterstitialAd interstitialAdnext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_filter);


        //=======load interstitial ad for gallery
        interstitialAdgallery = new InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        // Loading runs in the background; the click handlers call show only once isAdLoaded
        // reports true and otherwise navigate at once.
        interstitialAdgallery.loadAd();


        //=======load interstitial ad for next
        interstitialAdnext = new InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAdnext.loadAd();


        interstitialAdgallery.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                interstitialAdgallery.loadAd();

                Intent intent = new Intent(Rebublic_EditFilterActivity.this, Rebublic_BackgroundActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });


        interstitialAdnext.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                interstitialAdnext.loadAd();

                Intent intent = new Intent(Rebublic_EditFilterActivity.this, Rebublic_SaveActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });


        this.initImageLoader();
        // Views must be bound here because MaskImage below writes into ivPhotoImages and the
        // listeners that follow use the other fields.
        findviewbyid();

        // Reads the static bitmap left by the cut screen; MaskImage calls getWidth on it at once,
        // so it must not be null when this screen opens.
        MaskImage(Rebublic_Cut_Activity.finalimage);


        Drawable dr = getResources().getDrawable(R.drawable.framo_5);

        frameimage.setImageDrawable(dr);

        // Lets the masked photo be dragged and scaled on top of the frame.
        ivPhotoImages.setOnTouchListener(new Republic_MultiTouchListener());


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hidePushView runs on both overlays before the capture so that whatever it hides
                // is left out of the snapshot.
                if (sfv != null) {
                    sfv.hidePushView();
                }

                if (sfv2 != null) {
                    sfv2.hidePushView();
                }

                // The snapshot is taken here, before either path below starts the save screen, so
                // savenext is ready no matter which path runs.
                savenext = getMainFrameBitmap();

                if (interstitialAdnext.isAdLoaded()) {

                    interstitialAdnext.show();

                } else {

                    Intent intent = new Intent(Rebublic_EditFilterActivity.this, Rebublic_SaveActivity.class);
                    startActivity(intent);

                }
            }
        });

        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the effect panel hides the adjust panel; closing it only hides the
                // effect panel.
                if (effectflag) {
                    effectflag = false;
                    effectlay.setVisibility(View.GONE);
                } else {
                    effectflag = true;
                    adjustlay.setVisibility(View.GONE);
                    effectlay.setVisibility(View.VISIBLE);
                }
            }
        });

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a loaded ad, the background screen is opened by onInterstitialDismissed
                // instead of here.
                if (interstitialAdgallery.isAdLoaded()) {

                    interstitialAdgallery.show();

                } else {

                    Intent intent = new Intent(Rebublic_EditFilterActivity.this, Rebublic_BackgroundActivity.class);
                    startActivity(intent);
                }
            }
        });

        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system image picker; the picked image comes back through
                // onActivityResult under RESULT_FROM_GALLERY.
                Intent sw = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(sw, RESULT_FROM_GALLERY);

            }
        });


        // Effect thumbnails are shown in one horizontal row.
        bgeffectadapter = new Republic_Effectadapter(getApplicationContext());
        recyclereffect.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclereffect.setAdapter(bgeffectadapter);


        seekbar.setProgress(100);
        seekbar.setMax(100);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int correctedpro;
                // Progress below 50 is clamped, so the frame never drops below alpha 127 (50 *
                // 2.55 = 127.5, truncated to 127); at 100 it reaches 255, fully opaque, and 70
                // gives 178.5, truncated to 178.
                if (progress < 50) {
                    correctedpro = 50;
                } else {
                    correctedpro = progress;
                }

                Double alphaind = correctedpro * 2.55;

                Log.e("setAlpha", "" + alphaind.intValue());

                // ImageView.setAlpha(int) takes a value from 0 to 255, which is why progress is
                // scaled by 2.55.
                frameimage.setAlpha(alphaind.intValue());


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbimage.setProgress(100);
        sbimage.setMax(100);
        sbimage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int correctedpro;
                // Same clamp as the frame bar: the photo's alpha stays between 127 and 255.
                if (progress < 50) {
                    correctedpro = 50;
                } else {
                    correctedpro = progress;
                }

                Double alphaind = correctedpro * 2.55;

                ivPhotoImages.setAlpha(alphaind.intValue());


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the adjust panel hides the effect panel; closing it only hides the
                // adjust panel.
                if (adjustflag) {
                    adjustflag = false;
                    adjustlay.setVisibility(View.GONE);
                } else {
                    adjustflag = true;
                    adjustlay.setVisibility(View.VISIBLE);
                    effectlay.setVisibility(View.GONE);
                }

            }
        });

        // The sticker screen leaves its bitmap in Rebublic_StickerActivity.bmp, which onResume
        // picks up when this screen returns to the front.
        findViewById(R.id.sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Rebublic_EditFilterActivity.this, Rebublic_StickerActivity.class));
            }
        });

        // The text screen leaves its bitmap in Rebublic_TextActivity.bmap for onResume to add with
        // a glow.
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Rebublic_EditFilterActivity.this, Rebublic_TextActivity.class));
            }
        });

        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast holds because the image view is given bitmaps only, by MaskImage and by
                // earlier flips; each tap mirrors the current bitmap, so two taps bring back the
                // first orientation.
                BitmapDrawable drawable = (BitmapDrawable) ivPhotoImages.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                ivPhotoImages.setImageBitmap(flipImage(bitmap));


            }
        });

    }

    private Bitmap flipImage(Bitmap src) {

        // preScale(-1, 1) negates x; createBitmap with a matrix moves the mapped bounds back to
        // the origin, so the result has the source's size, and filtering is on to smooth the
        // edges.
        Matrix m = new Matrix();
        // mirror horizontally
        m.preScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0,
                src.getWidth(), src.getHeight(), m, true);

    }


    /**
     * Binds every view field used by onCreate and the helpers; it must run before any of them is
     * touched.
     */
    private void findviewbyid() {
        ivPhotoImages = findViewById(R.id.ZoomableImageView);
        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        flEditor = findViewById(R.id.flEditor);
        seekbar = findViewById(R.id.sbVideo);
        sbimage = findViewById(R.id.sbimage);
        effectlay = findViewById(R.id.effectlay);
        effect = findViewById(R.id.effect);
        adjust = findViewById(R.id.adjust);
        frame = findViewById(R.id.frame);
        flip = findViewById(R.id.flip);
        recyclereffect = findViewById(R.id.recycler_effect);
        recyclerframe = findViewById(R.id.recycler_frame);
        frameimage = findViewById(R.id.frameimage);
        addimage = findViewById(R.id.addimage);
        adjustlay = findViewById(R.id.adjustlay);
    }

    private void initImageLoader() {
        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel, and the
        // weak memory cache lets cached bitmaps be reclaimed under memory pressure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();

        imgLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so init configures it for every caller.
        imgLoader.init(config);
    }

    private void getCroppedImage() {
        // Loads the working image at a size fitted to the screen height, from
        // Republic__Utils.selectedImageUri when it is set and from the temp JPEG otherwise.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(Dm);

        h = Dm.heightPixels;
        w = Dm.widthPixels;

        applicationName = getResources().getString(R.string.folder_name);
        mGalleryFolder = createFolders();
        // Uses external storage when it is mounted and falls back to the app's internal files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp2 = new File(Environment.getExternalStorageDirectory(), "tempBackgroung2.png");
        } else {
            mFileTemp2 = new File(getFilesDir(), "tempBackgroung2.png");
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            mFileTemp = new File(Environment.getExternalStorageDirectory(), "tempBackgroung.jpg");

        } else {

            mFileTemp = new File(getFilesDir(), "tempBackgroung.jpg");

        }

        if (Republic__Utils.selectedImageUri != null) {

            selectedImageUri = Republic__Utils.selectedImageUri;

            try {

                croppedImage = Republic_AdjustBitmap.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri, h);

                BitWidth = croppedImage.getWidth();

                BitHeight = croppedImage.getHeight();

                croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
                // Copied to ARGB_8888 with the mutable flag so the bitmap can later be drawn on.
                croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);


                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, bOut);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            croppedImage = Republic_AdjustBitmap.decodeFile(mFileTemp, h, w);
            croppedImage = Republic_AdjustBitmap.adjustImageOrientation(mFileTemp, croppedImage);

            BitWidth = croppedImage.getWidth();

            BitHeight = croppedImage.getHeight();
            croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
            croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, bOut);

        }
    }

    /**
     * Returns the app's named folder under external storage, creating it when missing, and falls
     * back to the storage root when it cannot be made.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < 8) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File aviaryFolder = new File(baseDir, applicationName);

        if (aviaryFolder.exists())
            return aviaryFolder;
        if (aviaryFolder.mkdirs())
            return aviaryFolder;

        return Environment.getExternalStorageDirectory();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; the main screen is then started with CLEAR_TOP, which
        // removes any activities above it when it is already in the task.
        super.onBackPressed();
        Intent i = new Intent(Rebublic_EditFilterActivity.this, Rebublic_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both bitmaps are static fields set by the sticker and text screens before they return
        // here.
        Bitmap bmp = Rebublic_StickerActivity.bmp;

        Bitmap bmap = Rebublic_TextActivity.bmap;

        LayoutInflater inflater = LayoutInflater.from(this);

        // A sticker wins over text: when both are set, only the sticker is added now and bmap
        // stays set for the next resume.
        if (bmp != null) {
            // inflate with a root attaches the layout to flEditor and returns flEditor itself, so
            // the newly added view is its last child.
            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.image_sticker, flEditor);

            sfv2 = (Rebublic__FingerView) layout.getChildAt(layout.getChildCount() - 1);
            // The tag is the size before adding, which equals the view's index in viewsList.
            sfv2.setTag(viewsList.size());
            viewsList.add(sfv2);
            selectedPos = viewsList.size() - 1;
            sfv2.setDrawable(new BitmapDrawable(bmp));
            // Cleared so that the same sticker is not added again on the next resume.
            Rebublic_StickerActivity.bmp = null;

        } else if (bmap != null && Rebublic_TextActivity.edittxt.getText().toString().trim().length() > 0) {
            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.image_sticker, flEditor);
            Bitmap highlightedbmap = highlightImage(bmap);

            sfv = (Rebublic__FingerView) layout.getChildAt(layout.getChildCount() - 1);

            sfv.setTag(viewsList.size());

            viewsList.add(sfv);

            selectedPos = viewsList.size() - 1;

            Log.e("sticker", "" + selectedPos);

            sfv.setDrawable(new BitmapDrawable(highlightedbmap));
            Rebublic_TextActivity.bmap = null;

        }

    }


    /**
     * Returns a copy of src with a white glow behind it, 96 pixels wider and taller; a 200 x 100
     * source gives a 296 x 196 result, and because src is drawn at the origin the extra room lies
     * on the right and bottom edges.
     */
    public Bitmap highlightImage(Bitmap src) {
        // create new bitmap, larger than the source bitmap to leave room for the glow
        Bitmap dest = Bitmap.createBitmap(src.getWidth() + 96, src.getHeight() + 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint p = new Paint();
        // apply blur style to paint
        p.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

        // draw blurred alpha of the source in white, at the offset reported by extractAlpha
        int[] point = new int[2];
        // With a blur mask filter on the paint, extractAlpha returns a blurred alpha-only bitmap
        // and writes into point the offset where it must be drawn to line up with src.
        Bitmap blur = src.extractAlpha(p, point);
        Paint glowpaint = new Paint();
        glowpaint.setColor(Color.WHITE);
        // An alpha-only bitmap takes its colour from the paint, so the blurred shape is drawn in
        // white.
        canvas.drawBitmap(blur, point[0], point[1], glowpaint);

        // The temporary alpha bitmap is freed as soon as it has been drawn.
        blur.recycle();

        // draw original image
        canvas.drawBitmap(src, 0, 0, null);


        return dest;
    }

    /**
     * Writes the current editor render to a new timestamped PNG, registers it with the media store
     * and returns true; any exception is logged and gives false.
     */
    protected boolean saveEditorImage() {

        path = getOutPutPath();

        file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try {

            // The capture is trimmed by Republic__Utils.TrimBitmap before it is written out.
            selectedImg = getFrameBitmap();
            mImageSavedUri = Uri.parse("file://" + file.getPath());
            FileOutputStream out = new FileOutputStream(file);
            selectedImg = Republic__Utils.TrimBitmap(selectedImg);
            // PNG is lossless, so the quality value 80 has no effect on the output.
            selectedImg.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();


            // Asks the media scanner to index the new file as image/png so that gallery apps can
            // list it.
            MediaScannerConnection.scanFile(Rebublic_EditFilterActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);

            refreshGallery(file);

            return true;


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Builds a path like <external storage>/<folder_name>/PhotoLab_<current millis>.png and
     * creates the folder first when it does not exist.
     */
    public String getOutPutPath() {
        final String SCAN_PATH = Environment.getExternalStorageDirectory() + "/" + applicationName;

        File dir = new File(SCAN_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
            return Environment.getExternalStorageDirectory() + "/" + applicationName + "/" + "PhotoLab_" + System.currentTimeMillis() + ".png";
        } else {
            return Environment.getExternalStorageDirectory() + "/" + applicationName + "/" + "PhotoLab_" + System.currentTimeMillis() + ".png";
        }
    }

    /**
     * Renders flEditor through its drawing cache, taking a new bitmap from the cache before
     * destroyDrawingCache runs so the returned image stays valid.
     */
    public Bitmap getFrameBitmap() {
        flEditor.postInvalidate();
        flEditor.setDrawingCacheEnabled(true);
        // Update the drawing cache
        flEditor.buildDrawingCache();
        Bitmap bmap = Bitmap.createBitmap(flEditor.getDrawingCache());
        flEditor.destroyDrawingCache();
        return bmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RE_CAMERA && resultCode == RESULT_OK) {
            try {
                Republic__Utils.selectedImageUri = imageUri;
                Intent i = new Intent(Rebublic_EditFilterActivity.this, Rebublic_Cut_Activity.class);
                i.putExtra("isFromMain", true);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == RESULT_FROM_GALLERY && resultCode == RESULT_OK) {

            selectedImageUri = data.getData();
            Republic__Utils.selectedImageUri = selectedImageUri;
            // ImageView skips reloading when given the URI it already shows, so it is cleared
            // first so that picking the same image again still reloads it.
            frameimage.setImageURI(null);
            frameimage.setImageURI(Republic__Utils.selectedImageUri);

        }
    }

    private void refreshGallery(File photoFile) {

        // Broadcast scan request for the saved file, sent on top of the MediaScannerConnection
        // call in saveEditorImage.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * The mask is stretched to the photo's size; DST_IN keeps the photo's colour and multiplies
     * its alpha by the mask's alpha, so where the mask has alpha 128 the photo pixel ends up at
     * about half opacity and where it is fully transparent the photo disappears.
     */
    public void MaskImage(Bitmap bitmap) {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        System.out.println("Imagewidth : " + imgWidth + "  Imageheight : " + imgHeight);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.fade_2);
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, imgWidth, imgHeight, true);
        // These are the mask's size before scaling, not the size that was drawn.
        int widthmask = mask.getWidth();
        int heightmask = mask.getHeight();
        System.out.println("widthmask : " + widthmask + "  heightmask : " + heightmask);
        Bitmap result = Bitmap.createBitmap(scaledMask.getWidth(),
                scaledMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The photo must be drawn first, since DST_IN keeps what is already on the canvas where
        // the mask is drawn on top.
        mCanvas.drawBitmap(bitmap, 0f, 0f, null);
        mCanvas.drawBitmap(scaledMask, 0f, 0f, paint);
        paint.setXfermode(null);
        ivPhotoImages.setImageBitmap(result);
    }

    /**
     * Draws the whole flEditor view tree into a new ARGB_8888 bitmap of its current size; flEditor
     * must already be laid out, because createBitmap throws for a width or height of zero.
     */
    private Bitmap getMainFrameBitmap() {

        flEditor.setDrawingCacheEnabled(true);

        Bitmap b = Bitmap.createBitmap(flEditor.getWidth(),
                flEditor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(b);
        mCanvas.setBitmap(b);
        mCanvas.drawColor(Color.TRANSPARENT);


        Canvas canvas = new Canvas(b);

        flEditor.draw(canvas);

        return b;

    }

    /**
     * Shows a progress dialog on the UI thread, runs saveEditorImage in the background, then opens
     * the viewer on the saved file and closes this screen.
     */
    class saveImage extends AsyncTask {

        ProgressDialog pd;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Rebublic_EditFilterActivity.this);
            pd.setMessage("Saving the Image!!");
            pd.show();
        }


        @Override
        protected Object doInBackground(Object[] params) {

            saveEditorImage();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (pd != null) {
                pd.dismiss();
            }

            Intent i = new Intent(Rebublic_EditFilterActivity.this, Rebublic_ViewImageActivity.class);
            // file is the field that saveEditorImage assigned in doInBackground.
            i.putExtra("imgPath", file.getAbsolutePath());
            i.putExtra("back", "1");
            startActivity(i);
            // Finishing removes the editor from the back stack, so going back from the viewer does
            // not return here.
            finish();

        }
    }


}
