/*
 * Turns parsed HTML into capped plain text through SAX callbacks. A parser must call the handler
 * after maxLength, both patterns and output have been set. Element callbacks add list bullets and
 * line breaks only while active is true, but character data is always added. Once the text would
 * pass maxLength, the handler cuts it, appends "..." and throws SAXException to stop parsing.
 */
package unnamed;

import org.ccil.cowan.tagsoup.HTMLSchema;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * HTML text utilities.
 */
public final class HtmlText {

    /**
     * Output gets at most maxLength characters of text plus the three-character "..." suffix,
     * since the exception ends the parse right after the cut.
     */
    public static final class HtmlToTextHandler extends DefaultHandler {

        public int maxLength;
        public Pattern spacesPattern;
        public Pattern blankLinePattern;
        public StringBuilder output;

        /**
         * Gates only startElement and endElement; characters ignores it.
         */
        public boolean active;

        @Override
        public final void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (active) {
                if (qName.equalsIgnoreCase("li"))
                    output.append("* ");
            }
        }

        @Override
        public final void endElement(String uri, String localName, String qName) {
            if (active) {
                // A line break is added only when the output is not empty and does not already end
                // in one, so nested or consecutive closing tags give a single newline.
                if (qName.equalsIgnoreCase("p") || qName.equalsIgnoreCase("br") || qName.equalsIgnoreCase("li")) {
                    final int n = output.length();
                    if (n < 1 || output.charAt(n - 1) != '\n') {
                        output.append('\n');
                    }
                } else if (qName.length() == 2 && Character.toLowerCase(qName.charAt(0)) == 'h' && qName.charAt(1) >= '1' && qName.charAt(1) <= '6') {
                    // Same rule for closing h1 to h6 tags, which the previous test matched by
                    // length, a leading h or H and a digit from 1 to 6.
                    final int n = output.length();
                    if (n < 1 || output.charAt(n - 1) != '\n') {
                        output.append('\n');
                    }
                }
            }
        }

        @Override
        public final void characters(char[] chs, int start, int length) throws SAXException {
            String s = new String(chs, start, length);
            // Non-breaking spaces become plain spaces before the patterns run, so they are folded
            // in the same way.
            s = s.replace('\u00a0', ' ');
            Matcher m = spacesPattern.matcher(s);
            if (m.find()) {
                s = m.replaceAll(" ");
            }
            m = blankLinePattern.matcher(s);
            if (m.find()) {
                s = m.replaceAll(" ");
            }
            // The room left is measured against the text already written; for example, with
            // maxLength 10 and 7 characters written, a run of "hello" gives end 3, so "hel..." is
            // appended and parsing stops.
            int end = maxLength - output.length();
            if (s.length() > end) {
                output.append(s.substring(0, end)).append("...");
                throw new SAXException();
            }
            output.append(s);
        }
    }

    public static HTMLSchema schema;
}
