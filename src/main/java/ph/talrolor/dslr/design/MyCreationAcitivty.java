/*
 * Lists the images in the MediaStore bucket "DSLR Camera Blur Images" in a two-column grid, newest
 * first, and picks an ad layout by how many were found. onCreate builds the adapter around
 * creationList before loadImages appends rows to that same list, so the adapter has to exist
 * before loading starts. After loading, an empty list shows tvNoImages and hides the ads. One or
 * two images get a banner ad, and three or more get a native ad. The back button and the system
 * back both finish this screen and start MainActivity.
 */
package ph.talrolor.dslr.design;

import ph.talrolor.dslr.R;

import adapter.CreationAdapter;
import app.camera.AdHelper;
import app.camera.FileUtils;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

public class MyCreationAcitivty extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same list instance is handed to CreationAdapter, and loadImages appends to it in place.
     */
    ArrayList<C3.b_2> creationList = new ArrayList<>();
    RecyclerView recyclerView;
    CreationAdapter adapter;
    /**
     * Opened and closed within loadImages.
     */
    Cursor imageCursor;
    GridLayoutManager layoutManager;
    Button btnBack;

    RelativeLayout adsLayout;
    LinearLayout bannerLayout, nativeLayout;
    TextView tvNoImages;
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    /**
     * folderPath is matched against the bucket display name. A null projection returns all columns.
     */
    private Cursor queryFolder(String folderPath) {
        Cursor cursor = null;
        String[] selectionArgs = new String[]{folderPath};
        String selection;
        String sortOrder;
        // The images collection Uri comes from FileUtils.getImageUri.
        Uri collection = FileUtils.getImageUri();

                // Binding folderPath through the ? placeholder matches the bucket name exactly
                // without splicing it into SQL; DATE_ADDED DESC puts the newest images first.
                selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ";
                sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
                cursor = getContentResolver().query(collection, null, selection, selectionArgs, sortOrder);


        return cursor;
    }

    void loadImages() {

        imageCursor = queryFolder("DSLR Camera Blur Images");
        if (imageCursor.getCount() > 0) {
            while (imageCursor.moveToNext()) {
                // Each row becomes a C3.b_2 built from the _ID, DATA and DISPLAY_NAME columns in
                // that order. getColumnIndexOrThrow throws IllegalArgumentException if a column is
                // absent.
                creationList.add(new C3.b_2(imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)), imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))));
            }
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is refreshed once, after every row has been added.
            adapter.refresh();
        }
        imageCursor.close();
    }


    @Override
    public void onClick(View v) {
        if(v==btnBack){
            goBack();
        }
    }

    public void goBack() {
        // Finishes first and then starts MainActivity, so this screen is not left on the back
        // stack.
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_my_creation);
        getOnBackPressedDispatcher().addCallback(backPressedCallback);
        btnBack = findViewById(R.id.btn_MyCreation_back);
        bannerLayout = findViewById(R.id.layout_native_two_banner);
        nativeLayout = findViewById(R.id.layout_one);
        adsLayout = findViewById(R.id.rl_adsLayout);
        tvNoImages = findViewById(R.id.tv_errorAds);
        btnBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.my_creation_recyclerView);
        // Two columns per row.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CreationAdapter(this, creationList);
        recyclerView.setAdapter(adapter);
        loadImages();
        if (creationList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoImages.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoImages.setVisibility(View.VISIBLE);
        }
        // For example, 2 images take the banner branch and 3 take the native branch. An empty list
        // hides the whole ad area.
        if(creationList.size()==0)
        {
            adsLayout.setVisibility(View.GONE);
        }
        else if(creationList.size()<=2){
            adsLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
            nativeLayout.setVisibility(View.GONE);
            // The banner is loaded into the layout_native_two_banner container together with its
            // tv_native_two_banner view.
            AdHelper.loadBannerAd(this,findViewById(R.id.layout_native_two_banner),findViewById(R.id.tv_native_two_banner));
        }else {
            adsLayout.setVisibility(View.VISIBLE);
            nativeLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            View adView = findViewById(R.id.nat_ads);
            // R.id.nat_ads is cast to NativeAdView, so it must be one in the layout, or a
            // ClassCastException follows.
            AdHelper.showNativeAd(adView,(NativeAdView) adView,this);
        }


    }
}
