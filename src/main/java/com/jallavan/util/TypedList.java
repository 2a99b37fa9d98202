package com.jallavan.util;

/**
 * Marker interface implemented by list types that only hold instances of
 * specific classes and provide type-specific accessors.
 */
public interface TypedList
{
}
