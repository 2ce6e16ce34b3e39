// Stand-in for ja.burhanrashid52:photoeditor (not served by the registry): the app only names
// this type in a listener's signature.
package ja.burhanrashid52.photoeditor;

public enum PhotoFilter {
    NONE
}
