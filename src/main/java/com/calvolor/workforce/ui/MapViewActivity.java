/*
 * Shows on a map the shipper location of an order passed in as a Serializable extra, and opens
 * turn-by-turn navigation to it. onCreate reads the order and asks for the map asynchronously.
 * onMapReady stores the map and adds a shipper marker. Both a tap on the marker and the Navigate
 * view hand the shipper's coordinates and upper-cased name to onNavigate, which launches the
 * Google Maps activity.
 */
package com.calvolor.workforce.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.CheckOutServerResponseData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class MapViewActivity extends BaseAppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;

    private int reqIdGetContactData = -3;
    private SharedPreferences prefManager = null;
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Order read from EXTRA_DATA in onCreate. Every marker and navigation step reads its shipper,
     * so it must be set before the map is ready.
     */
    private CheckOutServerResponseData mOrderData;
    private TextView tvNavigate;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        initActionBar("Track Package",true);
        setHomeEnable(R.drawable.ic_back) ;
        prefManager = CryptoManager.getInstance(this).getPrefs();
        // The EXTRA_DATA extra is required: getExtras() is null when the intent has no extras.
        mOrderData = (CheckOutServerResponseData) getIntent().getExtras().getSerializable(EXTRA_DATA);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady. Until then mMap stays null, and addMarker checks
        // for that.
        mapFragment.getMapAsync(this);

        tvNavigate = (TextView) findViewById(R.id.tvNavigate);
        tvNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigate(Double.valueOf(mOrderData.getShipper().getLatitude()),Double.valueOf(mOrderData.getShipper().getLongitude()),mOrderData.getShipper().getFullname().toUpperCase());
            }
        });
    }

    /**
     * Locale.ENGLISH keeps '.' as the decimal separator, and %f writes six decimals. For example,
     * 12.5 and 77.25 give "daddr=12.500000,77.250000 (NAME)" on any device locale. setClassName
     * sends the intent to the Google Maps activity rather than offering a chooser.
     */
    private void onNavigate(double latitude, double longtitude, String locationName) {


        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                latitude,
                longtitude,
                locationName);


        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(uri));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Places one marker at the shipper position and zooms the camera to level 12. The snippet
     * joins the three address lines with commas, with only the first upper-cased, and puts city
     * and country on a second line.
     */
    private void addMarker() {
        if (mMap != null) {
            LatLng shipperPosition = new LatLng(Double.valueOf(mOrderData.getShipper().getLatitude()),Double.valueOf(mOrderData.getShipper().getLongitude()));

            MarkerOptions options = new MarkerOptions().position(shipperPosition);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tab_location_green));
            options.title(mOrderData.getShipper().getFullname().toUpperCase());
            options.snippet(mOrderData.getShipper().getAdd1().toUpperCase() +","+mOrderData.getShipper().getAdd2()+","+mOrderData.getShipper().getAdd3()
                    + "\n" + mOrderData.getShipper().getCity() + "," + mOrderData.getShipper().getCountry());
            mMap.addMarker(options);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(shipperPosition, 12));
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    onNavigate(marker.getPosition().latitude,marker.getPosition().longitude,mOrderData.getShipper().getFullname().toUpperCase());
                    // Returning false keeps the default marker behaviour of centring and showing
                    // the info window, in addition to starting navigation.
                    return false;
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigned before addMarker runs, because addMarker does nothing while mMap is null.
        mMap = googleMap;
        addMarker();
    }

}
