/*
 * A person record that Gson reads and writes under fixed JSON keys, with plain getters and setters
 * for each field. The no-argument, two-argument and three-argument constructors all chain down to
 * the four-argument one, which first writes "" into every String field and then takes name, age,
 * gender and email. String setters keep that rule at runtime by throwing on null. Gson fills
 * fields by reflection, so it bypasses these setters.
 */
package co.solvotia.usoundporsamsung.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Gson model. The SerializedName keys fix the JSON names, so Java fields can be renamed without
 * breaking stored data.
 */
public class Person {
    /**
     * age, agreementPje and id are the only non-String fields, and they start at Java's defaults
     * of 0 and false.
     */
    @SerializedName("mAge")
    private int age;
    @SerializedName("mAddress")
    private String address;
    @SerializedName("mAgreementPje")
    private boolean agreementPje;
    @SerializedName("mCity")
    private String city;
    @SerializedName("mCountry")
    private String country;
    @SerializedName("mDni")
    private String dni;
    @SerializedName("mEmail")
    private String email;
    @SerializedName("mGender")
    private String gender;
    /**
     * No constructor takes an id, so it is set only through setId or when Gson reads the "mId"
     * key.
     */
    @SerializedName("mId")
    private int id;
    @SerializedName("mName")
    private String name;
    @SerializedName("mPhone")
    private String phone;
    @SerializedName("mProvince")
    private String province;
    /**
     * The only key without the "m" prefix. It must stay as written to read existing JSON.
     */
    @SerializedName("relationship")
    private String relationship;
    @SerializedName("mUriPicture")
    private String uriPicture;

    /**
     * Gson can use this constructor, so fields absent from the JSON keep these values: empty
     * strings, 0 and false.
     */
    public Person() {
        // Passing "" for name, gender and email satisfies the null checks of the constructor it
        // calls.
        this("", 0, "", "");
    }

    /**
     * Every String field starts as "" so getters do not return null for objects built in code.
     */
    public Person(String name, int age, String gender, String email) {
        // The checks run before any field is written, so a null name, gender or email throws and
        // no object is returned.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(gender, "gender");
        Intrinsics.checkNotNullParameter(email, "email");
        this.name = "";
        this.gender = "";
        this.email = "";
        this.uriPicture = "";
        this.phone = "";
        this.relationship = "";
        this.dni = "";
        this.address = "";
        this.city = "";
        this.province = "";
        this.country = "";
        // Only these four fields take arguments. id stays 0 and agreementPje stays false.
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.email = email;
    }

    public Person(String name, String gender) {
        // Age becomes 0 and the e-mail "", e.g. Person("x", "y") has name "x", gender "y", age 0
        // and an empty e-mail.
        this(name, 0, gender, "");
    }

    /**
     * A null relationship throws after the other fields are already set.
     */
    public Person(String name, String gender, String relationship) {
        this(name, gender);
        setRelationship(relationship);
    }

    public final int getId() {
        return this.id;
    }

    /**
     * No range check: any int, negatives included, is stored as given.
     */
    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Like every String setter here, this rejects null by throwing instead of storing it.
     */
    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    public final int getAge() {
        return this.age;
    }

    /**
     * As with the id, any int is accepted; nothing here keeps age non-negative.
     */
    public final void setAge(int age) {
        this.age = age;
    }

    public final String getGender() {
        return this.gender;
    }

    public final void setGender(String gender) {
        Intrinsics.checkNotNullParameter(gender, "gender");
        this.gender = gender;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        this.email = email;
    }

    public final String getUriPicture() {
        return this.uriPicture;
    }

    public final void setUriPicture(String uriPicture) {
        Intrinsics.checkNotNullParameter(uriPicture, "UriPicture");
        this.uriPicture = uriPicture;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        this.phone = phone;
    }

    public final String getRelationship() {
        return this.relationship;
    }

    public final void setRelationship(String relationship) {
        Intrinsics.checkNotNullParameter(relationship, "relationship");
        this.relationship = relationship;
    }

    public final String getDni() {
        return this.dni;
    }

    public final void setDni(String dni) {
        Intrinsics.checkNotNullParameter(dni, "dni");
        this.dni = dni;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(String address) {
        Intrinsics.checkNotNullParameter(address, "adress");
        this.address = address;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setCity(String city) {
        Intrinsics.checkNotNullParameter(city, "city");
        this.city = city;
    }

    public final String getProvince() {
        return this.province;
    }

    public final void setProvince(String province) {
        Intrinsics.checkNotNullParameter(province, "province");
        this.province = province;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        Intrinsics.checkNotNullParameter(country, "country");
        this.country = country;
    }

    /**
     * Gson reads and writes this field under "mAgreementPje"; the is-prefix of the getter has no
     * effect on the JSON name.
     */
    public final boolean isAgreementPje() {
        return this.agreementPje;
    }

    /**
     * Unlike the String setters there is nothing to check, since a boolean cannot be null.
     */
    public final void setAgreementPje(boolean agreementPje) {
        this.agreementPje = agreementPje;
    }
}
