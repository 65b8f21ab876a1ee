/*
 * Holds one professional read from JSON, with Gson annotations mapping snake_case keys to fields
 * that start at -1 or empty strings. fromJson ignores the object it is called on: it parses the
 * given element into a new Professional and turns any exception into a default instance. address
 * has no initial value and stays null unless it is set.
 */
package co.solvotia.usoundporsamsung.data.professional;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import co.solvotia.usoundporsamsung.activity.person.DateUtils;
import co.solvotia.usoundporsamsung.doctor.Address;

import kotlin.collections.CollectionsKt;

public final class Professional {

    @SerializedName("id")
    private Long professionalId = -1L;

    @SerializedName("address")
    private Address address;

    @SerializedName("first_name")
    private String firstName = "";

    @SerializedName("last_name")
    private String lastName = "";

    @SerializedName("gender")
    private String gender = "";

    @SerializedName("profile_url")
    private String profileUrl = "";

    @SerializedName("file_name")
    private String fileName = "";

    @SerializedName("specialty")
    private String specialty = "";

    public Professional() {
        CollectionsKt.emptyList();
        CollectionsKt.emptyList();
        DateUtils.INSTANCE.formatTrackingTimestamp(new Date());
    }

    public final Professional fromJson(JsonElement jsonElement) {
        try {
            String json = jsonElement.toString();
            // The type token tells Gson the target type. Malformed JSON or any other exception
            // yields a default Professional instead of propagating.
            return new Gson().fromJson(json, new ProfessionalTypeToken().getType());
        } catch (Exception unused) {
            return new Professional();
        }
    }

    public final Address getAddress() {
        return address;
    }

    public final void setAddress(Address address) {
        this.address = address;
    }

    public final void setProfessionalId(Long professionalId) {
        this.professionalId = professionalId;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * ProfessionalViewModel uses this both as the photo map key and as the file name on disk.
     */
    public final String getFileName() {
        return fileName;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getGender() {
        return this.gender;
    }

    public final Long getProfessionalId() {
        return this.professionalId;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getSpecialty() {
        return this.specialty;
    }

    /**
     * Empty by default, which keeps a professional out of withProfileUrl.
     */
    public final String getProfileUrl() {
        return this.profileUrl;
    }
}
