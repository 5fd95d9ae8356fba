/*
 * Gives background services database managers that are created on first use and then cached per
 * instance, and passes the system's memory callbacks on to Glide's image cache. Subclasses
 * implement onHandleIntent and should use the getters rather than the fields, because each field
 * stays null until its getter has run once.
 */
package com.galnonia.market.android.background;

import android.app.IntentService;

import com.galnonia.instructor.ui.android.data.ChecklistResponseDatabaseManager;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.zenvonia.android.database.FormDatabaseManager;
import com.bumptech.glide.Glide;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base IntentService that lazily provides the database managers and
 * releases Glide memory when the system asks for it.
 */
public abstract class MarketBaseIntentService extends IntentService
{
    public static final Logger logger = LoggerFactory.getLogger(MarketBaseIntentService.class);

    public MarketBaseIntentService(String name)
    {
        super(name);
    }

    /**
     * These cached references are filled on the first getter call, so read them through the
     * getters rather than directly.
     */
    public DatabaseManager databaseManager;
    public FormDatabaseManager formDatabaseManager;
    public ChecklistResponseDatabaseManager checklistResponseDatabaseManager;


    public ChecklistResponseDatabaseManager getChecklistResponseDatabaseManager()
    {
        if (checklistResponseDatabaseManager == null)
        {
            checklistResponseDatabaseManager = ChecklistResponseDatabaseManager.getInstance(this);
        }
        return checklistResponseDatabaseManager;
    }

    /**
     * Each getter fetches the shared instance with this service as the context, then reuses it for
     * the rest of the service's life.
     */
    public DatabaseManager getDatabaseManager()
    {
        if (databaseManager == null)
        {
            databaseManager = DatabaseManager.getInstance(this);
        }
        return databaseManager;
    }

    public FormDatabaseManager getFormDatabaseManager()
    {
        if (formDatabaseManager == null)
        {
            formDatabaseManager = FormDatabaseManager.getInstance(this);
        }
        return formDatabaseManager;
    }

    @Override
    public void onDestroy()
    {
        this.databaseManager = null;
        this.formDatabaseManager = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        // Low memory empties Glide's in-memory caches entirely, while onTrimMemory below passes
        // the level through so Glide can trim in proportion.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        Glide.get(this).trimMemory(level);
    }

}
