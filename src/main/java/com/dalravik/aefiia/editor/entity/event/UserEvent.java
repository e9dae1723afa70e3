/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.dalravik.aefiia.editor.entity.event;

public class UserEvent {
}
