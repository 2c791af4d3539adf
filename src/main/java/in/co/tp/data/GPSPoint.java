package in.co.tp.data;

/**
 * A location fix.
 */
public class GPSPoint {

    private final double latitude;
    private final double longitude;

    public GPSPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
