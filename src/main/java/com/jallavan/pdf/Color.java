/*
 * Declares an empty type with no fields or methods.
 */
package com.jallavan.pdf;

public class Color {
}
