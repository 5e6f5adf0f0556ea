// Stand-in for catnip's FontHelper: tooltip palettes.
package net.createmod.catnip.lang;

public class FontHelper {
    public record Palette(String name) {
        public static final Palette STANDARD_CREATE = new Palette("standard_create");
    }
}
