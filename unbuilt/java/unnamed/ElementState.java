/*
 * Per-element parser state: the element's kind, an attribute set, a parent link and a dirty flag.
 * When b is true, the attributes start as a copy of the kind's default attributes; otherwise they
 * start as an empty XmlAttributes. Every new state starts with no parent and dirty false.
 */
package unnamed;

public final class ElementState {
    public final ElementKind owner;
    public final XmlAttributes attributes;
    public ElementState parent;
    public boolean dirty;

    public ElementState(ElementKind kind, boolean b) {
        this.owner = kind;
        if (b) {
            XmlAttributes other = kind.defaultAttributes;
            XmlAttributes copy = new XmlAttributes(0);
            // A fresh XmlAttributes(0) is cleared and reset to length 0 before the defaults are
            // copied in.
            if (copy.data != null) {
                for (int i = 0; i < copy.length * 5; i++) {
                    copy.data[i] = null;
                }
            }
            copy.length = 0;
            int length = other.getLength();
            copy.length = length;
            // With no default attributes, no array is allocated and the length stays 0.
            if (length > 0) {
                // Each attribute occupies five slots: URI, local name, qualified name, type, value
                copy.data = new String[length * 5];
                for (int i = 0; i < copy.length; i++) {
                    String[] data = copy.data;
                    // For example, attribute 2 fills slots 10 through 14 of data.
                    int offset = i * 5;
                    data[offset] = other.getURI(i);
                    copy.data[offset + 1] = other.getLocalName(i);
                    copy.data[offset + 2] = other.getQName(i);
                    copy.data[offset + 3] = other.getType(i);
                    copy.data[offset + 4] = other.getValue(i);
                }
            }
            this.attributes = copy;
        } else {
            this.attributes = new XmlAttributes();
        }
        this.parent = null;
        this.dirty = false;
    }

    public final boolean intersects(ElementState s) {
        // True when any bit of the other kind's memberOf is set in this kind's contentModel. For
        // example, 0b0100 & 0b0110 is nonzero, giving true, while 0b0001 & 0b0110 gives false.
        return (s.owner.memberOf & this.owner.contentModel) != 0;
    }
}
