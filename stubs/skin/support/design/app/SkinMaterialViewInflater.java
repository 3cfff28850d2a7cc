// Stand-in for skin-support's SkinMaterialViewInflater (skin SDK, not served): only passed to
// SkinCompatManager.addInflater; it replaces no views.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
