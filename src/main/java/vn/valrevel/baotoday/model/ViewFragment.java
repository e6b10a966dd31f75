/*
 * Declares six constants for fragment kinds, with no fields or methods.
 */
package vn.valrevel.baotoday.model;

public enum ViewFragment {
    NEWS,
    TOOL,
    ABOUT,
    UTILITIES,
    ENTERTAINMENT,
    NEW_FUNCTION;
}
