package co.solvotia.uSoundLib.nsp.network;

import androidx.annotation.Keep;

@Keep
public class MessageTags {
    // ADD NEW CONSTANT WITH SERVER MESSAGES HERE!
    //DO NOT MODIFY THIS VALUE INTEGERS!!!
    public static final int SERVER_TEST_AUDIOMETRY = 1;
    /**
     * These are compile-time constants, so the compiler copies each value into every class that
     * uses it. After changing a value, recompile every caller, or old classes keep the old number.
     * The numbers are not in ascending order: SERVER_LOGIN is 6, and SERVER_UMEDIA_TIME below it
     * is 5. The values 2 to 4 are not used.
     */
    public static final int SERVER_LOGIN = 6;
    public static final int SERVER_UMEDIA_TIME = 5;
    public static final int SERVER_UAWAY_STOP = 7;
    public static final int SERVER_UAWAY_TIME_THRESHOLD = 8;
    public final static int SERVER_APP_VERSION = 9;
    /**
     * From here the values run from 20 to 39, but 26, 34 and 35 are skipped. No int value in this
     * class appears twice.
     */
    public final static int SERVER_TEST_SETUP_SCREEN = 20;
    public final static int SERVER_TEST_SCREEN = 21;
    public final static int SERVER_FIRST_REGISTRATION_SCREEN = 22;
    public final static int SERVER_AUDIOGRAM_SCREEN = 23;
    public final static int SERVER_UAWAY_SCREEN = 24;
    public final static int SERVER_UMEDIA_SCREEN = 25;
    public final static int SERVER_DISCONNECTED_HEADPHONES = 27;
    public final static int SERVER_INFOGRAPHY_SECOND_SLIDE = 28;
    public final static int SERVER_STORAGE_PERMISSION_CODE = 29;
    public final static int SERVER_MICROPHONE_PERMISSION_CODE = 30;
    public final static int SERVER_LOCATION_PERMISSION_CODE = 31;
    public final static int SERVER_EXTSTORAGE_PERMISSION_CODE = 32;
    public final static int SERVER_PROFILE_SCREEN = 33;
    public final static int SERVER_ADVICE_SCREEN = 36;
    public final static int SERVER_ADVICE_INTELLITEST_SCREEN = 37;
    public final static int SERVER_INTELLITEST_SCREEN = 38;
    public final static int SERVER_INTELLITEST_RESULT_SCREEN = 39;
    
    //INTERCATION STATE SCREENS START FROM 40. DO NOT MODIFY
    public final static int SERVER_EDIT_EMAIL = 40;
    /**
     * With SERVER_EDIT_EMAIL, this block fills 40 through 50 with no gaps and no repeats, one
     * value per profile field.
     */
    public final static int SERVER_EDIT_GENDER = 41;
    public final static int SERVER_EDIT_AGE = 42;
    public final static int SERVER_EDIT_USERNAME = 43;
    public final static int SERVER_EDIT_PHOTO = 44;
    public final static int SERVER_EDIT_DNI = 45;
    public final static int SERVER_EDIT_PHONE = 46;
    public final static int SERVER_EDIT_ADDRESS = 47;
    public final static int SERVER_EDIT_CITY = 48;
    public final static int SERVER_EDIT_PROVINCE = 49;
    public final static int SERVER_EDIT_COUNTRY = 50;

