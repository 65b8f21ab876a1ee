/*
 * Holds one address as strings plus a Coordinates point and builds display text from them. The
 * constructor checks every argument for null before assigning anything, so the formatters can
 * concatenate fields without null checks. The fields are written only in the constructor, and the
 * getters return them as stored. getShortAddress and formatAddress build two lengths of text from
 * the same parts, and hasNoCoordinates tests the stored point.
 */
package co.solvotia.usoundporsamsung.doctor;

import co.solvotia.usoundporsamsung.manager.Coordinates;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * Clase que permite crear un objeto Address del Doctor
 *
 *  name: nombre
 *  location: objeto Coordinates
 *  street: calle
 *  number: numero
 *  moreInfo: mas informacion de la direccion
 *  neighborhood: barrio
 *  city: ciudad
 *  abbrCity: abreviatura de ciudad
 *  state: estado
 *  zip: codigo postal
 *  country: pais,
 *
 */
public final class Address {
    private String name;
    private Coordinates location;
    private String street;
    private String number;
    private String moreInfo;
    private String neighborhood;
    private String city;
    private String abbrCity;
    private String country;

    public Address(String name, Coordinates location, String street, String number, String moreInfo, String neighborhood, String city, String abbrCity, String state, String zip, String country) {
        // All eleven checks run before the first assignment, so a null argument throws before any
        // field is written.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(street, "street");
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(moreInfo, "moreInfo");
        Intrinsics.checkNotNullParameter(neighborhood, "neighborhood");
        Intrinsics.checkNotNullParameter(city, "city");
        Intrinsics.checkNotNullParameter(abbrCity, "abbrCity");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(zip, "zip");
        Intrinsics.checkNotNullParameter(country, "country");

        this.name = name;
        this.location = location;
        this.street = street;
        this.number = number;
        this.moreInfo = moreInfo;
        this.neighborhood = neighborhood;
        this.city = city;
        this.abbrCity = abbrCity;
        this.country = country;
    }

    public final String getCity() {
        return city;
    }

    public final String getCountry() {
        return country;
    }

    /**
     * Returns the stored object itself, so callers share the same Coordinates instance.
     */
    public final Coordinates getLocation() {
        return location;
    }

    public final String getName() {
        return name;
    }

    /**
     * Short form without neighborhood or extra info, e.g. street "Calle 10", number "45" and
     * abbrCity "BOG" give "Calle 10 45 - BOG".
     */
    public final String getShortAddress() {
        return street + " " + number + " - " + abbrCity;
    }

    /**
     * moreInfo is added after a comma only when it is non-empty, e.g. "Calle 10 45, Apto 2, Centro
     * - BOG", or "Calle 10 45, Centro - BOG" when moreInfo is "".
     */
    public final String formatAddress() {
        // The choice depends only on length, so a moreInfo of spaces still counts as present, e.g.
        // "Calle 10 45,   , Centro - BOG".
        String res = moreInfo.length() > 0
                ? street + ' ' + number + ", " + moreInfo
                : street + ' ' + number;
        // neighborhood and abbrCity always follow, whatever their content, so only moreInfo can
        // drop out of the text.
        return res + ", " + neighborhood + " - " + abbrCity;
    }

    /**
     * Only exactly (0.0, 0.0) counts as having no location; a point with just one zero component
     * still counts as located.
     */
    public final boolean hasNoCoordinates() {
        // Java compares -0.0 == 0.0 as true, so a point stored with negative zeros also counts as
        // having no location.
        return location.getLatitude() == 0.0 && location.getLongitude() == 0.0;
    }
}
