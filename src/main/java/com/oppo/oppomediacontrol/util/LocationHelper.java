package com.oppo.oppomediacontrol.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a latitude and longitude into a place name through the platform's Geocoder, off the
 * calling thread.
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";

    private static LocationHelper instance = null;

    private Context mContext;

    public interface ILocationCallback {
        /**
         * Called once on a worker thread with the place name, or "" when none was found.
         */
        void OnGetLocation(String location);
    }

    private LocationHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * latitude and longitude are decimal degrees as text, e.g. "22.54" and "113.95".
     */
    public void getLocationString(final String latitude, final String longitude,
            final ILocationCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String location = "";
                try {
                    double lat = Double.parseDouble(latitude);
                    double lon = Double.parseDouble(longitude);
                    Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        location = getPlaceName(addresses.get(0));
                    }
                } catch (IOException | RuntimeException e) {
                    // no network geocoder, a coordinate out of range, or a null/unparsable one
                    e.printStackTrace();
                }
                Log.i(TAG, "<getLocationString> " + latitude + ", " + longitude + " -> " + location);
                if (callback != null) {
                    callback.OnGetLocation(location);
                }
            }
        }).start();
    }

    /**
     * "Locality, Admin area, Country" from the parts the address has; the first address line when
     * it has none of them.
     */
    private static String getPlaceName(Address address) {
        StringBuilder sb = new StringBuilder();
        String[] parts = { address.getLocality(), address.getAdminArea(), address.getCountryName() };
        for (String part : parts) {
            if (part != null && part.length() > 0 && sb.indexOf(part) < 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        if (sb.length() == 0 && address.getMaxAddressLineIndex() >= 0
                && address.getAddressLine(0) != null) {
            sb.append(address.getAddressLine(0));
        }
        return sb.toString();
    }
}
