// Stand-in for catnip's Lang.
package net.createmod.catnip.lang;

public class Lang {
    public static LangBuilder builder(String namespace) {
        return new LangBuilder(namespace);
    }
}
