// Stand-in for skin-support's inflater type (skin SDK, not served): the type that
// SkinCompatManager.addInflater takes. The stand-in manager only keeps the inflaters.
package skin.support.app;

/**
 * Declares no methods, unlike skin-support's SkinLayoutInflater, which declares createView.
 */
public interface SkinLayoutInflater {
}
