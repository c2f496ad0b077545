/*
 * Holds a single raw attribute id in an array, exposed as a public constant.
 */
package app.ui.attrs;

/**
 * StyleAttributes set
 */
public final class StyleAttrs {
  public static final int[] STYLE_ATTRS = {
    16842948
  };
}
