/*
 * Declares an empty final class with no members.
 */
package com.norsazo.tech.widget;

public final class RichEditConstants {
}
