/*
 * States of the preview surface, starting at UNINITED.
 */
package com.obronor.edit.logic;

/**
 * 预览 Surface 的状态
 */
public enum SurfaceStatus {
    UNINITED,
    CREATED,
    DESTROYED,
    RECREATED
}
