/*
 * Room entity for one stored form instance. It keeps the instance's id, the form URI, the
 * serialized instance string, a submitted flag and two timestamps stored as text. The second
 * constructor and setFromInstance fill every column from an Instance; the no-arguments constructor
 * is there for Room.
 */
package app.instance.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.instance.Instance;

import org.joda.time.DateTime;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@NoArgsConstructor
@Entity(tableName = "instance")
public class InstanceEntity {

    /**
     * The instance id is the primary key, so inserting a second entity with the same id conflicts
     * instead of adding a row.
     */
    @NonNull
    @PrimaryKey
    public String id;

    @ColumnInfo(name = "form_uri")
    public String formUri;

    @ColumnInfo(name = "instance_string")
    public String instanceString;

    /**
     * Stored with text affinity, so the DateTime needs a string converter to be saved.
     */
    @ColumnInfo(name = "modified_date", typeAffinity = ColumnInfo.TEXT)
    public DateTime modifiedDate;

    @ColumnInfo(name = "submitted")
    public boolean submitted;

    @ColumnInfo(name = "submission_date", typeAffinity = ColumnInfo.TEXT)
    public DateTime submissionDate;

    public InstanceEntity(Instance instance, boolean submitted) {
        this.setFromInstance(instance, submitted);
    }

    /**
     * Overwrites every column, and modifiedDate is reset to the current time on each call, which
     * is the value the latest-instance query sorts by.
     */
    public void setFromInstance(Instance instance, boolean submitted) {
        this.id = instance.getId();
        this.formUri = instance.getForm().getUri().toString();
        this.instanceString = FormUtils.serializeInstanceAsString(instance);
        this.modifiedDate = DateTime.now();
        this.submitted = submitted;
        // The submission date is copied from the instance, independent of the submitted flag
        // passed in.
        this.submissionDate = instance.getSubmitTimestamp();
    }
}
