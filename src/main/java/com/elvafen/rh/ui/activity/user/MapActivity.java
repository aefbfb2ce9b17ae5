/*
 * Hosts one of two map fragments, chosen by the "view_mode" extra. Mode 0, the default, shows a
 * location passed in the intent. Mode 1 lets the user pick a location. The title bar's right
 * "finish" button is visible only in pick mode. Tapping it installs a callback on selectFragment.
 * When the fragment reports shouldFinish, the coordinates, address and map image path go back as
 * RESULT_OK and the activity closes. Any other mode adds no fragment.
 */
package com.elvafen.rh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

public class MapActivity extends BaseActivity {

    private SelectLocationMapFragment selectFragment;
    private ShowLocationMapFragment showFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing extra gives 0, the show mode. Values other than 0 and 1 fall through both
        // branches and leave the container empty.
        int viewMode = intent.getIntExtra("view_mode", 0);
        if(viewMode == 0){
            showLocation(intent);
        } else if(viewMode == 1){
            showSelectLocation();
        }

    }

    private void showSelectLocation() {
        mTitleBuilder.setCenterText(R.string.select_position);
        // The right button is shown only on this path, since its listener uses selectFragment,
        // which only this path sets.
        findViewById(R.id.title_right1).setVisibility(View.VISIBLE);

        selectFragment = SelectLocationMapFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace puts the fragment into fragment_container in place of anything already there.
        fragmentTransaction.replace(R.id.fragment_container, selectFragment);
        fragmentTransaction.commit();
    }

    private void showLocation(Intent intent) {
        if(intent == null)
            return;
        mTitleBuilder.setCenterText(R.string.location);
        findViewById(R.id.title_right1).setVisibility(View.GONE);
        // Fixed default coordinates are used when the caller passes none, and the address may be
        // null.
        final double latitude = intent.getDoubleExtra("extra_latitude", 39.54);
        final double longitude = intent.getDoubleExtra("extra_longitude", 116.23);
        final String address = intent.getStringExtra("extra_address");
        showFragment = ShowLocationMapFragment.newInstance(latitude, longitude, address);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, showFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_location;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The listener passed right after the finish text handles that title button's tap.
        mTitleBuilder.initTitleBar(0, (String) null, (View.OnClickListener) null, getString(R.string.select_position), 0, 0, getString(R.string.finish), (String) null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap only installs the callback; results arrive when selectFragment calls
                // onLocationSelected.
                selectFragment.setCallback(new SelectLocationMapFragment.LocationCallback() {
                    @Override
                    public void onLocationSelected(boolean shouldFinish, double latitude, double longitude, String address, String mapImagePath) {
                        // When shouldFinish is false the activity stays open and returns nothing.
                        if(shouldFinish){
                            Intent intent = new Intent();
                            // The result uses the same extra keys that show mode reads, so a
                            // returned location can be passed straight back to display it.
                            intent.putExtra("extra_latitude", latitude);
                            intent.putExtra("extra_longitude", longitude);
                            intent.putExtra("extra_address", address);
                            intent.putExtra("extra_map_image_path", mapImagePath);

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        }, (View.OnClickListener) null);
    }
}
