/*
 * Declares hooks around a TagSoup scan: parse feeds markup from a Reader into a ScanHandler,
 * alongside onAttribute with two strings and startCDATA.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.ccil.cowan.tagsoup.ScanHandler;
import org.xml.sax.SAXException;

public interface XmlParseHandler {
    void onAttribute(String str, String str2);

    void parse(Reader reader, ScanHandler callback) throws IOException, SAXException;

    void startCDATA();
}
