/*
 * Parses markup with SAX into a SpannableStringBuilder, collapsing runs of whitespace as it goes.
 * Only jump elements get special handling: each one gets a JumpTagHandler that marks the text
 * between its tags as clickable. parse returns the text built so far even when parsing throws.
 * External entities resolve to empty input.
 */
package com.elvafen.rh.utils.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RichTextParser extends DefaultHandler {

    private String html;

    private SpannableStringBuilder text;
    /**
     * Holds the handler of the most recent jump start tag. It stays null until the first one, and
     * each new jump replaces it.
     */
    private TagHandler handler;
    private SAXParser parser;
    private Context context;

    private HashMap<String, Object> extras;

    public RichTextParser(Context context, String html) {
        this.context = context;
        this.html = html;
        // Input not framed by angle brackets gets an xml tag added at both the front and the end
        // before it is parsed.
        if (!html.startsWith("<") || !html.endsWith(">")) {
            this.html = "<xml>" + this.html;
            this.html = this.html + "<xml>";
        }
        text = new SpannableStringBuilder();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Android's parser reports local names by default; other hosts only when asked to.
        factory.setNamespaceAware(true);

        try {
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException | SAXException e) {
            e.printStackTrace();
        }
    }

    public RichTextParser(Context context, String html, HashMap<String, Object> extras) {
        this(context, html);
        this.extras = extras;
    }

    /**
     * All exceptions are caught here, so callers always get the builder back, holding whatever was
     * appended before any failure.
     */
    public SpannableStringBuilder parse() {
        try {
            // getBytes uses the platform default charset to encode the markup.
            parser.parse(new ByteArrayInputStream(html.getBytes()), this);
        } catch (SAXException e) {

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return text;
    }

    /**
     * 不加载任何外部实体
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // An empty reader makes any external entity reference add no text.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("jump".equalsIgnoreCase(localName)) {
            // The handler shares this parser's builder, so its span offsets refer to the same text
            // that characters appends.
            handler = new JumpTagHandler(context, text, extras);
            handler.handleStartTag(localName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // End tags that arrive before any jump start tag are ignored.
        if (handler == null) {
            return;
        }

        if ("jump".equalsIgnoreCase(localName) && handler instanceof JumpTagHandler) {
            handler.handleEndTag(localName);
        }
    }

    /**
     * Collapses each run of spaces and newlines into one space. A run that directly follows a
     * space or newline already in the text is dropped, and so is a leading run while the text is
     * empty. For example, "a  \n b" gives "a b".
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {

            char c = ch[i + start];
            if (c == ' ' || c == '\n') {
                // Tabs and carriage returns are not treated as whitespace here and are copied as
                // they are.
                char preChr = 0;
                //如果sb有空格或者换行了就不append到sb中了
                int sbLen = sb.length();
                if (0 == sbLen) {
                    int len = this.text.length();
                    if (0 == len) {
                        // Treating empty text as if it ended in a newline removes leading
                        // whitespace at the start of the text.
                        preChr = '\n';
                    } else {
                        preChr = this.text.charAt(len - 1);
                    }
                } else {
                    preChr = sb.charAt(sbLen - 1);
                }

                if (preChr != ' ' && preChr != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }

        this.text.append(sb);
    }

}
