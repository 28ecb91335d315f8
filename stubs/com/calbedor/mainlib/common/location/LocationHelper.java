// Stand-in for the host app's mainlib LocationHelper: the chosen city and the last known position; empty until set.
package com.calbedor.mainlib.common.location;

public class LocationHelper {

    private static final LocationHelper INSTANCE = new LocationHelper();

    private String mChoseCityId = "";
    private String mCurrentCityId = "";
    private String mLatitude = "";
    private String mLongitude = "";

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public String getChoseCityId() {
        return mChoseCityId;
    }

    /** The city of the last known position; the flag asks for a fresh fix, which is not available here. */
    public String getCurrentCityId(boolean refresh) {
        return mCurrentCityId;
    }

    public String getCurrentLatitude() {
        return mLatitude;
    }

    public String getCurrentLongitude() {
        return mLongitude;
    }

    public void setLocation(String cityId, String latitude, String longitude) {
        mCurrentCityId = cityId == null ? "" : cityId;
        mLatitude = latitude == null ? "" : latitude;
        mLongitude = longitude == null ? "" : longitude;
    }

    public void setChoseCityId(String cityId) {
        mChoseCityId = cityId == null ? "" : cityId;
    }
}
