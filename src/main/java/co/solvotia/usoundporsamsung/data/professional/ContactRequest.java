/*
 * Holds one contact request in the form sent to the server, with Gson annotations mapping each
 * field to a snake_case JSON key. The masked constructor gives a default to every parameter whose
 * bit is set. This is how the no-argument constructor and buildContactRequest get an id of -1,
 * empty strings, age 0 and the current formatted time as timestamp. Setters then replace those
 * defaults with form values. professionalCode and timestamp have no setter, so they keep the
 * values set at construction.
 */
package co.solvotia.usoundporsamsung.data.professional;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import co.solvotia.usoundporsamsung.activity.person.DateUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContactRequest {

    /**
     * Becomes -1 when its mask bit is set; setRequestId is the only way to change it afterwards.
     */
    @SerializedName("id")
    private long requestId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("age")
    private int age;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("reason")
    private String reason;

    @SerializedName("owner")
    private String owner;

    /**
     * No setter exists, so a defaulted request always keeps "".
     */
    @SerializedName("professional_code")
    private String professionalCode;

    @SerializedName("comments")
    private String comments;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    /**
     * Formatted by DateUtils.formatTrackingTimestamp at construction when bit 8192 is set, and
     * never updated afterwards.
     */
    @SerializedName("timestamp")
    private String timestamp;

    public ContactRequest() {
        // 16383 sets all fourteen bits from 1 to 8192, so every field takes its default and the
        // null and zero arguments here are ignored.
        this(0L, null, null, null, 0,
                null, null, null, null, null,
                null, null, null, null, 16383, null);
    }

    public ContactRequest(long requestId, String firstName, String lastName, String gender, int age, String phone,
                          String email, String reason, String owner, String professionalCode, String comments,
                          String latitude, String longitude, String timestamp) {
        // Each argument is stored as given, nulls included; only the masked constructor
        // substitutes defaults.
        this.requestId = requestId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.age = age;
        this.phone = phone;
        this.email = email;
        this.reason = reason;
        this.owner = owner;
        this.professionalCode = professionalCode;
        this.comments = comments;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    // Every parameter whose bit is set in mask takes its default value.
    public ContactRequest(long requestId, String firstName, String lastName, String gender, int age, String phone,
                          String email, String reason, String owner, String professionalCode, String comments,
                          String latitude, String longitude, String timestamp, int mask, DefaultConstructorMarker marker) {
        // Bit values follow parameter order: 1 requestId, 2 firstName, 4 lastName, 8 gender, 16
        // age, 32 phone, 64 email, 128 reason, 256 owner, 512 professionalCode, 1024 comments,
        // 2048 latitude, 4096 longitude, 8192 timestamp. For example, mask 8193 (1 + 8192) sets
        // only the id to -1 and the timestamp to now, and keeps every other argument. The marker
        // argument is never read.
        this((mask & 1) != 0 ? -1L : requestId,
                (mask & 2) != 0 ? "" : firstName,
                (mask & 4) != 0 ? "" : lastName,
                (mask & 8) != 0 ? "" : gender,
                (mask & 16) != 0 ? 0 : age,
                (mask & 32) != 0 ? "" : phone,
                (mask & 64) != 0 ? "" : email,
                (mask & 128) != 0 ? "" : reason,
                (mask & 256) != 0 ? "" : owner,
                (mask & 512) != 0 ? "" : professionalCode,
                (mask & 1024) != 0 ? "" : comments,
                (mask & 2048) != 0 ? "" : latitude,
                (mask & 4096) != 0 ? "" : longitude,
                (mask & 8192) != 0 ? DateUtils.INSTANCE.formatTrackingTimestamp(new Date()) : timestamp);
    }

    public final int getAge() {
        return age;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    public final void setRequestId(long requestId) {

        this.requestId = requestId;
    }

    public final void setComments(String comments) {
        this.comments = comments;
    }

    public final String getComments() {
        return this.comments;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final String getGender() {
        return this.gender;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final long getRequestId() {
        return this.requestId;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final void setOwner(String owner) {
        this.owner = owner;
    }

    public final String getLongitude() {
        return this.longitude;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getOwner() {
        return this.owner;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getProfessionalCode() {
        return this.professionalCode;
    }

    public final String getReason() {
        return this.reason;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }
}
