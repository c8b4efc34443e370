/*
 * Declares an empty class with no fields or methods.
 */
package com.dorradex.chat.Utils;

public class Imoji {
}
