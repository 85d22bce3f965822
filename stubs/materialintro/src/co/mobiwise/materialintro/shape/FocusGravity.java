// Stand-in for the intro overlay library co.mobiwise.materialintro, which no registry serves; only the members the app calls.
package co.mobiwise.materialintro.shape;

/** Where the info text sits horizontally relative to the target. */
public enum FocusGravity {
    CENTER, RIGHT
}
