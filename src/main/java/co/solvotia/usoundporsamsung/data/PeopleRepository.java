/*
 * Loads the stored list of people from shared preferences as JSON through Gson. Each getPeople
 * call reads and parses storage again and returns a new list, so changes to the returned list do
 * not reach storage. One static instance is shared and is reached through getInstance, the
 * Companion or Holder.HolderImpl.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundporsamsung.model.Person;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class PeopleRepository {
    public static final Companion companion = new Companion(null);
    private static final PeopleRepository instance = new PeopleRepository();

    public static final PeopleRepository getInstance() {
        return instance;
    }

    public final List<Person> getPeople() {
        String array = AppConfig.INSTANCE.getSharedPrefsUtils().getString("people_list_ups");
        Type type;
        Gson gson;
        List<Person> src;

        // A missing or empty stored string gives an empty list instead of a parse.
        if (array != null && array.length() > 0 ) {
            gson = new Gson();
            // The TypeToken subclass keeps Person as the element type. Without it, Gson would not
            // know what to build for each element.
            type = new PeopleListType().getType();
            src = gson.fromJson(array, type);
        } else {
            src = new ArrayList<>();
        }

        // Gson returns null for the JSON literal null, and this keeps the result non-null.
        if (src == null) {
            src = new ArrayList<>();
        }
        return src;
    }

    public interface Holder {

        public final class HolderImpl {
            static public PeopleRepository getPeopleRepository(Holder holder) {
                // The holder argument is not used; every caller gets the same instance.
                return Companion.repositoryOf(PeopleRepository.companion);
            }
        }
    }

    public static final class Companion {
        private final PeopleRepository getRepository() {
            return PeopleRepository.getInstance();
        }

        public static final PeopleRepository repositoryOf(Companion companion) {
            return companion.getRepository();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
