/*
 * Wipes the current tenant's downloaded files and local user tables, then announces the change on
 * the EventBus. Files are removed first, while the content descriptor table still holds the
 * tenant's rows, and the tables are cleared after that.
 */
package com.galnonia.market.android.background;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.model.android.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserLibraryCleanupService extends MarketBaseIntentService
{

    public static final Logger userLibraryCleanupLogger = LoggerFactory.getLogger(UserLibraryCleanupService.class);

    public UserLibraryCleanupService()
    {
        super("UserLibraryCleanupService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent)
    {
        userLibraryCleanupLogger.debug("started removing local user data");

        String tenantId = Identity.getInstance(this).getTenantBuilder().getTenantId();
        FileUtils.removeAllDownloadedFilesByTenantId(tenantId, getDatabaseManager(), this);

        userLibraryCleanupLogger.debug("started clearing user repositories");
        try
        {
            // Only the content descriptor table is cleared per tenant; the course instance and
            // progress tables are cleared without a tenant filter. The form and checklist tables
            // are touched only when those modules are included.
            getDatabaseManager().clearContentDescriptorTable(tenantId);
            getDatabaseManager().clearCourseInstanceTable();
            getDatabaseManager().clearCourseProgressTable();
            getDatabaseManager().clearDatabaseCaches();

            if (Utility.isZenvoNiaIncluded())
            {
                getFormDatabaseManager().clearInstanceTable();
            }
            if (Utility.isInstructorToolsIncluded())
            {
                getChecklistResponseDatabaseManager().clearChecklistResponseTable();
            }
        }
        catch (Exception e)
        {
            userLibraryCleanupLogger.error("failed to clear user repositories", e);
        }
        userLibraryCleanupLogger.debug("finished clearing user repositories");

        // The event is posted sticky, so a subscriber that registers after this runs still
        // receives it.
        EventBus.getDefault().postSticky(new MarketLibraryUpdateEvent(-1));

        userLibraryCleanupLogger.debug("finished removing local user data");
    }
}
