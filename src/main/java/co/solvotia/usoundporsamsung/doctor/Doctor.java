/*
 * Holds one doctor's name, experience, contact details, address, licence, speciality and
 * availability. The constructor checks every reference argument for null with Kotlin's Intrinsics
 * before it assigns any field, so a null argument throws and no half-built Doctor exists.
 * Experience is the only value with a setter. The phone getters build their result from the two
 * stored numbers: getPhones combines them, and getPreferredPhone picks one. getAddress feeds the
 * city and coordinates that the distance search compares.
 */
package co.solvotia.usoundporsamsung.doctor;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * Clase que permite crear un objeto Doctor
 *
 *  firstName: nombre
 *  lastName: apellido
 *  experience: experiencia
 *  gender: genero
 *  email: correo
 *  addressPhone: telefono de casa
 *  mobilePhone: telefono móvil,
 *  address: objeto address,
 *  license: numero de licencia
 *  speciality: especialidad
 *  availability: disponibilidad
 *  services: servicios
 *  description: descripcion
 *  payment: pago
 */
public final class Doctor {
    private String firstName;
    private String lastName;
    private int experience;
    private String email;
    private String addressPhone;
    private String mobilePhone;
    private Address address;
    private String license;
    private String speciality;
    private String availability;

    /**
     * The movilPhone argument is stored as mobilePhone. Every null check runs before the first
     * assignment, so a null in a later argument, such as payment, still rejects the whole call.
     */
    public Doctor(String firstName, String lastName, int experience, String gender, String email, String addressPhone, String movilPhone, Address address, String license, String speciality, String availability, List<String> services, String description, String payment) {
        Intrinsics.checkNotNullParameter(firstName, "firstName");
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        Intrinsics.checkNotNullParameter(gender, "gender");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(addressPhone, "addressPhone");
        Intrinsics.checkNotNullParameter(movilPhone, "movilPhone");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(license, "license");
        Intrinsics.checkNotNullParameter(speciality, "speciality");
        Intrinsics.checkNotNullParameter(availability, "availability");
        Intrinsics.checkNotNullParameter(services, "services");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(payment, "payment");

        this.firstName = firstName;
        this.lastName = lastName;
        this.experience = experience;
        this.email = email;
        this.addressPhone = addressPhone;
        this.mobilePhone = movilPhone;
        this.address = address;
        this.license = license;
        this.speciality = speciality;
        this.availability = availability;

    }

    public final Address getAddress() {
        return address;
    }

    public final void setExperience(int experience) {
        this.experience = experience;
    }

    public final String getAvailability() {
        return availability;
    }

    /**
     * Joins the two names with one space, so an empty last name gives "Ana " with a trailing
     * space.
     */
    public final String getFullName() {
        return this.firstName + " " + this.lastName;
    }
    /**
     * With both numbers non-empty, the home number comes first: home "555" and mobile "300" give
     * "555/300". With only the mobile set, it returns "300". Otherwise it returns the home number,
     * which is "" when both are empty.
     */
    public final String getPhones() {
        return mobilePhone.length() > 0 && addressPhone.length() > 0
                ? addressPhone + "/" + mobilePhone
                : mobilePhone.length() > 0
                ? mobilePhone
                : addressPhone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final int getExperience() {
        return experience;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getLicense() {
        return license;
    }

    /**
     * The mobile number wins whenever it is non-empty; otherwise the home number is returned even
     * if it is also empty.
     */
    public final String getPreferredPhone() {
        return mobilePhone.length() > 0 ?
                mobilePhone :
                addressPhone;
    }

    public final String getSpeciality() {
        return this.speciality;
    }


}
