// Stand-in for the intro overlay library co.mobiwise.materialintro, which no registry serves; only the members the app calls.
package co.mobiwise.materialintro.animation;

/** Told when the user touches (and so dismisses) an intro overlay. */
public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
