/*
 * Field-less marker event whose type alone signals that a service was created.
 */
package com.galnonia.market.downloader.android.events;

public class ServiceCreatedEvent
{
    public ServiceCreatedEvent() { }
}
