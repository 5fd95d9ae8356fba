/*
 * Room data access interface for the instance table. It covers single-row insert, update and
 * delete, lookup by id or by latest row for a form, a count of unsubmitted rows, and clearing the
 * table.
 */
package app.instance.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface InstanceDao {

    @Insert
    void insertInstance(InstanceEntity instanceEntity);

    /**
     * Returns the number of rows removed, so 0 means no row matched the entity's primary key.
     */
    @Delete
    int deleteInstance(InstanceEntity instanceEntity);

    @Update
    void updateInstance(InstanceEntity instanceEntity);

    @Query("SELECT * FROM instance WHERE id = :id")
    InstanceEntity findInstanceById(String id);

    /**
     * The newest row is chosen by ordering the stored modified_date text, so the result depends on
     * how that string sorts.
     */
    @Query("SELECT * FROM instance WHERE form_uri = :formUri AND submitted = :submitted ORDER BY modified_date DESC LIMIT 1")
    InstanceEntity findLatestInstanceByFormUri(String formUri, boolean submitted);

    /**
     * Room stores booleans as 0 and 1, so this counts rows still waiting to be submitted.
     */
    @Query("SELECT COUNT(submitted) FROM instance WHERE submitted = 0")
    int getQueueCount();

    /**
     * Deletes every row and returns how many were removed.
     */
    @Query("DELETE FROM instance")
    int clearInstanceTable();
}
