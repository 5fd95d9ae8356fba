package com.galnonia.zenvonia.core.instance.metadata;

import org.joda.time.DateTime;

/**
 * metadata about an {@link Instance}
 */
public interface InstanceMetadata {

    /**
     * @return the timestamp when the instance was submitted
     */
    public DateTime getSubmitTimestamp();

    /**
     * @return the user id of the submitter
     */
    public String getSubmitterUserId();

    /**
     * set the time of data submission
     * 
     * @param submitTimestamp
     *            the timestamp
     */
    public void setSubmitTimestamp(DateTime submitTimestamp);

    /**
     * set the submitter as userId
     * 
     * @param submitterUserId
     *            submitter userId
     */
    public void setSubmitterUserId(String submitterUserId);
}
