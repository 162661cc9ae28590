/*
 * Lists saved images from the MediaStore whose file path contains the folder_name string, newest
 * first, in a two-column grid. A progress bar shows for one second before the grid is built. The
 * adapter calls callIntent_PhotoLab when an image is tapped. If the interstitial is loaded it is
 * shown, and the viewer opens when the ad is dismissed, using the path stored in imgpath;
 * otherwise the viewer opens at once. The item list, the query cursor and the image loader are
 * kept in static fields that other classes can reach, and back always returns to the main screen.
 */
package tellazo.republicphotoblender.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import tellazo.republicphotoblender.R;
import tellazo.republicphotoblender.adapter.Rebublic_ImageAdapter;
import tellazo.republicphotoblender.utils.Republic_CreatedGridview;

public class Rebublic_CreationActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressbar;
    /**
     * Replaced with a new list on each Display_Grid_PhotoLab call, so it only holds the rows of
     * the latest query.
     */
    public static ArrayList<Republic_CreatedGridview> mItems;
    public Rebublic_ImageAdapter mAdapter;
    /**
     * Configured in initImageLoader_PhotoLab during onCreate, before the delayed grid build that
     * hands items to the adapter.
     */
    public static ImageLoader imgLoader;

    Context mContext;
    public static Cursor ecursor;

    public RelativeLayout nullimg;
    ImageView createvideo;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Written by callIntent_PhotoLab just before the ad is shown, because the dismiss listener has
     * no other way to learn which image was tapped.
     */
    String imgpath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        showfbbanner();
        progressbar = findViewById(R.id.progressBar);
        progressbar.setVisibility(View.VISIBLE);

        // Display_Grid_PhotoLab builds its layout manager from it.
        mContext = this;

        initImageLoader_PhotoLab();

        // The ad starts loading at once, so it may be ready by the time a tile is tapped.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading first lets the next tap show a fresh ad. Only imgPath and back are
                // sent on this route, while the no-ad route in callIntent_PhotoLab also sends the
                // path list, the model, the position and fromactivity.
                interstitialAd.loadAd();
                Intent intent = new Intent(Rebublic_CreationActivity.this, Rebublic_ViewImageActivity.class);
                intent.putExtra("imgPath", imgpath);
                intent.putExtra("back", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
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

        recyclerView = findViewById(R.id.gridView);

        // The Handler is created on the UI thread in onCreate, so the query and adapter setup run
        // there one second later, after the progress bar is hidden.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressbar.setVisibility(View.GONE);
                Display_Grid_PhotoLab();
            }
        }, 1000L);


        TextView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });


        nullimg = findViewById(R.id.nullimg);
        createvideo = findViewById(R.id.createvideo);
        createvideo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent myIntent = new Intent(Rebublic_CreationActivity.this, Rebublic_MainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(myIntent);
            }
        });


    }

    private void initImageLoader_PhotoLab() {

        // Memory and disk caching are on. RGB_565 uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888, halving thumbnail memory, and each image fades in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        // A weak-reference memory cache lets cached bitmaps be collected under memory pressure
        // instead of being held to a fixed size.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();

        imgLoader = ImageLoader.getInstance();

        imgLoader.init(config);
    }


    public void Display_Grid_PhotoLab() {

        mItems = new ArrayList<>();

        // The value is wrapped in % on both sides, so LIKE matches any DATA path containing
        // folder_name anywhere, not only as a prefix.
        String selection = MediaStore.Images.Media.DATA + " like ? ";
        String args = "%" + getResources().getString(R.string.folder_name) + "%";
        String[] selectionArgs = {args};
        // Higher _ID values are newer inserts, so descending order puts the latest images first.
        final String orderBy = MediaStore.Images.Media._ID + " DESC";

        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED};

        // managedQuery ties the cursor's lifecycle to this activity. The cursor is also kept in
        // the static ecursor.
        ecursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection,
                selectionArgs, orderBy);
        ecursor.moveToFirst();
        // On an empty result moveToFirst is false, the loop is skipped and mItems stays empty,
        // which makes nullimg visible below.
        if (ecursor.moveToFirst()) {
            do {
                // Builds the row's content uri by appending its _ID, e.g. id 57 gives the images
                // content uri ending in /57.
                Uri uri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        getLong_PhotoLab(ecursor));
                int col_pos = ecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                String name = ecursor.getString(col_pos);

                // Rows whose file no longer exists on disk are skipped, so the grid shows only
                // images that can be opened. Each check runs a separate resolver query, and a
                // second one runs for the stored path.
                if (new File(getRealPathFromURI_PhotoLab(getApplicationContext(), uri)).exists()) {
                    mItems.add(new Republic_CreatedGridview(name, uri.toString(),
                            getRealPathFromURI_PhotoLab(getApplicationContext(), uri)));
                }
            } while (ecursor.moveToNext());
        }
        Log.e("item_count123", String.valueOf(mItems.size()));

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));

        mAdapter = new Rebublic_ImageAdapter(this, mItems);

        recyclerView.invalidate();

        recyclerView.setAdapter(mAdapter);

        Log.e("size", mItems.size() + "");

        // nullimg is only ever made visible here and is never hidden again in this class.
        if (mItems.size() == 0) {
            nullimg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns the _ID as a string because withAppendedPath takes a path segment, not a number.
     */
    private String getLong_PhotoLab(Cursor cursor) {
        return "" + cursor.getLong(cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
    }

    /**
     * Reads the DATA column of the single row behind the uri. The result of moveToFirst is not
     * checked, and the finally block closes the cursor even though the return happens inside the
     * try.
     */
    public String getRealPathFromURI_PhotoLab(Context context,
                                              Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj,
                    null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The path is stored before branching so that either route opens the viewer with the same
     * image. The model extra needs Republic_CreatedGridview to be Serializable or Parcelable for
     * this putExtra to compile.
     */
    public void callIntent_PhotoLab(final String imagepath, final int pos, final ArrayList<String> paths, final Republic_CreatedGridview model) {
        imgpath = imagepath;

        if (interstitialAd.isAdLoaded()) {

            interstitialAd.show();
        } else {

            Intent intent = new Intent(Rebublic_CreationActivity.this, Rebublic_ViewImageActivity.class);
            intent.putExtra("imgPath", imagepath);
            intent.putExtra("fromactivity", "other");
            intent.putExtra("videoArray", paths);
            intent.putExtra("model", model);
            intent.putExtra("pos", pos);
            intent.putExtra("back", "2");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    private void showfbbanner() {
        adView = new AdView(this, getString(R.string.banner_ad_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    /**
     * super finishes this activity first, then the main screen is started, so back never returns
     * to an earlier screen in the stack.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(),Rebublic_MainActivity.class));
    }

}
