package co.solvotia.usoundkitpro.nsplib.unsent.room;

import java.util.List;

/**
 * Calls on the main thread are rejected by the implementation. Each write runs in its own
 * transaction.
 */
public interface UnsentDao {
    /**
     * Get all unsent items
     * @return list of unsent items
     */
    List<UnsentEntity> getAll();

    /**
     * Insert new unsent item, replacing one with the same id
     * @param entity new unsent data item
     * @return row id of the inserted item
     */
    long insert(UnsentEntity entity);

    /**
     * Delete items
     * @param entity existing unsent data items
     */
    void delete(UnsentEntity... entity);
}
