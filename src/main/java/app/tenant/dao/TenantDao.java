/*
 * Room data-access interface for the galnonia_tenant table. It lists tenants by name, finds one by
 * id or by the is_active_tenant flag, and inserts, updates and deletes rows. A single insert uses
 * Room's default abort-on-conflict, while the list insert replaces conflicting rows and returns
 * their row ids.
 */
package app.tenant.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.galnonia.identity.android.data.TenantEntity;

import java.util.List;

@Dao
public interface TenantDao {

    @Query("SELECT * FROM galnonia_tenant ORDER BY name ASC")
    public List<TenantEntity> findAllTenantEntities();

    @Query("SELECT * FROM galnonia_tenant WHERE id = :id")
    public TenantEntity findTenantById(String id);

    @Query("SELECT * FROM galnonia_tenant WHERE is_active_tenant = 1")
    public TenantEntity findActiveTenant();

    @Insert
    public void insertTenant(TenantEntity tenant);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long[] insertTenants(List<TenantEntity> tenants);

    @Update
    public void updateTenant(TenantEntity tenant);

    @Delete
    public int deleteTenant(TenantEntity tenant);

}
