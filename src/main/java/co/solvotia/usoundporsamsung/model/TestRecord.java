package co.solvotia.usoundporsamsung.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TestRecord {
    @SerializedName(value = "mPersonId")
    private int personId;

    @SerializedName(value = "mLocation")
    private final ArrayList<Double> location;

    @SerializedName(value = "mTimeStamp")
    private String timeStamp;

    @SerializedName(value = "mTestResult")
    private int[] testResult;

    @SerializedName(value = "mCityAddress")
    private String cityAddress;

    @SerializedName(value = "mDepartment")
    private boolean department;


    public final String getCityAddress() {
        return cityAddress;
    }

    public final void doNothing(int i) {

    }

    public final void setCityAddress(String cityAddress) {
        Intrinsics.checkNotNullParameter(cityAddress, "cityAddress");
        this.cityAddress = cityAddress;
    }


    public final void setLocation(ArrayList<Double> location) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.location.set(0, location.get(0));
        this.location.set(1, location.get(1));
    }

    public final void setDepartment(boolean department) {
        this.department = department;
    }

    public final void setTestResult(int[] testResult) {
        Intrinsics.checkNotNullParameter(testResult, "testResult");
        this.testResult = testResult;
    }

    public final void setPersonId(int personId) {
        this.personId = personId;
    }

    public final void setTimeStamp(String timeStamp) {
        Intrinsics.checkNotNullParameter(timeStamp, "timeStamp");
        this.timeStamp = timeStamp;
    }

    public final boolean isDepartment() {
        return this.department;
    }

    public final ArrayList<Double> getLocation() {
        return this.location;
    }

    public final int getPersonId() {
        return this.personId;
    }

    public final int[] getTestResult() {
        return this.testResult;
    }

    public final String getTimeStamp() {
        return this.timeStamp;
    }

    public TestRecord(int personId, int[] testResult, String timeStamp, ArrayList<Double> location) {
        Intrinsics.checkNotNullParameter(testResult, "testResult");
        Intrinsics.checkNotNullParameter(timeStamp, "timeStamp");
        Intrinsics.checkNotNullParameter(location, "location");
        this.testResult = new int[0];
        this.timeStamp = "";
        this.location = kotlin.collections.CollectionsKt.arrayListOf(new Double[]{Double.valueOf(0.0d), Double.valueOf(0.0d)});
        this.cityAddress = "";
        this.personId = personId;
        this.testResult = testResult;
        this.timeStamp = timeStamp;
        this.location.set(0, location.get(0));
        this.location.set(1, location.get(1));
    }

    public TestRecord() {
        this(-1, new int[0], "", kotlin.collections.CollectionsKt.arrayListOf(new Double[]{Double.valueOf(0.0d), Double.valueOf(0.0d)}));
    }
}
