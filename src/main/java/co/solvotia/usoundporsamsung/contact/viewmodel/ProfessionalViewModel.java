/*
 * Holds the state of the contact-a-professional screen: the form fields, the professionals left
 * after a country filter, their photos keyed by file name, and the chosen test owner.
 * filterProfessionals fills withProfileUrl, which loadPhotos and addPhoto read, so it has to run
 * first. Photo files are read, written and deleted only after setOutputDir supplies a directory.
 * buildContactRequest copies the form fields into a ContactRequest; saveRequest stores it through
 * the repository, and sendRequest posts it as JSON to the tracking endpoint. reset deletes the
 * stored photo files, clears the professional repository and empties the lists and the map.
 */
package co.solvotia.usoundporsamsung.contact.viewmodel;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundkitpro.nsplib.utils.GsonHelper;
import co.solvotia.usoundporsamsung.data.DataComponent;
import co.solvotia.usoundporsamsung.data.ProfessionalRepository;
import co.solvotia.usoundporsamsung.data.professional.ContactRequest;
import co.solvotia.usoundporsamsung.data.professional.Professional;
import co.solvotia.usoundporsamsung.injection.presenter.PresenterInjector;
import co.solvotia.usoundporsamsung.contactprofessional.utility.ImageFileStore;
import co.solvotia.usoundporsamsung.contactprofessional.utility.ReportPayload;
import co.solvotia.usoundporsamsung.doctor.Address;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.TestRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

import tracking.core.network.request.api.TrackingApi;
import tracking.core.network.request.store.TrackingStore;

public final class ProfessionalViewModel extends ViewModel {

    /**
     * Assigned from outside through ProfessionalViewModelBinder. Every method that reaches a
     * repository dereferences it without a null check.
     */
    public DataComponent repo;

    /**
     * Computed once, on first access, from buildPairs, so later repository changes are not seen.
     * The first list holds test owners and the second their records, and selectTestOwner pairs the
     * two by index.
     */
    private final Lazy<Pair<List<Person>, List<TestRecord>>> ownersLazy =
            LazyKt.lazy(new Function0<Pair<List<Person>, List<TestRecord>>>() {
                @Override
                public final Pair<List<Person>, List<TestRecord>> invoke() {
                    return ProfessionalViewModel.this.getRepository().buildPairs();
                }
            });

    private final Pair<List<Person>, List<TestRecord>> getOwnersWithTests() {
        return ownersLazy.getValue();
    }

    /**
     * Form values start as empty strings, and buildContactRequest copies each one into the
     * request.
     */
    private String latitude = "";
    private String longitude = "";
    private String firstName = "";
    private String lastName = "";
    private String gender = "";
    private String phone = "";
    private String email = "";
    private String reason = "";
    private String comments = "";

    private int age;

    /**
     * Set by selectTestOwner; null means no owner, which is sent as an empty owner name.
     */
    private Person selectedOwner;

    /**
     * getExternalFilesDir returns null when external storage is unavailable. While this is null,
     * savePhotos, loadPhotos and reset skip all file work.
     */
    private File outputDir;

    /**
     * Set by addPhoto once every distinct photo is present, or directly through setComplete or
     * markComplete.
     */
    private boolean complete;
    private boolean loaded;

    /**
     * filteredList holds the professionals that pass the country filter, and withProfileUrl is the
     * subset of it with a non-empty profile URL. filterProfessionals and reset replace both lists
     * rather than changing them in place.
     */
    private List<Professional> filteredList = new ArrayList<>();
    private List<Professional> withProfileUrl = new ArrayList<>();

    /**
     * A later bitmap stored under the same file name replaces the earlier one.
     */
    private HashMap<String, Bitmap> photos = new HashMap<>();

    public ProfessionalViewModel() {
        PresenterInjector.create().inject(this);
    }

    public final void setAge(int age) {
        this.age = age;
    }

    public final void setOutputDir(Activity activity) {
        this.outputDir = activity.getExternalFilesDir(null);
    }

    /**
     * Each key is used as the file name. Null bitmaps, which addPhoto can store, are skipped.
     */
    private final void savePhotos() {
        File file = outputDir;
        if (file != null) {
            for (Map.Entry<String, Bitmap> entry : photos.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (bitmap != null) {
                    ImageFileStore.INSTANCE.saveBitmap(file, bitmap, entry.getKey());
                }
            }
        }
    }

