package com.SolleLor.AnimalWallpapersHD;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects parentcat and konu elements as ParsedDataSet items, filling each from
 * the text of its child tags.
 */
public class XmlContentHandler extends DefaultHandler {
    // To avoid hard-coded strings
    private static final String LOG_TAG = "XmlContentHandler";
    // to hold values retrieved from the XML
    private StringBuilder mStringBuilder = new StringBuilder();
    // to hold single item from the XML
    private ParsedDataSet mParsedDataSet = new ParsedDataSet();
    // to hold all items
    private List<ParsedDataSet> mParsedDataSetList = new ArrayList<ParsedDataSet>();

    // get all the parsed items
    public List<ParsedDataSet> getParsedData() {
        Log.v(LOG_TAG, "Returning mParsedDataSetList");
        // Returns the live list, so later changes by this handler appear in it.
        return this.mParsedDataSetList;
    }

    /**
     * Receive notification of the start of an element
     *
     * @param namespaceURI         namespace selected
     * @param localName            name of the local
     * @param qName                qualified name
     * @param atts                 attributes
     *
     */

    // when the start tag is found
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        // After finding the tag, create new empty object.
        if (localName.equals("parentcat")) {
            // A fresh object per item keeps fields from the previous item out of it.
            mParsedDataSet = new ParsedDataSet();
        }

        if (localName.equals("konu")) {
            mParsedDataSet = new ParsedDataSet();
            Log.v(LOG_TAG, "start element konu calisti");
        }

    }

    // when the end of the tag is found
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // the tag ends, add it to the list, add the values taken earlier
        if (localName.equals("parentcat")) {
            // The list holds this same reference, so the tag set on the next line still reaches
            // the stored item.
            mParsedDataSetList.add(mParsedDataSet);
            mParsedDataSet.setParentTag("parentcat");

        } else if (localName.equals("upcat")) {
            // mStringBuilder holds the text between <upcat></upcat>
            mParsedDataSet.setUpcat(mStringBuilder.toString().trim());

        } else if (localName.equals("childcat")) {
            // Child values go into whichever item was created last. A child tag outside any item
            // overwrites fields of the latest one.
            mParsedDataSet.setChildcat(mStringBuilder.toString().trim());
        }

        else if (localName.equals("konu")) {
            Log.v(LOG_TAG, "endelement konu calisti");
            mParsedDataSetList.add(mParsedDataSet);
            mParsedDataSet.setParentTag("konu");

        }
        else if (localName.equals("resim")) {
            Log.v(LOG_TAG, "endelement resim calisti");
            mParsedDataSet.setResim(mStringBuilder.toString().trim());

        }
        else if (localName.equals("lnk")) {
            Log.v(LOG_TAG, "endelement lnk calisti");
            mParsedDataSet.setLnk(mStringBuilder.toString().trim());

        }
        else if (localName.equals("val")) {
            Log.v(LOG_TAG, "endelement val calisti");
            mParsedDataSet.setVal(mStringBuilder.toString().trim());

        }

        // after the whole operation, clear the builder.
        mStringBuilder.setLength(0);
    }

    // called with the text inside a tag, collects the characters of the
    // tag
    @Override
    public void characters(char[] ch, int start, int length) {
        // A single text node can arrive in several calls, so chunks are appended rather than
        // replaced.
        mStringBuilder.append(ch, start, length);
    }

}
