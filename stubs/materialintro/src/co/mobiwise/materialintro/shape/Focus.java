// Stand-in for the intro overlay library co.mobiwise.materialintro, which no registry serves; only the members the app calls.
package co.mobiwise.materialintro.shape;

/** How much room is left around the target; MINIMUM uses half the target padding. */
public enum Focus {
    MINIMUM, NORMAL
}
