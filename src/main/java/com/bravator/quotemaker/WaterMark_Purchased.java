/*
 * Lets the user pick a gallery image as a watermark, pin it to one of four corners and set its
 * opacity, then stores the choice in the "Packagename" preferences under position, imagepath_for
 * and alpha. onCreate restores those three values. After that, the corner radio buttons, the seek
 * bar and the gallery result all write the shared fields index, imgDecodableString and alpha. Only
 * the update button writes them back before closing, so the back button leaves without saving.
 * When ads are enabled for AdMob and the device is online, a banner is added, and it follows the
 * activity's pause, resume and destroy.
 */
package com.bravator.quotemaker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dvinfosys.widgets.SeekBar.CustomSeekBar;
import com.dvinfosys.widgets.SeekBar.OnSeekChangeListener;
import com.dvinfosys.widgets.SeekBar.SeekParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bravator.quotemaker.utils.Constant;

/**
 * Serves as the click listener for the three buttons and as the checked-change listener for the
 * four corner radio buttons, dispatching on view id.
 */
public class WaterMark_Purchased extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code shared by the gallery pick and the permission request, so both result callbacks
     * compare against the same value.
     */
    private static final int RESULT_LOAD_IMAGE = 1;
    ImageView back_button;
    RadioButton rb_top_left, rb_top_right, rb_bottom_left, rb_bottom_right;
    Bitmap bm;
    CustomSeekBar seekBar;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor edit;
    Button btn_sel_watermark, btn_use_blank, btn_update;
    public static final String MyPREFERENCES = "MyPrefs";
    ImageView iv_sel_image;
    /**
     * File path of the chosen image; the empty string means no watermark, and it decides whether
     * the corner controls are shown.
     */
    String imgDecodableString = "";
    /**
     * Corner code saved as position: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, and 0
     * after choosing blank.
     */
    int index;
    private LinearLayout RL_Radiobutton, ll_bothhide;
    private AdView mAdView1;
    private LinearLayout adsLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.inapps);
        adsLayout = findViewById(R.id.linearAds);

        // Banner loading is best effort: it runs only when online with ads enabled for AdMob, and
        // any exception is printed rather than stopping the screen from opening.
        if (Constant.isNetworkConnected(this)) {
            if (Constant.ADS_STATUS && Constant.ADS_TYPE.equals("admob")) {
                try {
                    addBannerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        RL_Radiobutton = findViewById(R.id._radiobutton);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        btn_sel_watermark = findViewById(R.id.inapp_btn_sel_watermark);
        btn_use_blank = findViewById(R.id.inapp_btn_blank);
        btn_update = findViewById(R.id.inapp_btn_update);
        back_button = findViewById(R.id.btn_home);

        rb_top_left = findViewById(R.id.inapp_top_left);
        rb_top_right = findViewById(R.id.inapp_top_right);
        rb_top_left.setOnCheckedChangeListener(this);
        rb_top_right.setOnCheckedChangeListener(this);

        rb_bottom_left = findViewById(R.id.inapp_bottom_left);
        rb_bottom_right = findViewById(R.id.inapp_bottom_right);
        rb_bottom_left.setOnCheckedChangeListener(this);
        rb_bottom_right.setOnCheckedChangeListener(this);


        seekBar = findViewById(R.id.inapp_seek_bar);
        iv_sel_image = findViewById(R.id.inapp_iv_gallery);
        ll_bothhide = findViewById(R.id.bothhide);
        btn_sel_watermark.setOnClickListener(this);
        btn_use_blank.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Watermark settings live in the "Packagename" file, not in the MyPrefs file opened above;
        // the update button writes the same three keys here.
        SharedPreferences prefs = getSharedPreferences("Packagename", Context.MODE_PRIVATE);

        // Restoring is keyed on imagepath_for alone, so after blank was saved this block still
        // runs, but position 0 matches no branch and the preview stays empty.
        if (prefs.contains("imagepath_for")) {
            int position = prefs.getInt("position", 0);

            imgDecodableString = prefs.getString("imagepath_for", null);
            index = position;
            // alpha falls back to 0 if its key is missing, replacing the field's initial 255.
            alpha = prefs.getFloat("alpha", 0);

            // BitmapFactory.decodeFile returns null when the path cannot be decoded, which leaves
            // the image view empty.
            Bitmap img = BitmapFactory.decodeFile(imgDecodableString);
            // Each saved position sets the frame gravity and ticks its radio button. The checked
            // listeners were attached above, so ticking also runs onCheckedChanged, which sets the
            // same gravity and index again. Example: position 3 gives LEFT|BOTTOM and ticks
            // bottom-left.
            if (position == 1) {
                Log.e("mes12", String.valueOf(imgDecodableString));

                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                iv_sel_image.setImageBitmap(img);
                iv_sel_image.setAlpha(alpha);
                rb_top_left.setChecked(true);
            } else if (position == 2) {
                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
                iv_sel_image.setImageBitmap(img);
                iv_sel_image.setAlpha(alpha);
                rb_top_right.setChecked(true);
            } else if (position == 3) {

                Log.e("mes32222", String.valueOf(position));
                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                iv_sel_image.setImageBitmap(img);
                iv_sel_image.setAlpha(alpha);
                rb_bottom_left.setChecked(true);
            } else if (position == 4) {
                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                iv_sel_image.setImageBitmap(img);
                iv_sel_image.setAlpha(alpha);
                rb_bottom_right.setChecked(true);
            }
        }
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Dragging sets alpha from progress over the bar's maximum and applies it to the
                // preview at once; the value is only stored when update is pressed.
                alpha = seekParams.progress / seekBar.getMax();
                iv_sel_image.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(CustomSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CustomSeekBar seekBar) {

            }
        });
    }

    
    /**
     * Adds one smart banner to adsLayout. The child-count check stops a second call from stacking
     * another banner, and mAdView1 is kept for the lifecycle calls below.
     */
    void addBannerAds() {

        if (Constant.isNetworkConnected(this) && adsLayout.getChildCount() <= 0) {
            mAdView1 = new AdView(this);
            mAdView1.setAdSize(AdSize.SMART_BANNER);
            mAdView1.setAdUnitId(Constant.banner_ad_id);
            AdRequest adRequest = new AdRequest.Builder().build();
            adsLayout.addView(mAdView1);
            mAdView1.loadAd(adRequest);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inapp_btn_sel_watermark:
                // turnPermiss may open the picker at once or only after the permission dialog; the
                // controls below are shown immediately either way, before any image is chosen.
                turnPermiss();

                rb_top_left.setVisibility(View.VISIBLE);
                rb_top_right.setVisibility(View.VISIBLE);
                rb_bottom_right.setVisibility(View.VISIBLE);
                rb_bottom_left.setVisibility(View.VISIBLE);
                iv_sel_image.setVisibility(View.VISIBLE);
                ll_bothhide.setVisibility(View.VISIBLE);


                break;
            // Blank clears the path and sets index 0, so update stores no watermark; it also hides
            // the preview and the corner buttons.
            case R.id.inapp_btn_blank:
                iv_sel_image.setVisibility(View.INVISIBLE);
                ll_bothhide.setVisibility(View.INVISIBLE);
                index = 0;
                imgDecodableString = "";
                rb_top_left.setVisibility(View.GONE);
                rb_top_right.setVisibility(View.GONE);
                rb_bottom_right.setVisibility(View.GONE);
                rb_bottom_left.setVisibility(View.GONE);

                break;
            // commit writes synchronously, so the three values are stored before finish closes the
            // screen.
            case R.id.inapp_btn_update:
                SharedPreferences sharedPreferences = getSharedPreferences("Packagename", MODE_PRIVATE);
                edit = sharedPreferences.edit();
                edit.putInt("position", index);
                edit.putString("imagepath_for", imgDecodableString);
                edit.putFloat("alpha", alpha);
                edit.commit();
                finish();
                break;
        }
    }

    /**
     * Runtime permissions exist only from API 23, so older devices go straight to the gallery. On
     * newer ones, a 0 result from Constant.checkPermission for the whole PERMISSION set opens the
     * picker; otherwise the system dialog is shown and onRequestPermissionsResult continues.
     */
    public void turnPermiss() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (Constant.checkPermission(PERMISSION, this) == 0) {
                pickWatermark();
            } else {
                requestPermissions(PERMISSION, RESULT_LOAD_IMAGE);
            }
        } else {
            pickWatermark();
        }
    }

    /**
     * ACTION_PICK on the external images table returns a content Uri, which onActivityResult turns
     * into a file path.
     */
    private void pickWatermark() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // gallery open
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * Permission set that is checked and requested together before the gallery opens.
     */
    private static final String[] PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        // The picker opens whenever this request returns any result entries; an interrupted
        // request gives an empty array and opens nothing.
        if (permsRequestCode == RESULT_LOAD_IMAGE && grantResults.length > 0) {
            pickWatermark();
        }
    }


    /**
     * Opacity applied to the preview and saved on update. onCreate sets it from preferences when a
     * watermark was saved, and the seek bar sets it while dragging.
     */
    float alpha = 255;

    /**
     * Makes the four buttons act as one exclusive group: ticking one clears the other three, moves
     * the preview by frame gravity and records the corner in index.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Clearing the other buttons fires this method again with isChecked false, which this
        // check ignores, so the calls do not cascade.
        if (isChecked) {
            if (buttonView.getId() == R.id.inapp_top_left) {
                rb_top_right.setChecked(false);
                rb_bottom_right.setChecked(false);
                rb_bottom_left.setChecked(false);
                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                index = 1;
            }
            if (buttonView.getId() == R.id.inapp_top_right) {
                rb_top_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                rb_bottom_left.setChecked(false);

                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
                index = 2;
            }
            if (buttonView.getId() == R.id.inapp_bottom_left) {
                rb_bottom_right.setChecked(false);
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);

                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                index = 3;
            }
            if (buttonView.getId() == R.id.inapp_bottom_right) {
                rb_bottom_left.setChecked(false);
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);

                RelativeLayout RL_MainLayout = findViewById(R.id.frame);
                RL_MainLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                index = 4;
            }
        }
    }

    /**
     * Acts only on a successful pick that carries data; a cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception in this block, such as from a null cursor, is caught and dropped, so the
        // fields keep whatever was set before the failure.
        try {
            // When an Image is picked
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
                // Get the Image from data

                Uri selectedImage = data.getData();
                // The DATA column holds the picked image's file path, which is what gets saved and
                // later decoded, rather than the Uri.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                try {
                    // Move to first row
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imgDecodableString = cursor.getString(columnIndex);
                } finally {
                    // Closing in finally releases the cursor even if reading the column throws.
                    cursor.close();
                }
                // A provider with no file path gives null, kept as the empty path.
                if (imgDecodableString == null) {
                    imgDecodableString = "";
                }
                Log.e("xzxx", String.valueOf(imgDecodableString));
                bm = BitmapFactory.decodeFile(imgDecodableString);
                // The preview is loaded from the Uri, so it can show even when no path was found.
                iv_sel_image.setImageURI(selectedImage);
                // A new image always starts at top-left, index 1, with the other corners cleared,
                // whatever corner was chosen before.
                index = 1;
                rb_top_right.setChecked(false);
                rb_top_left.setChecked(true);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                // Same rule as onResume: the corner row and ll_bothhide are shown only when a file
                // path is known.
                if (imgDecodableString.equals("")) {
                    RL_Radiobutton.setVisibility(View.INVISIBLE);
                    ll_bothhide.setVisibility(View.INVISIBLE);
                } else {
                    RL_Radiobutton.setVisibility(View.VISIBLE);
                    ll_bothhide.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Leaves without writing preferences, so changes made since opening are discarded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Pauses the banner before the activity pauses; mAdView1 is null when no banner was added.
     */
    @Override
    public void onPause() {
        if (mAdView1 != null) {
            mAdView1.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (mAdView1 != null) {
            mAdView1.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on return from the gallery, so the corner controls follow
        // whether a path is currently set.
        if (imgDecodableString.equals("")) {
            RL_Radiobutton.setVisibility(View.INVISIBLE);
            ll_bothhide.setVisibility(View.INVISIBLE);
        } else {
            RL_Radiobutton.setVisibility(View.VISIBLE);
            ll_bothhide.setVisibility(View.VISIBLE);
        }
        super.onResume();

        if (mAdView1 != null)
            mAdView1.resume();
    }
}
