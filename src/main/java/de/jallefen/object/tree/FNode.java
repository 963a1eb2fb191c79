/*
 * Builds an in-memory tree from an XML file. Each element becomes an FNode with its tag name, its
 * attributes as string properties and its element children in document order. load adds the parsed
 * root element as a child of the node it is called on, so lookups start from the root's tag name.
 */
package de.jallefen.object.tree;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class FNode {

	private String mName;
	private final Hashtable<String, String> mProperties = new Hashtable<String, String>();
	private final Vector<FNode> mNodes = new Vector<FNode>();

	// the root element of the file becomes a child of this node
	public void load(String pFile, boolean pValidate) throws Exception {
		DocumentBuilderFactory tFactory = DocumentBuilderFactory.newInstance();
		tFactory.setValidating(pValidate);
		add(tFactory.newDocumentBuilder().parse(new File(pFile)).getDocumentElement());
	}

	/**
	 * Recursive: text and comment children are skipped, and the new node is appended only after
	 * its whole subtree is built.
	 */
	private void add(Element pElement) {
		FNode tNode = new FNode();
		tNode.mName = pElement.getTagName();
		NamedNodeMap tAttributes = pElement.getAttributes();
		for (int i = 0; i < tAttributes.getLength(); i++)
			tNode.mProperties.put(tAttributes.item(i).getNodeName(), tAttributes.item(i).getNodeValue());
		NodeList tChildren = pElement.getChildNodes();
		for (int i = 0; i < tChildren.getLength(); i++)
			if (tChildren.item(i) instanceof Element)
				tNode.add((Element) tChildren.item(i));
		mNodes.add(tNode);
	}

	/**
	 * Returns the first child with that name, or null; later siblings with the same name are
	 * reachable only through getAllNodes.
	 */
	public FNode node(String pName) {
		for (FNode tNode : mNodes)
			if (tNode.mName.equals(pName))
				return tNode;
		return null;
	}

	/**
	 * Walks one name per level. Once a step finds nothing, the remaining names are skipped and
	 * null is returned; an empty path returns this node.
	 */
	public FNode node(String[] pPath) {
		FNode tNode = this;
		for (String tName : pPath)
			if (tNode != null)
				tNode = tNode.node(tName);
		return tNode;
	}

	public Vector<FNode> getAllNodes() {
		return mNodes;
	}

	public String getName() {
		return mName;
	}

	public String property(String pName) {
		return mProperties.get(pName);
	}
}
