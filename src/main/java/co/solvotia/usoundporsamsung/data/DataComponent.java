/*
 * Gathers the app's repositories behind one object and builds a list of patients paired with each
 * patient's newest test. buildPairs reads all stored tests and people, sorts the tests newest
 * first with ResultComparator, groups them by person id, then keeps the head of each group and
 * looks up its person. The repository getters each return a static instance, so every
 * DataComponent sees the same stored data.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.TestRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import tracking.core.network.request.store.TrackingStore;

public final class DataComponent implements ProfessionalRepository.Holder , PeopleRepository.Holder ,
        TestRepository.Holder, StorageQueryRepository.Holder, TrackingStore.Holder,ReasonRepository.Holder {
    /**
     * Result order follows each person's newest test, newest first. A test whose person id matches
     * no stored person still goes into the second list but adds nothing to the first. The two
     * lists can then differ in length and do not line up by index. Empty storage gives two empty
     * lists.
     */
    public final Pair<List<Person>, List<TestRecord>> buildPairs() {
        List<TestRecord> allTests = getTestRepository().getTests();
        List<Person> allPatients = getPeopleRepository().getPeople();
        List<TestRecord> pairedAudiograms = new ArrayList<>();
        List<Person> involvedPatients = new ArrayList<>();
        // сортировка по дате тестирования
        if (allTests.size() > 1)
            CollectionsKt.sortWith(allTests, new ResultComparator<>());

        // Раскидываем тесты по массивам по id пациентов
        Map<Integer, List<TestRecord>> dictionaryByPatients = new LinkedHashMap<>();
        // Sorting has to happen before grouping. Each group keeps the sorted order, so its first
        // element is that person's newest test, and the LinkedHashMap keeps keys in first-seen
        // order. Example: tests for persons 5, 2, 5, newest first, give key 5 with two tests, then
        // key 2.
        for (TestRecord element : allTests) {
            Integer key = element.getPersonId();
            List<TestRecord> answer = dictionaryByPatients.get(key);
            if (answer == null) {
                answer = new ArrayList<>();
                dictionaryByPatients.put(key, answer);
            }
            answer.add(element);
        }
        // выбираем самый последний тест по пользователю
        for (Map.Entry<Integer, List<TestRecord>> entry : dictionaryByPatients.entrySet()) {
            List<TestRecord> sortedList = entry.getValue();
            pairedAudiograms.add(sortedList.get(0)); // добавляем в результаты последний
            // если для установленных тестов найден такой пациент, то добавляем его в результат
            Person userInPair = null;
            for (Person element : allPatients) {
                if (element.getId() == sortedList.get(0).getPersonId()) {
                    userInPair = element;
                    break;
                }
            }
            if (userInPair != null)
                involvedPatients.add(userInPair);
        }
        return new Pair<>(involvedPatients , pairedAudiograms);
    }

    public ProfessionalRepository getProfessionalRepository() {
        // Each Holder getter ignores its argument and returns that repository's static instance.
        return ProfessionalRepository.Holder.HolderImpl.getProfessionalRepository(this);
    }

    public PeopleRepository getPeopleRepository() {
        return PeopleRepository.Holder.HolderImpl.getPeopleRepository(this);
    }

    public TestRepository getTestRepository() {
        return TestRepository.Holder.HolderImpl.getTestRepository(this);
    }

    public TrackingStore getTrackingStore() {
        return TrackingStore.Holder.HolderImpl.getTrackingStore(this);
    }

    public StorageQueryRepository getStorageRepository() {
        return StorageQueryRepository.Holder.HolderImpl.getStorageRepository(this);
    }

    public final DataComponent getSelf() {
        return this;
    }

    public ReasonRepository getReasonRepository() {
        return ReasonRepository.Holder.HolderImpl.getReasonRepository(this);
    }



}