    // MESSAGE TAGS START HERE
    //Tag demo tone
    public static final String DEMO_TONE_TAG = "demo_tone"; //DO NOT MODIFY
    /**
     * Like the ints, these String keys are constants copied into callers, so they can also be used
     * as switch case labels.
     */
    public static final String TONE_TYPE_TAG = "type_tone"; //DO NOT MODIFY
    public static final String FREQUENCY_TAG = "frequency"; //DO NOT MODIFY
    //tag rsa
    public static final String COUNTDOWN_STAGE = "countdown_stage"; //DO NOT MODIFY
    public static final String PEAK_LEVEL_TAG = "peak_level"; //DO NOT MODIFY
    public static final String PEAK_FREQ_TAG = "peak_frequency"; //DO NOT MODIFY
    public static final String NOISE_TAG = "noise"; //DO NOT MODIFY
    public static final String SPECTRUM_TAG = "spectrum"; //DO NOT MODIFY
    public static final String SPEC_SUMARRY_TAG = "spectrum_summary"; //DO NOT MODIFY
    //tag vumetro
    public static final String VUMETER_TAG = "vumeter"; //DO NOT MODIFY
    public static final String VUMETER_NOISE_TAG = "vumeter_noise"; //DO NOT MODIFY
    /**
     * The key is "intensity", not a "vumeter_" form. Looking up this constant or the literal
     * "intensity" reads the same entry.
     */
    public static final String VU_GAIN_TAG = "intensity"; //DO NOT MODIFY
    public static final String VU_PEAK_TAG = "vumeter_peak"; //DO NOT MODIFY
    public static final String VU_AVG_TAG = "avg_intensity"; //DO NOT MODIFY
    //tag spectrum
    public static final String SPEC_AVG_TAG = "spectrum_average"; //DO NOT MODIFY
    //tag ttemplate
    public static final String LIST_TAG = "list"; //DO NOT MODIFY
    //constant headset avg_level
    public static final String ACC_QUIET_TAG = "accumulated_quiet_level"; //DO NOT MODIFY
    /**
     * The key wording is not uniform across these four, for example "accumulated_level_noise" next
     * to "accumulated_very_loud_level". Copy the exact string rather than building it from a
     * pattern.
     */
    public static final String ACC_NOISY_TAG = "accumulated_level_noise"; //DO NOT MODIFY
    public static final String ACC_SLIGHT_TAG = "accumulated_level_slight_noise"; //DO NOT MODIFY
    public static final String ACC_LOUD_TAG = "accumulated_very_loud_level"; //DO NOT MODIFY
    //congtant headphone photo
    public static final String PHOTO_NAME = "image_name"; //DO NOT MODIFY
    public static final String PHOTO_URL = "image_url"; //DO NOT MODIFY
    //constant channel and left/right tag
    public static final String CHANNEL_TAG = "channel"; //DO NOT MODIFY
    //Constant diference L-R
    public static final String LEFT_THRESHOLD_DIFFERENCE = "left_threshold_difference"; //DO NOT MODIFY
    public static final String RIGHT_THRESHOLD_DIFFERENCE = "right_threshold_difference"; //DO NOT MODIFY
    public static final String LEFT_NOISE_DIFFERENCE = "left_noise_difference"; //DO NOT MODIFY
    public static final String RIGHT_NOISE_DIFFERENCE = "right_noise_difference"; //DO NOT MODIFY
    public static final String LEFT_PEAK_DIFFERENCE = "left_peak_difference"; //DO NOT MODIFY
    public static final String RIGHT_PEAK_DIFFERENCE = "right_peak_difference"; //DO NOT MODIFY
    //New user details
    public static final String NEWUSER = "new_user"; //DO NOT MODIFY

//TAGS URI
    public static final String AUDIOMETRY_LEFT = "audiometry_left"; //DO NOT MODIFY
    public static final String AUDIOMETRY_RIGHT = "audiometry_right"; //DO NOT MODIFY
    public static final String TOTAL_NOISE_AVG = "total_noise_avg"; //DO NOT MODIFY
    public static final String MAX_PEAK = "max_peak"; //DO NOT MODIFY
    public static final String EARPHONE_MODEL = "earphone_model"; //DO NOT MODIFY
    public static final String EARPHONE_TYPE = "earphone_type"; //DO NOT MODIFY
    public static final String TEST_USERID ="test_userid"; //DO NOT MODIFY
    public static final String TEST_ID = "test_id"; //DO NOT MODIFY
    public static final String TEST_TIMESTAMP = "test_timestamp"; //DO NOT MODIFY
    public static final String TOTALS_TAG ="total"; //DO NOT MODIFY
    /**
     * The value is "test_gps_latitud", without the final "e", and the next key is
     * "test_gps_longitud". Match the strings as written, not the field names.
     */
    public static final String TEST_GPS_LATITUDE = "test_gps_latitud"; //DO NOT MODIFY
    public static final String TEST_GPS_LONGITUD = "test_gps_longitud"; //DO NOT MODIFY
    /**
     * The field says "provider", but the key is "is_gps_enabled".
     */
    public static final String GPS_PROVIDER_ENABLED = "is_gps_enabled"; //DO NOT MODIFY
    public static final String TEST_ENTITY_NAME = "test_entity_name"; //DO NOT MODIFY
    public static final String TEST_ENTITY_TYPE = "test_entity_type"; //DO NOT MODIFY

//TAGS INTERLOCUTOR WS
    public static final String QUESTION = "question"; //DO NOT MODIFY
    public static final String ANSWER = "answer"; //DO NOT MODIFY
    /**
     * SCREEN holds "screenscreen". It is a different key from ACTIONSCREEN, which holds "screen",
     * so the two cannot be swapped.
     */
    public static final String SCREEN= "screenscreen"; //DO NOT MODIFY

//TAGS USER DATA
    public static final String USERID = "userid"; //DO not MODIFY
    public static final String USERNAME = "username"; //DO not MODIFY
    public static final String EMAIL="email"; //DO not MODIFY
    /**
     * The key is "oldmail", not "oldemail", even though EMAIL is "email".
     */
    public static final String OLDEMAIL="oldmail"; //DO not MODIFY
    public static final String OLDUSERNAME="oldusername"; //DO not MODIFY
    public static final String GENDER="gender"; //DO not MODIFY
    public static final String YEAR="year"; //DO not MODIFY
    public static final String CATEGORY="category"; //DO not MODIFY
    public static final String AUDIOMETRYTYPE="audiometrytype"; //DO not MODIFY
    public static final String AUDIOMETRYUSERSEMAIL="audiometryusersemail"; //DO not MODIFY

