/*
 * Declares an empty utility class that defines no members at all.
 */
package com.obronor.edit.uitils;

public class MAudioUtils {
}
