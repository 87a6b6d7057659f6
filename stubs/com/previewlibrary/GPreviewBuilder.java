package com.previewlibrary;

/**
 * Part of the preview library replacement: how the preview shows which picture it is on.
 */
public final class GPreviewBuilder {
    public enum IndicatorType {
        Dot, Number
    }
}
