/*
 * Parses XML from a file path or a string into a DOM Document and runs XPath queries over it.
 * Either parser prints the stack trace and returns null on any Throwable. Several expressions are
 * evaluated in order, and their node lists are flattened lazily into one sequence. Node texts are
 * then trimmed and blank ones dropped, and the first text left is the result.
 */
package com.bytedance.vast.utils

import java.io.ByteArrayInputStream
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource

fun parseXmlFile(filename: String): Document? = try {
  val factory = DocumentBuilderFactory.newInstance()
  val builder = factory.newDocumentBuilder()
  // External entities and DTDs are never loaded
  builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
  builder.parse(filename)
} catch (e: Throwable) {
  e.printStackTrace()
  null
}

fun parseXmlString(xml: String): Document? = try {
  // use closes the stream once parsing ends, and toByteArray encodes the string as UTF-8.
  ByteArrayInputStream(xml.toByteArray()).use { stream ->
    val factory = DocumentBuilderFactory.newInstance()
    val builder = factory.newDocumentBuilder()
    // External entities and DTDs are never loaded
    builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
    builder.parse(stream)
  }
} catch (e: Throwable) {
  e.printStackTrace()
  null
}

fun selectNodes(xpath: XPath, item: Any, vararg exprList: String): Sequence<Node> =
    selectNodes(xpath, item, exprList.asSequence())

fun selectNodes(xpath: XPath, item: Any, exprList: Sequence<String>): Sequence<Node> =
    exprList.flatMap { expr ->
      val list = xpath.evaluate(expr, item, XPathConstants.NODESET) as? NodeList
      // A null NodeList adds no nodes, so one empty result never stops the other expressions from
      // contributing.
      list?.let {
        (0 until it.length).asSequence().map { index -> it.item(index) }
      } ?: emptySequence()
    }

/**
 * With the defaults, a node whose text is " a " yields "a", and a node holding only whitespace is
 * dropped.
 */
fun extractTexts(nodes: Sequence<Node>, xpath: XPath, trim: Boolean = true, nonNil: Boolean = true) = nodes
    .map {
      xpath.evaluate("./text()", it)
    }
    .run {
      if(trim) map { it.trim() } else this
    }
    .run {
      if(nonNil) filter{ it.isNotEmpty() } else this
    }

/**
 * Because sequences are lazy, for expressions "a" then "b", "b" is evaluated only if "a" yields no
 * nonblank text.
 */
fun evaluateText(xpath: XPath, item: Any, expr: String) =
    extractTexts(selectNodes(xpath, item, expr), xpath)
        .firstOrNull()

fun evaluateText(xpath: XPath, item: Any, expr: Sequence<String>) =
    extractTexts(selectNodes(xpath, item, expr), xpath)
        .firstOrNull()
