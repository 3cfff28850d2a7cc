// Stand-in for skin-support's SkinCardViewInflater (skin SDK, not served): only passed to
// SkinCompatManager.addInflater; it replaces no views.
package skin.support.app;

public class SkinCardViewInflater implements SkinLayoutInflater {
}
