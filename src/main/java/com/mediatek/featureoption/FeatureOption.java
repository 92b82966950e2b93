/*
 * Declares an empty final class with no fields or methods.
 */
package com.mediatek.featureoption;

public final class FeatureOption {
}
