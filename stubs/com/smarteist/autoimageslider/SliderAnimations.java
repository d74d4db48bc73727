// Stand-in for the "Auto Image Slider" library (com.smarteist:autoimageslider), which Maven
// Central does not serve: only what the app calls, written from its callers.
package com.smarteist.autoimageslider;

/**
 * How pages move. SIMPLETRANSFORMATION: a plain sideways slide.
 */
public enum SliderAnimations {
    /**
     * Only SIMPLETRANSFORMATION is defined here, unlike the library's enum, which also offers many
     * other page transformations, such as cube and zoom effects.
     */
    SIMPLETRANSFORMATION
}
