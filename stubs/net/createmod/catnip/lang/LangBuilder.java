// Stand-in for catnip's LangBuilder: text built from translation keys in one namespace.
package net.createmod.catnip.lang;

public class LangBuilder {
    private final String namespace;
    private final StringBuilder text = new StringBuilder();

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    public LangBuilder translate(String langKey) {
        text.append(namespace).append('.').append(langKey);
        return this;
    }

    public String string() {
        return text.toString();
    }
}
