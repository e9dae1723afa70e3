/*
 * Declares an empty class, with its unused warning suppressed.
 */
package com.dalravik.aefiia.editor;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
