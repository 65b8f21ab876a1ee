/*
 * Reads stored test records from the test_list_ups key in shared preferences as JSON. It only
 * reads: each call parses the string again into a new list, which callers such as DataComponent
 * may sort in place without touching storage. One static instance is shared through getInstance,
 * the Companion and Holder.HolderImpl.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundporsamsung.model.TestRecord;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class TestRepository {
    public static final Companion companion = new Companion(null);
    private static final TestRepository instance = new TestRepository();

    public static final TestRepository getInstance() {
        return instance;
    }

    public final List<TestRecord> getTests() {
        String array = AppConfig.INSTANCE.getSharedPrefsUtils().getString("test_list_ups");
        Type type;
        Gson gson;
        // Starts as null, so a missing key and a parse that returns null both end in the fallback
        // below.
        List<TestRecord> src = null;

        if (array != null) {
            if (array.length() > 0 ) {
                gson = new Gson();
                type = new TestListType().getType();
                src = gson.fromJson(array, type);
            } else {
                // An empty stored string means no tests and is not parsed.
                src = new ArrayList<>();
            }
        }

        if (src == null) {
            src = new ArrayList<>();
        }
        return src;
    }

    public interface Holder {

        public final class HolderImpl {

            static public TestRepository getTestRepository(Holder holder) {
                // The holder is ignored.
                return Companion.repositoryOf(TestRepository.companion);
            }
        }
    }

    public static final class Companion {
        private final TestRepository getRepository() {
            return TestRepository.getInstance();
        }

        public static final TestRepository repositoryOf(Companion companion) {
            return companion.getRepository();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