    // USER DATA
    public static final String DNI="dni"; //DO not MODIFY
    public static final String PHONE = "phone"; //DO not MODIFY
    public static final String ADDRESS = "address"; //DO not MODIFY
    public static final String COUNTRY = "country";//DO not MODIFY
    public static final String CITY = "city";//DO not MODIFY
    public static final String PROV = "province";//DO not MODIFY
    public static final String LANGUAGE = "language";//DO not MODIFY
    public static final String DEPARTMENT = "department";//DO not MODIFY

//TAGS EVENTS
    public static final String EVENTCODE="eventcode"; //DO not MODIFY
    public static final String EVENTDETAILS="eventdetails"; //DO not MODIFY
    public static final String SURVEY_EVENT_OBJECT = "surveyeventobject"; //DO not MODIFY

//TAG SUBSCRIPTION
    public static final String TOKENFIREBASE="tokenfirebase"; //DO not MODIFY
    public static final String SUBSCRIPTION_ORDERID="orderid"; //DO not MODIFY
    public static final String SUBSCRIPTION_PRODUCTID="productid"; //DO not MODIFY
    public static final String SUBSCRIPTION_TIME="time"; //DO not MODIFY
    public static final String SUBSCRIPTION_TOKEN="token"; //DO not MODIFY


//TAGS AUDIOMETRY FREQUENCY
    public static final String L1000 = "l1000";
    /**
     * Each key is the lowercase side letter followed by the number, for example L1000 is "l1000"
     * and R125 is "r125". The seven numbers 125, 250, 500, 1000, 2000, 4000 and 8000 each double
     * the one before, but they are declared out of that order.
     */
    public static final String R1000 = "r1000";
    public static final String L8000 = "l8000";
    public static final String R8000 = "r8000";
    public static final String L125 = "l125";
    public static final String R125 = "r125";
    public static final String L4000 = "l4000";
    public static final String R4000 = "r4000";
    public static final String L2000= "l2000";
    public static final String R2000= "r2000";
    public static final String L250= "l250";
    public static final String R250= "r250";
    public static final String L500= "l500";
    public static final String R500= "r500";

//TAGS DOCTOR INFO
public static final String ACTIONS_GET_PROFESSIONALS = "get_professionals";
public static final String AGREEMENT_PJE = "add_pje";

//TAGS ERROR INFO
public static final String ERROR_MESSAGE="errormessage";
public static final String ERROR_LINE="errorline";
public static final String ERROR_TYPE="errortype";
public static final String ERROR_CLASS_NAME="errorclassname";
public static final String ERROR_METHOD_NAME="errormethodname";
public static final String ERROR_FULL_CLASS_NAME="errorfullclassname";

//ACTIONS TRACKER CODE
    public final static String ACTIONSCREEN = "screen";
    /**
     * ACTIONACTION holds "actionaction", which is a different key from ACTION ("action") further
     * down.
     */
    public final static String ACTIONACTION = "actionaction";
    /**
     * This key is "timeperscreen", without underscores. TIMEPERSCREEN below is "time_per_screen".
     * The two strings are not equal.
     */
    public final static String ACTIONTIMEPERSCREEN = "timeperscreen";
    public final static String ACTIONEDITPROFILE = "editprofile"; //DO not MODIFY
    public final static String ACTIONEDITPROFILEUPS = "editprofileups"; //DO not MODIFY
    public final static String ACTIONFIRSTREGISTER = "firstregister";   //DO not MODIFY
    public final static String ACTIONFIRSTREGISTERUPS = "firstregisterups"; //DO not MODIFY
    public final static String ACTIONINITIALIZEDPARAMS = "initializedparams"; //DO not MODIFY
    public final static String ACTIONCHECKTEST = "checktest"; //DO not MODIFY
    public final static String ACTIONCOMPLETEINTELLITEST = "completeintellitest"; //DO not MODIFY
    public final static String ACTIONGETINTELLITEST = "getintellitest"; //DO not MODIFY
    public final static String ACTIONAUDIOMETRY = "audiometry"; //DO not MODIFY
    public final static String ACTIONSUBSCRIPTION = "subscription"; //DO not MODIFY
    public final static String ACTIONDEVICE = "device"; //DO not MODIFY
    public final static String ACTIONEVENT = "event"; //DO not MODIFY
    public final static String ACTIONVERSION = "version"; //DO not MODIFY
    /**
     * Same string as TOKENFIREBASE ("tokenfirebase"). A string switch cannot list both constants
     * as separate case labels, because duplicate case values do not compile, and a map keyed by
     * string treats them as one entry.
     */
    public final static String ACTIONTOKENFIREBASE = "tokenfirebase"; //DO not MODIFY
    public final static String ACTIONCENSUSUPS = "census_ups"; //DO not MODIFY
    public final static String QUESTIONSSUPS = "questions_ups"; //DO not MODIFY
    public final static String ACTIONPERFORMANCE = "performance"; //DO not MODIFY
    public final static String ACTIONPROGRAM = "program"; //DO not MODIFY
    public final static String ACTIONEVENTSCREEN = "eventscreen"; //DO not MODIFY
    public final static String ACTIONPROMOTIONALCODE = "promotionalcode"; //DO NOT MODIFY
    public final static String ACTIONCHECKVERSIONSUPPORT = "checkversionsupport"; //DO NOT MODIFY
    /**
     * The field says activation, but the value sent is "checklicense".
     */
    public final static String ACTIONACTIVATION = "checklicense";
    public final static String ACTIONMESSAGE = "message";
    public final static String ACTIONPUSHNOTIFICATIONDELIVERY = "pushnotificationdelivery";
    public final static String ACTIONPUSHNOTIFICATIONOPEN = "pushnotificationopen";
    public final static String ACTIONPUSHNOTIFICATIONCANCELLED = "pushnotificationcancelled";
    public final static String ACTIONERROR = "errorevent";

//    TRACKER DATA
    public final static String VERSIONNAME="versionname"; //DO not MODIFY
    public final static String VERSIONCODE="versioncode"; //DO not MODIFY
    public final static String DEVICEID="deviceid";     //DO not MODIFY
    public final static String TIMEZONE="timezone";     //DO not MODIFY
    public final static String TIMESTAMP="timestamp";     //DO not MODIFY
    public final static String SIMCOUNTRYISO="simcountryiso";   //DO not MODIFY
    public final static String UNIQUEID="uniqueid";     //DO not MODIFY
    public final static String NETCOUNTRYISO="netcountryiso";
    public final static String NETOPERNAME="netopername";
    public final static String SIMSERIALNUM="simserialnum";     //DO not MODIFY
    public final static String SIMOPERNAME="simopername";     //DO not MODIFY
    public final static String SIMSUSCRIB="simsuscrib";     //DO not MODIFY
    public final static String SIMSTATE="simstate";     //DO not MODIFY
    public final static String MANUFACTURER="manufacturer";     //DO not MODIFY
    public final static String MODEL="model";     //DO not MODIFY
    public final static String MARKETNAME="marketname";     //DO not MODIFY
    public final static String DENSITYDPI="densitydpi";     //DO not MODIFY
    public final static String WIDTHPIXELS="widthpixels";     //DO not MODIFY
    public final static String HEIGHTPIXELS="heightpixels";     //DO not MODIFY
    public final static String ANDROIDVERSION="androidversion";     //DO not MODIFY
    public final static String ANDROIDSDK="androidsdk";     //DO not MODIFY
    public final static String APPNAME="appname";     //DO not MODIFY
    public final static String DIAGINCHES="diaginches";     //DO not MODIFY
    public final static String ELAPSEDTIME="elapsedtime";     //DO not MODIFY
    public final static String CODE="code";     //DO not MODIFY
    /**
     * "action" is not the same as ACTIONACTION's "actionaction". "code" here is also different
     * from PROFILECODE's "profilecode".
     */
    public final static String ACTION="action";     //DO not MODIFY
    public final static String TAG="tag";     //DO not MODIFY
    public final static String MESSAGEEMAIL="messageemail";     //DO not MODIFY
    public final static String MESSAGETYPE="messagetype";     //DO not MODIFY
    public final static String MESSAGENAME="messagename";     //DO not MODIFY
    public final static String MESSAGEMESSAGE="messagemessage";     //DO not MODIFY
    public final static String TYPESEND="typesend";     //DO not MODIFY
    public final static String PERCENTAGE="percentage";     //DO not MODIFY

