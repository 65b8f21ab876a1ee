package co.solvotia.usoundporsamsung.manager;

/**
 *
 * Construye un objeto final ubicacion
 *     @param latitude Latitude
  *      @param longitude Longitude
 */


public final class Coordinates {
    private final double latitude;
    private final double longitude;

    /**
     * Immutable once built; Address treats (0.0, 0.0) as having no coordinates.
     */
    public Coordinates(double latitude, double longitude) {
         this.latitude = latitude;
         this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }
}
