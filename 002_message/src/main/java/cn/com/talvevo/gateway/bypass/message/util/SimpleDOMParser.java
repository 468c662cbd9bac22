/*
 * Builds a SimpleElement tree from XML out of SAX events. Two stacks move together: startElement
 * pushes the element and a fresh text buffer, characters appends to the top buffer, and endElement
 * pops both and sets the trimmed text. The first element seen becomes the root, and each later one
 * is added to the element on top of the stack.
 */
package cn.com.talvevo.gateway.bypass.message.util;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 描述：把xml报文解析成SimpleElement树（基于JDK的SAX解析器）
 * SimpleDOMParser
 */
public class SimpleDOMParser {

    /**
     * 解析报文，返回根节点；报文不是合法xml时抛出异常
     */
    public SimpleElement parse(Reader reader) throws Exception {
        final Deque<SimpleElement> open = new ArrayDeque<SimpleElement>();
        final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
        // One-slot array so the anonymous handler can set the root that parse returns.
        final SimpleElement[] root = new SimpleElement[1];
        DefaultHandler handler = new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                SimpleElement element = new SimpleElement(qName);
                for (int i = 0; i < attrs.getLength(); i++) {
                    element.setAttribute(attrs.getQName(i), attrs.getValue(i));
                }
                if (open.isEmpty()) {
                    root[0] = element;
                } else {
                    open.peek().addChildElement(element);
                }
                open.push(element);
                texts.push(new StringBuilder());
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // Guards against text reported while no element is open.
                if (!texts.isEmpty()) {
                    // SAX may split one text run over several calls, so the pieces are appended. A
                    // parent's text is all of its own pieces around its children, joined, then
                    // trimmed.
                    texts.peek().append(ch, start, length);
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                open.pop().setText(texts.pop().toString().trim());
            }
        };
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // 报文不带DOCTYPE：拒绝DTD，外部实体不会被读取或展开
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(new InputSource(reader), handler);
        return root[0];
    }
}