    public final static String PROFILEEQLOW="profileeqlow";     //DO not MODIFY
    public final static String PROFILEEQLOWDEFAULT="profileeqlowdefault";     //DO not MODIFY
    public final static String PROFILEEQHIGH="profileeqhigh";     //DO not MODIFY
    public final static String PROFILEEQHIGHDEFAULT="profileeqhighdefault";     //DO not MODIFY
    public final static String PROFILEEQMID="profileeqmid";     //DO not MODIFY
    public final static String PROFILEEQMIDDEFAULT="profileeqmiddefault";     //DO not MODIFY
    public final static String PROFILEFITTINGMETHOD="profilefittingmethod";     //DO not MODIFY
    public final static String PROFILEVOLUMERIGHT="profilevolumeright";     //DO not MODIFY
    public final static String PROFILEVOLUMELEFT="profilevolumeleft";     //DO not MODIFY
    public final static String PROFILEINTERFAZ="profileinterfaz";     //DO not MODIFY
    public final static String PROFILECODE="profilecode";     //DO not MODIFY
    public final static String PROFILEACTION="profileaction";     //DO not MODIFY

    /**
     * The underscored form "time_per_screen" differs from ACTIONTIMEPERSCREEN's "timeperscreen",
     * so keep each key with its own use.
     */
    public final static String TIMEPERSCREEN="time_per_screen";     //DO not MODIFY
    public final static String RELATIONSHIP ="relationship";

public final static String USERCOUNTRY="user_country";     //DO not MODIFY
public final static String PUSHID="pushid";     //DO not MODIFY
public final static String SPAM="spam";     //DO not MODIFY


}
