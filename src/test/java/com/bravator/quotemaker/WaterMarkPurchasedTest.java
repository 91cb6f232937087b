/*
 * Robolectric tests that drive the app's launcher activity, WaterMark_Purchased, through clicks,
 * permission answers, gallery results and seek-bar touches, then assert on the preview frame's
 * gravity, view visibility, image alpha and the "Packagename" preferences. launch() resolves the
 * launcher from the manifest and runs it to the resumed state. imageFile() writes a real PNG, and
 * MediaProvider serves that file's path when the activity resolves a picked content URI. Two
 * static fields carry state across tests: Constant.ADS_STATUS, which resetAds() sets back to true
 * after each test, and MediaProvider.path, which each test that reads it sets first.
 */
package com.bravator.quotemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bravator.quotemaker.utils.Constant;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Robolectric gives each test a fresh application and empty preferences, but static fields such as
 * Constant.ADS_STATUS keep their values between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkPurchasedTest {
    /**
     * The tests grant permissions by index, so the order matters: 0 and 1 are storage and 2 is the
     * camera.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };
    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers MediaStore's DATA column for a picked image, as Android's media provider would. */
    public static class MediaProvider extends ContentProvider {
        /**
         * This is static because Robolectric creates the provider itself in setupContentProvider,
         * so the test cannot pass the path in. A null here makes the single returned column null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri and selection are ignored, so every query gets the same single row. addRow
            // needs exactly one value per column, so this works only for one-column projections
            // such as the DATA column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /**
     * Restores the ads switch that bannerGoesInOnlyWhenOnlineWithAdmobAdsOn turns off, so later
     * tests start with ads on.
     */
    @After
    public void resetAds() {
        Constant.ADS_STATUS = true;
    }

    /** Starts the activity that the manifest declares as the launcher, the way Android would. */
    @SuppressWarnings("unchecked")
    private ActivityController<WaterMark_Purchased> launch() throws Exception {
        // setPackage limits the search to this app's own launcher entry, which Robolectric reads
        // from the merged manifest.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(app, name);
        // The cast is unchecked. If the launcher were some other class, nothing fails here; a
        // ClassCastException comes later, when a caller uses get() as a WaterMark_Purchased.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setup() runs create, start, postCreate, resume and visible, so clicks can be made right
        // away.
        return (ActivityController<WaterMark_Purchased>) Robolectric.buildActivity(launcher, intent).setup();
    }

    private SharedPreferences saved() {
        // This is the preferences file the activity is expected to read and write, under the keys
        // imagepath_for, position and alpha.
        return app.getSharedPreferences("Packagename", Context.MODE_PRIVATE);
    }

    private String imageFile() throws Exception {
        // Every call overwrites the same cache file with a decodable 4x4 PNG and returns its
        // absolute path.
        File file = new File(app.getCacheDir(), "mark.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int gravity(Activity activity) {
        // The frame's gravity shows which corner the watermark preview sits in, for example
        // RIGHT|BOTTOM.
        return ((RelativeLayout) activity.findViewById(R.id.frame)).getGravity();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Prints the view tree to stdout with two spaces per nesting level, to help debugging; it
     * asserts nothing. An id that is not a resource id would make getResourceEntryName throw.
     */
    private static void printViews(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void startsFullScreenWithControlsHiddenWhenNothingSaved() throws Exception {
        Activity activity = launch().get();
        printViews(activity.findViewById(android.R.id.content), "");

        int flags = activity.getWindow().getAttributes().flags;
        // FLAG_FULLSCREEN is one bit in the window flags, so the test masks it out instead of
        // comparing the whole value.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With no saved preferences, the corner radio group and the bothhide container are
        // expected to start hidden.
        assertEquals(View.INVISIBLE, visibility(activity, R.id._radiobutton));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.bothhide));
    }

    @Test
    public void selectAsksForMissingPermissionsThenOpensGallery() throws Exception {
        Activity activity = launch().get();
        ShadowActivity shadow = shadowOf(activity);

        // Only the camera is missing here, yet the test expects all three permissions to be
        // requested together, and no gallery pick to start before the answer comes back.
        shadowOf(app).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        activity.findViewById(R.id.inapp_btn_sel_watermark).performClick();
        assertEquals(3, shadow.getLastRequestedPermission().requestedPermissions.length);
        assertNotEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

        // A 0 in grantResults is PackageManager.PERMISSION_GRANTED. Answering request code 1 with
        // all grants should open the gallery from the callback.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0});
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Once all three permissions are granted, a click is expected to open the gallery at once,
        // without asking again.
        shadowOf(app).grantPermissions(PERMISSIONS[2]);
        activity.findViewById(R.id.inapp_btn_sel_watermark).performClick();
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    /** Selects a watermark and comes back from the gallery with the given result. */
    private static void pick(ActivityController<WaterMark_Purchased> controller, int resultCode, Intent data) {
        WaterMark_Purchased activity = controller.get();
        activity.findViewById(R.id.inapp_btn_sel_watermark).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause();
        shadowOf(activity).receiveResult(pick, resultCode, data);
        controller.resume();
    }

    @Test
    public void pickedImageIsResolvedThroughMediaStoreAndShownTopLeftWhileACancelledOrPathlessPickKeepsNoPath() throws Exception {
        // Passing the whole array grants all three permissions, so each select click goes straight
        // to the gallery.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MediaProvider.path = imageFile();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<WaterMark_Purchased> controller = launch();
        WaterMark_Purchased activity = controller.get();
        // Bottom right is chosen first, so the test can show that a cancelled pick leaves the
        // corner alone while a successful pick moves it to top left.
        activity.findViewById(R.id.inapp_bottom_right).performClick();

        pick(controller, Activity.RESULT_CANCELED, null);
        assertEquals("", activity.imgDecodableString);
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, gravity(activity));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.bothhide));

        pick(controller, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(MediaProvider.path, activity.imgDecodableString);
        assertEquals(Gravity.LEFT | Gravity.TOP, gravity(activity));
        assertTrue(((RadioButton) activity.findViewById(R.id.inapp_top_left)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.inapp_bottom_right)).isChecked());
        assertEquals(View.VISIBLE, visibility(activity, R.id._radiobutton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.bothhide));

        // The provider now returns a null path. The activity is expected to drop the earlier path
        // and hide the preview controls again.
        MediaProvider.path = null;
        pick(controller, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("", activity.imgDecodableString);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.bothhide));
    }

    @Test
    public void cornersAreExclusiveAndMoveThePreview() throws Exception {
        Activity activity = launch().get();
        RadioButton topRight = activity.findViewById(R.id.inapp_top_right);

        // Moving the preview to another corner is expected to uncheck the radio that was checked
        // before, like a radio group.
        topRight.performClick();
        assertEquals(Gravity.RIGHT | Gravity.TOP, gravity(activity));
        activity.findViewById(R.id.inapp_bottom_left).performClick();

        assertEquals(Gravity.LEFT | Gravity.BOTTOM, gravity(activity));
        assertFalse(topRight.isChecked());
    }

    @Test
    public void draggingTheSeekBarSetsThePreviewAlpha() throws Exception {
        Activity activity = launch().get();
        // The CustomSeekBar stub is a FrameLayout whose child 0 is the platform SeekBar. It is
        // measured and laid out at 200x40 because, at zero width, a touch cannot be turned into
        // progress.
        View bar = ((ViewGroup) activity.findViewById(R.id.inapp_seek_bar)).getChildAt(0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);

        // All three events share one down time, so the SeekBar treats them as a single gesture
        // that ends near the middle of the track.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 20, 0));

        android.widget.SeekBar seekBar = (android.widget.SeekBar) bar;
        float alpha = activity.findViewById(R.id.inapp_iv_gallery).getAlpha();
        assertTrue(seekBar.getProgress() > 0 && seekBar.getProgress() < seekBar.getMax());
        // The preview alpha is expected to equal progress divided by max; for example, progress 50
        // with a max of 100 gives 0.5.
        assertEquals((float) seekBar.getProgress() / seekBar.getMax(), alpha, 0.0001f);
    }

    @Test
    public void restoresSavedChoiceAndUpdateSavesTheNewOne() throws Exception {
        String path = imageFile();
        // A saved position of 4 is expected to restore the bottom-right corner. After tapping top
        // right, update should store 2 and keep the saved path and alpha unchanged.
        saved().edit().putString("imagepath_for", path).putInt("position", 4).putFloat("alpha", 0.25f).commit();
        Activity activity = launch().get();
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, gravity(activity));
        assertTrue(((RadioButton) activity.findViewById(R.id.inapp_bottom_right)).isChecked());
        assertEquals(0.25f, activity.findViewById(R.id.inapp_iv_gallery).getAlpha(), 0f);
        assertEquals(View.VISIBLE, visibility(activity, R.id.bothhide));

        activity.findViewById(R.id.inapp_top_right).performClick();
        activity.findViewById(R.id.inapp_btn_update).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(2, saved().getInt("position", 0));
        assertEquals(path, saved().getString("imagepath_for", null));
        assertEquals(0.25f, saved().getFloat("alpha", 0), 0f);
        // A second launch reads the preferences that update just wrote, which proves the choice
        // was saved.
        assertEquals(Gravity.RIGHT | Gravity.TOP, gravity(launch().get()));
    }

    @Test
    public void useBlankHidesThePreviewAndClearsTheChoice() throws Exception {
        // Use blank is expected to hide the preview, set the corner radios to GONE, and make
        // update save position 0 and an empty path.
        saved().edit().putString("imagepath_for", imageFile()).putInt("position", 3).putFloat("alpha", 1f).commit();
        Activity activity = launch().get();
        activity.findViewById(R.id.inapp_btn_blank).performClick();

        assertEquals(View.INVISIBLE, visibility(activity, R.id.inapp_iv_gallery));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.bothhide));
        assertEquals(View.GONE, visibility(activity, R.id.inapp_top_left));
        activity.findViewById(R.id.inapp_btn_update).performClick();
        assertEquals(0, saved().getInt("position", -1));
        assertEquals("", saved().getString("imagepath_for", null));
    }

    @Test
    public void backLeavesWithoutSaving() throws Exception {
        Activity activity = launch().get();
        activity.findViewById(R.id.inapp_top_right).performClick();
        // btn_home finishes the activity without writing anything, so the "position" key stays
        // absent from the empty preferences.
        activity.findViewById(R.id.btn_home).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(saved().contains("position"));
    }

    @Test
    public void bannerGoesInOnlyWhenOnlineWithAdmobAdsOn() throws Exception {
        ActivityController<WaterMark_Purchased> controller = launch();
        ViewGroup ads = controller.get().findViewById(R.id.linearAds);
        // Robolectric's default active network is connected, and the ad type starts as admob, so
        // one AdView is expected in the ads container.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        controller.pause().resume().pause().stop().destroy();

        Constant.ADS_STATUS = false;
        assertEquals(0, ((ViewGroup) launch().get().findViewById(R.id.linearAds)).getChildCount());

        Constant.ADS_STATUS = true;
        // With no active network, Constant.isNetworkConnected returns false, so no banner should
        // be added even with ads on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, ((ViewGroup) launch().get().findViewById(R.id.linearAds)).getChildCount());
    }
}
