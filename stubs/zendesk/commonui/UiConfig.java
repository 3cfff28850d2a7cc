// Stand-in for Zendesk's UiConfig (support SDK, not served): the screen configuration the app
// passes from a builder's config() to its show().
package zendesk.commonui;

public interface UiConfig {
}
