/*
 * Checks XmlContentHandler through a namespace-aware SAX parser: each parentcat and konu element
 * becomes one ParsedDataSet, tagged with its element name, in document order.
 */
package com.SolleLor.AnimalWallpapersHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class XmlContentHandlerTest {

    /** Parses as WallpaperShow's parseXmlAsync sets its parser up. */
    static List<ParsedDataSet> parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness is set as WallpaperShow sets it, since it decides which name
        // arguments the handler's callbacks receive.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        XmlContentHandler handler = new XmlContentHandler();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler.getParsedData();
    }

    @Test
    public void collectsParentcatAndKonuItemsWithTheirLinks() throws Exception {
        // The second link is split by a CDATA section, so characters arrives more than once for it
        // and the handler must join the pieces.
        List<ParsedDataSet> items = parse("<category><parentcat><upcat>Animal</upcat><childcat>cats</childcat>"
                + "</parentcat><konu><resim>a</resim><lnk> http://x/a.png </lnk><val>1</val></konu>"
                + "<konu><resim>b</resim><lnk>http://x/<![CDATA[b]]>.png</lnk></konu></category>");

        assertEquals(3, items.size());
        assertEquals("parentcat", items.get(0).getParentTag());
        assertNull(items.get(0).getLnk());
        assertEquals("konu", items.get(1).getParentTag());
        // Surrounding spaces in lnk are trimmed away.
        assertEquals("http://x/a.png", items.get(1).getLnk());
        assertEquals("http://x/b.png", items.get(2).getLnk());
    }
}
