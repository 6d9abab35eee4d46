/*
 * Converts bitmaps to and from Base64 JPEG text, and reads XML strings either into a DOM document
 * or through one shared pull parser. GetXML must run first: it stores a namespace-aware pull
 * parser over the given string in the parser field. getLobby, saveProjectToDB and
 * getvalueForAttribute then each advance that parser from wherever it currently is. A method that
 * has already read to the end leaves the parser at END_DOCUMENT, so later calls on the same input
 * find nothing until GetXML is called again. The reading methods key on the value of a tag's first
 * attribute and take the text event that follows that tag.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import se.zaltero.android.nativemint.adapters.LobbyProjectItem;
import se.zaltero.android.nativemint.database.DBWriter;

/**
 * Helper class for parsing XML.
 *
 */
public class XMLParser {
    private static String TAG = "XMLParser";
    /**
     * Null until GetXML succeeds. getLobby and saveProjectToDB catch the resulting
     * NullPointerException, but getvalueForAttribute lets it propagate.
     */
    XmlPullParser parser;
    Base64 base = new Base64();
    Context mContext;

    public XMLParser(Context ctx){
        mContext = ctx;
    }

    /**
     * Compresses at JPEG quality 100 into memory, then Base64-encodes the bytes. JPEG is lossy and
     * has no alpha, so decoding the result does not give back identical pixels. Any exception,
     * such as a null bitmap, is logged and yields null.
     */
    public String encodeBitmapBytesToString(Bitmap bm){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
            return Base64.encodeBytes(baos.toByteArray());
        }
        catch(Exception e)
        {
            Log.d(TAG, "FAILED TO ENCODE BM TO STRING..");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encodeBitmapBytesToString. BitmapFactory returns null when the decoded bytes are
     * not an image it can read.
     */
    public Bitmap decodeImageByteStringtoBitmap(String str) throws IOException {
        byte[] decoded = Base64.decode(str);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }



    /**
     * Parses the whole string into a DOM tree, independent of the parser field. Each of the three
     * failure types is logged and produces null instead of a partial document.
     */
    public Document buildXML(String myXML){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc = null;

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Log.d(TAG, "XML BUILDER");
            // The string is handed to the builder as XML content
            doc = db.parse(new InputSource(new StringReader(myXML)));
            Log.d(TAG, "XML DOCUMENT");
            return doc;
        } catch (ParserConfigurationException e) {
            Log.d(TAG, "ParserConfigExcep");
            e.printStackTrace();
        } catch (SAXException e) {
            Log.d(TAG, "SAX Excep");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(TAG, "IO Excep");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Must be called before any of the reading methods, and again before each further pass over
     * the same XML.
     */
    public void GetXML(String myXml){
        try{
            ByteArrayInputStream bais;
            try {
                bais = new ByteArrayInputStream(myXml.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            XmlPullParserFactory pullParserFactory = null;

            try {
                pullParserFactory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // If the factory could not be created, this throws NullPointerException. The outer
            // catch swallows it, and parser keeps its previous value.
            pullParserFactory.setNamespaceAware(true);

            try {
                parser = pullParserFactory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            try {
                // The parser reads from a StringReader over the original string, not from the
                // UTF-8 bytes.
                parser.setInput(new StringReader(myXml));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        catch(NullPointerException nullEx){
            nullEx.printStackTrace();
        }

    }


    /**
     * Builds one LobbyProjectItem per "event" start tag. Fields are filled by position: the first
     * matched tag's text becomes name, the second id, the third icon. Which of the three attribute
     * values matched does not decide the field, so <x a="projectid">7</x> appearing first in an
     * event sets name to "7". A matched tag before any event start tag makes counter -1, so
     * projects.get throws IndexOutOfBoundsException, which is not caught here.
     */
    public ArrayList<LobbyProjectItem> getLobby() throws XmlPullParserException, IOException {
        Log.d(TAG, "GETLOBBY.");
        try{
        ArrayList<LobbyProjectItem> projects = new ArrayList<LobbyProjectItem>();
        boolean foundMatch = false; // Set to false until right attribute was found.
        int counter = -1;
        int tag = 0;

        try {
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType != XmlPullParser.START_DOCUMENT){

                if(eventType == XmlPullParser.START_TAG){
                    if(parser.getName().equals("event")){
                        projects.add(new LobbyProjectItem());
                        // counter always indexes the most recently added event, starting from 0.
                        counter++;

                    }
                    int attrCount = parser.getAttributeCount();

                    if(attrCount > 0){

                        // Compares the first attribute's value, not its name, so <p
                        // key="app_name"> matches.
                        if(parser.getAttributeValue(0).equals("app_name") || parser.getAttributeValue(0).equals("projectid") || parser.getAttributeValue(0).equals("projecticon")){

                            foundMatch = true;
                            // tag counts matched tags within the current event and selects the
                            // switch case below.
                            tag++;
                        }
                    }
                }else if(eventType == XmlPullParser.END_TAG){
                    Log.d(TAG, "END TAG = " + parser.getName().equals("event"));

                    if(parser.getName().equals("event")){
                        // Closing an event restarts field numbering, so the next event starts
                        // again at name.
                        tag = 0;
                    }
                }
                else if(eventType == XmlPullParser.TEXT){
                    Log.d(TAG, "FOUND = " + parser.getText());

                    // Only the first text event after a matched start tag is used. An empty
                    // matched element therefore takes the whitespace text that follows it.
                    if(foundMatch){
                        switch (tag){
                            case 1:
                                    projects.get(counter).name = parser.getText();
                                    Log.d(TAG, "ADDED *" + parser.getText() + "* to NAME .. in project " + counter);
                                    foundMatch = false;

                                break;
                            case 2:
                                    projects.get(counter).id = parser.getText();
                                    Log.d(TAG, "ADDED *" + parser.getText() + "* to ID.. in project " + counter);
                                    foundMatch = false;
                                break;

                            case 3:
                                projects.get(counter).icon = parser.getText();
                                Log.d(TAG, "ADDED *" + parser.getText() + "* to ICON.. in project " + counter);
                                foundMatch = false;
                                // Resetting after icon means a fourth matched tag in the same
                                // event counts as name again.
                                tag = 0;
                                break;
                        }
                    }
                }
            }
            eventType = parser.next();
        }
        }
        catch(NullPointerException nullEx){
            Log.d(TAG, "FAILED WHILE PARSING!");
            nullEx.printStackTrace();
        }
        System.out.println("End Get LOBBY");

        return projects;


        }catch (NullPointerException nullEx){
            EzLog.e(TAG, "Failed to get lobby");
            nullEx.printStackTrace();
            return null;
        }
    }

    /**
     * Collects, in document order, the first text following every start tag that has at least one
     * attribute. It returns true once the walk reaches END_DOCUMENT. Any exception, including a
     * null parser or malformed XML, is logged and turns into false, so the declared exceptions
     * never leave this method.
     */
    public boolean saveProjectToDB() throws XmlPullParserException, IOException {
        try{
            boolean foundMatch = false;
            int eventType = parser.getEventType();
            ArrayList<String> list = new ArrayList<String>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType != XmlPullParser.START_DOCUMENT){

                    if(eventType == XmlPullParser.START_TAG){
                        int attrCount = parser.getAttributeCount();

                        if(attrCount > 0){
                            foundMatch = true;

                        }

                    }else if(eventType == XmlPullParser.END_TAG){

                    }else if(eventType == XmlPullParser.TEXT){

                        if(foundMatch){
                            list.add(parser.getText());
                            System.out.println("Added: " + parser.getText());

                            foundMatch = false;
                        }
                    }
                }
                eventType = parser.next();
            }

            Log.d(TAG, "PUSH INTO DB");
            DBWriter dbWriter = new DBWriter(mContext);
            Log.d(TAG, "ProjectInfo Size = " + list);
            return true;

        }
        catch(Exception e){
            Log.d("XMLPARSER", "FAILED TO PUT INTO DB!! REASON:" + e);
        }
        return false;


    }

    /**
     * Returns the first text event after a start tag whose first attribute value equals the
     * argument. For example, <item k="color">red</item> with "color" returns "red". Parsing stops
     * there, so a later call resumes after that text. If no match is found before the end, it
     * returns "FAIL".
     */
    public String getvalueForAttribute(String attributeValue) throws XmlPullParserException, IOException {
        boolean foundMatch = false; // Set to false until right attribute was found.

        String value = "FAIL";
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_DOCUMENT) {
                System.out.println("Start document");
            } else if(eventType == XmlPullParser.START_TAG) {

                int attrCount = parser.getAttributeCount();
                Log.d(TAG, "Attr count = " + attrCount);
                if(attrCount > 0){


                    if(parser.getAttributeValue(0).equals(attributeValue)){
                        Log.d(TAG, "FOUND A MATCH!!");
                        // foundMatch is never cleared, because the next text event returns
                        // immediately.
                        foundMatch = true;
                    }
                    Log.d(TAG, "Attr name = " + parser.getAttributeValue(0));
                }

                System.out.println("Start tag "+parser.getName());
            } else if(eventType == XmlPullParser.END_TAG) {
                System.out.println("End tag "+parser.getName());
            } else if(eventType == XmlPullParser.TEXT) {
                System.out.println("Text "+parser.getText());

                if(foundMatch){
                    return parser.getText();
                }
            }
            eventType = parser.next();
        }
        System.out.println("End document");
        return value;
    }
}
