/*
 * A mutable holder for two strings in public fields.
 */
package com.obnevia.ymi.holder;

public class StringPair {
    public String first;
    public String second;
}
