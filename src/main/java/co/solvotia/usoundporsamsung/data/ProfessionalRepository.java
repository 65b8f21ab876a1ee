/*
 * Stores professionals as one JSON array under the storage_professional key in shared preferences.
 * Every read parses that string again into a new list. add reads the list, stamps the new entry
 * with the next id, appends it and writes the whole array back. clear writes an empty string,
 * which getProfessionals reads as an empty list, so ids restart at 1 after it.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundkitpro.nsplib.utils.SharedPrefsUtils;
import co.solvotia.usoundporsamsung.data.professional.Professional;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProfessionalRepository {
    public static final Companion companion = new Companion(null);
    private static final ProfessionalRepository instance = new ProfessionalRepository();

    public static final ProfessionalRepository getInstance() {
        return instance;
    }

    /**
     * The next id is one past the id of the last element. It is 1 when the list is empty
     * or when that id is null. For example, id 7 gives 8.
     */
    private final long nextId() {
        // Loads its own copy from storage, so it only sees elements that have already been saved;
        // add calls it before appending.
        List<Professional> professionals = getProfessionals();
        boolean isEmpty = professionals.isEmpty();
        long id = 1;
        if (isEmpty) {
            return 1;
        }
        Long professionalId = CollectionsKt.last(professionals).getProfessionalId();
        if (professionalId != null) {
            id = 1 + professionalId.longValue();
        }
        return id;
    }

    public final void clear() {
        AppConfig.INSTANCE.getSharedPrefsUtils().putString("storage_professional","");
    }

    public final void add(Professional professional) {
        Intrinsics.checkNotNullParameter(professional, "professional");
        List<Professional> professionals = getProfessionals();
        // The id is set before the element is appended, so nextId sees only the stored elements.
        // Example: stored ids 3 and 7 give this professional id 8.
        professional.setProfessionalId(nextId());
        professionals.add(professional);
        AppConfig appConfig = AppConfig.INSTANCE;
        SharedPrefsUtils sharedPrefs = appConfig.getSharedPrefsUtils();
        // The whole list is written back and replaces what was stored; nothing is merged.
        String json = new Gson().toJson(professionals);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(src)");
        sharedPrefs.putString("storage_professional", json);
    }

    public final List<Professional> getProfessionals() {
        Gson gson;
        List<Professional> src;
        AppConfig appConfig = AppConfig.INSTANCE;
        String string = appConfig.getSharedPrefsUtils().getString("storage_professional");
        if (string != null) {
            // True exactly when the string is not empty.
            if ((string.length() > 0 ? 1 : 0) != 0) {
                gson = new Gson();
                Type type = new ProfessionalListType().getType();
                src = gson.fromJson(string, type);
            } else {
                src = new ArrayList<>();
            }
            // Guards against Gson returning null for a stored JSON null. A null stored string
            // falls through to a new empty list.
            if (src != null) {
                return src;
            }
        }
        return new ArrayList<>();
    }

    public interface Holder {

        /**
         * This default method lets any Holder get the shared instance without a getter of its own.
         */
        default ProfessionalRepository repository() {
            return HolderImpl.getProfessionalRepository(this);
        }

        public final class HolderImpl {
            public static ProfessionalRepository getProfessionalRepository(Holder holder) {
                return Companion.repositoryOf(ProfessionalRepository.companion);
            }
        }
    }


    public static final class Companion {
        private final ProfessionalRepository getRepository() {
            return ProfessionalRepository.getInstance();
        }

        public static final ProfessionalRepository repositoryOf(Companion companion) {
            return companion.getRepository();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
