// Stand-in for skin-support's SkinCompatSupportable (skin SDK, not served): a view that
// re-applies its resources when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
