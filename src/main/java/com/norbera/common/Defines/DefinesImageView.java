package com.norbera.common.Defines;

/**
 * Base of the Defines views built around an image.
 */
public abstract class DefinesImageView extends DefinesView {
}