    /**
     * Photos are keyed by file name, so two professionals with the same name count once. When the
     * count reaches the number of distinct file names in withProfileUrl, everything is written and
     * complete is set. For example, 3 professionals with URLs and distinct names means the third
     * distinct photo triggers the save.
     */
    public final void addPhoto(Professional professional, Bitmap bitmap) {
        String fileName = professional.getFileName();
        // A professional without a file name adds nothing, but the call still runs the save check
        // below.
        if (fileName != null) {
            photos.put(fileName, bitmap);
        }
        // Rebuilt on every call from withProfileUrl. For example, with an empty withProfileUrl and
        // a null file name, both sizes are 0, so the save runs and complete is set at once.
        HashSet<String> fileNames = new HashSet<>();
        for (Professional withUrl : withProfileUrl) {
            if (withUrl.getFileName() != null) {
                fileNames.add(withUrl.getFileName());
            }
        }
        if (photos.size() == fileNames.size()) {
            savePhotos();
            complete = true;
        }
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setComplete(boolean complete) {
        this.complete = complete;
    }

    public final void markComplete() {
        this.complete = true;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Files are deleted for every professional in the repository, not only those in
     * withProfileUrl. This happens before clear, because the file names are read from the
     * repository's professionals.
     */
    public final void reset() {
        // New collections replace the old ones, so references handed out earlier by the getters
        // keep their old content.
        photos = new HashMap<>();
        filteredList = new ArrayList<>();
        withProfileUrl = new ArrayList<>();

        ProfessionalRepository professionalRepository = repo.getProfessionalRepository();
        File file = outputDir;
        if (file != null) {
            for (Professional professional: professionalRepository.getProfessionals()) {
                String fileName = professional.getFileName();
                if (fileName != null) {
                    ImageFileStore.INSTANCE.deleteFile(file, fileName);
                }
            }
        }
        professionalRepository.clear();
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setComments(String comments) {
        this.comments = comments;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the live map, so entries added through it count toward the size check in addPhoto.
     */
    public final HashMap<String, Bitmap> getPhotos() {
        return photos;
    }

    public final List<Professional> getFilteredList() {
        return filteredList;
    }

    public final List<Professional> getWithProfileUrlList() {
        return withProfileUrl;
    }

    /**
     * Names come back in owner-list order, so a position here matches the same position in the
     * owner list. A null owner list yields an empty list.
     */
    public final List<String> getTestOwnerNames() {
        List<Person> owners = getOwnersWithTests().getFirst();
        if (owners != null) {
            // The list is sized to the owner count; the 10 is used only when the input is not a
            // Collection.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(owners, 10));
            for (Person owner: owners) {
                arrayList.add(owner.getName());
            }
            return arrayList;
        } else {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Mask 16383 defaults every field. The form then overwrites all of them except id (-1),
     * professionalCode ("") and timestamp (the build time). The owner is the selected
     * test owner's name, or "" when none is selected.
     */
    public final ContactRequest buildContactRequest() {
        ContactRequest contactRequest =
                new ContactRequest(0L, null, null, null, 0, null,
                        null, null, null, null, null, null,
                        null, null, 16383, null);
        contactRequest.setFirstName(firstName);
        contactRequest.setLastName(lastName);
        contactRequest.setGender(gender);
        contactRequest.setAge(age);
        contactRequest.setPhone(phone);
        contactRequest.setEmail(email);
        contactRequest.setReason(reason);
        contactRequest.setComments(comments);
        contactRequest.setLatitude(latitude);
        contactRequest.setLongitude(longitude);
        Person selected = selectedOwner;
        String owner;
        // The name is read once inside the condition. A selected owner whose name is null also
        // yields "".
        if (selected == null || (owner = selected.getName()) == null) {
            owner = "";
        }
        contactRequest.setOwner(owner);
        return contactRequest;
    }

    public final List<String> getSelectableOptions() {
        List<String> options = new ArrayList<>();
        // This fixed entry is always at index 0, so reason n from the repository sits at index n +
        // 1.
        options.add("Seleccionar");
        options.addAll(repo.getReasonRepository().getReasons());
        return options;
    }

    public final DataComponent getRepository() {
        return repo;
    }

    /**
     * Takes the first test owner whose name matches. When none matches, the selection becomes
     * null, replacing any earlier one.
     */
    public final void selectTestOwner(String name) {
        Person owner = null;
        // Unlike getTestOwnerNames, this assumes the owner list is non-null.
        Iterator it = getOwnersWithTests().getFirst().iterator();
        while (it.hasNext()) {
            Person candidate = (Person) it.next();
            // Objects.equals lets a null name select the first owner whose name is also null.
            if (Objects.equals(candidate.getName(), name)) {
                owner = candidate;
                break;
            }
        }
        selectedOwner = owner;

        // The same position picks the owner's record from the second list, so the two lists must
        // line up.
        int index = CollectionsKt.indexOf(getOwnersWithTests().getFirst(), owner);
        if (index < 0) {
            return;
        }

        // Record paired with the selected owner
        TestRecord testRecord = getOwnersWithTests().getSecond().get(index);
    }

    public final boolean isComplete() {
        return complete;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads back the files saved under each file name. A null bitmap is not stored, and a loaded
     * bitmap replaces any entry already held for that name.
     */
    public final void loadPhotos() {
        File file = outputDir;
        if (file != null) {
            for (Professional professional: withProfileUrl) {
                String fileName = professional.getFileName();
                if (fileName != null) {
                    Bitmap bitmap = ImageFileStore.INSTANCE.loadBitmap(file, fileName);
                    if (bitmap != null) {
                        photos.put(fileName, bitmap);
                    }
                }
            }
        }
    }

    public final void saveRequest() {
        // A fresh request is built on each call, so its timestamp is the time of saving.
        repo.getStorageRepository().addQuery(buildContactRequest());
    }

    public final void filterProfessionals() {
        List<Professional> list = repo.getProfessionalRepository().getProfessionals();
        // Only exactly "CO" or "co" turns the filter on.
        String networkCountryIso = AppConfig.INSTANCE.getNetworkCountryIso();
        // On a Colombian network only professionals located in Colombia are listed
        if (networkCountryIso.equals("CO") || networkCountryIso.equals("co")) {
            List<Professional> inColombia = new ArrayList<>();
            for (Professional professional: list) {
                Address address = professional.getAddress();
                // Professionals with no address, or with a country other than the exact string
                // "Colombia", are dropped.
                if (Objects.equals(address != null ? address.getCountry() : null, "Colombia")) {
                    inColombia.add(professional);
                }
            }
            list = inColombia;
        }
        // Outside Colombia, the list returned by the repository is kept as it is.
        filteredList = list;

        ArrayList<Professional> withUrl = new ArrayList<>();
        for (Professional professional: list) {
            String profileUrl = professional.getProfileUrl();
            // Null and empty URLs are excluded; any other string passes.
            if (!(profileUrl == null || profileUrl.length() == 0)) {
                withUrl.add(professional);
            }
        }
        withProfileUrl = withUrl;
    }

    public final void sendRequest() {
        try {
            ContactRequest contactRequest =
                    buildContactRequest();

            contactRequest.getRequestId();
            contactRequest.getFirstName();
            contactRequest.getLastName();
            contactRequest.getAge();
            contactRequest.getGender();
            contactRequest.getEmail();
            contactRequest.getPhone();
            contactRequest.getReason();
            contactRequest.getOwner();
            contactRequest.getProfessionalCode();
            contactRequest.getComments();
            contactRequest.getLatitude();
            contactRequest.getLongitude();
            contactRequest.getTimestamp();

            TrackingStore store = repo.getTrackingStore();
            String url = AppConfig.INSTANCE.getTrackingUrl() + "/send-professional-request";
            ReportPayload payload = new ReportPayload();
            // One report paired with null extras, so the request is the single report and no
            // "extras" key is added.
            List list = CollectionsKt.listOf(new Pair(contactRequest, null));

            // The body has the shape {"generic": serialized ReportPayload, "track": [serialized
            // request]}.
            JSONObject jsonRoot = new JSONObject();
            String jsonPayload = GsonHelper.instance.toJson(payload);
            JSONObject jsonGeneric = new JSONObject(jsonPayload);
            jsonRoot.put("generic", jsonGeneric);
            JSONArray jsonReports = new JSONArray();
            for (Iterator iterator = CollectionsKt.withIndex(list).iterator(); iterator.hasNext();) {
                IndexedValue indexedValue = (IndexedValue) iterator.next();
                // A report whose first element is null is skipped. JSONArray.put at an index pads
                // any gap before it with nulls.
                if (((Pair) indexedValue.getValue()).getFirst() != null) {
                    int i = indexedValue.getIndex();
                    JSONObject jsonReport = new JSONObject(GsonHelper.instance.toJson(((Pair) indexedValue.getValue()).getFirst()));
                    Object extras = ((Pair) indexedValue.getValue()).getSecond();
                    if (extras != null) {
                        JSONArray jsonExtra = new JSONArray(GsonHelper.instance.toJson(extras));
                        jsonReport.put("extras", jsonExtra);
                    }
                    jsonReports.put(i, jsonReport);
                }
            }
            jsonRoot.put("track", jsonReports);
            String body = jsonRoot.toString();

            TrackingApi sender = store.getApi();
            // The fallback is null and persist is true: on a transport failure the body is saved
            // as pending in the store, and nothing else is notified.
            RequestCallback requestCallback = new RequestCallback(body, store, url, null, true);
            sender.post(url, body, requestCallback);
        } catch (Throwable thrown) {
            // Any throwable, including a checked JSONException, leaves the method as it is, not
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions unchanged without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
