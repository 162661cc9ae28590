/*
 * Checks the start screen's two routes. A photo picked from the gallery is handed to the crop
 * screen, both as a static URI and as an intent marked as coming from the main screen. The
 * creations button opens the creations screen. The picked URI needs no real file, since only the
 * intent and the stored URI are asserted.
 */
package tellazo.republicphotoblender;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tellazo.republicphotoblender.activity.Rebublic_CreationActivity;
import tellazo.republicphotoblender.activity.Rebublic_Cut_Activity;
import tellazo.republicphotoblender.activity.Rebublic_MainActivity;
import tellazo.republicphotoblender.utils.Republic__Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void galleryPickOpensCropAndMyCreationsOpensCreations() {
        Rebublic_MainActivity main = Robolectric.buildActivity(Rebublic_MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.gallery).performClick();
        // The gallery button starts a pick for a result. receiveResult then hands the chosen URI
        // back to the main screen's onActivityResult.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("file:///sdcard/photo.jpg");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(Rebublic_Cut_Activity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isFromMain", false));
        // The crop screen gets the photo through this static field, not through an intent extra.
        assertEquals(photo, Republic__Utils.selectedImageUri);

        main.findViewById(R.id.creation).performClick();
        assertEquals(Rebublic_CreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
