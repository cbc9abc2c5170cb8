/*
 * Empty marker interface with no methods for model types to implement.
 */
package com.zenmero.library.base;

public interface BaseModel{
}
