/*
 * A mutable xml node that the parser fills in. The tag name is fixed at creation, attributes and
 * children are added as parsing goes, and the text is set once the closing tag is read.
 */
package cn.com.talvevo.gateway.bypass.message.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：简单的xml节点（标签名、属性、文本、子节点）
 * SimpleElement
 */
public class SimpleElement {
    private final String tagName;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private final List<SimpleElement> childElements = new ArrayList<SimpleElement>();
    /**
     * Empty rather than null until it is set, so getText returns null only if setText was given
     * null.
     */
    private String text = "";

    public SimpleElement(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * 属性值，没有该属性时返回null
     */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        // A repeated name keeps the last value.
        attributes.put(name, value);
    }

    /**
     * 节点自身的文本（去掉首尾空白），不含子节点的文本
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 直接子节点，按出现顺序
     */
    public Object[] getChildElements() {
        // Returns a new Object[] on each call, so callers cast each entry, and changing the array
        // does not change the node.
        return childElements.toArray();
    }

    public void addChildElement(SimpleElement element) {
        childElements.add(element);
    }
}
