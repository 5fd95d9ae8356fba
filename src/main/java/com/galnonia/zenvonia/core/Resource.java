package com.galnonia.zenvonia.core;

import java.net.URI;

/**
 * Represents an object that is identified via a URI.
 */
public interface Resource
{
    /**
     * Contains URI.
     */
    URI getUri();
}
