/*
 * Callbacks through which an interstitial reports being closed or failing.
 */
package ad.def;

public interface MobAdObserver {
    void onClose();

    void onFailedLoad(int code);
}
