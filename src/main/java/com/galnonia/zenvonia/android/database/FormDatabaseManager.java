/*
 * Keeps form instances in a Room database behind one shared manager and runs every read or write
 * as a runnable on the disk-IO executor. Results go back through the main-thread executor, either
 * to a caller's callback or as a posted event. Callbacks are held only through weak references, so
 * a result is dropped if nothing else keeps the callback alive. Both save paths look up the row by
 * instance id, then insert or update it. clearInstanceFromQueue passes true as the entity flag,
 * while insertOrUpdateInstance passes false. Every public method returns before its database work
 * has run.
 */
package com.galnonia.zenvonia.android.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Room;

import app.instance.storage.InstanceDao;
import app.instance.storage.InstanceEntity;

import com.galnonia.zenvonia.android.database.callback.DeleteInstanceCallback;
import com.galnonia.zenvonia.android.database.callback.FindInstanceCallback;
import com.galnonia.zenvonia.android.database.callback.QueueCountCallback;
import com.galnonia.zenvonia.android.event.FormUploadEvent;
import com.galnonia.zenvonia.android.utils.AppExecutors;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.instance.Instance;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormDatabaseManager {

    public static final Logger logger = LoggerFactory.getLogger(FormDatabaseManager.class);

    /**
     * Shared manager set lazily by getInstance; it is public and non-final, so anything assigning
     * it replaces the shared database handle.
     */
    public static FormDatabaseManager instance;

    public FormDatabase database;

    public AppExecutors executors;

    /**
     * Builds a Room database file named "zenvoNia" with no migrations or other builder options,
     * and creates the executors used by every method below.
     */
    public FormDatabaseManager(Context context) {
        executors = new AppExecutors();
        database = Room.databaseBuilder(context, FormDatabase.class, "zenvoNia")
                .build();
    }

    /**
     * Each runnable calls this with FormDatabaseManager.this, so all DAO access goes through the
     * manager's own database.
     */
    public static InstanceDao getDao(FormDatabaseManager formDatabaseManager) {
        return formDatabaseManager.database.instanceDao();
    }

    /**
     * Synchronized so that racing first calls create only one manager. Only the application
     * context is kept, so a passed Activity is not held by the long-lived singleton; on later
     * calls the context argument is ignored.
     */
    public static synchronized FormDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new FormDatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same upsert as insertOrUpdateInstance but with the entity flag true, followed by a sticky
     * FormUploadEvent. Because the event is sticky, EventBus subscribers that register later still
     * receive the last one.
     */
    public void clearInstanceFromQueue(@NonNull final Instance instance) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Upsert keyed by instance id: a missing row is inserted, and an existing row is
                // refreshed in place from the instance and then updated.
                InstanceEntity instanceEntity = getDao(FormDatabaseManager.this).findInstanceById(instance.getId());
                if (instanceEntity == null) {
                    instanceEntity = new InstanceEntity(instance, true);
                    getDao(FormDatabaseManager.this).insertInstance(instanceEntity);
                    logger.debug("clearInstanceFromQueue insert instance with id: {}", instance.getId());
                }
                else {
                    instanceEntity.setFromInstance(instance, true);
                    getDao(FormDatabaseManager.this).updateInstance(instanceEntity);
                    logger.debug("clearInstanceFromQueue update instance with id: {}", instance.getId());
                }

                // The event is posted only after the write has finished, and it is delivered from
                // the main thread.
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new FormUploadEvent(instance));
                    }
                });
            }
        };
        executors.diskIO().execute(runnable);
    }

    /**
     * Deletes every row through the DAO and only logs the count; no callback is given, so callers
     * cannot tell when the table is empty.
     */
    public void clearInstanceTable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int rowsDeleted = getDao(FormDatabaseManager.this).clearInstanceTable();
                logger.info("clearInstanceTable rowsDeleted: {}", rowsDeleted);
            }
        };

        executors.diskIO().execute(runnable);
    }

    /**
     * Reports on the main thread: a delete count above 0 calls onDeleted, and a count of 0 calls
     * onDataNotAvailable.
     */
    public void deleteInstance(@NonNull final String instanceId, @Nullable DeleteInstanceCallback callback) {
        // A weak reference, so a callback whose only strong reference was dropped during the disk
        // work is skipped silently.
        final WeakReference<DeleteInstanceCallback> callbackRef = new WeakReference<>(callback);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InstanceEntity instanceEntity = getDao(FormDatabaseManager.this).findInstanceById(instanceId);
                final int rowsDeleted = getDao(FormDatabaseManager.this).deleteInstance(instanceEntity);
                logger.debug("deleteInstance rowsDeleted: {}", rowsDeleted);

                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        DeleteInstanceCallback deleteInstanceCallback = callbackRef.get();
                        if (deleteInstanceCallback != null) {
                            if (rowsDeleted > 0) {
                                deleteInstanceCallback.onDeleted();
                            }
                            else {
                                deleteInstanceCallback.onDataNotAvailable();
                            }
                        }
                    }
                });
            }
        };
        executors.diskIO().execute(runnable);
    }

    /**
     * Loads the newest stored instance for the form's URI string; includeSubmitted is passed
     * through to the DAO query. A stored row is rebuilt from its instance string against the form.
     * With no row, FormUtils supplies the form's default instance, so the callback still gets a
     * result.
     */
    public void findFormInstance(final Form form, final boolean includeSubmitted, FindInstanceCallback callback) {
        final WeakReference<FindInstanceCallback> callbackRef = new WeakReference<>(callback);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InstanceEntity instanceEntity = getDao(FormDatabaseManager.this).findLatestInstanceByFormUri(form.getUri().toString(), includeSubmitted);

                final Instance loaded;
                if (instanceEntity != null) {
                    loaded = FormUtils.deserializeInstance(form, instanceEntity.instanceString);
                }
                else {
                    loaded = FormUtils.getDefaultInstance(form);
                }
                // Here loaded is dereferenced on the disk thread, before any callback runs.
                logger.debug("findFormInstance instance with id: {}", loaded.getId());

                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        FindInstanceCallback findInstanceCallback = callbackRef.get();
                        if (findInstanceCallback != null) {
                            findInstanceCallback.onLoadInstance(loaded);
                        }
                    }
                });
            }
        };
        executors.diskIO().execute(runnable);
    }

    /**
     * Reads the DAO's queue count on the disk thread and hands the int to the callback on the main
     * thread, if the callback is still reachable.
     */
    public void getQueueCount(QueueCountCallback callback) {
        final WeakReference<QueueCountCallback> callbackRef = new WeakReference<>(callback);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int queueCount = getDao(FormDatabaseManager.this).getQueueCount();
                logger.debug("getQueueCount: {}", queueCount);

                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        QueueCountCallback queueCountCallback = callbackRef.get();
                        if (queueCountCallback != null) {
                            queueCountCallback.onQueueCount(queueCount);
                        }
                    }
                });
            }
        };

        executors.diskIO().execute(runnable);
    }

    /**
     * Same lookup-then-insert-or-update as clearInstanceFromQueue, but with the entity flag false
     * and no event posted.
     */
    public void insertOrUpdateInstance(@NonNull final Instance instance) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InstanceEntity instanceEntity = getDao(FormDatabaseManager.this).findInstanceById(instance.getId());
                if (instanceEntity == null) {
                    instanceEntity = new InstanceEntity(instance, false);
                    getDao(FormDatabaseManager.this).insertInstance(instanceEntity);
                    logger.debug("insertOrUpdateInstance insert instance with id: {}", instance.getId());
                }
                else {
                    instanceEntity.setFromInstance(instance, false);
                    getDao(FormDatabaseManager.this).updateInstance(instanceEntity);
                    logger.debug("insertOrUpdateInstance update instance with id: {}", instance.getId());
                }
            }
        };
        executors.diskIO().execute(runnable);
    }
}
