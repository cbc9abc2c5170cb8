/*
 * Model type with no fields or methods, so an instance holds no data.
 */
package com.obronor.edit.http.model;

public class IMUserInfo {
}
