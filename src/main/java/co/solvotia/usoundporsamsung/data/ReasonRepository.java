/*
 * Supplies the list of contact reasons, stored as a JSON array under the storage_reason key. When
 * nothing usable is stored, it writes five built-in reasons to storage and returns them. The first
 * read therefore seeds storage, and later reads parse that saved copy.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundkitpro.nsplib.utils.SharedPrefsUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ReasonRepository {
    public static final Companion companion = new Companion(null);
    private static final ReasonRepository instance = new ReasonRepository();

    public static final ReasonRepository getInstance() {
        return instance;
    }

    /**
     * Writes its result to storage before returning it, so calling it also replaces whatever
     * string was stored. The entries keep the order shown.
     */
    private final List<String> createDefaults() {
        ArrayList arrayList = new ArrayList();
        arrayList.add("Estudio audiológico");
        arrayList.add("Tratamiento del lenguaje");
        arrayList.add("Selección de audífonos");
        arrayList.add("Molestia o dolor en el oído");
        arrayList.add("Otra consulta");
        AppConfig appConfig = AppConfig.INSTANCE;
        SharedPrefsUtils sharedPrefs = appConfig.getSharedPrefsUtils();
        String json = new Gson().toJson(arrayList);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(src)");
        sharedPrefs.putString("storage_reason", json);
        return arrayList;
    }

    public final List<String> getReasons() {
        Type type;
        Gson gson;
        List<String> src;
        AppConfig appConfig = AppConfig.INSTANCE;
        String string = appConfig.getSharedPrefsUtils().getString("storage_reason");
        if (string != null) {
            if ((string.length() > 0 ? 1 : 0) != 0) {
                gson = new Gson();
                type = new ReasonListType().getType();
                src = gson.fromJson(string, type);
            } else {
                // An empty stored string counts as nothing stored and brings in the defaults.
                src = createDefaults();
            }
            if (src != null) {
                return src;
            }
        }
        // Reached when the key is missing or Gson returns null for the stored text.
        return createDefaults();
    }

    public interface Holder {

        public final class HolderImpl {
            public static ReasonRepository getReasonRepository(Holder holder) {
                // Ignores the holder and returns the static instance.
                return Companion.repositoryOf(ReasonRepository.companion);
            }
        }
    }

    public static final class Companion {
        private final ReasonRepository getRepository() {
            return ReasonRepository.getInstance();
        }

        public static final ReasonRepository repositoryOf(Companion companion) {
            return companion.getRepository();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
