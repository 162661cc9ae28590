/*
 * Robolectric tests of the creations screen against a fake MediaStore. A content provider
 * registered under the media authority keeps image rows in an in-memory SQLite table. Each picture
 * is written as a real PNG into the app folder and given a row, as the save screen and the media
 * scanner would do together. The tests then open the screen, let queued main-thread work run, and
 * check the grid, the empty-state image and where taps lead.
 */
package tellazo.republicphotoblender;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import tellazo.republicphotoblender.activity.Rebublic_CreationActivity;
import tellazo.republicphotoblender.activity.Rebublic_MainActivity;
import tellazo.republicphotoblender.activity.Rebublic_ViewImageActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    /**
     * The phone's MediaStore, which Robolectric lacks: image rows in an in-memory table.
     */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, fresh for every provider instance and so
            // for every test.
            db = SQLiteDatabase.create(null);
            // date_added exists as a column, but saved() never fills it.
            db.execSQL("create table images (_id integer primary key, _data text, _display_name text, _size integer, date_added integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A uri ending in a number names a single row, so its id replaces any selection given.
            // Other uris are queried with the caller's selection and order.
            if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
                selection = "_id = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended, which gives back the row's own uri.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Media media;

    @Before
    public void registerMediaStore() {
        // media is the MediaStore authority, so resolver calls on MediaStore uris reach this
        // provider; it runs before each test.
        media = Robolectric.setupContentProvider(Media.class, "media");
    }

    /**
     * Saves a picture as the save screen does and lists it as the media scanner would.
     */
    private File saved(String name) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.folder_name));
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Inserting on the provider directly skips the resolver; the row is what the screen finds
        // when it queries.
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static Rebublic_CreationActivity openAfterTheSpinner() {
        Rebublic_CreationActivity creations = Robolectric.buildActivity(Rebublic_CreationActivity.class).setup().get();
        // Runs two seconds of posted and delayed main-thread work, so the screen has finished
        // loading before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return creations;
    }

    @Test
    public void savedPicturesShowNewestFirstWithoutTheGoneOnesAndATapOpensTheViewer() throws IOException {
        saved("older.png");
        // gone.png keeps its row but loses its file, so a count of 2 shows that rows whose file is
        // missing are left out.
        saved("gone.png").delete();
        File newest = saved("newest.png");

        Rebublic_CreationActivity creations = openAfterTheSpinner();
        RecyclerView grid = creations.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, creations.findViewById(R.id.nullimg).getVisibility());
        // newest.png was saved last, yet its path is what the first cell sends to the viewer, so
        // the order is newest first. back "2" sends the viewer's Back to the creations screen.
        grid.getChildAt(0).performClick();
        Intent view = shadowOf(creations).getNextStartedActivity();
        assertEquals(Rebublic_ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), view.getStringExtra("imgPath"));
        assertEquals("2", view.getStringExtra("back"));
    }

    @Test
    public void noPicturesShowNullimgAndBothWaysOutGoToTheMainScreen() {
        Rebublic_CreationActivity creations = openAfterTheSpinner();
        // With no rows the empty-state image shows, and both the create button and back lead to
        // the main screen.
        assertEquals(View.VISIBLE, creations.findViewById(R.id.nullimg).getVisibility());
        creations.findViewById(R.id.createvideo).performClick();
        assertEquals(Rebublic_MainActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
        creations.findViewById(R.id.back).performClick();
        assertEquals(Rebublic_MainActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }
}
