// Stand-in for the "Auto Image Slider" library (com.smarteist:autoimageslider), which Maven
// Central does not serve: only what the app calls, written from its callers.
package com.smarteist.autoimageslider;

/**
 * How the page indicator moves between dots. SWAP: the highlight jumps to the new page's dot.
 */
public enum IndicatorAnimations {
    /**
     * Only SWAP is defined here, unlike the library's enum, which also has other indicator
     * animations such as WORM, DROP and SCALE.
     */
    SWAP
}
