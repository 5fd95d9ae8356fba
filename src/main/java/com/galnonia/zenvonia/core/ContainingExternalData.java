package com.galnonia.zenvonia.core;

import java.util.Map;

/**
 * Represents an object which may contain external, arbitrary data in a map.
 */
public interface ContainingExternalData
{
    /**
     * Holds arbitrary values keyed by name; the interface sets no rule on their types.
     */
    Map<String, Object> getExternal();
}
