// Stand-in for skin-support's SkinConstraintViewInflater (skin SDK, not served): only passed to
// SkinCompatManager.addInflater; it replaces no views.
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
