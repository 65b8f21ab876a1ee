/*
 * Keeps contact requests as one JSON array under the storage_professional_query key in shared
 * preferences. getQueries parses that string into a new list on each call. addQuery appends a
 * request with the next id and writes the whole list back. Ids grow from the last stored element
 * and start at 1 when storage is empty.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundkitpro.nsplib.utils.SharedPrefsUtils;
import co.solvotia.usoundporsamsung.data.professional.ContactRequest;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StorageQueryRepository {
    public static final Companion companion = new Companion(null);
    private static final StorageQueryRepository instance = new StorageQueryRepository();

    public static final StorageQueryRepository getInstance() {
        return instance;
    }

    /**
     * Reads storage again on every call. Returns 1 when nothing is stored, otherwise the request
     * id of the last element, plus one. For example, id 4 there gives 5.
     */
    private final long nextId() {
        // Only the last element is checked, so this counts on elements being stored in id order,
        // which addQuery keeps by appending.
        List<ContactRequest> queries = getQueries();
        boolean isEmpty = queries.isEmpty();
        if (isEmpty) {
            return 1L;
        } else {
            return CollectionsKt.last(queries).getRequestId() + 1;
        }
    }

    public final List<ContactRequest> getQueries() {
        Gson gson;
        List<ContactRequest> src;
        AppConfig appConfig = AppConfig.INSTANCE;
        String string = appConfig.getSharedPrefsUtils().getString("storage_professional_query");
        if (string != null) {
            // Equivalent to a non-empty check: an empty string gives an empty list without
            // parsing.
            if ((string.length() > 0 ? 1 : 0) != 0) {
                gson = new Gson();
                Type type = new QueryListType().getType();
                src = gson.fromJson(string, type);
            } else {
                src = new ArrayList<>();
            }
            // Covers Gson returning null; a missing key also ends with a new empty list.
            if (src != null) {
                return src;
            }
        }
        return new ArrayList<>();
    }

    public final void addQuery(ContactRequest query) {
        Intrinsics.checkNotNullParameter(query, "query");
        List<ContactRequest> queries = getQueries();
        // The id is assigned here and overwrites any id the caller set. Example: stored ids 1, 2
        // and 3 give the new query id 4, and it becomes the new last element.
        query.setRequestId(nextId());
        queries.add(query);
        AppConfig appConfig = AppConfig.INSTANCE;
        SharedPrefsUtils sharedPrefs = appConfig.getSharedPrefsUtils();
        // Serializes the whole list, so the stored string holds every request with the new one
        // last.
        String json = new Gson().toJson(queries);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(src)");
        sharedPrefs.putString("storage_professional_query", json);
    }

    public interface Holder {

        public final class HolderImpl {
            public static StorageQueryRepository getStorageRepository(Holder holder) {
                return Companion.repositoryOf(StorageQueryRepository.companion);
            }
        }
    }

    public static final class Companion {
        private final StorageQueryRepository getRepository() {
            return StorageQueryRepository.getInstance();
        }

        public static final StorageQueryRepository repositoryOf(Companion companion) {
            return companion.getRepository();
        }

        private Companion() {
        }

        
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
